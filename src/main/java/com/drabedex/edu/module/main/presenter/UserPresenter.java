/*
 * Runs a phone sign-in flow for the attached LoginView. loadUserToken asks AppApi to send a
 * registration SMS and shows the returned token. login registers with the phone and code and shows
 * the returned user. Nothing here enforces that order. Each call shows loading first and hides it
 * in onFinish. Failures show the message or a network error and call onRequestFinished, after an
 * isAttached check.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.AppApi;
import com.drabedex.edu.module.main.view.LoginView;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.base.Presenter;
import com.drabedex.module.common.base.PresenterHolder;

public class UserPresenter extends PresenterHolder<LoginView> {

    public void loadUserToken(String phone) {
        if (!isAttached()) return;
        getView().showLoading();
        // The string passed to onSuccess is forwarded as the token without parsing.
        AppApi.sendRegisterSms(phone, new Presenter<String>() {
            @Override
            public void onSuccess(String token) {
                showToken(token);
            }

            private void showToken(String token) {
                if (isAttached()) getView().showToken(token);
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

    public void login(String phone, String code) {
        if (!isAttached()) return;
        getView().showLoading();
        // The phone and code go to AppApi.register. The user it returns is shown on the view but
        // not stored here; LocalStore.saveUser is separate.
        AppApi.register(phone, code, new Presenter<UserEntity>() {
            @Override
            public void onSuccess(UserEntity user) {
                if (isAttached()) {
                    getView().showUser(user);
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
                if (isAttached()) getView().hideLoading();
            }
        });
    }
}
