/*
 * Source-retained annotation whose int constants, 0 through 8, name the subscription states stored
 * in Buddy's mSubscription. Of these, Buddy.isSubscribed treats only 4, 5 and 8 as subscribed.
 */
package com.lanvino.common.controller.contacts.buddy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BuddySubscription {
	public static final int S10nNone = 0x0;
	public static final int S10nNoneOut = 0x1;
	public static final int S10nNoneIn = 0x2;
	public static final int S10nNoneOutIn = 0x3;
	public static final int S10nTo = 0x4;
	public static final int S10nToIn = 0x5;
	public static final int S10nFrom = 0x6;
	public static final int S10nFromOut = 0x7;
	public static final int S10nBoth = 0x8;
}
