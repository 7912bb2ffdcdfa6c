/*
 * Settings screen that shows the stored sensitivity and time choices as summaries and lets the
 * user change them. onCreate reads the "sense" and "time" ints, turns them into labels through
 * setSensitivity and setTimeVal, and wires the click handlers. The sensitivity and time items open
 * single-choice dialogs preset to the stored index. Picking an entry saves it, refreshes the
 * summary and closes the dialog. The colors item opens FlyBalloonSetColor.
 */
package com.valrenor.magicpack.balloon_fly;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.alronix.magic.R;

public class FlyBalloonSettingActivity extends PreferenceActivity {

    /**
     * Items are looked up by key in onCreate; the dialogs later rewrite the summaries of
     * sensitivity and time.
     */
    private Preference sensitivity;
    private Preference time;
    private Preference color;
    /**
     * In this activity every read and write sits inside its own connectDB/closeDB pair.
     */
    private SharedPreferenceManager prefManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        addPreferencesFromResource(R.xml.fly_preferences);

        prefManager = new SharedPreferenceManager(this);
        sensitivity = findPreference("sensi");
        time = findPreference("time");
        color = findPreference("colors");

        // Read here only for the first summaries. Each dialog reads again, so it always opens on
        // the latest saved choice.
        prefManager.connectDB();
        int sensitivityLevel = prefManager.getInt("sense");
        int times = prefManager.getInt("time");
        prefManager.closeDB();

        sensitivity.setSummary("Sensetivity Set: "+ setSensitivity(sensitivityLevel));
        time.setSummary("Time Set: "+setTimeVal(times));

        sensitivity.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                showSensitivityDialog();

                // Returning true tells the preference framework the click has been handled.
                return (true);
            }
        });
        time.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                showTimeDialog();
                return (true);
            }
        });
        color.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(FlyBalloonSettingActivity.this,
                        FlyBalloonSetColor.class);
                startActivity(i);
                return (true);
            }
        });

    }

    private void showSensitivityDialog() {

        // The stored index becomes the checked entry, e.g. a stored 2 preselects the third entry
        // of the sensitivity array.
        prefManager.connectDB();
        int sensitivityLevel = prefManager.getInt("sense");
        prefManager.closeDB();

        Context context = new ContextThemeWrapper(this, R.style.MyTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Set Sensitivity");

        builder.setSingleChoiceItems(getResources().getStringArray(R.array.sensitivity),
                sensitivityLevel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The tapped position is saved as is, so values saved here are positions
                        // in the sensitivity array.
                        prefManager.connectDB();
                        prefManager.setInt("sense", which);
                        prefManager.closeDB();
                        sensitivity.setSummary("Sensitivity Set: "+ setSensitivity(which));
                        // No buttons are set, so a single tap both saves the choice and ends the
                        // dialog.
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showTimeDialog() {

        prefManager.connectDB();
        int times = prefManager.getInt("time");
        prefManager.closeDB();

        Context context = new ContextThemeWrapper(this, R.style.MyTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Set time duration to blow.");

        builder.setSingleChoiceItems(getResources().getStringArray(R.array.time),
                times,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Same flow as the sensitivity dialog: save the tapped position under
                        // "time", rebuild the summary from it, then close.
                        prefManager.connectDB();
                        prefManager.setInt("time", which);
                        prefManager.closeDB();
                        time.setSummary("Time Set: "+setTimeVal(which));
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Maps 0, 1 and 2 to the matching entry of the sensitivity array. Any other value, such as 5
     * or -1, gives the fixed text "Low".
     */
    private String setSensitivity(int val)

    {   String returnVal;
        String[] sensiTxt = getResources().getStringArray(R.array.sensitivity);

        if(val==0)
        returnVal = sensiTxt[0];
        else
            if(val==1)
                returnVal = sensiTxt[1];
            else if(val==2)
                returnVal = sensiTxt[2];
            else returnVal = "Low";

        return returnVal;
    }

    /**
     * Maps 0 to 5 to the matching entry of the time array. The two if chains are separate, but a
     * value can match only one of them: for 4 the first chain does nothing and the second picks
     * entry 4. Values outside 0 to 5 leave the label blank.
     */
    private String setTimeVal(int val)

    {   String returnVal = "";
        String[] timeTxt = getResources().getStringArray(R.array.time);

        if(val==0)
            returnVal = timeTxt[0];
        else
        if(val==1)
            returnVal = timeTxt[1];
        else if(val==2)
            returnVal = timeTxt[2];

        if(val==3)
            returnVal = timeTxt[3];
        else
            if(val==4)
                returnVal = timeTxt[4];
            else  if(val==5)
                returnVal = timeTxt[5];


        return returnVal;
    }
}
