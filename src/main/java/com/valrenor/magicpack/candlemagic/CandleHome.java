/*
 * Lights three candles on a tap and puts one out when the microphone hears a sustained loud sound,
 * like blowing. A handler polls the sound meter every 300 ms and feeds each reading to
 * updateDisplay. That method converts the reading to a level, tracks the loudest level seen and
 * times how long the level stays above a threshold derived from the stored sensitivity. Blowing is
 * armed only by the proximity sensor: the first cover after lighting sets playFlag, and the number
 * of covers picks which candle goes out. onResume starts the sensor and the meter and applies the
 * stored orientation and colors; onPause stops both.
 */
package com.valrenor.magicpack.candlemagic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.alronix.magic.Candle;
import com.alronix.magic.MagicDemoVideo;
import com.alronix.magic.R;

public class CandleHome extends Activity implements OnGestureListener,
		SensorEventListener {

	private GestureDetector gestureDetector;
	private Vibrator vibrate;
	private LinearLayout lyt1, lyt2, lyt3;

	private AnimationDrawable anim1, anim2, anim3;
	private ImageView candle1, candle2, candle3;
	private ImageView flame1, flame2, flame3;
	private SharedPreferenceManager prefManager;
	/**
	 * startTime and stopTime bracket one loud stretch; flag is true while that stretch is being
	 * timed.
	 */
	private long startTime = 0;
	private long stopTime = 0;
	/**
	 * Number of proximity covers since the candles were last lit; shutdownCandle uses it to pick
	 * the candle.
	 */
	private int counter = 0;
	private int sensitivityVal = 0;
	/**
	 * Loudest level seen so far, starting at 80. It only ever rises, so thresholds drift up after
	 * loud sounds.
	 */
	private int maxSound = 80;
	private boolean flag = false;
	/**
	 * True while a blow may put out a candle. It is set on the first cover after lighting and
	 * cleared once a candle goes out.
	 */
	private boolean playFlag = false;
	private boolean isCandleStart = false;
	
	/**
	 * Remembers that the candles were lit so onResume can relight them after a pause.
	 */
	private boolean candleGlow=false;

	private SensorManager sensorManager;
	private SoundMeter mSoundMeter;
	private Handler mHandler = new Handler();

	/*
	 * The following functions control the polling of the recorder, updating
	 * the display, and starting/stopping sensors
	 */

	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSoundMeter.getAmplitude();
			double ema = mSoundMeter.getAmplitudeEMA();
			updateDisplay(String.valueOf(amp), ema, amp);
			mHandler.postDelayed(mPollTask, 300);
		}
	};// 300 value is the time delay to check mic value, after each 300 mili

	// seconds mic value will be checked

	private void start() {

		// A failed start is retried once with a fresh meter; an exception from that second start
		// is not caught.
		if (mSoundMeter != null) {
			try {
				mSoundMeter.start();
			} catch (Exception e) {
				mSoundMeter = new SoundMeter();
				mSoundMeter.start();
			}
		} else {

			mSoundMeter = new SoundMeter();
			mSoundMeter.start();
		}

		// Schedules the first poll; mPollTask then reschedules itself until stop removes it.
		mHandler.postDelayed(mPollTask, 300);
	}

	private void stop() {
		mHandler.removeCallbacks(mPollTask);
		if (mSoundMeter != null) {
			mSoundMeter.stop();
			// Dropping the meter makes the next start build a new one.
			mSoundMeter = null;
		}
		// An amplitude of 1.0 gives level 0, below any threshold. A loud stretch being timed is
		// therefore ended and measured as if the sound had stopped.
		updateDisplay("stopped...", 0.0, 1.0);
	}

	protected void onPause() {
		// Unregisters before stopping so no sensor event arrives while polling is off.
		sensorManager.unregisterListener(this);
		stop();
		super.onPause();
	}

	protected void onResume() {

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_GAME);
		start();
		
		
		prefManager.connectDB();
		// Orientation 0 is portrait and 1 is landscape; other values leave the requested
		// orientation unchanged.
		int oriType = prefManager.getInt("orientation");
		if (oriType == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (oriType == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Flame values 0 to 4 pick the candle body color; turnOnCandle uses the same values for
		// the flame.
		int flameColor = prefManager.getInt("flame");
		if (flameColor == 0) {
			candle1.setBackgroundResource(R.drawable.candle_yellow);
			candle2.setBackgroundResource(R.drawable.candle_yellow);
			candle3.setBackgroundResource(R.drawable.candle_yellow);
		} else if (flameColor == 1) {
			candle1.setBackgroundResource(R.drawable.candle_blue);
			candle2.setBackgroundResource(R.drawable.candle_blue);
			candle3.setBackgroundResource(R.drawable.candle_blue);
		} else if (flameColor == 2) {
			candle1.setBackgroundResource(R.drawable.candle_green);
			candle2.setBackgroundResource(R.drawable.candle_green);
			candle3.setBackgroundResource(R.drawable.candle_green);
		} else if (flameColor == 3) {
			candle1.setBackgroundResource(R.drawable.candle_purple);
			candle2.setBackgroundResource(R.drawable.candle_purple);
			candle3.setBackgroundResource(R.drawable.candle_purple);
		} else if (flameColor == 4) {
			candle1.setBackgroundResource(R.drawable.candle_red);
			candle2.setBackgroundResource(R.drawable.candle_red);
			candle3.setBackgroundResource(R.drawable.candle_red);
		}
		prefManager.closeDB();
		
		// Relights after a pause only if the candles were lit before. turnOnCandle resets counter,
		// so covers must be repeated.
		if (candleGlow) {
			turnOnCandle();
		}

		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.candle_main);

		mSoundMeter = new SoundMeter();
		prefManager = new SharedPreferenceManager(this);

		vibrate = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		lyt1 = (LinearLayout) findViewById(R.id.lyt1);
		lyt2 = (LinearLayout) findViewById(R.id.lyt2);
		lyt3 = (LinearLayout) findViewById(R.id.lyt3);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();

		// Each of the three columns gets a third of the screen width; for example, 1080 px gives
		// 360 px per candle.
		TableRow.LayoutParams lytparams = new TableRow.LayoutParams(
				width / 3, TableRow.LayoutParams.FILL_PARENT);
		lyt1.setLayoutParams(lytparams);
		lyt2.setLayoutParams(lytparams);
		lyt3.setLayoutParams(lytparams);

		gestureDetector = new GestureDetector(this, this);

		flame1 = (ImageView) findViewById(R.id.flame1);
		flame2 = (ImageView) findViewById(R.id.flame2);
		flame3 = (ImageView) findViewById(R.id.flame3);

		candle1 = (ImageView) findViewById(R.id.candle1);
		candle2 = (ImageView) findViewById(R.id.candle2);
		candle3 = (ImageView) findViewById(R.id.candle3);

		prefManager.connectDB();
		// On first run, marks defaults as written and enables vibration, so later runs keep the
		// user's choice.
		if (!prefManager.getBoolean("default")) {
			prefManager.setBoolean("default", true);
			prefManager.setBoolean("vibrate", true);
		}
		prefManager.closeDB();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		menu.add(0, 1, 1, "Demo").setIcon(
				android.R.drawable.ic_menu_info_details);

		menu.add(0, 2, 2, "Instructions").setIcon(
				android.R.drawable.ic_menu_help);// second parameter is the id
		// of menu, it will be passed when
		// using onOptionsItemSelected
		menu.add(0, 3, 3, "Practice").setIcon(
				android.R.drawable.ic_menu_gallery);
		menu.add(0, 4, 4, "Settings").setIcon(
				android.R.drawable.ic_menu_preferences);
		return true;

	}

	/**
	 * Invoked when the user selects an item from the Menu. item The menu item
	 * that was selected.
	 * 
	 * @return boolean Return false to allow normal menu processing to proceed,
	 *         true to consume it here.
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		// Item ids match those assigned in onCreateOptionsMenu. Any item, including an unknown id,
		// is reported as handled.
		switch (item.getItemId()) {
		case 1:
			Intent demo_video = new Intent(this, MagicDemoVideo.class);
			startActivity(demo_video);
			break;
		case 2:
			intent = new Intent(this, Candle.class);
			startActivity(intent);
			break;

		case 3:
			intent = new Intent(this, CandlePractice.class);
			startActivity(intent);
			break;

		case 4:
			intent = new Intent(this, CandleSettings.class);
			startActivity((intent));
			break;

		}
		return true;
	}

	/**
	 * this method reads time value from sharedPreferences
	 * 
	 * @return time value is in mili seconds
	 */
	private int getTime() {
		int offTime;
		prefManager.connectDB();
		int time = prefManager.getInt("time");
		prefManager.closeDB();
		// Levels 0 to 5 map to 500 to 1000 ms in steps of 100, and any other level also gives 1000
		// ms. At level 2, for example, a blow must last at least 700 ms.
		if (time == 0) {
			offTime = 500;
		} else if (time == 1) {
			offTime = 600;
		} else if (time == 2) {
			offTime = 700;
		} else if (time == 3) {
			offTime = 800;
		} else if (time == 4) {
			offTime = 900;
		} else if (time == 5) {
			offTime = 1000;
		} else {
			offTime = 1000;
		}
		return offTime;
	}

	/**
	 * called on each poll of the sound meter, here comparison betwen
	 * sensitivity and Mic value performed for calculating when the flame will
	 * extenguished
	 * 
	 * @param status
	 * @param signalEMA
	 * @param amp
	 */
	private void updateDisplay(String status, double signalEMA, double amp) {

		// Converts amplitude to a decibel-like level: 10000 gives 20 × 4 = 80. An amplitude of 0
		// makes log10 negative infinity, which casts to Integer.MIN_VALUE and stays below every
		// threshold.
		int val = (int) (20 * Math.log10(amp));

		// Runs before the threshold is computed, so a new loudest reading raises the threshold it
		// is compared with.
		calculateMaxSound(val);
		if (playFlag) {
			prefManager.connectDB();
			int sensitivity = prefManager.getInt("sense");
			prefManager.closeDB();

			// The threshold is 5, 0 or 10 below the loudest level for settings 0, 1 and 2. With
			// maxSound 80 and setting 2, any level of 70 or more counts as loud. Other settings
			// keep the previous threshold.
			if (sensitivity == 0) {
				sensitivityVal = maxSound - 5;
				System.out.println("===================  Medium");
			} else if (sensitivity == 1) {
				sensitivityVal = maxSound;
				System.out.println("===================  Low");
			} else if (sensitivity == 2) {
				sensitivityVal = maxSound - 10;
				System.out.println("===================  High");
			}

			if (val >= sensitivityVal) {

				// Starts the timer only on the first loud reading, so a run of loud polls is timed
				// from its start.
				if (!flag) {
					startTime = System.currentTimeMillis();
					flag = true;
				}
			} else {

				if (flag) {
					stopTime = System.currentTimeMillis();
					long time = stopTime - startTime;

					// The stretch is measured when the level drops. For example, loud from t=0 to
					// a quiet poll at t=900 is 900 ms, which puts out a candle for time settings 0
					// to 4. A shorter stretch just resets flag.
					if (time >= getTime()) {
						shutdownCandle();
					} else {
						flag = false;
					}
				}
			}

		}

	}

	/**
	 * keeps track of the loudest sound level measured so far
	 * 
	 * @param sound
	 */
	private void calculateMaxSound(int sound) {

		int tempSound = maxSound;
		if (tempSound >= sound) {
			maxSound = tempSound;
		} else {
			maxSound = sound;
		}
	}

	/**
	 * turns off the candle chosen by the proximity sensor counter
	 */
	private void shutdownCandle() {

		// Does nothing unless the candles were lit by turnOnCandle.
		if (isCandleStart) {

			// Clearing playFlag stops further blow checks until a cover arrives with counter at 0,
			// which happens only after relighting.
			playFlag = false;
			// One cover (or none) puts out the first candle, two the second, and three or more the
			// third.
			if (counter <= 1) {
				flame1.setBackgroundResource(R.drawable.smoke);
				anim1 = (AnimationDrawable) flame1.getBackground();
				anim1.start();
			}
			if (counter == 2) {
				flame2.setBackgroundResource(R.drawable.smoke);
				anim2 = (AnimationDrawable) flame2.getBackground();
				anim2.start();
			}
			if (counter >= 3) {
				flame3.setBackgroundResource(R.drawable.smoke);
				anim3 = (AnimationDrawable) flame3.getBackground();
				anim3.start();
			}

		}
	}

	/**
	 * turns on candle with screen touch
	 */
	private void turnOnCandle() {
		counter = 0;
		// A loud stretch begun before lighting is not timed on.
		flag = false;
		isCandleStart = true;
		candleGlow=true;
		
		prefManager.connectDB();
		int flameColor = prefManager.getInt("flame");
		prefManager.closeDB();
		if (flameColor == 0) {
			flame1.setBackgroundResource(R.drawable.yellow_candle_fire);
			flame2.setBackgroundResource(R.drawable.yellow_candle_fire);
			flame3.setBackgroundResource(R.drawable.yellow_candle_fire);
		} else if (flameColor == 1) {
			flame1.setBackgroundResource(R.drawable.blue_candle_fire);
			flame2.setBackgroundResource(R.drawable.blue_candle_fire);
			flame3.setBackgroundResource(R.drawable.blue_candle_fire);
		} else if (flameColor == 2) {
			flame1.setBackgroundResource(R.drawable.green_candle_fire);
			flame2.setBackgroundResource(R.drawable.green_candle_fire);
			flame3.setBackgroundResource(R.drawable.green_candle_fire);
		} else if (flameColor == 3) {
			flame1.setBackgroundResource(R.drawable.purple_candle_fire);
			flame2.setBackgroundResource(R.drawable.purple_candle_fire);
			flame3.setBackgroundResource(R.drawable.purple_candle_fire);
		} else if (flameColor == 4) {
			flame1.setBackgroundResource(R.drawable.red_candle_fire);
			flame2.setBackgroundResource(R.drawable.red_candle_fire);
			flame3.setBackgroundResource(R.drawable.red_candle_fire);
		}

		// Each flame background is cast to AnimationDrawable and started so the flame animates.
		anim1 = (AnimationDrawable) flame1.getBackground();
		anim1.start();
		anim2 = (AnimationDrawable) flame2.getBackground();
		anim2.start();
		anim3 = (AnimationDrawable) flame3.getBackground();
		anim3.start();

	}

	public boolean onTouchEvent(MotionEvent event) {
		// Feeds every touch to the gesture detector, which calls onSingleTapUp on a tap.
		this.gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/* ************************************************************************ */
	/* methods for GestureListener */
	/* ************************************************************************ */

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		// A single tap lights or relights all three candles and resets the cover count.
		turnOnCandle();
		return false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * this function will be called when proximity sensor change its values
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		float distance = event.values[0];
		// A distance of 0 means the sensor is covered; other readings are ignored.
		if (distance == 0) {
			// Only the first cover after lighting resets the timer and arms blowing; later covers
			// just move counter on to a later candle.
			if (counter == 0) {
				flag = false;
				playFlag = true;
			}
			counter++;
			prefManager.connectDB();
			if (prefManager.getBoolean("vibrate")) {
				// Vibrates for 200 ms on each cover when enabled, as feedback for the count.
				vibrate.vibrate(200);
			}
			prefManager.closeDB();
		}

	}

}
