/*
 * Response wrapper whose data field holds one GsonUserData carrying only the avater string.
 * GsonUserData is a non-static inner class, so code that creates one with new needs an enclosing
 * GsonUserImg instance.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;

public class GsonUserImg extends BaseResult {
    GsonUserData data;

    public GsonUserData getData() {
        return data;
    }

    public void setData(GsonUserData data) {
        this.data = data;
    }

    public class GsonUserData implements Serializable{
        String avater;

        public String getAvater() {
            return avater;
        }

        public void setAvater(String avater) {
            this.avater = avater;
        }
    }
}
