/*
 * Robolectric tests of the launcher screen: its language spinners, the Start and account buttons,
 * how a plain-text share is routed to one of the two overlays, and how saved credentials are
 * loaded. MainActivity is launched again for each step, so its onCreate reruns and refreshes the
 * static state that the overlays read.
 */
package com.brivono.onscreentranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.WindowManager;

import com.memetix.mst.language.Language;

import java.nio.file.Files;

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
		// The spinners list the names of Language.values() in enum order, so position 1 holds
		// ARABIC.
		assertEquals("ARABIC", MainActivity.EnterLan.getItemAtPosition(1));

		HeadChat chat = TestApp.startOverlay(main);

		assertTrue(TestApp.shown(HeadChat.mTransButtonsLayout));
		// The overlay window uses TYPE_PHONE, and the service runs in the foreground with a
		// notification that offers to hide it.
		assertEquals(WindowManager.LayoutParams.TYPE_PHONE, HeadChat.mRootLayoutParams.type);
		Notification notification = shadowOf(chat).getLastForegroundNotification();
		assertEquals("Click to Hide!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void accountButtonOpensTheAccountScreen() {
		TestApp.launch().findViewById(R.id.accountbtn).performClick();

		assertEquals(UpdateActivity.class.getName(), TestApp.nextActivity().getComponent().getClassName());
	}

	@Test
	public void shareGoesToHeadChatOrToTheShareOverlayWhenHeadChatRuns() {
		TestApp.share("hello");
		assertTrue(MainActivity.ShareActivityFlag);
		assertEquals("hello", MainActivity.sharedText);
		// The first share finds no HeadChat running, so HeadChat itself is started with the shared
		// text.
		TestApp.started(HeadChat.class);

		TestApp.share("again");
		// HeadChat runs now, so the second share goes to ShareHeadChat.
		TestApp.started(ShareHeadChat.class);

		TestApp.launch();
		// A plain launch with no share clears the share flag.
		assertFalse(MainActivity.ShareActivityFlag);
	}

	@Test
	public void ownSavedCredentialsAreLoadedAndBlankOnesGiveTheDefaults() throws Exception {
		MainActivity main = TestApp.launch();
		String defaultId = MainActivity.CLIENT_ID;
		assertFalse(MainActivity.PremKeyFlag);

		Files.write(main.getFileStreamPath(MainActivity.File_Name_ID).toPath(), "own-id".getBytes());
		Files.write(main.getFileStreamPath(MainActivity.File_Name_KEY).toPath(), "own-secret".getBytes());
		TestApp.launch();
		assertEquals("own-id", MainActivity.CLIENT_ID);
		assertEquals("own-secret", MainActivity.SECRET_KEY);
		assertTrue(MainActivity.PremKeyFlag);

		// Empty files read as "", which gives back the default credentials with no own key.
		Files.write(main.getFileStreamPath(MainActivity.File_Name_ID).toPath(), new byte[0]);
		Files.write(main.getFileStreamPath(MainActivity.File_Name_KEY).toPath(), new byte[0]);
		TestApp.launch();
		assertEquals(defaultId, MainActivity.CLIENT_ID);
		assertFalse(MainActivity.PremKeyFlag);
	}
}
