package com.brivono.onscreentranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.WindowManager;

import com.memetix.mst.language.Language;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestApp.setUp();
	}

	@Test
	public void startShowsTheFloatingButtonInTheForeground() {
		MainActivity main = TestApp.launch();
		assertEquals(Language.values().length, MainActivity.TransLan.getCount());
		assertEquals("ARABIC", MainActivity.EnterLan.getItemAtPosition(1));

		HeadChat chat = TestApp.startOverlay(main);

		assertTrue(TestApp.shown(HeadChat.mTransButtonsLayout));
		assertEquals(WindowManager.LayoutParams.TYPE_PHONE, HeadChat.mRootLayoutParams.type);
		Notification notification = shadowOf(chat).getLastForegroundNotification();
		assertEquals("Click to Hide!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
