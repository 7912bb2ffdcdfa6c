/*
 * Shows a full-screen, title-less page that steps through three images, with an embedded YouTube
 * player cued with one video. The activity is its own player initialization listener, so onCreate
 * starts initialization and the two callbacks either cue the video or show a toast. One shared
 * counter selects the image. The next button raises it, hides the player and opens BubbleInfo
 * after the last image. The previous button lowers it, shows the player again on the first image
 * and closes the activity when stepped back past it.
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

public class Bubbble extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {
    private ImageView Button_next;
    private ImageView Button_prv;
    private ImageView imgv;

    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";

    public static final String VIDEO_ID_BUBBLE = "YdO4HyBrtg4";

    /**
     * Position in the sequence: 0 shows bubble11 with the player visible, 1 and 2 show bubble22
     * and bubble33, 3 is held only briefly on the way to BubbleInfo, and -1 finishes the activity.
     */
    private int button_counter = 0;
    private YouTubePlayerView youTubePlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before content is added, which is why setContentView
        // comes only after these window calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// remove title bar
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.info_bubble_main);
        Button_next = (ImageView) findViewById(R.id.btn_nxt);
        Button_prv = (ImageView) findViewById(R.id.btn_prv);
        imgv = (ImageView) findViewById(R.id.imgview);
        imgv.setImageResource(R.drawable.bubble11);

        System.out.println("11111111111111111111111111111111");
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubeplayerview);
        System.out.println("2222222222222222222222222222222222");
        // Initialization runs asynchronously and reports back to this activity through
        // onInitializationSuccess or onInitializationFailure.
        youTubePlayerView.initialize(API_KEY, this);
        System.out.println("333333333333333333 3333333333333333");

        Button_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every forward step hides the player; only stepping back to counter 0 makes it
                // visible again.
                youTubePlayerView.setVisibility(View.GONE);
                button_counter++;
                if (button_counter == 1) {
                    System.out.println("===== counter 1 ======="
                            + button_counter);
                    imgv.setImageResource(R.drawable.bubble22);
                }
                if (button_counter == 2) {
                    System.out.println("===== counter 2 ======="
                            + button_counter);
                    imgv.setImageResource(R.drawable.bubble33);
                }
                if (button_counter == 3) {
                    System.out.println("===== counter 3 ======="
                            + button_counter);

                    Intent i = new Intent(Bubbble.this, BubbleInfo.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                    // Example: at 2, next makes 3, opens BubbleInfo, then resets to 2, so on
                    // return bubble33 is still shown and another next opens BubbleInfo again.
                    button_counter = 2;

                }

            }

        });
        Button_prv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at 2, previous makes 1 and shows bubble22; at 0 it makes -1 and
                // finishes.
                button_counter--;
                if (button_counter == 1) {
                    System.out.println("===== prv 2 =======" + button_counter);
                    imgv.setImageResource(R.drawable.bubble22);
                }
                if (button_counter == 0) {
                    System.out.println("===== prv 1 =======" + button_counter);
                    imgv.setImageResource(R.drawable.bubble11);
                    youTubePlayerView.setVisibility(View.VISIBLE);
                }
                if (button_counter == -1) {
                    System.out.println("===== prv -1 =======" + button_counter);
                    finish();

                }

            }
        });

    }

    @Override
    public void onInitializationFailure(final YouTubePlayer.Provider provider,
            final YouTubeInitializationResult result) {
        // The same message is shown whatever the failure result is; the result is not inspected.
        Toast.makeText(getApplicationContext(), "Please connect to internet",
                Toast.LENGTH_LONG).show();

    }

    @Override
    public void onInitializationSuccess(final YouTubePlayer.Provider provider,
            final YouTubePlayer youTubePlayer, final boolean wasRestored) {
        // A restored player keeps its own state, so the video is cued only on a fresh
        // initialization; cueVideo loads it without starting playback.
        if (!wasRestored) {
            youTubePlayer.cueVideo(VIDEO_ID_BUBBLE);
        }

    }

}
