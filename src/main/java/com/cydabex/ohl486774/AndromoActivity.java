package com.cydabex.ohl486774;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. The subclass supplies its layout through setContentLayout, which
 * onCreate calls before the subclass looks up its views.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	// tells whether a named setting is on in the app's default shared preferences
	public static class SettingChecker {
		public boolean isSet (Context context, String name) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(name, false);
		}
	}

	protected abstract boolean isMainActivity ();

	public abstract String [] getActivityClasses ();

	protected abstract String getActivityType ();

	protected abstract String getActivityTitle ();

	protected abstract boolean usesNoneStyle ();

	protected abstract void setContentLayout ();

	// subclasses load the ads of their blocks here
	public void reloadAds () {
	}

	protected void setActivityTitle (int titleId) {
		setTitle(titleId);
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout();
	}
}
