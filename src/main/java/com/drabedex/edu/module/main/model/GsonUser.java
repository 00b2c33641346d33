/*
 * Reaches the user as data.user; either step is null when the reply lacks it.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;

/**
 * Reply whose data holds the user.
 */
public class GsonUser extends BaseResult {
    UserData data;

    public UserData getData() {
        return data;
    }

    /**
     * Static, so Gson can build it without an outer instance.
     */
    public static class UserData implements Serializable {
        UserEntity user;

        public UserEntity getUser() {
            return user;
        }
    }
}
