/*
 * Holds one static completion listener that AudioPlayer's end-of-clip event reaches through
 * onClipComplete; the other entry points are aliases that either clear the listener or stop the
 * clip.
 */
package com.drabedex.module.common.util;

/**
 * The study screens' sound helper around AudioPlayer. A screen may register a
 * CompletionListener, which is told each time a clip ends, for example to play it again.
 */
public class AppInitializer {
    /**
     * At most one listener at a time; setting a new one replaces the old.
     */
    private static CompletionListener listener;

    public interface CompletionListener {
        void onComplete();
    }

    /** A screen with sound opens: no listener is left from an earlier one. */
    public static void init() {
        listener = null;
    }

    public static void initialize() {
        init();
    }

    public static void startSession() {
        init();
    }

    public static void setCompletionListener(CompletionListener completionListener) {
        listener = completionListener;
    }

    /** Registers the listener and runs it once at once, so that its clip starts now. */
    public static void start(CompletionListener completionListener) {
        listener = completionListener;
        // Runs synchronously on the caller's thread, and completionListener must not be null.
        completionListener.onComplete();
    }

    /** Stops the clip that is playing; the listener stays. */
    public static void pause() {
        AudioPlayer.stop();
    }

    public static void onRightAnswer() {
        pause();
    }

    public static void onWrongAnswer() {
        pause();
    }

    /** The screen's sound is over: the clip stops and the listener is dropped. */
    public static void release() {
        listener = null;
        // The listener is cleared before the stop, so nothing registered here outlives the
        // release.
        AudioPlayer.stop();
    }

    public static void destroy() {
        release();
    }

    public static void endSession() {
        release();
    }

    public static void onEnjoyEnd() {
        release();
    }

    static void onClipComplete() {
        if (listener != null) {
            // A listener that plays a clip again here keeps the sound looping until release clears
            // it.
            listener.onComplete();
        }
    }
}
