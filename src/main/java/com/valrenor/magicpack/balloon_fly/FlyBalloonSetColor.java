/*
 * Lets the user pick exactly four balloon images from a grid, starting from the picks already
 * stored and saving the new ones on back. onCreate marks the indices stored under image0 to image3
 * in imgChk. The adapter draws every image with a checked or unchecked box taken from imgChk. Each
 * tap toggles one slot but never lets a fifth slot be checked. onBackPressed writes the checked
 * indices back and lets the user leave only when four are checked.
 */
package com.valrenor.magicpack.balloon_fly;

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

public class FlyBalloonSetColor extends Activity {
    private GridView grid;
    private IconicAdapter adapter;
    private SharedPreferenceManager prefManager;
    /**
     * A grid position is both the index into this array and the value stored in the image
     * preferences.
     */
    private int[] images = {R.drawable.ic_balloon1, R.drawable.ic_balloon2,
            R.drawable.ic_balloon3, R.drawable.ic_balloon4,
            R.drawable.ic_balloon5, R.drawable.ic_balloon6,
            R.drawable.ic_balloon7, R.drawable.ic_balloon8};
    /**
     * Checked flag per grid position, shared by the tap handler, the adapter and onBackPressed.
     */
    boolean[] imgChk = new boolean[11];

    // method to check whether at least four balloons are checked or not
    private boolean checkedBalloons() {
        int counter = 0;
        for (int i = 0; i < imgChk.length; i++) {
            if (imgChk[i] == true) {
                counter++;
            }
        }
        // Four or more counts as full: the tap handler refuses another pick and onBackPressed
        // accepts the selection.
        if (counter >= 4) {
            return true;
        } else
            return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fly_gridviewlyt);

        prefManager = new SharedPreferenceManager(this);
        prefManager.connectDB();
        // Each stored value is a grid index. If two keys hold the same index only that one slot is
        // set, so fewer than four may start checked.
        imgChk[prefManager.getInt("image0")] = true;
        imgChk[prefManager.getInt("image1")] = true;
        imgChk[prefManager.getInt("image2")] = true;
        imgChk[prefManager.getInt("image3")] = true;
        prefManager.closeDB();


        grid = (GridView)findViewById(R.id.grid);
        adapter = new IconicAdapter();
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Unchecking always works, but checking works only while fewer than four are
                // checked: with 0, 2, 5 and 7 checked, a tap on 3 shows the toast and changes
                // nothing.
                if (imgChk[position] == true) {
                    imgChk[position] = false;
                } else {
                    if (checkedBalloons() == false)
                        imgChk[position] = true;
                    else
                        Toast.makeText(FlyBalloonSetColor.this,
                                "you can select only 4 balloons.",
                                Toast.LENGTH_SHORT).show();
                }
                // Redraws the cells so every checkbox follows imgChk.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        int m = 0;
        // Back is ignored until four are checked; the toast explains why the screen stays.
        if (checkedBalloons()) {
            // Indices are saved in ascending grid order, not tap order: with slots 1, 3, 5 and 6
            // checked, image0=1, image1=3, image2=5 and image3=6.
            for (int j = 0; j < imgChk.length; j++) {
                if (imgChk[j] == true) {
                    prefManager.connectDB();
                    prefManager.setInt("image" + m, j);
                    prefManager.closeDB();
                    m++;
                }
            }
            super.onBackPressed();
        } else
            Toast.makeText(FlyBalloonSetColor.this, "Select 4 balloons",
                    Toast.LENGTH_LONG).show();

    }

    class IconicAdapter extends BaseAdapter {
        public int getCount() {
            return (images.length);
        }

        public Object getItem(int position) {
            return (images[position]);
        }

        public long getItemId(int position) {
            return (position);
        }

        /**
         * A new cell is inflated and its two image views are cached in a ViewHolder set as its
         * tag. A recycled cell gets them back from the tag. Either way the balloon image and the
         * checkbox are then set again from images and imgChk.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.fly_grid_row, parent, false);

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
            } else
                holder.chkbox.setImageResource(R.drawable.checkbox_unchecked);

            return (convertView);
        }
    }

    /**
     * Holds the two image views of one grid cell so that a recycled cell needs no findViewById.
     */
    static class ViewHolder {
        ImageView balloon;
        ImageView chkbox;
    }
}
