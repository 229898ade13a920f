package com.cydabex.ohl486774;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not rebuilt here: it loads and shows no ad, and leaves
 * the ad block empty.
 */
public final class AdLoader {
	public static void loadAds (Activity activity, LinearLayout adLayout) {
	}
}
