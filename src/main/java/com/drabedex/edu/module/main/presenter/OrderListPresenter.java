/*
 * Loads the user's purchase list through AppApi.loadBuyList and hands it to the attached
 * OrderListView, without showing or hiding a loading indicator. Error and network failures show a
 * message and then call onRequestFinished, while success only shows the orders. Each callback
 * re-checks isAttached, since the view can detach before the response arrives.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.AppApi;
import com.drabedex.edu.module.main.view.OrderListView;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.module.common.base.Presenter;
import com.drabedex.module.common.base.PresenterHolder;

import java.util.List;

public class OrderListPresenter extends PresenterHolder<OrderListView> {

    public void loadOrderList(int uid, String password) {
        if (!isAttached()) return;
        AppApi.loadBuyList(uid, password, new Presenter<List<OrderEntity>>() {
            @Override
            public void onSuccess(List<OrderEntity> data) {
                if (isAttached()) {
                    // The list is passed as received, including null or empty, with no filtering;
                    // VipGoodsUpdater.syncVipStatus reads the same request for the VIP flag.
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
