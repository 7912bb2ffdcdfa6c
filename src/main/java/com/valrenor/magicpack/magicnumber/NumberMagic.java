/*
 * Shows eight number cards one at a time, with next and back image buttons stepping a shared
 * counter from 0 to 7 and swapping the drawable on screen. Both click listeners change counter and
 * then refresh the buttons through setButtonsEnable. The options menu relaunches this screen or
 * opens a demo or instructions screen.
 */
package com.valrenor.magicpack.magicnumber;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alronix.magic.MagicDemoVideo;
import com.alronix.magic.R;

public class NumberMagic extends Activity {

	/**
	 * Index into images of the card on screen; the listeners keep it within 0 to 7, the valid
	 * indexes of the eight-entry array.
	 */
	private int counter = 0;

	private int images[] = { R.drawable.no1,
			R.drawable.no2, R.drawable.no3, R.drawable.no4,
			R.drawable.no5, R.drawable.no6, R.drawable.no7,
			R.drawable.no8, };

	private ArrayAdapter<String> adapter;
	private String[] items;
	private ImageView imageview, nextBtn, backBtn;
	private Typeface mFont;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature has to run before setContentView, so the window is configured
		// before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.number_main);
		mFont = Typeface.createFromAsset(getAssets(), "11332_1.ttf");
		imageview = (ImageView) findViewById(R.id.image_main);
		imageview.setImageResource(R.drawable.no1);
		nextBtn = (ImageView) findViewById(R.id.btn_next);
		backBtn = (ImageView) findViewById(R.id.btn_prev);

		Display d = getWindowManager().getDefaultDisplay();
		int height = d.getHeight();
		// The image takes its natural width and 70% of the display height; for example, a display
		// 1280 pixels tall gives an image 896 pixels tall.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int)(height * 0.7));
		
		imageview.setLayoutParams(params);
		
		changeNumber();
		setButtonsEnable(counter);
		nextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 7 is the last index of images, so pressing next on the last card changes nothing
				// but still refreshes the buttons.
				if (counter < 7) {
					counter++;
					imageview.setImageResource(images[counter]);
					
				}
				setButtonsEnable(counter);
				
			}
		});

		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (counter > 0) {
					counter--;
					imageview.setImageResource(images[counter]);

				}
				setButtonsEnable(counter);
			}
		});

	}

	/**
	 * Splits counter into three ranges: at or below 0 only back is disabled, at or above 7 only
	 * next is disabled, and 1 through 6 enables both. At either end the other button keeps the
	 * state an earlier call gave it.
	 */
	private void setButtonsEnable(int counter) {
		if (counter <= 0) {
			backBtn.setEnabled(false);
		} else if (counter >= 7) {
			nextBtn.setEnabled(false);
		} else if (counter > 0 && counter < 7) {
			backBtn.setEnabled(true);
			nextBtn.setEnabled(true);
		}
	}

	private void changeNumber() {
		System.out.println("counter" + counter);
		// Picks the string array for the current card; values outside 0 to 7 leave items
		// unchanged.
		switch (counter) {
		case 0:
			items = getResources().getStringArray(R.array.card1);
			break;

		case 1:
			items = getResources().getStringArray(R.array.card2);
			break;
		case 2:
			items = getResources().getStringArray(R.array.card3);
			break;
		case 3:
			items = getResources().getStringArray(R.array.card4);
			break;
		case 4:
			items = getResources().getStringArray(R.array.card5);
			break;
		case 5:
			items = getResources().getStringArray(R.array.card6);
			break;
		case 6:
			items = getResources().getStringArray(R.array.card7);
			break;
		case 7:
			items = getResources().getStringArray(R.array.card8);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		menu.add(0, 1, 1, "Restart").setIcon(
				android.R.drawable.ic_menu_revert);
		menu.add(0, 2, 2, "Demo").setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(0, 3, 3, "Instructions").setIcon(
				android.R.drawable.ic_menu_help);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		Intent i;
		Intent demo_video;
		switch (item.getItemId()) {

		case 1:
			// Restart reuses this activity's own launch intent. Finishing and starting it again
			// with transitions suppressed gives a fresh instance with counter back at 0.
			i = getIntent();
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			finish();
			overridePendingTransition(0, 0);
			startActivity(i);
			break;

		case 2:

			demo_video = new Intent(this, MagicDemoVideo.class);
			startActivity(demo_video);
			break;
		case 3:
			intent = new Intent(this, com.alronix.magic.Number.class);
			startActivity(intent);
			break;
		}
		// Returns false for every item, including the handled ones.
		return false;

	}

}
