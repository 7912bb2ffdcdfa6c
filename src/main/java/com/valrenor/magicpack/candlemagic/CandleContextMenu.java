/*
 * Builds an AlertDialog over three parallel lists of titles, icons and menu ids filled by addItem.
 * The adapter draws each title with its icon on the left, and a tap maps the row position back to
 * its menu id. Add the items and set the listener before createMenu and before the first tap.
 */
package com.valrenor.magicpack.candlemagic;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A dialog that lists items with their icons. A tap hands the item's menu id to the listener and
 * closes the dialog. The activity creates the dialog in onCreateDialog under the given dialog id.
 */
public class CandleContextMenu
{
	public interface IconContextMenuOnClickListener
	{
		void onClick(int menuId);
	}

	private final Activity parentActivity;
	private final int dialogId;
	/**
	 * titles, icons and menuIds grow together in addItem, so one index names the same item in
	 * each.
	 */
	private final List<String> titles = new ArrayList<String>();
	private final List<Drawable> icons = new ArrayList<Drawable>();
	private final List<Integer> menuIds = new ArrayList<Integer>();
	private IconContextMenuOnClickListener clickHandler = null;

	public CandleContextMenu(Activity parent, int id)
	{
		parentActivity = parent;
		dialogId = id;
	}

	public void addItem(Resources res, String title, int iconRes, int menuId)
	{
		titles.add(title);
		// The drawable is loaded once, when the item is added.
		icons.add(res.getDrawable(iconRes));
		menuIds.add(menuId);
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener)
	{
		clickHandler = listener;
	}

	public Dialog createMenu(String menuTitle)
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(parentActivity, android.R.layout.select_dialog_item, android.R.id.text1, titles)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// The stock select_dialog_item row is a TextView, so the icon goes on it as a left
				// compound drawable.
				TextView item = (TextView) super.getView(position, convertView, parent);
				item.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), null, null, null);
				// 16 pixels between icon and title.
				item.setCompoundDrawablePadding(16);
				return item;
			}
		};
		return new AlertDialog.Builder(parentActivity).setTitle(menuTitle).setAdapter(adapter, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// which is the tapped row and indexes menuIds; clickHandler starts null, so
				// setOnClickListener must come first.
				clickHandler.onClick(menuIds.get(which));
				// dismissDialog only works for a dialog the activity showed through showDialog
				// with this same dialogId.
				parentActivity.dismissDialog(dialogId);
			}
		}).create();
	}
}
