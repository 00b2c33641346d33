/*
 * Gson fills list_ver from the reply; the version is kept as text.
 */
package com.drabedex.edu.module.main.model;

/**
 * Version of a goods list on the server.
 */
public class ClientVersion {
    String list_ver;

    public String getList_ver() {
        return list_ver;
    }
}
