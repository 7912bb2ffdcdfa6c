/*
 * Wraps one SharedPreferences file with fixed defaults, and queues every set in a single editor
 * until closeDB commits it.
 */
package com.alronix.magic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store on the device's SharedPreferences. Each package keeps a store of its own,
 * named after its class, since the same keys mean different things in each trick. Callers wrap every
 * use in connectDB and closeDB; closeDB saves what was set. An unset int reads 0, an unset boolean
 * false and an unset string "".
 */
public class SharedPreferenceManager
{
	private final SharedPreferences preferences;
	private final SharedPreferences.Editor editor;

	public SharedPreferenceManager(Context context)
	{
		// getClass gives the runtime class, so each subclass, e.g.
		// com.valrenor.magicpack.twinglow.SharedPreferenceManager, opens a file under its own
		// name, apart from this one.
		preferences = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		// One editor serves the object's whole life: sets collect here and the getters don't see
		// them until closeDB commits.
		editor = preferences.edit();
	}

	/**
	 * SharedPreferences are open from the start: there is nothing to connect to.
	 */
	public void connectDB()
	{
	}

	public void closeDB()
	{
		// commit writes synchronously, so a value that was set and closed is there for the next
		// manager built on the same file.
		editor.commit();
	}

	public int getInt(String key)
	{
		return preferences.getInt(key, 0);
	}

	public void setInt(String key, int value)
	{
		editor.putInt(key, value);
	}

	public boolean getBoolean(String key)
	{
		return preferences.getBoolean(key, false);
	}

	public void setBoolean(String key, boolean value)
	{
		editor.putBoolean(key, value);
	}

	public String getString(String key)
	{
		return preferences.getString(key, "");
	}

	public void setString(String key, String value)
	{
		editor.putString(key, value);
	}
}
