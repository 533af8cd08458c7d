/*
 * BuddyPickerScreen that changes only the presenter class it asks for; layout, menu and behaviour
 * are inherited.
 */
package com.lanvino.voip.ui.shared.pickers;

import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.voip.R;

@Layout(R.layout.picker_screen)
@Menu(R.menu.picker_screen_menu)
public class CollabBuddyPickerScreen extends BuddyPickerScreen {

    @Override
    @NonNull
    public Class<CollabBuddyPickerPresenter> getPresenterClass() {
        return CollabBuddyPickerPresenter.class;
    }

}
