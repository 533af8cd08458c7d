/*
 * Specialises the conversation-list screen and mostly delegates to the base class. It takes the
 * add-buddy entry off the menu after the base class has built it. Choosing people for a new chat
 * opens the friend picker as a dialog for a result. When that result arrives back in onNewMessage,
 * the buddy IDs and conversation type it carries are forwarded into a new conversation screen.
 */
package com.lanvino.voip.ui.main.im;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;

import java.util.ArrayList;

@Layout(R.layout.conversation_list_screen)
@Menu(R.menu.conversation_list_menu)
public class GenbandConversationListScreen extends ConversationListScreen<GenbandConversationListPresenter>
{
    private static final String LOG_TAG = GenbandConversationListScreen.class.getSimpleName();

    /**
     * Presenters notify GUI about various events by sending instances of IPresenterEvent (such as data changed, display toast etc)
     */
    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent notificationEvent)
    {
        super.onPresenterEvent(notificationEvent);
    }

    @Override
    public @NonNull Class<GenbandConversationListPresenter> getPresenterClass()
    {
        return GenbandConversationListPresenter.class;
    }

    @Override
    public @Nullable String getTitle()
    {
        return super.getTitle();
    }

    @Override
    protected void newImAction()
    {
        super.newImAction();
    }

    @Override
    public void updateMenuItems(@NonNull android.view.Menu menu, String inflatorTag)
    {
        super.updateMenuItems(menu, inflatorTag);
        // Runs after super so that the base class has already set up the menu items; the add-buddy
        // option is then dropped from whatever it built.
        menu.removeItem(R.id.chat_option_add_buddy);
    }

    @Override
    protected void showBuddyPicker(Bundle params)
    {
        // The params argument is ignored. The picker is opened for a result so that its choice
        // comes back through onNewMessage with FRIEND_PICKER as the source screen.
        this.showScreenForResult(EScreenList.FRIEND_PICKER, ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN);
    }

    @MainThread
    @Override
    public void onNewMessage(@NonNull Bundle params, @NonNull IScreenEnum fromScreen)
    {
        super.onNewMessage(params, fromScreen);
        // Only results from the friend picker start a conversation; messages from any other screen
        // get just the base handling above.
        if (fromScreen.equals(EScreenList.FRIEND_PICKER))
        {
            ArrayList<String> buddyIds = params.getStringArrayList("BUDDY_IDS");
            // Bundle.getInt yields 0 when the picker did not supply a type, and that 0 is
            // forwarded as is.
            int conversationType = params.getInt("CONVERSATION_TYPE");

            Bundle bundle = new Bundle();
            bundle.putInt("CONVERSATION_TYPE", conversationType);
            bundle.putStringArrayList("BUDDY_IDS", buddyIds);

            // A fresh bundle carries only the two picker values into the conversation screen,
            // dropping anything else the picker returned.
            mCoordinator.flow(bundle).goTo(EScreenList.GENBAND_CONVERSATION);
        }

    }
}
