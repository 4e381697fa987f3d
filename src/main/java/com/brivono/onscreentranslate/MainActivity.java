package com.brivono.onscreentranslate;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.memetix.mst.language.Language;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Launcher screen: picks the language pair, starts the floating translator and opens the account
 * screen. It also receives plain-text shares and hands them to the overlay, and holds the state
 * that the overlays and the account screen share.
 */
public class MainActivity extends ActionBarActivity {

	private static final String DEFAULT_CLIENT_ID = "YOUR_CLIENT_ID";
	private static final String DEFAULT_SECRET_KEY = "YOUR_CLIENT_SECRET";
	// Package prefixes of the clients that the overlays send a text to.
	private static final String[] TWITTER_CLIENTS = { "com.twitter.android",
			"com.handmark.tweetcaster", "com.twidroid", "com.seesmic",
			"com.levelup.touiteur", "jp.r246.twicca" };

	static Language languages[] = Language.values();
	static Spinner EnterLan;
	static Spinner TransLan;
	static boolean ShareActivityFlag = false;
	static String sharedText = "";
	static String sharetype;
	static MainActivity MainAc;

	static String CLIENT_ID = DEFAULT_CLIENT_ID;
	static String SECRET_KEY = DEFAULT_SECRET_KEY;
	static final String File_Name_ID = "ClientID.dat";
	static final String File_Name_KEY = "ClientSecret.dat";
	static boolean mIsPremium = false;
	static boolean PremKeyFlag = false;

	// Characters of translated output allowed without premium and an own key.
	static final int UsageLimit = 20000;
	static final Object sDataLock = new Object();
	static BackupManager mBackupManager;
	static File mDataFile;

	static boolean twitterFlag = false;
	static IabHelper mHelper;
	static String mPayload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MainAc = this;

		mBackupManager = new BackupManager(this);
		mDataFile = new File(getFilesDir(), "WorldCountInt.dat");
		mHelper = new IabHelper(this);

		// Blank or missing files mean the default credentials are used.
		String id = readSavedData(File_Name_ID);
		String key = readSavedData(File_Name_KEY);
		PremKeyFlag = !id.equals("") && !key.equals("");
		CLIENT_ID = PremKeyFlag ? id : DEFAULT_CLIENT_ID;
		SECRET_KEY = PremKeyFlag ? key : DEFAULT_SECRET_KEY;

		twitterFlag = false;
		Intent sendIntent = new Intent(Intent.ACTION_SEND).setType("text/plain");
		for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(
				sendIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
			for (String client : TWITTER_CLIENTS) {
				if (resolveInfo.activityInfo.packageName.startsWith(client)) {
					twitterFlag = true;
				}
			}
		}

		// The overlays fill their spinners from the same array, so positions match.
		String[] names = new String[languages.length];
		for (int i = 0; i < languages.length; i++) {
			names[i] = languages[i].name();
		}
		EnterLan = (Spinner) findViewById(R.id.EnterLan);
		TransLan = (Spinner) findViewById(R.id.TransLan);
		EnterLan.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names));
		TransLan.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names));
		TransLan.setSelection(Language.FRENCH.ordinal());

		Intent intent = getIntent();
		if (Intent.ACTION_SEND.equals(intent.getAction())
				&& "text/plain".equals(intent.getType())) {
			sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
			sharetype = intent.getType();
			ShareActivityFlag = true;
			// A running overlay gets the share in a second overlay of its own.
			if (HeadChat.HeadChatisRunningFlag) {
				startService(new Intent(this, ShareHeadChat.class));
			} else {
				startService(new Intent(this, HeadChat.class));
			}
		} else {
			ShareActivityFlag = false;
		}
	}

	public void startTranslator(View view) {
		startService(new Intent(this, HeadChat.class));
	}

	public void openAccount(View view) {
		startActivity(new Intent(this, UpdateActivity.class));
	}

	/**
	 * The first line of a private file, or "" when it is missing.
	 */
	String readSavedData(String File_Name) {
		synchronized (sDataLock) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						openFileInput(File_Name)));
				String line = reader.readLine();
				reader.close();
				return line == null ? "" : line;
			} catch (IOException e) {
				return "";
			}
		}
	}

	// A purchase payload; verifyDeveloperPayload accepts only the latest one.
	static String random() {
		mPayload = new BigInteger(130, new SecureRandom()).toString(32);
		return mPayload;
	}

	static boolean verifyDeveloperPayload(Purchase purchase) {
		return purchase.getDeveloperPayload().equals(mPayload);
	}
}
