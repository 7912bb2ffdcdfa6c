/*
 * Runs a full-screen drawing screen that has a paged instruction panel and a proximity-sensor
 * routine. onCreate builds a white bitmap the size of the screen, with its canvas and stroke paint
 * in static fields, and hands them to a DrawNewView that it adds to the draw pad. If
 * DrawDataManager has no image rows, it stores four default images, and on first launch it
 * switches vibration on. The listener is registered in onResume and dropped in onPause or by the
 * next button. Sensor covers are counted until a four-second countdown ends, and a later long
 * cover then draws the stored image that the count picks onto the canvas.
 */
package com.alronix.magic;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.valrenor.magicpack.mindreader.DrawColorDialog;
import com.valrenor.magicpack.mindreader.DrawDataManager;
import com.valrenor.magicpack.mindreader.DrawGraphicsActivity;
import com.valrenor.magicpack.mindreader.DrawHomePaint;
import com.valrenor.magicpack.mindreader.DrawNewView;
import com.valrenor.magicpack.mindreader.DrawPractice;
import com.valrenor.magicpack.mindreader.DrawSettings;

import java.io.ByteArrayOutputStream;

public class DrawInfo extends DrawGraphicsActivity
		implements DrawColorDialog.Oncolourlistener, SensorEventListener {

	/**
	 * These ids are matched in onOptionsItemSelected. The order argument in onCreateOptionsMenu
	 * sets the display position, not these ids, so Reset (order 0) is listed first and Help (order
	 * 5) last.
	 */
	private static final int COLOR_MENU_ID = 1;
	private static final int ERASE_MENU_ID = 2;
	private static final int CLEAR_MENU_ID = 3;
	private static final int PRACTICE_MENU_ID = 4;
	private static final int SETTINGS_MENU_ID = 5;
	private static final int HELP_MENU_ID = 6;

	/**
	 * Public and static, so they can be reached without an instance; each onCreate replaces them
	 * with new objects.
	 */
	public static Bitmap mBitmap;
	public static Canvas mCanvas;
	public static Paint mPaint;
	private LinearLayout drawPad;
	private DrawNewView nv;
	public static boolean isEraser, isColor;
	private SensorManager sensorManager;
	private CountDownTimer countDownTimer;
	private com.valrenor.magicpack.mindreader.SharedPreferenceManager prefManager;
	private Vibrator vibrate;
	private DrawDataManager dbManager;
	private ImageView imgv;
	public static Paint mBitmapPaint;
	private int height, width;

	/**
	 * startTime and stopTime hold the clock readings of the latest cover and uncover, where 0
	 * means none has happened yet. onPause and Reset zero them.
	 */
	private long startTime = 0;
	private long stopTime = 0;
	/**
	 * Set once an image has been shown, so onSensorChanged ignores every later event until onPause
	 * or Reset clears it.
	 */
	private boolean isStart = false;

	/**
	 * Stroke width in pixels, applied to mPaint in intiFunction.
	 */
	private int lineSize = 6;
	/**
	 * counter is the number of covers seen before the countdown ends. isCount marks that the
	 * countdown has been started. isEndMagic marks that it has finished, which moves
	 * onSensorChanged into its timing phase.
	 */
	private int counter = 0;
	private boolean isCount = false;
	private boolean isEndMagic = false;

	/**
	 * time1 is the running total compared against 2000 ms. time and time2 each hold one span and
	 * are zeroed right after it is added to time1.
	 */
	private long time1 = 0, time = 0, time2 = 0;
	private ImageView Button_next;
	private ImageView Button_prv;
	private TableLayout instruction;
	/**
	 * Instruction page index. Next raises it and shows draw5, draw6, draw7, draw8 and draw_last
	 * for 1 to 5, and at 6 it moves on to DrawHomePaint. Previous lowers it again.
	 */
	private int Btn_counter = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display awake for as long as this window is shown.
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// requestWindowFeature must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.info_draw);
		vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		dbManager = new DrawDataManager(this);
		prefManager = new com.valrenor.magicpack.mindreader.SharedPreferenceManager(
				this);
		// getHeight and getWidth give the display size in pixels. The bitmap and draw pad are
		// sized to it, so showImage can stretch a stored image over the whole surface.
		Display display = getWindowManager().getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();
		System.out.println(" height ====" + height);
		System.out.println(" width ====" + width);
		// Create a canvas, that will draw on to the defined Bitmap.
		mBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		// Change default Canvas color from transparent to White
		mCanvas.drawColor(Color.WHITE);

		instruction = (TableLayout) findViewById(R.id.table);
		Button_next = (ImageView) findViewById(R.id.btn_nxt);
		Button_prv = (ImageView) findViewById(R.id.btn_prv);

		this.imgv = (ImageView) this.findViewById(R.id.bg);

		// set up the draw pad and the paint
		intiFunction();
		// intiFunction must run first, because it finds drawPad and builds the mPaint that the
		// view below receives.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				width, height);
		this.drawPad.setLayoutParams(param);
		this.nv = new DrawNewView(this, mBitmapPaint, mBitmap, mPaint, mCanvas);
		drawPad.addView(nv);
		// Inserts the default images only when the table is empty, so later launches do not add
		// them again.
		if (!isImagePresentInDatabase()) {
			insertDefaultImages();
		}
		prefManager.connectDB();
		// The "default" flag records that first-run preferences were written. Vibration is
		// switched on only on the first launch, and later launches keep whatever the user chose.
		if (!prefManager.getBoolean("default")) {
			prefManager.setBoolean("vibrate", true);
			prefManager.setBoolean("default", true);

		}
		prefManager.closeDB();

		Button_next.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				// Each tap first removes the sensor listener, so covers do nothing while the pages
				// are turned.
				Btn_counter++;

				CheckSensorVivration();
				if (Btn_counter == 1) {
					instruction.setBackgroundResource(R.drawable.draw5);
				}
				if (Btn_counter == 2) {
					instruction.setBackgroundResource(R.drawable.draw6);
				}
				if (Btn_counter == 3) {
					instruction.setBackgroundResource(R.drawable.draw7);
				}
				if (Btn_counter == 4) {
					instruction.setBackgroundResource(R.drawable.draw8);
				}
				if (Btn_counter == 5) {
					instruction.setBackgroundResource(R.drawable.draw_last);
				}
				// At 6 the pages end: DrawHomePaint opens in a new task without animation, and
				// this screen closes.
				if (Btn_counter == 6) {
					Intent i = new Intent(DrawInfo.this, DrawHomePaint.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					finish();
				}
			}
		});

		Button_prv.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				// At 0 this screen finishes and starts itself again with a fresh counter. At -1,
				// which is reached from a freshly opened screen, it just closes.
				Btn_counter--;
				if (Btn_counter == 4) {
					System.out.println("===== prv 5 =======" + Btn_counter);
					instruction.setBackgroundResource(R.drawable.draw8);
				}
				if (Btn_counter == 3) {
					System.out.println("===== prv 4 =======" + Btn_counter);
					instruction.setBackgroundResource(R.drawable.draw7);
				}
				if (Btn_counter == 2) {
					System.out.println("===== prv 3 =======" + Btn_counter);
					instruction.setBackgroundResource(R.drawable.draw6);
				}
				if (Btn_counter == 1) {
					System.out.println("===== prv 2 =======" + Btn_counter);
					instruction.setBackgroundResource(R.drawable.draw5);
				}
				if (Btn_counter == 0) {
					finish();
					Intent i = new Intent(DrawInfo.this, DrawInfo.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
				if (Btn_counter == -1) {
					finish();
				}
			}
		});
	}

	/**
	 * Unregisters the proximity listener and calls vibrate with 0 ms. The listener is registered
	 * again only by onResume.
	 */
	private void CheckSensorVivration() {
		sensorManager.unregisterListener(this);
		vibrate.vibrate(0);
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		isStart = false;
		time = time1 = time2 = 0;
		startTime = stopTime = 0;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// sensorManager is first assigned here, so CheckSensorVivration and onPause rely on
		// onResume having run. SENSOR_DELAY_GAME asks for a fast event rate.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_GAME);
		super.onResume();
	}

	/**
	 * Finds the draw pad and builds the stroke paint with antialiasing, round joins and caps, and
	 * width lineSize. The colour comes from the saved preference, where 0 counts as unset and
	 * falls back to black; for example, a saved 0xFFFF0000 is used as it is.
	 */
	private void intiFunction() {
		drawPad = (LinearLayout) findViewById(R.id.drawpad);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		prefManager.connectDB();
		if (prefManager.getInt("color") != 0) {
			mPaint.setColor(prefManager.getInt("color"));
		} else
			mPaint.setColor(Color.BLACK);
		prefManager.closeDB();

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(this.lineSize);
	}

	public void onBackPressed() {
		this.finish();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The third argument is the display order, so the items appear as Reset, Practice,
		// Setting, Color, Eraser, Help.
		menu.add(0, COLOR_MENU_ID, 3, "Color").setIcon(R.drawable.ic_color);
		menu.add(0, ERASE_MENU_ID, 4, "Eraser").setIcon(R.drawable.ic_erase);
		menu.add(0, CLEAR_MENU_ID, 0, "Reset")
				.setIcon(android.R.drawable.ic_menu_revert);
		menu.add(0, PRACTICE_MENU_ID, 1, "Practice")
				.setIcon(android.R.drawable.ic_menu_slideshow);
		menu.add(0, SETTINGS_MENU_ID, 2, "Setting")
				.setIcon(android.R.drawable.ic_menu_manage);
		menu.add(0, HELP_MENU_ID, 5, "Help")
				.setIcon(android.R.drawable.ic_menu_help);
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		// Clears any transfer mode and restores full opacity on every selection, so each branch
		// starts from a plain opaque paint.
		mPaint.setXfermode(null);
		mPaint.setAlpha(0xFF);
		switch (item.getItemId()) {
		case COLOR_MENU_ID: {
			DrawColorDialog dialog = new DrawColorDialog(DrawInfo.this,
					mPaint.getColor(), DrawInfo.this);
			dialog.show();
			res = true;
			break;
		}
		case ERASE_MENU_ID: {
			// Erasing paints in white, the canvas background colour, and uses no transfer mode.
			mPaint.setColor(Color.WHITE);
			res = true;
			break;
		}
		case CLEAR_MENU_ID: {
			// Whitens the canvas and adds another DrawNewView over the same bitmap, canvas and
			// paint. It then clears all sensor state, cancels the countdown so that its onFinish
			// cannot set isEndMagic, and reloads the saved colour.
			mCanvas.drawColor(Color.WHITE);
			DrawNewView nv = new DrawNewView(this, mBitmapPaint, mBitmap, mPaint, mCanvas);
			drawPad.addView(nv);
			isEraser = false;
			isStart = isEndMagic = isCount = false;
			time = time1 = time2 = 0;
			startTime = stopTime = 0;
			counter = 0;
			if (countDownTimer != null)
				countDownTimer.cancel();

			prefManager.connectDB();
			if (prefManager.getInt("color") != 0) {
				mPaint.setColor(prefManager.getInt("color"));
			} else
				mPaint.setColor(Color.BLACK);
			prefManager.closeDB();
			res = true;
			break;
		}

		case PRACTICE_MENU_ID: {
			Intent i = new Intent(DrawInfo.this, DrawPractice.class);
			startActivity(i);
			res = true;
			break;
		}
		case SETTINGS_MENU_ID: {
			Intent i = new Intent(DrawInfo.this, DrawSettings.class);
			startActivity(i);
			res = true;
			break;
		}
		case HELP_MENU_ID: {
			// Help opens DrawMagic, the picture and video introduction.
			Intent i = new Intent(DrawInfo.this,DrawMagic.class);
			startActivity(i);
			res = true;
			break;
		}
		default:
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}

	public void onCancel(DrawColorDialog dialog) {

	}

	public void onOk(DrawColorDialog dialog, int color) {
		// Applies the chosen colour and saves it, so intiFunction and Reset load it again.
		mPaint.setColor(color);
		prefManager.connectDB();
		prefManager.setInt("color", color);
		prefManager.closeDB();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	// check the data base
	private boolean isImagePresentInDatabase() {
		// Opens and closes the database itself, and returns true when fetchAllImageData yields at
		// least one row.
		dbManager.open();
		Cursor cursor = dbManager.fetchAllImageData();
		boolean flag = false;
		if (cursor.moveToFirst())
			flag = true;

		cursor.close();
		dbManager.close();

		return flag;
	}

	// BITMAP FROM DRAWABLE
	private Bitmap getBitmapFromDrawable(Drawable d) {
		// Returns null when the drawable is not a BitmapDrawable; the failed cast is caught and
		// printed.
		Bitmap bitmap = null;
		try {
			BitmapDrawable bitDw = ((BitmapDrawable) d);
			bitmap = bitDw.getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	// insert default image
	private void insertDefaultImages() {
		// Stores shape1 to shape4 as PNG bytes under ids 1 to 4, the ids showImage reads them back
		// by. Each image gets its own stream, so each byte array holds only that image.
		dbManager.open();

		ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
		ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
		ByteArrayOutputStream bos3 = new ByteArrayOutputStream();
		ByteArrayOutputStream bos4 = new ByteArrayOutputStream();

		getBitmapFromDrawable(getResources().getDrawable(R.drawable.shape1))
				.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */,
						bos1);
		byte[] bitmapdata1 = bos1.toByteArray();
		dbManager.insertImageDetails(1, bitmapdata1);

		getBitmapFromDrawable(getResources().getDrawable(R.drawable.shape2))
				.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */,
						bos2);
		byte[] bitmapdata2 = bos2.toByteArray();
		dbManager.insertImageDetails(2, bitmapdata2);

		getBitmapFromDrawable(getResources().getDrawable(R.drawable.shape3))
				.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */,
						bos3);
		byte[] bitmapdata3 = bos3.toByteArray();
		dbManager.insertImageDetails(3, bitmapdata3);
		getBitmapFromDrawable(getResources().getDrawable(R.drawable.shape4))
				.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */,
						bos4);
		byte[] bitmapdata4 = bos4.toByteArray();
		dbManager.insertImageDetails(4, bitmapdata4);

		dbManager.close();

	}

	// get image from data base
	private void showImage(int imgNo) {
		// Keeps the blob from the last row the cursor returns. If there is no row, the canvas is
		// whitened instead.
		byte[] img = null;
		dbManager.open();
		Cursor cursor = dbManager.fetchImageData(imgNo);
		if (cursor.moveToFirst()) {
			do {
				img = cursor.getBlob(cursor.getColumnIndex("image"));
			} while (cursor.moveToNext());
		}

		if (img != null) {
			Bitmap bmp = BitmapFactory.decodeByteArray(img, 0, img.length);
			Drawable image = new BitmapDrawable(bmp);
			image.setBounds(0, 0, width, height);// makes image fit to surface
			image.draw(mCanvas);
			nv.invalidate();
		} else {
			mCanvas.drawColor(Color.WHITE);
		}

		cursor.close();
		dbManager.close();
	}
	
	/**
	 * A reading of 0 counts as the sensor being covered. Each cover before the countdown ends adds
	 * to counter. After that, the time from the next cover on, covered or between covers, is summed
	 * at each uncover until it passes 2000 ms, and then the matching image is shown once. An uncover
	 * before such a cover counts nothing.
	 */
	public void onSensorChanged(SensorEvent event) {
		if (isStart == false) {
			if (isEndMagic) {
				// Timing phase. A cover that follows an earlier uncover adds the gap between them,
				// so covers split by short uncovers still add up. Example: cover at 0 and uncover
				// at 1200 add 1200; a cover at 1500 adds 300; an uncover at 2100 adds 600, giving
				// 2100, which is over 2000, so the image is shown.
				if (event.values[0] == 0) {
					startTime = System.currentTimeMillis();
					if (stopTime != 0) {
						if (startTime > stopTime) {
							time2 = startTime - stopTime;
							time1 += time2;
							time2 = 0;
						}
					}
				} else if (startTime != 0) {
					// This uncover branch runs only after a cover has set startTime, so non-zero
					// readings before any cover count nothing.
					stopTime = System.currentTimeMillis();
					time = stopTime - startTime;
					time1 = time + time1;
					time = 0;

					if (time1 > 2000) {

						// counter picks the image: 1 or fewer covers show image 1, exactly 2 or 3
						// show images 2 and 3, and 4 or more show image 4.
						if (counter <= 1) {
							showImage(1);
						}
						if (counter == 2) {
							showImage(2);
						}
						if (counter == 3) {
							showImage(3);
						}
						if (counter >= 4) {
							showImage(4);
						}

						isStart = true;// stop reacting to the sensor
						time1 = 0;
					}

				}
			}

			// Counting phase. Each cover raises counter and vibrates for 200 ms when vibration is
			// enabled. Only the first cover starts the single 4000 ms countdown.
			if ((event.values[0] == 0) && !isEndMagic) {

				counter++;
				prefManager.connectDB();
				if (prefManager.getBoolean("vibrate"))
					vibrate.vibrate(200);
				prefManager.closeDB();
				if (!isCount) {
					isCount = true;
					// onTick does nothing. onFinish switches to the timing phase and, if enabled,
					// plays the pattern {0, 500, 100, 500}: start at once, 500 ms on, 100 ms off,
					// 500 ms on, with -1 meaning no repeat.
					countDownTimer = new CountDownTimer(4000, 1000) {
						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							isEndMagic = true;
							prefManager.connectDB();
							if (prefManager.getBoolean("vibrate"))
								vibrate.vibrate(new long[] { 0, 500, 100, 500 },
										-1);
							prefManager.closeDB();
						}
					}.start();
				}
			}

		}

	}
}
