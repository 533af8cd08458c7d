/*
 * A contact list screen on the version-2 base, with its own layout and the shared contact list
 * menu, bound to the empty presenter subclass from this package. Both lifecycle overrides only
 * call the parent.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.contacts.V2ContactListScreen;

import org.jetbrains.annotations.Nullable;

@Layout(R.layout.v2_contact_list_screen)
@Menu(R.menu.contact_list_menu)
public class V2GenbandContactsListScreen extends V2ContactListScreen<V2GenbandContactsListPresenter> {

    /**
     * The returned class must match the generic presenter parameter of the parent.
     */
    @Override
    @NonNull
    public Class<V2GenbandContactsListPresenter> getPresenterClass() {
        return V2GenbandContactsListPresenter.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart(@Nullable Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
    }
}
