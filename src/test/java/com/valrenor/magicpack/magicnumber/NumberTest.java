/*
 * Walks the number trick's screens. The menu tile plays its video first and opens NumberMagic on
 * the second tap. Next and back step through eight card pictures and stop at both ends, and the
 * Number help screen moves from the video through three pages before opening the trick. Pictures
 * are compared by the resource they were loaded from.
 */
package com.valrenor.magicpack.magicnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.alronix.magic.Host;
import com.alronix.magic.Number;
import com.alronix.magic.R;
import com.alronix.magic.Youtubeplayer;

@RunWith(RobolectricTestRunner.class)
public class NumberTest
{
	/**
	 * In showing order, so CARDS[k] is the card after k next taps from the first.
	 */
	private static final int[] CARDS = { R.drawable.no1, R.drawable.no2, R.drawable.no3, R.drawable.no4,
			R.drawable.no5, R.drawable.no6, R.drawable.no7, R.drawable.no8 };

	/** The Number tile tapped twice: its video first, then the trick. */
	private static NumberMagic trick()
	{
		// Each call starts a fresh menu, so every test opens its own trick.
		Activity menu = Host.start();
		Host.tap(menu, R.id.btnNumber);
		assertEquals(Number.VIDEO_ID_NUMBER, Host.video(Host.next(menu, Youtubeplayer.class)));
		Host.tap(menu, R.id.btnNumber);
		return Host.next(menu, NumberMagic.class);
	}

	/** The picture resource shown by the image view with this id. */
	private static int shown(Activity screen, int id)
	{
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void nextAndBackStepThroughTheEightCardsAndRestartGoesBackToTheFirst()
	{
		NumberMagic trick = trick();
		assertEquals(R.drawable.no1, shown(trick, R.id.image_main));
		// Seven next taps reach no8; two back taps from there land on no6.
		for (int card = 1; card < 8; card++)
		{
			Host.tap(trick, R.id.btn_next);
			assertEquals(CARDS[card], shown(trick, R.id.image_main));
		}
		Host.tap(trick, R.id.btn_prev);
		Host.tap(trick, R.id.btn_prev);
		assertEquals(R.drawable.no6, shown(trick, R.id.image_main));

		// Menu item 1 finishes the trick and starts a new one, which opens again on no1.
		Host.menu(trick, 1);
		assertTrue(trick.isFinishing());
		NumberMagic again = Host.next(trick, NumberMagic.class);
		assertEquals(R.drawable.no1, shown(again, R.id.image_main));
	}

	@Test
	public void backStaysOnTheFirstCardAndNextOnTheLast()
	{
		NumberMagic trick = trick();
		// Back starts disabled and a tap on it stays on no1; one next enables it.
		assertFalse(trick.findViewById(R.id.btn_prev).isEnabled());
		Host.tap(trick, R.id.btn_prev);
		assertEquals(R.drawable.no1, shown(trick, R.id.image_main));
		Host.tap(trick, R.id.btn_next);
		assertTrue(trick.findViewById(R.id.btn_prev).isEnabled());

		// Eight taps from no2 would pass the last card by one, but it stops on no8.
		for (int tap = 0; tap < 8; tap++)
			Host.tap(trick, R.id.btn_next);
		assertEquals(R.drawable.no8, shown(trick, R.id.image_main));
		Host.tap(trick, R.id.btn_prev);
		assertEquals(R.drawable.no7, shown(trick, R.id.image_main));
	}

	@Test
	public void instructionsShowTheVideoAndThreePagesThenOpenTheTrick()
	{
		NumberMagic trick = trick();
		Host.menu(trick, 3);
		Number help = Host.next(trick, Number.class);
		assertEquals(Number.VIDEO_ID_NUMBER, Host.video(help));
		assertEquals(R.drawable.num, shown(help, R.id.imgview));

		// The first next hides the video; each next then shows the following page, and a fourth
		// opens the trick.
		Host.tap(help, R.id.btn_nxt);
		assertEquals(View.GONE, help.findViewById(R.id.youtubeplayerview).getVisibility());
		assertEquals(R.drawable.num1, shown(help, R.id.imgview));
		Host.tap(help, R.id.btn_nxt);
		assertEquals(R.drawable.num2, shown(help, R.id.imgview));
		Host.tap(help, R.id.btn_nxt);
		assertEquals(R.drawable.num3, shown(help, R.id.imgview));
		Host.tap(help, R.id.btn_nxt);
		Host.next(help, NumberMagic.class);
	}

	@Test
	public void instructionsPreviousGoesBackToTheVideoThenClosesAndNextAfterTheTrickOpensItAgain()
	{
		NumberMagic trick = trick();
		Host.menu(trick, 3);
		Number help = Host.next(trick, Number.class);
		// Four taps open the trick from the last page, and a fifth there opens it again.
		for (int tap = 0; tap < 4; tap++)
			Host.tap(help, R.id.btn_nxt);
		Host.next(help, NumberMagic.class);
		Host.tap(help, R.id.btn_nxt);
		Host.next(help, NumberMagic.class);

		// Previous steps back one page at a time to the video, and one more finishes the help
		// screen without starting anything.
		Host.tap(help, R.id.btn_prv);
		assertEquals(R.drawable.num2, shown(help, R.id.imgview));
		Host.tap(help, R.id.btn_prv);
		Host.tap(help, R.id.btn_prv);
		assertEquals(R.drawable.num, shown(help, R.id.imgview));
		assertEquals(View.VISIBLE, help.findViewById(R.id.youtubeplayerview).getVisibility());
		assertFalse(help.isFinishing());
		Host.tap(help, R.id.btn_prv);
		assertTrue(help.isFinishing());
		assertNull(shadowOf(help).getNextStartedActivity());
	}
}
