package com.lanvino.common.tapi;

import java.util.Date;

/**
 * Represents active session of phone call. 
 * Allow setting alternatively different name and address of the remote user than the one initially assigned to session.
 */
public interface ISession
{
	/**
	 * Remote party values may be null when no native call is in progress.
	 */
	String GetRemotePartyAddress();
	String GetRemotePartyDisplayName();
	
	void SetRemotePartyAddress(String aRemotePartyNumber);
	void SetRemotePartyName(String aRemotePartyDisplayName);	
	
	/**
	 * Null unless a call has started.
	 */
	Date GetCallStartTime();
}
