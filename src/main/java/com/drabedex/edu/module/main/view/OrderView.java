/*
 * One callback delivers the order list once it arrives; loading and errors go through the BaseView
 * methods.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.module.common.base.BaseView;

import java.util.List;

/**
 * A screen that waits for the user's orders (OrderPresenter).
 */
public interface OrderView extends BaseView {
    void showOrders(List<OrderEntity> orders);
}
