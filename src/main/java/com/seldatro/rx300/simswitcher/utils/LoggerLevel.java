/*
 * Numeric levels, where a message prints when its level is at most Logger's.
 */
package com.seldatro.rx300.simswitcher.utils;

/**
 * Logger Levels.
 */
public class LoggerLevel {

	public final static int ERROR = 0;
    public final static int INFO  = 1;
    public final static int DEBUG = 2;

}
