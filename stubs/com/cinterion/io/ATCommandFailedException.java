/*
 * Stand-in for the Cinterion module's API (com.cinterion.io), which can't be had off the device:
 * the modem could not carry out an AT command.
 */
package com.cinterion.io;

public class ATCommandFailedException extends Exception {

	public ATCommandFailedException(String message) {
		super(message);
	}
}
