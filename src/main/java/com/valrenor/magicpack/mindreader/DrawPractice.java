/*
 * Runs a full-screen practice routine driven by the proximity sensor, in two phases that
 * onSensorChanged tells apart with the isEndMagic and isStart flags. In the first phase, each
 * cover of the sensor raises counter, updates the count text and highlights one of four dots, and
 * the first cover starts a four-second countdown. When the countdown ends, the second phase
 * begins: holding the sensor covered for more than two seconds and then uncovering it reveals the
 * numeral image picked by counter. After that, isStart makes every later reading do nothing. The
 * Reset menu item returns all flags, counter and images to their starting state.
 */
package com.valrenor.magicpack.mindreader;

import android.app.Activity;
import android.content.Context;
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
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alronix.magic.R;

public class DrawPractice extends Activity implements SensorEventListener {

	// Drawing Objects
	private ImageView num1, num2, num3, num4, dot1, dot2, dot3, dot4, handImg;
	private TableLayout middleLyt;
	private RelativeLayout topLyt, bottomLyt;
	private TextView timeText, countText, importantTxt, proxyHandTxt;
	/**
	 * A startTime of 0 means no cover has been timed; onPause and Reset clear it so that an
	 * uncovered reading does not pair with a stale cover.
	 */
	private long startTime = 0, stopTime = 0;
	/**
	 * isEndMagic is set when the countdown finishes and switches readings from counting to timing;
	 * isStart is set once a numeral is revealed and ends all handling; isCount keeps later covers
	 * from starting the countdown again.
	 */
	private boolean isStart = false, isCount = false,
			isEndMagic = false;
	/**
	 * Number of covers in the first phase; values above 4 still show the fourth dot and the fourth
	 * numeral.
	 */
	private int counter = 0;
	private Animation handAnimation;
	private SharedPreferenceManager prefManager;
	/**
	 * Kept so that Reset can cancel a countdown that is still running.
	 */
	private CountDownTimer countDownTimer;
	private Vibrator vibrate;
	private SensorManager sensorManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keep screen on
		getWindow()
				.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The framework requires requestWindowFeature to come before setContentView, so this call
		// must stay above the layout load.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(
						android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
						android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Load Graphics
		setContentView(R.layout.draw_practice);

		// Initialize shared preference
		prefManager = new SharedPreferenceManager(DrawPractice.this);

		// Getting Screen Dimensions
		Display display = getWindowManager().getDefaultDisplay();

		// The sizes in initFunction are fractions of these raw display pixels, so the views scale
		// with the screen.
		int h = display.getHeight();
		int w = display.getWidth();

		// Initializing Variables and applying screen dimensions
		initFunction(w, h);

		// Initialize animation
		handAnimation = AnimationUtils.loadAnimation(DrawPractice.this,
				R.anim.translate);
	}

	// Set all instances here
	private void initFunction(int w, int h) {

		// Initialize vibrator
		vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Numbers
		num1 = (ImageView) findViewById(R.id.text1);
		num2 = (ImageView) findViewById(R.id.text2);
		num3 = (ImageView) findViewById(R.id.text3);
		num4 = (ImageView) findViewById(R.id.text4);

		// Dots
		dot1 = (ImageView) findViewById(R.id.dot1);
		dot2 = (ImageView) findViewById(R.id.dot2);
		dot3 = (ImageView) findViewById(R.id.dot3);
		dot4 = (ImageView) findViewById(R.id.dot4);

		// Timer Text
		timeText = (TextView) findViewById(R.id.timer);

		// Count Text
		countText = (TextView) findViewById(R.id.count);

		// Top Layout
		topLyt = (RelativeLayout) findViewById(R.id.topLyt);

		// Central Layout
		middleLyt = (TableLayout) findViewById(R.id.centerLyt);

		// Bottom Layout
		bottomLyt = (RelativeLayout) findViewById(R.id.bottomLyt);

		// Proxy text
		proxyHandTxt = (TextView) findViewById(R.id.proxyHandTxt);

		// important text
		importantTxt = (TextView) findViewById(R.id.importantTxt);

		// Hand Image
		handImg = (ImageView) findViewById(R.id.hand);

		// Applying dimensions
		LinearLayout.LayoutParams lytparams1 = new LinearLayout.LayoutParams(
				(w / 4), LayoutParams.WRAP_CONTENT);

		// Each of the four numerals takes a quarter of the screen width; for example, a 480 px
		// wide screen gives 120 px each.
		num1.setLayoutParams(lytparams1);
		num2.setLayoutParams(lytparams1);
		num3.setLayoutParams(lytparams1);
		num4.setLayoutParams(lytparams1);

		// The hand image is 10% of the screen height wide and 15% tall, offset by 12% and 5% of
		// the width from the left and top. On an 800 px tall, 480 px wide screen, that is 80 x 120
		// px at margins of 57 and 24.
		RelativeLayout.LayoutParams lytparams = new RelativeLayout.LayoutParams(
				(int) (h * 0.1), (int) (h * 0.15));
		lytparams.setMargins((int) (w * 0.12), (int) (w * 0.05), 0, 0);

		handImg.setLayoutParams(lytparams);

		LinearLayout.LayoutParams lytparams4 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (h * 0.15));

		// The top, middle and bottom bands take 15%, 35% and 50% of the height, which adds up to
		// the whole screen, so changing one means rebalancing the others.
		topLyt.setLayoutParams(lytparams4);

		LinearLayout.LayoutParams lytparams2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (h * 0.35));

		middleLyt.setLayoutParams(lytparams2);

		LinearLayout.LayoutParams lytparams3 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (h * 0.5));

		bottomLyt.setLayoutParams(lytparams3);

		// Reseting values
		num1.setImageResource(R.drawable.one_off);
		num2.setImageResource(R.drawable.two_off);
		num3.setImageResource(R.drawable.three_off);
		num4.setImageResource(R.drawable.four_off);
		proxyHandTxt.setText("Move your\nhand over\nproximity\nsensor");

		handImg.setBackgroundResource(R.drawable.hands);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// sensorManager is only assigned in onResume, which always runs before onPause, so it is
		// set here. Unregistering stops readings while the screen is hidden, and a cover begun
		// before is not timed on.
		sensorManager.unregisterListener(this);
		startTime = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched and registered on every resume, pairing with the unregister call in onPause.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the value onOptionsItemSelected matches for Reset.
		menu.add(0, 0, 0, "Reset").setIcon(android.R.drawable.ic_menu_revert);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:

			// Null until the first cover starts a countdown; cancelling it stops a pending
			// onFinish from switching to the second phase after Reset.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}

			// Reseting values
			isStart = false;
			isCount = false;
			isEndMagic = false;
			startTime = 0;
			counter = 0;

			num1.setImageResource(R.drawable.one_off);
			num2.setImageResource(R.drawable.two_off);
			num3.setImageResource(R.drawable.three_off);
			num4.setImageResource(R.drawable.four_off);
			dot3.setImageResource(R.drawable.dot_white);

			dot2.setImageResource(R.drawable.dot_white);

			dot1.setImageResource(R.drawable.dot_white);

			dot4.setImageResource(R.drawable.dot_white);

			// A dash shows that there is no count and no countdown, as before the first cover.
			timeText.setText("-");
			countText.setText("-");

			break;
		}

		// Returns true for every item, marking the selection as handled.
		return true;

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// Once a numeral is revealed, nothing more happens until Reset clears isStart.
		if (!isStart) {

			if (isEndMagic) {

				// A proximity reading of 0 means something covers the sensor. Any other value is
				// treated as uncovered, and counts only after a cover timed since Reset or a pause.
				if (event.values[0] == 0) {

					// Storing start time
					startTime = System.currentTimeMillis();

				} else if (startTime != 0) {

					// Storing stopping time
					stopTime = System.currentTimeMillis();

					// Getting time difference
					if ((stopTime - startTime) > 2000) {
						// Shows the numeral matching the cover count; for example, three covers
						// show the third. Counts of 1 or less fall to the first numeral and counts
						// of 4 or more to the fourth.
						if (counter <= 1) {
							num1.setImageResource(R.drawable.one);
						}

						if (counter == 2) {
							num2.setImageResource(R.drawable.two);
						}

						if (counter == 3) {
							num3.setImageResource(R.drawable.three);
						}

						if (counter >= 4) {
							num4.setImageResource(R.drawable.four);
						}

						// Set only after a hold longer than two seconds; a shorter hold leaves the
						// phase open for another try, and the next cover overwrites startTime.
						isStart = true;
						importantTxt.setVisibility(View.GONE);
					}
				}
			}

			// The first block needs isEndMagic true and this one needs it false, and nothing
			// changes it in between, so one reading is never both timed and counted.
			if (!isEndMagic) {

				if (event.values[0] == 0) {

					counter++;

					// Each read of the vibrate setting is wrapped in connectDB and closeDB, as
					// everywhere else in this file.
					prefManager.connectDB();
					
					//check for vibrate status
					if (prefManager.getBoolean("vibrate")) {
						vibrate.vibrate(200);
					}

					prefManager.closeDB();

					handImg.startAnimation(handAnimation);
					countText.setText("" + counter);

					// Exactly one dot is filled at a time, tracking counter, with counts of 4 and
					// above pinned to the fourth dot.
					if (counter == 1) {
						dot1.setImageResource(R.drawable.dot);
						dot2.setImageResource(R.drawable.dot_white);
						dot3.setImageResource(R.drawable.dot_white);
						dot4.setImageResource(R.drawable.dot_white);
					} else if (counter == 2) {
						dot2.setImageResource(R.drawable.dot);
						dot1.setImageResource(R.drawable.dot_white);
						dot3.setImageResource(R.drawable.dot_white);
						dot4.setImageResource(R.drawable.dot_white);
					} else if (counter == 3) {
						dot3.setImageResource(R.drawable.dot);
						dot2.setImageResource(R.drawable.dot_white);
						dot1.setImageResource(R.drawable.dot_white);
						dot4.setImageResource(R.drawable.dot_white);
					} else if (counter >= 4) {
						dot3.setImageResource(R.drawable.dot_white);

						dot2.setImageResource(R.drawable.dot_white);

						dot1.setImageResource(R.drawable.dot_white);

						dot4.setImageResource(R.drawable.dot);
					} else {
						dot4.setImageResource(R.drawable.dot_white);
						dot3.setImageResource(R.drawable.dot_white);
						dot2.setImageResource(R.drawable.dot_white);
						dot1.setImageResource(R.drawable.dot_white);
					}

					// Only the first cover after a Reset starts the countdown; later covers keep
					// adding to counter while it runs.
					if (!isCount) {

						isCount = true;

						// Four seconds in total, with a tick each second.
						countDownTimer = new CountDownTimer(4000, 1000) {

							@Override
							public void onTick(long millisUntilFinished) {
								// Integer division floors the remaining time, so 2999 ms shows 2;
								// onFinish writes the final 0.
								timeText.setText(""
										+ ((int) (millisUntilFinished / 1000)));
							}

							@Override
							public void onFinish() {
								timeText.setText("0");

								prefManager.connectDB();
								//check for vibrate status
								if (prefManager.getBoolean("vibrate")) {
									// After a leading delay of zero come three 500 ms pulses
									// separated by 100 ms pauses, which is distinct from the
									// single 200 ms buzz given per cover.
									long[] pattern = { 0, 500, 100, 500, 100, 500 };
									// Start without a delay
									vibrate.vibrate(pattern, -1);

								}

								prefManager.closeDB();

								// From here on, covers are timed instead of counted, and
								// importantTxt prompts the user.
								isEndMagic = true;
								importantTxt.setVisibility(View.VISIBLE);
							}
						}.start();

					}
				}
			}
		}
	}

}
