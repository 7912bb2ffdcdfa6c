/*
 * Uses native graphics so the decor view draws real pixels. It copies the view into an ARGB_8888
 * bitmap of the view's size and writes it as a PNG named after the activity's simple class name.
 */
package com.alronix.magic;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The README's start command, left out of the test run: opens the activity of the manifest's launcher
 * intent, as a device's launcher does, and writes a picture of its screen to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Activity activity = Host.start();

		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
		// Creates target/start on the first run; an existing directory is left as it is.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless, so quality 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The app's start screen: " + file.getAbsolutePath());
	}
}
