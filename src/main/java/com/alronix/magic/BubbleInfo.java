/*
 * Runs a balloon screen driven by the microphone, and steps through instruction pages before
 * opening BurstBubbleMain. A repeating 16 s timer moves a highlight across four balloons and
 * records the current one in counter. mPollTask reads the sound meter every 300 ms and passes the
 * level to updateDisplay, which bursts the highlighted balloon once the level reaches a threshold.
 * That threshold comes from the loudest level stored so far and a stored sensitivity setting. The
 * Reset menu item brings the burst balloon back and restarts the cycle. Balloon images, the
 * maximum level and the sensitivity are read from SharedPreferenceManager, which is opened with
 * connectDB and closed with closeDB around each access.
 */
package com.alronix.magic;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.valrenor.magicpack.bubble_burst.BurstBubbleMain;

public class BubbleInfo extends Activity {
	private ImageView bgimage,Button_next,Button_Prev;
	private ImageView balloon1,balloon2,balloon3,balloon4;
	private SoundMeter mSoundMeter;
	private Animation upDownAnimation, upAnimation, downAnimation;
	private CountDownTimer timer;
	/**
	 * counter is the balloon last highlighted (1 to 4, or 0 after a reset), maxValCounter counts
	 * loud readings in a row, and button_counter is the instruction page shown.
	 */
	private int counter=0, maxValCounter=0,button_counter=0;
	private SharedPreferenceManager prefManager;
	private Handler mHandler = new Handler();
    /**
     * maxSound is the level stored under "max" the first time and is later reloaded from it;
     * sensitivityVal is the level a reading must reach to burst a balloon.
     */
    private int maxSound=80, sensitivityVal=0;
    
    private RelativeLayout mainLyt;
    private TableLayout instruction;
    private MediaPlayer mp;
    
	/**
	 * images and images_burst both hold four entries and are indexed by the stored "image0" to
	 * "image3" values, so those values must stay between 0 and 3.
	 */
	private int[] images ={R.drawable.bubble1,R.drawable.bubble2,R.drawable.bubble3,R.drawable.bubble4};
	private int[] images_burst ={R.drawable.ydrop,R.drawable.skbdrop,R.drawable.wdrop,R.drawable.pdrop};
	private boolean magicStart = false;

	MenuItem menu1;
    /**
     * Reschedules itself after each reading, so polling goes on until stop or StopSoundmeter
     * removes it from mHandler.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSoundMeter.getAmplitude();
            double ema = mSoundMeter.getAmplitudeEMA();
            updateDisplay(String.valueOf(amp), ema, amp);
            mHandler.postDelayed(mPollTask, 300);
        }
    };

    private void start() {
        mSoundMeter.start();
        mHandler.postDelayed(mPollTask, 300);
    }

    private void stop() {
        mHandler.removeCallbacks(mPollTask);
        if (mSoundMeter != null)
            mSoundMeter.stop();
        // An amplitude of 1.0 gives 20 * log10(1.0) = 0 in updateDisplay, so this final call never
        // bursts a balloon unless the threshold is 0 or less.
        updateDisplay("stopped...", 0.0, 1.0);
    }

    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.info_bubble);
		mSoundMeter=new SoundMeter();
		prefManager=new SharedPreferenceManager(BubbleInfo.this);
		
		
		balloon1=(ImageView) findViewById(R.id.ballon1);
		balloon2=(ImageView) findViewById(R.id.ballon2);
		balloon3=(ImageView) findViewById(R.id.ballon3);
		balloon4=(ImageView) findViewById(R.id.ballon4);
		bgimage = (ImageView) findViewById(R.id.bg);
		
		mainLyt=(RelativeLayout)findViewById(R.id.mainLyt);
		Button_next=(ImageView) findViewById(R.id.btn_nxt);
		Button_Prev=(ImageView) findViewById(R.id.btn_prv);
		instruction=(TableLayout) findViewById(R.id.table);
		
		
		   // Each balloon takes a quarter of the screen width and 75% of its height, so a 1080 x
		   // 1920 display gives 270 x 1440 pixel balloons.
		   Display d = getWindowManager().getDefaultDisplay();
		   int h = d.getHeight();
		   int img_width = d.getWidth()/4;
		   int img_height = (int) (h * 0.75);
		   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(img_width, img_height);
		   balloon1.setLayoutParams(params);
		   balloon2.setLayoutParams(params);
		   balloon3.setLayoutParams(params);
		   balloon4.setLayoutParams(params);
		
		
		
	    //load animation
		upDownAnimation=AnimationUtils.loadAnimation(this, R.anim.translate_up_down);
		upAnimation= AnimationUtils.loadAnimation(this, R.anim.translate_burst);
		downAnimation=AnimationUtils.loadAnimation(this, R.anim.translate_visible);
		
		// The thread only hands the work back to the UI thread, which is where the animations are
		// started.
		new Thread() {

			public void run() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						balloon1.startAnimation(upDownAnimation);
						balloon2.startAnimation(upDownAnimation);
						balloon3.startAnimation(upDownAnimation);
						balloon4.startAnimation(upDownAnimation);
					}
				});

			}
		}.start();
		ballonFly();
		prefManager.connectDB();
		// A stored maximum of 0 is taken as unset and replaced with the default of 80.
		if (prefManager.getInt("max")==0){
			prefManager.setInt("max", maxSound);
		}
		prefManager.closeDB();
		
		// Each press hides the balloons and stops the sound meter, then shows the next of four
		// instruction backgrounds; the fifth press opens BurstBubbleMain and closes this screen.
		Button_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mainLyt.setBackgroundResource(R.drawable.instructionbg);
				balloon1.setVisibility(View.GONE);
				balloon2.setVisibility(View.GONE);
				balloon3.setVisibility(View.GONE);
				balloon4.setVisibility(View.GONE);
				StopSoundmeter();
				button_counter++;
				if (button_counter==1) {
					instruction.setBackgroundResource(R.drawable.bubble55);
				}
				if (button_counter==2) {
					instruction.setBackgroundResource(R.drawable.bubble66);
				}
				if (button_counter==3) {
					instruction.setBackgroundResource(R.drawable.bubble77);
				}
				if (button_counter==4) {
					instruction.setBackgroundResource(R.drawable.draw_last);
				}
				if (button_counter==5) {
					Intent bubble = new Intent(BubbleInfo.this, BurstBubbleMain.class);
			        bubble.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			        bubble.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			        startActivity(bubble);
					finish();
				}
			}
		});
		
		// Pressing back on the first page (counter 1 to 0) restarts this activity from its balloon
		// state. Pressing at 0 goes to -1 and simply closes it.
		Button_Prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				button_counter--;
				if (button_counter==3) {
					System.out.println("===== prv 5 ======="+button_counter);
					instruction.setBackgroundResource(R.drawable.bubble77);
				}
				if (button_counter==2) {
					System.out.println("===== prv 4 ======="+button_counter);
					instruction.setBackgroundResource(R.drawable.bubble66);
				}
				if (button_counter==1) {
					System.out.println("===== prv 3 ======="+button_counter);
					instruction.setBackgroundResource(R.drawable.bubble55);
				}
				if (button_counter==0) {
					finish();
					Intent bubble = new Intent(BubbleInfo.this, BubbleInfo.class);
			        bubble.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			        bubble.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			        startActivity(bubble);
				}if (button_counter==-1) {
					finish();
				}
				
			}
		});
		
	}
	protected void StopSoundmeter() {

		 mHandler.removeCallbacks(mPollTask);
	        if (mSoundMeter != null)
	            mSoundMeter.stop();
	        updateDisplay("stopped...", 0.0, 1.0);
		
	}
	/**
	 * The 16 s timer ticks once a second and restarts itself in onFinish, so the balloon highlight
	 * keeps cycling until AnimationEx or onDestroy cancels it.
	 */
	private void ballonFly(){
		magicStart = true;
		timer=	new CountDownTimer(16000,1000){
					public void onTick(long millisUntilFinished){
				     	setBackgrounds(millisUntilFinished);
					}
					public void onFinish(){						  
						timer.start();
						
					}
				}.start();
		
	   }
	
	/**
	 * millisUntilFinished / 1000 uses integer division, so a tick at 15 998 ms counts as second
	 * 15. Seconds 16 and 15 highlight balloon 1, 12 and 11 balloon 2, 8 and 7 balloon 3, and 4 and
	 * 3 balloon 4. The other seconds leave both the background and counter unchanged.
	 */
	private void setBackgrounds(final long millisUntilFinished) {
		runOnUiThread(new Runnable() {
		     @Override
		     public void run() {
		    	 if ((millisUntilFinished/1000==16) || (millisUntilFinished/1000==15)) {
		    		 mainLyt.setBackgroundResource(R.drawable.back11);
		    		 counter=1;
		    	}
		    	
		    	else if ((millisUntilFinished/1000==12) || (millisUntilFinished/1000==11)){
		    		mainLyt.setBackgroundResource(R.drawable.back12);
		    		 counter=2;
		    	}
		    	
		    	else if ((millisUntilFinished/1000==8) || (millisUntilFinished/1000==7)) {
		    		 mainLyt.setBackgroundResource(R.drawable.back13);
		    		 counter=3;
		    	}
		    	
		    	else if ((millisUntilFinished/1000==4) || (millisUntilFinished/1000==3)){
		    		 mainLyt.setBackgroundResource(R.drawable.back14);
		    		 counter=4;
		    	}
		    	
		   }
		   });
	}
	
	/**
	 * Runs only while the cycle is active. It stops the timer so counter stays fixed, then swaps
	 * the highlighted balloon to its burst image and floats it away. Clearing magicStart makes
	 * later loud readings do nothing until Reset restarts the cycle.
	 */
	private void AnimationEx(){	
		if (magicStart){
		prefManager.connectDB();
         if (timer!=null)
        	    {
        	        timer.cancel();
        	    
           }
		    
			// Using <= 1 and >= 4 means a counter of 0 still bursts balloon 1.
			if (counter <=1) {
				
					balloon1.setImageResource(images_burst[prefManager.getInt("image0")]);
					balloon1.startAnimation(upAnimation);
					balloon1.setVisibility(View.INVISIBLE);
				
			}else if (counter==2) {
				
				balloon2.setImageResource(images_burst[prefManager.getInt("image1")]);
				balloon2.startAnimation(upAnimation);
				balloon2.setVisibility(View.INVISIBLE);
					
			}else if (counter==3) {
				
				balloon3.setImageResource(images_burst[prefManager.getInt("image2")]);
				balloon3.startAnimation(upAnimation);
				balloon3.setVisibility(View.INVISIBLE);
				
			}else if (counter >=4) {
					
				balloon4.setImageResource(images_burst[prefManager.getInt("image3")]);
				balloon4.startAnimation(upAnimation);
				balloon4.setVisibility(View.INVISIBLE);
				
			}
			magicStart =false;
		prefManager.closeDB();
	}
	
	
}
	
	/**
	 * Waits 3 s so the restored balloon can play its entry animation. It then restarts the up-down
	 * motion on the balloon picked by counter, clears counter and starts a new highlight cycle.
	 */
	private void AnimationVisible(){	

		new CountDownTimer(3000,1000){
			public void onTick(long millisuntil){
				
			}
			public void onFinish(){
				if (counter <=1) {
					balloon1.startAnimation(upDownAnimation);
				}else if (counter==2) {
					balloon2.startAnimation(upDownAnimation);
				}else if (counter==3) {
					balloon3.startAnimation(upDownAnimation);
				}
				if (counter >=4) {
					balloon4.startAnimation(upDownAnimation);	
				}
				counter=0;
				ballonFly();
		}
		}.start();

	}
	
	/**
	 * Keeps the larger of the stored maximum and this reading. The stored maximum only grows: with
	 * 80 stored, a reading of 85 stores 85, and a reading of 60 leaves 80.
	 */
	private void calculateMaxSound(int sound){
		prefManager.connectDB();
		int tempSound = prefManager.getInt("max");
		if (tempSound>=sound){
			prefManager.setInt("max",tempSound);
		}else {
			prefManager.setInt("max",sound);
		}
		prefManager.closeDB();
	}
	
    private void updateDisplay(String status, double signalEMA, double amp ) {
    	// Converts the amplitude to decibels, so an amplitude of 1000 gives 60. Every reading
    	// feeds calculateMaxSound, even while no balloon cycle is running.
    	int val =(int) (20 * Math.log10(amp));
    	calculateMaxSound(val);
    	//animations
    	if (magicStart){
    	prefManager.connectDB();
    	int nSense=prefManager.getInt("sense");
    	maxSound = prefManager.getInt("max");
    	prefManager.closeDB();
        // Sensitivities 0 and 1 both set the threshold 5 below the maximum, and 2 sets it 10
        // below. Any other value leaves the previous threshold in place.
        if (nSense==0) {
			sensitivityVal=maxSound-5;
			System.out.println(" ===================    low");
		} else if (nSense==1) {
			sensitivityVal=maxSound-5;
			System.out.println(" ===================    medium");
		} else if (nSense==2) {
			sensitivityVal=maxSound-10;
			System.out.println(" ===================    high");
		}
        // With a maximum of 80 and sensitivity 2, the threshold is 70, so a reading of 72 raises
        // maxValCounter. Only the first loud reading in a row triggers AnimationEx; a quieter
        // reading resets the count.
        if (val >= sensitivityVal) {
        maxValCounter++;
        	if (maxValCounter==1) {
        	  AnimationEx();
			 }
		}else {
			maxValCounter=0;
		
		}
        }
    }
	
	public boolean onCreateOptionsMenu(Menu menu) {
		  menu1=menu.add(0, 0, 1, "Reset")
				    .setIcon(android.R.drawable.ic_menu_revert);
		 return true;
		}
	
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
		{   
			// Reset only acts after a burst, when magicStart is false. The balloon is restored
			// here while counter still holds its index, because AnimationVisible clears counter
			// only after its 3 s delay.
			if (!magicStart) {
				AnimationVisible();
			if (counter==1) {
				balloon1.setImageResource(images[prefManager.getInt("image0")]);
				balloon1.setVisibility(View.VISIBLE);
				balloon1.startAnimation(downAnimation);
			} 
			if (counter==2) {
				balloon2.setImageResource(images[prefManager.getInt("image1")]);
				balloon2.setVisibility(View.VISIBLE);
				balloon2.startAnimation(downAnimation);
			} 
			 if (counter==3) {
				balloon3.setImageResource(images[prefManager.getInt("image2")]);
				balloon3.setVisibility(View.VISIBLE);
				balloon3.startAnimation(downAnimation);
			} 
			 if (counter>=4) {
				balloon4.setImageResource(images[prefManager.getInt("image3")]);
				balloon4.setVisibility(View.VISIBLE);
				balloon4.startAnimation(downAnimation);
			 }
		}
		}
		break;
		}
	  return true;
		}
		  
  
    /**
     * Stops polling and the meter whenever the screen leaves the foreground; onResume starts them
     * again.
     */
    protected void onPause() 
    {
        stop();
        super.onPause();
    }

    /**
     * The balloon cycle restarts itself, so it ends with the screen.
     */
    protected void onDestroy()
    {
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    protected void onResume() 
    {
    	System.out.println("---------- on  resume -------------");
    	super.onResume();
        start();
    	prefManager.connectDB();
    	int img0=prefManager.getInt("image0");
        int img1=prefManager.getInt("image1");
        int img2=prefManager.getInt("image2");
        int img3=prefManager.getInt("image3");
        // All four indices at 0 is taken to mean nothing is stored yet, so the default order 0 to
        // 3 is written.
        if ((img0==0)&&(img1==0)&&(img2==0)&&(img3==0)) {
        prefManager.setInt("image0", 0);
    	prefManager.setInt("image1", 1);
    	prefManager.setInt("image2", 2);
    	prefManager.setInt("image3", 3 );
    	}
    	

    	prefManager.closeDB();
    	
    	// Reads the indices again after they are saved so that freshly written defaults are the
    	// ones used.
    	prefManager.connectDB();
    	balloon1.setImageResource(images[prefManager.getInt("image0")]);
		balloon2.setImageResource(images[prefManager.getInt("image1")]);
		balloon3.setImageResource(images[prefManager.getInt("image2")]);
		balloon4.setImageResource(images[prefManager.getInt("image3")]);
    	prefManager.closeDB();
    }
    
}
