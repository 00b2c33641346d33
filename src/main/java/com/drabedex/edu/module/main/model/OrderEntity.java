/*
 * Gson fills it from one buy_list entry; status is text, so the paid test compares with the string
 * "0", not a number.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;

/**
 * One order of the user; status "0" means paid.
 */
public class OrderEntity implements Serializable {
    int goods_id;
    String status;

    public int getGoods_id() {
        return goods_id;
    }

    public String getStatus() {
        return status;
    }
}
