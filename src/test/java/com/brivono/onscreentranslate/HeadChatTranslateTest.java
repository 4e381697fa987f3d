package com.brivono.onscreentranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeadChatTranslateTest {

	@Before
	public void setUp() throws Exception {
		TestApp.setUp();
	}

	@Test
	public void tapTranslatesTheClipboard() {
		HeadChat chat = TestApp.startOverlay(TestApp.launch());
		TestApp.copy("good morning");

		HeadChat.mTransButtonsLayout.findViewById(R.id.button_trans).performClick();
		TestApp.idle();

		assertEquals("[fr] good morning", HeadChat.mTextTrans.getText().toString());
		assertTrue(TestApp.shown(HeadChat.mTextTrans));
	}
}
