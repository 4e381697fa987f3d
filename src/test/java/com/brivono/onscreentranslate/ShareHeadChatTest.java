/*
 * Robolectric tests of ShareHeadChat, the second overlay that MainActivity starts when a
 * plain-text share arrives while HeadChat runs. Each case starts HeadChat, then shares, then
 * creates ShareHeadChat from the intent MainActivity sent. They check that the shared text is
 * copied and translated at once and that taps and typed replies translate through the clipboard.
 * They also check that the tweet buttons send through a chooser to the client picked in settings,
 * and how the notification and a long press hide, show or stop it.
 */
package com.brivono.onscreentranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareHeadChatTest {

	@Before
	public void setUp() throws Exception {
		TestApp.setUp();
	}

	/** A share while the floating translator runs. */
	private static ShareHeadChat shareWhileRunning(String text) {
		TestApp.startOverlay(TestApp.launch());
		TestApp.share(text);
		return TestApp.started(ShareHeadChat.class);
	}

	private static View inOverlay(int id) {
		// ShareHeadChat's buttons are looked up from the parent of its button layout, which holds
		// the whole overlay.
		return ((ViewGroup) ShareHeadChat.mTransButtonsLayout.getParent()).findViewById(id);
	}

	private static void tap() {
		inOverlay(R.id.button_trans).performClick();
		TestApp.idle();
	}

	/**
	 * A send to a client goes through a chooser, and the wrapped intent is what reaches the
	 * client.
	 */
	private static Intent sentToClient() {
		Intent chooser = TestApp.nextActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void theShareIsCopiedAndTranslatedAndATapTranslatesTheClipboard() {
		ShareHeadChat share = shareWhileRunning("hello there");

		assertEquals("hello there", TestApp.clipText());
		assertEquals("[fr] hello there", share.mTextTrans.getText().toString());
		assertTrue(TestApp.shown(share.keyboardtext));
		// Once the share is handed over, MainActivity finishes.
		assertTrue(MainActivity.MainAc.isFinishing());

		TestApp.copy("good night");
		tap();
		assertEquals("[fr] good night", share.mTextTrans.getText().toString());

		// With copy-paste off, a tap only shows a toast, and the panel keeps the shared text's
		// translation.
		TestApp.settings().putBoolean("pref_copypaste", false).commit();
		share = shareWhileRunning("hello there");
		TestApp.copy("good night");
		tap();
		assertEquals("Turn on this Feature in the Settings!", ShadowToast.getTextOfLatestToast());
		assertEquals("[fr] hello there", share.mTextTrans.getText().toString());
	}

	@Test
	public void aTypedReplyIsTranslatedIntoTheClipboard() {
		ShareHeadChat share = shareWhileRunning("how are you?");

		share.keyboardtext.setText("fine");
		// Send in the field puts the reply's translation into the clipboard rather than the panel.
		share.keyboardtext.onEditorAction(EditorInfo.IME_ACTION_SEND);
		TestApp.idle();

		assertEquals("[fr] fine", TestApp.clipText());
		assertEquals("Translated Text Copied to Clipboard!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTweetButtonsSendToTheChosenClient() {
		TestApp.installClient("com.twitter.android");
		// With "1" in twitter_list, the send goes to com.twitter.android, as asserted below.
		TestApp.settings().putString("twitter_list", "1").commit();
		ShareHeadChat share = shareWhileRunning("how are you?");

		share.keyboardtext.setText("see you");
		share.tweetFnc(inOverlay(R.id.tweetbtnkeyboard));
		// A second tap while the first translation still runs.
		share.tweetFnc(inOverlay(R.id.tweetbtnkeyboard));
		TestApp.idle();
		// Two taps before the looper runs leave the service running, and the first chooser carries
		// the typed text's translation.
		assertFalse(shadowOf(share).isStoppedBySelf());
		Intent sent = sentToClient();
		assertEquals("com.twitter.android", sent.getPackage());
		assertEquals("[fr] see you", sent.getStringExtra(Intent.EXTRA_TEXT));

		share = shareWhileRunning("how are you?");
		// tweetFncTranslated sends the translation of the shared text that the panel already
		// holds.
		share.tweetFncTranslated(inOverlay(R.id.tweetbtn));
		assertEquals("[fr] how are you?", sentToClient().getStringExtra(Intent.EXTRA_TEXT));

		// With "6" the client is not found, even though com.twitter.android is installed.
		TestApp.settings().putString("twitter_list", "6").commit();
		share = shareWhileRunning("how are you?");
		share.tweetFncTranslated(inOverlay(R.id.tweetbtn));
		assertEquals("Twitter Client is not Found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notificationTapsHideAndShowItAndALongPressStopsIt() throws Exception {
		ShareHeadChat share = shareWhileRunning("hello there");

		shadowOf(share).getLastForegroundNotification().contentIntent.send();
		assertEquals(Service.START_NOT_STICKY, share.onStartCommand(TestApp.nextStartedService(), 0, 2));
		assertFalse(TestApp.shown(ShareHeadChat.mTransButtonsLayout));
		shadowOf(share).getLastForegroundNotification().contentIntent.send();
		share.onStartCommand(TestApp.nextStartedService(), 0, 3);
		assertTrue(TestApp.shown(ShareHeadChat.mTransButtonsLayout));

		inOverlay(R.id.button_trans).performLongClick();
		assertEquals("Inapp has stopped!", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(share).isStoppedBySelf());
	}

	@Test
	public void withTheButtonSettingOffALongPressHidesItBehindNotificationOne() throws Exception {
		TestApp.settings().putBoolean("pref_trnsbtn", false).commit();
		ShareHeadChat share = shareWhileRunning("hello there");

		// With the button setting off, a long press only hides the button and the service keeps
		// running; notification 1 then starts ShareHeadChat again.
		inOverlay(R.id.button_trans).performLongClick();

		assertEquals(View.INVISIBLE, ShareHeadChat.mTransButtonsLayout.getVisibility());
		assertFalse(shadowOf(share).isStoppedBySelf());
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification one = shadowOf(notifications).getNotification(1);
		one.contentIntent.send();
		assertEquals(ShareHeadChat.class.getName(), TestApp.nextStartedService().getComponent().getClassName());
	}
}
