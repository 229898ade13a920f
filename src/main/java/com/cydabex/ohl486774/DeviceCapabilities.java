package com.cydabex.ohl486774;

import android.os.Build;

// what the device lets the app do
public final class DeviceCapabilities {
	// Amazon's Fire devices do not let apps set the wallpaper.
	public static boolean isRestricted () {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
