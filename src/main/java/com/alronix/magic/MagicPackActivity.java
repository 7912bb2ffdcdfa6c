/*
 * Shows a menu of seven image buttons; each logs an analytics event and, when it goes ahead,
 * stores the chosen trick under "magic_mode_pref" and opens a screen with a "magic_mode" extra
 * naming that trick. Twin glow, draw, candle, fly and bubble open only when onResume has found a
 * proximity sensor, while card and number are not checked. Twin glow, card and number show
 * Youtubeplayer on their first tap and the trick afterwards, tracked in the "PREFERENCE"
 * SharedPreferences file, while the other four choose by a purchase flag. Every
 * SharedPreferenceManager access sits between connectDB and closeDB, and onStart and onStop
 * bracket the analytics session.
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
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrenor.magicpack.balloon_fly.FlyBalloonMain;
import com.valrenor.magicpack.bubble_burst.BurstBubbleMain;
import com.valrenor.magicpack.candlemagic.CandleHome;
import com.valrenor.magicpack.cardmagic.CardMagic;
import com.valrenor.magicpack.magicnumber.NumberMagic;
import com.valrenor.magicpack.mindreader.DrawHomePaint;
import com.valrenor.magicpack.twinglow.TwinGlowHome;
import com.flurry.android.FlurryAgent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Both sensor callbacks are empty, so the sensor matters here only through whether it exists,
 * which onResume records in sensor_action.
 */
public class MagicPackActivity extends Activity implements SensorEventListener
{
	private int adCounter;
	private ImageView btnTwinGlow, btnDraw, btnCandle, btnCard, btnFly, btnPop, btnNumber;
	Button Button_hit;
	private SensorManager sensorManager;
	/**
	 * False until onResume finds a proximity sensor, and recomputed on each resume; the five
	 * checked click handlers read it.
	 */
	private boolean sensor_action = false;
	Timer timer;
	TimerTask timerTask;
	final Handler handler = new Handler();
	public static TextView Time;
	private boolean firstRun_bulb, firstRun_candle, firstRun_card, firstRun_num, firstRun_draw, firstRun_bubble, firstRun_balloon;
	private boolean service_status;
	private boolean life_counter = false;
	private String Purchase_Mode;
	public static TextView timeCounter;
	public Youtubeplayer objYoutubePlayer;


	public SharedPreferenceManager sharedPreferenceManager;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, which is why these calls
		// come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.magic_pack);

		// Built from the application context rather than the activity; this one instance serves
		// every click handler and onStart.
		sharedPreferenceManager = new SharedPreferenceManager(getApplicationContext());

		objYoutubePlayer = new Youtubeplayer();

		btnTwinGlow= (ImageView)findViewById(R.id.btnTwinGlow);
		btnDraw= (ImageView)findViewById(R.id.btnDraw);
		btnCandle= (ImageView)findViewById(R.id.btnCandle);
		btnCard= (ImageView)findViewById(R.id.btnCard);
		btnFly= (ImageView)findViewById(R.id.btnFly);
		btnPop= (ImageView)findViewById(R.id.btnPop);
		btnNumber=(ImageView)findViewById(R.id.btnNumber);

		sharedPreferenceManager.connectDB();
		Purchase_Mode = sharedPreferenceManager.getString("app_purchased");
		sharedPreferenceManager.closeDB();

		btnTwinGlow.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View View)
			{
				FlurryAgent.logEvent("TwinGlow");
				if(sensor_action==true)
				{
					sharedPreferenceManager.connectDB();
					sharedPreferenceManager.setString("magic_mode_pref", "bulb_magic");
					sharedPreferenceManager.closeDB();

					// A missing key reads as true, so a fresh install sees the video first; the
					// flag is kept per trick, so watching one trick's video does not skip
					// another's.
					firstRun_bulb = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstRun_bulb", true);
					if (firstRun_bulb)
					{
						Intent twinGlow = new Intent(MagicPackActivity.this, Youtubeplayer.class);
						twinGlow.putExtra("magic_mode", "bulb_magic");
						startActivity(twinGlow);
						// Cleared only after the video screen is started, so the second tap takes
						// the else branch to TwinGlowHome; commit writes synchronously before
						// returning.
						getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstRun_bulb", false).commit();
					} else
					{
						Intent twinGlow = new Intent(MagicPackActivity.this, TwinGlowHome.class);
						twinGlow.putExtra("magic_mode", "bulb_magic");
						startActivity(twinGlow);
					}
				}
				else
				{
					Toast.makeText(MagicPackActivity.this,"Your device does not have proximity sensor which is required to perform this trick", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Card and number have no sensor check, so they open on devices without a proximity
		// sensor.
		btnCard.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View View) 
			{
				FlurryAgent.logEvent("Card");
					sharedPreferenceManager.connectDB();
					sharedPreferenceManager.setString("magic_mode_pref", "card_magic");
					sharedPreferenceManager.closeDB();

				firstRun_card = (getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstRun_card", true));
				if (firstRun_card) 
				{
					Intent cardmagic = new Intent(MagicPackActivity.this, Youtubeplayer.class);
					cardmagic.putExtra("magic_mode", "card_magic");
					startActivity(cardmagic);
					getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstRun_card", false).commit();
				}
				else 
				{
					Intent cardmagic = new Intent(MagicPackActivity.this,CardMagic.class);
					cardmagic.putExtra("magic_mode", "card_magic");
					startActivity(cardmagic);
				}
			}
		});
		btnNumber.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View View)
			{
				FlurryAgent.logEvent("Number");
					sharedPreferenceManager.connectDB();
					sharedPreferenceManager.setString("magic_mode_pref", "number_magic");
					sharedPreferenceManager.closeDB();

				firstRun_num = (getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstRun_num", true));
				if (firstRun_num) 
				{
					Intent number = new Intent(MagicPackActivity.this,Youtubeplayer.class);
					number.putExtra("magic_mode", "number_magic");
					startActivity(number);
					getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstRun_num", false).commit();
				}
				else
				{
					Intent number = new Intent(MagicPackActivity.this,NumberMagic.class);
					number.putExtra("magic_mode", "number_magic");
					startActivity(number);
				}
			}
		});
		btnDraw.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View View) 
			{
				FlurryAgent.logEvent("MindFreak");
				if(sensor_action==true)
				{
					sharedPreferenceManager.connectDB();
					sharedPreferenceManager.setString("magic_mode_pref","draw_magic");
					sharedPreferenceManager.closeDB();

					// The mode write and the purchase read use two separate connect and close
					// pairs; when "draw_purchase" is not true, InAppDraw_Yplayer opens on every
					// tap, since this path has no first-run flag.
					sharedPreferenceManager.connectDB();
					boolean isplPurchased = sharedPreferenceManager.getBoolean("draw_purchase");
					sharedPreferenceManager.closeDB();

					if(isplPurchased == true)
					{
						Intent draw = new Intent(MagicPackActivity.this,DrawHomePaint.class);
						draw.putExtra("magic_mode", "draw_magic");
						startActivity(draw);
					}
					else
					{
						Intent draw = new Intent(MagicPackActivity.this,InAppDraw_Yplayer.class);
						draw.putExtra("magic_mode", "draw_magic");
						startActivity(draw);
					}
				}
				else
				{
					Toast.makeText(MagicPackActivity.this,"Device Not Compatible",Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnCandle.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View View)
			{
				FlurryAgent.logEvent("Candle");
				if(sensor_action==true)
				{
					sharedPreferenceManager.connectDB();
					sharedPreferenceManager.setString("magic_mode_pref", "candle_magic");
					sharedPreferenceManager.closeDB();

					sharedPreferenceManager.connectDB();
					boolean isplPurchased = sharedPreferenceManager.getBoolean("candle_purchase");
					sharedPreferenceManager.closeDB();

					if(isplPurchased == true)
					{
						Intent draw = new Intent(MagicPackActivity.this,CandleHome.class);
						draw.putExtra("magic_mode", "candle_magic");
						startActivity(draw);
					}
					else
					{
						// Unlike draw, fly and bubble, an unpurchased candle goes to the same
						// Youtubeplayer screen that the first-run paths use, with "candle_magic"
						// as the mode.
						Intent candle = new Intent(MagicPackActivity.this,Youtubeplayer.class);
						candle.putExtra("magic_mode", "candle_magic");
						startActivity(candle);
					}
				}
				else
				{
					Toast.makeText(MagicPackActivity.this,"Device Not Compatible",Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnFly.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View View)
			{
				FlurryAgent.logEvent("Balloon");
				if(sensor_action==true)
				{
					sharedPreferenceManager.connectDB();
					sharedPreferenceManager.setString("magic_mode_pref", "fly_magic");
					sharedPreferenceManager.closeDB();

					sharedPreferenceManager.connectDB();
					boolean isplPurchased = sharedPreferenceManager.getBoolean("fly_purchase");
					sharedPreferenceManager.closeDB();

					if(isplPurchased == true)
					{
						Intent flyballoon = new Intent(MagicPackActivity.this,FlyBalloonMain.class);
						flyballoon.putExtra("magic_mode", "fly_magic");
						startActivity(flyballoon);
					}
					else
					{
						Intent flyballoon = new Intent(MagicPackActivity.this,InAppBalloon_Yplayer.class);
						flyballoon.putExtra("magic_mode", "fly_magic");
						startActivity(flyballoon);
					}

				}
				else
				{
					Toast.makeText(MagicPackActivity.this,"Device Not Compatible",Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnPop.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View View)
			{
				FlurryAgent.logEvent("Bubble");
				if(sensor_action==true)
				{
					sharedPreferenceManager.connectDB();
					sharedPreferenceManager.setString("magic_mode_pref", "bubble_magic");
					sharedPreferenceManager.closeDB();

					sharedPreferenceManager.connectDB();
					boolean isplPurchased = sharedPreferenceManager.getBoolean("bubble_purchase");
					sharedPreferenceManager.closeDB();

					if(isplPurchased == true)
					{
						Intent burstballoon = new Intent(MagicPackActivity.this,BurstBubbleMain.class);
						burstballoon.putExtra("magic_mode", "bubble_magic");
						startActivity(burstballoon);
					}
					else
					{
						Intent burstballoon = new Intent(MagicPackActivity.this,InAppBubble_Yplayer.class);
						burstballoon.putExtra("magic_mode", "bubble_magic");
						startActivity(burstballoon);
					}

				}
				else
				{
					Toast.makeText(MagicPackActivity.this,"Device Not Compatible",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onPause() 
	{
		// sensorManager is assigned in onResume, which the lifecycle runs before onPause, so it is
		// set here; unregistering stops sensor delivery while the menu is hidden.
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		// Looked up and registered again on every resume to pair with the unregister in onPause;
		// the null check then sets sensor_action, so on a device with no proximity sensor the five
		// checked buttons show a toast instead of opening a trick.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_GAME);
		if (sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null)
		{
			System.out.println("===== Success ====");
			sensor_action =true;
		} 
		else
		{
			System.out.println("===== Failure ====");
			sensor_action = false;
		}
		super.onResume();
	}

	/**
	 * Readings are ignored, so registering affects the menu only through the presence check in
	 * onResume.
	 */
	public void onSensorChanged(SensorEvent event) 
	{
		
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
	}


	protected void onStart()
	{
		super.onStart();
		// The session starts in onStart and ends in onStop, so it covers the time the menu is
		// visible, and the events logged by the click handlers fall inside it.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// The analytics user ID is a random one made once for this install, not the device's own
		// identifier.
		sharedPreferenceManager.connectDB();
		String deviceID = sharedPreferenceManager.getString("analytics_user_id");
		// An empty stored value means no ID yet; the new one is written before closeDB, so later
		// starts read it back and report the same user.
		if (deviceID.length() == 0)
		{
			deviceID = UUID.randomUUID().toString();
			sharedPreferenceManager.setString("analytics_user_id", deviceID);
		}
		sharedPreferenceManager.closeDB();
		// Set on every start, after the ID is known, so each session carries it.
		FlurryAgent.setUserId(deviceID);
	}

	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}


}
