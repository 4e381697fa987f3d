package com.brivono.onscreentranslate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host, Robolectric (see README): launches MainActivity as the launcher
 * does, with the translator stand-in up, and prints what the screens show. Given a text
 * (-Dtext=...), it copies it, taps Start and then the floating button, and prints the result.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestApp.setUp();
		MainActivity main = TestApp.launch();
		System.out.println("Main screen: translate from " + MainActivity.EnterLan.getSelectedItem()
				+ " to " + MainActivity.TransLan.getSelectedItem() + " ["
				+ ((Button) main.findViewById(R.id.startbtn)).getText() + "] ["
				+ ((Button) main.findViewById(R.id.accountbtn)).getText() + "]");
		String text = System.getProperty("text", "");
		if (text.isEmpty()) {
			return;
		}
		TestApp.copy(text);
		System.out.println("Copied: " + text);
		HeadChat chat = TestApp.startOverlay(main);
		Button button = (Button) HeadChat.mTransButtonsLayout.findViewById(R.id.button_trans);
		Notification notification = shadowOf(chat).getLastForegroundNotification();
		System.out.println("Overlay: floating button [" + button.getText() + "] on screen: "
				+ TestApp.shown(button) + "; notification: "
				+ notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		button.performClick();
		TestApp.idle();
		System.out.println("Overlay result (" + chat.EnterLan.getSelectedItem() + " to "
				+ chat.TransLan.getSelectedItem() + "): " + HeadChat.mTextTrans.getText());
	}
}
