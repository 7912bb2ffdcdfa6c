/*
 * Shows a card-trick instruction image and an embedded YouTube player. The player cues one fixed
 * video once initialization succeeds, and a failure shows a toast asking for a connection instead.
 * Next opens the CardMagicHelp screen and Previous closes this one, both through a shared press
 * counter.
 */
package com.alronix.magic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrenor.magicpack.cardmagic.CardMagicHelp;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class Card extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener
{

	 private YouTubePlayerView youTubePlayerView;
	 public static final String API_KEY="YOUR_YOUTUBE_API_KEY";
     public static final String VIDEO_ID_CARD="izoyv0X6Zs4";
	private ImageView imgv;
	private Animation slideRightIn, slideRightOut;
	private ImageView Button_next,Button_prv;
	private int button_counter = 0;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
    	getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	setContentView(R.layout.info_card_main);
        Button_next = (ImageView)findViewById(R.id.btn_nxt);
        Button_prv = (ImageView)findViewById(R.id.btn_prv);

                imgv = (ImageView)findViewById(R.id.imgview);
                imgv.setImageResource(R.drawable.cardtxt1);

    	System.out.println("11111111111111111111111111111111");
    	youTubePlayerView=(YouTubePlayerView)findViewById(R.id.youtubeplayerview);
    	System.out.println("2222222222222222222222222222222222");
    	// Initialization runs asynchronously; the result comes back through
    	// onInitializationSuccess or onInitializationFailure on this activity.
    	youTubePlayerView.initialize(API_KEY, this);
    	System.out.println("333333333333333333 3333333333333333");
    	
    	Button_next.setOnClickListener(new View.OnClickListener()
        {
    		 public void onClick(View v)
         	{ 
    			// The counter goes from 0 to 1, which opens CardMagicHelp, and is reset to 0 at
    			// once. Each Next press therefore opens the help screen, and this activity stays
    			// underneath it.
    			button_counter = button_counter + 1;
    		
    			if(button_counter==1)
    			{
    				System.out.println("===== counter 3 =======" + button_counter);
    				final Intent intent1 = new Intent(Card.this, CardMagicHelp.class);
    				
    			intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    			startActivity(intent1);
    			button_counter = 0;
    			}
    		 }
         });
    	
    	Button_prv.setOnClickListener(new View.OnClickListener()
        {
    		 public void onClick(View v)
         	{ 
    			// Next always leaves the counter at 0, so the first Previous press takes it to -1
    			// and closes the screen.
    			button_counter = button_counter - 1;
    		
    			if(button_counter==-1)
    			{
    				System.out.println("===== prv 1 =======" + button_counter);
    				finish();
    			
    			}
    		 }
         });
       
	 
}
	   
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result)
	{
		Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_LONG).show();
		
	}
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) 
	{
		// A restored player already holds its video, so cueVideo is called only on a fresh start;
		// cueing loads the video without playing it.
		if(!wasRestored)
			player.cueVideo(VIDEO_ID_CARD);
	}
	
    
}
