package com.valrenor.magicpack.mindreader;

import android.app.Activity;

/**
 * Base of the drawing screens (DrawDrawingPad and com.alronix.magic.DrawInfo). They only use what
 * Activity already offers, so it adds nothing.
 */
public class DrawGraphicsActivity extends Activity {
}
