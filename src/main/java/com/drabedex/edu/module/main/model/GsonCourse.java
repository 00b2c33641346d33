/*
 * Response wrapper that adds a data list of LevelEntity to BaseResult's fields.
 */
package com.drabedex.edu.module.main.model;

import java.util.List;

public class GsonCourse extends BaseResult {
    List<LevelEntity> data;

    public List<LevelEntity> getData() {
        return data;
    }

    public void setData(List<LevelEntity> data) {
        this.data = data;
    }
}
