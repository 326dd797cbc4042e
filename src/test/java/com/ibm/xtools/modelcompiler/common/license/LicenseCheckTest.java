/*
 * Feeds LicenseCheck.validateLicense licence strings with each prefix it recognises, and one it
 * does not, together with a fixed version, and expects a LicenseInvalidInputException every time.
 * A recording message list registered before each test captures every message the check adds. Each
 * test can then check both the exception text and the last message.
 */
package com.ibm.xtools.modelcompiler.common.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rcl.ibmratl.LicenseInvalidInputException;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageKind;
import com.ibm.xtools.modelcompiler.common.MessageList;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The model compiler's licence check refuses every licence it is given here,
 * and says so in the message list.
 */
class LicenseCheckTest {

	static final String VERSION = "10.2.0.v20190215_1417";

	final List<Message> seen = new ArrayList<>();

	/**
	 * The message list is set through a static method, so each test installs a fresh recorder
	 * before it runs.
	 */
	@BeforeEach
	void register() {
		LicenseCheck.setMessageList(new MessageList() {
			@Override
			protected void onMessageAdded(Message message) {
				// Calls super so the list's usual handling still runs before the message is
				// recorded.
				super.onMessageAdded(message);
				seen.add(message);
			}
		});
	}

	LicenseInvalidInputException refused(String licence) {
		return assertThrows(LicenseInvalidInputException.class, () -> LicenseCheck.validateLicense(licence, VERSION));
	}

	Message last() {
		return seen.get(seen.size() - 1);
	}

	@Test
	void noLicence() {
		// A null and an empty licence are refused with the same message.
		assertEquals("Invalid license type", refused(null).getMessage());
		assertEquals("Invalid license type", refused("").getMessage());
		// only the check's trace: nothing was granted
		assertEquals(MessageKind.DEBUG, last().kind);
		assertEquals("Validating license type", last().message);
	}

	@Test
	void wrongKey() {
		assertEquals("Invalid license", refused("key:0123456789ABCDEF0123").getMessage());
		assertEquals(MessageKind.ERROR, last().kind);
		assertTrue(last().message.startsWith("Invalid key"), last().message);
	}

	@Test
	void wrongInternalKey() {
		assertEquals("Invalid internal license", refused("int:not-a-key").getMessage());
		assertEquals(MessageKind.ERROR, last().kind);
		assertTrue(last().message.startsWith("Invalid key"), last().message);
	}

	@Test
	void flexServerRefuses() {
		assertEquals("Unable to get license", refused("flex:27000@localhost").getMessage());
		assertEquals(MessageKind.ERROR, last().kind);
		assertTrue(last().message.startsWith("Unable to get license"), last().message);
		assertTrue(last().message.contains("LicenseServerUnreachableException"), last().message);
		assertTrue(last().message.contains("27000@localhost"), last().message);
	}

	@Test
	void unknownPrefix() {
		assertEquals("Invalid license type", refused("lum:1234").getMessage());
		// The logged text ends with a space, unlike the exception message.
		assertEquals("Invalid license type ", last().message);
	}
}
