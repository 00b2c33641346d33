package com.drabedex.edu.module.main.helper;

import com.drabedex.module.common.util.SpUtil;

/**
 * Stored flags use 0 for "not done yet" and 100 for "done".
 */
public class GameSettings {

    /**
     * An unset value reads as 0 and counts as pending. Any nonzero state passed to
     * setAppPrivacyState counts as done.
     */
    public static boolean isAppPrivacyPending() {
        return SpUtil.getInstance().getInt("qbsz_app_Yszc", 0) == 0;
    }

    public static void setAppPrivacyState(int state) {
        SpUtil.getInstance().putInt("qbsz_app_Yszc", state);
    }

    public static boolean isUserPrivacyPending() {
        return SpUtil.getInstance().getInt("qbsz_user_yszc", 0) == 0;
    }

    public static void setUserPrivacyAgreed() {
        SpUtil.getInstance().putInt("qbsz_user_yszc", 100);
    }

    /**
     * Pending unless a nonzero value was stored under this id. VipGoodsUpdater stores the user's
     * uid here.
     */
    public static boolean isGamePayPending(int gameId) {
        return SpUtil.getInstance().getInt("game_user_pay_" + gameId, 0) == 0;
    }

    public static void markGamePaid(int gameId) {
        SpUtil.getInstance().putInt("game_user_pay_" + gameId, 100);
    }

    public static void setGamePayState(int gameId, int state) {
        SpUtil.getInstance().putInt("game_user_pay_" + gameId, state);
    }

    /**
     * Defaults to 0.5 when never set.
     */
    public static float getBgSoundVolume() {
        return SpUtil.getInstance().getFloat("bg_sound_volume", 0.5f);
    }

    public static void setBgSoundVolume(float volume) {
        SpUtil.getInstance().putFloat("bg_sound_volume", volume);
    }

    public static void setGameLevel(int gameId, int level) {
        SpUtil.getInstance().putInt("game_user_level_" + gameId, level);
    }

    /**
     * True only for an exact match, not for higher levels. An unset level reads as 0, so level 0
     * matches.
     */
    public static boolean isGameLevelReached(int gameId, int level) {
        return SpUtil.getInstance().getInt("game_user_level_" + gameId, 0) == level;
    }

    /**
     * The key joins the three ids with underscores, e.g. game 1, level 2, word 3 gives
     * game_user_word_1_2_3.
     */
    public static void markWordLearned(int gameId, int levelId, int wordId) {
        SpUtil.getInstance().putInt("game_user_word_" + gameId + "_" + levelId + "_" + wordId, 100);
    }

    public static boolean isWordPending(int gameId, int levelId, int wordId) {
        return SpUtil.getInstance().getInt("game_user_word_" + gameId + "_" + levelId + "_" + wordId, 0) == 0;
    }

}
