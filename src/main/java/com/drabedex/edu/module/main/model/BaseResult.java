/*
 * Reply classes extend this and add their own data field, so code and msg are read the same way
 * for each.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;

/**
 * The fields every server reply carries: code 0 for success, else an error with its msg.
 */
public class BaseResult implements Serializable {
    int code;
    String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
