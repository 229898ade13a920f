package com.cydabex.ohl486774;

import android.app.Activity;
import android.content.Intent;

// how the app sets a wallpaper
public final class WallpaperSupport {
	// the wallpaper is set through the system "set as" chooser
	public static boolean useChooser () {
		return true;
	}

	// the app has no fallback screen of its own, so the wallpaper is set directly
	public static boolean hasFallback () {
		return false;
	}

	// opens the system's wallpaper picker
	public static void showFallback (Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
