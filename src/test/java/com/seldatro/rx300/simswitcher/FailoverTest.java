/*
 * Runs one MIDlet through SIM failover cases, rewriting the modem file between steps and waiting
 * for the log lines each case should produce. The tests run in name order and share the log index,
 * so each one searches only what was logged after the previous match.
 */
package com.seldatro.rx300.simswitcher;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The network watch and the SIM failover, on one MIDlet whose modem file each step edits. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FailoverTest {

	private static int at;

	@BeforeClass
	public static void startMidlet() throws Exception {
		// SIM1 is registered but at signal 2, while SIM2 is registered at 20.
		Host.modem("sim1.iccid=111", "sim1.creg=1", "sim1.csq=2", "sim2.iccid=222", "sim2.creg=1", "sim2.csq=20");
		// Network wait 1.5 s, loop 0.1 s, SIM2 work time 2 s.
		Host.start(1500, 100, 2000);
	}

	@Test
	public void test1LowSignalOnSim1DoesNotHoldItAndLeadsToSim2() throws Exception {
		at = Host.waitFor("Low CSQ", 0);
		at = Host.waitFor("Switch to SIM2", at);
		at = Host.waitFor("Active SIM CCID: 222", at);
	}

	@Test
	public void test2Sim2WorkTimeWithGoodSignalLeadsBackToSim1() throws Exception {
		at = Host.waitFor("SIM2_WORK_TIME timeout, switching to SIM1", at);
		at = Host.waitFor("Active SIM CCID: 111", at);
	}

	@Test
	public void test3NoRegistrationLeadsToSim2AndBack() throws Exception {
		// The file is reread at each command, so both holders report unregistered from now on.
		Host.modem("sim1.iccid=111", "sim1.creg=0", "sim2.iccid=222", "sim2.creg=0");
		at = Host.waitFor("No network registration", at);
		// The inner wait finds the switch, the outer one the CCID logged after it.
		at = Host.waitFor("Active SIM CCID: 222", Host.waitFor("Switch to SIM2", at));
		at = Host.waitFor("Active SIM CCID: 111", Host.waitFor("Switch to SIM1", at));
	}

	@Test
	public void test4EmptySim2HolderLeadsBackToSim1() throws Exception {
		Host.modem("sim1.iccid=111", "sim1.creg=0", "sim2.iccid=");
		at = Host.waitFor("SIM2 not found, Switch back to SIM1", at);
		at = Host.waitFor("Active SIM CCID: 111", at);
	}
}
