/*
 * Shows four drawings stored through DrawDataManager. A tap hands that drawing's number and bytes
 * to DrawDrawingPad with startActivityForResult. A RESULT_OK reply is inserted under the returned
 * number and redrawn. Every database read or write opens and closes the manager around itself.
 */
package com.valrenor.magicpack.mindreader;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.alronix.magic.R;

/**
 * Shows the four stored drawings (ids 1 to 4). A tap opens DrawDrawingPad on that drawing, and a
 * saved result replaces it.
 */
public class DrawHome extends Activity {

	/**
	 * Drawing n uses index n - 1.
	 */
	private static final int[] IMAGE_VIEWS = { R.id.draw_home_image1,
			R.id.draw_home_image2, R.id.draw_home_image3, R.id.draw_home_image4 };

	private DrawDataManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draw_home);
		dbManager = new DrawDataManager(this);

		for (int i = 1; i <= 4; i++) {
			// A final copy for each pass, read later by the listener.
			final int imageNo = i;
			showImage(imageNo);
			findViewById(IMAGE_VIEWS[imageNo - 1]).setOnClickListener(
					new OnClickListener() {

						public void onClick(View view) {
							// Read at tap time, so a drawing saved since onCreate is the one
							// passed on.
							byte[] img = getImage(imageNo);
							Intent intent = new Intent(DrawHome.this,
									DrawDrawingPad.class);
							intent.putExtra("imageno", imageNo);
							// img is null for an empty slot, and isimage false tells the pad so.
							intent.putExtra("isimage", img != null);
							intent.putExtra("img", img);
							startActivityForResult(intent, 0);
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pad leaves the stored drawing and the view as they were.
		if (resultCode == RESULT_OK) {
			int imageNo = data.getIntExtra("imageno", -1);
			dbManager.open();
			dbManager.insertImageDetails(imageNo,
					data.getByteArrayExtra("image"));
			dbManager.close();
			showImage(imageNo);
		}
	}

	// the stored bytes of drawing imageNo, or null when there are none
	private byte[] getImage(int imageNo) {
		byte[] img = null;
		dbManager.open();
		Cursor cursor = dbManager.fetchImageData(imageNo);
		// No row for this number leaves img null.
		if (cursor.moveToFirst())
			img = cursor.getBlob(cursor
					.getColumnIndex(DrawDataManager.Image_tbl_pic));
		cursor.close();
		dbManager.close();
		return img;
	}

	private void showImage(int imageNo) {
		byte[] img = getImage(imageNo);
		// An empty slot keeps whatever the layout shows.
		if (img != null)
			((ImageView) findViewById(IMAGE_VIEWS[imageNo - 1]))
					.setImageBitmap(BitmapFactory.decodeByteArray(img, 0,
							img.length));
	}
}
