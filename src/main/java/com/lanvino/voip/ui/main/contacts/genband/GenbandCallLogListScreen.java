/*
 * Binds the call log list layout and menu to GenbandCallLogListPresenter. onStart only forwards to
 * the base screen, and getPresenterClass tells the framework which presenter to create, so the
 * Genband-specific list behaviour is in that presenter and its data provider.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.calllog.CallLogListScreen;

@Layout(R.layout.call_log_list_screen_p)
@Menu(R.menu.call_log_list_menu)
public class GenbandCallLogListScreen extends CallLogListScreen<GenbandCallLogListPresenter> {

    @Override
    @MainThread
    public void onStart(@Nullable final Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
    }

    @NonNull
    @Override
    public Class<GenbandCallLogListPresenter> getPresenterClass() {
        return GenbandCallLogListPresenter.class;
    }
}
