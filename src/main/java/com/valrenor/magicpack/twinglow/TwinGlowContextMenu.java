/*
 * Adds nothing to CandleContextMenu; the constructor passes the activity and dialog id straight
 * on.
 */
package com.valrenor.magicpack.twinglow;

import android.app.Activity;

import com.valrenor.magicpack.candlemagic.CandleContextMenu;

/**
 * The light colour list of the settings (see CandleContextMenu).
 */
public class TwinGlowContextMenu extends CandleContextMenu
{
	public TwinGlowContextMenu(Activity parent, int id)
	{
		super(parent, id);
	}
}
