/*
 * Runs an interactive bulb trick screen: a proximity sensor counts how often the phone is covered,
 * and four seconds after the first cover one of three bulb images switches on according to that
 * count. The next and previous buttons step a shared page counter through a series of instruction
 * backgrounds. Moving forward hides the bulbs and stops sensing. Stepping back to page zero
 * relaunches this screen fresh, and stepping past it closes the screen. onResume registers the
 * sensor listener that onSensorChanged relies on, and onPause removes it and resets the sensing
 * state.
 */
package com.alronix.magic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.valrenor.magicpack.twinglow.TwinGlowHome;

public class BulbInfo extends Activity implements SensorEventListener {
    private ImageView Button_Prev;
    /**
     * Timer started by the first cover; kept so onPause can cancel it before it lights a bulb.
     */
    private CountDownTimer countDownTimer;
    private ImageView bulb1, bulb2, bulb3;
    private TableLayout instruction;
    private Vibrator vibrate;
    private SensorManager sensorManager;
    private ImageView Button_next;
    private ImageView imgv;
    private boolean isStart = false;
    /**
     * Set once the timer is running so later covers only raise the count instead of starting
     * another timer.
     */
    private boolean isCount = false;
    /**
     * Number of covers seen since the last resume; read when the timer finishes.
     */
    private int counter = 0;
    /**
     * Instruction page index: 0 is the bulb page, 1 to 5 are backgrounds, 6 leaves for
     * TwinGlowHome and -1 closes.
     */
    private int Btn_counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.info_bulb);
        vibrate = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        bulb1 = (ImageView) findViewById(R.id.bulb1);
        bulb2 = (ImageView) findViewById(R.id.bulb2);
        bulb3 = (ImageView) findViewById(R.id.bulb3);
        instruction = (TableLayout) findViewById(R.id.table);
        Button_next = (ImageView) findViewById(R.id.btn_nxt);
        Button_Prev = (ImageView) findViewById(R.id.btn_prv);

        Display display = getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        // Each bulb gets a third of the screen width and three quarters of its height, e.g.
        // 1080x1920 gives 360x1440 per bulb.
        LinearLayout.LayoutParams lytparams1 = new LinearLayout.LayoutParams(
                width / 3, (int) (height * 0.75));
        bulb1.setLayoutParams(lytparams1);
        bulb2.setLayoutParams(lytparams1);
        bulb3.setLayoutParams(lytparams1);
        setLight();

        Button_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bulb1.setVisibility(View.GONE);
                bulb2.setVisibility(View.GONE);
                bulb3.setVisibility(View.GONE);
                Btn_counter++;
                // Once the instructions are showing, stop listening to the sensor and cut any
                // running vibration so covers no longer trigger bulbs.
                CheckSensorVivration();
                if (Btn_counter == 1) {
                    instruction.setBackgroundResource(R.drawable.bulb5);
                }
                if (Btn_counter == 2) {
                    instruction.setBackgroundResource(R.drawable.bulb6);
                }
                if (Btn_counter == 3) {
                    instruction.setBackgroundResource(R.drawable.bulb7);
                }
                if (Btn_counter == 4) {
                    instruction.setBackgroundResource(R.drawable.bulb8);
                }
                if (Btn_counter == 5) {
                    instruction.setBackgroundResource(R.drawable.last);
                }
                if (Btn_counter == 6) {
                    // Past the last page, open the home screen and close this one so it is not
                    // left behind.
                    Intent intent = new Intent(BulbInfo.this, TwinGlowHome.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); //Skip transition
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
        Button_Prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Btn_counter--;
                if (Btn_counter == 4) {
                    System.out.println("===== prv 5 =======" + Btn_counter);
                    instruction.setBackgroundResource(R.drawable.bulb8);
                }
                if (Btn_counter == 3) {
                    System.out.println("===== prv 4 =======" + Btn_counter);
                    instruction.setBackgroundResource(R.drawable.bulb7);
                }
                if (Btn_counter == 2) {
                    System.out.println("===== prv 3 =======" + Btn_counter);
                    instruction.setBackgroundResource(R.drawable.bulb6);
                }
                if (Btn_counter == 1) {
                    System.out.println("===== prv 2 =======" + Btn_counter);
                    instruction.setBackgroundResource(R.drawable.bulb5);
                }
                // Back on the bulb page the bulbs are hidden and the sensor is off, so the screen
                // is finished and started again to restore both through onCreate and onResume.
                if (Btn_counter == 0) {
                    finish();
                    Intent intent = new Intent(BulbInfo.this, BulbInfo.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); //Skip transition
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                // Pressing previous from the bulb page takes the counter to -1 and simply closes
                // the screen.
                if (Btn_counter == -1) {
                    finish();
                }
            }
        });

    }

    /**
     * Only stops the listener and vibration; sensorManager is assigned in onResume, which runs
     * before any click.
     */
    private void CheckSensorVivration() {
        sensorManager.unregisterListener(this);
        vibrate.cancel();
    }

    private void setLight() {
        bulb1.setImageResource(R.drawable.yellow_off);
        bulb2.setImageResource(R.drawable.yellow_off);
        bulb3.setImageResource(R.drawable.yellow_off);
    }

    /**
     * Cancels a pending timer so a bulb is not lit while paused, and clears the count so the trick
     * restarts on return.
     */
    @Override
    protected void onPause() {
        sensorManager.unregisterListener(this);
        if (countDownTimer != null)
            countDownTimer.cancel();
        isStart = false;
        isCount = false;
        counter = 0; // sensor count
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The listener is registered on every resume to pair with the unregister in onPause.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_GAME);
        isStart = false;
        isCount = false;
        counter = 0; // sensor count
        super.onResume();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (!isStart) {
            // A proximity reading of 0 counts as a cover; other readings are ignored.
            if (event.values[0] == 0.0) {

                counter++;

                vibrate.vibrate(200);
                if (counter == 1) {
                    Toast.makeText(this, "Trigger 1", Toast.LENGTH_SHORT).show();
                }
                if (counter == 2) {
                    Toast.makeText(this, "Trigger 2", Toast.LENGTH_SHORT).show();
                }
                if (counter == 3) {
                    Toast.makeText(this, "Trigger 3", Toast.LENGTH_SHORT).show();
                }
                System.out.println("<<<<<<<<<is count before =" + isCount);
                // Only the first cover starts the four-second window; covers within it just raise
                // counter.
                if (!isCount) {

                    isCount = true;
                    System.out.println("<<<<<<<<<is count =" + isCount);
                    // After 4 seconds, light the bulb matching the number of triggers
                    countDownTimer = new CountDownTimer(4000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        // The count is read at finish time, e.g. three covers within four seconds
                        // light bulb3, and a single cover lights bulb1.
                        public void onFinish() {
                            if (counter <= 1) {
                                bulb1.setImageResource(R.drawable.yellow_on);
                            }
                            if (counter == 2) {
                                bulb2.setImageResource(R.drawable.yellow_on);
                            }
                            if (counter >= 3) {
                                bulb3.setImageResource(R.drawable.yellow_on);
                            }
                        }
                    }.start();
                    vibrate.vibrate(0);
                }
            }
        }
    }
}
