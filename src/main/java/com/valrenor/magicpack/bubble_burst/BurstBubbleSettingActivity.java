/*
 * Preference screen for the bubble game with two entries. One shows the stored sensitivity level
 * in its summary and opens a single-choice dialog to change it; the other opens the bubble color
 * picker. The level is kept under the key "sense" and read again each time the dialog opens, so
 * the dialog preselects whatever was last saved. Each read and write is wrapped in a connectDB and
 * closeDB pair on the preference manager.
 */
package com.valrenor.magicpack.bubble_burst;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.alronix.magic.R;

public class BurstBubbleSettingActivity extends PreferenceActivity {

	private Preference sensitivity;
	private Preference color;
	
	private SharedPreferenceManager prefManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		addPreferencesFromResource(R.xml.burst_preferences);
		prefManager = new SharedPreferenceManager(this);

		sensitivity = findPreference("sensi");
		color = findPreference("colors");

		prefManager.connectDB();
		// Read here only to fill the summary; the dialog reads the value again itself.
		int sensitivityLevel = prefManager.getInt("sense");
		prefManager.closeDB();

		sensitivity.setSummary("Sensetivity Set: "
				+ setSensitivity(sensitivityLevel));

		sensitivity
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					public boolean onPreferenceClick(Preference preference) {
						showSensitivityDialog();
						// Returning true marks the click as handled.
						return true;
					}
					
				});
		

		color.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent i=new Intent(BurstBubbleSettingActivity.this,BurstBubbleSetColor.class);
				startActivity(i);
				
				
				 return true;
			}
		});
	}

	/**
	 * opens the sensitivity selection dialog
	 */
	private void showSensitivityDialog() {
		prefManager.connectDB();
		int sensitivityLevel = prefManager.getInt("sense");
		prefManager.closeDB();

		// alert which will contain sensitivity radio buttons
		ContextThemeWrapper themedContext = new ContextThemeWrapper(this,
				R.style.MyTheme);
		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		builder.setTitle("Set Sensitivity");
		// The stored level doubles as the index of the preselected radio button, so levels and
		// array entries must stay in the same order.
		builder.setSingleChoiceItems(getResources().getStringArray(
				R.array.sensitivity), sensitivityLevel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// sets the selected sensitivity level in sharedpreference
						prefManager.connectDB();
						prefManager.setInt("sense", which);
						prefManager.closeDB();
						// reload the summery for sensitivity option
						sensitivity.setSummary("Sensitivity Set: "
								+ setSensitivity(which));
						// Dismissing on selection closes the dialog after one tap, with no confirm
						// button.
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * returns the summary text for the given sensitivity level
	 */
	private String setSensitivity(int sensitivityLevel) {
		String returnVal;
		String[] sensiTxt = getResources().getStringArray(R.array.sensitivity);
		if (sensitivityLevel == 0) {
			returnVal = sensiTxt[0];
			
		} else if (sensitivityLevel == 1) {
			returnVal = sensiTxt[1];
			
		} else if (sensitivityLevel == 2) {
			returnVal = sensiTxt[2];
			
		} else {
			returnVal="Medim";
		}
		return returnVal;
	}
}
