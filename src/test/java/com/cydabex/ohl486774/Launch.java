/*
 * Finds the launcher activity through the package manager rather than a fixed class, so it follows
 * whatever the manifest declares. After setup it keeps idling the main looper until every visible
 * cell has a thumbnail or the wait runs out. It then draws the decor view into a bitmap and writes
 * it out as a PNG.
 */
package com.cydabex.ohl486774;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Plays the host's part: starts the launcher activity of the manifest on a 1080x1920 phone,
 * waits for the thumbnails, saves the window as target/screen.png and prints what it holds.
 * Not part of the test run; README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launch {
	@Test
	public void start () throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry; its component class is
		// loaded and started with that intent.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
			Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();

		RecyclerView grid = activity.findViewById(R.id.recycler);
		// This waits at most 300 rounds of 10 ms, about three seconds. Each idle delivers
		// thumbnails posted from the loader thread. When the wait runs out, the screen is saved
		// anyway.
		for (int i = 0; i < 300 && !thumbnailsShown(grid); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		View window = activity.getWindow().getDecorView();
		// The decor view has its laid-out size here: 360x640 dp at xxhdpi gives 1080x1920 pixels.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// The path is relative to the working directory, and the target folder must already exist
		// or the stream cannot be opened.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		System.out.println("Started: " + activity.getClass().getName());
		System.out.println("Title: " + activity.getTitle());
		// Cells shown counts child views, which is fewer than the item count when the grid does
		// not fit on screen.
		System.out.println("Photos in the grid: " + grid.getAdapter().getItemCount() + ", cells shown: " + grid.getChildCount());
		System.out.println("Screen saved as target/screen.png");
	}

	private static boolean thumbnailsShown (RecyclerView grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((ImageView)grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
				return false;
			}
		}
		// An empty grid returns false, so the wait loop does not end before the first layout has
		// produced cells.
		return grid.getChildCount() > 0;
	}
}
