/*
 * Playback states a QbSimpleVideoPlayer reports, one method each, from preparing through playing,
 * pause, completion, error and release.
 */
package com.drabedex.qbvideoplayer.listener;

/**
 * States of a QbSimpleVideoPlayer.
 */
public interface VideoCallBack {
    void videoAutoComplete();

    void videoPrepareing();

    void videoPlaying();

    void videoPause();

    void videoBufferingStart();

    void videoError();

    void videoNormal();
}
