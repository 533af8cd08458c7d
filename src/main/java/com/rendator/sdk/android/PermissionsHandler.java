/*
 * Application callback for showing Android permission requests to the user.
 */
package com.rendator.sdk.android;

/**
 * Implemented by the application to ask the user for the Android permissions the SDK needs.
 */
public interface PermissionsHandler {
    void requestPermissions(int requestCode, String[] permissions);
}
