/*
 * Package-private call control that ITAPICallSession exposes to public callers.
 */
package com.lanvino.common.tapi;

interface ITAPISessionCallOperation 
{
	void DialCall(String aTargetNumber);
	void HangUp();	
}
