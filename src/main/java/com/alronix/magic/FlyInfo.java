/*
 * Runs a blow-to-fly balloon game on four balloon images, plus a stepped instruction view.
 * Microphone levels from SoundMeter are polled every 300 ms into updateDisplay. A proximity
 * reading of 0 arms detection through playFlag and counts events in counter. Once the level stays
 * above a threshold for the preference-based hold time, AnimationEx flies away the balloon picked
 * by counter. The Reset menu item brings that balloon back, and a timer returns counter to 0,
 * which rearms the sensor. onResume starts the sensor and microphone and onPause releases both;
 * sensorManager is assigned only in onResume.
 */
package com.alronix.magic;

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
import android.widget.TableLayout;

import com.valrenor.magicpack.balloon_fly.FlyBalloonMain;

public class FlyInfo extends Activity implements SensorEventListener {

	private SensorManager sensorManager;
	private ImageView balloon1;
	private ImageView balloon2;
	private ImageView balloon3;
	private ImageView balloon4;
	private Vibrator vibrate;	
	
	/**
	 * Counts proximity events while armed and picks the balloon: 0 or 1 is balloon1, 2 and 3 the
	 * matching balloon, 4 or more balloon4. Only AnimationVisible sets it back to 0.
	 */
	private int counter=0;
	private Animation upDownAnimation;
	private Animation upAnimation;
	private Animation downAnimation;
	/**
	 * Set while a loud stretch is being timed from startTime; any quiet sample clears it.
	 */
	private boolean flag=false;
	/**
	 * Lets the Reset menu act once per flight; it is set again just before AnimationEx runs.
	 */
	private boolean isBalloonStart=true;
	private Handler mHandler = new Handler();
	private SoundMeter mSoundMeter;
	/**
	 * Running peak of the dB values seen; it starts at 80 and never drops, so the threshold
	 * derived from it only rises.
	 */
	private int maxSound=80;
	/**
	 * True from an armed proximity event until a balloon flies; while false, updateDisplay skips
	 * the level check.
	 */
	private boolean playFlag=false;
	private int sensitivityVal=0;
	private long startTime=0;
	private long stopTime=0;
	private SharedPreferenceManager prefManager;
	private SharedPreferences sharedPrefs;
	private TableLayout instruction;
	private int Btn_counter=0;
	private ImageView Button_next;
	private ImageView Button_prv;
	private ImageView imgv;
	/**
	 * Indexed by the image0 to image3 preferences, so those stored values must lie in 0 to 3.
	 */
	private int[] images={R.drawable.balloon1,
			R.drawable.balloon2,	
			R.drawable.balloon3,
			R.drawable.balloon4};
	/**
	 * microphone Start running
	 */
	private void start() {
		if (mSoundMeter != null ) {
			mSoundMeter.start();
		} else {
			mSoundMeter = new SoundMeter();
			mSoundMeter.start();
		}
		// The first poll runs 300 ms later and the task reposts itself, so polling continues until
		// stop removes it.
		mHandler.postDelayed(mPollTask, 300);
	}
	/**
	 * microphone stop running
	 */
	private void stop() {
		// Callbacks are removed before the meter is nulled, because a pending poll would call
		// getAmplitude on it.
		mHandler.removeCallbacks(mPollTask);
		if (mSoundMeter != null) {
			mSoundMeter.stop();
			mSoundMeter = null;
		}
		// An amplitude of 1.0 gives 0 dB, below any positive threshold, so if detection is armed
		// this clears flag.
		updateDisplay("stopped...", 0.0, 1.0);
	}

	
	
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSoundMeter.getAmplitude();
			double ema = mSoundMeter.getAmplitudeEMA();
			// Only amp affects detection; updateDisplay turns it into dB.
			updateDisplay(String.valueOf(amp), ema, amp);
			mHandler.postDelayed(mPollTask, 300); // Repeat period for getting
													// amplitude
		}
	};
	

	
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.info_fly);	
		mSoundMeter = new SoundMeter();
        prefManager=new SharedPreferenceManager(this);
		
		sharedPrefs   = PreferenceManager.getDefaultSharedPreferences(FlyInfo.this);
		vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		balloon1=(ImageView) findViewById(R.id.ballon1);
		balloon2=(ImageView) findViewById(R.id.ballon2);
		balloon3=(ImageView) findViewById(R.id.ballon3);
		balloon4=(ImageView) findViewById(R.id.ballon4);
		
		Display disp=getWindowManager().getDefaultDisplay();
		int height=disp.getHeight();
		int width=disp.getWidth();
		// Each balloon gets a quarter of the screen width and three quarters of its height, e.g.
		// 270x1440 on a 1080x1920 display. One LayoutParams object is shared by all four.
		int img_width=width/4;
		int img_height=(int) (height*.75);
		
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(img_width, img_height);
		balloon1.setLayoutParams(params);
		balloon2.setLayoutParams(params);
		balloon3.setLayoutParams(params);
		balloon4.setLayoutParams(params);
				
		// load animation
		upDownAnimation = AnimationUtils.loadAnimation(this,
				R.anim.translate_up_down);
		upAnimation = AnimationUtils.loadAnimation(this,
				R.anim.translate_fly);
		downAnimation = AnimationUtils.loadAnimation(this,
				R.anim.translate_visible);
		
		// One Animation instance drives all four balloons, so they bob in step.
		balloon1.startAnimation(upDownAnimation);
		balloon2.startAnimation(upDownAnimation);
		balloon3.startAnimation(upDownAnimation);
		balloon4.startAnimation(upDownAnimation);
		instruction =(TableLayout) findViewById(R.id.table);
		
		Button_next =(ImageView) findViewById(R.id.btn_nxt);
		Button_prv =(ImageView) findViewById(R.id.btn_prv);
		Button_next .setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				balloon1.setVisibility(View.GONE);
				balloon2.setVisibility(View.GONE);
				balloon3.setVisibility(View.GONE);
				balloon4.setVisibility(View.GONE);
				// Stops proximity events, so counter and playFlag no longer change from the
				// sensor; microphone polling keeps running until onPause.
				CheckSensorVivration();
				// Steps 1 to 5 pick the instruction background; step 6 opens FlyBalloonMain and
				// closes this screen.
				Btn_counter++;
		    	if (Btn_counter==1) {
		    		instruction.setBackgroundResource(R.drawable.balloon55);
		    		
				}
				if (Btn_counter==2) {
					instruction.setBackgroundResource(R.drawable.balloon66);
				}
				if (Btn_counter==3) {
					instruction.setBackgroundResource(R.drawable.balloon77);
					
				}
				if (Btn_counter==4) {
					instruction.setBackgroundResource(R.drawable.balloon88);
					
				}
				if (Btn_counter==5) {
					instruction.setBackgroundResource(R.drawable.last);
					
				}
				
				if (Btn_counter==6) {
					Intent helpintent = new Intent(FlyInfo.this, FlyBalloonMain.class);
					helpintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// The two flags are distinct bits, so adding them gives the same value as
					// OR-ing them.
					helpintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP+Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(helpintent);
					finish();
					
				}
				
				
			}
		});
		
		
		 Button_prv .setOnClickListener(new View.OnClickListener() {
			 
			  
			    public void onClick(View v) {
			    	// Going back to 0 finishes and starts a new FlyInfo, which shows the hidden
			    	// balloons again with the step counter at 0; one step further, -1, just closes
			    	// the screen.
			    	Btn_counter--;
			    	if (Btn_counter==4) {
			    		System.out.println("===== prv 5 ======="+Btn_counter);
			    		instruction.setBackgroundResource(R.drawable.balloon88);
					}
					if (Btn_counter==3) {
						System.out.println("===== prv 5 ======="+Btn_counter);
						instruction.setBackgroundResource(R.drawable.balloon77);
						
					}
					if (Btn_counter==2) {
						System.out.println("===== prv 4 ======="+Btn_counter);
						instruction.setBackgroundResource(R.drawable.balloon66);
						
					}
			    	if (Btn_counter==1) {
			    		System.out.println("===== prv 3 ======="+Btn_counter);
			    		instruction.setBackgroundResource(R.drawable.balloon55);
					}	    	
					if (Btn_counter==0) {
											
						FlyInfo.this.finish();
						Intent helpintent = new Intent(FlyInfo.this, FlyInfo.class);
						helpintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						helpintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP+Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(helpintent);
						
					}
					
					if (Btn_counter==-1) {							
						FlyInfo.this.finish();
						
					}
					
			    }
			});
		
		
	}
	
	
	
	private void CheckSensorVivration() {
		sensorManager.unregisterListener(this);
		vibrate.vibrate(0);
	}
	
	@Override
	    protected void onPause() {
		    // Releases both proximity listening and microphone polling, matching what onResume
		    // started.
		    sensorManager.unregisterListener(this);
		    stop();
	    super.onPause();
	    }
	
	/* (non-Javadoc)
	 * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
	 */

	public void onSensorChanged(SensorEvent event) {		
		// A value of 0 is taken as something at the sensor; each such reading vibrates for 200 ms.
		if(event.values[0] ==0) {
			vibrate.vibrate(200);
			System.out.println("<<<<<<<<<<<<<<< sensor  >>>>>>>>");
			// Arming happens only when counter is 0, so after a flight further readings do nothing
			// until AnimationVisible resets it. While armed, each reading increments counter, e.g.
			// three readings before the blow give 3 and send balloon3.
			if (counter==0)
			{
				flag=false;
				playFlag=true;
				
			}
			
			if (playFlag) {
				counter++;
			}

			
		}
		
	}
	
	private void AnimationEx() {
		if(isBalloonStart) {
			// Clearing playFlag disarms detection, so further sound is ignored until the next
			// armed reading.
			playFlag=false;
						
			if (counter<=1) {
				balloon1.startAnimation(upAnimation);
				balloon1.setVisibility(View.INVISIBLE);
			}
			if(counter==2)
			{
				balloon2.startAnimation(upAnimation);				
				balloon2.setVisibility(View.INVISIBLE);
			}
			if (counter==3) {
				balloon3.startAnimation(upAnimation);
				balloon3.setVisibility(View.INVISIBLE);
			}
			
			if (counter>=4) {
				balloon4.startAnimation(upAnimation);
				balloon4.setVisibility(View.INVISIBLE);
			}


			
		}
			
	}
	
	// make the balloons visible 
	private void AnimationVisible() {
		// Three seconds after Reset, the returned balloon resumes bobbing and counter goes back to
		// 0, which lets the next proximity reading arm detection again.
		new CountDownTimer(3000,1000 ) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				if (counter<=1) {					
					balloon1.startAnimation(upDownAnimation);
				}
				else if (counter==2) {
					balloon2.startAnimation(upDownAnimation);
				}
				else if (counter==3) {					
					balloon3.startAnimation(upDownAnimation);
				}
				if(counter>=4)
					
				{
					balloon4.startAnimation(upDownAnimation);
					
				}
				
				counter=0;				
			}
		}.start();
	}
	
	private void calculateMaxSound(int sound) {
		// Keeps the larger value, e.g. a peak of 80 stays at 80 after a level of 75 and becomes 86
		// after a level of 86.
		if (maxSound>=sound) {
			maxSound=maxSound;
		}
		else
		{
			maxSound=sound;
		}
	}
	
	
	private int getTime()
	{
		// Maps the time preference to a hold length in ms: 0 to 4 give 500 to 900 in 100 ms steps,
		// and 5 or any other value gives 1000.
		int off_Time;
		prefManager.connectDB();
		int time=prefManager.getInt("time");
		prefManager.closeDB();
		 if(time==0)
         {
         	// 0.5 sec
			 off_Time=500;
         }
         else if(time==1)
         {
         	// 0.6 sec
         	 off_Time=600;
         }
         else if(time==2)
         {
         	// 0.7 sec
         	 off_Time=700;
         }
         else if(time==3)
         {
         	// 0.8 sec
         	 off_Time=800;
         }
         else if(time==4)
         {
         	// 0.9 sec
         	 off_Time=900;
         }
         else if(time==5)
         {
        	 off_Time=1000;
         }
         else
         {
        	 off_Time=1000;
         }
		 
		return off_Time;
	}
	
	/**
	 * when the microphone is on
	 * then by default we call this function
	 */

	
	private void updateDisplay(String status, double signalEMA, double amp) {
		// Converts amplitude to dB, e.g. 10000 gives 80 and 1.0 gives 0. An amplitude of 0 gives
		// negative infinity, which the int cast turns into Integer.MIN_VALUE, below any threshold
		// here.
		int val = (int) (20 * Math.log10(amp));

		calculateMaxSound(val);
		if (playFlag) {

			prefManager.connectDB();
			int sensitivity = prefManager.getInt("sense");
			prefManager.closeDB();

			// Sensitivity 0 or 1 puts the threshold 5 dB under the peak and 2 puts it 10 under;
			// other values keep the previous threshold, which starts at 0. With the initial peak
			// of 80 and sensitivity 2, a level of 70 or more counts as blowing.
			if (sensitivity == 0) {
				sensitivityVal = maxSound - 5;
			}

			else if (sensitivity == 1) {
				sensitivityVal = maxSound - 5;
			}

			else if (sensitivity == 2) {
				sensitivityVal = maxSound - 10;
			}
			
			System.out.println("sensival" + sensitivity + " Val" + val);

			// The first loud sample records startTime, and later loud samples compare the elapsed
			// time with getTime. With 300 ms polling and a 500 ms hold, samples at 0, 300 and 600
			// ms fire on the third, since 300 falls short and 600 is enough.
			if (val >= sensitivityVal) {
				if (flag == false) {
					startTime = System.currentTimeMillis();
					flag = true;
					System.out.println("startTime" + startTime);
				} else {
					stopTime = System.currentTimeMillis();
					System.out.println("stopTime" + stopTime);

					System.out.println("diff" + (stopTime - startTime));
					if(stopTime-startTime>=getTime())
					{
					System.out.println("diff" + (stopTime - startTime));
						isBalloonStart = true;
						AnimationEx();
						// Clearing flag makes the next loud sample start a new timing, though
						// playFlag is now false, so no check runs until detection is rearmed.
						flag = false;
					}

				}
			} else {
				flag = false;

				System.out.println("flag false");
			}

		}
	}
	/**
	 * Builds the options menu
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Arguments are group, item id, order and title. onOptionsItemSelected switches on the
		// ids, and Reset's order 0 lists it first.
		MenuItem item1 = menu.add(0, 0, 1, "Settings");
		{
			item1.setIcon(android.R.drawable.ic_menu_manage);

		}
		MenuItem item2 = menu.add(0, 1, 2, "Practice");
		{

			item2.setIcon(android.R.drawable.ic_menu_gallery);
		}
		MenuItem item3 = menu.add(0, 2, 0, "Reset");
		{
			item3.setIcon(android.R.drawable.ic_menu_revert);
		}
		MenuItem item4 = menu.add(0, 3, 3, "Help");
		item4.setIcon(android.R.drawable.ic_menu_help);

		return true;
	}
	/**
	 * Handles the options menu items
	 */
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// Reset brings back the balloon for the current counter and starts the 3 s timer. It runs
		// only while isBalloonStart is set, and the next detected blow sets it again.
		case 2:
			if (isBalloonStart) {
				AnimationVisible();
				// These checks start at 1, so with counter 0 no balloon is made visible here,
				// although the timer still animates balloon1.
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
				if(counter>=4)
				{
					balloon4.setVisibility(View.VISIBLE);
					balloon4.startAnimation(downAnimation);
				}
				
				isBalloonStart = false;
			}

			
			break;
			
		// Settings, Practice and Help each open Fly.
		case 0:
			// settings
			Intent settings = new Intent(this, Fly.class);
			startActivity(settings);
			break;

		case 1:
			// code for practice
			
			Intent i = new Intent(this, Fly.class);
			startActivity(i);
			
			break;
		case 3:
			// case for help
			Intent helpintent = new Intent(this, Fly.class);
			startActivity(helpintent);
			
			break;
		}
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The manager is fetched here rather than in onCreate, and CheckSensorVivration and
		// onPause both depend on this having run.
		sensorManager =(SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_GAME);
		start();
		prefManager.connectDB();
		int img0 = prefManager.getInt("image0");
		int img1 = prefManager.getInt("image1");
		int img2 = prefManager.getInt("image2");
		int img3 = prefManager.getInt("image3");
		// When all four indices read 0, the order 0 to 3 is stored first, so each balloon starts
		// with its own picture.
		if(img0 ==0&&img1 ==0&&img2 ==0&&img3 ==0)
		{
			prefManager.setInt("image0", 0);
			prefManager.setInt("image1", 1);
			prefManager.setInt("image2", 2);
			prefManager.setInt("image3", 3);
		}
		prefManager.closeDB();
		
		prefManager.connectDB();
		// Each balloon shows the drawable at its stored index, e.g. for stored values 2, 0, 1, 3,
		// balloon1 shows the third drawable.
		balloon1.setImageResource(images[prefManager.getInt("image0")]);
		balloon2.setImageResource(images[prefManager.getInt("image1")]);
		balloon3.setImageResource(images[prefManager.getInt("image2")]);
		balloon4.setImageResource(images[prefManager.getInt("image3")]);
		prefManager.closeDB();
	}
	/**
	 * Required by SensorEventListener; accuracy changes need no handling here.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}


}
