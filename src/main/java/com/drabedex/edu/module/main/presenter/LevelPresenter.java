/*
 * Fetches the course level list from AppApi and shows it on the attached LevelListView. A loading
 * indicator is shown before the call and hidden in onFinish. Each callback re-checks isAttached,
 * since the view may detach while the request is in flight. Failures show the message or a network
 * error and then call onRequestFinished.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.AppApi;
import com.drabedex.edu.module.main.view.LevelListView;
import com.drabedex.edu.module.main.model.LevelEntity;
import com.drabedex.module.common.base.Presenter;
import com.drabedex.module.common.base.PresenterHolder;

import java.util.List;

public class LevelPresenter extends PresenterHolder<LevelListView> {

    public void loadLevels() {
        if (!isAttached()) return;
        getView().showLoading();
        AppApi.loadCourseList(new Presenter<List<LevelEntity>>() {
            @Override
            public void onSuccess(List<LevelEntity> data) {
                // The levels are only shown; VipGoodsUpdater.cacheLevelsAndWords is what writes
                // them to LitePal.
                if (isAttached()) getView().showLevels(data);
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
                if (isAttached()) getView().hideLoading();
            }
        });
    }
}
