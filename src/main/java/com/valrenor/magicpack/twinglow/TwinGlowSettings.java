/*
 * Presents a full-screen settings list with two section headers and two tappable rows: one opens
 * an icon menu dialog to choose a light colour, the other toggles vibration. Both settings are
 * kept in SharedPreferenceManager under "light" (an int index) and "vibrate" (a boolean), and each
 * read or write is wrapped in connectDB and closeDB. The adapter draws rows from those stored
 * values, so after each change notifyDataSetChanged is called to redraw them. Row positions are
 * fixed at 0 and 2 for headers, 1 for light and 3 for vibration, and the click handler and adapter
 * depend on that layout.
 */
package com.valrenor.magicpack.twinglow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alronix.magic.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class TwinGlowSettings extends ListActivity {
	
	/**
	 * IconicAdapter is an inner class, so it reads this activity's items list and prefManager
	 * directly.
	 */
	private IconicAdapter mAdapter;//adapter for list items
	
	/**
	 * Holds only empty strings; every row's text is set in getView, so only the list's size and
	 * order matter here.
	 */
	private ArrayList<String> items = new ArrayList<String>();//array list for items
	
	private SharedPreferenceManager prefManager;//for sharedPreferences use
	
	private AlertDialog orientationAlert = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// remove title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);//notification bar removed
		setContentView(R.layout.settings_list);
		
		// Built before createAdapter and contextMenuFunction because both the adapter's getView
		// and the menu listener use it.
		prefManager = new SharedPreferenceManager(TwinGlowSettings.this);

		createAdapter();
		contextMenuFunction();
	}
	
	private void createAdapter() {
		mAdapter = new IconicAdapter();
		// Indices 0 to 3 add header, row, header, row in that order, so headers land at positions
		// 0 and 2; indices 4 and 5 match no case and add nothing.
		for(int i=0; i<6; i++)//loop for creating list items
		{
			switch(i) {
				case 0:
					mAdapter.addSeparatorItem("");// settings 1 row
					break;
				case 1:
					mAdapter.addItem("");// settings 2 row 
					break;
				case 2:
					mAdapter.addSeparatorItem("");// settings 3 row 
					break;
				case 3:
					mAdapter.addItem("");// settings 4 item number 4
				break;
			}		
		}
		setListAdapter(mAdapter);	
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Headers at 0 and 2 report isEnabled false, so ListView does not deliver clicks for them.
		if(position == 1)
		{
			// Opens the colour menu built in contextMenuFunction; the chosen colour is saved by
			// that menu's listener, not here.
			showDialog(CONTEXT_MENU_RULE_ID);
		}
		else if(position == 3)
		{
			prefManager.connectDB();
			// Reads the current flag and writes its inverse; the redraw then shows row 3's
			// checkbox from the new stored value.
			if(prefManager.getBoolean("vibrate"))// vibration on/off
			{
				prefManager.setBoolean("vibrate", false);
			} 
			else {
				prefManager.setBoolean("vibrate", true);
			}
			prefManager.closeDB();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/* Context Menus */
	private final int MENU_ITEM_LIGHT_YELLOW = 1;
	private final int MENU_ITEM_LIGHT_BLUE = 2;
	private final int MENU_ITEM_LIGHT_GREEN = 3;
	private final int MENU_ITEM_LIGHT_PURPLE = 4;
	private final int MENU_ITEM_LIGHT_WHITE = 5;
	private final int MENU_ITEM_LIGHT_BULB = 6;
	private final int MENU_ITEM_LIGHT_BULB_RED = 7;

	/**
	 * Shares the value 1 with MENU_ITEM_LIGHT_YELLOW, but it is used only as a dialog id, so the
	 * two never meet.
	 */
	private final int CONTEXT_MENU_RULE_ID = 1;

	private TwinGlowContextMenu iconContextMenu = null;

	private void contextMenuFunction() {
		iconContextMenu = new TwinGlowContextMenu(this, CONTEXT_MENU_RULE_ID);
		// Menu entries are added in the same order as lightArr in getView, so each menu id minus
		// one is that colour's index there.
		iconContextMenu.addItem(getResources(), "Yellow", R.drawable.ic_yellow, MENU_ITEM_LIGHT_YELLOW);
		iconContextMenu.addItem(getResources(), "Blue", R.drawable.ic_blue, MENU_ITEM_LIGHT_BLUE);
		iconContextMenu.addItem(getResources(), "Green", R.drawable.ic_green, MENU_ITEM_LIGHT_GREEN);
		iconContextMenu.addItem(getResources(), "Purple", R.drawable.ic_purple, MENU_ITEM_LIGHT_PURPLE);
		iconContextMenu.addItem(getResources(), "White", R.drawable.ic_white, MENU_ITEM_LIGHT_WHITE);
		iconContextMenu.addItem(getResources(), "Sky Blue", R.drawable.ic_bulb,MENU_ITEM_LIGHT_BULB);
		iconContextMenu.addItem(getResources(), "Red", R.drawable.ic_red,MENU_ITEM_LIGHT_BULB_RED);
			
	iconContextMenu.setOnClickListener(new TwinGlowContextMenu.IconContextMenuOnClickListener() {
		
		@Override
		public void onClick(int menuId) {
			
			prefManager.connectDB();

			// stored value is the index into the light colour list
			switch (menuId) { 
			// Example: choosing "Sky Blue" gives MENU_ITEM_LIGHT_BULB (6), which stores 5, and
			// getView then shows lightArr[5], "Sky Blue".
			case MENU_ITEM_LIGHT_YELLOW:	
				prefManager.setInt("light", 0);
			break;
			case MENU_ITEM_LIGHT_BLUE:
				prefManager.setInt("light", 1);
			break;
			case MENU_ITEM_LIGHT_GREEN:
				prefManager.setInt("light", 2);
			break;
			case MENU_ITEM_LIGHT_PURPLE:
				prefManager.setInt("light", 3);
			break;
			case MENU_ITEM_LIGHT_WHITE:
				prefManager.setInt("light", 4);
			break;
			case MENU_ITEM_LIGHT_BULB:
				prefManager.setInt("light", 5);
			break;
			case MENU_ITEM_LIGHT_BULB_RED:
				prefManager.setInt("light", 6);
			break;
			}
			// Redraws the list so row 1's "Light Set" label shows the newly stored colour.
			mAdapter.notifyDataSetChanged();
			prefManager.closeDB();
		}
	});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The activity creates this dialog once and shows the same instance on later calls.
		if (id == CONTEXT_MENU_RULE_ID)
			return iconContextMenu.createMenu("Set Light");

		return super.onCreateDialog(id);
	}

	/* Custom List Adapter */
	class IconicAdapter extends BaseAdapter {//adapter for different item views
		
		private static final int TYPE_ITEM = 0;
        private static final int TYPE_SEPARATOR = 1;
		
		private LayoutInflater mInflater;
		/**
		 * Positions of header rows; getItemViewType and isEnabled test membership here, so any
		 * index added through addSeparatorItem becomes a non-clickable header.
		 */
		private TreeSet mSeparatorsSet = new TreeSet();			

		IconicAdapter() {
			/* Cache the LayoutInflate to avoid asking for a new one each time. */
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            SettingsViewHolder viewHolderMain = new SettingsViewHolder();
            // tagFlag: 1 = light row, 2 = separator, 3 = vibration row
            int tagFlag = -1;
            DividerViewHolder dividerVH = new DividerViewHolder();
            // sepratorFlag: 1 = light header, 2 = alert header
            int sepratorFlag = -1;
            VibrateViewHolder mainSetVibrate = new VibrateViewHolder();
     
            // The first switch inflates a layout and binds its views by type and position; the
            // second fills in text according to tagFlag, which carries that choice between them.
            switch (type) { 
            case TYPE_ITEM:
            	// Only positions 1 and 3 are ordinary rows in the list built by createAdapter; any
            	// other ordinary position leaves convertView as passed in and tagFlag at -1, so
            	// nothing is filled.
            	switch(position) {
            		case 1:
            			convertView = mInflater.inflate(R.layout.sensitivity_settings_row, null);
		                viewHolderMain.mainText = (TextView) convertView.findViewById(R.id.sensitivity_main_label);
		                viewHolderMain.subText = (TextView) convertView.findViewById(R.id.sensitivity_sub_label);
		                viewHolderMain.setText = (TextView) convertView.findViewById(R.id.sensitivitys_set_label);
            			convertView.setTag(viewHolderMain);
            			tagFlag = 1;
            		break;
            		case 3:
            			convertView = mInflater.inflate(R.layout.notification_settings_row, null);
            			mainSetVibrate.mainText = (TextView) convertView.findViewById(R.id.notifications_main_label);
            			mainSetVibrate.subText = (TextView) convertView.findViewById(R.id.notifications_sub_label);
            			mainSetVibrate.chkNotification = (ImageView) convertView.findViewById(R.id.chkNotification);
		                convertView.setTag(viewHolderMain);
            			tagFlag  = 3;
        	        break;
            	}
            break;
            case TYPE_SEPARATOR:
                dividerVH = new DividerViewHolder();
    			convertView = mInflater.inflate(R.layout.seprator_row, null);
    			// Both headers share one layout; the position only decides which title
    			// sepratorFlag records.
    			switch(position) {
            		case 0:
            			dividerVH.dividerText = (TextView) convertView.findViewById(R.id.txtDivider);
            			sepratorFlag = 1;
            		break;
            		case 2:
            			dividerVH.dividerText = (TextView) convertView.findViewById(R.id.txtDivider);
            			sepratorFlag = 2;
            		break;
            	}
    			convertView.setTag(dividerVH);
    			
            	tagFlag = 2;
            break;
            }
     
            switch(tagFlag) {
            	case 1:
            		prefManager.connectDB();
            		// The stored int indexes lightArr, whose order matches the values written by
            		// the menu listener.
            		int light = prefManager.getInt("light");
            		prefManager.closeDB();
            		
            		String[] lightArr = {
            			"Yellow",
                        "Blue",
                        "Green",
                        "Purple",
                        "White",
                        "Sky Blue",
                        "Red" 
            		};
            		
	            	viewHolderMain.mainText.setText("Light");
	            	viewHolderMain.subText.setText("Set Light Color");
	            	viewHolderMain.setText.setText("Light Set: " + lightArr[light]);
            		break;
            	case 3:
            		mainSetVibrate.mainText.setText("Vibration Settings");
            		mainSetVibrate.subText.setText("change vibration settings");
            		
            		prefManager.connectDB();
            		// The checkbox image follows the stored flag on every redraw, which is what
            		// makes the toggle in onListItemClick visible.
            		if(prefManager.getBoolean("vibrate"))
    				{
    					mainSetVibrate.chkNotification.setImageResource(R.drawable.checkbox_checked);
    				}
    				else
	    			{
	            		mainSetVibrate.chkNotification.setImageResource(R.drawable.checkbox_unchecked);
	    			}
            		prefManager.closeDB();
            	break;
            	case 2:
            		switch(sepratorFlag) {
	            		case 1:
            				dividerVH.dividerText.setText("Light Setting");
	            		break;
	            		case 2:
	            			dividerVH.dividerText.setText("Alert Setting");
	            		break;
            		}
            	break;
            }
            
            return convertView;
        }
        
        @Override
        public boolean isEnabled(int position) {
            // Only TYPE_ITEM rows are enabled; with the list from createAdapter those are
            // positions 1 and 3.
            boolean return_var = false;
        	final int type = getItemViewType(position);
            switch (type) {
            case TYPE_ITEM:
			return_var = true;
            	break;
            }
            return return_var;
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            // Returning false makes ListView ask isEnabled for each position, so headers are drawn
            // but cannot be selected.
            return false;
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, which is the id onListItemClick receives.
            return position;
        }
        
        /**Type of item to be displayed**/
        @Override
        public int getItemViewType(int position) {
            // Example: position 2 is in the set and gives TYPE_SEPARATOR; position 3 is not and
            // gives TYPE_ITEM.
            return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
        }

    }
    
	// view holder objects
    static class SettingsViewHolder {
    	/**
    	 * Title, subtitle and current-colour label of the light row, filled by getView when
    	 * tagFlag is 1.
    	 */
    	TextView mainText;
    	TextView subText;
    	TextView setText;
    }

    // view holder objects
    static class DividerViewHolder {
    	/**
    	 * Header title, set to "Light Setting" or "Alert Setting" by sepratorFlag.
    	 */
    	TextView dividerText;
    }

    // view holder objects
    static class VibrateViewHolder {
    	/**
    	 * Title, subtitle and checkbox image of the vibration row, filled by getView when tagFlag
    	 * is 3.
    	 */
    	TextView mainText;
    	TextView subText;
    	ImageView chkNotification;
    }
}
