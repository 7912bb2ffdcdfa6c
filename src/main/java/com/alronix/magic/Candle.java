/*
 * Shows a candle trick: a YouTube player cued with a fixed video sits above the first candle
 * image, and the next and previous buttons step a counter through the images. Moving forward hides
 * the player, and after the last image the next press opens CandleInfo. Stepping back to the first
 * image shows the player again, and one more step back closes the screen. Player setup completes
 * asynchronously through the two initialization callbacks.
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
import com.google.android.youtube.player.YouTubePlayerView;

public class Candle extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    public static final String VIDEO_ID_CANDLE = "PR1lZsucIf0";
    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    private ImageView Button_next;
    private ImageView Button_prv;
    private YouTubePlayerView youTubePlayerView;
    /**
     * Image step: 0 shows the video and candle1, 1 and 2 show later images, 3 opens CandleInfo, -1
     * closes.
     */
    private int button_counter = 0;
    private ImageView imgv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.info_candle_main);
        Button_next = (ImageView) findViewById(R.id.btn_nxt);
        Button_prv = (ImageView) findViewById(R.id.btn_prv);
        imgv = (ImageView) findViewById(R.id.imgview);
        imgv.setImageResource(R.drawable.candle1);
        System.out.println("11111111111111111111111111111111");
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubeplayerview);
        System.out.println("2222222222222222222222222222222222");
        // Initialization is asynchronous; the outcome arrives in onInitializationSuccess or
        // onInitializationFailure.
        youTubePlayerView.initialize(API_KEY, this);
        System.out.println("333333333333333333 3333333333333333");


        Button_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Button_prv.setEnabled(true);
                youTubePlayerView.setVisibility(View.GONE);
                button_counter++;
                if (button_counter == 1) {
                    System.out.println("===== counter 1 =======" + button_counter);
                    imgv.setImageResource(R.drawable.candle2);
                }
                if (button_counter == 2) {
                    System.out.println("===== counter 2 =======" + button_counter);
                    imgv.setImageResource(R.drawable.candle3);
                }
                if (button_counter == 3) {
                    System.out.println("===== counter 3 =======" + button_counter);
                    Intent intent = new Intent(Candle.this, CandleInfo.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); //Skip transition
                    startActivity(intent);
                    // Reset to 2 so that returning from CandleInfo leaves candle3 showing and
                    // another next press opens it again.
                    button_counter = 2;
                }
            }
        });
        Button_prv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                button_counter--;
                if (button_counter == 1) {
                    System.out.println("===== prv 2 =======" + button_counter);
                    imgv.setImageResource(R.drawable.candle2);

                }
                if (button_counter == 0) {
                    System.out.println("===== prv 1 =======" + button_counter);
                    imgv.setImageResource(R.drawable.candle1);
                    // The player was hidden by the first next press, so it is shown again on the
                    // first image.
                    youTubePlayerView.setVisibility(View.VISIBLE);
                }
                if (button_counter == -1) {
                    System.out.println("===== prv 1 =======" + button_counter);
                    finish();
                }
            }
        });
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Any failure is reported as a connectivity problem.
        Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Cue the video only on a fresh player, without starting playback, so a restored player
        // keeps its state.
        if (!wasRestored) {
            player.cueVideo(VIDEO_ID_CANDLE);
        }
    }


}
