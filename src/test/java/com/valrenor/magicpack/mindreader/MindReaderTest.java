/*
 * Drives the mind-reader drawing trick with the proximity sensor. Covers counted within four
 * seconds of the first, followed by a cover held over two seconds and released, make the pad show
 * drawing n; counts over four give drawing 4. Results are read from the static DrawInfo.mBitmap,
 * either along a stroke or by shown, which matches the pad against the four shape resources. The
 * menu field keeps one started menu per test, so trick() can reopen the trick from its tile, and
 * strokes then show which pen colour and saved drawings carry over.
 */
package com.valrenor.magicpack.mindreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alronix.magic.DrawInfo;
import com.alronix.magic.DrawMagic;
import com.alronix.magic.Host;
import com.alronix.magic.R;

/**
 * The pads are read as pixels (native graphics). The trick's packages are instrumented, so that
 * DrawInfo's and DrawPractice's System.currentTimeMillis read Robolectric's clock, which Host.idle
 * runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = { "com.valrenor.magicpack.mindreader", "com.alronix.magic" })
public class MindReaderTest
{
	// Menu item positions passed to Host.menu on the trick.
	private static final int COLOR = 1, ERASER = 2, RESET = 3, PRACTICE = 4, SETTING = 5, HELP = 6;

	private Activity menu;

	/** The trick, opened from its menu tile. */
	private DrawHomePaint trick()
	{
		// The first call buys the trick and adds the proximity sensor before the menu starts;
		// later calls only tap the tile again.
		if (menu == null)
		{
			Host.purchase("draw_purchase");
			Host.addProximitySensor();
			menu = Host.start();
		}
		Host.tap(menu, R.id.btnDraw);
		return Host.next(menu, DrawHomePaint.class);
	}

	/** N covers, the 4 s window, then a cover held over 2 s. */
	private static void perform(int covers)
	{
		Host.covers(covers);
		// 4000 ms closes the counting window, and 2100 ms makes the next cover long enough to
		// reveal.
		Host.idle(4000);
		Host.cover();
		Host.idle(2100);
		Host.uncover();
	}

	/** A finger stroke across the screen's pad at height y; returns the pad bitmap's colour on it. */
	private static int stroke(Activity screen, Bitmap bitmap, int y)
	{
		// The pad view is the first child of the drawpad container; the stroke runs from x 50 to
		// 250 and the colour is read midway, at x 150.
		View pad = ((ViewGroup) screen.findViewById(R.id.drawpad)).getChildAt(0);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 250, y, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 250, y, 0));
		return bitmap.getPixel(150, y);
	}

	private static boolean dark(int color)
	{
		// Sums the three channels against 384 of a possible 765: black and pure red count as dark,
		// white does not.
		return Color.red(color) + Color.green(color) + Color.blue(color) < 384;
	}

	/** Which default drawing (shape1..4) the trick's pad shows: 0 for a blank pad, -1 for none. */
	private static int shown()
	{
		Bitmap pad = DrawInfo.mBitmap;
		int[] shapes = { R.drawable.shape1, R.drawable.shape2, R.drawable.shape3, R.drawable.shape4 };
		// Candidate 0 is a blank pad and needs every sample light; candidates 1 to 4 scale shapeN
		// to the pad and allow under 1% of samples to differ in darkness, so a 400 by 400 pad,
		// sampled every 4th pixel each way, gives 10,000 samples and allows fewer than 100 to
		// differ.
		for (int n = 0; n <= 4; n++)
		{
			Bitmap shape = n == 0 ? null : Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Host.context().getResources(), shapes[n - 1]), pad.getWidth(), pad.getHeight(), true);
			int samples = 0, differ = 0;
			for (int x = 0; x < pad.getWidth(); x += 4)
				for (int y = 0; y < pad.getHeight(); y += 4, samples++)
					if (dark(pad.getPixel(x, y)) != (shape != null && dark(shape.getPixel(x, y))))
						differ++;
			if (n == 0 ? differ == 0 : differ * 100 < samples)
				return n;
		}
		return -1;
	}

	private static ShadowVibrator vibrator()
	{
		return shadowOf((Vibrator) Host.context().getSystemService(Context.VIBRATOR_SERVICE));
	}

	@Test
	public void coversThenACoverAndAnUncoverShowStoredDrawingNAndResetClearsIt()
	{
		DrawHomePaint trick = trick();
		assertEquals(0, shown());
		Host.covers(3);
		assertEquals(200, vibrator().getMilliseconds());
		Host.idle(4000);
		// After the window the trick vibrates off 0, on 500, off 100, on 500 ms: two pulses.
		assertArrayEquals(new long[] { 0, 500, 100, 500 }, vibrator().getPattern());
		// A cover after the window changes nothing, and the pad stays blank through the held cover
		// until the uncover reveals drawing 3.
		Host.covers(1);
		assertEquals(0, shown());
		Host.cover();
		Host.idle(2100);
		assertEquals(0, shown());
		Host.uncover();
		assertEquals(3, shown());

		// Reset blanks the pad and leaves the black pen working.
		Host.menu(trick, RESET);
		assertEquals(0, shown());
		assertEquals(Color.BLACK, stroke(trick, DrawInfo.mBitmap, 100));
		perform(2);
		assertEquals(2, shown());
	}

	@Test
	public void strokesMarkThePadInTheChosenColourWhichIsKeptAndTheEraserWipes()
	{
		DrawHomePaint trick = trick();
		assertEquals(Color.BLACK, stroke(trick, DrawInfo.mBitmap, 100));

		Host.menu(trick, COLOR);
		AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(colours).clickOnItem(1);
		colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog's button posted before the next stroke.
		Host.idle(0);
		assertEquals(Color.RED, stroke(trick, DrawInfo.mBitmap, 100));

		// The eraser draws white; a fresh trick from the tile goes back to the red pen, not the
		// eraser.
		Host.menu(trick, ERASER);
		assertEquals(Color.WHITE, stroke(trick, DrawInfo.mBitmap, 100));

		DrawHomePaint again = trick();
		assertEquals(Color.RED, stroke(again, DrawInfo.mBitmap, 100));
	}

	@Test
	public void aDrawingSavedInSettingsIsShownForItsNumberAndTheVibrationRowTogglesVibration()
	{
		DrawHomePaint trick = trick();
		Host.menu(trick, SETTING);
		DrawSettings settings = Host.next(trick, DrawSettings.class);
		ListView rows = settings.getListView();
		// Row 3 turns vibration off, as the end of the test shows; row 1 opens DrawHome.
		rows.performItemClick(null, 3, 3);

		rows.performItemClick(null, 1, 1);
		DrawHome home = Host.next(settings, DrawHome.class);
		Host.tap(home, R.id.draw_home_image2);
		DrawDrawingPad pad = Host.next(home, DrawDrawingPad.class);
		assertEquals(Color.BLACK, stroke(pad, DrawDrawingPad.mBitmap, 10));
		pad.onBackPressed();
		// Confirming the back-press dialog finishes the pad with a result; Robolectric does not
		// return it by itself, so receiveResult hands the pad's code and intent to DrawHome.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		shadowOf(home).receiveResult(request.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());

		trick();
		perform(2);
		// Drawing 2 is now the one saved from the second home image, so its black line at height
		// 10 appears, and no vibration of either kind is made.
		assertEquals(Color.BLACK, DrawInfo.mBitmap.getPixel(150, 10));
		assertEquals(0, vibrator().getMilliseconds());
		assertNull(vibrator().getPattern());
	}

	@Test
	public void practiceRevealsTheCountOnlyAfterACoverHeldOverTwoSeconds()
	{
		DrawHomePaint trick = trick();
		Host.menu(trick, PRACTICE);
		DrawPractice practice = Host.next(trick, DrawPractice.class);
		ImageView two = (ImageView) practice.findViewById(R.id.text2);
		// A cover held 4000 ms after one cover leaves two off, and so does another cover; only the
		// later 2100 ms hold lights two.
		Host.covers(1);
		Host.cover();
		Host.idle(4000);
		Host.uncover();
		assertEquals(R.drawable.two_off, shadowOf(two.getDrawable()).getCreatedFromResId());
		Host.covers(1);
		assertEquals(R.drawable.two_off, shadowOf(two.getDrawable()).getCreatedFromResId());
		Host.cover();
		Host.idle(2100);
		Host.uncover();
		assertEquals(R.drawable.two, shadowOf(two.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void helpPlaysTheTutorialThenDrawInfosPagesThenTheTrick()
	{
		DrawHomePaint trick = trick();
		Host.menu(trick, HELP);
		DrawMagic tutorial = Host.next(trick, DrawMagic.class);
		assertEquals(DrawMagic.VIDEO_ID_DRAW, Host.video(tutorial));
		// Three next taps on the tutorial open DrawInfo, and six on DrawInfo open the trick.
		for (int page = 0; page < 3; page++)
			Host.tap(tutorial, R.id.btn_nxt);
		DrawInfo info = Host.next(tutorial, DrawInfo.class);
		for (int page = 0; page < 6; page++)
			Host.tap(info, R.id.btn_nxt);
		Host.next(info, DrawHomePaint.class);
	}

	@Test
	public void onlyCoversWithinFourSecondsOfTheFirstCountAndTheCountPicksDrawingOneToFour()
	{
		DrawHomePaint trick = trick();
		// A cover starting 3500 ms after the first is inside the four-second window, making the
		// count 2; its 600 ms is too short to reveal, and the following 2100 ms hold reveals
		// drawing 2.
		Host.covers(1);
		Host.idle(3500);
		Host.cover();
		Host.idle(600);
		Host.uncover();
		assertEquals(0, shown());
		Host.cover();
		Host.idle(2100);
		Host.uncover();
		assertEquals(2, shown());

		Host.menu(trick, RESET);
		perform(1);
		assertEquals(1, shown());

		Host.menu(trick, RESET);
		// Six covers are more than the four drawings, and drawing 4 is shown.
		perform(6);
		assertEquals(4, shown());
	}
}
