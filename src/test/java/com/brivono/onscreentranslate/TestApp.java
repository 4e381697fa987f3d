package com.brivono.onscreentranslate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.memetix.mst.MicrosoftTranslatorAPI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import standin.TranslatorServer;

/**
 * Runs the app as its start does: the translator stand-in up, MainActivity launched, each service
 * created from the intent that the app sent. Background tasks run in line.
 */
class TestApp {

	private static TranslatorServer server;

	static void setUp() throws Exception {
		if (server == null) {
			server = TranslatorServer.start();
		}
		// The library keeps its token for ten minutes; each run asks for a new one.
		ReflectionHelpers.setStaticField(MicrosoftTranslatorAPI.class, "tokenExpiration", 0L);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		HeadChat.HeadChatisRunningFlag = false;
		MainActivity.mIsPremium = false;
		UpdateActivity.submittedIDflag = false;
	}

	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static MainActivity share(String text) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, text);
		return Robolectric.buildActivity(MainActivity.class, send).setup().get();
	}

	/** Creates the service that the app asked for last, and delivers its start command. */
	@SuppressWarnings("unchecked")
	static <T extends Service> T started(Class<T> service) {
		Intent sent = nextStartedService();
		if (!sent.getComponent().getClassName().equals(service.getName())) {
			throw new AssertionError("started " + sent.getComponent());
		}
		T created = Robolectric.buildService(service, sent).create().startCommand(0, 1).get();
		idle();
		return created;
	}

	static Intent nextStartedService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	static HeadChat startOverlay(MainActivity main) {
		main.findViewById(R.id.startbtn).performClick();
		return started(HeadChat.class);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void copy(String text) {
		clipboard().setPrimaryClip(ClipData.newPlainText("test", text));
	}

	static ClipboardManager clipboard() {
		return (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	static String clipText() {
		return clipboard().getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** Whether the view is on the overlay's window now. */
	static boolean shown(View view) {
		return view.isAttachedToWindow();
	}

	/** Installs an app whose activity takes a plain-text send. */
	static void installClient(String packageName) {
		ComponentName client = new ComponentName(packageName, packageName + ".Composer");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(client);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		packages.addIntentFilterForActivity(client, filter);
	}

	static SharedPreferences.Editor settings() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	static Intent nextActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
