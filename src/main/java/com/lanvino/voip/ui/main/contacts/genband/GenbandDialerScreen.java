/*
 * A dialer screen that keeps the shared dialer layout and behaviour, swapping in only the
 * presenter subclass from this package, which adds calling-mode voicemail status and saved dialed
 * numbers.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.StayUnderKeyboard;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.dialer.DialerScreen;

@Layout(R.layout.dialer_layout)
@StayUnderKeyboard
public class GenbandDialerScreen extends DialerScreen<GenbandDialerPresenter> {

    @Override
    @NonNull
    public Class<GenbandDialerPresenter> getPresenterClass() {
        return GenbandDialerPresenter.class;
    }

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle args) {
        // Only delegates to the parent.
        super.onCreate(args);
    }
}
