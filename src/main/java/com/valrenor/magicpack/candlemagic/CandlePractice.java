/*
 * Runs a practice screen that counts hand passes over the proximity sensor and times how long a
 * loud sound from the sound meter lasts against a stored minimum duration. onCreate sizes the
 * sections as fractions of the screen height. initFunction loads the sensitivity and duration
 * indexes from SharedPreferenceManager. onResume registers the proximity listener and starts a
 * loop on mHandler that polls every 300 ms, and onPause removes both. The first hand pass after a
 * reset arms timing, and updateDisplay then tracks the peak level and times how long each poll
 * stays near it, lighting a digit and disarming once a run is long enough, until the Refresh menu
 * item resets everything.
 */
package com.valrenor.magicpack.candlemagic;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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

public class CandlePractice extends Activity implements SensorEventListener
{
	private SensorManager sensorManager;
	/**
	 * Hand passes are counted only while this is false, and Refresh sets it back to false.
	 */
	private boolean isStart=false;
	private SoundMeter mSoundMeter;
	/**
	 * Makes the blower animation start on the first counted pass only, until Refresh clears it.
	 */
	private boolean isCount=false;
	private ImageView num1,num2,num3,dot1,dot2,dot3,handImg,blower;
	private AnimationDrawable blowerAnim;
	/**
	 * maxSound is the running peak on the 20*log10 scale of updateDisplay and starts at 80;
	 * requiredTime and sensi are stored setting indexes, turned into milliseconds by getTime and
	 * into a margin by updateDisplay.
	 */
	private int maxSound=80,requiredTime,sensi;
	/**
	 * Hand passes since the last Refresh; it picks both the lit dot and the digit lit when a run
	 * ends.
	 */
	private int counter=0;
	private long startTime = 0;
	private long stopTime = 0;
	/**
	 * True while a run of loud polls is being timed from startTime.
	 */
	private boolean flag=false;
	/**
	 * True while a result can still be recorded; only the first hand pass after a reset sets it.
	 */
	private boolean playFlag=false;
	private Handler mHandler = new Handler();
	private CountDownTimer countDownTimer;
	private Vibrator vibrate;
	private TextView timeText,proxyHandTxt,countText,defaultTime,sensitivity;
	private Animation handAnim;
	private RelativeLayout topLyt,bottomLyt;
	private TableLayout middleLyt;
	private LinearLayout blowerLyt;
	private SharedPreferenceManager prefManager;
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.candle_practice);
		mSoundMeter = new SoundMeter();
		topLyt = (RelativeLayout)findViewById(R.id.topLyt);
		middleLyt = (TableLayout)findViewById(R.id.centerLyt);
		bottomLyt = (RelativeLayout)findViewById(R.id.bottomLyt);
		blowerLyt = (LinearLayout)findViewById(R.id.blowLyt);
		proxyHandTxt = (TextView)findViewById(R.id.proxyHandTxt);
		proxyHandTxt.setText("Move your\nhand over\nproximity\nsensor");
		blower = (ImageView)findViewById(R.id.blower);
		handImg = (ImageView)findViewById(R.id.hand);
		Display d = getWindowManager().getDefaultDisplay();
		int h = d.getHeight();
		int w = d.getWidth();
		// Sizes are fractions of the screen: with a height of 800 the hand image is 80 by 120, and
		// the four sections below get 120, 216, 320 and 144 pixels, which adds up to the full
		// height.
		RelativeLayout.LayoutParams lytparams = new RelativeLayout.LayoutParams((int)(h * 0.10),(int)(h * 0.15));
		lytparams.setMargins((int)(w * 0.12), (int)(w * 0.05), 0, 0);
		handImg.setLayoutParams(lytparams);
		handImg.setBackgroundResource(R.drawable.hands);
		LinearLayout.LayoutParams lytparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(h * 0.15));
		topLyt.setLayoutParams(lytparams1);
		LinearLayout.LayoutParams lytparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(h * 0.27));
		middleLyt.setLayoutParams(lytparams2);
		LinearLayout.LayoutParams lytparams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(h * 0.40));
		bottomLyt.setLayoutParams(lytparams3);
		LinearLayout.LayoutParams lytparams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(h * 0.18));
		blowerLyt.setLayoutParams(lytparams4);
		handAnim=AnimationUtils.loadAnimation(this, R.anim.translate);
		// Runs last because it looks up the views and prefManager that onSensorChanged and
		// updateDisplay use later.
		initFunction(w,h);
	}
	
	private void initFunction(int w,int h)
	{
		num1 = (ImageView)findViewById(R.id.text1);
		num2 = (ImageView)findViewById(R.id.text2);
		num3 = (ImageView)findViewById(R.id.text3);
		dot1 = (ImageView)findViewById(R.id.dot1);
		dot2 = (ImageView)findViewById(R.id.dot2);
		dot3 = (ImageView)findViewById(R.id.dot3);
		timeText = (TextView)findViewById(R.id.timer);
		countText = (TextView)findViewById(R.id.count);
		vibrate = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// Each of the three digits gets one third of the screen width.
		LinearLayout.LayoutParams lytparams1 = new LinearLayout.LayoutParams(w/3, LinearLayout.LayoutParams.WRAP_CONTENT);
		num1.setLayoutParams(lytparams1);num2.setLayoutParams(lytparams1);num3.setLayoutParams(lytparams1);
		num1.setImageResource(R.drawable.one_off);num2.setImageResource(R.drawable.two_off);num3.setImageResource(R.drawable.three_off);
		prefManager = new SharedPreferenceManager(this);
		defaultTime = (TextView)findViewById(R.id.defaultTimer);
		sensitivity = (TextView)findViewById(R.id.sensitivity);
		// Both settings are read between connectDB and closeDB, the same pairing onSensorChanged
		// uses for the vibrate setting.
		prefManager.connectDB();
		sensi = prefManager.getInt("sense");
		requiredTime = prefManager.getInt("time");
		prefManager.closeDB();
		defaultTime.setText(getTime(requiredTime)+"ms");
		sensitivity.setText(setSensitivity(sensi));
		// This background must be an AnimationDrawable, because turnOnBlower and turnOffBlower
		// cast it to one.
		blower.setBackgroundResource(R.drawable.blower);
	}
	
	/**
	 * Maps indexes 0 to 2 to the matching entry of the sensitivity string array, so that array
	 * needs at least three entries; any other value, negative ones included, shows the literal
	 * High.
	 */
	private String setSensitivity(int val)
	{
		String returnVal = null;
		String[]sensiTxt=getResources().getStringArray(R.array.sensitivity);
		if(val==0)
		{
			returnVal=sensiTxt[0];
		}
		else if(val==1)
		{
			returnVal=sensiTxt[1];
		}
		else if(val==2)
		{
			returnVal=sensiTxt[2];
		}
		else
		{
			returnVal="High";
		}
		return returnVal;
	}
	
	/**
	 * Turns the stored duration index into milliseconds in steps of 100: 0 gives 500, 2 gives 700
	 * and 5 gives 1000, and any value outside 0 to 5 falls back to 1000.
	 */
	private int getTime(int time)
	{
		int offTime = 1000;
		if(time==0)
		{
			offTime = 500;
		}
		else if(time==1)
		{
			offTime = 600;
		}
		else if(time==2)
		{
			offTime = 700;
		}
		else if(time==3)
		{
			offTime = 800;
		}
		else if(time==4)
		{
			offTime = 900;
		}
		else if(time==5)
		{
			offTime = 1000;
		}
		return offTime;
	}
	protected void onPause() 
	{
		super.onPause();
		// sensorManager is assigned in onResume, which the activity lifecycle runs before onPause.
		sensorManager.unregisterListener(this);
		stop();
	}
	protected void onResume() 
	{
		super.onResume();
		sensorManager= (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		// The proximity sensor is looked up and registered again on each resume, matching the
		// unregister in onPause.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_GAME);
		start();
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        super.onCreateOptionsMenu(menu);
        // The single item takes Menu.NONE as its id, which is the case onOptionsItemSelected
        // handles.
        menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Refresh").setIcon(android.R.drawable.ic_menu_revert);
		return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.NONE:
            	if(countDownTimer!=null)
					countDownTimer.cancel();
				isStart=false;
				isCount=false;
				// Blowing is timed again only after the next hand pass, against the first
				// loudest level.
				playFlag=false;
				// With the peak back at 80 and counter at 0, the next hand pass arms timing again.
				maxSound=80;
				counter=0;
				num1.setImageResource(R.drawable.one_off);
				num2.setImageResource(R.drawable.two_off);
				num3.setImageResource(R.drawable.three_off);
				dot3.setImageResource(R.drawable.dot_white);
				dot2.setImageResource(R.drawable.dot_white);
				dot1.setImageResource(R.drawable.dot_white);
				timeText.setText("-");countText.setText("-");
				counter=0;
                turnOffBlower();
                break;
        }
        return true;
    }
	private void turnOnBlower()
	{
		blowerAnim=(AnimationDrawable) blower.getBackground();
		blowerAnim.start();								
	}
	private void turnOffBlower()
	{
		blowerAnim=(AnimationDrawable) blower.getBackground();
		blowerAnim.stop();
	}
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	// Polls the microphone level every 300 ms
	Runnable mPollTask = new Runnable() 
	{
		public void run() 
		{
			    double amp = mSoundMeter.getAmplitude();
			   double returnEma =  mSoundMeter.getAmplitudeEMA(); 
			   updateDisplay(String.valueOf(amp), returnEma,amp);
			 // Each run reposts itself, so the loop keeps going until stop removes it with
			 // removeCallbacks.
			 mHandler.postDelayed(mPollTask, 300);
			}
	};
	private void updateDisplay(String status,double signalEMA,double amp) 
	{
	        // Converts amplitude to a decibel-like level: 1000 gives 60 and 10000 gives 80. An
	        // amplitude of 0 gives negative infinity, which the int cast turns into
	        // Integer.MIN_VALUE, below any threshold.
	        int val=(int)(20*Math.log10(amp));
	        // The loudest level seen so far only rises until Refresh. A poll counts as blowing when
	        // it comes within the chosen sensitivity of that peak, as on the trick's screen: 5 dB
	        // for Medium, 0 for Low and 10 for High.
	        calculateMaxSound(val);
	        if(playFlag)
	        {	
		        // With a peak of 90 and sensi 0 the threshold is 85, so a reading of 86 extends
		        // the run and 84 ends it.
		        if(val>=maxSound-(sensi==0?5:sensi==1?0:10))
		        {
		        	// startTime is taken only on the first loud poll of a run, so later polls show
		        	// the growing elapsed time.
		        	if(!flag)
		        	{
			        	startTime = System.currentTimeMillis();
			        	flag=true;
		        	}
		            long times = System.currentTimeMillis() - startTime;
		            timeText.setText(times+"ms");
		        }
		        else if(flag)
		        {
		            stopTime = System.currentTimeMillis();
		            long time = stopTime - startTime;
		            // A run shorter than the required time is dropped by clearing flag, so the
		            // next loud poll starts a fresh one. A long enough run lights the digit for
		            // the current pass count: with counter at 2, num2 lights.
		            if(time>=getTime(requiredTime))
		            {
		            	timeText.setText(time+"ms");
		            	if(counter<=1)
		            	{
		            		 num1.setImageResource(R.drawable.one);
		            	}
		            	if(counter==2)
		            	{
		            		 num2.setImageResource(R.drawable.two);
		            	}
		            	if(counter>=3)
		            	{
		            		 num3.setImageResource(R.drawable.three);
		            	}
		            	// Stops all further timing; flag stays true until the first hand pass
		            	// after Refresh clears it.
		            	playFlag=false;
		            	turnOffBlower();
		            }
		            else
		            {
		            	flag=false;
		            }
		        }
	        }
	    }
	 
	 private void calculateMaxSound(int sound)
	 {
		 // maxSound only rises, and since it starts at 80 the threshold never drops below 80 minus
		 // the margin, 70 at most.
		 if(maxSound>=sound)
		 {
			 maxSound=maxSound;
		 }
		 else
		 {
			 maxSound=sound;
		 }
	 }
	 private void start() 
	 {
		    mSoundMeter.start();
		    // Posts the first run of mPollTask, which then keeps reposting itself.
		    mHandler.postDelayed(mPollTask, 300);
		 }
	 private void stop() 
	 {
		    mHandler.removeCallbacks(mPollTask);
		    if (mSoundMeter != null)
		    {
		    	 mSoundMeter.stop();
		    }
		    // An amplitude of 1.0 gives a level of 0, below the threshold, so a run still being
		    // timed is closed out: it is recorded if long enough and dropped otherwise.
		    updateDisplay("stopped...", 0.0, 1.0);
	 }
	 
	
	 public void onSensorChanged(SensorEvent event) 
	 {
		 // A distance reading of exactly 0 counts as a hand pass; every other reading is ignored.
		 if(event.values[0]==0)
		 {
			if(isStart==false)
			{
				// Only the first pass after a reset arms timing and clears any leftover run flag.
				if(counter==0)
				{
					flag=false;
					playFlag=true;
				}
				counter=counter+1;
				// The vibrate setting is read again on every pass.
				prefManager.connectDB();
				if(prefManager.getBoolean("vibrate"))
				{
					vibrate.vibrate(200);
				}
				prefManager.closeDB();
				handImg.startAnimation(handAnim);
				countText.setText(counter+"");
				// Exactly one dot is lit, for pass 1, 2 or 3; from the third pass on the third dot
				// stays lit.
				if(counter==1)
				{	
					 dot1.setImageResource(R.drawable.dot);
					 dot2.setImageResource(R.drawable.dot_white);
					 dot3.setImageResource(R.drawable.dot_white);
				}
				else if(counter==2)
				{
					dot2.setImageResource(R.drawable.dot);
					dot1.setImageResource(R.drawable.dot_white);
					dot3.setImageResource(R.drawable.dot_white);
				}
				else if(counter>=3)
				{
					dot3.setImageResource(R.drawable.dot);
					dot2.setImageResource(R.drawable.dot_white);
					dot1.setImageResource(R.drawable.dot_white);
				}
				else
				{
					dot3.setImageResource(R.drawable.dot_white);
					dot2.setImageResource(R.drawable.dot_white);
					dot1.setImageResource(R.drawable.dot_white);
				}
				if(!isCount)
				{
					isCount=true;
					turnOnBlower();	            		
				}
			 }
		 }
	 }
}
