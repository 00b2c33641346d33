/*
 * One callback delivers the fetched order list; loading and errors go through the BaseView
 * methods.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.module.common.base.BaseView;

import java.util.List;

/**
 * A screen that shows the user's orders (OrderListPresenter).
 */
public interface OrderListView extends BaseView {
    void showOrders(List<OrderEntity> orders);
}
