/*
 * Stand-in for the Cinterion module's API (com.cinterion.misc), which can't be had off the device:
 * the module's watchdog. Not kicked within the seconds given to start, it resets the module,
 * here by ending the process; start(0) stops it.
 */
package com.cinterion.misc;

import java.util.Timer;
import java.util.TimerTask;

public class Watchdog2 {

	private final Timer timer = new Timer(true);
	private TimerTask count;
	private int seconds;

	public synchronized void start(int seconds) {
		this.seconds = seconds;
		kick();
	}

	public synchronized void kick() {
		if (count != null) {
			count.cancel();
			count = null;
		}
		if (seconds > 0) {
			final int timeout = seconds;
			count = new TimerTask() {
				public void run() {
					System.out.println("Watchdog2: not kicked for " + timeout + " s, the module resets");
					System.exit(1);
				}
			};
			timer.schedule(count, timeout * 1000L);
		}
	}
}
