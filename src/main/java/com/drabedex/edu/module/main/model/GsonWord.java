/*
 * Gson maps the reply's data array straight into the list; an absent key leaves it null.
 */
package com.drabedex.edu.module.main.model;

import java.util.List;

/**
 * Response carrying a level's words, a list of CharacterEntity, in data, next to the fields of
 * BaseResult.
 */
public class GsonWord extends BaseResult {
    List<CharacterEntity> data;

    public List<CharacterEntity> getData() {
        return data;
    }
}
