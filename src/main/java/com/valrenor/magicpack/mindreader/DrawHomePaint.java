/*
 * Runs DrawInfo's onCreate unchanged, then sets three of its views GONE; every other behaviour of
 * DrawInfo stays.
 */
package com.valrenor.magicpack.mindreader;

import android.os.Bundle;
import android.view.View;

import com.alronix.magic.DrawInfo;
import com.alronix.magic.R;

/**
 * The mind reader trick. DrawInfo runs the pad, the sensor count and the reveal underneath its
 * instruction pages; this screen is DrawInfo with those pages and their buttons hidden, so the
 * last page, which opens this screen, can never be reached from here.
 */
public class DrawHomePaint extends DrawInfo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These ids can be found only after super.onCreate has set the layout.
		findViewById(R.id.table).setVisibility(View.GONE);
		findViewById(R.id.btn_nxt).setVisibility(View.GONE);
		findViewById(R.id.btn_prv).setVisibility(View.GONE);
	}
}
