/*
 * Loads a user's records of the given type through AppApi.loadLogList and passes the list to the
 * attached FontContract view. The request is wrapped in showLoading before the call and
 * hideLoading in onFinish. Every callback re-checks isAttached, since the response may arrive
 * after the view has detached. Error and network paths also call onRequestFinished; the success
 * path does not.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.AppApi;
import com.drabedex.edu.module.main.view.FontContract;
import com.drabedex.edu.module.main.model.FontRecordEntity;
import com.drabedex.module.common.base.Presenter;
import com.drabedex.module.common.base.PresenterHolder;

import java.util.List;

public class FontRecordPresenter extends PresenterHolder<FontContract> {

    public void loadFontRecords(int uid, String password, int type) {
        // With no view attached the request is never made.
        if (!isAttached()) return;
        getView().showLoading();
        AppApi.loadLogList(uid, password, type, new Presenter<List<FontRecordEntity>>() {
            @Override
            public void onSuccess(List<FontRecordEntity> data) {
                if (isAttached()) {
                    // The list is handed over as received; null or empty results are not filtered
                    // here.
                    getView().showFontRecords(data);
                }
            }

            @Override
            public void onError(String msg) {
                if (isAttached()) {
                    getView().showError(msg);
                    getView().onRequestFinished();
                }
            }

            @Override
            public void onNetworkError() {
                if (isAttached()) {
                    getView().showNetworkError();
                    getView().onRequestFinished();
                }
            }

            @Override
            public void onFinish() {
                // Loading is hidden here only, not in the success or failure handlers.
                if (isAttached()) getView().hideLoading();
            }
        });
    }
}
