/*
 * Fixes the mode, so the inherited player cues Bubbble.VIDEO_ID_BUBBLE whatever extras the intent
 * carries.
 */
package com.alronix.magic;

/**
 * Video of the bubble trick, shown while that trick is not purchased.
 */
public class InAppBubble_Yplayer extends Youtubeplayer {

	@Override
	protected String magicMode() {
		return "bubble_magic";
	}

}
