/*
 * Static guard for code that builds dialogs. It throws unless the current thread's Looper is the
 * main Looper; a thread with no Looper gets null and fails too.
 */
package com.lanvino.common.ui;

import android.os.Looper;

import com.lanvino.common.util.exceptions.WrongThreadException;

/**
 * Dialogs are created on the main thread only.
 */
public final class CreateDialogThreadCheck {

    private CreateDialogThreadCheck() {
    }

    /**
     * @throws WrongThreadException when called off the main thread
     */
    public static void check() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WrongThreadException("Dialogs must be created on the main thread");
        }
    }
}
