/*
 * Edit screen that differs from its parent only by binding BroadWorksContactEditPresenter, so add
 * actions get the directory-aware flow.
 */
package com.lanvino.voip.ui.main.contacts.broadworks;

import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.annotations.StayUnderKeyboard;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.contacts.ContactEditScreen;

@Layout(R.layout.contact_edit_screen_p)
@Menu(R.menu.edit_menu)
@StayUnderKeyboard
public class BroadWorksContactEditScreen extends ContactEditScreen<BroadWorksContactEditPresenter> {

    private static final String TAG = BroadWorksContactEditScreen.class.getSimpleName();

    /**
     * Returning this subclass is what brings in its actionAdd and validateBundle handling.
     */
    @NonNull
    @Override
    public Class<BroadWorksContactEditPresenter> getPresenterClass() {
        return BroadWorksContactEditPresenter.class;
    }
}
