/*
 * Plays a looping background track from R.raw.bg as a started service, driven by start intents
 * whose int extra "type" picks play, pause, stop or volume. The firstPlay flag ties the calls
 * together: the first play builds a fresh player, pause and play resume that same player, and stop
 * sets the flag again so the next play rebuilds it. Volume for both channels always comes from
 * GameSettings.getBgSoundVolume. A completion listener set in onCreate broadcasts the action
 * "com.complete", and onDestroy releases whichever player is current.
 */
package com.drabedex.edu.module.main.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.drabedex.edu.module.main.helper.GameSettings;
import com.drabedex.module.common.R;

/**
 * 背景音乐播放
 */

public class PlayBgSoundService extends Service{

    /**
     * Values of the "type" extra; a missing extra reads as -1, and -1 or any other unlisted value
     * matches no case and does nothing.
     */
    public static final int ACTION_PLAY  = 1;
    public static final int ACTION_PAUSE = 2;
    public static final int ACTION_STOP  = 3;
    public static final int ACTION_VOLUME= 4;

    private MediaPlayer  player;
    /**
     * True until the first play builds the real player, and set back to true by stop, because a
     * stopped MediaPlayer cannot start again without being prepared.
     */
    private boolean      firstPlay = true;

    @Override
    public void onCreate() {
        super.onCreate();
        if (player == null){
            player = new MediaPlayer();
        }
        // Broadcasts the action "com.complete" with no extras when this player reaches its end.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent intent = new Intent();
                intent.setAction("com.complete");
                sendBroadcast(intent);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int type = intent.getIntExtra("type", -1);
        switch (type){
            case ACTION_PLAY:
                // MediaPlayer.create returns an already prepared player, so start can follow at
                // once; the placeholder from onCreate is released first so it does not hold
                // resources.
                if (firstPlay){
                    this.player.release();
                    this.player         = MediaPlayer.create(this,R.raw.bg);
                    this.player.start();
                    this.player.setVolume(
                            GameSettings.getBgSoundVolume(),
                            GameSettings.getBgSoundVolume()
                    );
                    this.player.setLooping(true);
                    firstPlay           = false;
                }
                else{
                    // resume playback after a pause
                    if (!firstPlay && !this.player.isPlaying()){
                        if (this.player != null){
                            this.player.start();
                        }
                    }
                }
                break;

            case ACTION_PAUSE:
                if (this.player != null && this.player.isPlaying()) {
                    this.player.pause();
                }
                break;

            // After stop, only the flag reset sends the next play down the release-and-create
            // path, since start on a stopped player would not resume it.
            case ACTION_STOP:
                if (this.player != null){
                    this.player.stop();
                    firstPlay       = true;
                }
                break;

            case ACTION_VOLUME:
                // The volume is applied only while playing; a change sent during a pause is not
                // applied when playback resumes.
                if (this.player != null && this.player.isPlaying()){
                    this.player.setVolume(
                            GameSettings.getBgSoundVolume(),
                            GameSettings.getBgSoundVolume()
                    );
                }
                break;
        }
        // Not sticky, so if the process is killed the system does not restart the service with a
        // null intent, which the extra lookup above would not survive.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.player != null) {
            this.player.release();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started with intents, not bound.
        return null;
    }
}
