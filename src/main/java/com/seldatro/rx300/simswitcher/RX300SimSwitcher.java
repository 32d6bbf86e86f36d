/*
 * Runs a MIDlet that keeps the modem on a usable SIM and prefers index 0. Every 5 s startApp kicks
 * the watchdog and checks registration and signal. Two minutes without registration at a CSQ of 4
 * to 98 swaps cards, and after one hour on index 1 with good signal it goes back to index 0. The
 * constructor opens ModemDriver, and startApp loops until destroyApp sets terminated.
 */
package com.seldatro.rx300.simswitcher;

import com.cinterion.misc.Watchdog2;
import com.seldatro.rx300.simswitcher.utils.Logger;
import com.seldatro.rx300.simswitcher.utils.LoggerLevel;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class RX300SimSwitcher extends MIDlet {

    private static String SIM_SELECT_GPIO = "GPIO7";
    private static String SIM_DETECT_GPIO = "GPIO8";
	
	private static int NETWORK_WAIT_TIME = 120000;
	private static int SIM2_WORK_TIME = 3600000;
	private static int MAIN_LOOP_PERIOD = 5000;
	private static int MINIMUM_CSQ = 4;

	private static boolean terminated = false;
	private static Watchdog2 watchdog = new Watchdog2();
	
	private static long netWaitTimer; // 2min
	private static long sim2Timer; // 1h
	
	private static int activeSim;
				
	public RX300SimSwitcher() {
		
		Logger.setLevel(LoggerLevel.DEBUG);
		
		// Initialize
		try { 
			ModemDriver.init(SIM_DETECT_GPIO, SIM_SELECT_GPIO);
			
			boolean ans = ModemDriver.sendAT("AT^SLED=1", "OK");
			Logger.INFO("Init LED: " + ans);		
			
		} catch (Exception ex) {
			// Failures are only printed, and startApp still runs afterwards.
			ex.printStackTrace();
		} 	
		
	}    

	@Override
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		Logger.INFO("Stop Application");

		terminated = true;
		try { 
			ModemDriver.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		} 		
		watchdog.start(0);
		Logger.INFO("Bye!");
		notifyDestroyed();
	}

	@Override
	protected void pauseApp() {
		Logger.INFO("Pause Application");
	}

	@Override
	protected void startApp() throws MIDletStateChangeException {
		
		Logger.INFO("RX300-R4_V2 SIM Switcher 1.1.0");			

		netWaitTimer = System.currentTimeMillis() + NETWORK_WAIT_TIME;
		sim2Timer = 0;
		
		watchdog.start(300);

		activeSim = 0;
		
		while(!terminated) {
			
			Logger.INFO("Kick watchdog");
			watchdog.kick();
			
			boolean cregFlag = ModemDriver.checkCREG();
			
			if(cregFlag) {
				
				// Check RSSI
				int csq = ModemDriver.readCSQ();
				Logger.INFO("Read CSQ: " + csq);
				// A failed read's -1 also counts as low, and low signal leaves netWaitTimer
				// running.
				if(csq < MINIMUM_CSQ || csq >= 99) {					
					Logger.INFO("Low CSQ");
				} else { // RSSI OK
					// Update timer
					if(activeSim == 1 && System.currentTimeMillis() > sim2Timer) {
						Logger.INFO("SIM2_WORK_TIME timeout, switching to SIM1");
						activeSim = 0;						
						ModemDriver.switchToSim(activeSim);
					}										
					netWaitTimer = System.currentTimeMillis() + NETWORK_WAIT_TIME;
				}

			} else {
				Logger.INFO("No network registration");
			}
			
			// Example: if the modem is registered at CSQ 3 from time t, the timer set at t expires
			// at t+120 s and the next pass switches cards.
			if(System.currentTimeMillis() > netWaitTimer) {
				Logger.INFO("NETWORK_WAIT_TIME timeout");
				
				if(activeSim == 0) {
					Logger.INFO("Switch to SIM2");
					activeSim = 1;
					String simCCID = ModemDriver.switchToSim(activeSim);
					// A CCID without "ERROR" means the card answered. Otherwise index 0 is
					// restored at once.
					if(simCCID.indexOf("ERROR") == -1) {						
						sim2Timer = System.currentTimeMillis() + SIM2_WORK_TIME;
					} else {
						Logger.INFO("SIM2 not found, Switch back to SIM1");
						activeSim = 0;
						ModemDriver.switchToSim(activeSim);
					}
				} else {
					Logger.INFO("Switch to SIM1");
					activeSim = 0;
					ModemDriver.switchToSim(activeSim);					
				}
				
				// Restarting the wait gives the new card a full two minutes before it can be
				// swapped out.
				netWaitTimer = System.currentTimeMillis() + NETWORK_WAIT_TIME;
			}
			
			try {
				Thread.sleep(MAIN_LOOP_PERIOD);
			} catch(InterruptedException e) { }
		}

	}
}
