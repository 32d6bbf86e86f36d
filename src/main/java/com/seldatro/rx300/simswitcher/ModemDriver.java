/*
 * Moves the modem between two SIM cards through two GPIO output lines and queries it over an AT
 * command channel. All state is static. init creates the pins and the ATCommand that every other
 * method uses, so it must run first, and destroy releases them. switchToSim lowers the detect
 * line, waits for the network status to drop, sets the select line, raises detect again and
 * returns the CCID. The read methods turn failures into "READ ERROR", -1 or false instead of
 * throwing.
 */
package com.seldatro.rx300.simswitcher;

import com.cinterion.io.ATCommand;
import com.cinterion.io.ATCommandFailedException;
import com.cinterion.io.OutPort;
import com.seldatro.rx300.simswitcher.utils.Logger;

import java.io.IOException;
import java.util.Vector;

public class ModemDriver {
	
	/**
	 * Both pins and atInstance stay null until init runs, so calling any other method first ends
	 * in a NullPointerException.
	 */
	private static OutPort simDetectPin;
	private static OutPort simSwitchPin;
	private static ATCommand atInstance;
	
	public static void init(String SIM_DETECT_GPIO, String SIM_SELECT_GPIO) throws IOException, IllegalStateException, ATCommandFailedException {
		Logger.INFO("Start SimDriver Init");
		
		Vector outPins1 = new Vector(1);
    	outPins1.addElement(SIM_DETECT_GPIO);
    	Vector outValues1 = new Vector(1);
    	outValues1.addElement(new Integer(1));
    	// Each OutPort takes its pin and starting value from matching vectors: detect starts at 1
    	// and select at 0, the level switchToSim uses for sim 0.
    	simDetectPin = new OutPort(outPins1, outValues1);

    	Vector outPins2 = new Vector(1);
    	outPins2.addElement(SIM_SELECT_GPIO);
    	Vector outValues2 = new Vector(1);
    	outValues2.addElement(new Integer(0));
    	simSwitchPin = new OutPort(outPins2, outValues2);
    	
    	// Pulses the detect line low for 500 ms before the AT channel is opened.
    	simDetectPin.setValue(0);
    	try {
    		Thread.sleep(500);
    	} catch(InterruptedException e) {    		
    	}
    	simDetectPin.setValue(1);
    	
    	atInstance = new ATCommand(false);
    	
    	Logger.INFO("SimDriver Init OK");
	}
	
	public static void destroy() throws IOException {
		Logger.INFO("Start SimDriver Destroy");
		atInstance.release();
		simSwitchPin.release();
		simDetectPin.release();
		Logger.INFO("SimDriver Destroy OK");		
	}
	
	public static String switchToSim(int sim) {
		
		Logger.INFO("Start SimDriver SwitchToSim: " + sim);
		
		try {
			simDetectPin.setValue(0);
			// Polls AT+CREG? with no pause for up to 30 s until the reply contains "0,0", as from
			// "+CREG: 0,0". "READ ERROR" never matches, so failed reads keep polling until the
			// deadline.
			long timeout = System.currentTimeMillis() + 30000;
			boolean deregisterFlag = false;
			while(System.currentTimeMillis() < timeout) {
				
				String creg = readCREG();
				if(creg.indexOf("0,0") != -1) {
					deregisterFlag = true;
					break;
				}
				
			}
	    	if(deregisterFlag) {
	    		Logger.INFO("No network registration");
	    	} else {
	    		Logger.ERROR("Network deregister timeout");
	    	}
	    	
			// The switch goes ahead whether or not deregistration was seen, and the pauses add 5.5
			// s before the CCID is read.
			try { Thread.sleep(500); } catch(InterruptedException e) { }
			
			if(sim == 0) {
				simSwitchPin.setValue(0);
			} else {
				simSwitchPin.setValue(1);
			}
			
	    	try { Thread.sleep(1000); } catch(InterruptedException e) { }
	    	
			simDetectPin.setValue(1);
					
	    	try { Thread.sleep(4000); } catch(InterruptedException e) { }
		} catch (IOException e){
			e.printStackTrace();
			Logger.ERROR("SimDriver Error While Switch SIM");
		}		
		
		Logger.INFO("SimDriver SwitchToSim OK");		
		String ccid = readCCID();
		Logger.INFO("Active SIM CCID: " + ccid);		
		
		return ccid;
			
	}
	
	public static String readCCID() {
		try {
			String ccid = "";
			String ans = atInstance.send("AT+CCID?\r");
			
			// For "+CCID: 1234\r", skipping the 7 characters of "+CCID: " leaves "1234\r", and the
			// text before the carriage return, "1234", is returned. Callers detect failure by
			// finding "ERROR" in the result.
			int index = ans.indexOf("+CCID:");
			if(index == -1) {
				return "READ ERROR";
			} else {
				ans = ans.substring(index + 7);
				index = ans.indexOf("\r");
				if(index == -1) {
					return "READ ERROR";
				} else {					
					ccid = ans.substring(0, index);
				}
			}
			
			return ccid; 
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return "READ ERROR";
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return "READ ERROR";
		} catch (ATCommandFailedException e) {
			e.printStackTrace();
			return "READ ERROR";
		}
	}
	
	public static String readCREG() {
		try {
			String reg = "";
			String ans = atInstance.send("AT+CREG?\r");
			
			int index = ans.indexOf("+CREG:");
			if(index == -1) {
				return "READ ERROR";
			} else {
				// Same parse as readCCID, so "+CREG: 0,1\r" yields "0,1".
				ans = ans.substring(index + 7);
				index = ans.indexOf("\r");
				if(index == -1) {
					return "READ ERROR";
				} else {					
					reg = ans.substring(0, index);
				}
			}
			
			return reg; 
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return "READ ERROR";
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return "READ ERROR";
		} catch (ATCommandFailedException e) {
			e.printStackTrace();
			return "READ ERROR";
		}
	}
	
	public static boolean checkCREG() {
		try {
			String ans = atInstance.send("AT+CREG?\r");
			Logger.DEBUG("CREG: " + ans);
			// Registered only means stat 1 with n of 0 or 2. Any other reply, including "+CREG:
			// 0,5", or a failed command gives false.
			if(ans.indexOf("+CREG: 0,1") != -1 || ans.indexOf("+CREG: 2,1") != -1) {
				return true;
			} else {
				return false;
			} 
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (ATCommandFailedException e) {
			e.printStackTrace();
			return false;
		}	
	}
	
	public static int readCSQ() {
		try {
			String ans = atInstance.send("AT+CSQ\r");
			int index = ans.indexOf("+CSQ:");
			if(index == -1) {
				return -1;
			} else {
				Logger.DEBUG("CSQ: " + ans);
				// "+CSQ: 15,99" loses the 6 characters of "+CSQ: " and "15" is parsed. A
				// non-numeric field throws NumberFormatException, which the
				// IllegalArgumentException handler turns into -1.
				ans = ans.substring(index + 6);
				index = ans.indexOf(",");
				if(index == -1) {
					return -1;
				} else {					
					return Integer.parseInt(ans.substring(0, index));
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return -1;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return -1;
		} catch (ATCommandFailedException e) {
			e.printStackTrace();
			return -1;
		}	
	}	

	public static boolean isSimPresent() throws IllegalStateException, IllegalArgumentException, ATCommandFailedException {
		boolean simFound = false;
		
		String simCCID = readCCID();
		Logger.DEBUG("Read CCID: " + simCCID);
		// Any result containing "ERROR", including readCCID's "READ ERROR", counts as no card.
		if(simCCID.indexOf("ERROR") != -1) {
			simFound = false;
			Logger.ERROR("SIM not found");
		} else {
			simFound = true;
			Logger.INFO("SIM found");
		}
		
		return simFound;
	}	
	
	public static boolean sendAT(String cmd, String ans) {
		try {
			// Adds the carriage return itself. The result is true when ans appears anywhere in the
			// reply.
			String res = atInstance.send(cmd + "\r");
			if(res.indexOf(ans) == -1) {
				return false; 
			} else {
				return true;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (ATCommandFailedException e) {
			e.printStackTrace();
			return false;
		}	
	}
	
}
