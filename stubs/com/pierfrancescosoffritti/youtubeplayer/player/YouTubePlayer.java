// Stand-in for the old android-youtube-player's YouTubePlayer
// (com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer).
// This is a plain stand-in written from the app's calls, not the player library.
package com.pierfrancescosoffritti.youtubeplayer.player;

/** A player handed out by {@link YouTubePlayerView#initialize}. */
public interface YouTubePlayer {

    /**
     * Adds a listener. Its onReady() runs later on the main thread (posted to the main looper),
     * after this method has returned.
     */
    void addListener(AbstractYouTubePlayerListener listener);

    /** Loads the video with the given id, starting at the given second. */
    void loadVideo(String videoId, float startSeconds);
}
