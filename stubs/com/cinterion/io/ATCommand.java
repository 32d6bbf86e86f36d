/*
 * Stand-in for the Cinterion module's API (com.cinterion.io), which can't be had off the device:
 * the module's AT channel. The modem answers from the board's pins (GPIO7 selects the SIM holder,
 * 0 SIM1 and 1 SIM2; GPIO8 is the SIM detect line, 0: no card is seen) and from a properties file,
 * read anew at each command, that gives each holder's card: simN.iccid (none: the holder is empty),
 * simN.creg (the registration state the network gives it) and simN.csq (its signal).
 * The file is the system property modem.file, by default stubs/modem.properties.
 */
package com.cinterion.io;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ATCommand {

	private boolean released;

	public ATCommand(boolean csdSupport) throws ATCommandFailedException {
	}

	public String send(String cmd) throws ATCommandFailedException {
		if (released) {
			throw new IllegalStateException("ATCommand released");
		}
		String command = cmd.trim();
		if (command.equals("AT^SLED=1")) {
			return "\r\nOK\r\n";
		}
		String sim = "sim" + (OutPort.level("GPIO7") + 1) + ".";
		Properties modem = readModemFile();
		String iccid = modem.getProperty(sim + "iccid", "").trim();
		boolean seen = OutPort.level("GPIO8") == 1 && iccid.length() > 0;
		if (command.equals("AT+CREG?")) {
			return "\r\n+CREG: 0," + (seen ? modem.getProperty(sim + "creg", "0").trim() : "0") + "\r\n\r\nOK\r\n";
		} else if (command.equals("AT+CSQ")) {
			return "\r\n+CSQ: " + (seen ? modem.getProperty(sim + "csq", "99").trim() : "99") + ",99\r\n\r\nOK\r\n";
		} else if (command.equals("AT+CCID?")) {
			return seen ? "\r\n+CCID: " + iccid + "\r\n\r\nOK\r\n" : "\r\n+CME ERROR: 10\r\n";
		}
		return "\r\nERROR\r\n";
	}

	public void release() {
		released = true;
	}

	private static Properties readModemFile() throws ATCommandFailedException {
		String path = System.getProperty("modem.file", "stubs/modem.properties");
		Properties modem = new Properties();
		try {
			InputStream in = new FileInputStream(path);
			try {
				modem.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new ATCommandFailedException("modem file " + path + ": " + e.getMessage());
		}
		return modem;
	}
}
