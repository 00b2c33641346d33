/*
 * Parsed by Gson from a category's entries and stored by LitePal; only catid, category and md5 can
 * be changed after parsing, while the other fields stay as the server sent them.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * One entry of a goods list category (catid). The shop reads its goods row: goods id in pic_s,
 * price in pic_b.
 */
public class SongEntity extends LitePalSupport implements Serializable {
    int id;
    int conid;
    int catid;
    int category;
    int star;
    String playurl;
    String md5;
    /**
     * Both this and pic_b are text, so a goods id or price read from them needs parsing into a
     * number.
     */
    String pic_s;
    String pic_b;
    String intro;

    public int getConid() {
        return conid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPic_s() {
        return pic_s;
    }

    public String getPic_b() {
        return pic_b;
    }

    public String getIntro() {
        return intro;
    }
}
