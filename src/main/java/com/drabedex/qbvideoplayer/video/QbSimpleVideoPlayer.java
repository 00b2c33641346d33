/*
 * A VideoView that forwards MediaPlayer events to a VideoCallBack: being prepared is reported as
 * playing, and completion and errors are passed on. The pause, resume and release methods report
 * their own states. setUp only records the URL, and startPlayLogic then loads and starts it. The
 * paused flag ties onVideoResume to a pause made by onVideoPause.
 */
package com.drabedex.qbvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.drabedex.qbvideoplayer.listener.VideoCallBack;

import java.io.File;

/**
 * A plain video player on VideoView that reports its states to a VideoCallBack.
 */
public class QbSimpleVideoPlayer extends VideoView {
    private VideoCallBack callBack;
    private String url;
    private boolean paused;

    public QbSimpleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // start() is called before the video is ready, so VideoView begins playing once it
                // is prepared; that moment is reported as playing.
                if (callBack != null) callBack.videoPlaying();
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callBack != null) callBack.videoAutoComplete();
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (callBack != null) callBack.videoError();
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not call the completion listener.
                return true;
            }
        });
    }

    public void setVideoCallBack(VideoCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The player streams the URL; it keeps no cache of its own, and shows no title.
     */
    public void setUp(String url, boolean cache, File cacheDir, String title) {
        this.url = url;
    }

    public void startPlayLogic() {
        // Without a URL from setUp nothing happens and no state is reported.
        if (url == null) return;
        if (callBack != null) callBack.videoPrepareing();
        setVideoURI(Uri.parse(url));
        start();
    }

    public void onVideoPause() {
        if (isPlaying()) {
            pause();
            paused = true;
            if (callBack != null) callBack.videoPause();
        }
    }

    /**
     * Goes on only with a video that onVideoPause paused.
     */
    public void onVideoResume() {
        if (paused) {
            paused = false;
            start();
        }
    }

    public void release() {
        stopPlayback();
        if (callBack != null) callBack.videoNormal();
    }
}
