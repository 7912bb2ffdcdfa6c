/*
 * Builds one AlertDialog.Builder in the constructor: list taps only change a pending colour, and
 * the OK and Cancel buttons pass the outcome to the listener. Each call to show builds a new
 * dialog from that builder.
 */
package com.valrenor.magicpack.mindreader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;

/**
 * Colour chooser: a list of named colours; OK reports the chosen one, Cancel reports nothing
 * chosen.
 */
public class DrawColorDialog {

	public interface Oncolourlistener {
		void onOk(DrawColorDialog dialog, int color);

		void onCancel(DrawColorDialog dialog);
	}

	/**
	 * Parallel arrays: row i shows NAMES[i] and picks COLORS[i].
	 */
	private static final String[] NAMES = { "Black", "Red", "Green", "Blue",
			"Yellow", "Magenta", "Cyan" };
	private static final int[] COLORS = { Color.BLACK, Color.RED, Color.GREEN,
			Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN };

	private AlertDialog.Builder builder;
	/**
	 * Pending choice: the colour given to the constructor until a row is tapped.
	 */
	private int color;

	public DrawColorDialog(Context context, int color,
			final Oncolourlistener listener) {
		this.color = color;
		// The current colour is checked when it is one of the list.
		int checked = -1;
		// A colour not in the list leaves checked at -1, so no row starts checked.
		for (int i = 0; i < COLORS.length; i++) {
			if (COLORS[i] == color)
				checked = i;
		}
		builder = new AlertDialog.Builder(context);
		builder.setTitle("Color");
		builder.setSingleChoiceItems(NAMES, checked, new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				DrawColorDialog.this.color = COLORS[which];
			}
		});
		builder.setPositiveButton("OK", new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// With no row tapped, OK hands back the colour passed in, whether listed or not.
				listener.onOk(DrawColorDialog.this, DrawColorDialog.this.color);
			}
		});
		builder.setNegativeButton("Cancel", new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				listener.onCancel(DrawColorDialog.this);
			}
		});
	}

	public void show() {
		builder.show();
	}
}
