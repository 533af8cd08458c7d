/*
 * Holds the int codes for call direction and log actions, and builds the content authority from
 * the app's package name.
 */
package com.lanvino.common.controller.commlog;

import android.content.Context;
import android.support.annotation.NonNull;

public final class CommLogConstants {

	private final static String AUTHORITY = "%s.commlog";

	public final static int CALL_INCOMING = 0;
	public final static int CALL_OUTGOING = 1;
	public final static int CALL_MISSED = 2;


	public final static int ACTION_CALL = 3;
	public final static int ACTION_CHAT = 4;
	public final static int ACTION_TRANSFER = 4;

	/**
	 * Puts the package name into "%s.commlog", so the package com.example.app yields the authority
	 * com.example.app.commlog.
	 */
	public static String getAuthority(@NonNull Context context) {
	    return String.format(AUTHORITY, context.getPackageName());
    }


	public final static String VCCS_HOSTED_COLLAB_TAG = "#HostedCollab";
	public final static int VCCS_CALL = 3;
}
