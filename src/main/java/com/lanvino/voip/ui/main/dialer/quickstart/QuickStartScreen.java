/*
 * Shows the quick start menu as a list of icon items, passes taps to QuickStartPresenter and
 * reacts to its events. The phone number comes from the create or new-config bundle under
 * KEY_PHONE_NUMBER. The screen subscribes in onResume and unsubscribes in onPause, so events
 * arrive only while it is visible. The public KEY_ constants define the result Bundle the
 * presenter builds and publishResult hands on. Most taps close the holder dialog at once, but
 * conference items stay open until their invite event or the host confirmation dialog closes it.
 */
package com.lanvino.voip.ui.main.dialer.quickstart;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.CustomQuickStartMenuItem;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.lists.iconized.IconizedListAdapter;
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.voip.R;

@Layout(R.layout.quick_start_v2)
public class QuickStartScreen extends AbstractScreen<QuickStartPresenter> implements OnRecyclerItemClickListener {
    /**
     * Public so the presenter and callers share the same Bundle keys.
     */
    public static final String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";
    public static final String KEY_QUICK_START_RESULT = "KEY_QUICK_START_RESULT";
    public static final String KEY_ERROR_MESSAGE = "KEY_ERROR_MESSAGE";
    public static final String KEY_ERROR_TITLE = "KEY_ERROR_TITLE";
    /**
     * Extra names used by addEvent in the calendar insert intent.
     */
    private static final String DESCRIPTION = "description";
    private static final String TITLE = "title";
    /**
     * Id passed to showDialog and matched in createDialog.
     */
    private static final int DIALOG_VCCS_HOST_CONFIRM = 0xD00001;
    private static final String TAG = "QuickStartScreen";

    @Inject(R.id.quick_start_list)
    private RecyclerView mList;
    private IconizedListAdapter mAdapter;
    @Inject(tag = 5, id = R.id.dialog_screen_title, inv = true, back = ESetting.ColorNavBar)
    private TextView mTitle;
    @Inject(tag = 5, id = R.id.dialog_screen_title_container, back = ESetting.ColorNavBar)
    private ViewGroup mTitleContainer;

    @Override
    @NonNull
    public Class<? extends QuickStartPresenter> getPresenterClass() {
        return QuickStartPresenter.class;
    }

    @Override
    public String getTitle() {
        return getString(R.string.tQuickStartMenu);
    }

    @Override
    public TextView getTitleView() {
        return mTitle;
    }

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle icicle) {
        super.onCreate(icicle);

        mList = (RecyclerView) mLayout.findViewById(R.id.quick_start_list);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new IconizedListAdapter(mList);
        mAdapter.setUseColoredIcons(false);
        mAdapter.setIconPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_normal));
        mAdapter.setShowIcons(true);
        // The adapter reads the presenter's provider directly, so a list change only needs
        // notifyDataChanged.
        mAdapter.setDataProvider(getPresenter().getQuickStartItemDataProvider());
        mAdapter.setOnItemClickListener(this);
        mList.setAdapter(mAdapter);

        setConfigurationUsingBundle(icicle);
    }

    @MainThread
    @Override
    public void onNewConfig(@Nullable Bundle config) {
        super.onNewConfig(config);
        setConfigurationUsingBundle(config);
    }

    /**
     * A null bundle and a missing key both give an empty string, so the presenter never receives
     * null.
     */
    private void setConfigurationUsingBundle(@Nullable Bundle icicle) {
        if (icicle == null) {
            getPresenter().setPhoneNumber("");
        } else {
            String phoneNumber = icicle.getString(KEY_PHONE_NUMBER, "");
            getPresenter().setPhoneNumber(phoneNumber);
        }
    }

    @MainThread
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with unsubscribe in onPause, and subscribing also makes the presenter refresh the
        // item list.
        getPresenter().subscribe(this);
    }

    @MainThread
    @Override
    public void onPause(boolean isFinishing) {
        super.onPause(isFinishing);
        getPresenter().unsubscribe();
    }

    @Override
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);

        // Releases the presenter, whose onDestroy detaches its collaboration observer.
        destroyPresenter();
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // The cast assumes this screen only receives QuickStartPresenter.Events.
        QuickStartPresenter.Events eventType = (QuickStartPresenter.Events) event.getType();

        switch (eventType) {
        case ITEM_LIST_CHANGED:
            mAdapter.notifyDataChanged();
            break;
        case NOTIFICATION:
            String[] notification = (String[]) event.getData();
            // For example, the app name with "call in progress" text shows as "AppName: call in
            // progress".
            toastLong(notification[0] + ": " + notification[1]);
            break;
        case EXECUTION_FINISHED:
            publishResult((Bundle) event.getData());
            break;
        case CALENDAR_INFO_READY:
            String inviteText = (String) event.getData();
            // The holder dialog was kept open on tap and closes only once the invite text arrives.
            dismissScreenHolderDialog();
            addEvent(getString(R.string.comm_log_vccs_call), inviteText, System.currentTimeMillis(), System.currentTimeMillis());
            break;
        case COPY_VCCS_URL_READY:
            String url = (String) event.getData();
            dismissScreenHolderDialog();
            AndroidUtils.copyInviteToClipboard(getActivity(), url);
            toastLong(R.string.tCollab_JoinLinkCopiedToClipboard);
            break;
        }
    }

    /**
     * Items identified by EQuickStartItem go to executeQuickStartItem and CustomQuickStartMenuItem
     * items go to executeCustomQuickStartItem. An unexpected id type triggers CrashInDebug, and
     * the dialog still closes.
     */
    @Override
    public void onItemClick(View view, int position) {
        boolean toDismiss = true;
        IconizedListItem iconizedListItem = getPresenter().getQuickStartItemDataProvider().getItemAt(position);
        if (iconizedListItem.id instanceof QuickStartDataProvider.EQuickStartItem) {
            QuickStartDataProvider.EQuickStartItem item = (QuickStartDataProvider.EQuickStartItem) iconizedListItem.id;
            // If a conference is already running, a confirmation dialog replaces the start, and
            // the screen stays open for its answer.
            if (item == QuickStartDataProvider.EQuickStartItem.StartCollabConference && getPresenter().hasConference()) {
                showDialog(DIALOG_VCCS_HOST_CONFIRM);
                toDismiss = false;
            } else {
                getPresenter().executeQuickStartItem(item);
            }
            // The item has already run, but the screen stays open until the invite-based event
            // arrives and closes it.
            if (item == QuickStartDataProvider.EQuickStartItem.ScheduleCollabConference || item == QuickStartDataProvider.EQuickStartItem.CopyConferenceLinkToClipboard) { // wait for information
                toastLong(R.string.tCollab_PleaseWaitToGetConferenceInfo);
                toDismiss = false;
            }
        } else if (iconizedListItem.id instanceof CustomQuickStartMenuItem) {
            CustomQuickStartMenuItem menuItem = (CustomQuickStartMenuItem) iconizedListItem.id;
            getPresenter().executeCustomQuickStartItem(menuItem);
        } else {
            CrashInDebug.with(TAG, "Unexpected iconizedListItem.id: " + iconizedListItem.id);
        }
        if (toDismiss) {
            dismissScreenHolderDialog();
        }
    }

    @Override
    @Nullable
    protected Dialog createDialog(final int dialogId, @Nullable final Bundle args) {
        switch (dialogId) {
        case DIALOG_VCCS_HOST_CONFIRM: {
            // Both buttons close the holder screen and this dialog, and only the positive button
            // starts a conference as host.
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.tCollab_AnotherConferenceTitle)
                    .setMessage(R.string.tCollab_AnotherConferenceText)
                    .setPositiveButton(R.string.tCollab_AnotherConferencePositive,
                            (dialog, which) -> {
                                getPresenter().startCollabAsHost();
                                dismissScreenHolderDialog();
                                QuickStartScreen.this.dismissDialog(DIALOG_VCCS_HOST_CONFIRM);
                            })
                    .setNegativeButton(R.string.tCollab_AnotherConferenceNegative,
                            (dialog, which) -> {
                                dismissScreenHolderDialog();
                                QuickStartScreen.this.dismissDialog(DIALOG_VCCS_HOST_CONFIRM);
                            })
                    .setCancelable(true)
                    .create();
        }

        default:
            return super.createDialog(dialogId, args);
        }
    }

    /**
     * Opens the system calendar insert screen prefilled with title, description and times; the
     * caller passes the current time for both. When no activity can handle the intent, nothing
     * happens.
     */
    public void addEvent(String title, String description, long startTime, long endTime) {
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(TITLE, title)
                .putExtra(DESCRIPTION, description)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intent);
        }
    }
}
