/*
 * Keeps one MediaPlayer for the whole process, resetting it for each clip and starting playback
 * only once asynchronous preparation finishes.
 */
package com.drabedex.module.common.util;

import android.media.MediaPlayer;

/**
 * Plays one sound clip at a time from its URL. When a clip ends, AppInitializer is told.
 */
public class AudioPlayer {
    /**
     * Created on first play and set back to null by release, so play after release makes a new
     * one.
     */
    private static MediaPlayer player;

    /**
     * Stops the clip that is playing and starts this one once it is prepared. An empty URL, or
     * one that cannot be played, plays nothing.
     */
    public static void play(String url) {
        if (StringUtil.isEmpty(url)) return;
        if (player == null) {
            player = new MediaPlayer();
        }
        try {
            // reset returns the player to its idle state, the only state where setDataSource is
            // allowed, and drops whatever was playing.
            player.reset();
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AppInitializer.onClipComplete();
                }
            });
            // Preparation runs in the background so a network URL does not block the caller;
            // onPrepared then starts playback.
            player.prepareAsync();
        } catch (Exception e) {
            // Any failure is only logged, so the caller sees no exception and nothing plays.
            LogUtil.d("cannot play " + url + ": " + e);
        }
    }

    public static void stop() {
        if (player != null) {
            player.reset();
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
