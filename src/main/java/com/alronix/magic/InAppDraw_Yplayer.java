/*
 * Fixes the mode, so the inherited player cues DrawMagic.VIDEO_ID_DRAW whatever extras the intent
 * carries.
 */
package com.alronix.magic;

/**
 * Video of the mind-reader trick, shown while that trick is not purchased.
 */
public class InAppDraw_Yplayer extends Youtubeplayer {

	@Override
	protected String magicMode() {
		return "draw_magic";
	}

}
