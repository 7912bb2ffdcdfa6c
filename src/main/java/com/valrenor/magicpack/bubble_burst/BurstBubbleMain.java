/*
 * Runs the bubble-burst trick: four bubbles float while a 16 second timer cycles the background
 * and marks which bubble is active, and a loud enough sound bursts that bubble. While resumed,
 * mPollTask feeds sound readings to updateDisplay, which keeps the peak level in "max" and calls
 * AnimationEx on a loud poll while magicStart is set. AnimationEx stops the cycle, plays a blast
 * and hides the active bubble. The Reset menu item brings the bubble back, and AnimationVisible
 * restarts the cycle three seconds later. Bubble images come from the image0 to image3
 * preferences.
 */
package com.valrenor.magicpack.bubble_burst;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alronix.magic.Bubbble;
import com.alronix.magic.MagicDemoVideo;
import com.alronix.magic.R;

public class BurstBubbleMain extends Activity {

    /**
     * Active bubble, 1 to 4, set by setBackgrounds. Before the first marked tick of a cycle it is
     * 0, which AnimationEx and AnimationVisible treat as bubble 1.
     */
    private int counter = 0;
    /**
     * Length of the current run of loud polls; only a run's first poll can burst.
     */
    private int maxValCounter = 0;
    private Handler mHandler = new Handler();
    private SoundMeter mSoundMeter;
    /**
     * Starting peak level. onCreate stores it when "max" is 0, and updateDisplay overwrites it
     * from the preference on every poll while a cycle runs.
     */
    private int maxSound = 80;
    /**
     * Burst threshold computed in updateDisplay. It keeps its last value when the stored choice is
     * not 0, 1 or 2.
     */
    private int sensitivityVal = 0;
    private ImageView balloon1, balloon2, balloon3, balloon4;
    private Animation upDownAnimation;
    private Animation upAnimation;
    private Animation downAnimation;
    private LinearLayout mainLyt;

    // bubble images
    private int[] images = {R.drawable.bubble1, R.drawable.bubble2,
            R.drawable.bubble3, R.drawable.bubble4,
            R.drawable.bubble5, R.drawable.bubble6,
            R.drawable.bubble7, R.drawable.bubble8};

    // bubble images for burst animation
    private int[] images_burst = {R.drawable.ydrop, R.drawable.skbdrop,
            R.drawable.wdrop, R.drawable.pdrop,
            R.drawable.odrop, R.drawable.rdrop,
            R.drawable.gdrop, R.drawable.bdrop};

    private SharedPreferenceManager prefManager;
    private MediaPlayer mp;
    /**
     * Set by ballonFly and cleared by AnimationEx, so at most one burst happens per cycle.
     */
    private boolean magicStart = false;
    // repeating timer that selects the active bubble
    private CountDownTimer timer;

    /**
     * Reposts itself every 300 ms until stop removes it, so polling runs from onResume to onPause.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {

            // get amplitude
            double amp = mSoundMeter.getAmplitude();

            // get smoothed amplitude
            double ema = mSoundMeter.getAmplitudeEMA();

            BurstBubbleMain.this.updateDisplay(String.valueOf(amp), ema, amp);

            mHandler.postDelayed(mPollTask, 300);
        }
    };

    private void start() {
        mSoundMeter.start();
        mHandler.postDelayed(mPollTask, 300);
    }

    private void stop() {
        mHandler.removeCallbacks(mPollTask);
        if (mSoundMeter != null)
            mSoundMeter.stop();

        // An amplitude of 1.0 gives level 0. That leaves the stored peak unchanged and, while a
        // cycle runs, normally resets the loud-poll run.
        updateDisplay("stopped...", 0.0, 1.0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.burst_main);

        mSoundMeter = new SoundMeter();
        prefManager = new SharedPreferenceManager(this);

        balloon1 = (ImageView) findViewById(R.id.ballon1);
        balloon2 = (ImageView) findViewById(R.id.ballon2);
        balloon3 = (ImageView) findViewById(R.id.ballon3);
        balloon4 = (ImageView) findViewById(R.id.ballon4);
        mainLyt = (LinearLayout) findViewById(R.id.mainLyt);

        Display d = getWindowManager().getDefaultDisplay();
        int h = d.getHeight();
        // Each bubble gets a quarter of the screen width and three quarters of its height, e.g. a
        // 1080x1920 screen gives 270x1440 cells.
        int img_width = d.getWidth() / 4;
        int img_height = (int) (h * 0.75);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(img_width, img_height);

        balloon1.setLayoutParams(params);
        balloon2.setLayoutParams(params);
        balloon3.setLayoutParams(params);
        balloon4.setLayoutParams(params);

        upDownAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_up_down);
        upAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_burst);
        downAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_visible);

        // The thread only hands the work to runOnUiThread, so the four float animations start on
        // the UI thread.
        new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        balloon1.startAnimation(upDownAnimation);
                        balloon2.startAnimation(upDownAnimation);
                        balloon3.startAnimation(upDownAnimation);
                        balloon4.startAnimation(upDownAnimation);
                    }
                });
            }
        }.start();

        ballonFly();

        prefManager.connectDB();
        int maximum = prefManager.getInt("max");

        // A stored 0 means no peak yet and is replaced by 80. Until a louder sound comes, the
        // thresholds are therefore 75, 80 or 70 depending on sensitivity.
        if (maximum == 0) {
            prefManager.setInt("max", maxSound);
        }
        prefManager.closeDB();

    }

    // starts the repeating 16 second timer that cycles the active bubble
    private void ballonFly() {
        magicStart = true;
        // 16 s cycle with 1 s ticks. onFinish restarts the same timer, so it loops until a burst
        // or onDestroy cancels it.
        timer = new CountDownTimer(16000, 1000) {

            @Override
            public void onTick(final long millisUntilFinished) {
                setBackgrounds(millisUntilFinished);
            }

            @Override
            public void onFinish() {

                timer.start();
            }
        }.start();
    }

    // to assign background according to timer
    private void setBackgrounds(final long millisUntilFinished) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Whole seconds left pick the bubble: 15 or 16 gives 1, 11 or 12 gives 2, 7 or 8
                // gives 3, 3 or 4 gives 4. On other ticks counter keeps its value, so a bubble
                // stays active until the next window. A tick at 15999 ms gives 15 and marks bubble
                // 1.
                if (millisUntilFinished / 1000 == 16 || millisUntilFinished / 1000 == 15) {
                    System.out.println("1111111111111111111111111==" + millisUntilFinished);
                    mainLyt.setBackgroundResource(R.drawable.back11);
                    counter = 1;
                } else if (millisUntilFinished / 1000 == 12 || millisUntilFinished / 1000 == 11) {
                    System.out.println("22222222222222222222222222===" + millisUntilFinished);
                    mainLyt.setBackgroundResource(R.drawable.back12);
                    counter = 2;
                } else if (millisUntilFinished / 1000 == 8 || millisUntilFinished / 1000 == 7) {
                    System.out.println("33333333333333333333333333==" + millisUntilFinished);
                    mainLyt.setBackgroundResource(R.drawable.back13);
                    counter = 3;
                } else if (millisUntilFinished / 1000 == 4 || millisUntilFinished / 1000 == 3) {
                    System.out.println("4444444444444444444444444===" + millisUntilFinished);
                    mainLyt.setBackgroundResource(R.drawable.back14);
                    counter = 4;
                }

            }
        });
    }

    // method to show burst animation with sound
    private void AnimationEx() {
        if (magicStart) {
            prefManager.connectDB();
            // timer counter stop according to sound
            if (timer != null) {
                timer.cancel();
            }
            // The last burst's player is released before the next one is made.
            if (mp != null) {
                mp.release();
            }
            mp = MediaPlayer.create(this, R.raw.blast);
            mp.start();

            // counter was frozen by the cancel above, so the bubble that was active is the one
            // that bursts. That bubble shows the burst drawable at the index stored for its slot,
            // plays the burst animation and is then hidden.
            if (counter <= 1) {
                balloon1.setImageResource(images_burst[prefManager.getInt("image0")]);
                balloon1.startAnimation(upAnimation);
                balloon1.setVisibility(View.INVISIBLE);

            } else if (counter == 2) {
                balloon2.setImageResource(images_burst[prefManager.getInt("image1")]);
                balloon2.startAnimation(upAnimation);
                balloon2.setVisibility(View.INVISIBLE);

            } else if (counter == 3) {

                balloon3.setImageResource(images_burst[prefManager.getInt("image2")]);
                balloon3.startAnimation(upAnimation);
                balloon3.setVisibility(View.INVISIBLE);

            } else if (counter >= 4) {

                balloon4.setImageResource(images_burst[prefManager.getInt("image3")]);
                balloon4.startAnimation(upAnimation);
                balloon4.setVisibility(View.INVISIBLE);

            }

            // From here updateDisplay cannot burst again until AnimationVisible calls ballonFly.
            magicStart = false;
            prefManager.closeDB();
        }
    }

    // after 3 seconds restarts the bubble animation and the timer
    private void AnimationVisible() {

        // Only onFinish does work: three seconds on, the active bubble floats again and a new
        // cycle begins.
        new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                if (counter <= 1) {

                    balloon1.startAnimation(upDownAnimation);
                } else if (counter == 2) {

                    balloon2.startAnimation(upDownAnimation);
                } else if (counter == 3) {

                    balloon3.startAnimation(upDownAnimation);
                }

                if (counter >= 4)
                    balloon4.startAnimation(upDownAnimation);

                // Cleared so that the new cycle marks bubbles only from its own ticks.
                counter = 0;
                ballonFly();
            }
        }.start();

    }

    // store the highest sound level heard so far
    private void calculateMaxSound(int sound) {
        // Keeps the larger of the stored and the new level: stored 80 and new 86 stores 86, while
        // stored 80 and new 60 keeps 80.
        prefManager.connectDB();
        int tempSound = prefManager.getInt("max");
        if (tempSound >= sound) {
            prefManager.setInt("max", tempSound);
        } else {
            prefManager.setInt("max", sound);
        }
        prefManager.closeDB();
    }

    // compare the sound level with the threshold from the sensitivity setting
    private void updateDisplay(String status, double signalEMA, double amp) {
        // Level is 20 times log10 of the amplitude: 10000 gives 80 and 1 gives 0.
        int val = (int) (20.0 * (Math.log10(amp)));
        // The peak is updated on every poll, even while no cycle runs, and before the comparison
        // below, so the current level is already part of maxSound.
        calculateMaxSound(val);

        if (magicStart) {
            // burst the bubble
            prefManager.connectDB();
            int sensitivity = prefManager.getInt("sense");
            maxSound = prefManager.getInt("max");
            prefManager.closeDB();

            // Choice 0 puts the threshold 5 below the peak, 1 at the peak and 2 at 10 below. With
            // peak 90 that is 85, 90 or 80. Because the current level is already folded into the
            // peak, choice 1 bursts only on a level at least equal to the stored peak.
            if (sensitivity == 0) {
                sensitivityVal = maxSound - 5;
                System.out.println("===================  Medium");
            } else if (sensitivity == 1) {
                sensitivityVal = maxSound;
                System.out.println("===================  low");
            } else if (sensitivity == 2) {
                sensitivityVal = (maxSound - 10);
                System.out.println("===================  hingh");
            }

            // maxValCounter is untouched while magicStart is false, so after a burst it stays at
            // 1. In the next cycle a quiet poll must reset it before a loud one can burst again.
            if (val >= sensitivityVal) {
                maxValCounter = maxValCounter + 1;
                if (maxValCounter == 1)
                    AnimationEx();

            } else {
                maxValCounter = 0;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // These item ids, 1 to 4, are the cases switched on in onOptionsItemSelected.
        menu.add(0, 1, 1, "Reset").setIcon(
                android.R.drawable.ic_menu_revert);
        menu.add(0, 2, 2, "Demo").setIcon(
                android.R.drawable.ic_menu_info_details);
        menu.add(0, 3, 3, "Instructions").setIcon(
                android.R.drawable.ic_menu_help);
        menu.add(0, 4, 4, "Settings").setIcon(
                android.R.drawable.ic_menu_manage);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 1:

                // Reset acts only while no cycle runs. It restores the burst bubble for a counter
                // of 1 to 4 with its normal image and the reveal animation, and AnimationVisible
                // restarts the cycle three seconds later.
                if (!magicStart) {

                    AnimationVisible();
                    if (counter == 1) {
                        balloon1.setImageResource(images[prefManager.getInt("image0")]);
                        balloon1.setVisibility(View.VISIBLE);
                        balloon1.startAnimation(downAnimation);
                    }

                    if (counter == 2) {
                        balloon2.setImageResource(images[prefManager.getInt("image1")]);
                        balloon2.setVisibility(View.VISIBLE);
                        balloon2.startAnimation(downAnimation);
                    }

                    if (counter == 3) {
                        balloon3.setImageResource(images[prefManager.getInt("image2")]);
                        balloon3.setVisibility(View.VISIBLE);
                        balloon3.startAnimation(downAnimation);
                    }

                    if (counter >= 4) {
                        balloon4.setImageResource(images[prefManager.getInt("image3")]);

                        balloon4.setVisibility(View.VISIBLE);
                        balloon4.startAnimation(downAnimation);
                    }
                }

                break;

            case 2:
                Intent demo_video = new Intent(BurstBubbleMain.this, MagicDemoVideo.class);
                startActivity(demo_video);
                break;

            case 3:
                Intent intent = new Intent(BurstBubbleMain.this, Bubbble.class);
                startActivity(intent);
                break;

            case 4:
                Intent i = new Intent(BurstBubbleMain.this,
                        BurstBubbleSettingActivity.class);
                startActivity(i);
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        // Polling and the sound meter stop when the activity leaves the foreground; onResume
        // starts them again.
        stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The bubble cycle restarts itself and the last burst's player is kept, so both end here.
        if (timer != null) {
            timer.cancel();
        }
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        start();

        // use the first four bubble images when none are selected
        prefManager.connectDB();
        int img0 = prefManager.getInt("image0");
        int img1 = prefManager.getInt("image1");
        int img2 = prefManager.getInt("image2");
        int img3 = prefManager.getInt("image3");

        // All four at 0 is taken as no selection yet and replaced by bubbles 0 to 3.
        if (img0 == 0 && img1 == 0 && img2 == 0 && img3 == 0) {
            prefManager.setInt("image0", 0);
            prefManager.setInt("image1", 1);
            prefManager.setInt("image2", 2);
            prefManager.setInt("image3", 3);
        }
        prefManager.closeDB();
        prefManager.connectDB();
        // Stored values index images, so each must be between 0 and 7.
        balloon1.setImageResource(images[prefManager.getInt("image0")]);
        balloon2.setImageResource(images[prefManager.getInt("image1")]);
        balloon3.setImageResource(images[prefManager.getInt("image2")]);
        balloon4.setImageResource(images[prefManager.getInt("image3")]);
        prefManager.closeDB();
    }
}
