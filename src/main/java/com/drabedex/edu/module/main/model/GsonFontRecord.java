/*
 * Response wrapper whose data field holds a list of FontRecordEntity alongside BaseResult's
 * fields.
 */
package com.drabedex.edu.module.main.model;

import java.util.List;

public class GsonFontRecord extends BaseResult {
    List<FontRecordEntity> data;

    public List<FontRecordEntity> getData() {
        return data;
    }

    public void setData(List<FontRecordEntity> data) {
        this.data = data;
    }
}
