/*
 * Shows a four-row settings list: a "Predictions" header, a row that opens DrawHome, an "Alert
 * Setting" header, and a row that toggles the stored vibrate flag. Rows are identified purely by
 * position. The items list holds empty strings, and getView picks the layout and text by position;
 * separator positions are recorded in a set so that they report a different view type and cannot
 * be clicked. Tapping the vibrate row flips the stored value and asks the adapter to redraw, and
 * getView then reads the flag again to show a checked or unchecked box.
 */
package com.valrenor.magicpack.mindreader;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alronix.magic.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class DrawSettings extends ListActivity {

	private IconicAdapter mAdapter;
	/**
	 * Backs the adapter; its strings are never displayed, only counted for getCount and used to
	 * record separator positions.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	private SharedPreferenceManager prefManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keep screen on
		getWindow()
				.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(
						android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
						android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Load Graphics
		setContentView(R.layout.settings_list);

		// Initialize shared preference
		prefManager = new SharedPreferenceManager(DrawSettings.this);

		// Initialize adapter
		createAdapter();

	}

	private void createAdapter() {

		mAdapter = new IconicAdapter();
		// Builds positions 0 to 3 in order; getView and onListItemClick switch on these same
		// positions, so reordering here means changing both of them.
		for (int i = 0; i < 4; i++) {
			switch (i) {
			case 0:
				mAdapter.addSeparatorItem("");
				break;

			case 1:
				mAdapter.addItem("");
				break;

			case 2:
				mAdapter.addSeparatorItem("");
				break;

			case 3:
				mAdapter.addItem("");
				break;
			}
		}
		setListAdapter(mAdapter);
	}

	class IconicAdapter extends BaseAdapter {

		/**
		 * Ends up holding positions 0 and 2, the two headers.
		 */
		private TreeSet mSeparatorsSet = new TreeSet();
		private LayoutInflater mInflater;

		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR = 1;

		public IconicAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void addItem(final String item) {
			items.add(item);
			notifyDataSetChanged();
		}

		public void addSeparatorItem(final String item) {
			items.add(item);
			// save separator position
			mSeparatorsSet.add(items.size() - 1);
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR
					: TYPE_ITEM;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			SettingsViewHolder settingsViewHolder = new SettingsViewHolder();
			DividerViewHolder dividerViewHolder = new DividerViewHolder();
			VibrateViewHolder vibrateViewHolder = new VibrateViewHolder();

			// tagFlag records which kind of row was inflated (1 for drawings, 2 for a header, 3
			// for vibration) so that the second switch fills the right holder; sepratorFlag picks
			// the header text.
			int tagFlag = -1;
			int sepratorFlag = -1;

			switch (type) {
			case TYPE_ITEM:

				switch (position) {
				case 1:
					convertView = mInflater.inflate(R.layout.mode_settings_row,
							null);
					settingsViewHolder.mainText = (TextView) convertView
							.findViewById(R.id.mode_main_label);
					settingsViewHolder.subText = (TextView) convertView
							.findViewById(R.id.mode_sub_label);

					convertView.setTag(settingsViewHolder);
					tagFlag = 1;
					break;

				case 3:
					convertView = mInflater.inflate(
							R.layout.notification_settings_row, null);
					vibrateViewHolder.mainText = (TextView) convertView
							.findViewById(R.id.notifications_main_label);
					vibrateViewHolder.subText = (TextView) convertView
							.findViewById(R.id.notifications_sub_label);
					vibrateViewHolder.chkNotification = (ImageView) convertView
							.findViewById(R.id.chkNotification);

					convertView.setTag(settingsViewHolder);
					tagFlag = 3;
					break;
				}
				break;

			case TYPE_SEPARATOR:

				dividerViewHolder = new DividerViewHolder();
				convertView = mInflater.inflate(R.layout.seprator_row, null);

				switch (position) {
				case 0:
					dividerViewHolder.dividerText = (TextView) convertView
							.findViewById(R.id.txtDivider);

					sepratorFlag = 1;
					break;

				case 2:
					dividerViewHolder.dividerText = (TextView) convertView
							.findViewById(R.id.txtDivider);

					sepratorFlag = 2;
					break;
				}

				convertView.setTag(dividerViewHolder);
				tagFlag = 2;
				break;
			}

			switch (tagFlag) {
			case 1:
				// Setting values of the holder items
				settingsViewHolder.mainText.setText("Drawings");
				settingsViewHolder.subText
						.setText("Set drawings for each prediction");
				break;
			case 2:
				switch (sepratorFlag) {
				case 1:
					dividerViewHolder.dividerText.setText("Predictions");

					break;

				case 2:
					dividerViewHolder.dividerText.setText("Alert Setting");
					break;
				}
				break;
			case 3:
				vibrateViewHolder.mainText.setText("Vibration Settings");
				vibrateViewHolder.subText.setText("change vibration settings");

				// Read again on every draw, so calling notifyDataSetChanged after a toggle makes
				// the checkbox follow the stored flag.
				prefManager.connectDB();

				if (prefManager.getBoolean("vibrate")) {
					vibrateViewHolder.chkNotification
							.setImageResource(R.drawable.checkbox_checked);
				} else {
					vibrateViewHolder.chkNotification
							.setImageResource(R.drawable.checkbox_unchecked);
				}

				prefManager.closeDB();
				break;
			}

			return convertView;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the list ask isEnabled for each position, which keeps the
			// headers from being clicked.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			boolean enabled = false;
			int type = getItemViewType(position);

			switch (type) {

			case TYPE_ITEM:
				enabled = true;
				break;

			case TYPE_SEPARATOR:
				break;
			}
			return enabled;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

	}

	static class SettingsViewHolder {
		TextView mainText, subText;
	}

	static class VibrateViewHolder {
		ImageView chkNotification;
		TextView mainText, subText;
	}

	static class DividerViewHolder {
		TextView dividerText;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Only positions 1 and 3 react; headers never reach here because isEnabled returns false
		// for them.
		switch (position) {
		case 1:
			Intent intent = new Intent(DrawSettings.this, DrawHome.class);
			startActivity(intent);

			break;

		case 3:
			prefManager.connectDB();
			// Flips the stored flag; DrawPractice reads the same key before vibrating.
			if (prefManager.getBoolean("vibrate")) {
				prefManager.setBoolean("vibrate", false);
			} else {
				prefManager.setBoolean("vibrate", true);
			}

			prefManager.closeDB();
			// Makes getView run again so the checkbox redraws from the new value.
			mAdapter.notifyDataSetChanged();
			break;
		}

	}
}
