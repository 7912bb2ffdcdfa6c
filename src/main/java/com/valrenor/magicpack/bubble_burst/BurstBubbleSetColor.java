/*
 * Shows the eight bubble images in a grid, each with a check mark, and lets the user choose which
 * of them are used. The current choice is loaded from four stored indices under the keys image0 to
 * image3. Taps toggle entries of imgChk, which is indexed by grid position and read by the adapter
 * to draw each check box, so every change is followed by notifyDataSetChanged. Back is accepted
 * only once four are chosen, and the chosen positions are then written back in ascending order.
 */
package com.valrenor.magicpack.bubble_burst;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alronix.magic.R;

public class BurstBubbleSetColor extends Activity {

	private GridView grid;
	private int[] images = { R.drawable.bubble1, R.drawable.bubble2,
			R.drawable.bubble3, R.drawable.bubble4, R.drawable.bubble5,
			R.drawable.bubble6, R.drawable.bubble7, R.drawable.bubble8, };

	private IconicAdapter adapter;
	private SharedPreferenceManager prefManager;
	/**
	 * Selection flags indexed by grid position, shared by the click handler, the adapter and
	 * onBackPressed.
	 */
	boolean[] imgChk = new boolean[11];

	/**
	 * Counts the set flags. At most four are loaded and taps never add a fifth, so true here means
	 * exactly four are selected.
	 */
	private boolean checkedBalloons() {
		int counter = 0;
		for (int i = 0; i < imgChk.length; i++) {
			if (imgChk[i]) {
				counter++;
			}

		}
		if (counter >= 4) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.burst_gridviewlyt);
		prefManager = new SharedPreferenceManager(this);

		prefManager.connectDB();

		// Each stored value is used directly as a grid position; two keys holding the same
		// position leave fewer than four selected.
		imgChk[prefManager.getInt("image0")] = true;
		imgChk[prefManager.getInt("image1")] = true;
		imgChk[prefManager.getInt("image2")] = true;
		imgChk[prefManager.getInt("image3")] = true;
		prefManager.closeDB();
		grid = (GridView) findViewById(R.id.grid);

		adapter = new IconicAdapter();

		grid.setAdapter(adapter);

		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (imgChk[position]) {
					imgChk[position] = false;
				} else if (!checkedBalloons()) {
					imgChk[position] = true;
				} else {
					Toast.makeText(BurstBubbleSetColor.this,
							"you can select only 4 balloons.",
							Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
			}

		});
	}

	@Override
	public void onBackPressed() {

		int i, j;
		j = 0;

		if (checkedBalloons()) {

			// Writes the selected positions in ascending order, so positions 1, 3, 4 and 7 become
			// image0=1, image1=3, image2=4, image3=7.
			for (i = 0; i < imgChk.length; i++) {
				if (imgChk[i]) {
					prefManager.connectDB();
					prefManager.setInt("image" + j, i);
					prefManager.closeDB();
					j++;

				}

			}
			super.onBackPressed();
		} else {
			Toast.makeText(this, "Select 4 balloons", Toast.LENGTH_LONG).show();
		}

	}

	class IconicAdapter extends BaseAdapter {
		public int getCount() {
			return images.length;
		}

		public Object getItem(int position) {

			return images[position];

		}

		public long getItemId(int position) {

			return position;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Reuses a recycled row's holder so the two image views are looked up only once per
			// inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.burst_grid_row, parent, false);
				holder.balloon = (ImageView) convertView
						.findViewById(R.id.ballon_main);
				holder.chkbox = (ImageView) convertView
						.findViewById(R.id.ballon_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.balloon.setImageResource(images[position]);
			if (imgChk[position] == true) {
				holder.chkbox.setImageResource(R.drawable.checkbox_checked);
			} else {
				holder.chkbox.setImageResource(R.drawable.checkbox_unchecked);
			}
			return (convertView);
		}
	}

	static class ViewHolder {
		ImageView balloon;
		ImageView chkbox;
	}

}
