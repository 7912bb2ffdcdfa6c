/*
 * Keeps the stroke in progress as a Path drawn over the bitmap on every frame, and on lift also
 * draws it into the shared canvas. Strokes last only if that canvas draws into the same bitmap.
 */
package com.valrenor.magicpack.mindreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * The drawing pad: shows the shared bitmap and, when a finger lifts, puts the stroke into the
 * shared canvas with the shared paint, so the bitmap keeps every stroke.
 */
public class DrawNewView extends View {

	private Paint bitmapPaint;
	private Bitmap bitmap;
	private Paint paint;
	private Canvas canvas;
	private Path path = new Path();

	public DrawNewView(Context context, Paint bitmapPaint, Bitmap bitmap,
			Paint paint, Canvas canvas) {
		super(context);
		this.bitmapPaint = bitmapPaint;
		this.bitmap = bitmap;
		this.paint = paint;
		this.canvas = canvas;
	}

	@Override
	protected void onDraw(Canvas c) {
		// The callers pass no bitmap paint yet (null), which draws the bitmap as it is.
		c.drawBitmap(bitmap, 0, 0, bitmapPaint);
		c.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Any leftover stroke is dropped and a new one starts at the touch point.
			path.reset();
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			canvas.drawPath(path, paint);
			// Cleared so the stroke, now in the canvas, is not drawn twice.
			path.reset();
			break;
		}
		// Returning true for the down event keeps the move and up events coming.
		invalidate();
		return true;
	}
}
