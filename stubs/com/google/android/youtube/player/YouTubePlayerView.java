// Stand-in for YouTubePlayerView of the YouTube Android Player API (com.google.android.youtube.player),
// which no registry here serves: a text view that shows the id of the cued video instead of playing it.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Inflated from layouts. initialize reports success at once with a player whose cueVideo shows
 * "Video: <id>" here.
 */
public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

	private String cuedVideoId;

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * apiKey is ignored and success is reported synchronously; the real view first connects to the
	 * YouTube service.
	 */
	public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			public void cueVideo(String videoId) {
				cuedVideoId = videoId;
				setText("Video: " + videoId);
			}
		}, false);
	}

	/** The id of the cued video, or null before any. */
	public String getCuedVideoId() {
		return cuedVideoId;
	}
}
