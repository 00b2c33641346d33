/*
 * Serializable holder for a list of AgeEntity in its data field; unlike the sibling wrappers it
 * does not extend BaseResult.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;
import java.util.List;

public class AgeEntityParser implements Serializable {
    List<AgeEntity> data;

    public List<AgeEntity> getData() {
        return data;
    }

    public void setData(List<AgeEntity> data) {
        this.data = data;
    }
}
