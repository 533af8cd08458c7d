/*
 * Binds the call log detail layout and menu to GenbandCallLogDisplayPresenter; the framework
 * creates the presenter from the class that getPresenterClass returns.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.calllog.CallLogDisplayScreen;

@Layout(R.layout.call_log_details_screen_p)
@Menu(R.menu.call_log_display_menu)
public class GenbandCallLogDisplayScreen extends CallLogDisplayScreen<GenbandCallLogDisplayPresenter> {

    @NonNull
    @Override
    public Class<GenbandCallLogDisplayPresenter> getPresenterClass() {
        return GenbandCallLogDisplayPresenter.class;
    }
}
