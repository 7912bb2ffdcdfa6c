/*
 * Robolectric tests of the menu screen; each one builds the menu through Host.start after any
 * sensor or purchase it needs. They check that without a proximity sensor the sensor tricks only
 * show a toast. They check that a first or unpurchased tap plays the trick's video while later or
 * purchased taps open the trick. They also check that Demo follows the tile tapped last and that
 * the menu starts when phone state can't be read.
 */
package com.alronix.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.valrenor.magicpack.mindreader.DrawHomePaint;
import com.valrenor.magicpack.twinglow.TwinGlowHome;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	@Test
	public void withoutProximitySensorTheSensorTricksToastAndOpenNothing()
	{
		Activity menu = Host.start();
		assertTrue(menu instanceof MagicPackActivity);
		// Every tile is visible, even where its trick cannot run.
		for (int tile : new int[] { R.id.btnTwinGlow, R.id.btnDraw, R.id.btnCandle, R.id.btnCard, R.id.btnFly, R.id.btnPop, R.id.btnNumber })
			assertEquals(View.VISIBLE, menu.findViewById(tile).getVisibility());

		Host.tap(menu, R.id.btnTwinGlow);
		assertEquals("Your device does not have proximity sensor which is required to perform this trick", ShadowToast.getTextOfLatestToast());
		Host.tap(menu, R.id.btnDraw);
		assertEquals("Device Not Compatible", ShadowToast.getTextOfLatestToast());
		// Neither failed tap started a screen: the queue of started intents is empty.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void firstTapOfTwinGlowPlaysItsVideoAndLaterTapsOpenTheTrick()
	{
		Host.addProximitySensor();
		Activity menu = Host.start();
		Host.tap(menu, R.id.btnTwinGlow);
		assertEquals(Bulb.VIDEO_ID_BULB, Host.video(Host.next(menu, Youtubeplayer.class)));
		// The first tap stored firstRun_bulb as false in the PREFERENCE store, where an unset
		// value reads true, so the next tap opens TwinGlowHome.
		assertFalse(menu.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE).getBoolean("firstRun_bulb", true));

		Host.tap(menu, R.id.btnTwinGlow);
		Host.next(menu, TwinGlowHome.class);
	}

	@Test
	public void unpurchasedTricksShowTheirVideoAndPurchasedOnesOpen()
	{
		Host.addProximitySensor();
		Activity menu = Host.start();
		Host.tap(menu, R.id.btnDraw);
		assertEquals(DrawMagic.VIDEO_ID_DRAW, Host.video(Host.next(menu, InAppDraw_Yplayer.class)));
		Host.tap(menu, R.id.btnCandle);
		// Candle opens the base Youtubeplayer, so the menu's intent must carry candle_magic as its
		// magic_mode extra.
		assertEquals(Candle.VIDEO_ID_CANDLE, Host.video(Host.next(menu, Youtubeplayer.class)));

		// Buying draw switches its tile from the video to DrawHomePaint.
		Host.purchase("draw_purchase");
		Host.tap(menu, R.id.btnDraw);
		Host.next(menu, DrawHomePaint.class);
	}

	@Test
	public void demoShowsTheVideoOfTheTileLastTapped()
	{
		Host.addProximitySensor();
		Activity menu = Host.start();
		Host.tap(menu, R.id.btnTwinGlow);
		Host.next(menu, Youtubeplayer.class);
		Host.tap(menu, R.id.btnTwinGlow);
		TwinGlowHome trick = Host.next(menu, TwinGlowHome.class);

		// Tapping Fly stores its mode as the last one, so Demo on the twin glow screen opened
		// earlier shows the balloon video.
		Host.tap(menu, R.id.btnFly);
		Host.next(menu, InAppBalloon_Yplayer.class);
		Host.menu(trick, 1);
		assertEquals(Fly.VIDEO_ID_FLYBALLOON, Host.video(Host.next(trick, MagicDemoVideo.class)));
	}

	@Test
	public void theMenuStartsWhereThePhoneStateMayNotBeRead()
	{
		// Denies the phone state permission before the menu is created.
		shadowOf((TelephonyManager) Host.context().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertTrue(Host.start() instanceof MagicPackActivity);
	}
}
