/*
 * Robolectric tests of the balloon trick, driven through Host: covers of the proximity sensor pick
 * a balloon, and a microphone peak held over 300 ms polls flies it once it is loud and long
 * enough. They check flight and Reset, the Practice, Instructions and Settings screens, and how
 * the stored time, sense, peak and images change the result. trickWith writes one setting before
 * building the trick screen directly.
 */
package com.valrenor.magicpack.balloon_fly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alronix.magic.Fly;
import com.alronix.magic.FlyInfo;
import com.alronix.magic.Host;
import com.alronix.magic.R;

/** The screens' blow timing reads System.currentTimeMillis, which follows Robolectric's clock once instrumented. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.valrenor.magicpack.balloon_fly.FlyBalloon", "com.alronix.magic.FlyInfo" })
public class BalloonTest
{
	// Index i holds balloon i + 1, the number that flown returns.
	private static final int[] BALLOONS = { R.id.ballon1, R.id.ballon2, R.id.ballon3, R.id.ballon4 };

	/** The trick as the menu opens it once bought. */
	private static FlyBalloonMain trick()
	{
		// Goes through the menu, so the purchase flag and the sensor are set first.
		return Host.openBought("fly_purchase", R.id.btnFly, FlyBalloonMain.class).get();
	}

	/** A new trick screen with this setting stored first. */
	private static FlyBalloonMain trickWith(String key, int value)
	{
		// The trick's own store. Values persist within a test, so a later call keeps earlier keys,
		// e.g. image0 is still set when image1 is set.
		SharedPreferenceManager store = new SharedPreferenceManager(Host.context());
		store.connectDB();
		store.setInt(key, value);
		store.closeDB();
		Host.addProximitySensor();
		// Built straight from the class, skipping the menu.
		return Robolectric.buildActivity(FlyBalloonMain.class).setup().get();
	}

	/** The balloon (1 to 4) that has flown away, 0 if none. */
	private static int flown(Activity screen)
	{
		for (int i = 0; i < BALLOONS.length; i++)
			if (screen.findViewById(BALLOONS[i]).getVisibility() == View.INVISIBLE)
				return i + 1;
		return 0;
	}

	private static int shown(Activity screen, int id)
	{
		// The resource id the ImageView's drawable was created from, e.g. R.drawable.balloon3.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static long vibrated()
	{
		// Length in ms of the last vibration, 0 if there was none.
		return shadowOf((Vibrator) Host.context().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	/** Taps a row of a list screen or a grid. */
	private static void row(AdapterView<?> list, int position)
	{
		// The position doubles as the id; no row view is passed.
		list.performItemClick(null, position, position);
	}

	private static void pick(int item)
	{
		// Picks from the dialog that a settings row has just opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Back on the trick from a screen it opened. */
	private static void back(Activity trick)
	{
		// Pause, then resume, run by hand as returning from a screen would run them; the checks
		// after this read what the resumed trick shows.
		Instrumentation system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		system.callActivityOnPause(trick);
		system.callActivityOnResume(trick);
	}

	@Test
	public void coversThenALongBlowFlyBalloonNAwayAndResetBringsItBack()
	{
		FlyBalloonMain trick = trick();
		Host.microphone(0);
		Host.covers(3);
		Host.microphone(32767);
		// At 600 ms, after two loud polls, nothing has flown. The third poll at 900 ms flies
		// balloon 3, the number covered, and with vibration not turned on nothing vibrates.
		Host.idle(600);
		assertEquals(0, flown(trick));
		Host.idle(300);
		assertEquals(3, flown(trick));
		assertEquals(0, vibrated());

		Host.microphone(0);
		// Item 1 brings balloon 3 back; after 3 s of quiet, one cover and three loud polls fly
		// balloon 1.
		Host.menu(trick, 1);
		assertEquals(0, flown(trick));
		Host.idle(3000);
		Host.covers(1);
		Host.microphone(32767);
		Host.idle(900);
		assertEquals(1, flown(trick));
	}

	@Test
	public void settingsChooseFourColoursSensitivityTimeAndVibration()
	{
		FlyBalloonMain trick = trick();
		Host.menu(trick, 5);
		PreferenceActivity settings = Host.next(trick, FlyBalloonSettingActivity.class);
		// As the later checks bear out: row 0 is sensitivity, set to 2 (High); row 1 is time, set
		// to 5 (1000 ms); row 3 turns vibration on; row 2 opens the colour grid.
		row(settings.getListView(), 0);
		pick(2);
		row(settings.getListView(), 1);
		pick(5);
		row(settings.getListView(), 3);
		row(settings.getListView(), 2);

		FlyBalloonSetColor colours = Host.next(settings, FlyBalloonSetColor.class);
		AdapterView<?> grid = (AdapterView<?>) colours.findViewById(R.id.grid);
		// With one balloon chosen, Back only shows a toast and the screen stays; a fifth pick
		// beyond four is refused with a toast.
		row(grid, 0);
		colours.onBackPressed();
		assertEquals("Select 4 balloons", ShadowToast.getTextOfLatestToast());
		assertFalse(colours.isFinishing());
		row(grid, 1);
		row(grid, 7);
		row(grid, 5);
		row(grid, 6);
		assertEquals("you can select only 4 balloons.", ShadowToast.getTextOfLatestToast());
		colours.onBackPressed();
		assertTrue(colours.isFinishing());

		back(trick);
		assertEquals(R.drawable.balloon3, shown(trick, R.id.ballon1));
		assertEquals(R.drawable.balloon4, shown(trick, R.id.ballon2));
		assertEquals(R.drawable.balloon6, shown(trick, R.id.ballon3));
		assertEquals(R.drawable.balloon8, shown(trick, R.id.ballon4));

		Host.microphone(0);
		Host.covers(2);
		// With vibration on, the covers give a 300 ms vibration.
		assertEquals(300, vibrated());
		Host.microphone(3163);
		// 3163 is loud enough for High, and time 5 needs five polls: nothing at 1200 ms, balloon 2
		// at 1500 ms.
		Host.idle(1200);
		assertEquals(0, flown(trick));
		Host.idle(300);
		assertEquals(2, flown(trick));
	}

	@Test
	public void practiceLightsNumberNAfterALongEnoughBlowAndRefreshClearsIt()
	{
		FlyBalloonMain trick = trick();
		Host.menu(trick, 4);
		FlyBalloonPractice practice = Host.next(trick, FlyBalloonPractice.class);
		// Unset time and sense read 0, which show as 500ms and Medium.
		assertEquals("500ms", ((TextView) practice.findViewById(R.id.defaultTimer)).getText().toString());
		assertEquals("Medium", ((TextView) practice.findViewById(R.id.sensitivity)).getText().toString());
		Host.microphone(0);
		Host.covers(2);
		assertEquals("2", ((TextView) practice.findViewById(R.id.count)).getText().toString());
		assertEquals(R.drawable.dot, shown(practice, R.id.dot2));

		// One loud poll is too short for 500 ms and lights nothing; three loud polls light number
		// 2, the count, and leave 1 off.
		Host.blow(32767, 300);
		assertEquals(R.drawable.two_off, shown(practice, R.id.text2));
		Host.blow(32767, 900);
		assertEquals(R.drawable.two, shown(practice, R.id.text2));
		assertEquals(R.drawable.one_off, shown(practice, R.id.text1));

		// Item 0, Refresh, turns the number off and resets the count to -.
		Host.menu(practice, 0);
		assertEquals(R.drawable.two_off, shown(practice, R.id.text2));
		assertEquals("-", ((TextView) practice.findViewById(R.id.count)).getText().toString());

		// a blow too short, then Refresh: a blow with no new cover lights nothing
		Host.covers(1);
		Host.idle(600);
		Host.blow(32767, 300);
		Host.menu(practice, 0);
		Host.blow(32767, 900);
		assertEquals(R.drawable.one_off, shown(practice, R.id.text1));
	}

	@Test
	public void instructionsRunFromTheVideoThroughTheInfoPagesToTheTrick()
	{
		FlyBalloonMain trick = trick();
		Host.menu(trick, 3);
		// Item 3, Instructions, opens the Fly video screen, whose three Next taps lead on to
		// FlyInfo.
		Fly video = Host.next(trick, Fly.class);
		assertEquals(Fly.VIDEO_ID_FLYBALLOON, Host.video(video));
		for (int i = 0; i < 3; i++)
			Host.tap(video, R.id.btn_nxt);

		FlyInfo info = Host.next(video, FlyInfo.class);
		for (int i = 0; i < 5; i++)
			Host.tap(info, R.id.btn_nxt);
		// Five Next taps reach the page whose backdrop is R.drawable.last; one more opens the
		// trick and finishes FlyInfo.
		assertEquals(R.drawable.last, shadowOf(info.findViewById(R.id.table).getBackground()).getCreatedFromResId());
		Host.tap(info, R.id.btn_nxt);
		Host.next(info, FlyBalloonMain.class);
		assertTrue(info.isFinishing());
	}

	/** Loud polls (300 ms apart) a blow needs for each stored time: 0..5 are 500..1000 ms, others 1000. */
	@Test
	public void storedTimeSetsHowLongTheBlowMustLast()
	{
		// polls[time] loud polls fly the balloon, e.g. time 2 (700 ms) needs four: nothing at 900
		// ms, balloon 1 at 1200 ms.
		int[] polls = { 3, 3, 4, 4, 4, 5, 5 };
		for (int time = 0; time < polls.length; time++)
		{
			FlyBalloonMain trick = trickWith("time", time);
			Host.covers(1);
			Host.microphone(32767);
			Host.idle(300 * (polls[time] - 1));
			assertEquals("time " + time, 0, flown(trick));
			Host.idle(300);
			assertEquals("time " + time, 1, flown(trick));
			// Silence before the next pass, which builds a new screen with the next time.
			Host.microphone(0);
		}
	}

	/** With the stored peak at its start of 80: Medium counts 75, Low 80, High 70, any other value 0. */
	@Test
	public void sensitivitySetsTheThresholdBelowTheStoredPeak()
	{
		// For each sense, the first value stays loud for 1500 ms without flying a balloon, and the
		// second flies one within 900 ms.
		int[][] quietLoud = { { 5623, 5624 }, { 9999, 10000 }, { 3162, 3163 }, { 0, 1 } };
		for (int sense = 0; sense < quietLoud.length; sense++)
		{
			FlyBalloonMain trick = trickWith("sense", sense);
			Host.covers(1);
			Host.microphone(quietLoud[sense][0]);
			Host.idle(1500);
			assertEquals("sense " + sense, 0, flown(trick));
			Host.microphone(quietLoud[sense][1]);
			Host.idle(900);
			assertEquals("sense " + sense, 1, flown(trick));
		}
	}

	@Test
	public void storedPeakOnlyRises()
	{
		FlyBalloonMain trick = trickWith("sense", 1);
		// One poll at 17783 raises the stored peak. Afterwards 10000, loud enough for Low at the
		// start by the previous test, flies nothing in 1500 ms, while 17783 still flies balloon 1.
		Host.microphone(17783);
		Host.idle(300);
		Host.microphone(0);
		Host.idle(900);
		Host.covers(1);
		Host.microphone(10000);
		Host.idle(1500);
		assertEquals(0, flown(trick));
		Host.microphone(17783);
		Host.idle(900);
		assertEquals(1, flown(trick));
	}

	@Test
	public void anUnsavedChoiceShowsTheFirstFourBalloonsAndASavedOneIsKept()
	{
		// A stored 0 shows balloons 1 to 4 as the default.
		FlyBalloonMain trick = trickWith("image0", 0);
		int[] first = { R.drawable.balloon1, R.drawable.balloon2, R.drawable.balloon3, R.drawable.balloon4 };
		for (int i = 0; i < BALLOONS.length; i++)
			assertEquals(first[i], shown(trick, BALLOONS[i]));

		// image1 set to 6 changes only the second balloon, to balloon7; the others keep their
		// defaults.
		trick = trickWith("image1", 6);
		assertEquals(R.drawable.balloon1, shown(trick, R.id.ballon1));
		assertEquals(R.drawable.balloon7, shown(trick, R.id.ballon2));
		assertEquals(R.drawable.balloon3, shown(trick, R.id.ballon3));
	}
}
