/*
 * Runs a trick screen where the user covers the proximity sensor during a four-second window and
 * one of three bulb images lights up to show how many times it was covered. onSensorChanged counts
 * the covers. The first cover of a round starts a CountDownTimer, and when it finishes one bulb is
 * switched to its lit image. The bulb colour comes from the "light" preference, and every
 * preference read is wrapped in connectDB and closeDB. onResume registers the sensor listener and
 * onPause unregisters it, and both of them, like the Reset menu item, clear the round so the trick
 * starts again with all bulbs off.
 */
package com.valrenor.magicpack.twinglow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alronix.magic.Bulb;
import com.alronix.magic.MagicDemoVideo;
import com.alronix.magic.R;

public class TwinGlowHome extends Activity implements SensorEventListener {

    // child views
    private ImageView bulb1, bulb2, bulb3;

    /**
     * isStart becomes true when the window ends and blocks any further counting. isCount records
     * that this round's timer already exists, so only the first cover creates one.
     */
    private boolean isStart = false;
    private boolean isCount = false;
    private SensorManager sensorManager;
    /**
     * Kept so Reset, onPause and onResume can cancel a running round; it stays null until the
     * first cover.
     */
    private CountDownTimer countDownTimer;
    /**
     * Number of covered readings in the current round; it is only read when the timer finishes.
     */
    private int counter = 0;

    private Vibrator vibrate;
    private SharedPreferenceManager prefManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // keep screen on
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Window features must be requested before setContentView, which is why this comes ahead
        // of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.twinglowmain);
        // Created before setLight and setOrintation run below, because both of them read
        // preferences through it.
        prefManager = new SharedPreferenceManager(TwinGlowHome.this);

        vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        bulb1 = (ImageView) this.findViewById(R.id.bulb1);
        bulb2 = (ImageView) this.findViewById(R.id.bulb2);
        bulb3 = (ImageView) this.findViewById(R.id.bulb3);

        Display d = getWindowManager().getDefaultDisplay();
        int h = d.getHeight();
        int w = d.getWidth();

        // Each bulb gets a third of the display width and three quarters of its height, so a
        // 480x800 display gives 160x600 per bulb. The same params object is shared by all three
        // bulbs.
        LinearLayout.LayoutParams lytparams1 = new LinearLayout.LayoutParams(w / 3,
                (int) (h * 0.75));
        bulb1.setLayoutParams(lytparams1);
        bulb2.setLayoutParams(lytparams1);
        bulb3.setLayoutParams(lytparams1);

        // Shows the unlit images in the stored colour before the first resume.
        setLight();
        setOrintation();

        prefManager.connectDB();

        // First-run defaults turn vibration on once. Later launches see "default" as true and keep
        // whatever vibrate value is stored.
        if (!prefManager.getBoolean("default")) {
            prefManager.setBoolean("default", true);
            prefManager.setBoolean("vibrate", true);
        }

        prefManager.closeDB();

    }

    private void setOrintation() {
        prefManager.connectDB();
        int oriType = prefManager.getInt("orientation");

        // 0 requests landscape and 1 requests portrait; any other value leaves the requested
        // orientation unchanged.
        if (oriType == 0)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if (oriType == 1)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        prefManager.closeDB();

    }

    @Override
    protected void onPause() {

        // sensorManager is assigned in onResume, and Android always runs onResume before onPause,
        // so it is set by the time this runs.
        sensorManager.unregisterListener(this);
        if (countDownTimer != null)
            countDownTimer.cancel();
        // Dropping the flags and the counter and switching the bulbs off abandons an unfinished
        // round, so on return the trick starts fresh.
        isStart = false;
        isCount = false;
        counter = 0;
        setLight();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registers the proximity sensor at game rate on every resume, paired with the unregister
        // in onPause.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_GAME);
        if (countDownTimer != null)
            countDownTimer.cancel();
        isStart = false;
        isCount = false;
        counter = 0;
        setLight();
        // Reapplied on each resume so an orientation value stored while this screen was away takes
        // effect.
        setOrintation();
        super.onResume();
    }

    /**
     * Maps the "light" preference 0–6 to the unlit image for all three bulbs, for example 3 gives
     * purple_off. A value outside 0–6 leaves the images as they were.
     */
    private void setLight() {

        prefManager.connectDB();
        if (prefManager.getInt("light") == 0) {
            bulb1.setImageResource(R.drawable.yellow_off);
            bulb2.setImageResource(R.drawable.yellow_off);
            bulb3.setImageResource(R.drawable.yellow_off);
        } else if (prefManager.getInt("light") == 1) {
            bulb1.setImageResource(R.drawable.blue_off);
            bulb2.setImageResource(R.drawable.blue_off);
            bulb3.setImageResource(R.drawable.blue_off);
        } else if (prefManager.getInt("light") == 2) {
            bulb1.setImageResource(R.drawable.green_off);
            bulb2.setImageResource(R.drawable.green_off);
            bulb3.setImageResource(R.drawable.green_off);
        } else if (prefManager.getInt("light") == 3) {
            bulb1.setImageResource(R.drawable.purple_off);
            bulb2.setImageResource(R.drawable.purple_off);
            bulb3.setImageResource(R.drawable.purple_off);
        } else if (prefManager.getInt("light") == 4) {
            bulb1.setImageResource(R.drawable.white_off);
            bulb2.setImageResource(R.drawable.white_off);
            bulb3.setImageResource(R.drawable.white_off);
        } else if (prefManager.getInt("light") == 5) {
            bulb1.setImageResource(R.drawable.bulb_off);
            bulb2.setImageResource(R.drawable.bulb_off);
            bulb3.setImageResource(R.drawable.bulb_off);
        }

        else if (prefManager.getInt("light") == 6) {
            bulb1.setImageResource(R.drawable.red_off);
            bulb2.setImageResource(R.drawable.red_off);
            bulb3.setImageResource(R.drawable.red_off);
        }
        prefManager.closeDB();

    }

    /**
     * Lit counterpart for bulb1 only. The checks are split into three if-chains, but they all
     * compare one value against distinct numbers, so at most one branch sets the image, for
     * example 5 gives bulb_on.
     */
    private void setFirstBulbOn() {

        prefManager.connectDB();
        if (prefManager.getInt("light") == 0) {
            bulb1.setImageResource(R.drawable.yellow_on);
        } else if (prefManager.getInt("light") == 1) {
            bulb1.setImageResource(R.drawable.blue_on);
        }
        if (prefManager.getInt("light") == 2) {
            bulb1.setImageResource(R.drawable.green_on);
        } else if (prefManager.getInt("light") == 3) {
            bulb1.setImageResource(R.drawable.purple_on);
        }
        if (prefManager.getInt("light") == 4) {
            bulb1.setImageResource(R.drawable.white_on);
        }

        else if (prefManager.getInt("light") == 5) {
            bulb1.setImageResource(R.drawable.bulb_on);
        } else if (prefManager.getInt("light") == 6) {
            bulb1.setImageResource(R.drawable.red_on);
        }
        prefManager.closeDB();
    }

    /**
     * Same colour mapping as setFirstBulbOn, applied to bulb2; it runs when exactly two covers
     * were counted.
     */
    private void setSecondBulbOn() {

        prefManager.connectDB();
        if (prefManager.getInt("light") == 0) {
            bulb2.setImageResource(R.drawable.yellow_on);
        } else if (prefManager.getInt("light") == 1) {
            bulb2.setImageResource(R.drawable.blue_on);
        }
        if (prefManager.getInt("light") == 2) {
            bulb2.setImageResource(R.drawable.green_on);
        } else if (prefManager.getInt("light") == 3) {
            bulb2.setImageResource(R.drawable.purple_on);
        }
        if (prefManager.getInt("light") == 4) {
            bulb2.setImageResource(R.drawable.white_on);
        }

        else if (prefManager.getInt("light") == 5) {
            bulb2.setImageResource(R.drawable.bulb_on);
        } else if (prefManager.getInt("light") == 6) {
            bulb2.setImageResource(R.drawable.red_on);
        }
        prefManager.closeDB();
    }

    /**
     * Same colour mapping applied to bulb3; it runs for three or more covers.
     */
    private void setThirdBulbOn() {

        prefManager.connectDB();
        if (prefManager.getInt("light") == 0) {
            bulb3.setImageResource(R.drawable.yellow_on);
        } else if (prefManager.getInt("light") == 1) {
            bulb3.setImageResource(R.drawable.blue_on);
        }
        if (prefManager.getInt("light") == 2) {
            bulb3.setImageResource(R.drawable.green_on);
        } else if (prefManager.getInt("light") == 3) {
            bulb3.setImageResource(R.drawable.purple_on);
        }
        if (prefManager.getInt("light") == 4) {
            bulb3.setImageResource(R.drawable.white_on);
        }

        else if (prefManager.getInt("light") == 5) {
            bulb3.setImageResource(R.drawable.bulb_on);
        } else if (prefManager.getInt("light") == 6) {
            bulb3.setImageResource(R.drawable.red_on);
        }
        prefManager.closeDB();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The item ids 0–4 given here are the values onOptionsItemSelected switches on.
        menu.add(0, 0, 0, "Reset").setIcon(android.R.drawable.ic_menu_revert);
        menu.add(0, 1, 0, "Demo").setIcon(android.R.drawable.ic_menu_info_details);
        menu.add(0, 2, 0, "Instructions")
                .setIcon(android.R.drawable.ic_menu_help);
        menu.add(0, 3, 0, "Practice")
                .setIcon(android.R.drawable.ic_menu_slideshow);
        menu.add(0, 4, 0, "Settings").setIcon(android.R.drawable.ic_menu_manage);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // Reset clears the same round state as onPause but leaves the sensor registered,
                // so the next cover starts a new round right away.
                if (countDownTimer != null)
                    countDownTimer.cancel();
                isStart = false;
                isCount = false;
                counter = 0;
                setLight();
                break;

            case 1:
                Intent demo_video = new Intent(TwinGlowHome.this,
                        MagicDemoVideo.class);
                startActivity(demo_video);
                break;
            case 3:
                // The stored orientation is passed to the practice screen as the "screen" extra.
                prefManager.connectDB();
                int oriType = prefManager.getInt("orientation");
                prefManager.closeDB();
                Intent i = new Intent(TwinGlowHome.this, TwinGlowPractice.class);
                i.putExtra("screen", oriType);
                startActivity(i);
                break;
            case 4:
                Intent intent = new Intent(TwinGlowHome.this,
                        TwinGlowSettings.class);
                startActivity(intent);
                break;

            case 2:
                Intent intent1 = new Intent(TwinGlowHome.this, Bulb.class);
                startActivity(intent1);
                break;

            default:
                break;
        }

        // Returns true for every id, unknown ones included, so each selection counts as handled.
        return true;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only a reading of exactly 0.0 counts as a cover. Other readings, including the one sent
        // when the hand moves away, are ignored, and once isStart is set nothing is counted.
        if (!isStart && event.values[0] == 0.0) {
            // Every cover increments the count, including covers after the timer has started; only
            // the first cover creates the timer.
            counter++;
            prefManager.connectDB();
            if (prefManager.getBoolean("vibrate"))
                vibrate.vibrate(200);
            prefManager.closeDB();
            if (!isCount) {
                isCount = true;
                // A 4000 ms window with unused 1000 ms ticks. For example, covers at 0 s, 1.5 s
                // and 3 s leave counter at 3 when onFinish runs at 4 s, which lights the third
                // bulb, and a cover at 4.5 s is ignored.
                countDownTimer = new CountDownTimer(4000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // The result stands: covers are ignored until Reset, onPause or onResume.
                        isStart = true;
                        prefManager.connectDB();
                        // The timer is only created after an increment, so the count here is at
                        // least 1. One cover lights the first bulb, two light the second and three
                        // or more light the third, and exactly one branch runs.
                        if (counter <= 1)
                            setFirstBulbOn();
                        if (counter == 2)
                            setSecondBulbOn();
                        if (counter >= 3)
                            setThirdBulbOn();
                        prefManager.closeDB();
                    }

                }.start();
            }
        }

    }

}
