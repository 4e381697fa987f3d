/*
 * Robolectric tests of the floating translator's result tools, notification toggle, window
 * dragging, long-press stop and clear-clipboard setting. Each case calls TestApp.setUp, which
 * resets the shared static flags. It then launches MainActivity and creates HeadChat from the
 * intent that the Start button sent. The overlay is driven through its static views and its public
 * button methods. In this host a translation comes back as the text tagged with the target code,
 * so "thank you" into French reads "[fr] thank you".
 */
package com.brivono.onscreentranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.memetix.mst.language.Language;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeadChatToolsTest {

	@Before
	public void setUp() throws Exception {
		TestApp.setUp();
	}

	private static View button() {
		return HeadChat.mTransButtonsLayout.findViewById(R.id.button_trans);
	}

	private static View inOverlay(int id) {
		return HeadChat.mRootLayout.findViewById(id);
	}

	/**
	 * Builds a bare event with down and event times of 0 and no meta state, and sends it straight
	 * to the floating button so its touch handling sees the raw coordinates.
	 */
	private static void touch(int action, float x, float y) {
		button().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Reads the text of the last foreground notification, which names what the next tap on it will
	 * do.
	 */
	private static String notificationText(HeadChat chat) {
		Notification notification = shadowOf(chat).getLastForegroundNotification();
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void resultToolsWorkAfterATypedTranslation() throws Exception {
		// An engine with a French voice of France (of some variant).
		ShadowTextToSpeech.addLanguageAvailability(new Locale("fr", "FR", "voice"));
		HeadChat chat = TestApp.startOverlay(TestApp.launch());
		chat.keyboardtext.setText("thank you");
		chat.keyboardtext.onEditorAction(EditorInfo.IME_ACTION_DONE);
		TestApp.idle();
		// The engine's start-up is completed by hand with SUCCESS before the sound icon is
		// checked.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);

		assertEquals(View.VISIBLE, inOverlay(R.id.soundIcon).getVisibility());
		chat.soundTTSbtn(inOverlay(R.id.soundIcon));
		assertEquals("[fr] thank you", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		chat.CopytoClipboard(inOverlay(R.id.copybtn));
		assertEquals("[fr] thank you", TestApp.clipText());

		chat.clearTextAll(inOverlay(R.id.calc_clear_txt_Prise));
		assertEquals("", chat.keyboardtext.getText().toString());

		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Swapping the pair moves French into the source spinner, and auto-detect, the source
		// until now, into the target.
		chat.switchLangonscreen(inOverlay(R.id.switchlang));
		TestApp.idle();
		// The new target's engine replaces the last one, which is shut down.
		assertTrue(shadowOf(engine).isShutdown());
		assertEquals(Language.FRENCH.ordinal(), chat.EnterLan.getSelectedItemPosition());
		assertEquals(Language.AUTO_DETECT.ordinal(), chat.TransLan.getSelectedItemPosition());

		chat.clearViewbtn(inOverlay(R.id.closeviewbtn));
		assertFalse(TestApp.shown(HeadChat.mTextTrans));
		// The tweet button is not in the overlay yet; a long press on the result adds it.
		assertNull(inOverlay(R.id.tweetbtn));
		HeadChat.mTextTrans.performLongClick();
		assertTrue(TestApp.shown(inOverlay(R.id.tweetbtn)));

		chat.tweetFncTranslated(inOverlay(R.id.tweetbtn));
		assertEquals("Twitter Client is not Found!", ShadowToast.getTextOfLatestToast());
		TestApp.installClient("com.twitter.android");
		// Relaunching reruns MainActivity's scan for installed clients, which sets
		// MainActivity.twitterFlag; the install alone leaves the flag as it was, so the tweet
		// above failed.
		TestApp.launch();
		chat.tweetFncTranslated(inOverlay(R.id.tweetbtn));
		Intent shared = TestApp.nextActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("[fr] thank you", shared.getStringExtra(Intent.EXTRA_TEXT));

		HeadChat.mTextTrans.performLongClick();
		// The clean button folds the panel back to the floating button alone, taking the text
		// field and the spinners off the window.
		chat.cleanButtonClicked(inOverlay(R.id.button_clean1));
		assertFalse(TestApp.shown(chat.keyboardtext));
		assertFalse(TestApp.shown(chat.TransLan));
		assertTrue(TestApp.shown(button()));

		chat.SendtoSms(inOverlay(R.id.smsbtn));
		Intent sms = TestApp.nextActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("[fr] thank you", sms.getStringExtra("sms_body"));
		// Sending to SMS also stops the service; onDestroy is called by hand to check that the
		// speech engine is then shut down.
		assertTrue(shadowOf(chat).isStoppedBySelf());
		chat.onDestroy();
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
	}

	@Test
	public void notificationTapsHideAndShowTheOverlay() throws Exception {
		HeadChat chat = TestApp.startOverlay(TestApp.launch());

		shadowOf(chat).getLastForegroundNotification().contentIntent.send();
		// Not recreated after its process dies, when MainActivity's spinners would be missing.
		assertEquals(Service.START_NOT_STICKY, chat.onStartCommand(TestApp.nextStartedService(), 0, 2));
		assertFalse(TestApp.shown(button()));
		// The overlay is hidden now, so the notification offers to show it.
		assertEquals("Click to Show!", notificationText(chat));

		shadowOf(chat).getLastForegroundNotification().contentIntent.send();
		chat.onStartCommand(TestApp.nextStartedService(), 0, 3);
		assertTrue(TestApp.shown(button()));
		assertEquals("Click to Hide!", notificationText(chat));
	}

	@Test
	public void aDragOverTwentyPixelsMovesTheWindowAndIsNoTap() {
		HeadChat chat = TestApp.startOverlay(TestApp.launch());
		TestApp.copy("good morning");

		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 112, 116);
		// (112,116) is exactly 20 pixels from the down point at (100,100), and that does not count
		// as a move yet.
		assertFalse(chat.TouchMoveFlag);
		touch(MotionEvent.ACTION_MOVE, 115, 116);
		// (115,116) is about 21.9 pixels away, so the window moves, and its params take the offset
		// 15,16 from the down point.
		assertEquals(15, HeadChat.mRootLayoutParams.x);
		assertEquals(16, HeadChat.mRootLayoutParams.y);

		// The click that ends the drag only resets the flags.
		touch(MotionEvent.ACTION_UP, 115, 116);
		TestApp.idle();
		assertFalse(chat.TouchDownFlag);
		assertFalse(TestApp.shown(HeadChat.mTextTrans));
	}

	@Test
	public void aLongPressStopsTheOverlay() {
		HeadChat chat = TestApp.startOverlay(TestApp.launch());

		button().performLongClick();

		assertEquals("Inapp has stopped!", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(chat).isStoppedBySelf());
		assertFalse(HeadChat.HeadChatisRunningFlag);
	}

	@Test
	public void theClearClipboardSettingEmptiesItAtStartButNotForAShare() {
		TestApp.settings().putBoolean("pref_clearclipboard", true).commit();
		TestApp.copy("secret");
		TestApp.share("hello");
		// The setting is on, but a start from a share keeps the clipboard, so "secret" survives
		// both the share and the overlay's destruction.
		TestApp.started(HeadChat.class).onDestroy();
		assertEquals("secret", TestApp.clipText());

		// A plain start from the Start button empties the clipboard.
		TestApp.startOverlay(TestApp.launch());
		assertEquals("", TestApp.clipText());
	}
}
