package com.brivono.onscreentranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.EditText;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

	@Before
	public void setUp() throws Exception {
		TestApp.setUp();
	}

	/** The account screen, opened from the main screen. */
	private static UpdateActivity account() {
		TestApp.launch().findViewById(R.id.accountbtn).performClick();
		return Robolectric.buildActivity(UpdateActivity.class, TestApp.nextActivity()).setup().get();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String saved(UpdateActivity screen, String fileName) throws Exception {
		return new String(Files.readAllBytes(screen.getFileStreamPath(fileName).toPath()));
	}

	private static void submit(UpdateActivity screen, String id, String secret) {
		((EditText) screen.findViewById(R.id.ClientID)).setText(id);
		((EditText) screen.findViewById(R.id.Key)).setText(secret);
		screen.findViewById(R.id.submitbtn).performClick();
	}

	@Test
	public void aPremiumUserSubmitsOwnCredentialsThatTheNextStartLoads() throws Exception {
		assertFalse(account().findViewById(R.id.ClientID).isEnabled());
		assertFalse(account().findViewById(R.id.submitbtn).isEnabled());

		MainActivity.mIsPremium = true;
		UpdateActivity screen = account();
		assertTrue(screen.findViewById(R.id.ClientID).isEnabled());
		submit(screen, "own-id", "own-secret");

		assertEquals("own-id", MainActivity.CLIENT_ID);
		assertEquals("own-secret", saved(screen, MainActivity.File_Name_KEY));
		assertFalse(screen.findViewById(R.id.Key).isEnabled());
		assertEquals("Your Client ID + secret are submitted, press Ok to set data ", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		TestApp.launch();
		assertEquals("own-id", MainActivity.CLIENT_ID);
		assertTrue(MainActivity.PremKeyFlag);

		UpdateActivity.submittedIDflag = false;
		account().findViewById(R.id.defaultbtn).performClick();
		assertEquals("", saved(screen, MainActivity.File_Name_ID));
		TestApp.launch();
		assertFalse(MainActivity.PremKeyFlag);
	}

	@Test
	public void anEmptyFieldIsRefused() {
		MainActivity.mIsPremium = true;
		UpdateActivity screen = account();

		submit(screen, "own-id", "");

		assertEquals("Please enter your Client ID + secret!", alertMessage());
		assertFalse(UpdateActivity.submittedIDflag);
		assertTrue(screen.findViewById(R.id.submitbtn).isEnabled());
		// Its OK, whichever kind of button holds it, leaves the app running to correct the field.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int which : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL }) {
			if (dialog.getButton(which).getVisibility() == View.VISIBLE) {
				dialog.getButton(which).performClick();
			}
		}
		TestApp.idle();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void thePurchaseEndsUnpaid() {
		account().findViewById(R.id.purchasebtn).performClick();

		assertTrue(alertMessage(), alertMessage().startsWith("IAB returned"));
		assertFalse(MainActivity.mIsPremium);
	}

	/** The activity that the screen started is the given one, and it shows. */
	private static void opens(Class<? extends Activity> screen) {
		Intent started = TestApp.nextActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(screen, started).setup().get().getWindow().getDecorView().isShown());
	}

	@Test
	public void theMenuAndButtonsOpenOrCloseWhatTheyName() {
		UpdateActivity screen = account();
		int[] items = { R.id.action_settings, R.id.action_help, R.id.aboutme_menu };
		@SuppressWarnings("unchecked")
		Class<? extends Activity>[] screens = new Class[] { SettingsActivity.class, HowtouseStartActivity.class, AboutMe.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(screen).clickMenuItem(items[i]);
			opens(screens[i]);
		}
		shadowOf(screen).clickMenuItem(R.id.action_policy);
		assertEquals(Intent.ACTION_VIEW, TestApp.nextActivity().getAction());
		screen.mstRegistration(null);
		opens(MSFTAccount.class);

		shadowOf(screen).clickMenuItem(R.id.action_close);
		assertTrue(screen.isFinishing());
		UpdateActivity other = account();
		other.mstCancel(null);
		assertTrue(other.isFinishing());
	}

	@Test
	public void aSettingChangedOnTheSettingsScreenChangesTheOverlay() {
		shadowOf(account()).clickMenuItem(R.id.action_settings);
		PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class, TestApp.nextActivity()).setup().get();
		for (String key : new String[] { "pref_clearclipboard", "pref_keyboardopen", "pref_offline",
				"pref_copypaste", "pref_trnsbtn", "twitter_list" }) {
			assertTrue(key, settings.findPreference(key) != null);
		}
		((CheckBoxPreference) settings.findPreference("pref_keyboardopen")).setChecked(false);

		HeadChat chat = TestApp.startOverlay(TestApp.launch());
		TestApp.copy("good morning");
		HeadChat.mTransButtonsLayout.findViewById(R.id.button_trans).performClick();
		TestApp.idle();

		assertTrue(TestApp.shown(HeadChat.mTextTrans));
		assertFalse(TestApp.shown(chat.keyboardtext));
	}
}
