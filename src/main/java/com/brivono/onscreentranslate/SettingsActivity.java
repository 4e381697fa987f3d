package com.brivono.onscreentranslate;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The overlays' settings, kept in the default shared preferences that they read.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
