/*
 * Runs a practice screen for the balloon trick that shows the user's covers and blows without
 * flying any balloon. Each proximity cover in onSensorChanged raises counter and lights the
 * matching dot. The first cover arms sound timing and starts the blower animation. mPollTask
 * samples the SoundMeter every 300 ms into updateDisplay. While the sound is loud, updateDisplay
 * shows how long the loud stretch has run. When the sound falls quiet after lasting at least the
 * stored time, it shows the final length, lights the number image for the count and stops the
 * blower. The time and sensitivity settings are read once when the screen is created, and the
 * Refresh item clears this state for another try.
 */
package com.valrenor.magicpack.balloon_fly;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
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

public class FlyBalloonPractice extends Activity implements SensorEventListener {
	private RelativeLayout  bottomLyt;
	private TableLayout middleLyt;
	private LinearLayout blowerLyt;
	private RelativeLayout topLyt;

	private TextView timeText, countText, proxyHandTxt,defaultTime,sensitivity;
	private ImageView num1, num2, num3, blower, handImg,dot1,dot2,dot3;
	private SensorManager sensorManager;
	private SharedPreferenceManager prefManager;
	/**
	 * Stored time index, not milliseconds; getTime turns it into the required length.
	 */
	private int requiredTime;

	private Animation handAnim;

	private AnimationDrawable anim1;
	private Vibrator vibrate;

	private SoundMeter mSoundMeter;
	private Handler mHandler = new Handler();

	private CountDownTimer countDownTimer;
	private SharedPreferences sharedPrefs;

	/**
	 * isCount keeps later covers from restarting the blower until Refresh clears it.
	 */
	private boolean isStart = false, isCount = false;

	/**
	 * sensi is the stored sensitivity index, read once in initFunction.
	 */
	private int maxSound = 80, counter = 0, sensi;
	private long startTime = 0, stopTime = 0;
	private boolean flag = false, playFlag = false;
	Runnable mPollTask = new Runnable() {
		@Override
		public void run() {

			double amp = mSoundMeter.getAmplitude();
			double ema = mSoundMeter.getAmplitudeEMA();

			updateDisplay(String.valueOf(amp), ema, amp);
			
			
			mHandler.postDelayed(mPollTask, 300);

		}
	};

	/**
	 * Reuses the meter made in onCreate; stop does not discard it, so every resume starts the same
	 * instance.
	 */
	private void start() {

		mSoundMeter.start();

		mHandler.postDelayed(mPollTask, 300);

	}

	private void stop() {
		mHandler.removeCallbacks(mPollTask);
		if (mSoundMeter != null) {
			mSoundMeter.stop();
		}

		// An amplitude of 1.0 gives 0 dB. If a loud stretch was being timed, this counts as the
		// stretch ending, so a long enough stretch is scored when the screen pauses.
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

		setContentView(R.layout.fly_practice);

		mSoundMeter = new SoundMeter();
		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(FlyBalloonPractice.this);

		topLyt = (RelativeLayout) findViewById(R.id.topLyt);
		middleLyt = (TableLayout) findViewById(R.id.centerLyt);
		bottomLyt = (RelativeLayout) findViewById(R.id.bottomLyt);
		blowerLyt = (LinearLayout) findViewById(R.id.blowLyt);

		proxyHandTxt = (TextView) findViewById(R.id.proxyHandTxt);

		proxyHandTxt.setText("Move your\nhand over\nproximity\nsensor");

		blower = (ImageView) findViewById(R.id.blower);

		handImg = (ImageView) findViewById(R.id.hand);

		Display d = getWindowManager().getDefaultDisplay();
		int h = d.getHeight();
		int w = d.getWidth();

		// The hand image is sized from the height (10% wide, 15% tall) and offset by 12% and 5% of
		// the width. With h 1280 and w 720 that is 128 x 192, placed at 86, 36.
		RelativeLayout.LayoutParams lytparams = new RelativeLayout.LayoutParams(
				(int) ((h * 0.1)), (int) ((h * 0.15)));

		lytparams.setMargins((int) (w * 0.12), (int) (w * 0.05), 0, 0);

		handImg.setLayoutParams(lytparams);

		handImg.setBackgroundResource(R.drawable.hand);

		// The four stacked sections take 15, 27, 40 and 18 percent of the display height, adding
		// up to all of it; h 1000 gives 150, 270, 400 and 180.
		LinearLayout.LayoutParams lytparams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) ((h * 0.15)));
		topLyt.setLayoutParams(lytparams1);

		LinearLayout.LayoutParams lytparams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) ((h * 0.27)));
		middleLyt.setLayoutParams(lytparams2);
		
		LinearLayout.LayoutParams lytparams3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) ((h * 0.40)));
		bottomLyt.setLayoutParams(lytparams3);
		
		LinearLayout.LayoutParams lytparams4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) ((h * 0.18)));
		blowerLyt.setLayoutParams(lytparams4);

		handAnim = AnimationUtils.loadAnimation(this, R.anim.translate);

		// Receives the display size measured above, which sizes the number images.
		initFunction(w, h);
		
		
	}

	private void initFunction(int w, int h) {
		num1 = (ImageView) findViewById(R.id.text1);
		num2 = (ImageView) findViewById(R.id.text2);
		num3 = (ImageView) findViewById(R.id.text3);
		
		dot1 = (ImageView) findViewById(R.id.dot1);
		dot2 = (ImageView) findViewById(R.id.dot2);
		dot3 = (ImageView) findViewById(R.id.dot3);
		
		timeText = (TextView) findViewById(R.id.timer);
		countText = (TextView) findViewById(R.id.count);

		vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Each number image gets a third of the width.
		LinearLayout.LayoutParams lytparams1 = new LinearLayout.LayoutParams(
				w/3, LinearLayout.LayoutParams.WRAP_CONTENT );

		num1.setLayoutParams(lytparams1);
		num2.setLayoutParams(lytparams1);
		num3.setLayoutParams(lytparams1);

		num1.setImageResource(R.drawable.one_off);
		num2.setImageResource(R.drawable.two_off);
		num3.setImageResource(R.drawable.three_off);

		prefManager = new SharedPreferenceManager(this);
		
		defaultTime = (TextView) findViewById(R.id.defaultTimer);
		sensitivity = (TextView) findViewById(R.id.sensitivity);
		
		
		// Sensitivity and time are read only here, so settings changed later take effect when the
		// activity is created again.
		prefManager.connectDB();
		sensi = prefManager.getInt("sense");
		
		requiredTime = prefManager.getInt("time");
		prefManager.closeDB();
		// For example, a stored index of 3 shows "800ms".
		defaultTime.setText(getTime(requiredTime)+"ms");
		
		sensitivity.setText(setSensitivity(sensi));
		
		
		
		
		// The blower background must be an AnimationDrawable, because turnOnBlower and
		// turnOffBlower cast it. It is set here, before any cover can start it.
		blower.setBackgroundResource(R.drawable.blower);

	}
	/**
	 * Indices 0 to 2 pick labels from the sensitivity string array; any other value shows High.
	 */
	private String setSensitivity(int val){
		String returnVal;
		String[] sensiTxt = getResources().getStringArray(R.array.sensitivity);
		
		if(val==0)returnVal = sensiTxt[0];
		else if(val==1) returnVal = sensiTxt[1];
		else if(val==2) returnVal = sensiTxt[2];
		else
		returnVal= "High";
		
		return returnVal;
	}
	/**
	 * Maps the index to a length: 0 to 5 give 500 to 1000 ms in steps of 100, and anything else
	 * gives 1000 ms.
	 */
	private int getTime(int time){
		int offTime = 0;
		if  (time == 0){
			offTime = 500;
		}
		else if (time == 1){
			offTime = 600;
		}
		else if (time == 2){
			offTime = 700;
		}
		else if (time == 3){
			offTime = 800;
		}
		else if (time == 4){
			offTime = 900;
		}
		else if (time == 5){
			offTime = 1000;
		}
		else
			offTime = 1000;
		
		return offTime;
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_GAME);

		start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "Refresh").setIcon(
				android.R.drawable.ic_menu_revert);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {

		case 0:

			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			isStart = false;
			isCount = false;
			// Blowing is timed again only after the next cover, against the first loudest level.
			playFlag = false;
			// maxSound goes back to its starting 80, so a loud earlier attempt no longer raises
			// the threshold.
			maxSound = 80;
			counter = 0;

			num1.setImageResource(R.drawable.one_off);
			num2.setImageResource(R.drawable.two_off);
			num3.setImageResource(R.drawable.three_off);
			dot3.setImageResource(R.drawable.dot_white);
			dot2.setImageResource(R.drawable.dot_white);
			dot1.setImageResource(R.drawable.dot_white);
			timeText.setText("-");
			countText.setText("-");
			
			counter =0;
			

			// isCount is already false at this point, so the next cover starts the blower again.
			turnOffBlower();
			break;

		default:
			break;
		}
		return true;

	}

	private void turnOnBlower() {
		anim1 = (AnimationDrawable) blower.getBackground();

		anim1.start();

	}

	private void turnOffBlower() {
		anim1 = (AnimationDrawable) blower.getBackground();

		anim1.stop();

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (!isStart) {
			// A reading of 0 counts as a cover.
			if (event.values[0] == 0.000) {
				
				// Only the first cover of a round arms timing and clears flag; covers after that
				// just raise the count.
				if(counter==0){
					flag = false;
					playFlag =true;	
					
				}
				
				counter++;
				if (sharedPrefs.getBoolean("vibrate", false)) {
					vibrate.vibrate(50);
				}

				handImg.startAnimation(handAnim);

				countText.setText("" + counter);
				
				// Exactly one dot is lit: counts 1 and 2 map to dot1 and dot2, and 3 or more to
				// dot3.
				if(counter==1){
					dot1.setImageResource(R.drawable.dot);
					dot2.setImageResource(R.drawable.dot_white);
					dot3.setImageResource(R.drawable.dot_white);
				}else if(counter==2){
					dot2.setImageResource(R.drawable.dot);
					dot1.setImageResource(R.drawable.dot_white);
					dot3.setImageResource(R.drawable.dot_white);
				}else if(counter>=3){
					dot3.setImageResource(R.drawable.dot);
					dot2.setImageResource(R.drawable.dot_white);
					dot1.setImageResource(R.drawable.dot_white);
				}else{
					dot3.setImageResource(R.drawable.dot_white);
					dot2.setImageResource(R.drawable.dot_white);
					dot1.setImageResource(R.drawable.dot_white);
				}
					
				

				  // The blower starts on the first cover only. isCount stays true after a scored
				  // blow stops it, so it stays off until Refresh.
				  if (!isCount) {
					isCount = true;
					turnOnBlower();
				}

			}

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	private void updateDisplay(String status, double signalEMA, double amp) {
		int val = 0;
		// Converts amplitude to decibels: 1000 gives 20*3 = 60 dB.
		val = (int) (20 * Math.log10(amp));
	

		calculateMaxSound(val);
		
		if(playFlag){
			// The threshold sits below maxSound by the chosen sensitivity, as on the main screen: 5
			// for Medium, 0 for Low and 10 for High. Since maxSound already includes val, a new
			// loudest sample always passes. While the sound stays loud, the running duration is
			// shown.
			if (val >= maxSound - (sensi == 0 ? 5 : sensi == 1 ? 0 : 10)) {
				// The first loud sample stamps startTime, and every loud sample then shows the
				// time since it; at 300 ms polling the third sample shows about 600ms.
				if (!flag) {

					startTime = System.currentTimeMillis();
					flag = true;
				} 
				long times = System.currentTimeMillis()-startTime;
				timeText.setText(times+"ms");
				
			} else {

				// The stretch is judged when the sound drops: a long enough stretch is scored, and
				// a short one just clears flag so the next loud sample starts over.
				if (flag) {
					stopTime = System.currentTimeMillis();
					long time = stopTime-startTime;
					
					if(time>=getTime(requiredTime)){

					timeText.setText((stopTime - startTime) + "ms");
					
					// The count at that moment picks the number that lights: 1 or less the first,
					// 2 the second, 3 or more the third.
					if (counter <= 1) {
						num1.setImageResource(R.drawable.one);
					}

					if (counter == 2) {
						num2.setImageResource(R.drawable.two);
					}

					if (counter >= 3) {
						num3.setImageResource(R.drawable.three);
					}
					
					// flag stays set here, but with playFlag false nothing more is timed until
					// Refresh and a new cover.
					playFlag = false;
					turnOffBlower();

				} else 
					{
						flag = false;
					}

			}
		}
			
		}
	}
	
/**
 * Raises maxSound to the sample when the sample is louder; only Refresh brings it back to 80.
 */
private void calculateMaxSound(int sound) {
		
		int tempSound = maxSound;
		if(tempSound >= sound){
			maxSound = tempSound;
		}else{
			maxSound = sound;
		}
}


}
