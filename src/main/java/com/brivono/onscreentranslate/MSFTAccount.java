/*
 * Shows how to get a Client ID and secret in one text view padded by 32 pixels, filling the
 * screen; nothing is read or stored.
 */
package com.brivono.onscreentranslate;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * How to get a Client ID and secret.
 */
public class MSFTAccount extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText(R.string.msft_text);
		setContentView(text);
	}
}
