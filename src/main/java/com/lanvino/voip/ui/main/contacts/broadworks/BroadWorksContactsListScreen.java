/*
 * Contacts list screen that, while BroadWorks is active, removes the add-contact menu item and
 * puts a BroadworksListAdapter over the same person list.
 */
package com.lanvino.voip.ui.main.contacts.broadworks;

import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uireusable.adapters.BroadworksListAdapter;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.contacts.ContactsListScreen;

@Layout(R.layout.contacts_list_screen)
@Menu(R.menu.contact_list_menu)
public class BroadWorksContactsListScreen extends ContactsListScreen<BroadWorksContactsListPresenter> {

    private static final String TAG = BroadWorksContactsListScreen.class.getSimpleName();

    @Override
    @NonNull
    public Class<BroadWorksContactsListPresenter> getPresenterClass() {
        return BroadWorksContactsListPresenter.class;
    }

    @Override
    public void updateMenuItems(@NonNull android.view.Menu menu, String inflatorTag) {
        super.updateMenuItems(menu, inflatorTag);
        // The item is removed after the parent has set up the menu; a directory entry is added
        // through the display screen's add-to-native item instead.
        if (getPresenter().isBroadWorksActive()) {
            menu.removeItem(R.id.mi_add_contact);
        }
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // The parent builds its own adapter first, and here it is replaced by one over the same
        // mPersonsList.
        if (getPresenter().isBroadWorksActive()) {
            mAdapter = new BroadworksListAdapter(mPersonsList);
        }
    }
}
