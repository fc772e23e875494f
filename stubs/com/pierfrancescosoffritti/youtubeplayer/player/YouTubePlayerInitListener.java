// Stand-in for the old android-youtube-player's YouTubePlayerInitListener
// (com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener).
// This is a plain stand-in written from the app's calls, not the player library.
package com.pierfrancescosoffritti.youtubeplayer.player;

/** Told when {@link YouTubePlayerView#initialize} has a player ready to take listeners. */
public interface YouTubePlayerInitListener {

    void onInitSuccess(YouTubePlayer youTubePlayer);
}
