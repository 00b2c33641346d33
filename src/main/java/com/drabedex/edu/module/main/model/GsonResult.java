/*
 * Response wrapper whose data field holds one DataResult alongside BaseResult's fields.
 */
package com.drabedex.edu.module.main.model;

public class GsonResult extends BaseResult {

    private DataResult data;


    public DataResult getData() {
        return data;
    }

    public void setData(DataResult data) {
        this.data = data;
    }

}
