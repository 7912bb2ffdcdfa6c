/*
 * Shows a fullscreen page with a picture and an embedded YouTube player, and pages through
 * pictures with next and previous image buttons before opening FlyInfo. Both click listeners share
 * button_counter: 0 shows the first picture with the video, 1 and 2 hide the player and swap
 * pictures, 3 opens FlyInfo and -1 closes the screen. The activity is also the player's init
 * listener, so initialize ends in one of the two callbacks at the bottom.
 */
package com.alronix.magic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class Fly extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
	public static final String VIDEO_ID_FLYBALLOON = "BuXYwO3g0Tc";
	private int button_counter=0;
	private YouTubePlayerView youTubePlayerView;
	private ImageView Button_next;
	private ImageView Button_prv;
	private ImageView imgv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and the title request must come before setContentView, because
		// requestWindowFeature fails once content is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		setContentView(R.layout.info_fly_main);
		
		Button_next =(ImageView) findViewById(R.id.btn_nxt);
		Button_prv =(ImageView) findViewById(R.id.btn_prv);
		imgv = (ImageView) findViewById(R.id.imgview);
		imgv.setImageResource(R.drawable.balloon11);
		System.out.println("11111111111111111111111111111111");
		youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubeplayerview);
		System.out.println("2222222222222222222222222222222222");
		// Setup is asynchronous, so the video can only be cued later, in onInitializationSuccess.
		youTubePlayerView.initialize(API_KEY, this);
		System.out.println("333333333333333333 3333333333333333");
		Button_next .setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				button_counter++;
				// Every forward press hides the player, so the video shows only on page 0, and
				// prev makes it visible again there.
				youTubePlayerView.setVisibility(View.GONE);
				if (button_counter==1) {					
					System.out.println("===== counter 1 ======="+button_counter);
					imgv.setImageResource(R.drawable.balloon22);					
				}
				
				if (button_counter==2) {					
					System.out.println("===== counter 2 ======="+button_counter);
					imgv.setImageResource(R.drawable.balloon33);					
				}
				if (button_counter==3) {					
					System.out.println("===== counter 3 ======="+button_counter);
					Intent help=new Intent(Fly.this,FlyInfo.class);
					help.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(help);
					// Resetting to 2 matches the picture still on screen, so after returning from
					// FlyInfo, next reopens it and prev goes to page 1.
					button_counter = 2;			
				}
				
				
			}
		});
		
		
		 Button_prv .setOnClickListener(new View.OnClickListener() {
			 
			  
			    public void onClick(View v) {
			    	// Pressing prev on page 0 takes the counter to -1, which closes the screen.
			    	button_counter--;
			    	if (button_counter==1) {
			    		System.out.println("===== prv 2 ======="+button_counter);
			    		imgv.setImageResource(R.drawable.balloon22);
			    		
					}
					
					
					if (button_counter==0) {
						System.out.println("===== prv 1 ======="+button_counter);
						imgv.setImageResource(R.drawable.balloon11);
						youTubePlayerView.setVisibility(View.VISIBLE);
					}
					if (button_counter==-1) {
						System.out.println("===== prv 1 ======="+button_counter);
						Fly.this.finish();
					}
			    }
			});
	}



	
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		// The same message is shown whatever errorReason holds.
		Toast.makeText(getApplicationContext(), "Please connect to internet",
				Toast.LENGTH_LONG).show();
	}

	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		// A restored player keeps its earlier state; otherwise cueVideo loads the video without
		// starting playback.
		if (!wasRestored) {
			player.cueVideo(VIDEO_ID_FLYBALLOON);
		}
	}

}
