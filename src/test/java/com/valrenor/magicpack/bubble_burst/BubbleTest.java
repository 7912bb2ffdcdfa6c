/*
 * Runs the bubble-burst trick under Robolectric. Host sets the microphone's peak and moves the
 * looper clock. The helpers then read back which bubble view went invisible, which resource each
 * drawable came from and what the shadow media player loaded. setUp makes the blast sound
 * preparable, keeps the newest player in sound and starts every test silent. Settings reach the
 * trick through its settings screens or through the same keys written with
 * SharedPreferenceManager, and the tests reset a burst with menu item 1 before the next loud
 * sound.
 */
package com.valrenor.magicpack.bubble_burst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alronix.magic.BubbleInfo;
import com.alronix.magic.Bubbble;
import com.alronix.magic.Host;
import com.alronix.magic.R;

@RunWith(RobolectricTestRunner.class)
public class BubbleTest
{
	/**
	 * Bubble view ids in screen order; burst reports a position in this array plus one, so 2 means
	 * R.id.ballon2.
	 */
	private static final int[] BUBBLES = { R.id.ballon1, R.id.ballon2, R.id.ballon3, R.id.ballon4 };

	/** The last sound player the app made. */
	private ShadowMediaPlayer sound;

	@Before
	public void setUp()
	{
		// ShadowMediaPlayer only prepares sources that have registered MediaInfo; this keys 1000
		// ms of blast, with no preparation delay, to the android.resource URI of R.raw.blast.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + Host.context().getPackageName() + "/" + R.raw.blast), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Called for every MediaPlayer the app creates, so sound always ends up as the newest one.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener()
		{
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow)
			{
				sound = shadow;
			}
		});
		// A zero peak keeps any bubble from bursting while the trick opens.
		Host.microphone(0);
	}

	/** The trick as the menu opens it once bought, with its controller to pause and resume it. */
	private static ActivityController<BurstBubbleMain> trick()
	{
		return Host.openBought("bubble_purchase", R.id.btnPop, BurstBubbleMain.class);
	}

	/** The microphone hears a sound of this level, 20*log10(peak). */
	private static void level(int decibels)
	{
		// Inverts the javadoc formula, rounding up so the peak never falls below the asked level:
		// 90 dB gives ceil(31622.8) = 31623 and 72 dB gives ceil(3981.07) = 3982.
		Host.microphone((int) Math.ceil(Math.pow(10, decibels / 20.0)));
	}

	/** Number of the bubble that has burst, 0 if none has. */
	private static int burst(Activity trick)
	{
		// Returns on the first invisible bubble, so if two were hidden only the lower number would
		// show.
		for (int i = 0; i < BUBBLES.length; i++)
			if (trick.findViewById(BUBBLES[i]).getVisibility() == View.INVISIBLE)
				return i + 1;
		return 0;
	}

	private static int picture(Drawable drawable)
	{
		// The resource id a shadow drawable was loaded from, so assertions can compare screens
		// against R.drawable constants.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static int[] bubbles(Activity trick)
	{
		int[] shown = new int[BUBBLES.length];
		for (int i = 0; i < BUBBLES.length; i++)
			shown[i] = picture(((ImageView) trick.findViewById(BUBBLES[i])).getDrawable());
		return shown;
	}

	private static void store(String key, int value)
	{
		// Writes through the app's own store, opened with connectDB and closed after, so the trick
		// reads the value as one of its own settings.
		SharedPreferenceManager store = new SharedPreferenceManager(Host.context());
		store.connectDB();
		store.setInt(key, value);
		store.closeDB();
	}

	/** Taps the preference with this key in the settings list. */
	private static void click(PreferenceActivity settings, String key)
	{
		// Matches the row whose adapter item is the very Preference object findPreference returns;
		// with no match nothing is clicked.
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == settings.findPreference(key))
				list.performItemClick(null, i, i);
	}

	private static boolean checked(GridView grid, int position)
	{
		// Builds a fresh row for the position rather than reading one on screen, then checks its
		// ballon_check picture.
		View row = grid.getAdapter().getView(position, null, grid);
		return picture(((ImageView) row.findViewById(R.id.ballon_check)).getDrawable()) == R.drawable.checkbox_checked;
	}

	@Test
	public void loudSoundBurstsTheMarkedBubbleWithItsSoundAndResetBringsItBack()
	{
		BurstBubbleMain trick = trick().get();
		View screen = trick.findViewById(R.id.mainLyt);
		// The background alternates: back11 at first, back12 after 4000 ms of looper time.
		assertEquals(R.drawable.back11, picture(screen.getBackground()));
		Host.idle(4000);
		assertEquals(R.drawable.back12, picture(screen.getBackground()));
		assertEquals(0, burst(trick));

		level(90);
		// 300 ms lets the trick read the raised level; the burst lands on bubble 2, which shows
		// skbdrop and plays blast.
		Host.idle(300);
		assertEquals(2, burst(trick));
		assertEquals(R.drawable.skbdrop, bubbles(trick)[1]);
		assertEquals(R.raw.blast, sound.getSourceResId());
		assertTrue(sound.isReallyPlaying());

		// Silence comes before the reset so the trick does not burst a bubble again as soon as all
		// are back.
		Host.microphone(0);
		Host.menu(trick, 1);
		assertEquals(0, burst(trick));
		assertEquals(R.drawable.bubble2, bubbles(trick)[1]);
		// After 3000 ms a second loud sound bursts bubble 1 rather than bubble 2.
		Host.idle(3000);
		level(90);
		Host.idle(300);
		assertEquals(1, burst(trick));
	}

	@Test
	public void sensitivitySetInSettingsMovesTheThreshold()
	{
		ActivityController<BurstBubbleMain> controller = trick();
		BurstBubbleMain trick = controller.get();
		// 72 dB stays under the default threshold but reaches High's 70 once item 2 is chosen.
		level(72);
		Host.idle(600);
		assertEquals(0, burst(trick));

		Host.menu(trick, 4);
		// The trick is paused while settings are in front and resumed after, as on a device; the
		// test expects the resumed trick to use the new sensitivity.
		controller.pause();
		BurstBubbleSettingActivity settings = Host.next(trick, BurstBubbleSettingActivity.class);
		click(settings, "sensi");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Sensitivity Set: High", settings.findPreference("sensi").getSummary().toString());

		controller.resume();
		Host.idle(300);
		assertEquals(1, burst(trick));
	}

	@Test
	public void coloursKeepFourOfEightAndTheTrickShowsThem()
	{
		ActivityController<BurstBubbleMain> controller = trick();
		BurstBubbleMain trick = controller.get();
		Host.menu(trick, 4);
		controller.pause();
		BurstBubbleSettingActivity settings = Host.next(trick, BurstBubbleSettingActivity.class);
		click(settings, "colors");
		BurstBubbleSetColor colours = Host.next(settings, BurstBubbleSetColor.class);
		GridView grid = (GridView) colours.findViewById(R.id.grid);
		assertEquals(8, grid.getAdapter().getCount());
		for (int i = 0; i < 8; i++)
			assertEquals(i < 4, checked(grid, i));

		// Positions 0 to 3 start checked, so a fifth pick is refused and stays unchecked;
		// unchecking position 0 leaves three, and back is refused until position 6 makes four
		// again.
		grid.performItemClick(null, 6, 6);
		assertEquals("you can select only 4 balloons.", ShadowToast.getTextOfLatestToast());
		assertFalse(checked(grid, 6));
		grid.performItemClick(null, 0, 0);
		colours.onBackPressed();
		assertEquals("Select 4 balloons", ShadowToast.getTextOfLatestToast());
		assertFalse(colours.isFinishing());
		grid.performItemClick(null, 6, 6);
		colours.onBackPressed();
		assertTrue(colours.isFinishing());

		controller.resume();
		// Positions 1, 2, 3 and 6 are kept, and each position p shows bubble(p+1).
		assertArrayEquals(new int[] { R.drawable.bubble2, R.drawable.bubble3, R.drawable.bubble4, R.drawable.bubble7 }, bubbles(trick));
	}

	@Test
	public void instructionsShowTheVideoThenThePagesThenTheTrickAndClosedScreensStopTheirBubbleCycle()
	{
		ActivityController<BurstBubbleMain> controller = trick();
		BurstBubbleMain trick = controller.get();
		Host.menu(trick, 3);
		Bubbble video = Host.next(trick, Bubbble.class);
		assertEquals(Bubbble.VIDEO_ID_BUBBLE, Host.video(video));
		// Two next taps reach the bubble33 page; the third leads on to BubbleInfo, opened here
		// with a controller so it can be destroyed later.
		Host.tap(video, R.id.btn_nxt);
		Host.tap(video, R.id.btn_nxt);
		assertEquals(R.drawable.bubble33, picture(((ImageView) video.findViewById(R.id.imgview)).getDrawable()));
		Host.tap(video, R.id.btn_nxt);

		ActivityController<BubbleInfo> info = Host.open(video, BubbleInfo.class);
		for (int page : new int[] { R.drawable.bubble55, R.drawable.bubble66, R.drawable.bubble77, R.drawable.draw_last })
		{
			Host.tap(info.get(), R.id.btn_nxt);
			assertEquals(page, picture(info.get().findViewById(R.id.table).getBackground()));
		}
		Host.tap(info.get(), R.id.btn_nxt);
		Host.next(info.get(), BurstBubbleMain.class);
		assertTrue(info.get().isFinishing());

		// Both screens are destroyed, then held for 4000 ms, the span in which the trick's
		// background changed in the first test; unchanged backgrounds show no cycle still runs.
		info.pause().stop().destroy();
		controller.pause().stop().destroy();
		Drawable instructions = info.get().findViewById(R.id.mainLyt).getBackground();
		Drawable bubbles = trick.findViewById(R.id.mainLyt).getBackground();
		Host.idle(4000);
		assertEquals(bubbles, trick.findViewById(R.id.mainLyt).getBackground());
		assertEquals(instructions, info.get().findViewById(R.id.mainLyt).getBackground());
	}

	@Test
	public void sensitivityLevelsSitBelowTheLoudestSoundHeard()
	{
		BurstBubbleMain trick = trick().get();
		// sense 0 (Medium) 80-5, 1 (Low) 80, 2 (High) 80-10
		int[] thresholds = { 75, 80, 70 };
		for (int sense = 0; sense < thresholds.length; sense++)
		{
			// Written while the trick runs, with no pause; the loop expects the next check to use
			// it, one dB under the threshold failing and the threshold itself bursting.
			store("sense", sense);
			level(thresholds[sense] - 1);
			Host.idle(300);
			assertEquals(0, burst(trick));
			level(thresholds[sense]);
			Host.idle(300);
			assertTrue(burst(trick) > 0);
			// Silence, reset and the 3000 ms wait ready the trick for the next sense, as in the
			// first test.
			Host.microphone(0);
			Host.menu(trick, 1);
			Host.idle(3000);
		}
	}

	@Test
	public void storedPeakOnlyRisesAndOutlastsTheScreen()
	{
		ActivityController<BurstBubbleMain> controller = trick();
		BurstBubbleMain trick = controller.get();
		level(90);
		Host.idle(300);
		assertTrue(burst(trick) > 0);
		Host.microphone(0);
		Host.menu(trick, 1);
		Host.idle(3000);
		// After the 90 dB burst, 84 dB stays under the threshold.
		level(84);
		Host.idle(600);
		assertEquals(0, burst(trick));
		// The screen is destroyed and reopened; 84 still fails and 85 bursts, so the raised peak
		// outlasts the screen.
		controller.pause().stop().destroy();

		trick = trick().get();
		level(84);
		Host.idle(600);
		assertEquals(0, burst(trick));
		level(85);
		Host.idle(300);
		assertTrue(burst(trick) > 0);
	}

	@Test
	public void noChosenColoursGiveTheFirstFourInOrderAndAChoiceStartingAtTheFirstIsKept()
	{
		ActivityController<BurstBubbleMain> controller = trick();
		assertArrayEquals(new int[] { R.drawable.bubble1, R.drawable.bubble2, R.drawable.bubble3, R.drawable.bubble4 }, bubbles(controller.get()));

		controller.pause();
		// image1 to image3 set to 5, 6 and 7 give bubble6, bubble7 and bubble8 after resume, one
		// above each stored index, while the first bubble keeps bubble1.
		store("image1", 5);
		store("image2", 6);
		store("image3", 7);
		controller.resume();
		assertArrayEquals(new int[] { R.drawable.bubble1, R.drawable.bubble6, R.drawable.bubble7, R.drawable.bubble8 }, bubbles(controller.get()));
	}
}
