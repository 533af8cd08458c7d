/*
 * Direct-share target provider for API 23 and up. onGetChooserTargets logs the call and returns a
 * new empty list, so this service offers no direct-share targets.
 */
package com.lanvino.voip.service;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.service.chooser.ChooserTarget;
import android.service.chooser.ChooserTargetService;

import com.lanvino.common.util.Log;
import com.lanvino.voip.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

@TargetApi( 23 )
public class BriaChooserTargetService extends ChooserTargetService {
    private final String TAG = "BriaChooserTargetService";
    private final int NUMBER_OF_CONTACTS = 4;

    @Override
    public void onCreate() {
        Log.d( TAG, "onCreate()" );
        super.onCreate();
    }

    @Override
    public List<ChooserTarget> onGetChooserTargets( ComponentName targetActivityName, IntentFilter matchedFilter ) {
        Log.d( TAG, "onGetChooserTargets()" );

        // A fresh list on every call; nothing is added to it before it is returned.
        List<ChooserTarget> targets = new ArrayList<>();

        ComponentName componentName = new ComponentName( getPackageName(), MainActivity.class.getCanonicalName() );

        return targets;
    }
}
