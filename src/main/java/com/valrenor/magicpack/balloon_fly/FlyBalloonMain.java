/*
 * Runs the balloon trick screen. Covering the proximity sensor picks one of four balloons by
 * count, and a sound that then stays loud makes that balloon fly away. onSensorChanged counts the
 * covers and arms playFlag on the first one. mPollTask samples the SoundMeter every 300 ms and
 * feeds updateDisplay, which converts amplitude to decibels, tracks the loudest level and times
 * how long the sound stays near it. When the stored duration is reached, AnimationEx hides the
 * chosen balloon. The Reset item brings it back, and AnimationVisible clears counter three seconds
 * later so a new round can begin.
 */
package com.valrenor.magicpack.balloon_fly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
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

import com.alronix.magic.Fly;
import com.alronix.magic.MagicDemoVideo;
import com.alronix.magic.R;

public class FlyBalloonMain extends Activity implements SensorEventListener {
	private ImageView balloon1, balloon2, balloon3, balloon4;

	private SoundMeter mSoundMeter;
	private Animation upAnimation, upDownAnimation, downAnimation;
	/**
	 * Number of proximity covers in the current round: 1 or less selects balloon1, 2 and 3 select
	 * the middle balloons, and 4 or more selects balloon4. Only the AnimationVisible timer sets it
	 * back to 0.
	 */
	private int counter = 0;
	/**
	 * True while a loud stretch is being timed; startTime holds the moment of its first loud
	 * sample.
	 */
	private boolean flag = false;
	/**
	 * Set when a balloon flies and cleared by Reset, so Reset acts once per flight; it starts out
	 * true.
	 */
	private boolean isBalloonStart = true;

	private Handler mHandler = new Handler();

	/**
	 * Loudest level seen so far in decibels, starting at 80 and never lowered on this screen; the
	 * blow threshold is measured down from it.
	 */
	private int maxSound = 80;
	private SensorManager sensorManager;
	/**
	 * Arms sound timing. The first cover of a round sets it and a flying balloon clears it, so
	 * later covers leave counter alone until counter is back at 0.
	 */
	private boolean playFlag = false;
	private int sensitivityVal = 0;
	private long startTime = 0, stopTime = 0;
	private SharedPreferences sharedPrefs;
	private SharedPreferenceManager prefManager;
	private Vibrator vibrate;
	/**
	 * Drawables picked by the stored indices image0 to image3 in onResume, so those indices must
	 * lie between 0 and 7.
	 */
	private int[] images = { R.drawable.balloon1, R.drawable.balloon2,
			R.drawable.balloon3, R.drawable.balloon4, R.drawable.balloon5,
			R.drawable.balloon6, R.drawable.balloon7, R.drawable.balloon8, };

	private Runnable mPollTask = new Runnable() {
		@Override
		public void run() {

			double amp = mSoundMeter.getAmplitude();
			double ema = mSoundMeter.getAmplitudeEMA();

			updateDisplay(String.valueOf(amp), ema, amp);

			// Reposting itself keeps sampling about every 300 ms until stop removes the callback.
			mHandler.postDelayed(mPollTask, 300);

		}
	};

	/**
	 * stop sets the meter to null, so after a pause a new SoundMeter is created here; otherwise
	 * the one from onCreate is reused.
	 */
	private void start() {
		if (mSoundMeter != null) {
			mSoundMeter.start();
		} else {
			mSoundMeter = new SoundMeter();
			mSoundMeter.start();
		}

		mHandler.postDelayed(mPollTask, 300);

	}

	private void stop() {
		mHandler.removeCallbacks(mPollTask);
		if (mSoundMeter != null) {
			mSoundMeter.stop();
			mSoundMeter = null;
		}

		// An amplitude of 1.0 gives 20*log10(1) = 0 dB, far below maxSound, so the maximum is left
		// unchanged.
		updateDisplay("stopped...", 0.0, 1.0);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keep screen awake while app is running

		setContentView(R.layout.fly_main);

		
		mSoundMeter = new SoundMeter();
		prefManager = new SharedPreferenceManager(this);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		balloon1 = (ImageView) findViewById(R.id.ballon1);
		balloon2 = (ImageView) findViewById(R.id.ballon2);
		balloon3 = (ImageView) findViewById(R.id.ballon3);
		balloon4 = (ImageView) findViewById(R.id.ballon4);

		Display d = getWindowManager().getDefaultDisplay();
		int h = d.getHeight();
		int w = d.getWidth();

		// Each balloon gets a quarter of the width and three quarters of the height; a 720 x 1280
		// display gives 180 x 960.
		int img_width = w / 4;
		int img_height = (int) (h * 0.75);

		// One params object is shared by all four views.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(img_width, img_height);

		balloon1.setLayoutParams(params);
		balloon2.setLayoutParams(params);
		balloon3.setLayoutParams(params);
		balloon4.setLayoutParams(params);

		// Get the animations for the balloons

		upDownAnimation = AnimationUtils.loadAnimation(this,
				R.anim.translate_up_down);
		upAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_fly);
		downAnimation = AnimationUtils
				.loadAnimation(this, R.anim.translate_visible);

		// The same upDownAnimation instance drives all four balloons, so they move in step.
		balloon1.startAnimation(upDownAnimation);
		balloon2.startAnimation(upDownAnimation);
		balloon3.startAnimation(upDownAnimation);
		balloon4.startAnimation(upDownAnimation);

	}

	// Lets the balloon chosen by the proximity count fly away and hides it.
	private void AnimationEx() {
		if (isBalloonStart) {
			// Clearing playFlag ends timing for this round.
			playFlag = false;
			// A count of 0 also selects balloon1, and any count above 4 selects balloon4.
			if (counter <= 1) {
				balloon1.startAnimation(upAnimation);
				balloon1.setVisibility(View.INVISIBLE);
			}
			if (counter == 2) {
				balloon2.startAnimation(upAnimation);
				balloon2.setVisibility(View.INVISIBLE);
			}
			if (counter == 3) {
				balloon3.startAnimation(upAnimation);
				balloon3.setVisibility(View.INVISIBLE);
			}
			if (counter >= 4) {
				balloon4.startAnimation(upAnimation);
				balloon4.setVisibility(View.INVISIBLE);
			}

		}
	}

	private void AnimationVisible() {
		// After three seconds, restarts the up-down motion on the balloon that counter picks, then
		// sets counter to 0 so the next cover starts a new round.
		new CountDownTimer(3000, 1000) {
			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				if (counter <= 1) {
					balloon1.startAnimation(upDownAnimation);
				} else if (counter == 2) {
					balloon2.startAnimation(upDownAnimation);
				} else if (counter == 3) {
					balloon3.startAnimation(upDownAnimation);
				}
				if (counter >= 4) {
					balloon4.startAnimation(upDownAnimation);
				}
				counter = 0;
			}
		}.start();

	}

	/**
	 * Keeps the larger of the current maximum and the new sample: with maxSound 80, a sound of 86
	 * gives 86 and a sound of 75 leaves 80.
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
	 * Reads the stored time index on every call and maps 0 to 5 onto 500 to 1000 ms in 100 ms
	 * steps. Index 2 gives 700 ms, and any other value gives 1000 ms.
	 */
	private int getTime() {
		prefManager.connectDB();
		int time = prefManager.getInt("time");
		prefManager.closeDB();
		int offTime = 0;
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

	private void updateDisplay(String status, double signalEMA, double amp) {
		int val = 0;
		// Converts amplitude to decibels: 10000 gives 20*4 = 80 dB. An amplitude of 0 gives
		// negative infinity, which the int cast turns into Integer.MIN_VALUE, so it counts as
		// quiet.
		val = (int) (20 * Math.log10(amp));
		calculateMaxSound(val);

		if (playFlag) {

			prefManager.connectDB();
			int sensitivity = prefManager.getInt("sense");
			prefManager.closeDB();
			// Sets the offset below the loudest level: sense 0 uses 5 dB, 1 uses 0 and 2 uses 10.
			// With maxSound 86 and sense 2, a sample of 76 or more counts as loud. Any other
			// stored value keeps the previous sensitivityVal.
			if (sensitivity == 0) {
				sensitivityVal = maxSound - 5;
				System.out.println("===================  Medium");
			} else if (sensitivity == 1) {
				sensitivityVal = maxSound;
				System.out.println("===================  low");
			} else if (sensitivity == 2) {
				sensitivityVal = maxSound - 10;
				System.out.println("===================  high");

			}

			System.out.println("sensival" + sensitivity + " Val" + val);
			// The first loud sample in a row stamps startTime and later ones compare the elapsed
			// time. At 300 ms polling, a 700 ms setting is met on about the fourth loud sample (0,
			// 300, 600, 900 ms).
			if (val >= sensitivityVal) {
				if (!flag) {

					startTime = System.currentTimeMillis();
					flag = true;
					System.out.println("startTime" + startTime);
				} else {

					stopTime = System.currentTimeMillis();
					System.out.println("stopTime" + stopTime);
					System.out.println("diff" + (stopTime - startTime));
					if ((stopTime - startTime) >= getTime()) {
						System.out.println("diff" + (stopTime - startTime));					
						isBalloonStart = true;
						AnimationEx();
						// Clearing flag makes any later loud stretch be timed from scratch.
						flag = false;
					}
				}

			} else {
				// A single quiet sample restarts the timing.
				flag = false;
				System.out.println("flag false");
			}
		}

	}

	/**
	 * Item ids 1 to 5 are the cases handled in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, 1, 1, "Reset").setIcon(android.R.drawable.ic_menu_revert);
		menu.add(0, 2, 2, "Demo").setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(0, 3, 3, "Instructions").setIcon(
				android.R.drawable.ic_menu_help);
		menu.add(0, 4, 4, "Practice").setIcon(
				android.R.drawable.ic_menu_gallery);
		menu.add(0, 5, 5, "Settings").setIcon(
				android.R.drawable.ic_menu_manage);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case 1:
			// Runs only after a balloon has flown. Clearing isBalloonStart blocks a second Reset
			// until updateDisplay sets it again. With counter 0, no balloon is made visible here.
			if (isBalloonStart) {
				// The timer starts first but fires three seconds later, so the checks below still
				// see the current counter.
				AnimationVisible();
				if (counter == 1) {
					balloon1.setVisibility(View.VISIBLE);
					balloon1.startAnimation(downAnimation);
				}
				if (counter == 2) {
					balloon2.setVisibility(View.VISIBLE);

					balloon2.startAnimation(downAnimation);
				}
				if (counter == 3) {
					balloon3.setVisibility(View.VISIBLE);
					balloon3.startAnimation(downAnimation);
				}
				if (counter >= 4) {
					balloon4.setVisibility(View.VISIBLE);
					balloon4.startAnimation(downAnimation);
				}
				isBalloonStart = false;
			}

			break;
			
			
			case 2:
			
			{
				Intent demo_video =new Intent(FlyBalloonMain.this, MagicDemoVideo.class);
				startActivity(demo_video);
				
			}
			
			break;
			
		// help
		case 3: {

			Intent helpintent = new Intent(this, Fly.class);
			startActivity(helpintent);
			break;
		}
		// practice
		case 4: {
			Intent intent = new Intent(this, FlyBalloonPractice.class);
			startActivity(intent);
			break;
		}
		case 5: {
			Intent i = new Intent(this, FlyBalloonSettingActivity.class);
			startActivity(i);
			break;
		}
		}
		return true;
	}

	@Override
	protected void onPause() {
		// Stops proximity events and the poll loop while the screen is hidden; stop also drops the
		// meter.
		sensorManager.unregisterListener(this);
		stop();

		super.onPause();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The listener is registered again on each resume because onPause unregisters it; events
		// arrive at game rate.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_GAME);

		start();

		prefManager.connectDB();
		int img0 = prefManager.getInt("image0");
		int img1 = prefManager.getInt("image1");
		int img2 = prefManager.getInt("image2");
		int img3 = prefManager.getInt("image3");
		// All four indices reading 0 is taken as no saved choice and replaced with 0 to 3, so the
		// four balloons differ.
		if (img0 == 0 && img1 == 0 && img2 == 0 && img3 == 0) {
			prefManager.setInt("image0", 0);
			prefManager.setInt("image1", 1);
			prefManager.setInt("image2", 2);
			prefManager.setInt("image3", 3);

		}

		prefManager.closeDB();
		prefManager.connectDB();

		// The indices are read after the seeding above, so a fresh store shows balloons 1 to 4.
		balloon1.setImageResource(images[prefManager.getInt("image0")]);
		balloon2.setImageResource(images[prefManager.getInt("image1")]);
		balloon3.setImageResource(images[prefManager.getInt("image2")]);
		balloon4.setImageResource(images[prefManager.getInt("image3")]);

		prefManager.closeDB();

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A reading of 0 is taken as the sensor being covered; any other distance is ignored.
		if (event.values[0] == 0.000) {

			// Only a cover at counter 0 arms a round and clears flag for fresh timing.
			if (counter == 0) {
				flag = false;
				playFlag = true;

			}
			if (playFlag) {
				counter++;
				
				if (sharedPrefs.getBoolean("vibrate", false)) {
					vibrate.vibrate(300);
				}
			}
		}
	}

}
