/*
 * Runs one MIDlet with both SIMs registered at signal 20 and checks, in name order, start-up, that
 * the watch keeps SIM1, pause, then shutdown. The last test disposes the emulator, so the order
 * matters.
 */
package com.seldatro.rx300.simswitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** Start-up, the network watch on a good SIM1, pause and stop, on one MIDlet in the host. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RX300SimSwitcherTest {

	@BeforeClass
	public static void startMidlet() throws Exception {
		Host.modem("sim1.iccid=111", "sim1.creg=1", "sim1.csq=20", "sim2.iccid=222", "sim2.creg=1", "sim2.csq=20");
		// The 60 s SIM2 work time outlasts the tests.
		Host.start(500, 50, 60000);
	}

	@Test
	public void test1StartUp() throws Exception {
		int at = Host.waitFor("SimDriver Init OK", 0);
		Host.waitFor("Init LED: true", at);
		// 111 shows the SIM1 holder is still selected.
		assertEquals("111", ModemDriver.readCCID());
	}

	@Test
	public void test2NetworkWatchKeepsSim1WithGoodSignal() throws Exception {
		Host.waitFor("Read CSQ: 20", 0);
		// Three network waits of 500 ms, in which good signal must log no timeout.
		Thread.sleep(1500);
		assertFalse(Host.log.toString().contains("NETWORK_WAIT_TIME timeout"));
		assertEquals("111", ModemDriver.readCCID());
	}

	@Test
	public void test3Pause() throws Exception {
		MIDletBridge.getMIDletAccess().pauseApp();
		Host.waitFor("Pause Application", 0);
	}

	@Test
	public void test4StopEndsTheLoopAndReleasesTheModem() throws Exception {
		Common.dispose();
		// The destroy message must come before Bye!.
		Host.waitFor("Bye!", Host.waitFor("SimDriver Destroy OK", 0));
		Host.midlet.join(2000);
		assertFalse(Host.midlet.isAlive());
		assertEquals("READ ERROR", ModemDriver.readCCID());
	}
}
