/*
 * Drives an interactive candle-blowing screen and the instruction pages that follow it. A single
 * tap lights all three animated flames, and covering the proximity sensor arms blow detection. A
 * Runnable polls a sound meter every 300 ms and turns its amplitude into a decibel-like level;
 * when a loud stretch lasts long enough, one flame is swapped for a smoke animation. Polling and
 * the sensor listener run between onResume and onPause, and the Next button stops both before
 * stepping through instruction images. Next and Previous share one page counter that either moves
 * on to the home screen or restarts or closes this activity.
 */
package com.alronix.magic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.valrenor.magicpack.candlemagic.CandleHome;

public class CandleInfo extends Activity implements GestureDetector.OnGestureListener,SensorEventListener
{
	
	private ImageView candle1, candle2, candle3, imgv;
	private ImageView flame1, flame2, flame3;
	private AnimationDrawable anim1, anim2, anim3;
	private Vibrator vibrate;
	private SoundMeter mSoundMeter;
	private GestureDetector gestureDetector;
	private SensorManager sensorManager;
	/**
	 * Wall-clock times in milliseconds at which the level first reached the threshold and then
	 * fell back below it; updateDisplay compares their difference with getTime().
	 */
	private long startTime = 0;
	private long stopTime = 0;
	private long middleTime;
	private long currentTime;
	private long lastTime;
	
	/**
	 * counter counts proximity "near" readings since the candles were last lit and picks which
	 * flame shutdownCandle puts out; sensitivityVal is the level a sample must reach to count as
	 * blowing; maxSound is the running peak level, which starts at 80 and only ever rises.
	 */
	private int counter = 0, sensitivityVal = 0, maxSound = 80;
	/**
	 * flag is true while a blow is being timed, playFlag arms blow detection, and isCandleStart
	 * and candleGlow become true once turnOnCandle has lit the flames; shutdownCandle does nothing
	 * until isCandleStart is set.
	 */
	private boolean flag = false, playFlag = false, isCandleStart = false, candleGlow = false;
	private SharedPreferenceManager prefManager; 

	private Handler mHandler = new Handler();
	
	private TableLayout instruction;
	 private ImageView Button_next,Button_prv;
	 /**
	  * Btn_counter is the instruction page shown: 0 is the candle screen, 1 to 5 are images, and 6
	  * leaves for the home screen.
	  */
	 private int	Btn_counter = 0,tapCount=1;
	 private LinearLayout lyt1, lyt2, lyt3;
	
   private Runnable mPollTask = new Runnable()
   {
           // Reads the meter's raw and smoothed amplitude, passes both to updateDisplay, then
           // posts itself again, so it repeats every 300 ms until removeCallbacks stops it.
           public void run() {
                   double amp = mSoundMeter.getAmplitude();
                   double ema = mSoundMeter.getAmplitudeEMA();
                   
                   updateDisplay(String.valueOf(amp), ema,amp);
                   
                   mHandler.postDelayed(mPollTask, 300);
           }
   };

   
 //****************:::::::::::::start of the sound state recording:::::::::::::***************************************
   private void start() 
   {
   	// Starts the sound meter and the poll loop. An existing meter is started again and is replaced
   	// by a fresh SoundMeter if that throws; a null meter, as left by stop(), is always recreated.
   	System.out.println("<<<<<<<<<<<on start");
           if(mSoundMeter!=null)
           {
        	   try{
        			 mSoundMeter.start();
        	   }
        	   catch(Exception e)
        	   {
        		   mSoundMeter= new SoundMeter();
        		   mSoundMeter.start();
        	   }
           }
           else
           {
        	   mSoundMeter= new SoundMeter();
        	   mSoundMeter.start();
           }
           // Only one poll chain should be queued; stop() and CheckSensorVibration remove it
           // before start() adds a new one.
           mHandler.postDelayed(mPollTask, 300);
   }
   
 //*********************::::::::::::::::stop of the sound state recording:::::::::::::******************************************
   private void stop()
   {
   	System.out.println("<<<<<<<<<<<on stop");
           // Removing the poll task first keeps it from reading a meter that is about to be set to
           // null.
           mHandler.removeCallbacks(mPollTask);
           if(mSoundMeter!=null){
           mSoundMeter.stop();
           mSoundMeter=null;
           }
           // With amp 1.0, 20*log10(1.0) is 0, so this last update stays below any threshold and
           // starts no blow.
           updateDisplay("stopped...", 0.0,1.0);
   }

 //**************************state when the application pause:::::::::::::::*************************************
   protected void onPause() 
   {
           System.out.println("<<<<<<<<<<<on pause");
           // The proximity listener and the sound poll are released here and taken again in
           // onResume, so they run only while the screen is in front.
           sensorManager.unregisterListener(this);
           stop();
           super.onPause();
   }

 //**************************state when the application resume:::::::::::::::*************************************
   protected void onResume()
   {
           super.onResume();
           System.out.println("<<<<<<<<<<<on resume");
           sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
           // SENSOR_DELAY_GAME asks for fast updates so a hand over the sensor is noticed quickly;
           // the readings arrive in onSensorChanged.
           sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_GAME);
           start();
           
           // Relights the flames on return if they had been lit; turnOnCandle also resets counter
           // to 0.
           if(candleGlow)
           	turnOnCandle();
   }

 //**********************state when the application first created:::::::::::::::*************************************   
   public void onCreate(Bundle icicle) 
   {
           super.onCreate(icicle);
           getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
           // requestWindowFeature must run before setContentView, or the framework throws.
           requestWindowFeature(Window.FEATURE_NO_TITLE);
           getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
           setContentView(R.layout.info_candle);
           
           mSoundMeter = new SoundMeter();
           prefManager = new SharedPreferenceManager(CandleInfo.this);

           vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
           lyt1 = (LinearLayout) findViewById(R.id.lyt1);
           lyt2= (LinearLayout) findViewById(R.id.lyt2);
           lyt3= (LinearLayout) findViewById(R.id.lyt3);
           int width;
           
           // Display width in pixels; a width of 1080 gives each column 360.
           Display display = getWindowManager().getDefaultDisplay(); 
 		 	 width = display.getWidth(); 
 		 	 
 			// each candle column takes a third of the screen width
 			TableRow.LayoutParams lytparams1 =
 	                new TableRow.LayoutParams( width/3, TableRow.LayoutParams.FILL_PARENT );
 	 				
 	 		lyt1.setLayoutParams(lytparams1);
 	 	lyt2.setLayoutParams(lytparams1);
 	 		lyt3.setLayoutParams(lytparams1);
           // The activity itself receives the gestures; onTouchEvent feeds every touch to this
           // detector.
           gestureDetector = new GestureDetector(this,this);

           flame1=(ImageView)findViewById(R.id.flame1);
           flame2=(ImageView)findViewById(R.id.flame2);
           flame3=(ImageView)findViewById(R.id.flame3);

           candle1=(ImageView)findViewById(R.id.candle1);
           candle2=(ImageView)findViewById(R.id.candle2);
           candle3=(ImageView)findViewById(R.id.candle3);
           instruction =(TableLayout) findViewById(R.id.table);
           Button_next = (ImageView)findViewById(R.id.btn_nxt);
           Button_prv = (ImageView)findViewById(R.id.btn_prv);
           candle1.setBackgroundResource(R.drawable.candle_yellow);
           candle2.setBackgroundResource(R.drawable.candle_yellow);
           candle3.setBackgroundResource(R.drawable.candle_yellow);
     
           
           Button_next.setOnClickListener(new View.OnClickListener()
           {
       	  
           	public void onClick(View v)
           	{
           	
           		// Every Next press hides the candles and flames and stops sensing before it shows
           		// the next image, so the candle screen is not seen again unless the activity
           		// restarts at page 0.
           		candle1.setVisibility(View.GONE);
           		candle2.setVisibility(View.GONE);
           		candle3.setVisibility(View.GONE);
           		flame1.setVisibility(View.GONE);
           		flame2.setVisibility(View.GONE);
           		flame3.setVisibility(View.GONE);
           		CheckSensorVibration();
        		// Pages 1 to 5 each set one instruction image; reaching 6 opens CandleHome and
        		// closes this screen.
        		Btn_counter++;    
           		if(Btn_counter==1)
           		{
           			instruction.setBackgroundResource(R.drawable.candle5);		
           		}
           		if(Btn_counter == 2)
           		{   
           			instruction.setBackgroundResource(R.drawable.candle6);          		          			
           		}
           		if(Btn_counter == 3)
           		{   
           			instruction.setBackgroundResource(R.drawable.candle7);		 
           		}
           		if(Btn_counter == 4)
           		{   
        		      instruction.setBackgroundResource(R.drawable.candle8);		 
           		}
           		if(Btn_counter == 5)
           		{   
        		  instruction.setBackgroundResource(R.drawable.last);		 
           		}
           		if(Btn_counter == 6)
           		{
           		  Intent I = new Intent(CandleInfo.this, CandleHome.class);
           		I.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
           		I.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
           		startActivity(I);
           		// finish() after startActivity removes this screen, so Back from CandleHome does
           		// not return here.
           		finish();
           		}
           		
        	}
           	
             });
             Button_prv.setOnClickListener(new View.OnClickListener()
             {
         	  
             	public void onClick(View v)
             	{
             	
            		// Steps one page back; pages 4 to 1 show the matching image again, mirroring
            		// the Next handler.
            		Btn_counter--;
             		
             		if(Btn_counter == 4)
             		{
        				System.out.println("===== prv 5 =======" + Btn_counter);
                		instruction.setBackgroundResource(R.drawable.candle8);		 
             		}
             		if(Btn_counter == 3)
             		{
        				
        				System.out.println("===== prv 4 =======" + Btn_counter);
             		instruction.setBackgroundResource(R.drawable.candle7);
             		}
             		if(Btn_counter == 2)
             		{
        				System.out.println("===== prv 3 =======" + Btn_counter);
             			instruction.setBackgroundResource(R.drawable.candle6);
             		}
             		
             		if(Btn_counter == 1)
             		{
        				System.out.println("===== prv 2 =======" + Btn_counter);
             			instruction.setBackgroundResource(R.drawable.candle5);
             		}
             		// At page 0 the activity restarts itself, which rebuilds the candle screen
             		// with its views visible and a fresh counter. Page -1, reached by pressing
             		// Previous on the candle screen itself, just closes it.
             		if(Btn_counter == 0)
             		{
        				
        				finish();
             		Intent I = new Intent(CandleInfo.this, CandleInfo.class);
             		I.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
             		I.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
             		startActivity(I);
             		}
             		
             		if(Btn_counter == -1)
             		{
             			finish();
             			
             		}
          	}
            	
            	
              });
   }
   
   
   protected void CheckSensorVibration()
   {
		// Halts the proximity listener, requests a zero-length vibration, and stops the poll loop
		// and the meter. Unlike stop(), it keeps the meter object, so the next start() first tries
		// to restart it and creates a new one only if that throws.
		sensorManager.unregisterListener(this);
	 	vibrate.vibrate(0);

		mHandler.removeCallbacks(mPollTask);
        if(mSoundMeter!=null){
        mSoundMeter.stop();
        }
        updateDisplay("stopped...", 0.0,1.0);
   }

   
      
 //**********************::::::::::::::minimum blow time to put out a candle:::::::::::::::************************************** 
   private int getTime()
   {
   	// Returns the minimum blow length in ms: 500 when the stored "time" setting is 0 and 0
   	// otherwise, so any nonzero setting lets the first drop after a loud sample count as a full
   	// blow.
   	System.out.println("<<<<<<<<<<<on Get time");
   	int time;
   	
   	prefManager.connectDB();
   	time= prefManager.getInt("time");
   	prefManager.closeDB();
   	
   	if(time == 0)
   		return 500;
   	else
   		return 0;
   }
   
   
   private void updateDisplay(String status, double signalEMA,double amp)
   {
                   // Converts amplitude to a decibel-like level: an amplitude of 5000 gives
                   // 20*log10(5000) ≈ 73.98, which the cast truncates to 73. An amplitude of 0
                   // gives negative infinity, which the int cast turns into Integer.MIN_VALUE.
                   int val=(int) (20*Math.log10(amp));
                   // The peak is raised before the threshold is derived, so a louder sample also
                   // raises the level needed for later blows.
                   calculateMaxSound(val);

                   // Nothing is measured until a proximity event sets playFlag, and shutdownCandle
                   // clears it again once a flame goes out.
                   if(playFlag)
                   {
                	   prefManager.connectDB();
                	   int sensitivity= prefManager.getInt("sense");	 
                	   prefManager.closeDB();
                	   
                	   // The threshold sits below the peak: settings 0 and 1 give maxSound-5 and
                	   // setting 2 gives maxSound-10, so 75 or 70 with the starting peak of 80.
                	   // Any other value keeps the previous threshold.
                	   if(sensitivity == 0)
                		   sensitivityVal = maxSound-5;
                	   else if(sensitivity == 1)
                		   sensitivityVal = maxSound-5;
                	   else if(sensitivity == 2)
                		   sensitivityVal = maxSound-10;
                	 
                       // A blow begins at the first sample at or above the threshold; later loud
                       // samples leave startTime alone because flag is already set.
                       if(val >= sensitivityVal)
                       {
                    	   if(!flag)
                    	   {
                    		   	startTime = System.currentTimeMillis();
            		        	flag = true;
                    	   }
                       }
                       else
                       {
                    	   if(flag)
                    	   {
                    		   stopTime = System.currentTimeMillis();
                               	long time =  (stopTime-startTime);
                               	// The blow is measured only when the level drops again. With the
                               	// 500 ms default, a 600 ms blow puts out a flame, while a 300 ms
                               	// blow resets flag so the next loud sample starts a new timing.
                               	// After a shutdown, flag stays true.
                               	if(time>=getTime())
                               	{
                                   	shutdownCandle();
                               	 	System.out.println("=======  ========");
                               	}
                               	else{
                               		flag = false;
                               	}
                    	   }
                       }
                   }
               
   }
   
   
//************calculate max sound***********           
private void calculateMaxSound(int sound)
{
	// Keeps maxSound at the highest level seen so far: 80 and then 85 leaves 85, and a later 70
	// still leaves 85.
	if(maxSound>=sound)
		maxSound=maxSound;
	else
		maxSound=sound;
}


 //********************************************** Shutdown candle*********************************************** 
   private void shutdownCandle()
   {
   	System.out.println("<<<<<<<<<<<on shutdowncandle");
   	
   	// Ignored until turnOnCandle has run; each call after that also disarms detection by clearing
   	// playFlag.
   	if(isCandleStart)
   	{
   		playFlag = false;

   		// counter picks the flame: 0 or 1 near readings smoke the first, 2 the second, and 3 or
   		// more the third.
   		if(counter <= 1)
   		{
   		flame1.setBackgroundResource(R.drawable.smoke);
   		anim1=(AnimationDrawable) flame1.getBackground();
   		anim1.start();
   		System.out.println("Shutdwn candle1="+anim1);
   			
   		}
   		if(counter == 2)
   		{
   		flame2.setBackgroundResource(R.drawable.smoke);
   		anim2=(AnimationDrawable) flame2.getBackground();
   		anim2.start();
   		System.out.println("Shutdwn candle2="+anim2);
   		}
   		if(counter >= 3)
   		{
   			flame3.setBackgroundResource(R.drawable.smoke);
   			anim3=(AnimationDrawable) flame3.getBackground();
   			anim3.start();
   			System.out.println("Shutdwn candle3="+anim3);
   		}
   	}
   	
   }
   
   //////////////////////////////////TURN ON CANDLE////////////////////////////
   
   private void turnOnCandle(){
	   System.out.println("turnonCandle");
	   // Resets the near-reading count so the next proximity event arms detection again, and marks
	   // the candles as lit so onResume relights them.
	   counter = 0;
	   isCandleStart = true;
	   candleGlow = true;
	   flame1.setBackgroundResource(R.drawable.yellow_candle_fire);
	   // Each background must be set before getBackground() is cast to AnimationDrawable and
	   // started; the cast relies on these drawables being animations.
	   flame2.setBackgroundResource(R.drawable.yellow_candle_fire);
	   flame3.setBackgroundResource(R.drawable.yellow_candle_fire);
		anim1=(AnimationDrawable) flame1.getBackground();
		anim1.start();
		System.out.println("<<<<<<<anim1 start="+anim1);
		anim2=(AnimationDrawable) flame2.getBackground();
		anim2.start();
		System.out.println("<<<<<<<anim2 start="+anim2);
		anim3=(AnimationDrawable) flame3.getBackground();
		anim3.start();
		System.out.println("<<<<<<<anim3 start="+anim3);
   }

   ///////////////////////////////////////////////////////////////
   
   //*****************************SENSOR and CUSTOM GESTURE**************************************** 
   @Override
   public boolean onTouchEvent(MotionEvent event) 
   {
   	System.out.println("hello");
           // Every touch goes to the gesture detector; of its callbacks, only onSingleTapUp acts.
           gestureDetector.onTouchEvent(event);
           return super.onTouchEvent(event);
   }
   
   @Override
   public boolean onDown(MotionEvent e) 
	{
		return false;
	}
   
   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) 
   {
           return false;
   }
   
   @Override
   public void onLongPress(MotionEvent e) 
   {
   }
   
   @Override
   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) 
   {
   	
           return false;
   }
   
   @Override
   
	public void onShowPress(MotionEvent e) {
	}
   
   @Override
   public boolean onSingleTapUp(MotionEvent e)
	{
   	System.out.println("hi");
    // Any tap relights all three flames, including ones already showing smoke.
    turnOnCandle();
           return false;
	}
   
   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy)
   {
   }

   @Override
   public void onSensorChanged(SensorEvent event)
   {
   	System.out.println("<<<<<<<<<<<<<<<<<<on sensor");

           // A proximity value of 0 means an object is near the sensor. Only the first near
           // reading after lighting (counter 0) arms detection and clears any unfinished blow;
           // every near reading then increments counter and vibrates for 200 ms.
           if (event.values[0] == 0)
           {
        	   if(counter == 0)
        	   {
					flag = false;
					playFlag = true;
				}
				counter++;
				vibrate.vibrate(200);
           }
   }
   
 
   //////////////////////////////////////////////////////////

   @Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();		
	}
   
   }
