package com.cydabex.ohl486774;

import android.content.Context;
import android.preference.PreferenceManager;

// values the app keeps in its default shared preferences
public final class PreferenceStore {
	// the saved grid position, or -1 when none is saved
	public static int getSavedPosition (Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("saved_position", -1);
	}
}
