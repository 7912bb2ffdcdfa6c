/*
 * Test helpers built on Robolectric shadows. They add a proximity sensor to the shadow
 * SensorManager and send it distance readings, give ShadowAudioRecord a source that fills every
 * read with one sample value, advance the main looper by set times, and build screens from the
 * intents earlier screens started. A purchase flag or the sensor must be in place before start,
 * because the menu is created there.
 */
package com.alronix.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.google.android.youtube.player.YouTubePlayerView;

/**
 * What the tests share: the device's proximity sensor and microphone as Robolectric's host gives
 * them, the clock, the app's start and its screens as they open one another.
 */
public final class Host
{
	/**
	 * Replaced by each addProximitySensor; distance events name this sensor, so cover and uncover
	 * need it set first.
	 */
	private static Sensor proximity;

	private Host()
	{
	}

	public static Context context()
	{
		return RuntimeEnvironment.getApplication();
	}

	private static ShadowSensorManager sensors()
	{
		return shadowOf((SensorManager) context().getSystemService(Context.SENSOR_SERVICE));
	}

	/** Gives the device a proximity sensor. */
	public static void addProximitySensor()
	{
		proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		sensors().addSensor(proximity);
	}

	/** A hand over the sensor. */
	public static void cover()
	{
		distance(0f);
	}

	/** The hand taken away. */
	public static void uncover()
	{
		distance(5f);
	}

	/** Covers and uncovers the sensor the given number of times. */
	public static void covers(int times)
	{
		// Each pass ends uncovered, e.g. covers(3) sends 0, 5, 0, 5, 0, 5.
		for (int i = 0; i < times; i++)
		{
			cover();
			uncover();
		}
	}

	private static void distance(float centimetres)
	{
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] { centimetres }).build());
	}

	/** From now on the microphone hears samples of this peak (0 to 32767). */
	public static void microphone(final int peak)
	{
		// The source serves every AudioRecord read until the next call, so the peak holds across
		// polls.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking)
			{
				// Every short gets the same value, so the peak SoundMeter finds is the given one,
				// e.g. 3163 gives 3163.
				Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) peak);
				// The whole request counts as read, so every short is scanned.
				return sizeInShorts;
			}
		});
	}

	/** The microphone hears this peak for the given time (a multiple of the 300 ms poll), then silence for one poll. */
	public static void blow(int peak, long millis)
	{
		// e.g. blow(32767, 900) gives three loud 300 ms polls and one silent one, 1200 ms in all.
		microphone(peak);
		idle(millis);
		microphone(0);
		idle(300);
	}

	/** Lets the given time pass on the main thread: its timers and handler posts run. */
	public static void idle(long millis)
	{
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Marks a trick as bought in the menu's store, as only a test may. */
	public static void purchase(String flag)
	{
		// The base class, so the flag lands in the menu's store rather than in a trick's.
		SharedPreferenceManager store = new SharedPreferenceManager(context());
		store.connectDB();
		store.setBoolean(flag, true);
		// closeDB commits, so the flag is stored before the menu reads it.
		store.closeDB();
	}

	/** The app's start: the activity of the manifest's launcher intent, as a launcher opens it. */
	public static Activity start()
	{
		// Taken from the manifest, so the tests follow whatever activity it names as launcher.
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		try
		{
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			// setup runs create, start, postCreate, resume and visible.
			return Robolectric.buildActivity(launcher, launch).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Taps the view with this id. */
	public static void tap(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
	}

	/** A bought trick as the menu opens it: its purchase flag stored, a proximity sensor, its tile tapped. */
	public static <T extends Activity> ActivityController<T> openBought(String flag, int tile, Class<T> screen)
	{
		// Flag and sensor come before start, so the menu is created with both in place.
		purchase(flag);
		addProximitySensor();
		Activity menu = start();
		tap(menu, tile);
		return open(menu, screen);
	}

	/** The screen that the activity opened last, which must be of the given class, opened and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> screen)
	{
		return open(from, screen).get();
	}

	/** As next, with the controller that pauses and resumes the screen. */
	public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen)
	{
		// getNextStartedActivity also takes the intent off the queue, so each call sees the next
		// screen opened.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened", intent);
		// Class names must match exactly: an InAppBalloon_Yplayer does not pass where
		// Youtubeplayer is expected.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Built from that intent, so the screen gets the extras its opener put in.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The id of the video that a video screen cued. */
	public static String video(Activity screen)
	{
		return ((YouTubePlayerView) screen.findViewById(R.id.youtubeplayerview)).getCuedVideoId();
	}

	/** Picks an options menu item, as the menu key and a tap do. */
	public static void menu(Activity activity, int itemId)
	{
		// Runs the activity's onOptionsItemSelected with this id, e.g. 1 for Demo on CardMagic.
		shadowOf(activity).clickMenuItem(itemId);
	}
}
