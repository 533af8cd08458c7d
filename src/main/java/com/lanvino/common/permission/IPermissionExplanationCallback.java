/*
 * Hands back the request code, so the cancelled request can be identified.
 */
package com.lanvino.common.permission;

/**
 * Told when the user cancels the dialog explaining a permission request.
 */
public interface IPermissionExplanationCallback {
    void explanationDialogCancelled(int requestCode);
}
