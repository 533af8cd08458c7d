/*
 * Shows a conference's participants in three stacked lists (active, invited and left), each fed by
 * a data provider from the presenter and bound to its own adapter in onCreate. Presenter events
 * arrive only between onResume and onPause. Depending on the event, they refresh all three
 * adapters plus section visibility, refresh single rows of the active list, or show invite toasts.
 * Row actions from the active list (private chat, mute, screen-share presenter, video floor,
 * removal) are forwarded to the presenter, as are moderator menu actions, whose items are pruned
 * in updateMenuItems. Adding people opens the buddy picker for a result, which comes back through
 * onNewMessage and starts an invitation.
 */
package com.lanvino.voip.ui.call.vccs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lanvino.common.controller.collaboration.utils.matcher.ParticipantMatcher;
import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uireusable.adapters.ParticipantListAdapter;
import com.lanvino.common.uireusable.adapters.ParticipantListAdapterSimple;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.ParticipantListItemData;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.Set;

/*
** Participants List Screen
*/
@Layout(R.layout.vccs_participant_list_screen)
@Menu(R.menu.participant_list_menu)
public class VccsParticipantListScreen extends AbstractScreen<VccsParticipantListPresenter>
        implements ParticipantListAdapter.OnParticipantActionClickListener{

    private static final String TAG = "VccsParticipantListScreen";

    /**
     * Only the active list uses the full adapter, which gets the matcher and per-row action
     * callbacks; the invited and left lists use the simple adapter and no listener is set on them.
     */
    private ParticipantListAdapter mActiveListAdapter;
    private ParticipantListAdapterSimple mInvitedListAdapter, mLeftListAdapter;
    @Inject(R.id.vccs_participants_recycler_active) private RecyclerView mParticipantListActive;
    @Inject(R.id.vccs_participants_recycler_invited) private RecyclerView mParticipantListInvited;
    @Inject(R.id.vccs_participants_recycler_left) private RecyclerView mParticipantListLeft;
    @Inject(R.id.vccs_participants_invited) private TextView mParticipantsInvitedLabel;
    @Inject(R.id.vccs_participants_left) private TextView mParticipantsLeftLabel;
    @Inject(R.id.vccs_participants_empty) private TextView mEmptyListText;

    //========================
    // Func: onPresenterEvent(...)
    //========================
    @Override
    public void onPresenterEvent(@NonNull final IPresenterEvent presenterEvent) {
        // Events of any other type are ignored, and the cast below relies on this check.
        if(!(presenterEvent.getType() instanceof VccsParticipantListPresenter.Events)) return;
        VccsParticipantListPresenter.Events event = (VccsParticipantListPresenter.Events)presenterEvent.getType();

        debug("Presenter event logged: " + event);
        switch (event) {
            // All three adapters are refreshed before updateVisibilities, so the sections shown
            // match the counts the providers now report; CONFERENCE_FINISHED takes the same path.
            case PARTICIPANTS_UPDATED:            //on member status change
                mActiveListAdapter.notifyDataChanged();
                mInvitedListAdapter.notifyDataChanged();
                mLeftListAdapter.notifyDataChanged();
                updateVisibilities();
                break;
            case CONFERENCE_FINISHED:
                mActiveListAdapter.notifyDataChanged();
                mInvitedListAdapter.notifyDataChanged();
                mLeftListAdapter.notifyDataChanged();
                updateVisibilities();
                break;
            case PARTICIPANTS_VOICE_LEVEL_CHANGED:
                // The event data is cast to a set of Integers and only those rows of the active
                // list are refreshed; visibility is not recomputed, since list sizes are not
                // re-read here.
                Set<Integer> changedMembers = (Set<Integer>) presenterEvent.getData();
                for (Integer pId : changedMembers) mActiveListAdapter.notifyDataChanged(pId.intValue());
                break;
            case INVITE_SUCCESS:
                toastLong(R.string.tCollab_Error_InviteViaChatSuccess);
                break;
            case INVITE_FAIL:
                toastLong(R.string.tCollab_Error_InviteViaChatFailure);
                break;
            case NETWORK_RECORDING_CHANGED:
                // Same per-row refresh as for voice level changes, limited to the active list.
                Set<Integer> recordingChangedMembers = (Set<Integer>) presenterEvent.getData();
                for (Integer pId : recordingChangedMembers) mActiveListAdapter.notifyDataChanged(pId.intValue());
                break;
            default:
                Log.w(TAG,"onPresenterEvent: Unknown event! " + event);
                break;
        }
    }

    //========================
    // Func: onCreate(...)
    //========================
    @Override
    @MainThread
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //-- Prepare data providers and adapter --
        final ParticipantMatcher matcher = getPresenter().getParticipantMatcher();

        // Init active list and its Adapter data
        ISimpleDataProvider<ParticipantListItemData> activeParticipantDataProvider = getPresenter().getActiveListDataProvider();
        LinearLayoutManager activeConfLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mActiveListAdapter = new ParticipantListAdapter(mParticipantListActive, R.layout.vccs_participant_list_item, activeParticipantDataProvider, matcher);
        mActiveListAdapter.setCurrentUserModerator(getPresenter().isCurrentUserModerator());
        mParticipantListActive.setAdapter(mActiveListAdapter);
        mParticipantListActive.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mParticipantListActive.setLayoutManager(activeConfLayout);
        // This screen receives the active list's row callbacks; onDestroy clears the registration.
        mActiveListAdapter.setOnPrivateChatClickListener(this);

        // Init invited list and its adapter
        ISimpleDataProvider<ParticipantListItemData> invitedParticipantDataProvider = getPresenter().getInvitedListDataProvider();
        LinearLayoutManager invitedLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The invited and left lists share one row layout and take only a view and a provider.
        mInvitedListAdapter = new ParticipantListAdapterSimple(mParticipantListInvited, R.layout.iconized_list_item, invitedParticipantDataProvider);
        mParticipantListInvited.setLayoutManager(invitedLayout);
        mParticipantListInvited.setAdapter(mInvitedListAdapter);

        // Init left list and its adapter
        ISimpleDataProvider<ParticipantListItemData> leftParticipantDataProvider = getPresenter().getLeftListDataProvider();
        LinearLayoutManager leftLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLeftListAdapter = new ParticipantListAdapterSimple(mParticipantListLeft, R.layout.iconized_list_item, leftParticipantDataProvider);
        mParticipantListLeft.setLayoutManager(leftLayout);
        mParticipantListLeft.setAdapter(mLeftListAdapter);
    }

    @Override
    @MainThread
    public void onStart(@Nullable final Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        // Sets section visibility from the current provider counts, because presenter events only
        // start arriving after subscribe in onResume.
        updateVisibilities();
    }

    @Override
    @MainThread
    public void onResume() {
        super.onResume();
        // Subscription spans onResume to onPause, so events are handled only while the screen is
        // resumed.
        getPresenter().subscribe(this);
    }

    @Override
    @MainThread
    public void onPause(boolean isFinishing) {
        super.onPause(isFinishing);
        getPresenter().unsubscribe();
    }

    /**
     * Hides empty sections. For example, counts of active 0, invited 2 and left 0 show the empty
     * text, hide the active list, show the invited label and list, and hide the left label and
     * list. The empty text depends only on the active count.
     */
    private void updateVisibilities(){
        boolean isActive = (getPresenter().getActiveListDataProvider().getItemsCount()>0);
        boolean isInvited = (getPresenter().getInvitedListDataProvider().getItemsCount()>0);
        boolean isLeft = (getPresenter().getLeftListDataProvider().getItemsCount()>0);

        mEmptyListText.setVisibility(isActive ? View.GONE : View.VISIBLE );
        mParticipantListActive.setVisibility(isActive ? View.VISIBLE : View.GONE );

        mParticipantsInvitedLabel.setVisibility(isInvited ? View.VISIBLE : View.GONE );
        mParticipantListInvited.setVisibility(isInvited ? View.VISIBLE : View.GONE );

        mParticipantsLeftLabel.setVisibility(isLeft ? View.VISIBLE : View.GONE );
        mParticipantListLeft.setVisibility(isLeft ? View.VISIBLE : View.GONE );
    }

    //=================================================
    //--       Participant list action callbacks     --
    //=================================================

    //========================
    // Func: onPrivateChatClick(...)
    //========================
    @Override
    public void onPrivateChatClick(@NonNull View view, @NonNull final String jid, @IntRange(from = 0) int position) {
        debug("Requested a private chat with " + jid + " at item index " + position);

        //prepare Intent and chose conversation
        Intent intent = new Intent(getActivity(), MainActivity.class);
        ArrayList<String> buddyIds = new ArrayList<String>();
        // A null or empty key means no chat target was resolved, so the user gets a toast and no
        // navigation happens.
        String buddyId = getPresenter().getBuddyKeyForJid(jid);

        if(TextUtils.isEmpty(buddyId)){
            toastLong(R.string.tNoActiveXmppAccounts);
        }
        else{
            buddyIds.add(buddyId);
            // The chat is opened through MainActivity with this action, conversation type 1 and a
            // one-element buddy list; the holding dialog is dismissed before the activity starts.
            intent.setAction("com.lanvino.voip.action.START_CHAT");
            intent.putExtra("CONVERSATION_TYPE", 1);
            intent.putExtra("BUDDY_IDS", buddyIds);
            //dismiss dialog
            dismissScreenHolderDialog();
            //action
            getActivity().startActivity(intent);
        }
    }

    //========================
    // Func: onMuteToggleClick(...)
    //========================
    @Override
    public void onMuteToggleClick(@NonNull TwoStateImageView checkBoxView, int participantId, final boolean isChecked) {
        // isChecked is passed straight through as the requested mute state for that participant.
        getPresenter().muteParticipant(isChecked, participantId);
        Log.d(TAG, "onMuteToggleClick:Mute clicked on ID = " + participantId + ", now is: " + (isChecked?"ON":"OFF"));
    }

    //========================
    // Func: onPresenterIconClick(...)
    //========================
    @Override
    public void onPresenterIconClick(@NonNull View participantTile, ParticipantListItemData participantData) {
        int participantId = participantData.id;
        // For a designated row, the host's id is sent instead of the row's own id.
        int selectedParticipantId = participantData.isDesignated ? getPresenter().getHostParticipantId() : participantId;
        getPresenter().setScreenSharePresenter(selectedParticipantId);
    }

    //========================
    // Func: onAssignVideoFloorClick(...)
    //========================
    @Override
    public void onAssignVideoFloorClick(final @NonNull View view, @NonNull final ParticipantListItemData participantData) {
        // Tapping a row that already holds the video floor sends -1 instead of its id; any other
        // row sends its own id.
        int selectedParticipantId = participantData.hasVideoFloor ? -1 : participantData.id;
        getPresenter().setVideoFloor(selectedParticipantId);
    }

    //========================
    // Func: onRemoveParticipantClick(...)
    //========================
    @Override
    public void onRemoveParticipantClick(@NonNull View participantTile, final int participantId) {
        getPresenter().kickParticipant(participantId);
    }

    @Override
    @MainThread
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);
        // The cache is cleared and the callback to this screen is dropped; the active adapter is
        // the only one given this screen as a listener.
        mActiveListAdapter.clearCache();
        mActiveListAdapter.setOnPrivateChatClickListener(null);
    }

    @Override
    public void updateMenuItems(@NonNull android.view.Menu menu, String inflatorTag) {
        super.updateMenuItems(menu, inflatorTag);

        //evaluate the lock/unlock of bridge
        if(getPresenter().isCurrentUserModerator()){
            if(!getPresenter().isLockBridgeMute()){
                menu.removeItem(R.id.mi_unlock_bridge_mute);
            }
            else{
                menu.removeItem(R.id.mi_lock_bridge_mute);
            }
        }
        else{
            menu.removeItem(R.id.mi_add_participant);
            menu.removeItem(R.id.mi_unmute_all_participants);
            menu.removeItem(R.id.mi_mute_all_participants);
            menu.removeItem(R.id.mi_unlock_bridge_mute);
            menu.removeItem(R.id.mi_lock_bridge_mute);
        }
    }


    //========================
    // Func: onNewMessage(...)
    //========================
    @Override
    @MainThread
    public void onNewMessage(@NonNull Bundle msgBundle, @NonNull IScreenEnum fromScreen) {
        super.onNewMessage(msgBundle, fromScreen);

        // Only results from the buddy picker, opened by mi_add_participant, are handled; the three
        // lists are read by key and passed on unchanged.
        if (fromScreen.equals(ECallScreenList.BUDDY_PICKER)) {
            final ArrayList<String> selectedIds = msgBundle.getStringArrayList("chosen");
            final ArrayList<String> selectedNames = msgBundle.getStringArrayList("chosen_names");
            final ArrayList<String> selectedAddresses = msgBundle.getStringArrayList("chosen_addresses");
            // Nothing is invited when no ids come back; names and addresses are not checked and
            // may be null.
            if (selectedIds == null || selectedIds.isEmpty()) {
                Log.w(TAG, "onNewMessage[" + fromScreen.name() + "]: No buddies selected");
                return;
            }
            //start invite sequence
            getPresenter().invitePeople(selectedIds, selectedNames, selectedAddresses);
        }
    }

    @Override
    @MainThread
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.mi_mute_all_participants:
                getPresenter().toggleMuteAllParticipant(true);
                // The menu is invalidated after each toggle so it is rebuilt from the new
                // presenter state.
                invalidateMenu();
                return true;
            case R.id.mi_unmute_all_participants:
                getPresenter().toggleMuteAllParticipant(false);
                invalidateMenu();
                return true;
            case R.id.mi_add_participant:
                // The picker's selection comes back through onNewMessage.
                showScreenForResult(ECallScreenList.BUDDY_PICKER);
                return true;
            case R.id.mi_lock_bridge_mute:
                getPresenter().toggleLockBridgeMute(true);
                invalidateMenu();
                return true;
            case R.id.mi_unlock_bridge_mute:
                getPresenter().toggleLockBridgeMute(false);
                invalidateMenu();
                return true;
            default:
                return super.onMenuItemClick(item);
        }
    }

    @Override
    protected ScreenHolderDialog createDialogForResult(@NonNull final IScreenEnum screenEnum, @NonNull Bundle extras) {
        if (screenEnum == ECallScreenList.BUDDY_PICKER) {
            // On tablets the picker is a popup anchored to a toolbar view with bottom gravity, its
            // arrow and background in the decoded toolbar colour; otherwise it is a maximum-size,
            // margin-free dialog on white.
            if (isInTabletMode()) {
                final int toolbarColor = Coloring.get().decodeColor(getPresenter().getToolbarColor());
                return ScreenHolderDialog.builder(getActivity()).screen(ECallScreenList.BUDDY_PICKER)
                        .anchorView(getToolbar().findViewById(R.id.conversation_list_new)).gravity(Gravity.BOTTOM)
                        .arrowColor(toolbarColor).backgroundColor(toolbarColor).bundle(extras).build();
            } else {
                return ScreenHolderDialog.builder(getActivity()).screen(screenEnum).style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN)
                        .bundle(extras).backgroundColor(Color.WHITE).build();
            }
        } else
            return super.createDialogForResult(screenEnum, extras);
    }

    //=================================================
    //     Implemented Abstract ect. methods
    //=================================================

    @Nullable
    @Override
    public String getTitle() {
        return getString(R.string.tCollab_ParticipantsTitle);
    }

    @NonNull
    @Override
    public Class<? extends VccsParticipantListPresenter> getPresenterClass() {
        return VccsParticipantListPresenter.class;
    }
}
