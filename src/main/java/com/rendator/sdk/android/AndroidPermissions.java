/*
 * Forwards the SDK's permission requests to every registered application handler.
 */
package com.rendator.sdk.android;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands the SDK's permission requests to the application's PermissionsHandlers.
 */
public class AndroidPermissions {

    /**
     * A copy-on-write set: requestPermissions iterates over a snapshot, so adding or removing a
     * handler meanwhile cannot throw, and a duplicate add is ignored.
     */
    private static final CopyOnWriteArraySet<PermissionsHandler> handlers = new CopyOnWriteArraySet<>();

    static void addPermissionsHandler(PermissionsHandler handler) {
        handlers.add(handler);
    }

    static void removePermissionsHandler(PermissionsHandler handler) {
        handlers.remove(handler);
    }

    /**
     * With no handler registered, the request is silently dropped.
     */
    public static void requestPermissions(int requestCode, String[] permissions) {
        for (PermissionsHandler handler : handlers) {
            handler.requestPermissions(requestCode, permissions);
        }
    }
}
