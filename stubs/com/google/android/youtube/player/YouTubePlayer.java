// Stand-in for YouTubePlayer of the YouTube Android Player API (com.google.android.youtube.player),
// which no registry here serves: only the members the app calls.
package com.google.android.youtube.player;

/**
 * A player that a YouTubePlayerView hands to its listener.
 */
public interface YouTubePlayer {

	/** Loads the video without playing it. */
	void cueVideo(String videoId);

	/** What gives out players (the view). */
	interface Provider {
	}

	/** Told how YouTubePlayerView.initialize went. */
	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		/**
		 * This stub's view never calls this; the real one reports failures here.
		 */
		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}
}
