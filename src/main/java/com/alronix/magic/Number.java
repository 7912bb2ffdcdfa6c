/*
 * Shows a YouTube video about the number trick, then three instruction images, then opens
 * NumberMagic. button_counter tracks the page: 0 shows the video with the first image, 1 to 3 show
 * the later images, and the next and previous buttons step it up and down. The player is set up
 * once in onCreate and reports back through the two OnInitializedListener callbacks.
 */
package com.alronix.magic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrenor.magicpack.magicnumber.NumberMagic;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Extends YouTubeBaseActivity because a YouTubePlayerView has to be hosted in that kind of
 * activity.
 */
public class Number extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener 
{
	private ImageView Button_next, Button_prv;
	private YouTubePlayerView youTubePlayerView;
	public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
	public static final String VIDEO_ID_NUMBER = "Q5a_5RZUrNQ";

	private ImageView imgv;
	private int button_counter=0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.info_number_main);

		Button_next = (ImageView)findViewById(R.id.btn_nxt);
		Button_prv = (ImageView)findViewById(R.id.btn_prv);

		imgv=(ImageView)findViewById(R.id.imgview);
		imgv.setImageResource(R.drawable.num);
		System.out.println("11111111111111111111111111111111");

		

		youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubeplayerview);
		System.out.println("2222222222222222222222222222222222");
		// Initialization runs asynchronously; its result arrives in onInitializationSuccess or
		// onInitializationFailure on this object.
		youTubePlayerView.initialize(API_KEY,this);
		System.out.println("333333333333333333 3333333333333333");
		Button_next.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) 
			{
				Button_prv.setEnabled(true);
				// Any forward step hides the video; only returning to page 0 shows it again.
				youTubePlayerView.setVisibility(View.GONE);

				button_counter++;
				
				if(button_counter==1)
				{
					System.out.println("===== counter 1 ======="+button_counter);
					imgv.setImageResource(R.drawable.num1);
				}
				if(button_counter==2)
				{
					System.out.println("===== counter 2 ======="+button_counter);
					imgv.setImageResource(R.drawable.num2);
				}
				if(button_counter==3)
				{
					System.out.println("===== counter 3 ======="+button_counter);
					imgv.setImageResource(R.drawable.num3);
				}
				if(button_counter==4)
				{
					System.out.println("===== counter 3 ======="+button_counter);
					Intent i = new Intent(Number.this,NumberMagic.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
					// From page 3, next makes 4, the trick opens and the counter goes back to 3,
					// so after returning another next opens the trick again and previous gives
					// page 2.
					button_counter=3;
				}
				
			}
		});
		
		Button_prv.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) 
			{
				button_counter--;
				if(button_counter==2)
				{
					System.out.println("===== prv 2 ======="+button_counter);
					imgv.setImageResource(R.drawable.num2);
				}
				if(button_counter==1)
				{
					System.out.println("===== prv 1 ======="+button_counter);
					imgv.setImageResource(R.drawable.num1);
				}
				if(button_counter==0)
				{
					System.out.println("===== prv 0 ======="+button_counter);
					imgv.setImageResource(R.drawable.num);
					
					youTubePlayerView.setVisibility(View.VISIBLE);
				}
				// Previous from page 0 reaches -1 and closes the screen; from page 1 it reaches 0,
				// restoring the first image and the video.
				if(button_counter==-1)
				{
					System.out.println("===== prv 1 ======="+button_counter);
					finish();
				}
			}
		});
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) 
	{
		// Every initialization failure shows the same connection message, whatever the result
		// value.
		Toast.makeText(getApplicationContext(),"Please connect to internet", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
	{
		// When wasRestored is true the player keeps its earlier state, so cueing is skipped;
		// cueVideo loads the video without starting playback.
		if (!wasRestored) 
		{
			player.cueVideo(VIDEO_ID_NUMBER);
		}
	}
}
