/*
 * Holds the XMPP SDK account and the latest XMPP status-changed event alongside the base
 * registration context; both start null, and the setters store whatever they are given, including
 * null.
 */
package com.lanvino.common.controller.accounts.registration;

import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.pb.Xmpp;

public class XmppRegContext extends RegContext {

	private XmppAccount sdkAccount;
	private Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent currentEvent;

	public XmppRegContext(RegManager manager) {
		super(manager);
	}

	public XmppAccount getSdkAccount() {
		return sdkAccount;
	}

	public void setSdkAccount(XmppAccount account) {
		this.sdkAccount = account;
	}

	public Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent getSdkEvent() {
		return currentEvent;
	}

	public void setSdkEvent(Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent event) {
		this.currentEvent = event;
	}

}
