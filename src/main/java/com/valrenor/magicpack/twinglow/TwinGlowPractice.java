/*
 * Runs a rehearsal screen for the same cover-counting trick, with on-screen feedback. Each covered
 * proximity reading plays a hand animation, shows the running count, vibrates if the "vibrate"
 * preference is set, and moves a filled dot to the position of the count. The first cover starts a
 * four-second CountDownTimer whose ticks show the remaining seconds and whose finish lights the
 * number image for the count. Unlike the home screen, pausing only unregisters the sensor, and
 * only the Reset menu item clears the round.
 */
package com.valrenor.magicpack.twinglow;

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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alronix.magic.R;

public class TwinGlowPractice extends Activity implements SensorEventListener {

	// child views
	private RelativeLayout topLyt;
	private TableLayout middleLyt;
	private RelativeLayout bottomLyt;
	private ImageView handImg;
	private ImageView num1, num2, num3, dot1, dot2, dot3;
	private TextView proxyHandTxt, countText, timeText;

	// variables used in functions
	private Animation handAnim;
	/**
	 * Same round flags as the home screen: isStart ends counting when the window finishes, and
	 * isCount limits each round to one timer. Here only Reset clears them.
	 */
	private boolean isStart = false;
	private boolean isCount = false;
	private SensorManager sensorManager;
	private CountDownTimer countDownTimer;
	private int counter = 0;
	private Vibrator vibrate;
	private SharedPreferenceManager prefManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// keep screen on
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// full screen and no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// set content view
		setContentView(R.layout.twinglow_practice);
		// vibrator service and preferences
		vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		prefManager = new SharedPreferenceManager(TwinGlowPractice.this);

		// finding child views
		topLyt = (RelativeLayout) this.findViewById(R.id.topLyt);
		middleLyt = (TableLayout) this.findViewById(R.id.centerLyt);
		bottomLyt = (RelativeLayout) this.findViewById(R.id.bottomLyt);
		proxyHandTxt = (TextView) this.findViewById(R.id.proxyHandTxt);
		proxyHandTxt.setText("Move your\nhand over\nproximity\nsensor");
		handImg = (ImageView) this.findViewById(R.id.hand);

		// setting parameters of views
		Display d = getWindowManager().getDefaultDisplay();
		int h = d.getHeight();
		int w = d.getWidth();

		// The hand image is a tenth of the height wide and 15% of the height tall, with margins
		// taken from the width. On a 480x800 display that is 80x120 with a left margin of 57 and a
		// top margin of 24.
		RelativeLayout.LayoutParams lytparams = new RelativeLayout.LayoutParams(
				(int) (h * 0.1), (int) (h * 0.15));
		lytparams.setMargins((int) (w * 0.12), (int) (w * 0.05), 0, 0);

		handImg.setLayoutParams(lytparams);
		handImg.setBackgroundResource(R.drawable.hands);

		// The three bands take 15%, 35% and 50% of the height, which adds up to the full display;
		// on an 800-pixel display they are 120, 280 and 400.
		LinearLayout.LayoutParams lytparams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (h * 0.15));
		topLyt.setLayoutParams(lytparams1);

		LinearLayout.LayoutParams lytparams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (h * 0.35));
		middleLyt.setLayoutParams(lytparams2);

		LinearLayout.LayoutParams lytparams3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (h * 0.50));
		bottomLyt.setLayoutParams(lytparams3);

		// initialising animation
		handAnim = AnimationUtils.loadAnimation(this, R.anim.translate);

		// Passes the measured display size so the number images can be sized to a third of the
		// width.
		initFunction(w, h);
	}

	private void initFunction(int w, int h) {
		num1 = (ImageView) this.findViewById(R.id.text1);
		num2 = (ImageView) this.findViewById(R.id.text2);
		num3 = (ImageView) this.findViewById(R.id.text3);
		dot1 = (ImageView) this.findViewById(R.id.dot1);
		dot2 = (ImageView) this.findViewById(R.id.dot2);
		dot3 = (ImageView) this.findViewById(R.id.dot3);
		timeText = (TextView) this.findViewById(R.id.timer);
		countText = (TextView) this.findViewById(R.id.count);

		// setting size of number images
		LinearLayout.LayoutParams lytparams1 = new LinearLayout.LayoutParams(
				w / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		num1.setLayoutParams(lytparams1);
		num2.setLayoutParams(lytparams1);
		num3.setLayoutParams(lytparams1);

		// numbers start switched off
		num1.setImageResource(R.drawable.one_off);
		num2.setImageResource(R.drawable.two_off);
		num3.setImageResource(R.drawable.three_off);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the sensor registration is toggled. The counter, the flags and any running timer
		// are left as they are, so a round's state outlasts a pause.
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches the sensor service again and registers the proximity sensor on every resume,
		// matching the unregister in onPause.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "Reset").setIcon(android.R.drawable.ic_menu_revert);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Reset undoes everything the round changed: numbers off, all dots white, and both texts
		// back to "-".
		case 0:
			if (countDownTimer != null)
				countDownTimer.cancel();
			isStart = false;
			isCount = false;
			counter = 0;
			num1.setImageResource(R.drawable.one_off);
			num2.setImageResource(R.drawable.two_off);
			num3.setImageResource(R.drawable.three_off);
			dot3.setImageResource(R.drawable.dot_white);
			dot2.setImageResource(R.drawable.dot_white);
			dot1.setImageResource(R.drawable.dot_white);
			timeText.setText("-");
			countText.setText("-");
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Same cover rule as the home screen: only an exact 0.0 reading counts, and nothing counts
		// after the window ends.
		if (!isStart && event.values[0] == 0.0) {
			counter++;
			prefManager.connectDB();
			if (prefManager.getBoolean("vibrate"))
				vibrate.vibrate(200);
			prefManager.closeDB();
			handImg.startAnimation(handAnim);
			countText.setText(counter + "");
			// Exactly one dot is filled, at the position of the count, capped at the third; four
			// covers, for example, still fill only the third dot.
			if (counter == 1) {
				dot1.setImageResource(R.drawable.dot);
				dot2.setImageResource(R.drawable.dot_white);
				dot3.setImageResource(R.drawable.dot_white);
			} else if (counter == 2) {
				dot2.setImageResource(R.drawable.dot);
				dot1.setImageResource(R.drawable.dot_white);
				dot3.setImageResource(R.drawable.dot_white);
			} else if (counter >= 3) {
				dot3.setImageResource(R.drawable.dot);
				dot2.setImageResource(R.drawable.dot_white);
				dot1.setImageResource(R.drawable.dot_white);
			} else {
				dot3.setImageResource(R.drawable.dot_white);
				dot2.setImageResource(R.drawable.dot_white);
				dot1.setImageResource(R.drawable.dot_white);
			}
			if (!isCount) {
				isCount = true;
				countDownTimer = new CountDownTimer(4000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						// The cast applies to millisUntilFinished before the division, and integer
						// division truncates, so 2950 ms shows 2.
						timeText.setText((int) millisUntilFinished / 1000 + "");
					}

					@Override
					public void onFinish() {
						// Ticks never report zero, so the final value is set here. Covers are then
						// ignored until Reset.
						timeText.setText("0");
						isStart = true;
						// Same mapping as the home screen: one cover lights the first number, two
						// the second, and three or more the third.
						if (counter <= 1)
							num1.setImageResource(R.drawable.one);
						if (counter == 2)
							num2.setImageResource(R.drawable.two);
						if (counter >= 3)
							num3.setImageResource(R.drawable.three);

					}

				}.start();
			}
		}
	}

}
