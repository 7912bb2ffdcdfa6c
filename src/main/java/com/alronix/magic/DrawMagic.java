/*
 * Shows a three-page introduction. The first page pairs picture draw1 with a video cued in a
 * YouTube player view. Next hides the player, steps through draw2 and draw3, and on the third tap
 * opens DrawInfo. Previous steps back, shows the player again on page 0, and closes the screen if
 * pressed once more. The player reports its setup through the listener methods, which show a toast
 * on failure and cue the video on success.
 */
package com.alronix.magic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;

public class DrawMagic extends YouTubeBaseActivity implements
		com.google.android.youtube.player.YouTubePlayer.OnInitializedListener {

	private YouTubePlayerView youTubePlayerView;
	public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
	public static final String VIDEO_ID_DRAW = "tm4W8j0a5DA";
	private ImageView Button_next;
	private ImageView Button_prv;
	private ImageView imgv;
	/**
	 * Page index. It is set back to 2 after opening DrawInfo, so returning here shows draw3 and
	 * another next opens DrawInfo again.
	 */
	private int button_counter =0;
@Override
protected void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	getWindow().addFlags(
			android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.info_bubble_main);
	this.Button_next = (ImageView) this.findViewById(R.id.btn_nxt);
	this.Button_prv = (ImageView) this.findViewById(R.id.btn_prv);
	
	this.imgv = (ImageView) this.findViewById(R.id.imgview);
	imgv.setImageResource(R.drawable.draw1);
	System.out.println("11111111111111111111111111111111");
	this.youTubePlayerView = (YouTubePlayerView) this
			.findViewById(R.id.youtubeplayerview);
	System.out.println("2222222222222222222222222222222222");
	// Initialization is asynchronous, and its result arrives in onInitializationFailure or
	// onInitializationSuccess.
	youTubePlayerView.initialize(API_KEY, this);

	System.out.println("333333333333333333 3333333333333333");
	Button_next.setOnClickListener(new OnClickListener() {

		public void onClick(View view) {
			button_counter++;
			 // The player is hidden on every next tap, including the one that opens DrawInfo.
			 youTubePlayerView.setVisibility(View.GONE);
			
			if(button_counter == 1){
				System.out.println("===== counter 1 =======" + button_counter);
				imgv.setImageResource(R.drawable.draw2);
			}
			if(button_counter == 2){
				System.out.println("===== counter 2 =======" + button_counter);
				imgv.setImageResource(R.drawable.draw3);
			}
			if(button_counter == 3){
				System.out.println("===== counter 3 =======" + button_counter);
				
				Intent i = new Intent(DrawMagic.this,DrawInfo.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
				button_counter = 2;
			}
		}
	});

	Button_prv.setOnClickListener(new OnClickListener() {

		public void onClick(View view) {

			button_counter--;
			if(button_counter == 1){
				System.out.println("===== prv 2 =======" + button_counter);
				imgv.setImageResource(R.drawable.draw2);
			}
			if(button_counter == 0){
				System.out.println("===== prv 1 =======" + button_counter);
				imgv.setImageResource(R.drawable.draw1);
				youTubePlayerView.setVisibility(View.VISIBLE);

			}
			// -1 is reached only by pressing previous on page 0, which closes this screen.
			if(button_counter == -1){
				System.out.println("===== prv 1 =======" + button_counter);
				finish();
			}
			
		}
	});

}

@Override
public void onInitializationFailure(Provider provider,
		YouTubeInitializationResult result) {
	// Every initialization failure shows the same connection message, whatever the result reports.
	Toast.makeText(getApplicationContext(), "Please connect to internet",
			Toast.LENGTH_LONG).show();
}

@Override
public void onInitializationSuccess(Provider provider, YouTubePlayer player,
		boolean wasRestored) {
	// cueVideo loads the video without playing it. It is skipped when the player was restored, so
	// the restored player keeps its earlier state.
	if (!wasRestored) {
		
		player.cueVideo(VIDEO_ID_DRAW);
	}
}

}
