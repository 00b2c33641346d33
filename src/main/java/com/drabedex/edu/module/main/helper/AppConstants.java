/*
 * Holds shared constants: plain integer size values, action strings used for app-wide broadcasts,
 * and a PDF directory path. The path is computed once, when the class is first loaded, from the
 * external storage root.
 */
package com.drabedex.edu.module.main.helper;

import android.os.Environment;

public class AppConstants {

    /*Number*/
    public static final int SIZE_1470 = 1470;
    public static final int SIZE_651 = 651;
    public static final int SIZE_456 = 456;
    public static final int SIZE_582 = 582;
    public static final int SIZE_472 = 472;
    public static final int SIZE_302 = 302;
    public static final int SIZE_440 = 440;
    public static final int SIZE_136 = 136;
    public static final int SIZE_240 = 240;
    public static final int SIZE_140 = 140;
    /*Action*/
    public static final String USER_LOGINED_ACTION = "com.drabedex.edu.USER_LOGINED";
    public static final String USER_EXIT_ACTION = "com.drabedex.edu.USER_EXIT";
    /**
     * Broadcast by AnswerFinishedDialog after its OK button finishes the activity.
     */
    public static final String GAME_FINISHED_ACTION = "com.drabedex.edu.GAME_FINISHED";
    /*Dir*/
    public static final String PDF_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qinbao/xxkt/pdf/";

}
