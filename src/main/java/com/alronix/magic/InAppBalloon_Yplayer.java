/*
 * Fixes the mode, so the inherited player cues Fly.VIDEO_ID_FLYBALLOON whatever extras the intent
 * carries.
 */
package com.alronix.magic;

/**
 * Video of the balloon trick, shown while that trick is not purchased.
 */
public class InAppBalloon_Yplayer extends Youtubeplayer {

	@Override
	protected String magicMode() {
		return "fly_magic";
	}

}
