// Stand-in for the old android-youtube-player's YouTubePlayerView
// (com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView).
// This is a plain stand-in written from the app's calls, not the player library:
// a TextView that shows which video it was asked to play, e.g. "Playing abcDEF12345 from 0s".
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/** A player view usable from layouts. Plays nothing: it shows what it was asked to play. */
public class YouTubePlayerView extends TextView {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands {@code listener} a player for this view, at once.
     *
     * @param handleNetworkEvents ignored: this stand-in uses no network
     */
    public void initialize(YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        if (listener != null) {
            // Here the listener is called before initialize returns; the library calls it later,
            // once its web player is ready.
            listener.onInitSuccess(new Player());
        }
    }

    /** Seconds as written in the shown text: "0" for 0, "12.5" for 12.5. */
    private static String formatSeconds(float seconds) {
        if (seconds == (long) seconds) {
            return Long.toString((long) seconds);
        }
        return Float.toString(seconds);
    }

    private final class Player implements YouTubePlayer {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void addListener(final AbstractYouTubePlayerListener listener) {
            if (listener == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReady();
                }
            });
        }

        @Override
        public void loadVideo(String videoId, float startSeconds) {
            final String text = "Playing " + videoId + " from " + formatSeconds(startSeconds) + "s";
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Only shows this text; the library's player loads and plays the video.
                setText(text);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setText(text);
                    }
                });
            }
        }
    }
}
