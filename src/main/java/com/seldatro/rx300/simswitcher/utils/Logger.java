/*
 * Prints timestamped messages to standard output and drops those whose level is above the one set
 * by setLevel. The default, DEBUG, prints all three kinds.
 */
package com.seldatro.rx300.simswitcher.utils;

import java.util.Calendar;
import java.util.Date;

public class Logger {

    private static int level = LoggerLevel.DEBUG;
    
    /**
     * Takes a LoggerLevel constant, and ERROR alone prints only errors.
     */
    public static void setLevel(int lvl) {
    	level = lvl;
    }
    
    private static String getTimeFormat() {
    	Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());    	
        int hh = calendar.get(Calendar.HOUR_OF_DAY);
        int mm = calendar.get(Calendar.MINUTE);
        int ss = calendar.get(Calendar.SECOND);        
        // Fields are not zero-padded, so 9:05:03 prints as "9:5:3".
        return hh + ":" + mm + ":" + ss;
    }

    public static void INFO(String str) {
        if (level >= LoggerLevel.INFO) {
        	System.out.println(getTimeFormat() + " INFO " + str);
        }
    }

    public static void ERROR(String str) {
        if (level >= LoggerLevel.ERROR) {
        	System.out.println(getTimeFormat() + " ERROR " + str);
        }
    }

    public static void DEBUG(String str) {
        if (level >= LoggerLevel.DEBUG) {
        	System.out.println(getTimeFormat() + " DEBUG " + str);
        }
    }    

    
}
