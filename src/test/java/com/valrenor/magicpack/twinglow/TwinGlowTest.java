/*
 * Robolectric tests that drive the TwinGlow trick as a user would: trick() opens the home screen
 * through the menu, then each test feeds covers through Host, advances time with Host.idle and
 * checks the drawables, texts, dialogs and vibration shown. Tests pause the home controller by
 * hand once Host.next has handed them a newer screen, and the vibration choice outlives a restart
 * through SharedPreferenceManager.
 */
package com.valrenor.magicpack.twinglow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alronix.magic.Bulb;
import com.alronix.magic.BulbInfo;
import com.alronix.magic.Host;
import com.alronix.magic.R;
import com.alronix.magic.Youtubeplayer;

@RunWith(RobolectricTestRunner.class)
public class TwinGlowTest
{
	/** The trick as the menu opens it: the first tap plays the video, the second opens the trick. */
	private static ActivityController<TwinGlowHome> trick()
	{
		// Added before Host.start, so the sensor exists before any screen is created.
		Host.addProximitySensor();
		Activity menu = Host.start();
		Host.tap(menu, R.id.btnTwinGlow);
		Host.next(menu, Youtubeplayer.class);
		Host.tap(menu, R.id.btnTwinGlow);
		return Host.open(menu, TwinGlowHome.class);
	}

	/**
	 * Gives the resource id the drawable was created from, so tests compare against R.drawable
	 * constants.
	 */
	private static int image(View view)
	{
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private static String text(View view)
	{
		return ((TextView) view).getText().toString();
	}

	private static void bulbs(Activity screen, int first, int second, int third)
	{
		assertEquals(first, image(screen.findViewById(R.id.bulb1)));
		assertEquals(second, image(screen.findViewById(R.id.bulb2)));
		assertEquals(third, image(screen.findViewById(R.id.bulb3)));
	}

	private static ShadowVibrator vibrator(Activity screen)
	{
		// Its getMilliseconds is the latest vibrate length; 0 means no vibration.
		return shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE));
	}

	@Test
	public void coversWithinFourSecondsLightThatBulbAndResetTurnsThemOff()
	{
		TwinGlowHome trick = trick().get();
		bulbs(trick, R.drawable.yellow_off, R.drawable.yellow_off, R.drawable.yellow_off);
		Host.covers(2);
		assertEquals(200, vibrator(trick).getMilliseconds());
		Host.idle(4000);
		bulbs(trick, R.drawable.yellow_off, R.drawable.yellow_on, R.drawable.yellow_off);

		Host.menu(trick, 0);
		bulbs(trick, R.drawable.yellow_off, R.drawable.yellow_off, R.drawable.yellow_off);
		Host.covers(1);
		Host.idle(4000);
		bulbs(trick, R.drawable.yellow_on, R.drawable.yellow_off, R.drawable.yellow_off);
	}

	@Test
	public void onlyCoversInsideTheWindowCountAndThreeOrMoreLightTheThirdBulb()
	{
		TwinGlowHome trick = trick().get();
		Host.covers(1);
		// The second cover comes at 3999 ms, just inside the four-second window, so both count and
		// at 4000 ms the count 2 lights the middle bulb.
		Host.idle(3999);
		Host.covers(1);
		Host.idle(1);
		bulbs(trick, R.drawable.yellow_off, R.drawable.yellow_on, R.drawable.yellow_off);
		// A lone cover after the window closed is expected to change nothing.
		Host.covers(1);
		Host.idle(4000);
		bulbs(trick, R.drawable.yellow_off, R.drawable.yellow_on, R.drawable.yellow_off);

		Host.menu(trick, 0);
		// Five covers light the third bulb, which stands for any count of three or more.
		Host.covers(5);
		Host.idle(4000);
		bulbs(trick, R.drawable.yellow_off, R.drawable.yellow_off, R.drawable.yellow_on);
	}

	@Test
	public void settingsSetTheLightColourAndTurnVibrationOff()
	{
		ActivityController<TwinGlowHome> home = trick();
		TwinGlowHome trick = home.get();
		Host.menu(trick, 4);
		TwinGlowSettings settings = Host.next(trick, TwinGlowSettings.class);
		// Paused by hand to match the lifecycle a device would run once settings is in front.
		home.pause();
		ListView list = settings.getListView();
		assertEquals(R.drawable.checkbox_checked, image(list.getChildAt(3).findViewById(R.id.chkNotification)));
		// Row 3 is the vibration checkbox: checked at first, cleared by one click.
		shadowOf(list).performItemClick(3);
		Host.idle(0);
		assertEquals(R.drawable.checkbox_unchecked, image(list.getChildAt(3).findViewById(R.id.chkNotification)));

		shadowOf(list).performItemClick(1);
		ShadowAlertDialog colours = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Set Light", colours.getTitle().toString());
		colours.clickOnItem(1);
		Host.idle(0);
		assertEquals("Light Set: Blue", text(list.getChildAt(1).findViewById(R.id.sensitivitys_set_label)));

		settings.finish();
		// The new colour and the vibration choice are checked only after the home screen resumes.
		home.resume();
		bulbs(trick, R.drawable.blue_off, R.drawable.blue_off, R.drawable.blue_off);
		Host.covers(3);
		assertEquals(0, vibrator(trick).getMilliseconds());
		Host.idle(4000);
		bulbs(trick, R.drawable.blue_off, R.drawable.blue_off, R.drawable.blue_on);
	}

	@Test
	public void vibrationIsOnAtFirstStartOnlyAndTheChoiceIsKeptLater()
	{
		// The first start runs and pauses before the store is touched, so the test's false is
		// written over whatever that start stored.
		trick().pause();
		SharedPreferenceManager store = new SharedPreferenceManager(Host.context());
		store.connectDB();
		store.setBoolean("vibrate", false);
		store.closeDB();

		// A fresh home screen; no vibration on a cover shows the stored false was kept, not reset
		// to on.
		TwinGlowHome again = Robolectric.buildActivity(TwinGlowHome.class).setup().get();
		Host.covers(1);
		assertEquals(0, vibrator(again).getMilliseconds());
	}

	@Test
	public void practiceShowsCountTimeAndNumberAndResets()
	{
		ActivityController<TwinGlowHome> home = trick();
		Host.menu(home.get(), 3);
		TwinGlowPractice practice = Host.next(home.get(), TwinGlowPractice.class);
		home.pause();
		Host.covers(2);
		assertEquals("2", text(practice.findViewById(R.id.count)));
		assertEquals(R.drawable.dot_white, image(practice.findViewById(R.id.dot1)));
		assertEquals(R.drawable.dot, image(practice.findViewById(R.id.dot2)));
		// The timer counts whole seconds down from 4: 3 after 1000 ms, 0 after 4000 ms, when the
		// image for the count, two, is lit.
		Host.idle(1000);
		assertEquals("3", text(practice.findViewById(R.id.timer)));
		Host.idle(3000);
		assertEquals("0", text(practice.findViewById(R.id.timer)));
		assertEquals(R.drawable.one_off, image(practice.findViewById(R.id.text1)));
		assertEquals(R.drawable.two, image(practice.findViewById(R.id.text2)));

		// Reset shows a dash for the count and the number image off again.
		Host.menu(practice, 0);
		assertEquals("-", text(practice.findViewById(R.id.count)));
		assertEquals(R.drawable.two_off, image(practice.findViewById(R.id.text2)));
		assertEquals(R.drawable.dot_white, image(practice.findViewById(R.id.dot2)));
	}

	@Test
	public void instructionsShowTheVideoPagesThenBulbInfoThenTheTrick()
	{
		ActivityController<TwinGlowHome> home = trick();
		Host.menu(home.get(), 2);
		Bulb bulb = Host.next(home.get(), Bulb.class);
		home.pause();
		assertEquals(Bulb.VIDEO_ID_BULB, Host.video(bulb));
		// One tap of next per video page; after the third the player view is hidden.
		for (int page : new int[] { R.drawable.bulb1, R.drawable.bulb2, R.drawable.bulb3 })
		{
			assertEquals(page, image(bulb.findViewById(R.id.imgview)));
			Host.tap(bulb, R.id.btn_nxt);
		}
		assertEquals(View.GONE, bulb.findViewById(R.id.youtubeplayerview).getVisibility());

		BulbInfo info = Host.next(bulb, BulbInfo.class);
		// BulbInfo runs the same detection: two covers toast Trigger 2 and, after the window,
		// light the middle bulb.
		Host.covers(2);
		assertEquals("Trigger 2", ShadowToast.getTextOfLatestToast());
		Host.idle(4000);
		bulbs(info, R.drawable.yellow_off, R.drawable.yellow_on, R.drawable.yellow_off);
		for (int page : new int[] { R.drawable.bulb5, R.drawable.bulb6, R.drawable.bulb7, R.drawable.bulb8, R.drawable.last })
		{
			Host.tap(info, R.id.btn_nxt);
			assertEquals(page, shadowOf(info.findViewById(R.id.table).getBackground()).getCreatedFromResId());
		}
		// A tap past the last page opens the trick and finishes BulbInfo.
		Host.tap(info, R.id.btn_nxt);
		Host.next(info, TwinGlowHome.class);
		assertTrue(info.isFinishing());
	}
}
