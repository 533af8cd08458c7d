/*
 * Lets the user pick an own presence status from a list and edit a free-text note. Tapping a
 * status publishes it at once through the presenter, together with the note as it currently reads.
 * A note-only edit is published in onPause, and only if the note differs from the active presence.
 * Between onStart and onStop the screen is subscribed to presenter events, and a reactive watcher
 * warns when the note exceeds 64 characters. onResume leaves the screen if presence is turned off.
 */
package com.lanvino.voip.ui.main.im;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.lists.recycler.ScrollLinearLayoutManager;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uireusable.adapters.PresenceStatusAdapter;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Optional;
import com.lanvino.common.util.im.SdkStringCutter;
import com.lanvino.voip.R;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

@Layout(R.layout.im_personal_status)
public class PresenceChangeScreen extends AbstractScreen<ImStatusChangePresenter>
{
    public static String TAG = PresenceChangeScreen.class.getSimpleName();

    private
    @Inject(id = R.id.im_personal_status_recycler_view)
    RecyclerView mRecyclerList;
    private
    @Inject(col = false, id = R.id.im_personal_status_flCustNoteContainer)
    FrameLayout mCustomNoteContainer;
    private
    @Inject(col = false, id = R.id.im_personal_status_etStatusMessage)
    EditText mPresenceStatusText;
    private
    @Inject(id = R.id.im_personal_status_ivDelCustNote)
    @Clickable
    ImageView mDeleteCustomNoteBtn;
    private
    @Inject(id = R.id.im_personal_status_tvPresenceNote)
    TextView presenceStatusCaption;

    private PresenceStatusAdapter mAdapter;
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public @NonNull Class<? extends ImStatusChangePresenter> getPresenterClass()
    {
        return ImStatusChangePresenter.class;
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.tMyPresenceNote);
    }

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The host marks a popup display with "shownInPopup"; in that case the screen's own
        // toolbar is hidden.
        if (savedInstanceState != null && savedInstanceState.getBoolean("shownInPopup"))
        {
            getToolbar().setVisibility(View.GONE);
        }
        mRecyclerList.setLayoutManager(new ScrollLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new PresenceStatusAdapter(mRecyclerList);
        mAdapter.setDataProvider(getPresenter().getDataProvider());
        mAdapter.setOnItemClickListener(new OnItemClickListener());
        mRecyclerList.setAdapter(mAdapter);

        // The watcher is added once, at creation, so it toggles the delete button and caps the
        // length for the whole life of the view.
        mPresenceStatusText.addTextChangedListener(mCustomNoteTextWatcher);
    }

    @MainThread
    @Override
    public void onStart(@Nullable Bundle savedInstanceState)
    {
        super.onStart(savedInstanceState);
        // Subscribing before updateUI means presence changes made from here on also reach
        // onPresenterEvent.
        getPresenter().subscribe(this);

        // When the status may not be changed, the list is made non-clickable.
        mRecyclerList.setClickable(getPresenter().canChangeStatus());
        updateUI();
        int visibility = getPresenter().isCustomNoteVisible() ? View.VISIBLE : View.GONE;
        presenceStatusCaption.setVisibility(visibility);
        mCustomNoteContainer.setVisibility(visibility);

        // The text length is mapped to a too-long flag, and only true values pass the filter.
        // throttleFirst then lets through at most one warning per 2-second window on the
        // computation scheduler, so fast typing past 64 characters gives a single toast rather
        // than one per keystroke. Errors are passed to CrashInDebug instead of ending the app.
        mDisposables.add(RxTextView.textChangeEvents(mPresenceStatusText)
                .map(textViewTextChangeEvent -> textViewTextChangeEvent.text().length())
                .map(length -> length > 64)
                .filter(isTooLong -> isTooLong)
                .throttleFirst(2, TimeUnit.SECONDS, Schedulers.computation())
                .subscribe(isNotValid -> PresenceChangeScreen.this.toastLong(R.string.tCustomStatusNoteMaxMeassage),
                        e -> CrashInDebug.with(TAG, e)));
    }

    @MainThread
    @Override
    public void onStop(boolean isFinishing)
    {
        // Unsubscribing stops presenter events first. clear, unlike dispose, leaves the
        // CompositeDisposable reusable, so onStart can add a new subscription on the next start.
        getPresenter().unsubscribe();
        mDisposables.clear();
        super.onStop(isFinishing);
    }

    @MainThread
    @Override
    public void onResume()
    {
        super.onResume();
        if (!getPresenter().isPresenceEnabled())
        {
            // Going up is posted with a 500 ms delay instead of being done immediately during
            // onResume.
            post(() -> getCoordinator().flow().goUp(), 500);
        }
    }

    @MainThread
    @Override
    public void onPause(boolean isFinishing)
    {
        super.onPause(isFinishing);

        OwnPresence oldPr = getPresenter().getActivePresence();
        OwnPresence newPr = uiToPresence();

        // Only the note is compared here, because status changes were already published on tap.
        // TextUtils.equals treats two nulls as equal, so an empty note that stays empty publishes
        // nothing.
        if (!TextUtils.equals(oldPr.getRealPresenceNote(), newPr.getRealPresenceNote()))
        {
            getPresenter().publishPresence(newPr);
        }
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent notificationEvent)
    {
        ImStatusChangePresenter.Events event = (ImStatusChangePresenter.Events) notificationEvent.getType();
        switch (event)
        {
            case PRESENCE_UPDATED_IN_CONTROLLERS:
                OwnPresence activePresence = getPresenter().getActivePresence();
                mAdapter.setActiveStatus(activePresence.getStatus());
                // A focused field is not overwritten, so text the user is typing survives presence
                // updates coming from the controller.
                if (!mPresenceStatusText.hasFocus())
                {
                    mPresenceStatusText.setText(activePresence.getRealPresenceNote());
                }
                break;
            case PRESENCE_LIST_UPDATED:
                mAdapter.notifyDataChanged();
                updateUI();
                break;
            case TOAST:
                toastLong((String) notificationEvent.getData());
                break;
        }
    }

    @MainThread
    @Override
    public void onClick(@NonNull View v)
    {
        if (v.getId() == R.id.im_personal_status_ivDelCustNote)
        {
            // The note is cleared before super.onClick; the cleared text then reaches the watcher,
            // which hides this button.
            mPresenceStatusText.getText().clear();
        }
        super.onClick(v);
    }

    private void updateUI()
    {
        OwnPresence activePresence = getPresenter().getActivePresence();
        mAdapter.setActiveStatus(activePresence.getStatus());
        mPresenceStatusText.setText(activePresence.getRealPresenceNote());
        // Focus is cleared after the text is set so that later PRESENCE_UPDATED_IN_CONTROLLERS
        // events are allowed to refresh the note field.
        mPresenceStatusText.clearFocus();
    }

    private OwnPresence uiToPresence()
    {
        // Builds the presence from what the screen shows: the adapter's selected status plus the
        // raw note text, which is never null and may be empty.
        OwnPresence presence = new OwnPresence();
        presence.setStatus(mAdapter.getActiveStatus());
        presence.setPresenceNote(mPresenceStatusText.getText().toString());
        return presence;
    }

    private TextWatcher mCustomNoteTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s)
        {
            // An empty note hides the delete button with INVISIBLE rather than GONE, so the layout
            // keeps its space.
            if (s.length() == 0)
            {
                mDeleteCustomNoteBtn.setVisibility(View.INVISIBLE);
            }
            else
            {
                mDeleteCustomNoteBtn.setVisibility(View.VISIBLE);
                // Asks SdkStringCutter to truncate the editable to 64. Editing the Editable inside
                // afterTextChanged calls this watcher again with the new text.
                SdkStringCutter.INSTANCE.truncate(s, 64);
            }
        }
    };


    class OnItemClickListener implements OnRecyclerItemClickListener
    {
        @Override
        public void onItemClick(View v, int position)
        {
            Optional<EPresenceStatus> newStatus = mAdapter.tryGetItemAt(position);
            // A position with no status behind it only refreshes the list, as the adapter may be
            // out of step with its data.
            if (!newStatus.getHasValue())
            {
                mAdapter.notifyDataChanged();
                return;
            }

            // Tapping the status that is already selected publishes nothing.
            if (mAdapter.getActiveStatus() == newStatus.getValue())
            {
                return;
            }
            mAdapter.setActiveStatus(newStatus.getValue());

            // The presence is built after the new status is selected, so it carries the new status
            // and any unsaved note text. As a result, onPause later finds the note unchanged.
            OwnPresence newPresence = uiToPresence();

            getPresenter().publishPresence(newPresence);
        }
    }
}
