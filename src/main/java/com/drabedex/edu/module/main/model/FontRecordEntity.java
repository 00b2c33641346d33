/*
 * Has no accessors; only Gson's reflection sets its two ids.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;

/**
 * One study record of the user: a character (word_id) of a level (kecheng_id).
 */
public class FontRecordEntity implements Serializable {
    int word_id;
    int kecheng_id;
}
