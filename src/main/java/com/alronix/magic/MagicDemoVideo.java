/*
 * magicMode is called only once the player is ready, so the base store is read then rather than in
 * onCreate; a value matching no trick cues nothing.
 */
package com.alronix.magic;

/**
 * Demo video of the trick last chosen on the menu (magic_mode_pref in this package's store).
 */
public class MagicDemoVideo extends Youtubeplayer {

	@Override
	protected String magicMode() {
		SharedPreferenceManager sp = new SharedPreferenceManager(getApplicationContext());
		sp.connectDB();
		String mode = sp.getString("magic_mode_pref");
		sp.closeDB();
		return mode;
	}

}
