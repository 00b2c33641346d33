/*
 * Gson fills catid and cat_contents from keys of those names; a reply without cat_contents leaves
 * the list null.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;
import java.util.List;

/**
 * One category of the goods list with its entries.
 */
public class AgeEntity implements Serializable {
    int catid;
    List<SongEntity> cat_contents;

    public int getCatid() {
        return catid;
    }

    public List<SongEntity> getCat_contents() {
        return cat_contents;
    }
}
