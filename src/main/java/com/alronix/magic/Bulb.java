/*
 * Shows a YouTube player with a cued video beside the first of three bulb images, with next and
 * previous buttons moving between the images. The player is hidden on later pages and shown again
 * on the first. Going past the third page opens BulbInfo.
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

public class Bulb  extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{
	public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
	public static final String VIDEO_ID_BULB = "pRDkHhn5G1s";       
	private YouTubePlayerView youTubePlayerView;
	private int button_counter = 0;
	private ImageView Button_next,Button_prv;
	private ImageView imgv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.info_bulb_main);
		Button_next=(ImageView) findViewById(R.id.btn_nxt);
		Button_prv=(ImageView) findViewById(R.id.btn_prv);
		imgv = (ImageView) findViewById(R.id.imgview);
		imgv.setImageResource(R.drawable.bulb1);
		System.out.println("11111111111111111111111111111111");
		youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubeplayerview);
		System.out.println("2222222222222222222222222222222222");
		// Reports the result through onInitializationSuccess or onInitializationFailure on this
		// activity.
		youTubePlayerView.initialize(API_KEY, this);
		System.out.println("333333333333333333 3333333333333333");
		 // Each press hides the player and shows the next image. At page 3, BulbInfo is opened and
		 // the counter is set back to 2, so returning shows bulb3 and another press opens BulbInfo
		 // again.
		 Button_next.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					Button_prv.setEnabled(true);
					
					youTubePlayerView.setVisibility(View.GONE);
					button_counter++;
					if (button_counter==1) {
						System.out.println("===== counter 1 ======="+button_counter);
						imgv.setImageResource(R.drawable.bulb2);
					}
					if (button_counter==2) {
						System.out.println("===== counter 2 ======="+button_counter);
						imgv.setImageResource(R.drawable.bulb3);
					}
					if (button_counter==3) {
						System.out.println("===== counter 3 ======="+button_counter);
						
						Intent intstruction = new Intent(Bulb.this, BulbInfo.class);
				        intstruction.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				        startActivity(intstruction);
				        button_counter = 2;
					}
				}
			});
         
		 // Going back to 0 restores bulb1 and the player, and one more press (counter -1) closes
		 // the activity.
		 Button_prv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					button_counter--;
					if (button_counter==1) {
						System.out.println("===== prv 2 ======="+button_counter);
						imgv.setImageResource(R.drawable.bulb2);
					}
					if (button_counter==0) {
						System.out.println("===== prv 1 ======="+button_counter);
						imgv.setImageResource(R.drawable.bulb1);
						youTubePlayerView.setVisibility(View.VISIBLE);
					}
					if (button_counter==-1) {
						System.out.println("===== prv 1 ======="+button_counter);
						finish();
					}
					
				}
			});
		 
	
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorResult) {

		// Any initialization failure shows this message, whatever the result code is.
		Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// cueVideo loads the video without playing it. It is skipped when the player was restored,
		// because the player then keeps its earlier state.
		if (!wasRestored) {
			player.cueVideo(VIDEO_ID_BULB);
			
		}
	}

}
