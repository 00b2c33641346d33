/*
 * Requests the user's purchase list through AppApi.loadBuyList and passes it to the attached
 * OrderView, with no loading indicator around the call. Success shows the orders. Failures show
 * the message or a network error and then call onRequestFinished. Every callback re-checks
 * isAttached, since the view may detach while the request is pending.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.AppApi;
import com.drabedex.edu.module.main.view.OrderView;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.module.common.base.Presenter;
import com.drabedex.module.common.base.PresenterHolder;

import java.util.List;

public class OrderPresenter extends PresenterHolder<OrderView> {

    public void loadOrders(int uid, String password) {
        if (!isAttached()) return;
        AppApi.loadBuyList(uid, password, new Presenter<List<OrderEntity>>() {
            @Override
            public void onSuccess(List<OrderEntity> data) {
                if (isAttached()) {
                    // Orders reach the view unfiltered; null or empty lists are not handled here.
                    getView().showOrders(data);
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
                if (isAttached()) {
                }
            }
        });
    }
}
