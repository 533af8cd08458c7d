/*
 * Contact detail screen bound to its presenter that adds an add-friend button. The button is shown
 * only when the presenter allows adding, and a click runs the presenter's already-friend check
 * only while both own presence and the network are online. The result event of that check either
 * reports an existing contact or opens contact editing.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen;

@Layout(R.layout.contact_display_screen_p)
@Menu(R.menu.contact_display_menu)
public class GenbandContactDisplayScreen extends ContactDisplayScreen<GenbandContactDisplayPresenter> {
    private static final String TAG = "GenbandContactDisplayScreen";
    /**
     * Shown or hidden in updateScreenData and handled in onClick.
     */
    @Clickable @Inject(R.id.contact_display_screen_add_friend) private TextView mAddFriendButton;

    @Override
    @NonNull
    public Class<GenbandContactDisplayPresenter> getPresenterClass() {
        return GenbandContactDisplayPresenter.class;
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent presenterEvent) {
        super.onPresenterEvent(presenterEvent);

        if (presenterEvent.getType() instanceof GenbandContactDisplayPresenter.Events) {
            GenbandContactDisplayPresenter.Events presenterEventEnum = (GenbandContactDisplayPresenter.Events) presenterEvent.getType();

            switch (presenterEventEnum) {
                case FIRE_UPDATE_CALCULATE:
                    // True means the check emitted and the contact already exists. False is sent
                    // when the check failed and opens the edit screen with the presenter's edit
                    // bundle.
                    boolean isFriend = (boolean) presenterEvent.getData();

                    if (isFriend) {
                        toastLong(getString(R.string.tContactAlreadyExists));
                    } else {
                        goToContactEdit(getPresenter().getEditContactBundle());
                    }
                    break;
            }
        }
    }

    @Override
    protected void updateScreenData() {
        super.updateScreenData();

        // INVISIBLE rather than GONE, so the button keeps its space in the layout when hidden.
        mAddFriendButton.setVisibility(getPresenter().canAddFiend() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    @MainThread
    public void onClick(@NonNull View v) {
        super.onClick(v);

        if (v.getId() == R.id.contact_display_screen_add_friend) {
            // Both offline checks must pass; otherwise a toast explains that adding is impossible
            // while offline, and no check starts.
            if (!getPresenter().isPresenceOffline() && !getPresenter().isNetworkOffline()) {
                getPresenter().calculateIsAlreadyFriend();
            } else {
                toastLong(getString(R.string.tCantAddFriendWhileOfflineMsg));
            }
        }
    }
}
