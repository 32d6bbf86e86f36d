/*
 * Checks ModemDriver's queries on answers built from the modem file and the GPIO levels the driver
 * sets.
 */
package com.seldatro.rx300.simswitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The modem queries on the stand-in modem, as the MIDlet opens it. */
public class ModemDriverTest {

	@BeforeClass
	public static void init() throws Exception {
		ModemDriver.init("GPIO8", "GPIO7");
	}

	@Test
	public void queriesReadTheModemsAnswers() throws Exception {
		Host.modem("sim1.iccid=111", "sim1.creg=1", "sim1.csq=17");
		assertEquals("111", ModemDriver.readCCID());
		// The reply '+CREG: 0,1' is read back as '0,1'.
		assertEquals("0,1", ModemDriver.readCREG());
		assertTrue(ModemDriver.checkCREG());
		assertEquals(17, ModemDriver.readCSQ());
		assertTrue(ModemDriver.isSimPresent());
		assertTrue(ModemDriver.sendAT("AT^SLED=1", "OK"));
	}

	@Test
	public void queriesAnswerWhenTheReplyLacksWhatTheyLookFor() throws Exception {
		// With no iccid the card is unseen, so CCID gets +CME ERROR and CREG reports 0 despite
		// creg=1.
		Host.modem("sim1.iccid=", "sim1.creg=1");
		assertEquals("READ ERROR", ModemDriver.readCCID());
		assertFalse(ModemDriver.isSimPresent());
		assertFalse(ModemDriver.checkCREG());
		// AT+COPS? is answered ERROR, not OK.
		assertFalse(ModemDriver.sendAT("AT+COPS?", "OK"));
		// A missing file makes every command fail.
		System.setProperty("modem.file", "target/no-modem.properties");
		assertEquals("READ ERROR", ModemDriver.readCREG());
		assertEquals(-1, ModemDriver.readCSQ());
	}
}
