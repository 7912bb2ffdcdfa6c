/*
 * Runs two stages of number-trick help on one screen. First, a gallery of eight images moves with
 * nextBtn and backBtn, with counter indexing images and setButtonsEnable keeping the buttons in
 * range. Button_next then hides the gallery and steps Btn_counter through four instruction
 * backgrounds on the TableLayout, opening NumberMagic at step 5. Button_prv steps back, restarting
 * this activity at step 0 and closing it at -1.
 */
package com.alronix.magic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.valrenor.magicpack.magicnumber.NumberMagic;

public class NumberInfo extends Activity
{
	private ImageView backBtn,nextBtn,Button_next,Button_prv;
	private ImageView imageview;
	private TableLayout instruction;
	/**
	 * Eight entries, indexes 0 to 7, matching the bounds that the gallery buttons and
	 * setButtonsEnable keep on counter.
	 */
	private int[] images = { R.drawable.no1,R.drawable.no2,R.drawable.no3,R.drawable.no4,
			R.drawable.no5,R.drawable.no6,R.drawable.no7,R.drawable.no8 };
	/**
	 * counter is the gallery image index; Btn_counter is the instruction step, where 0 means the
	 * gallery is still shown.
	 */
	private int counter = 0, Btn_counter=0;

	private ArrayAdapter<String> adapter;
	private String[] items;
	private Typeface mFont;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.info_number);

		imageview = (ImageView) findViewById(R.id.image_main);
		imageview.setImageResource(R.drawable.no1);
		nextBtn = (ImageView) findViewById(R.id.btn_next);
		backBtn = (ImageView) findViewById(R.id.btn_prev);
		instruction = (TableLayout)findViewById(R.id.table);

		Button_next = (ImageView)findViewById(R.id.btn_nxt);
		Button_prv = (ImageView)findViewById(R.id.btn_prv);

		Display display = getWindowManager().getDefaultDisplay();
		// The image gets 70% of the display height, for example 1280 gives 896 px.
		int displayHeight = display.getHeight();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				(int)(displayHeight*.70));
		imageview.setLayoutParams(layoutParams);

		setButtonsEnable(counter);

		Button_next.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view)
			{
				// Button_prv never makes these views visible again, so returning to step 0
				// rebuilds the gallery by restarting the activity instead.
				nextBtn.setVisibility(View.GONE);
				backBtn.setVisibility(View.GONE);
				imageview.setVisibility(View.GONE);

				Btn_counter++;
				if(Btn_counter==1)
				{
					instruction.setBackgroundResource(R.drawable.instruction33);
				}
				if(Btn_counter==2)
				{
					instruction.setBackgroundResource(R.drawable.instruction44);
				}
				if(Btn_counter==3)
				{
					instruction.setBackgroundResource(R.drawable.instruction55);
				}
				if(Btn_counter==4)
				{
					instruction.setBackgroundResource(R.drawable.instruction66);
				}
				if(Btn_counter==5)
				{
					// This screen is not finished, so coming back from NumberMagic lands on the
					// last instruction.
					Intent Num = new Intent(NumberInfo.this,NumberMagic.class);
					startActivity(Num);
				}
			}
		});

		Button_prv.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Btn_counter--;
				if(Btn_counter==3)
				{
					instruction.setBackgroundResource(R.drawable.instruction55);
				}
				if(Btn_counter==2)
				{
					instruction.setBackgroundResource(R.drawable.instruction44);
				}
				if(Btn_counter==1)
				{
					instruction.setBackgroundResource(R.drawable.instruction33);
				}
				if(Btn_counter==0)
				{
					// Finishing and then starting NumberInfo itself gives a new instance with the
					// gallery at image 0 and Btn_counter at 0.
					finish();
					Intent Num = new Intent(NumberInfo.this,NumberInfo.class);
					Num.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
							Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(Num);
				}
				if(Btn_counter==-1)
				{
					finish();
				}
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// The bound stops counter at 7, the last index of images; at 7 a tap leaves the
				// image unchanged.
				if (counter < 7)
				{
					counter++;
					imageview.setImageResource(images[counter]);
				}
				setButtonsEnable(counter);
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				if (counter > 0) 
				{
					counter--;
					imageview.setImageResource(images[counter]);
				}
				setButtonsEnable(counter);
			}
		});
	}
	/**
	 * At 0, only back is disabled. For 1 to 6 both buttons are enabled. At 7, the last image, only
	 * next is disabled.
	 */
	private void setButtonsEnable(int counter) 
	{
		// The edge branches disable one button and leave the other as it was, relying on the
		// middle branch having enabled it: moving from 1 to 0 disables back while next stays
		// enabled.
		if (counter <= 0) 
		{
			backBtn.setEnabled(false);
		} 
		else if (counter >= 7)
		{
			nextBtn.setEnabled(false);
		} 
		else if (counter > 0 && counter < 7)
		{
			backBtn.setEnabled(true);
			nextBtn.setEnabled(true);
		}
	}

}
