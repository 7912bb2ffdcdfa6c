/*
 * Runs the candle trick. A tap lights three flames, Host.covers gives a number of proximity covers
 * and Host.blow gives a microphone peak held for some milliseconds. After n covers, a blow that is
 * loud and long enough turns flame n to smoke. Frames take no time so blows line up with the 300
 * ms polls, except inside practiceCovers. Settings reach the trick through CandleSettings rows and
 * their dialogs or through keys written with SharedPreferenceManager, and a clap of peak 32767
 * sets the loudest level that sensitivity is measured against.
 */
package com.valrenor.magicpack.candlemagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alronix.magic.Candle;
import com.alronix.magic.CandleInfo;
import com.alronix.magic.Host;
import com.alronix.magic.R;

/**
 * The candle trick. Its screens time a blow with System.currentTimeMillis, which follows the looper's
 * clock only in instrumented classes, hence instrumentedPackages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valrenor.magicpack.candlemagic")
public class CandleTest
{
	/**
	 * A flame's background when blown out; LIT is the burning flame in the default yellow, which
	 * colour 0 also gives.
	 */
	private static final int SMOKE = R.drawable.smoke;
	private static final int LIT = R.drawable.yellow_candle_fire;

	/**
	 * Frames take no time: by default each one moves the clock on by 15 ms, and the 300 ms microphone
	 * polls drift off the timing of the blows.
	 */
	@Before
	public void steadyClock()
	{
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
	}

	/** The trick, opened from its menu tile once bought. */
	private static ActivityController<CandleHome> open()
	{
		return Host.openBought("candle_purchase", R.id.btnCandle, CandleHome.class);
	}

	/** A tap on the screen. */
	private static void touch(Activity screen)
	{
		// Both events share the down time and the up is stamped 50 ms later, making one short tap
		// at (100, 100).
		long now = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** Covers on the practice screen, each playing the hand's 500 ms animation, which ends only if its frames take time. */
	private static void practiceCovers(int times)
	{
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(15));
		Host.covers(times);
		// 600 ms outlasts the 500 ms animation; the zero frame delay is then put back for the
		// blows that follow.
		Host.idle(600);
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
	}

	private static void store(String key, int value)
	{
		// The trick reads the value from its store as one of its own settings on its next tap or
		// blow.
		SharedPreferenceManager store = new SharedPreferenceManager(Host.context());
		store.setInt(key, value);
		store.closeDB();
	}

	private static int background(Activity screen, int id)
	{
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static int image(Activity screen, int id)
	{
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity screen, int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void flames(Activity trick, int first, int second, int third)
	{
		assertEquals(first, background(trick, R.id.flame1));
		assertEquals(second, background(trick, R.id.flame2));
		assertEquals(third, background(trick, R.id.flame3));
	}

	/** Taps a row of the settings list, then (if given) an item of the dialog it opens. */
	private static void setting(CandleSettings settings, int row, int item)
	{
		shadowOf(settings.getListView()).performItemClick(row);
		// A negative item means the row acts at once without a dialog, as the vibration row 7
		// does.
		if (item >= 0)
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void tapLightsAndAfterNCoversABlowPutsOutCandleN()
	{
		CandleHome trick = open().get();
		Vibrator vibrator = (Vibrator) trick.getSystemService(Context.VIBRATOR_SERVICE);
		// Row n-1 is what the flames show after n covers: smoke only at candle n.
		int[][] after = { { SMOKE, LIT, LIT }, { LIT, SMOKE, LIT }, { LIT, LIT, SMOKE } };
		for (int n = 1; n <= 3; n++)
		{
			// A tap relights every flame, so each round starts from three lit candles; a blow with
			// no covers counted then puts nothing out.
			touch(trick);
			Host.blow(20000, 600);
			flames(trick, LIT, LIT, LIT);
			Host.covers(n);
			// Each cover count ends with a 200 ms vibration.
			assertEquals(200, shadowOf(vibrator).getMilliseconds());
			Host.blow(20000, 600);
			flames(trick, after[n - 1][0], after[n - 1][1], after[n - 1][2]);
		}
	}

	@Test
	public void aLoudSoundAfterACoverBeforeTheFirstTapPutsNoCandleOutOnceLit()
	{
		CandleHome trick = open().get();
		// Covers and a blow before the first tap leave nothing to put out once the tap lights the
		// candles.
		Host.covers(1);
		Host.blow(20000, 600);
		touch(trick);
		Host.idle(300);
		flames(trick, LIT, LIT, LIT);
	}

	@Test
	public void settingsChooseFlameColourSensitivityTimeAndVibration()
	{
		ActivityController<CandleHome> controller = open();
		CandleHome trick = controller.get();
		Host.menu(trick, 4);
		CandleSettings settings = Host.next(trick, CandleSettings.class);
		// Paused once settings are up and resumed for each check, as when the screens swap on a
		// device.
		controller.pause();
		// Row 1 item 2 is the sensitivity under which a 13000 peak counts later, row 3 item 5 sets
		// 1000 ms and row 7 turns vibration off.
		setting(settings, 1, 2);
		setting(settings, 3, 5);
		setting(settings, 7, -1);
		int[] bodies = { R.drawable.candle_yellow, R.drawable.candle_blue, R.drawable.candle_green, R.drawable.candle_purple, R.drawable.candle_red };
		int[] fires = { LIT, R.drawable.blue_candle_fire, R.drawable.green_candle_fire, R.drawable.purple_candle_fire, R.drawable.red_candle_fire };
		// Counting down ends on colour 0, the yellow body and LIT flame that the later flame
		// checks expect.
		for (int colour = 4; colour >= 0; colour--)
		{
			setting(settings, 5, colour);
			controller.resume();
			touch(trick);
			assertEquals(bodies[colour], background(trick, R.id.candle3));
			flames(trick, fires[colour], fires[colour], fires[colour]);
			controller.pause();
		}
		View time = settings.getListAdapter().getView(3, null, settings.getListView());
		assertEquals("Time Set: 1000ms", ((TextView) time.findViewById(R.id.time_set_label)).getText().toString());

		controller.resume();
		touch(trick);
		// The clap before the covers raises the loudest level the blows are measured against.
		Host.blow(32767, 300);
		Host.covers(1);
		assertEquals(0, shadowOf((Vibrator) trick.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// 900 ms falls short of the 1000 ms time and leaves the flames lit; 1200 ms puts out
		// candle 1.
		Host.blow(13000, 900);
		flames(trick, LIT, LIT, LIT);
		Host.blow(13000, 1200);
		flames(trick, SMOKE, LIT, LIT);
	}

	@Test
	public void aBlowShorterThanTheSetTimeLeavesTheCandleLit()
	{
		CandleHome trick = open().get();
		// Each row is a stored time, a blow too short for it and one long enough, all multiples of
		// the 300 ms poll; time 2, shown in practice as 700ms, falls between 600 and 900.
		int[][] times = { { 0, 300, 600 }, { 1, 300, 600 }, { 2, 600, 900 }, { 3, 600, 900 }, { 4, 600, 900 }, { 5, 900, 1200 } };
		for (int[] time : times)
		{
			store("time", time[0]);
			touch(trick);
			Host.covers(1);
			Host.blow(20000, time[1]);
			flames(trick, LIT, LIT, LIT);
			Host.blow(20000, time[2]);
			flames(trick, SMOKE, LIT, LIT);
		}
	}

	@Test
	public void sensitivitySetsHowNearTheLoudestSoundABlowMustCome()
	{
		CandleHome trick = open().get();
		Host.blow(32767, 300);
		// sense, a peak that puts the candle out, one that does not; the loudest level heard is 90
		int[][] levels = { { 0, 23000, 13000 }, { 1, 32767, 23000 }, { 2, 13000, 8000 } };
		for (int[] level : levels)
		{
			store("sense", level[0]);
			touch(trick);
			Host.covers(1);
			// By 20*log10 the peaks are about 90.3 dB for 32767, 87.2 for 23000, 82.3 for 13000
			// and 78.1 for 8000, so each pair straddles its cut-off: 85 for Medium, between 87.2
			// and 90.3 for Low, between 78.1 and 82.3 for High.
			Host.blow(level[2], 600);
			flames(trick, LIT, LIT, LIT);
			Host.blow(level[1], 600);
			flames(trick, SMOKE, LIT, LIT);
		}
	}

	@Test
	public void practiceCountsCoversAndMarksTheNumberOnALongEnoughBlow()
	{
		// Stored before the trick opens; practice shows time 2 as 700ms.
		store("time", 2);
		CandleHome trick = open().get();
		Host.menu(trick, 3);
		CandlePractice practice = Host.next(trick, CandlePractice.class);
		assertEquals("700ms", text(practice, R.id.defaultTimer));
		assertEquals("Medium", text(practice, R.id.sensitivity));
		// a clap sets the loudest level to 90; Medium counts a blow from 85
		Host.blow(32767, 300);

		// Two covers set the count to 2, mark dot2 and start the blower animation.
		practiceCovers(2);
		assertEquals("2", text(practice, R.id.count));
		assertEquals(R.drawable.dot, image(practice, R.id.dot2));
		assertTrue(((AnimationDrawable) practice.findViewById(R.id.blower).getBackground()).isRunning());
		// 600 ms is under 700 ms, so two stays off; 900 ms lights it, shows the blow's length and
		// stops the animation.
		Host.blow(20000, 600);
		assertEquals(R.drawable.two_off, image(practice, R.id.text2));
		Host.blow(20000, 900);
		assertEquals(R.drawable.two, image(practice, R.id.text2));
		assertEquals("900ms", text(practice, R.id.timer));
		assertFalse(((AnimationDrawable) practice.findViewById(R.id.blower).getBackground()).isRunning());

		// Menu item 0 refreshes practice: the number, its dot and the count go back to their
		// starting look.
		Host.menu(practice, 0);
		assertEquals(R.drawable.two_off, image(practice, R.id.text2));
		assertEquals(R.drawable.dot_white, image(practice, R.id.dot2));
		assertEquals("-", text(practice, R.id.count));
		// Refresh starts again from the first loudest level, 80
		practiceCovers(1);
		// 13000, about 82.3 dB, passes Medium's cut-off five below the first loudest level of 80,
		// that is 75.
		Host.blow(13000, 900);
		assertEquals(R.drawable.one, image(practice, R.id.text1));
	}

	@Test
	public void instructionsPlayTheVideoThenThePagesThenOpenTheTrick()
	{
		CandleHome trick = open().get();
		// Menu item 2 opens the video page; the first next hides the player, the second shows the
		// candle3 picture and the third opens CandleInfo.
		Host.menu(trick, 2);
		Candle video = Host.next(trick, Candle.class);
		assertEquals(Candle.VIDEO_ID_CANDLE, Host.video(video));
		Host.tap(video, R.id.btn_nxt);
		assertEquals(View.GONE, video.findViewById(R.id.youtubeplayerview).getVisibility());
		Host.tap(video, R.id.btn_nxt);
		assertEquals(R.drawable.candle3, image(video, R.id.imgview));
		Host.tap(video, R.id.btn_nxt);

		CandleInfo info = Host.next(video, CandleInfo.class);
		for (int page : new int[] { R.drawable.candle5, R.drawable.candle6, R.drawable.candle7, R.drawable.candle8, R.drawable.last })
		{
			Host.tap(info, R.id.btn_nxt);
			assertEquals(page, background(info, R.id.table));
		}
		// A sixth next after the five pages starts the trick and finishes the info screen.
		Host.tap(info, R.id.btn_nxt);
		Host.next(info, CandleHome.class);
		assertTrue(info.isFinishing());
	}
}
