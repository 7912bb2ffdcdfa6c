/*
 * Shows a full-screen settings list of four setting rows under four headers, and stores each
 * choice through SharedPreferenceManager. The adapter is built once in onCreate. A click on a
 * setting row opens a single-choice dialog for sensitivity or blow time, opens the flame-color
 * menu dialog, or flips the vibrate flag. Every preference read or write is wrapped in connectDB
 * and closeDB. After each change, notifyDataSetChanged makes getView reread the stored values and
 * redraw the row text.
 */
package com.valrenor.magicpack.candlemagic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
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

public class CandleSettings extends ListActivity 
{
	private IconicAdapter mAdapter;
	private SharedPreferenceManager prefManager;
	/**
	 * Row labels shared with IconicAdapter, whose getCount and getItem read this list directly;
	 * every label is an empty string, so only the count and the positions matter.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	private AlertDialog orientationAlert = null;
	
	
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    // Must run before setContentView, because window features cannot be requested once content
	    // has been added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settings_list);
        // Created before the adapter and the flame menu, because getView and every click listener
        // read preferences through it.
        prefManager = new SharedPreferenceManager(CandleSettings.this);	
	    
        //Initializing the adapter
        createAdapter();
        // Builds the flame menu here so that iconContextMenu already exists when a click on row 5
        // calls showDialog.
        contextMenuFunction();
	}
	
	private void createAdapter()
	{
		mAdapter = new IconicAdapter();
		
		// Only indexes 0 to 7 match a case, so 8 and 9 add nothing and the list has eight rows:
		// headers at positions 0, 2, 4 and 6, and settings at 1, 3, 5 and 7. Both onListItemClick
		// and getView depend on these fixed positions.
		for (int i = 0; i < 10; i++) 
		{
			switch (i) 
			{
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
			case 4:
				mAdapter.addSeparatorItem("");
				break;
			case 5:
				mAdapter.addItem("");
				break;
			case 6:
				mAdapter.addSeparatorItem("");
				break;
			case 7:
				mAdapter.addItem("");
				break;
			}	
		}
		setListAdapter(mAdapter);
	}
	
	
	/**
	 * Click listener for the menu ListView
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
		
		// Only odd positions arrive here, because isEnabled turns the header rows off.
		if (position == 1)
		{
			showSensitivityDialog();
		}
		else if (position == 3)
		{
			showTimeDialog();
		}
		else if (position == 5)
		{
			showDialog(CONTEXT_MENU_RULE_ID);
		}
		else if (position == 7) 
		{
			// Reads and writes the flag over one connection, then refreshes so the checkbox image
			// on row 7 is redrawn.
			prefManager.connectDB();
			if (prefManager.getBoolean("vibrate"))
			{
				prefManager.setBoolean("vibrate", false);
			}
			else
			{
				prefManager.setBoolean("vibrate", true);
			}
			prefManager.closeDB();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	
	/**
	 * Function to set sensitivity
	 */
	private void showSensitivityDialog()
	{
		prefManager.connectDB();
		// The stored value serves as the array index of the choice that is preselected.
		int sensitivity = prefManager.getInt("sense");
		prefManager.closeDB();
		
		// Using context theme wrapper
		ContextThemeWrapper ctxwpr = new ContextThemeWrapper(this, R.style.MyTheme);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctxwpr);
		builder.setTitle("Set Sensitivity");
		// Picking a choice saves its index at once, closes the dialog and refreshes the list, so
		// the row shows the new label from setSensitivity.
		builder.setSingleChoiceItems(getResources().getStringArray(R.array.sensitivity), sensitivity, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int item) {
        		prefManager.connectDB();
        		prefManager.setInt("sense", item);
        		prefManager.closeDB();
        		dialog.dismiss();
        		mAdapter.notifyDataSetChanged();	
        	}
        });
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	
	/**
	 * Function to set time for which user have to blow
	 */
	private void showTimeDialog()
	{
		prefManager.connectDB();
		int time = prefManager.getInt("time");
		prefManager.closeDB();
		
		// Using context theme wrapper
		ContextThemeWrapper ctxwpr = new ContextThemeWrapper(this, R.style.MyTheme);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctxwpr);
		builder.setTitle("Set time duration for blow");
		// Stores the chosen array index, not milliseconds; getTime turns that index into a
		// duration when the row is drawn.
		builder.setSingleChoiceItems(getResources().getStringArray(R.array.time), time, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int item) {
        		prefManager.connectDB();
        		prefManager.setInt("time", item);
        		prefManager.closeDB();
        		dialog.dismiss();
        		mAdapter.notifyDataSetChanged();	
        	}
        });
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Function to set string for sensitivity
	 */
	private String setSensitivity(int val)
	{
		// Takes its labels from the same array the dialog shows; indexes 0 to 2 pick that entry,
		// and any other value yields the literal Low.
		String[] sensiTxt = getResources().getStringArray(R.array.sensitivity);
		String returnVal="";
		
		if (val == 0)
		{
			returnVal = sensiTxt[0]; 
		}
		else if (val == 1)
		{
			returnVal = sensiTxt[1];
		}
		else if (val == 2)
		{
			returnVal = sensiTxt[2];
		}
		else
		{
			returnVal = "Low"; 
		}
		return returnVal;
	}
	
	/**
	 * Index 0 to 5 maps to 500 ms plus 100 ms per step, so a stored 2 gives 700 and is shown as
	 * Time Set: 700ms; any other index falls back to 1000.
	 */
	private int getTime() 
	{
		int off = 1000;
		prefManager.connectDB();
		int time = prefManager.getInt("time");
		prefManager.closeDB();
		
		if (time == 0){
			off = 500;
		}
		else if (time == 1){
			off = 600;
		}
		else if (time == 2){
			off = 700;
		}
		else if (time == 3){
			off = 800;
		}
		else if (time == 4){
			off = 900;
		}
		else if (time == 5){
			off = 1000;
		}
		else
		{
			off = 1000;
		}
		
		return off;
	}
	
	/**
	 * Holds the three labels of a setting row, so getView can fill them after it inflates the row.
	 */
	static class SettingsViewHolder
	{
		TextView mainText;
		TextView subText;
		TextView setText;
	}
	
	/**
	 * Views of the vibrate row: two labels and the checkbox image that is swapped to match the
	 * stored flag.
	 */
	static class VibrateViewHolder
	{
		TextView mainText;
		TextView subText;
		ImageView chkNotification;
	}
	
	static class DividerViewHolder
	{
		TextView dividerText;
	}
	
	/**
	 * Serves the rows held in items; positions recorded in mSeparatorsSet are drawn as headers and
	 * all other positions as setting rows.
	 */
	class IconicAdapter extends BaseAdapter
	{
		private final int TYPE_ITEM = 0;
		private final int TYPE_SEPARATOR = 1;
		/**
		 * A raw TreeSet of Integer positions; the int passed to getItemViewType is boxed for the
		 * contains check.
		 */
		private TreeSet mSeparatorsSet = new TreeSet();
		private LayoutInflater mInflater;
		
		public IconicAdapter()
		{
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void addItem(String item)
		{
			items.add(item);
			notifyDataSetChanged();
		}
		
		public void addSeparatorItem(String item)
		{
			items.add(item);
			// The new row's index is the size minus one; on the first call the list holds one
			// entry, so position 0 is recorded as a header.
			mSeparatorsSet.add(items.size() - 1);
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Every branch for positions 0 to 7 inflates a new row, so convertView is replaced
			// instead of reused.
			View row=convertView;
			int type = getItemViewType(position);	
			SettingsViewHolder notificationSettingsViewHolder = new SettingsViewHolder();
			VibrateViewHolder vibrateViewHolder = new VibrateViewHolder();
			DividerViewHolder dividerViewHolder = new DividerViewHolder();
			// tagFlag decides which text to fill after inflation: 1, 3, 5 or 7 for the setting
			// rows and 2 for any header; sepratorFlag then selects header text 1 to 4.
			int tagFlag = -1;
			int sepratorFlag = -1;
			
			switch (type) 
			{
			
				// Each setting row inflates its own layout and keeps its labels in a holder that
				// is set as the row tag.
				case TYPE_ITEM:
					switch (position) 
					{
					    case 1://Sensitivity
				            row = mInflater.inflate(R.layout.sensitivity_settings_row, null);
							notificationSettingsViewHolder.mainText = (TextView)row.findViewById(R.id.sensitivity_main_label);
							notificationSettingsViewHolder.subText = (TextView)row.findViewById(R.id.sensitivity_sub_label);
							notificationSettingsViewHolder.setText = (TextView)row.findViewById(R.id.sensitivitys_set_label);		
							row.setTag(notificationSettingsViewHolder);
							tagFlag = 1;
					    	break;   	
					    case 3://Time
					    	row = mInflater.inflate(R.layout.time_settings_row, null);
							notificationSettingsViewHolder.mainText = (TextView)row.findViewById(R.id.time_main_label);
							notificationSettingsViewHolder.subText = (TextView)row.findViewById(R.id.time_sub_label);
							notificationSettingsViewHolder.setText = (TextView)row.findViewById(R.id.time_set_label);		
							row.setTag(notificationSettingsViewHolder);
							tagFlag = 3;
					    	break;        
					    case 5://Candle
				            row = mInflater.inflate(R.layout.candle_color_settings_row, null);
							notificationSettingsViewHolder.mainText = (TextView)row.findViewById(R.id.color_main_label);
							notificationSettingsViewHolder.subText = (TextView)row.findViewById(R.id.color_sub_label);
							notificationSettingsViewHolder.setText = (TextView)row.findViewById(R.id.color_set_label);		
							row.setTag(notificationSettingsViewHolder);
							tagFlag = 5;
							break;             
					    case 7://notification
				            row = mInflater.inflate(R.layout.notification_settings_row, null);
							vibrateViewHolder.mainText = (TextView)row.findViewById(R.id.notifications_main_label);
							vibrateViewHolder.subText = (TextView)row.findViewById(R.id.notifications_sub_label);
							vibrateViewHolder.chkNotification = (ImageView)row.findViewById(R.id.chkNotification);
							row.setTag(notificationSettingsViewHolder);
							tagFlag = 7;
						    break;        
					}
					break;
				case TYPE_SEPARATOR:
					
					dividerViewHolder = new DividerViewHolder();
					// All headers share one layout; only the text differs, and it is chosen by
					// position.
					row = mInflater.inflate(R.layout.seprator_row, null);
					
					switch (position) 
					{
						case 0:
							dividerViewHolder.dividerText = (TextView)row.findViewById(R.id.txtDivider);
							sepratorFlag = 1;
						break;
						case 2:
							dividerViewHolder.dividerText = (TextView)row.findViewById(R.id.txtDivider);
							sepratorFlag = 2;
						break;
						case 4:
							dividerViewHolder.dividerText = (TextView)row.findViewById(R.id.txtDivider);
							sepratorFlag = 3;
						break;
						case 6:
							dividerViewHolder.dividerText = (TextView)row.findViewById(R.id.txtDivider);
							sepratorFlag = 4;
						break;
					}
					row.setTag(dividerViewHolder);
					tagFlag = 2;
					break;
			}
			
			
			// Values are read from preferences on every draw, so calling notifyDataSetChanged
			// after a save is enough to show the new value.
			switch (tagFlag) 
			{
			case 1://Sensitivity
				int sensi;
				prefManager.connectDB();
				sensi = prefManager.getInt("sense");
				prefManager.closeDB();
				notificationSettingsViewHolder.mainText.setText("Sensitivity");
				notificationSettingsViewHolder.subText.setText("Set blower sensitivity.");
				notificationSettingsViewHolder.setText.setText("Sensitivity Set: " + setSensitivity(sensi));
				break;
			case 2://Seprators
				switch (sepratorFlag) {
				case 1:
					dividerViewHolder.dividerText.setText("MIC Setting");
					break;
				case 2:
					dividerViewHolder.dividerText.setText("Use this only if mic is very sensitive");
					break;
				case 3:
					dividerViewHolder.dividerText.setText("Flame Setting");
					break;
				case 4:
					dividerViewHolder.dividerText.setText("Alert Setting");
					break;
				}
				break; 
			case 3://Time
				notificationSettingsViewHolder.mainText.setText("Advanced Time Settings");
				notificationSettingsViewHolder.subText.setText("Set 'time duration' for which user will have to blow into the to trigger the magic.");
				// getTime opens and closes its own connection, so this line needs no connectDB
				// wrap.
				notificationSettingsViewHolder.setText.setText("Time Set: " + getTime() +"ms");
				break;
			case 5://Candle color
				int color;
				prefManager.connectDB();
				color = prefManager.getInt("flame");
				prefManager.closeDB();
				
				// Ordered to match the indexes 0 to 4 that the flame menu saves, so a stored 3
				// shows Purple.
				String flames[] = {"Yellow", "Blue", "Green", "Purple", "Red"};
				notificationSettingsViewHolder.mainText.setText("Flame Color");
				notificationSettingsViewHolder.subText.setText("Set Flame and candle Color.");
				notificationSettingsViewHolder.setText.setText("Color Set: " + flames[color]);
				break;
			case 7://vibrate
				vibrateViewHolder.mainText.setText("Vibration Settings");
				vibrateViewHolder.subText.setText("change vibration settings");
				prefManager.connectDB();
				if (prefManager.getBoolean("vibrate"))
				{
					vibrateViewHolder.chkNotification.setImageResource(R.drawable.checkbox_checked);	
				}
				else
				{
					vibrateViewHolder.chkNotification.setImageResource(R.drawable.checkbox_unchecked);	
				}
				prefManager.closeDB();
				break;
			}
			return row;
		}
		
		/**
		 * Returning false makes ListView ask isEnabled for each position, which is how the header
		 * rows are disabled.
		 */
		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}
		
		@Override
		public boolean isEnabled(int position)
		{
			// Only item rows are enabled, so header rows ignore clicks.
			boolean flag = false;
			int type = getItemViewType(position);
			
			switch (type) 
			{
			case TYPE_ITEM:
				flag = true;
				break;

			default:
				break;
			}
			return flag;
		}
		
		@Override
		public int getCount()
		{
			return items.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			// Uses the position itself as the id, since the labels carry no identity of their own.
			return position;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			// Any position missing from the set counts as an item row.
			return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
		}
	}
	
	
	
	
	//***************************************************************************************************************************
	/**Colors box****************************************************************************************************************
	//***************************************************************************************************************************
	**/
	/** Menu item id for the yellow flame */
	private final int MENU_ITEM_FLAME_YELLOW = 1;
	
	/** Menu item id for the blue flame */
	private final int MENU_ITEM_FLAME_BLUE = 2;
	
	/** Menu item id for the green flame */
	private final int MENU_ITEM_FLAME_GREEN = 3;
	
	/** Menu item id for the purple flame */
	private final int MENU_ITEM_FLAME_PURPLE = 4;
	
	/** Menu item id for the red flame */
	private final int MENU_ITEM_FLAME_RED = 5;
	
	/**
	 * Holds the context menu class, and all of the flame color items listed in a dialog.
	 * This is configured in contextMenuFunction.
	 */
	private CandleContextMenu iconContextMenu = null;
	
	/** Dialog id of the flame color menu. */
	private final int CONTEXT_MENU_RULE_ID = 1;
	
	/**
	 * Creates the flame color items in the context menu, and assigns a click listener to it.
	 */
	private void contextMenuFunction() 
	{
		// The dialog id passed here is the same one that showDialog and onCreateDialog use.
		iconContextMenu = new CandleContextMenu(this, CONTEXT_MENU_RULE_ID);
		iconContextMenu.addItem(getResources(), "Yellow", R.drawable.ic_yellowcandle, MENU_ITEM_FLAME_YELLOW);
		iconContextMenu.addItem(getResources(), "Blue", R.drawable.ic_bluecandle, MENU_ITEM_FLAME_BLUE);
		iconContextMenu.addItem(getResources(), "Green", R.drawable.ic_greencandle, MENU_ITEM_FLAME_GREEN);
		iconContextMenu.addItem(getResources(), "Purple", R.drawable.ic_purplecandle, MENU_ITEM_FLAME_PURPLE);
		iconContextMenu.addItem(getResources(), "Red", R.drawable.ic_redcandle, MENU_ITEM_FLAME_RED);
		
		// Menu ids 1 to 5 are saved as flame indexes 0 to 4, so Purple, id 4, stores 3. An unknown
		// id writes nothing, but the list is still refreshed.
		iconContextMenu.setOnClickListener( new CandleContextMenu.IconContextMenuOnClickListener()
		{
			public void onClick(int menuId) 
			{
				prefManager.connectDB();
				switch (menuId) 
				{						
				
					case MENU_ITEM_FLAME_YELLOW:
						prefManager.setInt("flame", 0);
						break;	
						
					case MENU_ITEM_FLAME_BLUE:
						prefManager.setInt("flame", 1);
						break;
						
					case MENU_ITEM_FLAME_GREEN:
						prefManager.setInt("flame", 2);
						break;
						
					case MENU_ITEM_FLAME_PURPLE:
						prefManager.setInt("flame", 3);
						break;
						
					case MENU_ITEM_FLAME_RED:
						prefManager.setInt("flame", 4);
						break;
				}
				prefManager.closeDB();
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Creates the flame color menu dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// Android calls this only the first time a given id is shown and reuses that dialog
		// afterwards, so the menu dialog is built once.
		if (id == CONTEXT_MENU_RULE_ID) 
		{
			return iconContextMenu.createMenu("Set Flame Color");
		}
		// Any other id goes to the default implementation, which returns null.
		return super.onCreateDialog(id);
	}
}
