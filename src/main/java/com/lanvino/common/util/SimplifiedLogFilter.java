/*
 * Decides whether a log line belongs in the simplified log: SIP traffic lines and call-end
 * statistics lines pass, and everything else, including null, is rejected.
 */
package com.lanvino.common.util;

public class SimplifiedLogFilter 
{	
	public static boolean filterPasses(String str) {
		if(str==null) return false;
		if(isSIPMessage(str)) return true;
		else if (isCallEndStats(str)) return true;
		else return false;
	}
	
	private static boolean isSIPMessage(String str) {
		boolean result = false;
		
		final String SYSTEM_LOG = " ";
		final String SIP_MESSAGE1 = "Transmitting to";
		final String SIP_MESSAGE2 = "received datagram";
		final String SIP_MESSAGE3 = "incoming from:";
		final String SIP_MESSAGE4 = "##Connection:";
		
		int systemLogIndex = str.indexOf(SYSTEM_LOG);
		// Only the text after the first space is tested, skipping one leading token; for example,
		// "12:00 Transmitting to x" passes.
		if(systemLogIndex!=-1) str = str.substring(systemLogIndex+1);
		if(str.startsWith(SIP_MESSAGE1) || str.startsWith(SIP_MESSAGE2) || 
				str.startsWith(SIP_MESSAGE3) || str.startsWith(SIP_MESSAGE4)) result = true;
		
		return result;
	}
	
	private static boolean isCallEndStats(String str) {
		boolean result = false;
		
		final String CALL_STATS = "  [DISCONNCTD]";
		final String CALL_TIME = "Call time:";
		
		// The line must begin with the exact two-space prefix and mention the call time.
		if(str.startsWith(CALL_STATS) && str.contains(CALL_TIME)) result = true;
		
		return result;
	}
}
