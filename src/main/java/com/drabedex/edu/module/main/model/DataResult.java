/*
 * Gson fills buy_list from the reply's key of that name; it is null when the key is absent.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;
import java.util.List;

/**
 * The data object of GsonResult: the user's orders, where a reply has them.
 */
public class DataResult implements Serializable {
    List<OrderEntity> buy_list;

    public List<OrderEntity> getBuy_list() {
        return buy_list;
    }
}
