/*
 * Shows card_magic full screen with the screen kept on. Its options menu opens MagicDemoVideo for
 * Demo and Card for Instructions.
 */
package com.valrenor.magicpack.cardmagic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.alronix.magic.Card;
import com.alronix.magic.MagicDemoVideo;
import com.alronix.magic.R;

/**
 * The card trick's page: shows a card, with the Demo and Instructions menu of the other tricks.
 */
public class CardMagic extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.card_magic);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Ids 1 and 2 are the ones onOptionsItemSelected switches on; orders 1 and 2 keep Demo
		// first.
		menu.add(0, 1, 1, "Demo").setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(0, 2, 2, "Instructions").setIcon(
				android.R.drawable.ic_menu_help);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			startActivity(new Intent(this, MagicDemoVideo.class));
			break;
		case 2:
			startActivity(new Intent(this, Card.class));
			break;
		}
		// Every item counts as handled, including any other id.
		return true;
	}

}
