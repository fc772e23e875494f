// Stand-in for the old android-youtube-player's AbstractYouTubePlayerListener
// (com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener).
// This is a plain stand-in written from the app's calls, not the player library.
package com.pierfrancescosoffritti.youtubeplayer.player;

/** Listener for a {@link YouTubePlayer}; override what you need. */
public abstract class AbstractYouTubePlayerListener {

    /** Called once the player can take a video. Does nothing by default. */
    public void onReady() {
    }
}
