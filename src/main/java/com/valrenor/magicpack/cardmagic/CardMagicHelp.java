/*
 * Sets up the same full-screen, screen-on window as CardMagic, then shows card_magic_help; it has
 * no menu or handlers of its own.
 */
package com.valrenor.magicpack.cardmagic;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.alronix.magic.R;

/**
 * The card trick's help page, opened by Card's Next; Back returns to Card.
 */
public class CardMagicHelp extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must come before setContentView, as requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.card_magic_help);
	}

}
