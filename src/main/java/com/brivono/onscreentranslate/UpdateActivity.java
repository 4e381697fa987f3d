/*
 * A screen where a premium user saves a client ID and secret: onSubmit copies the two inputs into
 * MainActivity's static fields and into two private app files, and onDefault empties those files.
 * Both then show alert, whose OK button ends the process. The screen also starts the in-app
 * purchase of the "premium" item, whose listener sets MainActivity.mIsPremium on success, and the
 * options menu opens other screens. MainActivity.mIsPremium and the static submittedIDflag decide
 * which inputs onCreate enables.
 */
package com.brivono.onscreentranslate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class UpdateActivity extends ActionBarActivity {
	/**
	 * Static, so these view references outlive any single activity instance; onCreate assigns them
	 * again each time.
	 */
	static EditText clientID = null, keytext = null;
	static String ClientID, ClinetSecret;
	Button submit, defaultbtn;
	/**
	 * Static, so it survives recreating this activity within one process but starts false again in
	 * a new process, such as after alert ends the process.
	 */
	static boolean submittedIDflag = false;
	ImageButton purchasePremium;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		if (isTablet) {
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.update_activity);
		clientID = (EditText) findViewById(R.id.ClientID);
		keytext = (EditText) findViewById(R.id.Key);
		submit = (Button) findViewById(R.id.submitbtn);
		defaultbtn = (Button) findViewById(R.id.defaultbtn);
		purchasePremium = (ImageButton) findViewById(R.id.purchasebtn);
		// if not premium, gray all buttons except the purchase button
		if (MainActivity.mIsPremium) {
			clientID.setEnabled(true);
			keytext.setEnabled(true);
			submit.setEnabled(true);
			purchasePremium.setEnabled(true);
			defaultbtn.setEnabled(true);
		} else {
			clientID.setEnabled(false);
			keytext.setEnabled(false);
			submit.setEnabled(false);
			defaultbtn.setEnabled(false);
			purchasePremium.setEnabled(true);
		}
		// Runs after the premium check, so a stored submission locks the inputs and submit button
		// even for premium users, while defaultbtn keeps its state.
		if (submittedIDflag) { // if an ID + secret were already submitted,
								// show them and gray editText and button.
			clientID.setText(MainActivity.CLIENT_ID);
			keytext.setText(MainActivity.SECRET_KEY);
			clientID.setEnabled(false);
			keytext.setEnabled(false);
			submit.setEnabled(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.update, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnBool = false;
		switch (item.getItemId()) {
		case (R.id.action_settings):
			Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);
			returnBool = true;
			break;
		case (R.id.action_help):
			Intent iHelp = new Intent(this, HowtouseStartActivity.class);
			startActivity(iHelp);
			returnBool = true;
			break;
		case (R.id.action_policy):
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/Privacy/"));
			startActivity(browserIntent);
			returnBool = true;
			break;
		case (R.id.aboutme_menu):
			Intent iMe = new Intent(this, AboutMe.class);
			startActivity(iMe);
			returnBool = true;
			break;
		case (R.id.action_close):
			finish();
			returnBool = true;
			break;
		default:
			returnBool = super.onOptionsItemSelected(item);

		}
		return returnBool;
	}

	// User clicked the "Upgrade to Premium" button.
	public void onUpgradeAppButtonClicked(View arg0) {
		String payload = MainActivity.random();

		// Request code 10000 identifies this purchase flow; the payload goes with the request and
		// is checked later by MainActivity.verifyDeveloperPayload.
		MainActivity.mHelper.launchPurchaseFlow(this, "premium", 10000, mPurchaseFinishedListener, payload);
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Returns without doing anything if MainActivity has no helper at this point.
			if (MainActivity.mHelper == null)
				return;

			if (result.isFailure()) {
				complain("" + result);
				return;
			}
			if (!MainActivity.verifyDeveloperPayload(purchase)) {
				complain("Authenticity verification failed.");
				return;
			}
			// Only the "premium" SKU sets the flag; the thank-you alert then ends the process when
			// OK is pressed.
			if (purchase.getSku().equals("premium")) {
				// bought the premium upgrade!
				alert("Thank you for upgrading to premium!");
				MainActivity.mIsPremium = true;
			}
		}
	};

	/**
	 * Routes failures to alert2, whose OK button only dismisses the dialog, so the process keeps
	 * running.
	 */
	void complain(String message) {
		alert2("" + message);
	}

	void alert2(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	// Shows a message; pressing OK kills the process so the new data is loaded on restart.
	void alert(String message) {
		new AlertDialog.Builder(this).setMessage(message).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}).show();
	}

	public void mstRegistration(View view) {
		Intent i = new Intent(this, MSFTAccount.class);
		startActivity(i);
	}

	public void mstCancel(View view) {
		finish();
	}

	/**
	 * For example, an empty ID with the secret "abc" only shows the warning, and nothing is stored
	 * or locked. The single | evaluates both equals calls before testing.
	 */
	public void onSubmit(View view) {
		ClientID = clientID.getText().toString();
		ClinetSecret = keytext.getText().toString();

		// check that they are not empty
		if ((ClientID.equals("") | ClinetSecret.equals(""))) {
			alert2("Please enter your Client ID + secret!");
		} else {
			// Sets the in-memory values first, so code reading MainActivity before the process
			// ends sees the new pair.
			MainActivity.CLIENT_ID = ClientID;
			MainActivity.SECRET_KEY = ClinetSecret;

			submittedIDflag = true;
			clientID.setEnabled(false);
			keytext.setEnabled(false);
			submit.setEnabled(false);
			
			// Each value goes to its own file, replacing whatever that file held before.
			writeDataALL(ClientID, MainActivity.File_Name_ID);
			writeDataALL(ClinetSecret, MainActivity.File_Name_KEY);
			alert("Your Client ID + secret are submitted, press Ok to set data ");
		}
	}

	/**
	 * The write happens while holding MainActivity.sDataLock, so it cannot interleave with other
	 * code that synchronizes on that lock. MODE_PRIVATE truncates the file, and writing "" leaves
	 * it empty. Any exception is printed and not rethrown, so the caller shows its alert either
	 * way.
	 */
	public void writeDataALL(String data, String File_Name) {
		try {
			synchronized (MainActivity.sDataLock) {
				FileOutputStream fOut = openFileOutput(File_Name, MODE_PRIVATE);
				OutputStreamWriter osw = new OutputStreamWriter(fOut);
				osw.write(data);
				osw.flush();
				osw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Empties both files and both inputs and enables submit, but leaves MainActivity.CLIENT_ID and
	 * SECRET_KEY unchanged in memory until the process ends.
	 */
	public void onDefault(View view) {
		submittedIDflag = false;
		submit.setEnabled(true);
		clientID.setText("");
		clientID.setEnabled(false);
		keytext.setEnabled(false);

		keytext.setText("");
		
		writeDataALL("",MainActivity.File_Name_ID);
		writeDataALL("",MainActivity.File_Name_KEY);
		
		alert("Default Client ID + secret are submitted, press Ok to set data ");
		
		submittedIDflag =false;

	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Passing false attaches nothing to container here; the returned view is added by the
			// fragment machinery.
			View rootView = inflater.inflate(R.layout.fragment_update, container, false);
			return rootView;
		}
	}

}
