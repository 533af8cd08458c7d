/*
 * Logs how many times a DTMF presenter has been created.
 */
package com.lanvino.voip.ui.call.presenters;

import android.support.annotation.MainThread;

import com.lanvino.common.util.Log;

public class DtmfPresenter extends AbstractCallPresenter {
    private final static String TAG = "DtmfPresenter";

    /**
     * Shared by all instances and pre-incremented, so the first log reports 1.
     */
    private static int counter;

    @Override
    @MainThread
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "DTMF Presenter created " + (++counter) + " times");
    }
}
