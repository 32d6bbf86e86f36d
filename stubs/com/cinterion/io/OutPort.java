/*
 * Stand-in for the Cinterion module's API (com.cinterion.io), which can't be had off the device:
 * drives the named GPIO pins of the board. The pins' levels are kept for the stand-in modem (ATCommand).
 */
package com.cinterion.io;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class OutPort {

	static final Hashtable pins = new Hashtable();

	private final Vector pinNames;
	private boolean released;

	public OutPort(Vector pinNames, Vector initialValues) throws IOException {
		this.pinNames = pinNames;
		for (int i = 0; i < pinNames.size(); i++) {
			pins.put(pinNames.elementAt(i), initialValues.elementAt(i));
		}
	}

	/** Bit i of the value is the level of the port's pin i. */
	public void setValue(int value) throws IOException {
		if (released) {
			throw new IOException("OutPort released");
		}
		for (int i = 0; i < pinNames.size(); i++) {
			pins.put(pinNames.elementAt(i), new Integer((value >> i) & 1));
		}
	}

	public void release() {
		released = true;
	}

	static int level(String pinName) {
		Integer value = (Integer) pins.get(pinName);
		return value == null ? 0 : value.intValue();
	}
}
