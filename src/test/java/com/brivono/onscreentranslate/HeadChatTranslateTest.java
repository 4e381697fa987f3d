/*
 * Robolectric tests of how HeadChat fills its panel with a result. A tap on the floating button
 * translates the clipboard, Done in the text field translates typed text, and a share is
 * translated as soon as the overlay starts. The tests also check the error texts, the
 * right-to-left spacing, the character count kept in two files against MainActivity.UsageLimit,
 * and the offline WordNet definitions. The helpers idle the main looper after acting, so anything
 * queued on the main thread has run before the panel is read.
 */
package com.brivono.onscreentranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;

import com.memetix.mst.language.Language;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadChatTranslateTest {

	@Before
	public void setUp() throws Exception {
		TestApp.setUp();
	}

	private static String tap() {
		HeadChat.mTransButtonsLayout.findViewById(R.id.button_trans).performClick();
		TestApp.idle();
		return HeadChat.mTextTrans.getText().toString();
	}

	private static String typeAndDone(HeadChat chat, String text) {
		chat.keyboardtext.performClick();
		chat.keyboardtext.setText(text);
		chat.keyboardtext.onEditorAction(EditorInfo.IME_ACTION_DONE);
		TestApp.idle();
		return HeadChat.mTextTrans.getText().toString();
	}

	/**
	 * Reads the running total as one big-endian int, the form DataInputStream reads from
	 * MainActivity.mDataFile.
	 */
	private static int storedTotal() throws Exception {
		try (DataInputStream in = new DataInputStream(new FileInputStream(MainActivity.mDataFile))) {
			return in.readInt();
		}
	}

	/**
	 * Overwrites the total with a chosen value, so a case can start near the limit or past it.
	 */
	private static void storeTotal(int total) throws Exception {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(MainActivity.mDataFile))) {
			out.writeInt(total);
		}
	}

	@Test
	public void tapTranslatesTheClipboard() {
		HeadChat chat = TestApp.startOverlay(TestApp.launch());
		TestApp.copy("good morning");

		assertEquals("[fr] good morning", tap());
		assertTrue(TestApp.shown(HeadChat.mTextTrans));
		assertTrue(TestApp.shown(chat.keyboardtext));
	}

	@Test
	public void clipboardErrorsAndRefusedCredentialsShowInThePanel() {
		TestApp.startOverlay(TestApp.launch());
		// Nothing has been copied yet, so there is no clip at all; an empty copied text gives the
		// different message below.
		assertEquals("Translation Error: clipboard is empty!", tap());

		TestApp.copy("");
		assertEquals("Translation Error: clipboard has been cleared!", tap());

		TestApp.copy("good morning");
		// An empty Client ID makes the request fail, and the panel reports a connection or
		// credentials error.
		MainActivity.CLIENT_ID = "";
		assertEquals("Translation Error: Check internet connection/ Client ID + secret!", tap());
	}

	@Test
	public void rightToLeftTargetsGetFiveLeadingSpaces() {
		HeadChat chat = TestApp.startOverlay(TestApp.launch());
		chat.TransLan.setSelection(Language.HEBREW.ordinal());
		TestApp.copy("good morning");

		// Hebrew is a right-to-left target, so its result is prefixed with five spaces.
		assertEquals("     [he] good morning", tap());
	}

	@Test
	public void usageIsCountedInBothFilesAndRefusedOverTheLimit() throws Exception {
		MainActivity main = TestApp.launch();
		TestApp.startOverlay(main);
		storeTotal(120);
		TestApp.copy("good morning");

		tap();
		// Worked example: 120 stored plus the 17 characters of "[fr] good morning" gives 137, kept
		// as an int in mDataFile and as the text "137" in WorldCount.dat.
		assertEquals(120 + "[fr] good morning".length(), storedTotal());
		assertEquals("137", new String(Files.readAllBytes(main.getFileStreamPath("WorldCount.dat").toPath())));

		// 20001 is one past the limit, so the next tap is refused.
		storeTotal(MainActivity.UsageLimit + 1);
		assertEquals("Translation Error:  You usage limitation has been finished!", tap());

		// With premium and an own key the tap translates again, and the total stays at 20001
		// because this use is not counted.
		MainActivity.mIsPremium = true;
		MainActivity.PremKeyFlag = true;
		assertEquals("[fr] good morning", tap());
		assertEquals(MainActivity.UsageLimit + 1, storedTotal());
	}

	@Test
	public void typedTextIsTranslatedWithDone() {
		HeadChat chat = TestApp.startOverlay(TestApp.launch());

		assertEquals("[fr] thank you", typeAndDone(chat, "thank you"));
		assertTrue(TestApp.shown(chat.keyboardtext));
		// Typed empty text gives "Text is empty!"; an empty share gives a differently capitalised
		// message.
		assertEquals("Translation Error: Text is empty!", typeAndDone(chat, ""));
	}

	@Test
	public void aShareIsTranslatedAtOnceAndTheMainScreenFinishes() {
		MainActivity main = TestApp.share("see you");
		HeadChat chat = TestApp.started(HeadChat.class);

		assertEquals("[fr] see you", HeadChat.mTextTrans.getText().toString());
		assertTrue(main.isFinishing());

		chat.onDestroy();
		TestApp.share("");
		TestApp.started(HeadChat.class);
		assertEquals("Translation Error: text is empty!", HeadChat.mTextTrans.getText().toString());
	}

	@Test
	public void offlineDefinitionsComeFromWordNet() throws Exception {
		TestApp.settings().putBoolean("pref_offline", true).commit();
		HeadChat chat = TestApp.startOverlay(TestApp.launch());
		// In offline mode with no dictionary on external storage, the tap reports that one must be
		// installed.
		assertEquals("No internet, please install/turn on offline word definition", tap());

		// Makes a temporary external storage whose dict folder links to the host's WordNet files
		// in /usr/share/wordnet.
		Path storage = Files.createTempDirectory("storage");
		Files.createSymbolicLink(storage.resolve("dict"), Paths.get("/usr/share/wordnet"));
		ShadowEnvironment.setExternalStorageDirectory(storage);
		chat = TestApp.startOverlay(TestApp.launch());
		TestApp.copy("dog days");

		String definition = tap();
		assertTrue(definition, definition.contains("(Offline mode)"));
		assertTrue(definition, definition.contains("dog [noun]\na member of the genus Canis"));
		assertTrue(definition, definition.contains("dog [verb]"));
		// An offline definition switches the target spinner to English.
		assertEquals(Language.ENGLISH.ordinal(), chat.TransLan.getSelectedItemPosition());
		assertEquals("Word Not found", typeAndDone(chat, "qwzx"));
		// A copied link has no text: the tap leaves the overlay running.
		TestApp.clipboard().setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://notes/1")));
		tap();
		assertTrue(HeadChat.HeadChatisRunningFlag);

		chat.onDestroy();
		TestApp.share("cat naps");
		TestApp.started(HeadChat.class);
		// With the offline setting on, a share is also answered with WordNet definitions.
		assertTrue(HeadChat.mTextTrans.getText().toString().contains("cat [noun]"));
	}
}
