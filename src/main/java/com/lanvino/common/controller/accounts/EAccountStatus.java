/*
 * Lists account states, each fixed with an enabled flag and a registered flag: every state except
 * Disabled counts as enabled, and only Registered and RegisteredOutboundOnly count as registered.
 */
package com.lanvino.common.controller.accounts;

/**
 * Account status values
 *
 */
public enum EAccountStatus {
	Disabled(false, false),
	TryingToRegister(true, false),
	Registered(true, true),
	RegistrationFailed(true, false),
	Unregistered(true, false),
	RegisteredOutboundOnly(true, true),
	Deregistered(true, false);


	private final boolean mIsEnabled;
	private final boolean mIsRegistered;
	/**
	 * The tag is mutable state on a shared constant, so a tag set through one reference is seen
	 * wherever that constant is used.
	 */
	private String mTag;


	EAccountStatus(boolean isEnabled, boolean isRegistered) {
		mIsEnabled = isEnabled;
		mIsRegistered = isRegistered;
	}


	/**
	 * Note: "RegistrationFailed" is also treated as "enabled".
	 *
	 * @return Is account enabled
	 */
	public boolean isEnabled() {
		return mIsEnabled;
	}

	public boolean isRegistered() {
		return mIsRegistered;
	}

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		mTag = tag;
	}
}
