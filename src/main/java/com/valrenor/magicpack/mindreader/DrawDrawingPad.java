/*
 * A full-screen drawing pad. It allocates a bitmap the size of the screen, held in static fields,
 * optionally paints a saved image onto it, and hands the bitmap, canvas and paints to a
 * DrawNewView placed in the layout. The caller passes the "imageno", "isimage" and "img" extras.
 * On leaving, the user may save, which returns the drawing as PNG bytes with the same image number
 * as the activity result. The menu changes the stroke color through DrawColorDialog and keeps the
 * choice, turns the stroke white to erase, or wipes the canvas after a confirmation.
 */
package com.valrenor.magicpack.mindreader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.alronix.magic.R;

import java.io.ByteArrayOutputStream;

public class DrawDrawingPad extends DrawGraphicsActivity implements DrawColorDialog.Oncolourlistener {

    private LinearLayout drawPad;
    /**
     * These are static, so they are shared with any class that reads them, and each onCreate
     * replaces them.
     */
    public static Bitmap mBitmap;
    public static Canvas mCanvas;
    public static Paint mPaint;
    public static Paint mBitmapPaint;
    public static boolean isEraser, isColor;


    private static final int COLOR_MENU_ID = 1;
    private static final int ERASE_MENU_ID = 2;
    private static final int CLEAR_MENU_ID = 3;


    /**
     * Stroke width in pixels, applied in intiFunction.
     */
    private int lineSize = 3;
    private SharedPreferenceManager prefManager;
    private int imageNo;
    private boolean isPresent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.draw_newpaint);

        final Display display = getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();

        prefManager = new SharedPreferenceManager(this);

        mBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

        Intent i = getIntent();

        // -1 when the caller gave no number; it is only echoed back in the saved result.
        imageNo = i.getIntExtra("imageno", -1);
        isPresent = i.getBooleanExtra("isimage", false);

        if (isPresent) {
            byte[] bitmapdata = i.getByteArrayExtra("img");

            if (bitmapdata != null) {
                // The drawable bounds stretch the saved image to the screen size, so an image
                // saved at another resolution still fills the canvas.
                Bitmap bitmapImg = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);

                Drawable drw = new BitmapDrawable(bitmapImg);
                drw.setBounds(0, 0, width, height);
                drw.draw(mCanvas);
            } else {
                // White is the base of a blank pad, which is why the eraser works by painting
                // white.
                mCanvas.drawColor(Color.WHITE);
            }

        } else {
            mCanvas.drawColor(Color.WHITE);
        }
        // This must run before the layout params are applied, because it is what looks up drawPad.
        intiFunction();
        LayoutParams param = new LayoutParams(
                width, height);


        drawPad.setLayoutParams(param);


        // The view gets the shared bitmap, canvas and paints, and the save handler later
        // compresses that same mBitmap.
        DrawNewView nv = new DrawNewView(this, mBitmapPaint, mBitmap, mPaint, mCanvas);


        drawPad.addView(nv);

    }

    private void intiFunction() {
        drawPad = (LinearLayout) findViewById(R.id.drawpad);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        prefManager.connectDB();

        // A stored 0 counts as no saved color and falls back to black, so a fully transparent
        // color is never restored. connectDB and closeDB bracket the reads, the same order onOk
        // uses.
        if (prefManager.getInt("color") != 0)

            mPaint.setColor(prefManager.getInt("color"));
        else
            mPaint.setColor(Color.BLACK);


        prefManager.closeDB();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(lineSize);

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone never leaves; the activity finishes only from one of
        // the dialog's buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(DrawDrawingPad.this);

        builder.setTitle("Save");
        builder.setMessage("Do you want to Save this drawing?");
        final AlertDialog al = builder.create();

        al.setButton("Yes", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect.
                mBitmap.compress(CompressFormat.PNG, 0 /*ignored for PNG*/, blob);
                byte[] bitmapdata = blob.toByteArray();

                Intent i = new Intent();
                i.putExtra("image", bitmapdata);
                i.putExtra("imageno", imageNo);
                // setResult has to come before finish for the caller to receive the bytes.
                setResult(RESULT_OK, i);

                finish();
                al.dismiss();
            }
        });
        al.setButton2("No", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leaving without setting a result gives the caller RESULT_CANCELED and no extras.
                finish();
                al.dismiss();
            }
        });
        al.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);


        menu.add(0, COLOR_MENU_ID, 0, "Color").setIcon(R.drawable.ic_color);
        menu.add(0, ERASE_MENU_ID, 2, "Eraser").setIcon(R.drawable.ic_erase);
        menu.add(0, CLEAR_MENU_ID, 3, "Clear").setIcon(
                android.R.drawable.ic_menu_revert);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu action starts from plain opaque drawing: any transfer mode is removed and
        // alpha is reset to 255.
        mPaint.setXfermode(null);
        mPaint.setAlpha(0xFF);

        switch (item.getItemId()) {
            case COLOR_MENU_ID:
                DrawColorDialog dialog = new DrawColorDialog(this,
                        mPaint.getColor(), this);
                dialog.show();
                break;

            case ERASE_MENU_ID:
                // Erasing is drawing in white on the white background; picking a color through the
                // dialog ends it.
                mPaint.setColor(Color.WHITE);
                break;

            case CLEAR_MENU_ID:
                isEraser = false;

                AlertDialog.Builder builder = new AlertDialog.Builder(DrawDrawingPad.this);

                builder.setTitle("Clear");
                builder.setMessage("This clears your previous drawing. Do you want to continue.");
                final AlertDialog al = builder.create();

                al.setButton("Yes", new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Filling with white wipes the shared bitmap, and then another DrawNewView
                        // over the same bitmap and paints is added to the pad.
                        mCanvas.drawColor(Color.WHITE);

                        DrawNewView nv = new DrawNewView(
                                DrawDrawingPad.this, mBitmapPaint, mBitmap, mPaint, mCanvas);


                        drawPad.addView(nv);
                        al.dismiss();
                    }
                });
                al.setButton2("No", new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        al.dismiss();
                    }
                });
                al.show();

                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    @Override
    public void onOk(DrawColorDialog dialog, int color) {

        // The chosen color applies to the paint at once and is stored under "color", so the next
        // pad starts with it.
        mPaint.setColor(color);
        prefManager.connectDB();
        prefManager.setInt("color", color);
        prefManager.closeDB();
    }

    @Override
    public void onCancel(DrawColorDialog dialog) {

    }

}
