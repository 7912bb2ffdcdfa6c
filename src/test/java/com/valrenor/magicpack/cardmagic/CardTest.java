/*
 * Checks the card tile. Its first tap plays the card video in Youtubeplayer and its second opens
 * CardMagic. Menu item 2 there leads to the Card tutorial and on to CardMagicHelp, with previous
 * closing the tutorial, and menu item 1 plays the same video in MagicDemoVideo.
 */
package com.valrenor.magicpack.cardmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.alronix.magic.Card;
import com.alronix.magic.Host;
import com.alronix.magic.MagicDemoVideo;
import com.alronix.magic.R;
import com.alronix.magic.Youtubeplayer;

@RunWith(RobolectricTestRunner.class)
public class CardTest
{
	@Test
	public void cardTileOpensThePageWhoseMenuLeadsToTheTutorialTheHelpAndTheDemo()
	{
		Activity menu = Host.start();
		Host.tap(menu, R.id.btnCard);
		assertEquals(Card.VIDEO_ID_CARD, Host.video(Host.next(menu, Youtubeplayer.class)));
		// Only the second tap on the tile reaches the trick page.
		Host.tap(menu, R.id.btnCard);
		CardMagic page = Host.next(menu, CardMagic.class);

		Host.menu(page, 2);
		Card tutorial = Host.next(page, Card.class);
		assertEquals(Card.VIDEO_ID_CARD, Host.video(tutorial));
		Host.tap(tutorial, R.id.btn_nxt);
		Host.next(tutorial, CardMagicHelp.class);
		Host.tap(tutorial, R.id.btn_prv);
		assertTrue(tutorial.isFinishing());

		Host.menu(page, 1);
		assertEquals(Card.VIDEO_ID_CARD, Host.video(Host.next(page, MagicDemoVideo.class)));
	}
}
