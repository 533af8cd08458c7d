/*
 * Single callback; the request code lets the permission result be matched back to this request
 * later.
 */
package com.lanvino.common.observers;

/**
 * Asked to request a runtime permission from the user, with the request code to report back and
 * the reason to show.
 */
public interface IPermissionObserver {
	public void onPermissionRequest(String permission, int requestCode, String permissionTitle);
}
