/*
 * Wraps SharedPrefs reads and writes for privacy consent, per-game payment, background volume,
 * per-game level and learned-word flags. Keys for per-game, per-level and per-word values are
 * built by appending ids to fixed prefixes, so each id combination gets its own entry. Pending
 * checks read a missing key as 0, so anything never written counts as pending.
 */
package com.drabedex.edu.module.main.helper;

import com.drabedex.module.common.util.SharedPrefs;

/**
 * Stored flags use 0 for "not done yet" and 100 for "done".
 */
public class GameSettings {

    public static boolean isAppPrivacyPending() {
        // Any stored value other than 0 counts as not pending, not only 100.
        return SharedPrefs.getInstance().getInt("qbsz_app_Yszc", 0) == 0;
    }

    /**
     * Stores the given state as is; passing 0 makes the app privacy check pending again.
     */
    public static void setAppPrivacyState(int state) {
        SharedPrefs.getInstance().putInt("qbsz_app_Yszc", state);
    }

    public static boolean isUserPrivacyPending() {
        return SharedPrefs.getInstance().getInt("qbsz_user_yszc", 0) == 0;
    }

    public static void setUserPrivacyAgreed() {
        SharedPrefs.getInstance().putInt("qbsz_user_yszc", 100);
    }

    public static boolean isGamePayPending(int gameId) {
        return SharedPrefs.getInstance().getInt("game_user_pay_" + gameId, 0) == 0;
    }

    public static void markGamePaid(int gameId) {
        SharedPrefs.getInstance().putInt("game_user_pay_" + gameId, 100);
    }

    /**
     * Unlike markGamePaid this writes any state; VipGoodsUpdater.syncVipStatus passes 0 to clear
     * the paid flag.
     */
    public static void setGamePayState(int gameId, int state) {
        SharedPrefs.getInstance().putInt("game_user_pay_" + gameId, state);
    }

    public static float getBgSoundVolume() {
        return SharedPrefs.getInstance().getFloat("bg_sound_volume", 0.5f);
    }

    public static void setBgSoundVolume(float volume) {
        SharedPrefs.getInstance().putFloat("bg_sound_volume", volume);
    }

    public static void setGameLevel(int gameId, int level) {
        SharedPrefs.getInstance().putInt("game_user_level_" + gameId, level);
    }

    /**
     * Exact equality: with level 3 stored, asking for level 2 returns false. An unset level reads
     * as 0, so asking for 0 returns true.
     */
    public static boolean isGameLevelReached(int gameId, int level) {
        return SharedPrefs.getInstance().getInt("game_user_level_" + gameId, 0) == level;
    }

    public static void markWordLearned(int gameId, int levelId, int wordId) {
        // Key example: game 1, level 2, word 5 gives game_user_word_1_2_5.
        SharedPrefs.getInstance().putInt("game_user_word_" + gameId + "_" + levelId + "_" + wordId, 100);
    }

    public static boolean isWordPending(int gameId, int levelId, int wordId) {
        return SharedPrefs.getInstance().getInt("game_user_word_" + gameId + "_" + levelId + "_" + wordId, 0) == 0;
    }

}
