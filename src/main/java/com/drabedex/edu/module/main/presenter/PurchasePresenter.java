/*
 * Drives two profile requests for the attached PurchaseView: updating the user's sex, nickname and
 * birth value, and uploading a list of files through AppApi.uploadAvatar. Both check attachment,
 * show loading, call AppApi and re-check isAttached in each callback before touching the view.
 * Success hands the returned user or URL to the view. Errors show a message and call
 * onRequestFinished, and onFinish hides loading.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.AppApi;
import com.drabedex.edu.module.main.view.PurchaseView;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.base.Presenter;
import com.drabedex.module.common.base.PresenterHolder;

import java.io.File;
import java.util.List;

public class PurchasePresenter extends PresenterHolder<PurchaseView> {

    public void updateUserInfo(int uid, String password, int sex, String nickName, String birth) {
        if (!isAttached()) return;
        getView().showLoading();
        // The returned user is only shown; nothing here saves it through LocalStore.
        AppApi.updateUserInfo(uid, password, sex, nickName, birth, new Presenter<UserEntity>() {
            @Override
            public void onSuccess(UserEntity user) {
                // The view is touched only if it is still attached when the response arrives.
                if (isAttached())
                    getView().showUser(user);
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

    public void uploadFiles(int uid, String password, List<File> files) {
        if (!isAttached()) return;
        getView().showLoading();
        // The file list goes to AppApi unchanged; an empty list is not checked here.
        AppApi.uploadAvatar(uid, password, files, new Presenter<String>() {
            @Override
            public void onSuccess(String url) {
                // Goes through showUploadResult, which holds the isAttached check for the success
                // path.
                showUploadResult(url);
            }

            private void showUploadResult(String url) {
                if (isAttached()) getView().showUploadResult(url);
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
