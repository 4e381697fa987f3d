/*
 * Shows the about text in one text view with 32 pixels of padding on each side, filling the
 * screen; it keeps no state.
 */
package com.brivono.onscreentranslate;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * About the app.
 */
public class AboutMe extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText(R.string.about_text);
		setContentView(text);
	}
}
