/*
 * Controls the background music by sending PlayBgSoundService one command per call: an Intent
 * whose "type" extra carries the action. Saving a volume writes it to SharedPrefs first and then
 * asks the service to apply it, because the service takes the level from that stored setting.
 */
package com.drabedex.module.common.util;

import android.content.Intent;

import com.drabedex.edu.module.main.service.PlayBgSoundService;

/**
 * Drives the background music: each call sends one PlayBgSoundService action.
 */
public class PreferenceUtil {
    /**
     * Starts the service with a fresh Intent each time, so each start delivers exactly one
     * command.
     */
    private static void send(int action) {
        Intent intent = new Intent(AppUtils.getAppContext(), PlayBgSoundService.class);
        intent.putExtra("type", action);
        AppUtils.getAppContext().startService(intent);
    }

    public static void startBgSound() {
        send(PlayBgSoundService.ACTION_PLAY);
    }

    public static void pauseBgSound() {
        send(PlayBgSoundService.ACTION_PAUSE);
    }

    /**
     * Applies the volume to the music that is playing; the service reads it from the stored
     * setting.
     */
    public static void setBgVolume(float volume) {
        send(PlayBgSoundService.ACTION_VOLUME);
    }

    /**
     * The value is stored before the service is asked to apply it, so the service reads the new
     * level rather than the old one.
     */
    public static void saveBgSoundVolume(float volume) {
        SharedPrefs.getInstance().putFloat("bg_sound_volume", volume);
        setBgVolume(volume);
    }

    /**
     * Silences the background music for a screen with a sound track of its own (the look step's
     * video); the next screen's resume starts it again.
     */
    public static void flush() {
        pauseBgSound();
    }
}
