/*
 * Parsed by Gson from the user reply and stored by LitePal; callers read the token through
 * getPassword and the baby profile through its getters.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * The logged-in user, as the server sends it; password is the token later calls send.
 */
public class UserEntity extends LitePalSupport implements Serializable {
    int id;
    int uid;
    String password;
    String baby_nikename;
    String baby_sex;
    String baby_birth;
    String avater;

    public int getUid() {
        return uid;
    }

    public String getPassword() {
        return password;
    }

    public String getBaby_nikename() {
        return baby_nikename;
    }

    public String getBaby_sex() {
        return baby_sex;
    }

    public String getBaby_birth() {
        return baby_birth;
    }

    public String getAvater() {
        return avater;
    }

    /**
     * The only setter, so the avatar URL is the one field code can replace after parsing.
     */
    public void setAvater(String avater) {
        this.avater = avater;
    }
}
