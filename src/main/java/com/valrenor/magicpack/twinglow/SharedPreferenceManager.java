/*
 * Only the subclassing matters: the base names the store after this class, so twin glow settings
 * stay separate.
 */
package com.valrenor.magicpack.twinglow;

import android.content.Context;

/**
 * This trick's own settings store (see com.alronix.magic.SharedPreferenceManager).
 */
public class SharedPreferenceManager extends com.alronix.magic.SharedPreferenceManager
{
	public SharedPreferenceManager(Context context)
	{
		super(context);
	}
}
