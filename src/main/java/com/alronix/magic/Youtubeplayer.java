/*
 * Shows a full-screen YouTube player whose initialization calls back into this activity. On
 * success it maps the string from magicMode to a video id and cues it; on failure it shows a
 * toast. Subclasses change only magicMode, so every trick video goes through the same mapping.
 */
package com.alronix.magic;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Video screen of one trick: cues the video of the trick that magicMode names (the magic_mode
 * extra here). An unknown mode cues nothing.
 */
public class Youtubeplayer extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature must come before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.youtube_player);
		YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubeplayerview);
		// Initialization finishes later, through onInitializationSuccess or
		// onInitializationFailure on this activity.
		youTubePlayerView.initialize(Bulb.API_KEY, this);
	}

	/**
	 * The trick whose video is shown, e.g. "bulb_magic".
	 */
	protected String magicMode() {
		// Null when the intent carries no magic_mode extra; the match below treats that as
		// unknown.
		return getIntent().getStringExtra("magic_mode");
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		// Every failure gets this same message, whatever reason the result gives.
		Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// A restored player keeps its own state, so a video is cued only on a first
		// initialization.
		if (wasRestored)
			return;
		String mode = magicMode();
		// Comparing from the literal keeps a null mode from throwing; cueVideo loads the video
		// without starting playback.
		if ("bulb_magic".equals(mode))
			player.cueVideo(Bulb.VIDEO_ID_BULB);
		else if ("card_magic".equals(mode))
			player.cueVideo(Card.VIDEO_ID_CARD);
		else if ("number_magic".equals(mode))
			player.cueVideo(Number.VIDEO_ID_NUMBER);
		else if ("draw_magic".equals(mode))
			player.cueVideo(DrawMagic.VIDEO_ID_DRAW);
		else if ("candle_magic".equals(mode))
			player.cueVideo(Candle.VIDEO_ID_CANDLE);
		else if ("fly_magic".equals(mode))
			player.cueVideo(Fly.VIDEO_ID_FLYBALLOON);
		else if ("bubble_magic".equals(mode))
			player.cueVideo(Bubbble.VIDEO_ID_BUBBLE);
	}

}
