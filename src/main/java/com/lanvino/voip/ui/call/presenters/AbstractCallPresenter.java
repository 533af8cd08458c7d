/*
 * Drives the call screens: it turns calls API events, collaboration (VCCS) conference events, call
 * log and buddy changes, IM unread counts and call-quality updates into `ViewProperties` objects
 * keyed by view id. Views register their properties once through `initializeViewProperties`. After
 * that, each event recomputes the affected ids in the large `updateViewProperties` switch and
 * sends `VIEW_PROPERTIES_UPDATED` with the ids whose properties report a change. State kept
 * between events includes the last active call, the collab overlay status, the VCCS mute info, the
 * participant add/remove counts, and per-call caches of looked-up contacts and photos. `onCreate`
 * must run before `onSubscribe` and any action method, because it creates the caches, attaches the
 * observers and fetches the calls API; `onDestroy` undoes all of that. A handler loop started on
 * subscribe and stopped on unsubscribe or when no calls remain ticks the call timer once per
 * `mRepeatInterval`.
 */
package com.lanvino.voip.ui.call.presenters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.util.Pair;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.collaboration.ICollaborationObserver;
import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager;
import com.lanvino.common.controller.collaboration.utils.CollabObserverAdapter;
import com.lanvino.common.controller.collaboration.utils.CollabXmppChatInfo;
import com.lanvino.common.controller.collaboration.utils.MuteRoulette;
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference;
import com.lanvino.common.controller.commlog.CallLogObserverAdapter;
import com.lanvino.common.controller.commlog.ICommLogCtrlObserver;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.phone.CallQuality;
import com.lanvino.common.controller.phone.CallQualityObservable;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallInfo.ECallState;
import com.lanvino.common.controller.phone.callsapi.ICallsApi;
import com.lanvino.common.controller.phone.callsapi.ICallsApiListener;
import com.lanvino.common.controller.phone.callsapi.media.MediaInfoChanges;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.GlobalConstants;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.im.Participant;
import com.lanvino.common.util.im.ParticipantsSet;
import com.lanvino.common.util.phone.PhoneNumberUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.EAudioOutput;
import com.lanvino.voip.ui.call.helpers.ViewProperties;
import com.rendator.sdk.pb.VccsConference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.lanvino.common.controller.phone.callsapi.CallInfo.ECallState.ACTIVE;
import static com.lanvino.common.controller.phone.callsapi.CallInfo.ECallState.ENDED;
import static com.lanvino.common.controller.phone.callsapi.CallInfo.ECallState.INCOMING;
import static com.lanvino.common.controller.phone.callsapi.CallInfo.ECallState.OUTGOING;
import static com.lanvino.voip.ui.call.presenters.AbstractCallPresenter.CollabCallStatus.CLOSED;
import static com.lanvino.voip.ui.call.presenters.AbstractCallPresenter.CollabCallStatus.CONNECTING;
import static com.lanvino.voip.ui.call.presenters.AbstractCallPresenter.CollabCallStatus.IN_CALL;
import static com.lanvino.voip.ui.call.presenters.AbstractCallPresenter.CollabCallStatus.KICKED;
import static com.lanvino.voip.ui.call.presenters.AbstractCallPresenter.CollabCallStatus.LOCKED;
import static com.lanvino.voip.ui.call.presenters.AbstractCallPresenter.CollabCallStatus.PIN_REQUIRED;
import static com.lanvino.voip.ui.call.presenters.AbstractCallPresenter.CollabCallStatus.WAIT_FOR_HOST;
import static com.lanvino.voip.ui.call.presenters.AbstractCallPresenter.MediaPreview.SCREENSHARE;
import static com.lanvino.voip.ui.call.presenters.AbstractCallPresenter.MediaPreview.VIDEO_LOCAL;
import static com.lanvino.voip.ui.call.presenters.AbstractCallPresenter.MediaPreview.VIDEO_REMOTE;

/**
 * Declared abstract, so it is only used through subclasses. The `mControllers` and `mObservables`
 * fields, `firePresenterEvent`, `getString`, `getContext`, `debug`, `dispose` and the permission
 * request helpers used throughout come from `AbstractPresenter`.
 */
public abstract class AbstractCallPresenter extends AbstractPresenter {
    private static final String TAG = "AbstractCallPresenter";

    /**
     * Delay (milliseconds) for messages that are changing too rapidly,
     * the idea is to collect last valid value by the time delay is over
     */
    public static final int MESSAGING_DEBOUNCE = 500;

    /**
     * `Handler()` without arguments binds to the looper of the thread that constructs the
     * presenter, so the timer runnable runs back on that thread; `stopIntervalTimer` removes every
     * message queued on it.
     */
    private Handler mLocalTimerLoop = new Handler();
    private ICallsApi mCallsApi;
    /**
     * Self-rescheduling runnable built in `startIntervalTimer`; it reads this field when
     * re-posting, and `stopIntervalTimer` sets it back to null after clearing the queue.
     */
    private Runnable mRepeater;
    /**
     * Subscription for the debounced IM change stream created in `onCreate` and disposed in
     * `onDestroy`.
     */
    private Disposable mOnImCounterChangedDisposable;
    /**
     * Subscription to the call-quality stream created in `onCreate` and disposed in `onDestroy`.
     */
    private Disposable mCallQualityDisposable;

    /**
     * -1 means no active call has been seen yet; seeded in `onCreate` from any call already active
     * and replaced in every `onActiveCallChanged`.
     */
    private int mLastActiveCallId = -1;
    /**
     * Seeded in `onCreate` and `onActiveCallChanged` from the call's video flag. `onCallUpdated`
     * recomputes it more strictly: true only for an active, unheld, non-conference video call
     * while video is enabled in the calls API.
     */
    private boolean mLastIsVideo;
    /**
     * Whether the last active call id belongs to a collaboration conference, recorded together
     * with `mLastActiveCallId` in `onCreate` and `onActiveCallChanged`.
     */
    private boolean mLastWasCollab;
    /**
     * Milliseconds between timer ticks; the repeater re-posts itself with this delay, so the call
     * timer text refreshes once per second.
     */
    private int mRepeatInterval = 1000;
    /**
     * Built in `onCreate` from the mute cutout and overlay drawables and three colors. Given the
     * mic, privacy and admin mute flags, it produces the `MuteInfo` shown on the VCCS mute buttons
     * and used by `changeVccsMuteState`.
     */
    private MuteRoulette mMuteRoulette;
    /**
     * Null until `notifyVccsMuteStateChanged` or `changeVccsMuteState` runs with a monitored
     * conference that has details. While null, the VCCS mute icon and overlay cases in
     * `updateViewProperties` leave their images untouched.
     */
    private MuteRoulette.MuteInfo mVccsMuteInfo;
    /**
     * `first` holds the participants added since the last reset and `second` those removed. These
     * drive the +N and -N minibar badges and are reset to (0, 0) by `markParticipantChangesSeen`
     * and when a conference call ends.
     */
    private Pair<Integer, Integer> mVccsParticipantsCountDelta = Pair.create(0, 0);

    /**
     * Width and usable height in pixels, computed in `onCreate`.
     */
    @Size(2)
    private int[] mPhotoSize;
    /**
     * Contact lookup results keyed by call id. `updateContact` stores null once a call has ended,
     * so `getCallContact` then returns null and the contact button and chat bundles disappear.
     */
    private SparseArrayCompat<Contact> mContacts;
    /**
     * Contact photos keyed by call id. A null entry is stored when the call has ended or the
     * `ContactImage` setting is off, so `getCallAvatar` falls back to a placeholder.
     */
    private SparseArrayCompat<Bitmap> mPhotos;
    /**
     * In-flight photo loads keyed by call id, so that a new load, a call end or `onDestroy` can
     * dispose the previous one.
     */
    private SparseArrayCompat<Disposable> mPhotoOperations;
    /**
     * In-flight contact lookups keyed by call id; `updateContact` disposes any earlier lookup for
     * the same call before starting a new one.
     */
    private SparseArrayCompat<Disposable> mContactOperations;

    /**
     * Registry of every view's properties keyed by view id, filled once by
     * `initializeViewProperties`. Ids not in it get a throwaway artificial object from
     * `getViewProperties`. Being a `ConcurrentHashMap`, iterating it in `updateAllViewProperties`
     * and `fireAllViewPropertiesUpdated` does not throw if entries are added meanwhile.
     */
    private Map<Integer, ViewProperties> mViewPropertiesMap = new ConcurrentHashMap<>();

    /**
     * Selects the collab overlay's icon, title and subtitle and, with the connection state, its
     * visibility. `IN_CALL`, the start value, keeps the overlay hidden. Conference callbacks,
     * `onNewCall`, `onCallEnded` and `onSubscribe` change it.
     */
    protected CollabCallStatus mCollabCallStatus = IN_CALL;

    /**
     * Action to run once a conference invite arrives. `copyVccsLink` stores one in
     * `mPendingActionCopy`, and `onConferenceInviteFetched` runs it and then clears it.
     */
    @FunctionalInterface
    public interface InvitePendingTask {
        void run(@Nullable VccsConference.OnQueryConferenceInvite invite);
    }

    /**
     * Holds at most one pending invite action, so a second `copyVccsLink` before the invite
     * arrives replaces the first. It stays set when a fetched invite is null.
     */
    private InvitePendingTask mPendingActionCopy;

    /**
     * Kept in a field so that this presenter holds a strong reference to the listener it attaches
     * with `attachWeakObserver` in `onCreate`; it is detached in `onDestroy`.
     */
    private ICollaborationObserver mCollabListener = new CollabObserverAdapter() {


        @Override
        public void onCollabError(@StringRes int stringId) {
            // Resolves the string resource here and hands the text to the view as a `NOTIFICATION`
            // event payload.
            firePresenterEvent(Events.NOTIFICATION, getString(stringId));
        }

        @Override
        public void onVccsConnectionChanged(boolean connectionEstablished) {
            // The connection flag itself is not used. The four overlay views re-read
            // `isCollabConnectionAvailable` and `mCollabCallStatus` when recomputed, and only
            // those marked updated are fired.
            updateViewProperties(R.id.collab_overlay_container);
            updateViewProperties(R.id.collab_overlay_status_icon);
            updateViewProperties(R.id.collab_overlay_status_title);
            updateViewProperties(R.id.collab_overlay_status_subtitle);

            fireOnViewPropertiesUpdated(R.id.collab_overlay_container,
                    R.id.collab_overlay_status_icon,
                    R.id.collab_overlay_status_title,
                    R.id.collab_overlay_status_subtitle);
        }

        @Override
        public void onConferenceChanged(@NonNull SimpleVccsConference conference) {
            if (conference.getDetails() == null) {
                // can't do anything until full details are fetched
                return;
            }

            // update everything that fetches data from the conference
            updateViewProperties(R.id.call_screen_display_name);
            // Besides the plain display name, the incoming-call name, the recording badges, the
            // toolbars and the chat and participant buttons all read title, host or recording data
            // from the conference details.
            updateViewProperties(R.id.call_screen_incoming_display_name);
            updateViewProperties(R.id.activity_vccs_minibar_part_recording);
            updateViewProperties(R.id.activity_vccs_minibar_part_recording_icon_outer);
            updateViewProperties(R.id.video_screen_toolbar); // title & current pres/host
            updateViewProperties(R.id.video_screen_vccs_toolbar_container); // recording, toggles
            updateViewProperties(R.id.collab_toolbar_chat);
            updateViewProperties(R.id.collab_toolbar_participants);

            fireOnViewPropertiesUpdated(R.id.call_screen_display_name,
                    R.id.call_screen_incoming_display_name, R.id.activity_vccs_minibar_part_recording,
                    R.id.activity_vccs_minibar_part_recording_icon_outer, R.id.video_screen_toolbar,
                    R.id.video_screen_vccs_toolbar_container, R.id.collab_toolbar_chat,
                    R.id.collab_toolbar_participants);

            // Conference details carry the admin mute lock, so the VCCS mute icons are recomputed
            // from the new details before the preview toggles are refreshed.
            notifyVccsMuteStateChanged(true);
            updateVccsVisibilityToggles();
        }

        @Override
        public void onParticipantListChanged(@NonNull List<VccsConference.ParticipantStatus> added,
                                             @NonNull List<VccsConference.ParticipantStatus> removed,
                                             @NonNull List<VccsConference.ParticipantStatus> changed) {
            // this updates general status icons
            notifyVccsMuteStateChanged(true);
            // These ids depend on who is recording or on the send-video toggle, both of which may
            // change when participants change.
            updateViewProperties(R.id.activity_vccs_minibar_part_recording);
            updateViewProperties(R.id.activity_vccs_minibar_part_recording_icon_outer);
            updateViewProperties(R.id.call_screen_send_video_toggle);
            updateViewProperties(R.id.video_screen_toolbar);
            updateViewProperties(R.id.video_screen_vccs_toolbar_container);
            updateViewProperties(R.id.collab_toolbar_participants);
            fireOnViewPropertiesUpdated(R.id.activity_vccs_minibar_part_recording,
                    R.id.activity_vccs_minibar_part_recording_icon_outer,
                    R.id.call_screen_send_video_toggle,
                    R.id.video_screen_toolbar,
                    R.id.video_screen_vccs_toolbar_container,
                    R.id.collab_toolbar_participants);

            // `ParticipantManager.removeParticipant` is called with self on all three lists. Only
            // its result for the changed list is kept, and it gates the recording and toolbar
            // refresh below together with `anyUpdates`.
            VccsConference.ParticipantStatus self = ParticipantManager.getSelf();
            // False only when all three lists are empty.
            boolean anyUpdates = !added.isEmpty() || !removed.isEmpty() || !changed.isEmpty();
            boolean updateCollab = false;
            if (self != null) {
                ParticipantManager.removeParticipant(self, added);
                ParticipantManager.removeParticipant(self, removed);
                updateCollab = ParticipantManager.removeParticipant(self, changed);
            }

            // only refresh in case something actually happened
            if (anyUpdates && updateCollab) {
                updateRecordingViewProperties();
                updateCollabToolbarProperties();
            }

            // 1) new participants need to be shown with a (+ in the top)

            // 1) handle adding/removing numbers for new participants in the banner
            if (!added.isEmpty() || !removed.isEmpty() | updateCollab) {
                // The stored delta fields are boxed `Integer`s, so nulls are read as 0. Counts
                // accumulate across callbacks: a stored (2, 1) followed by 3 added and 0 removed
                // becomes (5, 1), shown as +5 and -1.
                int added_cnt = mVccsParticipantsCountDelta.first == null ? 0 : mVccsParticipantsCountDelta.first;
                int removed_cnt = mVccsParticipantsCountDelta.second == null ? 0 : mVccsParticipantsCountDelta.second;
                added_cnt += added.size();
                removed_cnt += removed.size();
                setVccsParticipantIndicators(added_cnt, removed_cnt);
            }
        }

        // A full participant list replaces the badge counts instead of adding to them: added
        // becomes the list size and removed goes back to 0. For example, 4 participants show as +4
        // with no minus badge.
        @Override
        public void onNewParticipantList(@NonNull List<VccsConference.ParticipantStatus> participants) {
            // this updates general status icons
            notifyVccsMuteStateChanged(true);
            updateViewProperties(R.id.activity_vccs_minibar_part_recording);
            updateViewProperties(R.id.activity_vccs_minibar_part_recording_icon_outer);
            updateViewProperties(R.id.call_screen_send_video_toggle);
            fireOnViewPropertiesUpdated(R.id.activity_vccs_minibar_part_recording,
                    R.id.activity_vccs_minibar_part_recording_icon_outer,
                    R.id.call_screen_send_video_toggle);

            VccsConference.ParticipantStatus self = ParticipantManager.getSelf();
            boolean anyUpdates = !participants.isEmpty();
            // True only when a self entry exists and `ParticipantManager.removeParticipant`
            // returns true for it on the new list; the recording and toolbar refresh below needs
            // this and a non-empty list.
            boolean updateCollab = self != null
                    && ParticipantManager.removeParticipant(self, participants);

            // refresh recording and toolbar state when self was part of the list
            if (anyUpdates && updateCollab) {
                updateRecordingViewProperties();
                updateCollabToolbarProperties();
            }

            // 1) new participants need to be shown with a (+ in the top)
            setVccsParticipantIndicators(participants.size(), 0);
        }

        @Override
        public void onSelfJoinedConference() {
            super.onSelfJoinedConference();
            // Joining changes which chat, toolbar and recording controls apply, so those groups
            // are recomputed before the overlay is dismissed.
            updateViewPropertiesAndNotify(R.id.call_activity_minibar);
            updateCollabToolbarProperties();
            updateRecordingViewProperties();
            updateViewPropertiesAndNotify(R.id.video_screen_toolbar);

            //Resume CallControlFragment and make collab overlay screen invisible
            mCollabCallStatus = IN_CALL;
            // The status must be `IN_CALL` before this recompute, otherwise the overlay keeps
            // showing the previous waiting, PIN or connecting text.
            updateCollabStatusOverlayProperties();
            updateViewPropertiesAndNotify(R.id.call_control_panel_layout);
        }

        @Override
        public void onSelfKicked() {
            super.onSelfKicked();
            // The minibar and toolbar are refreshed first; the overlay then switches to the kicked
            // message.
            updateViewPropertiesAndNotify(R.id.call_activity_minibar);
            updateViewPropertiesAndNotify(R.id.video_screen_toolbar);

            // make collab overlay screen visible
            mCollabCallStatus = KICKED;
            // `KICKED` makes the overlay visible even without a connection. It also stops
            // `onCollabKillActivity` from sending the close broadcast, so the kicked message stays
            // on screen.
            updateCollabStatusOverlayProperties();
        }

        @Override
        public void onSelfNetworkMuteChanged() {
            notifyVccsMuteStateChanged(true);
        }

        @Override
        public void onScreenshareStarted(@NonNull String url) {
            // new screenshare submitted - show it maximized
            mControllers.settings.set(ESetting.ScreenSharePreviewVisible, true);
            // The screenshare and remote video previews share the maximized slot. The new
            // screenshare is persisted as visible and maximized, and remote video, if it is
            // showing, is shrunk.
            getViewProperties(SCREENSHARE.previewContainerId).setMaximized(true);
            updateScreenshareViewProperties();
            if (isMediaPreviewVisible(VIDEO_REMOTE)) {
                getViewProperties(VIDEO_REMOTE.previewContainerId).setMaximized(false);
                updateVideoViewProperties();
            }
        }

        @Override
        public void onScreenshareStopped() {
            // shared screen expired, disable it instead
            mControllers.settings.set(ESetting.ScreenSharePreviewVisible, false);
            // If remote video is showing it takes back the maximized slot. Otherwise its
            // visibility setting is off, and `toggleMediaPreviewVisibility` flips it from false to
            // true and refreshes the toggle and switch views.
            if (isMediaPreviewVisible(VIDEO_REMOTE)) {
                getViewProperties(VIDEO_REMOTE.previewContainerId).setMaximized(true);
                updateVideoViewProperties();
            } else {
                toggleMediaPreviewVisibility(VIDEO_REMOTE);
            }
            updateScreenshareViewProperties();

            //Make sure collab overlay screen is visible if required
            updateCollabStatusOverlayProperties();
        }

        @Override
        public void onScreenshareUpdate() {
            // Updates such as a new frame or URL only affect the screenshare views and their
            // toggles.
            updateScreenshareViewProperties();
        }

        @Override
        public void onCollabChatStarted() {
            // need to show/hide buttons depending on the chat state
            super.onCollabChatStarted();
            // Chat availability changes which mute, drawer, minibar and toolbar controls show, so
            // both mute button sets and the chat-related ids are recomputed.
            updateMuteViewProperties();
            updateVccsMuteViewProperties();
            updateViewProperties(R.id.call_activity_drawer);
            updateViewProperties(R.id.call_activity_minibar);
            updateViewProperties(R.id.call_activity_minibar_im_container);
            updateViewProperties(R.id.call_activity_minibar_new_im_count);
            updateViewProperties(R.id.video_screen_toolbar);
            updateViewProperties(R.id.video_screen_vccs_toolbar_container);
            updateViewProperties(R.id.collab_toolbar_chat);
            fireOnViewPropertiesUpdated(R.id.call_activity_drawer,
                    R.id.call_activity_minibar,
                    R.id.call_activity_minibar_im_container,
                    R.id.call_activity_minibar_new_im_count,
                    R.id.video_screen_toolbar,
                    R.id.video_screen_vccs_toolbar_container,
                    R.id.collab_toolbar_chat);
            // Fired after the property updates above, so listeners see the chat buttons already
            // recomputed.
            firePresenterEvent(Events.COLLAB_CHAT_LOADED);
        }

        @Override
        public void onConferenceInviteFetched(@Nullable VccsConference.OnQueryConferenceInvite invite) {
            // A null invite is only logged and the pending action is kept, so a later successful
            // fetch can still run it.
            if (invite == null) {
                Log.e(TAG, "conference invite is null");
            } else if (mPendingActionCopy != null) {
                // Cleared after running, so each successful invite fetch triggers a stored action
                // once.
                mPendingActionCopy.run(invite);
                mPendingActionCopy = null;
            }
        }

        @Override
        public void onNetworkRecordingChanged(boolean isRecording) {
            // The flag is not used; the recording views and both network-recording toolbar buttons
            // re-read `isNetworkRecording` when recomputed.
            updateRecordingViewProperties();
            updateViewPropertiesAndNotify(R.id.collab_toolbar_network_recording_off);
            updateViewPropertiesAndNotify(R.id.collab_toolbar_network_recording_on);
        }

        @Override
        public void onConferenceIsLocked() {
            // Shows the locked message; `LOCKED` makes the overlay visible even without a VCCS
            // connection.
            mCollabCallStatus = LOCKED;
            updateCollabStatusOverlayProperties();
        }

        @Override
        public void onPinRequired() {
            // Only connected sessions show this status, because `PIN_REQUIRED` is not among the
            // always-visible states of the overlay container.
            mCollabCallStatus = PIN_REQUIRED;
            updateCollabStatusOverlayProperties();
        }

        @Override
        public void onPinSubscriptionSuccess(@NonNull String pin) {
            // The pin string is not used here; the overlay shows the connecting text until
            // `onSelfJoinedConference` sets `IN_CALL`.
            mCollabCallStatus = CONNECTING;
            updateCollabStatusOverlayProperties();
        }

        @Override
        public void onCollabKillActivity() {
            // With `KICKED` or `CLOSED` the activity is left open so that the overlay can explain
            // why the conference ended. In any other status, the `ACTION_KILL_CALL_ACTIVITY` local
            // broadcast is sent.
            if (mCollabCallStatus != KICKED && mCollabCallStatus != CLOSED) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ACTION_KILL_CALL_ACTIVITY"));
            }
        }

    };

    private ICallsApiListener mCallsApiListener = new ICallsApiListener() {

        @Override
        public void onActiveCallChanged(@NonNull CallInfo call) {
            AbstractCallPresenter.this.onActiveCallChanged(call);
        }

        @Override
        public void onCallUpdated(@NonNull CallInfo call) {
            AbstractCallPresenter.this.onCallUpdated(call);
        }

        @Override
        public void onNewCall(@NonNull CallInfo call, boolean onlyCall) {
            AbstractCallPresenter.this.onNewCall(call, onlyCall);
        }

        @Override
        public void onCallEnded(@NonNull CallInfo call, boolean isLastCall) {
            AbstractCallPresenter.this.onCallEnded(call, isLastCall);
        }

        @Override
        public void onMediaInfoChanged(@NonNull MediaInfoChanges changes) {
            AbstractCallPresenter.this.onMediaInfoChanged(changes);
        }

        @Override
        public void onDeviceOrientationChanged(VideoData.EOrientation orientation) {
            AbstractCallPresenter.this.onDeviceOrientationChanged(orientation);
        }

        @Override
        public void onCaptureDevicesListUpdated() {
            AbstractCallPresenter.this.onCaptureDevicesListUpdated();
        }

        @Override
        public void onCallRecordingStatusChanged() {
            AbstractCallPresenter.this.onCallRecordingStatusChanged();
        }

        @Override
        public void onCallRecordingStartRequested() {
            AbstractCallPresenter.this.onCallRecordingStartRequested();
        }

    };

    private ICommLogCtrlObserver mCallLogListener = new CallLogObserverAdapter() {

        @Override
        public void onLogListUpdated() {
            // Any change to the call log or missed calls may change what the up-arrow indicator
            // shows; the missed count argument is not used.
            updateViewPropertiesAndNotify(R.id.call_screen_arrow_up_indicator);
        }

        @Override
        public void onMissedCallListUpdated(int missedCallCount) {
            updateViewPropertiesAndNotify(R.id.call_screen_arrow_up_indicator);
        }

    };

    private IBuddyCtrlObserver mBuddyListener = new IBuddyCtrlObserver() {

        @Override
        public void onBuddyListUpdated() {
            // Only a full buddy list update matters here: it recomputes the answer view and the
            // incoming popup message. The filter and presence callbacks do nothing.
            updateViewProperties(R.id.call_screen_answer_view);
            updateViewProperties(R.id.call_screen_incoming_popup_message);
            fireOnViewPropertiesUpdated(R.id.call_screen_answer_view,
                    R.id.call_screen_incoming_popup_message);
        }

        @Override
        public void onBuddyFilterChanged(IBuddyCtrlEvents.EBuddyFilterType type) {

        }

        @Override
        public void onBuddyPresenceChanged(Buddy buddy) {

        }
    };

    @SuppressLint("RxSubscribeOnError")
    @Override
    @MainThread
    public void onCreate() {
        // Everything the other callbacks and `onSubscribe` rely on is created here: caches, the
        // mute roulette, observers, the cached calls API and the IM and call-quality
        // subscriptions.
        super.onCreate();

        Point screen = AndroidUtils.Screen.getScreenSize(getContext());
        int statusbar = AndroidUtils.getStatusBarHeight(getContext()) + AndroidUtils.getNavigationBarHeight(getContext());
        // For example, a 1080 x 1920 screen with a 63 px status bar and a 126 px navigation bar
        // gives {1080, 1731}.
        mPhotoSize = new int[]{screen.x, screen.y - statusbar};

        mContacts = new SparseArrayCompat<>();
        mPhotos = new SparseArrayCompat<>();
        mPhotoOperations = new SparseArrayCompat<>();
        mContactOperations = new SparseArrayCompat<>();

        // Settings hold these colors as strings; `Coloring` decodes them into ARGB ints for the
        // mute roulette drawables.
        int callTextColor = Coloring.get().decodeColor(mControllers.settings.getStr(ESetting.ColorCallText));
        int brandPrimaryColor = Coloring.get().decodeColor(mControllers.settings.getStr(ESetting.ColorBrandDefault));
        int brandSecondaryColor = Coloring.get().decodeColor(mControllers.settings.getStr(ESetting.ColorBrandDefault));

        mMuteRoulette = MuteRoulette.builder(getContext())
                .setCutoutNone(R.drawable.vccs_mute_cutout_none)
                .setCutoutRedBlue(R.drawable.vccs_mute_cutout_red_blue)
                .setCutoutAll(R.drawable.vccs_mute_cutout_all)
                .setCutoutLocked(R.drawable.vccs_mute_cutout_locked)
                .setCutoutRed(R.drawable.vccs_mute_cutout_red)
                .setCutoutBlue(R.drawable.vccs_mute_cutout_blue)
                .setOverlayLocked(R.drawable.vccs_mute_overlay_locked)
                .setOverlayRedBlue(R.drawable.vccs_mute_overlay_red_blue)
                .setOverlayAll(R.drawable.vccs_mute_overlay_all)
                .setOverlayRed(R.drawable.vccs_mute_overlay_red)
                .setOverlayBlue(R.drawable.vccs_mute_overlay_blue)
                .setColors(callTextColor, brandPrimaryColor, brandSecondaryColor)
                .create();

        // Weak attachment is why the three listeners live in fields of this presenter; `onDestroy`
        // detaches each one explicitly.
        mObservables.collaboration.attachWeakObserver(mCollabListener);
        mObservables.localCommLog.attachWeakObserver(mCallLogListener);
        mObservables.buddy.attachWeakObserver(mBuddyListener);

        // The calls API is fetched once and cached; `getCallsApi` and every call-related helper
        // below read this field, so they need `onCreate` to have run.
        mCallsApi = mControllers.phone.getCallsApi();
        mCallsApi.addListener(mCallsApiListener);

        // Seeds the last-call fields from a call already active at creation time, so they are
        // valid before the first `onActiveCallChanged` arrives.
        CallInfo call = getActiveCall();
        if (call != null) {
            mLastActiveCallId = call.getCallId();
            mLastIsVideo = call.isVideo();
            mLastWasCollab = mControllers.collaboration.isConferenceCall(mLastActiveCallId);
        }

        // refresh unread message counters on im data changes
        mOnImCounterChangedDisposable = mControllers.im.getImData().getObservableOnDataChanged()
                .mergeWith(Controllers.get().im.getImData().getChatRoomRepo().getDataChangedObservable())
                .subscribeOn(Schedulers.io())
                .debounce(MESSAGING_DEBOUNCE, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(changes -> {
                    // Runs on the main thread after the debounce, for either IM data or chat room
                    // changes. Both the unread badge and the up-arrow indicator depend on unread
                    // counts. An error is only logged, and by RxJava rules it ends this
                    // subscription.
                    updateViewProperties(R.id.call_activity_minibar_new_im_count);
                    updateViewProperties(R.id.call_screen_arrow_up_indicator);
                    fireOnViewPropertiesUpdated(R.id.call_activity_minibar_new_im_count,
                            R.id.call_screen_arrow_up_indicator);
                }, e -> Log.e(TAG, "An error has occurred while getting the im data", e));

        // When the collab chat already exists at creation time, the chat-started handling is
        // replayed directly. This way the chat buttons and `COLLAB_CHAT_LOADED` do not depend on a
        // later observer callback.
        if (isCollabChatAvailable()) {
            mCollabListener.onCollabChatStarted();
        }

        // Each new quality value refreshes the quality icon and text through
        // `onCallQualityChanged`; errors go to `CrashInDebug`.
        mCallQualityDisposable = CallQualityObservable.getObservable()
                .subscribe(this::onCallQualityChanged, e -> CrashInDebug.with(TAG, e));
    }

    @Override
    @MainThread
    protected void onSubscribe() {
        super.onSubscribe();

        // Runs `onIntervalTimer` immediately once, then every `mRepeatInterval` ms until
        // unsubscribed.
        startIntervalTimer();
        // Brings the VCCS mute icons up to date for the newly subscribed view.
        notifyVccsMuteStateChanged(true);

        // A VCCS connection that has no conference call yet and reports a connecting status shows
        // the `CONNECTING` overlay.
        if (isCollabConnectionAvailable() && !isCollabCall() && isCollabStatusConnecting()) {
            mCollabCallStatus = CONNECTING;
        }

        // Recomputes and fires all registered views, so that a freshly subscribed view receives
        // the full current state.
        updateAllViewProperties(true);
        CallInfo activeCall = getMostImportantCall();
        // With a call present, its contact lookup restarts; with none, `finalizeWork` either waits
        // for collab initialisation or sends `NO_CALLS`.
        if (activeCall != null) {
            updateContact(activeCall);
        } else {
            finalizeWork();
        }
    }

    @Override
    @MainThread
    protected void onUnsubscribe() {
        super.onUnsubscribe();

        // The timer only needs to run while a view is subscribed; the next `onSubscribe` starts a
        // new chain.
        stopIntervalTimer();
    }

    @Override
    @MainThread
    public void onDestroy() {
        super.onDestroy();

        // Each listener attached in `onCreate` is detached here, and both subscriptions are
        // disposed.
        mObservables.collaboration.detachObserver(mCollabListener);
        mObservables.localCommLog.detachObserver(mCallLogListener);
        mObservables.buddy.detachObserver(mBuddyListener);
        dispose(mOnImCounterChangedDisposable);
        dispose(mCallQualityDisposable);

        mCallsApi.removeListener(mCallsApiListener);

        // Pending lookups are disposed before the caches are cleared, so a result arriving later
        // cannot refill them after destruction.
        cancelAllPhotoUpdates();
        cancelAllContactUpdates();
        mPhotos.clear();
        mContacts.clear();
    }

    @NonNull
    protected ICallsApi getCallsApi() {
        // Null before `onCreate`.
        return mCallsApi;
    }

    @Nullable
    protected CallInfo getMostImportantCall() {
        // The calls API chooses which call matters most; `onSubscribe`, `hangup` and the contact
        // refresh use it when no call is active.
        return getCallsApi().getMostImportantCall();
    }

    @Nullable
    protected CallInfo getActiveCall() {
        return getCallsApi().getActiveCall();
    }

    @Nullable
    protected CallInfo getIncomingCall() {
        return getCallsApi().getIncomingCall();
    }

    @Nullable
    protected CallInfo getOutgoingCall() {
        return getCallsApi().getOutgoingCall();
    }

    protected int getLastActiveCallId() {
        // -1 until some call has been active.
        return mLastActiveCallId;
    }

    protected boolean getLastIsVideo() {
        return mLastIsVideo;
    }

    public boolean isActiveRemoteVideo() {
        // True only for an active video call that is currently receiving remote video.
        return getActiveCall() != null && getActiveCall().isVideo() &&
                getActiveCall().isReceivingVideo();
    }

    /**
     * Determines if feature flag is enabled for Picture-In-Picture mode for calls
     * @return true if enabled
     */
    public boolean isPipFeatureEnabled() {
        // A feature flag from settings; the app-op permission is checked separately by
        // `isPipPermissionGranted`.
        return mControllers.settings.getBool(ESetting.FeaturePictureInPictureMode);
    }

    /**
     * Checks if application permission for Picture-In-Picture (PiP) mode is granted
     * See also isPipFeatureEnabled()
     * @return true if permission granted
     */
    public boolean isPipPermissionGranted() {
        // Before Android O there is no picture-in-picture app-op, so the result is false. From O
        // on, the app's uid is looked up and the `OPSTR_PICTURE_IN_PICTURE` op is checked with
        // `checkOpNoThrow`. Only `MODE_ALLOWED` counts, so `MODE_IGNORED` or `MODE_DEFAULT` give
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final AppOpsManager appOpsManager = (AppOpsManager)getContext().getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager != null) {
                final PackageManager packageManager = getContext().getPackageManager();
                if (packageManager != null) {
                    String packageName = getContext().getApplicationContext().getPackageName();
                    try {
                        final int uid = packageManager.getPackageUid(packageName, PackageManager.GET_META_DATA);
                        final int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, uid, packageName);
                        return (mode == AppOpsManager.MODE_ALLOWED);
                    } catch (PackageManager.NameNotFoundException e) {
                        // `CrashInDebug` reports the failure, and the method then falls through to
                        // false.
                        CrashInDebug.with(TAG, e);
                    }
                }
            }
        }
        return false;
    }

    public boolean canDestroyPresenter() {
        // True only when `getCalls()` is empty.
        return (getCallsApi().getCalls().size() == 0);
    }

    /* For View Properties */

    @NonNull
    public ViewProperties getViewProperties(@IdRes int viewId) {
        // Never returns null. An unknown id gets a new object marked artificial that is not
        // stored, so setters on it are lost and `updateViewProperties` and both fire methods skip
        // it. The debug line resolves the resource name, which requires a valid resource id.
        ViewProperties prop = mViewPropertiesMap.get(viewId);

        if (prop == null) {
            prop = new ViewProperties(viewId);
            prop.setArtificial(true);
            debug("View Properties are not initialized for: " + getResources().getResourceName(viewId));
        }

        return prop;
    }

    public void initializeViewProperties(List<ViewProperties> allViewProperties) {
        // Registers only on the first call, while the map is empty. Later calls keep the existing
        // objects and their state and just recompute everything without firing. Duplicate ids in
        // the list keep their first entry.
        if (mViewPropertiesMap.isEmpty()) {
            for (ViewProperties prop : allViewProperties) {
                if (mViewPropertiesMap.get(prop.getViewId()) == null) {
                    mViewPropertiesMap.put(prop.getViewId(), prop);
                }
            }
        }

        // False: the properties are recomputed but no update event is sent.
        updateAllViewProperties(false);
    }

    public void requestViewPropertiesUpdate(@IdRes int... viewIds) {
        // Null varargs are ignored. An empty array still fires an event, with an empty id list,
        // through the varargs overload.
        if (viewIds == null) {
            return;
        }

        List<Integer> ids = new LinkedList<>();
        for (int id : viewIds) {
            updateViewProperties(id);
            ids.add(id);
        }

        // Boxing the ids into an `Integer[]` selects the varargs overload, which recomputes
        // nothing and only filters and fires.
        fireOnViewPropertiesUpdated(ids.toArray(new Integer[viewIds.length]));
    }

    protected void updateAllViewProperties(boolean fire) {
        // Recomputes every registered id synchronously on the calling thread through
        // `blockingForEach`.
        Observable.fromIterable(mViewPropertiesMap.entrySet()).map(Map.Entry::getKey)
                .blockingForEach(this::updateViewProperties);

        if (fire) {
            // Sends every registered id marked updated, which may include ids changed earlier and
            // not yet reported.
            fireAllViewPropertiesUpdated();
        }
    }

    /**
     * `final`, so subclasses cannot change this recompute-then-fire pairing for a single view.
     */
    protected final void updateViewPropertiesAndNotify(@IdRes int viewId) {
        updateViewProperties(viewId);
        fireOnViewPropertiesUpdated(viewId);
    }

    // NOTE:... this is a big monster method doing a _lot_ of things. Beware, beware...
    @SuppressWarnings("ResourceType")
    protected void updateViewProperties(@IdRes int viewId) {
        // Recomputes one view's properties from the current call, settings and collab state. It
        // only mutates the `ViewProperties` object; callers decide when to fire. Ids with no case
        // below are left as they are.
        ViewProperties p = getViewProperties(viewId);
        CallInfo call = getActiveCall();

        // Unregistered ids resolve to artificial throwaway objects, so computing them would have
        // no effect.
        if (p.isArtificial()) {
            // drop artificial objects
            return;
        }

        switch (viewId) {
            case R.id.call_screen_local_video_toggle: {
                // Enabled for any video call and checked only when the local preview setting is
                // also on. Visible when video is enabled in settings and `canUseVideoOptions`
                // holds: an active, unheld, non-conference call that has not rejected video.
                p.setEnabled(call != null && call.isVideo());
                p.setChecked(call != null && call.isVideo() && isMediaPreviewVisible(VIDEO_LOCAL));
                p.setVisibility(isVideoEnabled() && canUseVideoOptions() ? VISIBLE : GONE);

                break;
            }
            case R.id.call_screen_remote_video_toggle: {
                // shown for collab video calls only
                p.setChecked(isMediaPreviewVisible(VIDEO_REMOTE));
                // Visible only in a collab video call where video options are usable; checked
                // mirrors the remote preview setting.
                p.setVisibility(isCollabCall() && canUseVideoOptions() && isVideoActive() ? VISIBLE : GONE);
                break;
            }
            case R.id.call_screen_screenshare_toggle: {
                p.setChecked(isMediaPreviewVisible(SCREENSHARE));
                // Visible only while a collab call has an active screenshare; checked mirrors the
                // screenshare preview setting.
                p.setVisibility(isCollabCall() && mControllers.collaboration.isScreenshareActive() ? VISIBLE : GONE);
                break;
            }
            case R.id.call_screen_call_quality_layout: {
                p.setVisibility(shouldShowCallQuality() ? VISIBLE : GONE);
                break;
            }
            case R.id.call_screen_call_quality_icon: {
                // While the indicator is hidden, the icon and the text keep their previous values;
                // only the layout visibility changes.
                if (shouldShowCallQuality()) {
                    p.setImageResource(getCallQualityIcon());
                }
                break;
            }
            case R.id.call_screen_call_quality_text: {
                if (shouldShowCallQuality()) {
                    p.setText(getCallQualityText());
                    p.setTextColor(getCallQualityTextColor());
                }
                break;
            }
            case R.id.call_screen_call_state: {
                // Text comes from `getCallStateDisplay`; the label hides only when there is no
                // active call.
                p.setText(getCallStateDisplay());
                p.setVisibility(call != null ? VISIBLE : GONE);
                break;
            }
            case R.id.call_screen_timer: {
                // Refreshed once per tick by `onIntervalTimer`, and on any full recompute.
                p.setText(getCallTime());
                break;
            }
            case R.id.call_screen_encrypted_img: {
                // Shown for encrypted audio on any call that is not ringing in. The icon is tinted
                // with one color when the call's account uses the TLS SIP transport, and with
                // another otherwise. An account that cannot be found counts as non-TLS.
                boolean isShow = false;
                if (call != null &&
                        call.getState() != ECallState.INCOMING && call.isAudioEncrypted()) {
                    isShow = true;
                }
                if (isShow) {
                    Drawable icon = p.getImageInstance();
                    boolean tlsSip = mControllers.accounts.getAccount(call.getAccountId()) != null &&
                            mControllers.accounts.getAccount(call.getAccountId()).getEnum(EAccountSetting.SipTransport, ESipTransportType.class) == ESipTransportType.TLS;
                    int color = tlsSip ? getContext().getResources().getColor(R.color.encrypted_img) : getContext().getResources().getColor(R.color.encrypted_img_no_tls);
                    if (icon != null) {
                        DrawableCompat.setTint(icon, color);
                    }
                }
                p.setVisibility(isShow ? VISIBLE : GONE);
                break;
            }
            case R.id.call_screen_display_name: {
                // Whitespace-only names count as empty and hide the view; otherwise the trimmed
                // name is shown.
                String displayName = getCallDisplayName(call);
                if (displayName != null && !displayName.trim().isEmpty()) {
                    p.setText(displayName.trim());
                    p.setVisibility(VISIBLE);
                } else {
                    p.setText("");
                    p.setVisibility(GONE);
                }
                break;
            }
            case R.id.call_screen_contact_button: {
                // Hidden during a local conference, before the contact lookup has returned a
                // contact, and for voicemail contacts.
                boolean isConf = getCallsApi().isConference();
                Contact c = getCallContact(call);
                boolean visible = call != null
                        && c != null
                        && c.getType() != Contact.Type.VOICE_MAIL
                        && !isConf;
                p.setVisibility(visible ? VISIBLE : GONE);
                break;
            }
            case R.id.call_screen_conf_participants: {
                // Server conferences show the conference label. A local conference shows the first
                // two calls' remote names, so this relies on `isConference()` meaning that at
                // least two calls are listed.
                p.setVisibility(call != null && getCallsApi().isConference() ? VISIBLE : GONE);
                if (call != null && call.isServerConference()) {
                    p.setText(getString(R.string.tConference));
                } else if (call != null && getCallsApi().isConference()) {
                    List<CallInfo> calls = getCallsApi().getCalls();
                    p.setText(getString(R.string.tOneAndTwo, calls.get(0).getRemoteDisplayName(), calls.get(1).getRemoteDisplayName()));
                }
                break;
            }
            case R.id.call_screen_swap: {
                // Counts calls in the `ACTIVE` state. Hold is a separate flag rather than a state,
                // so held calls count too. Swap shows with two or more such calls that are not
                // merged into a conference.
                long callsNumber = Observable.fromIterable(getCallsApi().getCalls())
                        .filter(call1 -> call1.getState() == ACTIVE).count().blockingGet();
                p.setVisibility(callsNumber > 1 && !getCallsApi().isConference() ? VISIBLE : GONE);
                break;
            }
            case R.id.call_screen_top_bar_layout: {
                // Only phones change it: the bar hides while a VCCS connection exists without any
                // call and shows otherwise. On tablets the previous value is kept.
                if (!AndroidUtils.Screen.isTablet(getContext())) {
                    if (isCollabConnectionAvailable() && call == null) {
                        p.setVisibility(View.GONE);
                    } else {
                        p.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                break;
            }
            case R.id.call_screen_hangup: {
                // Visible unless the call is ringing in. With no call it stays visible but
                // disabled, and an ended call also disables it.
                p.setVisibility(call == null || call.getState() != ECallState.INCOMING ? View.VISIBLE : View.GONE);
                p.setEnabled(call != null && call.getState() != ENDED);
                break;
            }
            case R.id.video_screen_hangup: {
                // Same rule as the call screen hang-up button, applied to the video screen's copy.
                p.setVisibility(call == null || call.getState() != ECallState.INCOMING ? View.VISIBLE : View.GONE);
                p.setEnabled(call != null && call.getState() != ENDED);
                break;
            }
            case R.id.call_screen_not_sending_video_bar: {
                // Shown during a video call while local video is not being sent.
                p.setVisibility(call != null && call.isVideo() && !call.isSendingVideo()
                        ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.call_screen_waiting_video_bar: {
                // Shown during a video call while no remote video is arriving yet.
                p.setVisibility(call != null && call.isVideo() && !call.isReceivingVideo()
                        ? View.VISIBLE : View.GONE);

                break;
            }
            case R.id.call_screen_remote_video_container: {
                // Needs usable video options and an active video call that is receiving video.
                p.setVisibility(canUseVideoOptions()
                        && call != null
                        && call.getState() == ECallState.ACTIVE
                        && call.isVideo()
                        && call.isReceivingVideo()
                        ? View.VISIBLE : View.GONE);

                break;
            }

            case R.id.call_screen_send_video_toggle: {
                // The button's current enabled state is fed into `shouldEnableVideoToggle`. When a
                // non-host waits in a hosted, not-yet-live conference that has overrun minutes
                // above 0, a disabled toggle stays disabled and an enabled one stays enabled. The
                // debug log evaluates both conditions again.
                p.setEnabled(canUseVideoOptions() && shouldEnableVideoToggle(p.isEnabled()));
                android.util.Log.d(TAG, "canUseVideoOptions() = " + canUseVideoOptions() + " , shouldEnableVideoToggle = " + shouldEnableVideoToggle(p.isEnabled()));
                p.setVisibility(isVideoEnabled() ? View.VISIBLE : View.GONE);
                p.setChecked(call != null && call.isVideo() && call.isSendingVideo());
                break;
            }

            case R.id.call_screen_voice_push_container: {
                // Three flags must all be on: a feature setting, plus push-to-cell and MWI on the
                // first account in the list. With no accounts the view stays hidden.
                boolean isGenbandEnabled = mControllers.settings.getBool(ESetting.FeatureGenband);
                boolean hasAccounts = !mControllers.accounts.getAccounts().isEmpty();
                boolean isPushToCellEnabled = hasAccounts
                        ? mControllers.accounts.getAccounts().get(0).getBool(EAccountSetting.GenbandAccEnablePushToCell) : false;
                boolean isMWIEnabled = hasAccounts
                        ? mControllers.accounts.getAccounts().get(0).getBool(EAccountSetting.MwiSubscription) : false;
                // Equivalent to: call != null and the call is `INCOMING`.
                boolean isRinging = !(call == null || call.getState() != ECallState.INCOMING);

                p.setVisibility(isGenbandEnabled && isPushToCellEnabled && isMWIEnabled && isRinging ? VISIBLE : View.GONE);
                break;
            }
            case R.id.add_call_button: {
                // Counts `ACTIVE`-state calls, held ones included.
                int activeCalls = 0;
                for (CallInfo cur : getCallsApi().getCalls()) {
                    if (cur.getState() == ACTIVE) {
                        ++activeCalls;
                    }
                }

                boolean isActiveCall = call != null && call.getState() == ACTIVE;
                boolean isAddCallEnabled = !mControllers.settings.getBool(ESetting.FeatureHideAddCallButton);

                // A feature flag hides the button entirely. Otherwise it is visible with at most
                // one active call, no conference, and the add-call button not hidden by settings.
                // It is enabled only when exactly one call is active and it is the active call;
                // for example, two active-state calls, one of them held, hide it.
                if(!mControllers.settings.getBool(ESetting.FeatureEnableFermax)) {
                    p.setVisibility(activeCalls <= 1 && isAddCallEnabled && !getCallsApi().isConference() ? VISIBLE : View.GONE);
                } else {
                    p.setVisibility(View.GONE);
                }
                p.setEnabled(activeCalls == 1 && isActiveCall);
                break;
            }
            case R.id.merge_call_button:
                // The same feature flag that hides add-call hides merge. Otherwise merge shows
                // with two or more active-state calls that are not yet a conference.
                if(mControllers.settings.getBool(ESetting.FeatureEnableFermax)) {
                    p.setVisibility(View.GONE);
                } else {
                    int activeCalls2 = 0;
                    for (CallInfo cur : getCallsApi().getCalls()) {
                        if (cur.getState() == ACTIVE) {
                            ++activeCalls2;
                        }
                    }
                    p.setVisibility(activeCalls2 > 1 && !getCallsApi().isConference() ? VISIBLE : View.GONE);
                }
                break;
            case R.id.split_call_button:
                // With the feature flag off, split shows whenever a local conference exists.
                if(mControllers.settings.getBool(ESetting.FeatureEnableFermax)) {
                    p.setVisibility(View.GONE);
                } else {
                    p.setVisibility(call != null && getCallsApi().isConference() ? VISIBLE : View.GONE);
                }
                break;
            case R.id.video_screen_local_container: {
                // Shown when the local preview setting is on, the call is video, and video options
                // are usable.
                boolean isMuted = isMediaPreviewVisible(VIDEO_LOCAL) && call != null && call.isVideo();
                p.setVisibility(canUseVideoOptions() && isMuted ? VISIBLE : View.GONE);
                break;
            }
            case R.id.local_video_surface: {
                // Same visibility rule as the local container, applied to the surface itself.
                boolean isMinimized = isMediaPreviewVisible(VIDEO_LOCAL);
                boolean isMuted = call != null && call.isVideo();
                p.setVisibility(isMinimized && isMuted && canUseVideoOptions() ? VISIBLE : View.GONE);
                break;
            }
            case R.id.video_screen_screenshare_container: {
                // Needs the screenshare preview setting on, an active screenshare, and a collab
                // call.
                boolean isMinimized = isMediaPreviewVisible(SCREENSHARE);
                boolean isAvailable = mControllers.collaboration.isScreenshareActive();
                p.setVisibility(isMinimized && isAvailable && isCollabCall() ? VISIBLE : GONE);
                break;
            }
            case R.id.video_screen_screenshare: {
                boolean isMinimized = isMediaPreviewVisible(SCREENSHARE);
                boolean isAvailable = mControllers.collaboration.isScreenshareActive();
                // The screenshare URL is copied on every recompute, even while the view is hidden.
                p.setURL(mControllers.collaboration.getScreenshareUrl());
                p.setVisibility(isMinimized && isAvailable && isCollabCall() ? VISIBLE : GONE);
                break;
            }
            case R.id.video_screen_tap_to_send_video: {
                // Always hidden by this presenter.
                p.setVisibility(View.GONE);
                break;
            }
            case R.id.menu_button: {
                // The in-call menu works only for an active call.
                p.setEnabled(call != null && call.getState() == ECallState.ACTIVE);
                break;
            }
            case R.id.button_mute:
            case R.id.button_video_mute: {
                // Usable while dialing out or active, unless Bluetooth output has its mic muted.
                // Checked follows `isMicMuted`, which also treats a missing `RECORD_AUDIO`
                // permission as muted. Collab calls hide these in favour of the VCCS variants.
                p.setEnabled((call != null && (call.getState() == ECallState.OUTGOING || call.getState() == ACTIVE))
                        && isMicChangeAllowed());
                p.setChecked(isMicMuted());
                p.setVisibility(isCollabCall() ? View.GONE : View.VISIBLE);
                break;
            }
            case R.id.button_mute_vccs_container:
            case R.id.button_video_mute_vccs_container: {
                // Same enable rule as the plain mute buttons, but visible only in collab calls.
                p.setEnabled((call != null && (call.getState() == ECallState.OUTGOING || call.getState() == ACTIVE))
                        && isMicChangeAllowed());
                p.setVisibility(isCollabCall() ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.button_mute_vccs_icon:
            case R.id.button_video_mute_vccs_icon:
                // Icons come from the latest `MuteInfo`; the audio and video screen variants share
                // it.
                if (mVccsMuteInfo != null) {
                    p.setImageInstance(mVccsMuteInfo.muteIcon);
                }
                break;
            case R.id.button_mute_vccs_overlay:
            case R.id.button_video_mute_vccs_overlay:
                // The overlay drawable sits on top of the icon; it is left unchanged while no
                // `MuteInfo` exists.
                if (mVccsMuteInfo != null) {
                    p.setImageInstance(mVccsMuteInfo.overlayIcon);
                }
                break;
            case R.id.button_hold: {
                // Checked for a locally held call. Enabled only for an active call, and only while
                // `mControllers.phone` reports no native call in progress.
                p.setChecked(call != null && call.isLocalHold());
                p.setEnabled(call != null && call.getState() == ACTIVE && !mControllers.phone.isNativeCallInProgress());
                break;
            }
            case R.id.dtmf_button: {
                // Enabled when the call state or its audio media is active, the call is not held
                // remotely, and it is not a collab call. Collab calls keep the button's space but
                // make it invisible.
                p.setEnabled(call != null
                        && (call.getState() == ACTIVE
                        || call.getAudioMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE)
                        && !call.isRemoteHold() && !isCollabCall());
                p.setVisibility(isCollabCall() ? View.INVISIBLE : View.VISIBLE);
                break;
            }
            case R.id.call_control_panel_layout: {
                // On tablets the panel hides only while a call rings in. On phones, for a VCCS
                // call or no call: hidden while a VCCS connection exists without a call, otherwise
                // shown only when the status is `IN_CALL`. Ordinary calls hide it only while
                // ringing.
                if (AndroidUtils.Screen.isTablet(getContext())) {
                    p.setVisibility(call == null || call.getState() != ECallState.INCOMING ? VISIBLE : GONE);
                } else {
                    if (call == null || call.isVccsCall()) {
                        if (isCollabConnectionAvailable() && call == null) {
                            p.setVisibility(View.GONE);
                        } else {
                            p.setVisibility(mCollabCallStatus == IN_CALL ? VISIBLE : View.GONE);
                        }
                    } else {
                        p.setVisibility(call.getState() != ECallState.INCOMING ? VISIBLE : GONE);
                    }
                }
                break;
            }
            case R.id.call_screen_camera_front_back: {
                // Visible when video is enabled in settings. Enabled only in a usable video call
                // where the video controller can swap capture devices.
                p.setVisibility(isVideoEnabled() ? View.VISIBLE : View.GONE);
                p.setEnabled(canUseVideoOptions() && getActiveCall() != null && getActiveCall().isVideo() && mControllers.video.isSwapCapturingDeviceSupported());
                break;
            }
            case R.id.remote_video_surface: {
                // Hide remote video when in collab
                boolean isRemotePreviewVisible = !isCollabCall() || isMediaPreviewVisible(VIDEO_REMOTE);

                // Outside collab calls the remote preview setting is ignored, so the surface
                // follows the receiving-video flag and usable video options alone.
                p.setVisibility(isRemotePreviewVisible
                        && call != null && call.isReceivingVideo() && canUseVideoOptions()
                        ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.output_button: {
                // Enabled only with more than one output route and a call that is dialing or
                // active; the icon comes from `getAudioOutputIcon`.
                boolean multipleOutputs = countOutputDevices() > 1;
                boolean activeCall = call != null &&
                        (call.getState() == ECallState.OUTGOING ||
                                call.getState() == ACTIVE);
                p.setEnabled(multipleOutputs && activeCall);
                p.setImageInstance(getAudioOutputIcon());
                break;
            }
            case R.id.padlock_button:
                // Visible only under the same feature flag that hides add, merge and split;
                // enabled for an active call.
                p.setVisibility(mControllers.settings.getBool(ESetting.FeatureEnableFermax) ? View.VISIBLE : View.GONE);
                p.setEnabled(call != null && call.getState() == ACTIVE);
                break;
            case R.id.call_activity_minibar_new_im_count: {
                // Counts above 9 show as "9+": 12 unread shows 9+ and 3 shows 3. Each recompute
                // with unread messages in a collab call fires `UI_NOTIFICATION_REQUIRED`, so this
                // can repeat on every debounced IM change.
                int counter = mControllers.im.getImData().getNumberOfUnreadCollabMessages();

                if (isCollabCall() && counter > 0) {
                    p.setText(counter < 10 ? String.valueOf(counter) : "9+");
                    p.setVisibility(View.VISIBLE);
                    firePresenterEvent(Events.UI_NOTIFICATION_REQUIRED);
                } else {
                    p.setText("");
                    p.setVisibility(View.GONE);
                }

                break;
            }
            case R.id.call_screen_account_bar: {
                String accountName = "";
                // An account that cannot be found leaves the name empty, which hides the bar.
                Account account = call == null ? null : mControllers.accounts.getAccount(call.getAccountId());
                if(account != null) {
                    accountName = account.getStr(EAccountSetting.AccountName);
                }
                boolean isValidCall = call != null && (call.getState() == ECallState.INCOMING ||
                        call.getState() == ECallState.OUTGOING);

                // Shown only with more than one account, a non-empty account name, and a call that
                // is ringing in or dialing out.
                boolean showBar = mControllers.accounts.getAccounts().size() > 1
                        && !TextUtils.isEmpty(accountName)
                        && isValidCall;

                if(showBar) {
                    p.setVisibility(View.VISIBLE);
                    p.setText(accountName);
                }
                else {
                    p.setVisibility(View.GONE);
                }
                break;
            }
            /** MINIBAR BEGIN **/
            case R.id.activity_vccs_minibar_part_removed: {
                // fall through and check for added
            }
            // Both badges share this code; the removed case falls through into it. A count of 10
            // or more shows as "9" followed by the sign, so 12 added shows 9+ and 15 removed shows
            // 9-. Smaller counts put the sign first, as in +3 or -2. Zero or less hides the badge.
            case R.id.activity_vccs_minibar_part_added: {
                boolean incomming = viewId == R.id.activity_vccs_minibar_part_added;
                int number = incomming ? mVccsParticipantsCountDelta.first : mVccsParticipantsCountDelta.second;

                if (number <= 0) {
                    p.setText("");
                    p.setVisibility(View.GONE);
                } else {
                    String sign = incomming ? "+" : "-";
                    String numlabel = number >= 10 ? "9" + sign : sign + number;

                    p.setText(numlabel);
                    p.setVisibility(View.VISIBLE);
                    firePresenterEvent(Events.UI_NOTIFICATION_REQUIRED);
                }

                break;
            }
            case R.id.activity_vccs_minibar_part_recording: {
                // `&&` binds tighter than `||`, so the badge shows in a collab call when any
                // participant records, or when network recording runs and the user is not the
                // moderator.
                boolean state = isCollabCall()
                        && (ParticipantManager.isAnyRecording() || isNetworkRecording() && !isCurrentUserModerator());
                p.setChecked(state);
                p.setVisibility(state ? VISIBLE : GONE);
                break;
            }
            case R.id.activity_vccs_minibar_part_recording_icon_outer: {
                // The outer ring shows only for network recording seen by a non-moderator.
                boolean state = isCollabCall() && isNetworkRecording() && !isCurrentUserModerator();
                p.setChecked(state);
                p.setVisibility(state ? VISIBLE : GONE);
                break;
            }
            /** MINIBAR END **/
            /** VCCS COLLAB OVERLAY BEGIN **/
            case R.id.collab_overlay_container: {
                // Only for VCCS calls or no call. Shown when collab is connected (or a conference
                // call exists) and the status is not `IN_CALL`, and always for `CLOSED`, `KICKED`
                // and `LOCKED`. For example, `PIN_REQUIRED` without a connection stays hidden,
                // while `LOCKED` shows even without one.
                if (call == null || call.isVccsCall()) {
                    boolean isConnected = isCollabConnectionAvailable() || mControllers.collaboration.hasConferenceCall();
                    boolean isShow = mCollabCallStatus == CLOSED || mCollabCallStatus == KICKED|| mCollabCallStatus == LOCKED;
                    p.setVisibility(isConnected && mCollabCallStatus != IN_CALL || isShow ? VISIBLE : GONE);
                } else {
                    p.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.collab_overlay_status_icon: {
                // The icon, title and subtitle come straight from the current status constant's
                // resources.
                p.setImageInstance(mCollabCallStatus.getIcon(getContext()));
                break;
            }
            case R.id.collab_overlay_status_title: {
                p.setText(mCollabCallStatus.getTitle(getContext()));
                break;
            }
            case R.id.collab_overlay_status_subtitle: {
                p.setText(mCollabCallStatus.getSubtitle(getContext()));
                break;
            }
            /** VCCS COLLAB OVERLAY END **/
        }
    }

    ///////////////////////////////////////////////////////////////
    //// REGION: Call Avatar

    protected void cancelPhotoUpdates(int callId) {
        // Disposes the photo load pending for one call id and removes its entry.
        dispose(mPhotoOperations.get(callId));
        mPhotoOperations.remove(callId);
    }

    protected void cancelAllPhotoUpdates() {
        // Disposes every pending photo load, then empties the map.
        for (int i = 0; i < mPhotoOperations.size(); i++) {
            dispose(mPhotoOperations.valueAt(i));
            mPhotoOperations.put(mPhotoOperations.keyAt(i), null);
        }

        mPhotoOperations.clear();
    }

    protected void updatePhoto(@NonNull CallInfo call) {
        // Starts a fresh photo load for the call and cancels any earlier one for the same call.
        // With no cached contact it fires `CONTACT_PHOTO_LOADED` at once and loads nothing.
        cancelPhotoUpdates(call.getCallId());
        Contact contact = getCallContact(call);

        if (contact == null) {
            firePresenterEvent(Events.CONTACT_PHOTO_LOADED);
            return;
        }

        // The photo is read on the IO scheduler and handled on the main thread, where the caches
        // and view properties are touched. An empty `Maybe` calls neither handler, so no
        // `CONTACT_PHOTO_LOADED` is fired in that case.
        Disposable disposable = contact.getPhotoAsMaybe(getContext()) // on IO Thread
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // We do not want to show the contact photo for Call-Ended state
                    if (call.getState() != CallInfo.ECallState.ENDED
                            && mControllers.settings.getBool(ESetting.ContactImage)) {
                        mPhotos.put(call.getCallId(), bitmap);
                    } else {
                        mPhotos.put(call.getCallId(), null);
                    }

                    firePresenterEvent(Events.CONTACT_PHOTO_LOADED);
                    // Every photo arrival recomputes and fires all registered views.
                    updateAllViewProperties(true);
                }, e -> Log.e(TAG, "An error has occurred while fetching the contact bitmap", e));

        mPhotoOperations.put(call.getCallId(), disposable);
    }

    protected void cancelContactUpdates(int callId) {
        // Disposes the contact lookup pending for one call id and removes its entry.
        dispose(mContactOperations.get(callId));
        mContactOperations.remove(callId);
    }

    protected void cancelAllContactUpdates() {
        // Disposes every pending contact lookup, then empties the contact operations map.
        for (int i = 0; i < mContactOperations.size(); i++) {
            dispose(mContactOperations.valueAt(i));
            mPhotoOperations.put(mContactOperations.keyAt(i), null);
        }

        mContactOperations.clear();
    }

    protected void updateContact(@NonNull CallInfo call) {
        // Each call restarts the lookup, so the frequent `onCallUpdated` path cancels any lookup
        // still in flight for that call.
        cancelContactUpdates(call.getCallId());
        // The remote display name is passed only for calls that are not incoming. For incoming
        // calls the lookup uses the number alone.
        String displayName = call.getDirection() == CallData.DIRECTION_INCOMING ? "" : call.getRemoteDisplayName();
        // Looks up by the call's search data and display name on the IO scheduler and handles the
        // result on the main thread. A successful lookup is followed by `updatePhoto`, so the
        // photo is always fetched for the newest contact.
        Disposable disposable = mControllers.contacts.getContactsApi().getContact()
                .byNumber(call.getSearchData())
                .andDisplayName(displayName)
                .withAllData().asMaybe() // on IO Thread
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contact -> {

                    // An ended call caches null, which hides the contact button and falls back to
                    // the remote display string for the name.
                    if (call.getState() == ECallState.ENDED) {
                        mContacts.put(call.getCallId(), null);
                    } else {
                        mContacts.put(call.getCallId(), contact);
                    }

                    updateViewProperties(R.id.call_screen_answer_view);
                    updateViewProperties(R.id.call_screen_incoming_display_name);
                    updateViewProperties(R.id.call_screen_incoming_popup_message);
                    updateViewProperties(R.id.call_activity_drawer);
                    updateViewProperties(R.id.call_activity_minibar);
                    updateViewProperties(R.id.call_activity_minibar_im_container);
                    updateViewProperties(R.id.call_screen_display_name);
                    updateViewProperties(R.id.call_screen_contact_button);
                    // Fires every registered id marked updated, not just the ones recomputed
                    // above.
                    fireAllViewPropertiesUpdated();
                    updatePhoto(call);
                }, e -> Log.e(TAG, "An error has occurred while fetching the contact", e));

        mContactOperations.put(call.getCallId(), disposable);
    }

    @NonNull
    protected Drawable getCallAvatar(@NonNull Context ctx, @Nullable CallInfo call) {
        // A cached photo is used only outside a local conference. Otherwise, or with no photo
        // cached, a placeholder drawable is returned, chosen differently on tablets and phones.
        if (call != null) {
            if (!getCallsApi().isConference()) {
                Bitmap bitmap = mPhotos.get(call.getCallId());
                if (bitmap != null) {
                    return new BitmapDrawable(getResources(), bitmap);
                }
            }
        }

        return AndroidUtils.getDrawable(ctx, AndroidUtils.Screen.isTablet(ctx) ? R.drawable.default_avatar : R.drawable.company_avatar);

    }

    @Nullable
    protected Contact getCallContact(@Nullable CallInfo call) {
        // Null for a null call, or while no lookup result is cached for the call's id.
        return call == null ? null : mContacts.get(call.getCallId());
    }

    @Nullable
    protected String getCallDisplayName(@Nullable CallInfo call) {
        // Resolution order: a collab call with a monitored conference uses the conference title,
        // or the remote display string until details load. A VCCS connection without a collab call
        // gives an empty name. A single call, or an incoming call during a conference, uses the
        // contact's name or else the remote display string. A server conference gives the
        // conference label. No call, or an ended call within a local conference, gives the
        // call-ended label. Anything else gives empty.
        SimpleVccsConference conference = mControllers.collaboration.getMonitoredConference();
        if (isCollabCall() && conference != null) {
            VccsConference.ConferenceDetails details = conference.getDetails();
            if (details != null) {
                return details.getTitle();
            } else {
                return call != null ? call.getRemoteDisplayString() : "";
            }
        }

        // Reached when a VCCS connection exists but the active call is not its conference call, or
        // there is no call.
        if (isCollabConnectionAvailable()) {
            return "";
        }

        // single call, or an incoming call during a conference: contact or remote name
        if (call != null && (!getCallsApi().isConference() || call.getState() == INCOMING)) {
            Contact contact = getCallContact(call);
            String name = contact != null ? contact.getDisplayName() : null;
            if (name != null && !name.trim().isEmpty()) {
                return name;
            }

            return call.getRemoteDisplayString();
        }

        if (call != null && call.isServerConference()) {
            return getString(R.string.tConference);
        }

        if (call == null || call.getState() == ENDED) {
            return getString(R.string.tCallEndedH1);
        } else {
            return "";
        }
    }

    @Nullable
    protected Bundle getCallContactBundle(@Nullable CallInfo call) {
        // Builds the arguments for opening the call's contact according to its type. Buddies and
        // local-plus-buddy contacts open in the buddies filter with their buddy key, tagged XMPP
        // or SIP. Friend contacts use their friend key, and anything else passes a plain contact
        // id. Null for conferences or calls without a cached contact.
        if (call != null && !getCallsApi().isConference()) {
            Contact c = getCallContact(call);
            if (c != null) {
                Bundle b = new Bundle();
                switch (c.getType()) {
                    case BUDDY: {
                        b.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.BUDDIES);
                        b.putString("CONTACT_SUB_TYPE", "XMPP");
                        b.putString("KEY_BUDDY_ID", c.getBuddyKey());
                        break;
                    }
                    case GENBAND_FRIEND: {
                        b.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.FRIENDS);
                        b.putString("FRIEND_KEY", c.getFriendKey());
                        break;
                    }
                    case LOCAL_AND_BUDDY: {
                        b.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.BUDDIES);
                        b.putString("CONTACT_ID", c.getId());
                        b.putString("CONTACT_SUB_TYPE", "SIP");
                        b.putString("KEY_BUDDY_ID", c.getBuddyKey());
                        break;
                    }
                    default: {
                        b.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.CONTACTS);
                        b.putString("CONTACT_ID", c.getId());
                        break;
                    }
                }
                return b;
            }
        }

        return null;
    }

    @Nullable
    private Bundle getInCallChatBundle(@Nullable CallInfo call) {
        // Switches on the ordinal of the contact type, so it depends on the declaration order of
        // `Contact.Type`. Ordinal 2 maps to conversation type 1 and ordinal 3 to type 2, each
        // carrying the buddy key from `BuddyKeyUtils`. Other types, a missing buddy, or a
        // conference return null.
        Bundle b = new Bundle();

        if (call != null && !getCallsApi().isConference()) {
            Contact c = getCallContact(call);
            if (c != null) {
                switch (c.getType().ordinal()) {
                    case 2: {
                        b.putInt("CONVERSATION_TYPE", 1);
                        ArrayList participantsList = new ArrayList<>();
                        Buddy buddy = mControllers.buddy.getBuddy(c.getBuddyKey());
                        if (buddy != null) {
                            participantsList.add(BuddyKeyUtils.getNewBuddyKey(buddy));
                            b.putStringArrayList("BUDDY_IDS", participantsList);
                            return b;
                        }
                        break;
                    }
                    case 3: {
                        b.putInt("CONVERSATION_TYPE", 2);
                        ArrayList participantsList = new ArrayList<>();
                        Buddy buddy = mControllers.buddy.getBuddy(c.getBuddyKey());
                        if (buddy != null) {
                            participantsList.add(BuddyKeyUtils.getNewBuddyKey(buddy));
                            b.putStringArrayList("BUDDY_IDS", participantsList);
                            return b;
                        }
                        break;
                    }
                }
            }
        }

        return null;
    }

    protected boolean isCallContactBuddy(@Nullable CallInfo call) {
        // Searches all buddy types by the call's search data and remote display name,
        // independently of the cached contact.
        return call != null
                && mControllers.buddy.getBuddy(Buddy.EBuddyType.ALL, call.getSearchData(), call.getRemoteDisplayName()) != null;
    }

    @Nullable
    public Bundle getCallContactBundle() {
        // Bundle for the currently active call; null when there is none.
        return getCallContactBundle(getActiveCall());
    }

    @Nullable
    public Bundle getInCallChatBundle() {
        // A collab call uses the conference chat's own bundle, which is null until the chat info
        // exists. Other calls build a one-buddy conversation bundle.
        if (isCollabCall()) {
            CollabXmppChatInfo chatInfo = mControllers.collaboration.getConferenceChatInfo();
            return chatInfo != null ? chatInfo.toBundle() : null;
        } else {
            return getInCallChatBundle(getActiveCall());
        }
    }

    ///////////////////////////////////////////////////////////////
    //// REGION: Call API evens

    @CallSuper
    public void onActiveCallChanged(@NonNull CallInfo call) {
        // Subclasses overriding this must call super. Re-seeds the last-call fields, recomputes
        // and fires all views, restarts the contact lookup for the new call, and destroys the
        // remote video surface.
        debug("Active call changed: " + call);
        mLastActiveCallId = call.getCallId();
        mLastIsVideo = call.isVideo();
        mLastWasCollab = mControllers.collaboration.isConferenceCall(mLastActiveCallId);

        updateAllViewProperties(true);
        updateContact(call);
        mControllers.video.destroyRemoteVideoSurface();

        // if surface gets removed, should force layout refresh
        fireOnViewPropertiesUpdated(R.id.remote_video_surface);
    }

    @CallSuper
    public void onCallUpdated(@NonNull CallInfo call) {
        // Subclasses overriding this must call super. Also recomputes `mLastIsVideo` under a
        // stricter rule: active, unheld, not a conference, video enabled, and the call is video.
        debug("Call updated: " + call);
        mLastIsVideo = call.getState() == ACTIVE
                && !call.isLocalHold() && !call.isRemoteHold()
                && !call.isConference()
                && getCallsApi().isVideoEnabled()
                && call.isVideo();

        if (isCollabCall() && !call.isVideo() && mControllers.collaboration.isScreenshareActive()) {
            // audio-only collab call with an active screenshare: bring the screenshare forward
            if (AndroidUtils.Screen.isTablet(getContext())) {
                getViewProperties(VIDEO_REMOTE.previewContainerId).setMaximized(false);
                getViewProperties(SCREENSHARE.previewContainerId).setMaximized(true);
                mControllers.settings.set(ESetting.ScreenSharePreviewVisible, true);
            } else {
                if (!isMediaPreviewVisible(SCREENSHARE)) {
                    toggleMediaPreviewVisibility(SCREENSHARE);
                }
            }
        }

        // False: the mute info is recomputed, but the VCCS mute views are refreshed by the full
        // recompute on the next line.
        notifyVccsMuteStateChanged(false);
        updateAllViewProperties(true);
        // Every call update restarts the contact lookup.
        updateContact(call);

        // Voicemail calls and calls that match a quick-start item with DTMF ask the view for the
        // keypad, but not while the call is locally held.
        if (shouldShowDtmf(call) && !call.isLocalHold()) {
            firePresenterEvent(Events.REQUEST_DTMF);
        }

        // `isVideoRejected` needs an audio-only call with the rejected flag set, so this
        // notification repeats on each update while both hold.
        if (isVideoRejected(call)) {
            firePresenterEvent(Events.NOTIFICATION, getString(R.string.tVideoNotAvailable));
        }

        // Fired on every update of an active call, not only on the first transition to active.
        if (call.getState() == ACTIVE) {
            firePresenterEvent(Events.CALL_ACCEPTED);
        }

        if (call.isRemoteHold()) {
            firePresenterEvent(Events.REMOTE_HELD);
        }
    }

    @CallSuper
    public void onNewCall(@NonNull CallInfo call, boolean onlyCall) {
        // Looks up the new call's contact before the view refresh, so that the refresh can use any
        // result already cached.
        updateContact(call);

        // A new call into a moderated conference that is not live yet, made by a non-host, shows
        // the waiting-for-host overlay.
        if (shouldShowCollabCallStatus()) {
            mCollabCallStatus = WAIT_FOR_HOST;
        }

        updateAllViewProperties(true);
        if (call.getState() == INCOMING) {
            debug("Incoming call (" + (onlyCall ? "" : "not ") + "first): " + call);
        } else if (call.getState() == OUTGOING) {
            debug("Outgoing call (" + (onlyCall ? "" : "not ") + "first): " + call);

            // An outgoing call placed while another call is still ringing in fires
            // `OVERLAPPING_OUTGOING_CALL`.
            if (!onlyCall && getIncomingCall() != null) {
                firePresenterEvent(Events.OVERLAPPING_OUTGOING_CALL);
            }
        }
    }

    /**
     * True only when collab is available and a monitored conference exists with a conference call.
     * The conference must also not be live yet and must be moderated, and the user must not be its
     * host.
     */
    private boolean shouldShowCollabCallStatus() {
        if (!mControllers.collaboration.isCollabAvailable()) {
            //Collab not enabled
            return false;
        }
        final SimpleVccsConference monitoredConference = mControllers.collaboration.getMonitoredConference();
        return monitoredConference != null
                && mControllers.collaboration.hasConferenceCall()
                && !mControllers.collaboration.isConferenceLive()
                && monitoredConference.getIsModerated()
                && !monitoredConference.isHost();
    }

    @CallSuper
    public void onCallEnded(@NonNull CallInfo call, boolean isLastCall) {
        debug("Call ended (" + (isLastCall ? "" : "not ") + "last): " + call);
        // Pending lookups for the ended call are cancelled so that their results cannot land after
        // the end.
        cancelContactUpdates(call.getCallId());
        cancelPhotoUpdates(call.getCallId());

        // Ending the conference call clears the participant +/- badges.
        if (mControllers.collaboration.isConferenceCall(call.getCallId())) {
            markParticipantChangesSeen();
        }

        // The status becomes `CLOSED` only while the waiting-for-host conditions still hold and
        // the status is neither waiting nor kicked, so a kicked user keeps the kicked message.
        if (shouldShowCollabCallStatus()
                && mCollabCallStatus != WAIT_FOR_HOST
                && mCollabCallStatus != KICKED) {
            mCollabCallStatus = CLOSED;
        }

        updateAllViewProperties(true);
        // The last call triggers `finalizeWork`, which may defer while collab initializes; other
        // call ends only fire `CALL_ENDED`.
        if (isLastCall) {
            finalizeWork();
        }
        else {
            firePresenterEvent(Events.CALL_ENDED);
        }
    }

    @CallSuper
    public void onMediaInfoChanged(@NonNull MediaInfoChanges info) {
        // Debug builds log the raw input and output states in hex; the behaviour below is the same
        // in all builds.
        if(ClientConfig.get().isDebugMode()){
            // These flags select the media bits for input and output.
            final boolean inputChanged = info.hasMedia(MediaInfoChanges.TYPE_INPUT);
            final boolean outputChanged = info.hasMedia(MediaInfoChanges.TYPE_OUTPUT);
            debug("Media info changed: Input is " + (inputChanged ? Integer.toHexString(info.getState(MediaInfoChanges.TYPE_INPUT)) : "unchanged") +
                    ", Output is " + (outputChanged ? Integer.toHexString(info.getState(MediaInfoChanges.TYPE_OUTPUT)) : "unchanged"));
        }

        // input or output media direction
        if (info.hasMedia(MediaInfoChanges.TYPE_INPUT) || info.hasMedia(MediaInfoChanges.TYPE_OUTPUT)) {
            // An input or output change recomputes both the plain and the VCCS mute buttons. An
            // output change also refreshes the route button and its icon.
            updateMuteViewProperties();
            notifyVccsMuteStateChanged(true);
        }
        // output media direction
        if (info.hasMedia(MediaInfoChanges.TYPE_OUTPUT)) {
            updateViewPropertiesAndNotify(R.id.output_button);
        }
    }

    @CallSuper
    private void onDeviceOrientationChanged(VideoData.EOrientation eOrientation) {
        // Passes `getDegrees(false)` as the event payload.
        debug("Device orientation changed (" + eOrientation.name() + ")");
        firePresenterEvent(Events.DEVICE_ORIENTATION_CHANGED, eOrientation.getDegrees(false));
    }

    @CallSuper
    protected void onCaptureDevicesListUpdated() {
        // A change in capture devices can affect the camera swap and video controls, so every
        // registered view is recomputed and fired.
        debug("Capture devices list updated");
        updateAllViewProperties(true);
    }

    private void onCallQualityChanged(CallQuality newCallQuality) {
        // The argument is only logged; the icon and text read the latest value from
        // `CallQualityObservable`. All updated ids are fired, not just the two recomputed here.
        debug("Call quality changed (" + newCallQuality + ")");
        updateViewProperties(R.id.call_screen_call_quality_icon);
        updateViewProperties(R.id.call_screen_call_quality_text);
        fireAllViewPropertiesUpdated();
    }

    @CallSuper
    public void onCallRecordingStatusChanged() {
        // Only the recording views change; nothing else is recomputed.
        updateRecordingViewProperties();
        debug("Call recording status changed!");
    }

    @CallSuper
    public void onCallRecordingStartRequested() {
        // A start request goes through `startRecording`, including its permission check.
        debug("Call recording start requested!");
        startRecording();
    }

    /** Audio routes for the audio output **/

    public int countOutputDevices() {
        // Counts raw device codes, which can differ from the size of `getSupportedOutputDevices`
        // when several codes map to the same `EAudioOutput`.
        return getCallsApi().getAvailableOutputDevices().length;
    }

    public EAudioOutput getActiveOutputDevice() {
        // Maps the calls API's current output code onto the `EAudioOutput` enum.
        return EAudioOutput.findByMediaInfo(getCallsApi().getOutputDevice());
    }

    public EnumSet<EAudioOutput> getSupportedOutputDevices() {
        // Codes that map to the same `EAudioOutput` collapse into one entry of the `EnumSet`.
        final int[] avail = getCallsApi().getAvailableOutputDevices();
        EnumSet<EAudioOutput> outputs = EnumSet.noneOf(EAudioOutput.class);
        for (int j : avail) {
            outputs.add(EAudioOutput.findByMediaInfo(j));
        }
        return outputs;
    }

    @Nullable
    private Drawable getAudioOutputIcon() {
        // With no route it returns null; with one route, that route's plain icon. With two routes
        // including speaker, the speaker icon is shown when the other route is earpiece, otherwise
        // the active route's icon; either way it uses the selection color while speaker is active.
        // Any other mix gets the active route's spinner icon. So earpiece plus Bluetooth gives the
        // spinner, and earpiece plus speaker with earpiece active shows the speaker in the
        // call-text color.
        Set<EAudioOutput> supported = getSupportedOutputDevices();
        EAudioOutput active = getActiveOutputDevice();
        boolean mSpeakerAvailable = supported.contains(EAudioOutput.SPEAKER);
        switch (supported.size()) {
            case 0:  return null;
            case 1:  return supported.iterator().next().loadPlainIcon(
                    getContext(), ESetting.ColorCallText, Coloring.get(), mControllers.settings);
            case 2:  if (mSpeakerAvailable) {
                ESetting color = active == EAudioOutput.SPEAKER ? ESetting.ColorSelection : ESetting.ColorCallText;
                EAudioOutput output = supported.contains(EAudioOutput.EARPIECE) ? EAudioOutput.SPEAKER : active;
                return output.loadPlainIcon(getContext(), color, Coloring.get(), mControllers.settings);
            }
            // deliberate fall through
            default: return active.loadSpinnerIcon(
                    getContext(), ESetting.ColorCallText, Coloring.get(), mControllers.settings);
        }
    }

    //////////////////
    // REGION: Helpers

    protected void finalizeWork() {
        // While a VCCS connection exists without its conference call, nothing is finalized.
        // Otherwise the timer stops and `NO_CALLS` tells the view that no call remains.
        if (isCollabConnectionAvailable() && !mControllers.collaboration.hasConferenceCall()) {
            Log.i(TAG, "finalizeWork: Collab initializing... skipping.");
            return;
        }

        stopIntervalTimer();
        firePresenterEvent(Events.NO_CALLS);
    }

    private String getCallStateDisplay() {
        // No call gives an empty string. A local conference shows on hold when either leg is
        // locally held, held by the other party only when both legs are remotely held, and the
        // conference label otherwise. A video call shows the video label. Other calls go by state,
        // with the hold flags checked inside `ACTIVE`.
        if (getActiveCall() == null) {
            return getString(R.string.tEmptyString);
        } else if (getCallsApi().isConference()) {
            if (getCallsApi().getCalls().get(0).isLocalHold() ||
                    getCallsApi().getCalls().get(1).isLocalHold()) {
                return getString(R.string.tOnHold);
            } else if (getCallsApi().getCalls().get(0).isRemoteHold() &&
                    getCallsApi().getCalls().get(1).isRemoteHold()) {
                return getString(R.string.tOnHoldbyOtherParty);
            } else {
                return getString(R.string.tConference);
            }
        } else if (getActiveCall().isVideo()) {
            return getString(R.string.tVideoNumber);
        } else {
            // A null state throws in debug builds and shows the call-ended label otherwise.
            if (getActiveCall().getState() == null) {
                if(ClientConfig.get().isDebugMode()) {
                    throw new RuntimeException("No call state for call " + getActiveCall().getRemoteDisplayName());
                }
                else {
                    return getString(R.string.tPhoneTabCallEnded);
                }
            }
            switch (getActiveCall().getState()) {
                case INCOMING:
                    return getString(R.string.tIncomingCallFrom);
                case OUTGOING:
                    return getString(R.string.tOutgoingCallGenband);
                case ACTIVE:
                    if (getActiveCall().isLocalHold())
                        return getString(R.string.tOnHold);
                    if (getActiveCall().isRemoteHold())
                        return getString(R.string.tOnHoldbyOtherParty);
                    return getString(R.string.tInCall);
                case ENDED:
                    return getString(R.string.tPhoneTabCallEnded);
            }
        }
        return getString(R.string.tEmptyString);
    }

    private String getCallTime() {
        // Empty without an active call.
        String timeStr = "";

        if (getActiveCall() == null) {
            return "";
        }

        // In a conference the leg that started later supplies the timer, and a tie picks the
        // second leg. For example, start times 1000 and 4000 select the second leg. A single call
        // shows time only while `ACTIVE`.
        if (getCallsApi().isConference()) {
            List<CallInfo> currentCalls = getCallsApi().getCalls();
            CallInfo mostRecentCall;

            if (currentCalls.get(0).getCallTimeStart() > currentCalls.get(1).getCallTimeStart()) {
                mostRecentCall = currentCalls.get(0);
            } else {
                mostRecentCall = currentCalls.get(1);
            }

            timeStr = mostRecentCall.getCallTimeStr();

        } else if (getActiveCall().getState() == ACTIVE) {
            timeStr = getActiveCall().getCallTimeStr();
        }

        return timeStr;
    }


    ///////////////////////////////////////////////////////////////
    //// REGION: Call Ctrl API wrapping

    private boolean shouldShowDtmf(@NonNull CallInfo call) {
        // Either an active call to the primary account's voicemail number, or an active call that
        // matches a quick-start item with DTMF.
        return isActiveVoicemailCall(call) || AbstractCallPresenterHelper.INSTANCE.isActiveCallToOneOfCustomQuickStartItemsWithDtmf(call);
    }

    protected boolean isActiveVoicemailCall(@NonNull CallInfo call) {
        // Compares the primary account's voicemail number with the call's remote user.
        // `String.valueOf` turns a null setting into text rather than throwing, and only an active
        // call can match.
        Account primaryAccount = mControllers.accounts.getPrimaryAccount();
        if (primaryAccount != null) {
            String voiceMailNumber = String.valueOf(mControllers.accounts.getPrimaryAccount().getStr(EAccountSetting.VMNumber));
            return call.getState() == ACTIVE
                    && voiceMailNumber.equals(call.getRemoteUser());
        }
        return false;
    }

    /**
     * returns true if chat is enabled at settings
     */
    protected boolean isChatEnabled() {
        // Both the IM feature and IM presence settings must be on.
        return mControllers.settings.getBool(ESetting.FeatureImps)
                && mControllers.settings.getBool(ESetting.ImPresence);
    }

    protected boolean hasActiveChatAccounts() {
        // True when at least one account passes the `ACTIVE_IM` filter.
        return !mControllers.accounts.getAccounts(AccountsFilter.ACTIVE_IM).isEmpty();
    }

    protected boolean hasChatAccounts() {
        return !getImAccounts().isEmpty();
    }

    public List<Account> getImAccounts() {
        // Accounts with IM presence enabled, plus every XMPP-type account.
        return mControllers.accounts.getAccounts(it ->
                it.getBool(EAccountSetting.IsIMPresence)
                        || it.getType() == EAccountType.Xmpp);
    }

    /**
     * Used to control video toggle and add video buttons state.
     */
    protected boolean canUseVideoOptions() {
        // Gates most video buttons: an active call, held on neither side, not a conference, video
        // enabled in the calls API, and video not rejected.
        CallInfo call = getActiveCall();
        return call != null
                && call.getState() == ACTIVE
                && !call.isLocalHold() && !call.isRemoteHold()
                && !call.isConference()
                && getCallsApi().isVideoEnabled()
                && !isVideoRejected(call);
    }

    protected boolean isVideoEnabled() {
        // Both the user setting and the feature setting must be on; call state is not checked
        // here.
        return mControllers.settings.getBool(ESetting.VideoEnabled)
                && mControllers.settings.getBool(ESetting.FeatureVideo);
    }

    public boolean isCollabCall() {
        // False whenever collab is unavailable; otherwise true when the active call's id is a
        // conference call.
        if (!mControllers.collaboration.isCollabAvailable()) {
            return false;
        }
        CallInfo call = getActiveCall();
        return call != null && mControllers.collaboration.isConferenceCall(call.getCallId());
    }

    public boolean isCollabChatAvailable() {
        // Needs a collab call whose conference chat info is already available.
        return isCollabCall() && mControllers.collaboration.getConferenceChatInfo() != null;
    }

    public boolean isSelfInConference() {
        VccsConference.ParticipantStatus self = ParticipantManager.getSelf();
        // A self status with call status 0 counts as in the conference, the same test
        // `isRecordingPossible` uses.
        return isCollabCall() && self != null && self.getCallStatus() == 0;
    }

    public boolean isPinRequired() {
        // False without a monitored conference.
        return mControllers.collaboration.getMonitoredConference() != null
                && mControllers.collaboration.getMonitoredConference().getPinRequired();
    }

    public boolean shouldEnableVideoToggle(boolean videoButtonState) {
        // Only collab calls can be blocked. Blocking needs conference details, a non-host user in
        // a hosted conference that is not live, and either overrun minutes of 0 or less or a
        // button currently off. For example, overrun 10 with the button on gives true, and overrun
        // 0 gives false.
        SimpleVccsConference conf = mControllers.collaboration.getMonitoredConference();
        VccsConference.ConferenceDetails details = conf != null ? conf.getDetails() : null;

        boolean isBlocked = details != null
                && !conf.isHost()
                && details.getHosted()
                && !mControllers.collaboration.isConferenceLive()
                && (details.getNoModeratorOverrunMinutes() <= 0
                || !videoButtonState);

        return !isCollabCall() || !isBlocked;
    }

    /* VIDEO OPERATIONS */

    public boolean isMediaPreviewVisible(@NonNull MediaPreview media) {
        // The three constants are each handled, so the default branch is only reached if a new
        // constant is added without a case.
        switch (media) {
            case VIDEO_LOCAL:
                return mControllers.settings.getBool(ESetting.VideoLocalPreviewVisible);
            case VIDEO_REMOTE:
                return mControllers.settings.getBool(ESetting.VideoRemotePreviewVisible);
            case SCREENSHARE:
                return mControllers.settings.getBool(ESetting.ScreenSharePreviewVisible);
            default:
                throw new IllegalArgumentException("Unknown media type: " + media.name());
        }
    }

    public void toggleMediaPreviewVisibility(@NonNull MediaPreview media) {
        // Flips the persisted setting, then refreshes that media's toggle, preview and container
        // along with the shared media switch and zoom switch views.
        boolean isVisible = mControllers.settings.getBool(media.setting);
        mControllers.settings.set(media.setting, !isVisible);

        updateViewProperties(media.toggleButtonId);
        updateViewProperties(media.mediaPreviewId);
        updateViewProperties(media.previewContainerId);
        updateViewProperties(R.id.video_screen_vccs_media_switch);
        updateViewProperties(R.id.video_screen_vccs_media_switch_image);
        updateViewProperties(R.id.video_screen_screenshare_zoom_switch);
        updateViewProperties(R.id.video_screen_screenshare_zoom_switch_image);
        fireOnViewPropertiesUpdated(media.toggleButtonId,
                media.mediaPreviewId,
                media.previewContainerId,
                R.id.video_screen_vccs_media_switch,
                R.id.video_screen_vccs_media_switch_image,
                R.id.video_screen_screenshare_zoom_switch,
                R.id.video_screen_screenshare_zoom_switch_image);
    }

    private void updateMuteViewProperties() {
        // Recomputes both plain mute buttons and fires those that changed.
        updateViewProperties(R.id.button_mute);
        updateViewProperties(R.id.button_video_mute);
        fireOnViewPropertiesUpdated(R.id.button_mute, R.id.button_video_mute);
    }

    private void updateVccsMuteViewProperties() {
        // Recomputes all six VCCS mute views, covering the audio and video screens.
        updateViewProperties(R.id.button_mute_vccs_container);
        updateViewProperties(R.id.button_mute_vccs_icon);
        updateViewProperties(R.id.button_mute_vccs_overlay);
        updateViewProperties(R.id.button_video_mute_vccs_container);
        updateViewProperties(R.id.button_video_mute_vccs_icon);
        updateViewProperties(R.id.button_video_mute_vccs_overlay);
        fireOnViewPropertiesUpdated(R.id.button_mute_vccs_container, R.id.button_mute_vccs_icon, R.id.button_mute_vccs_overlay,
                R.id.button_video_mute_vccs_container, R.id.button_video_mute_vccs_icon, R.id.button_video_mute_vccs_overlay);
    }

    private void updateScreenshareViewProperties() {
        // Refreshes the screenshare views and its toggle.
        updateViewProperties(R.id.video_screen_screenshare_container);
        updateViewProperties(R.id.video_screen_screenshare);
        updateViewProperties(R.id.call_screen_screenshare_toggle);
        // to switch to remote view
        updateViewProperties(R.id.video_screen_vccs_media_switch);
        updateViewProperties(R.id.video_screen_vccs_media_switch_image);
        fireOnViewPropertiesUpdated(
                R.id.video_screen_screenshare_container,
                R.id.video_screen_screenshare,
                R.id.call_screen_screenshare_toggle,
                R.id.video_screen_vccs_media_switch,
                R.id.video_screen_vccs_media_switch_image);
    }

    private void updateVideoViewProperties() {
        // Refreshes the toggle, container and surface of both the local and the remote video
        // previews.
        updateViewProperties(VIDEO_LOCAL.toggleButtonId);
        updateViewProperties(VIDEO_LOCAL.previewContainerId);
        updateViewProperties(VIDEO_LOCAL.mediaPreviewId);
        updateViewProperties(VIDEO_REMOTE.toggleButtonId);
        updateViewProperties(VIDEO_REMOTE.previewContainerId);
        updateViewProperties(VIDEO_REMOTE.mediaPreviewId);
        fireOnViewPropertiesUpdated(VIDEO_LOCAL.toggleButtonId,
                VIDEO_LOCAL.previewContainerId,
                VIDEO_LOCAL.mediaPreviewId,
                VIDEO_REMOTE.toggleButtonId,
                VIDEO_REMOTE.previewContainerId,
                VIDEO_REMOTE.mediaPreviewId);
    }

    private void updateVccsVisibilityToggles() {
        // Refreshes the minibar toggle container and the three preview toggles after conference
        // details change.
        updateViewProperties(R.id.call_activity_minibar_toggles_container);
        updateViewProperties(R.id.call_screen_local_video_toggle);
        updateViewProperties(R.id.call_screen_remote_video_toggle);
        updateViewProperties(R.id.call_screen_screenshare_toggle);
        fireOnViewPropertiesUpdated(R.id.call_activity_minibar_toggles_container,
                R.id.call_screen_local_video_toggle,
                R.id.call_screen_remote_video_toggle,
                R.id.call_screen_screenshare_toggle);
    }

    private void notifyVccsMuteStateChanged(boolean updateViews) {
        // Does nothing unless collab is available and a monitored conference has details. It
        // combines local mic mute (a missing permission counts as muted), network privacy mute and
        // the conference mute lock into a new `MuteInfo`.
        SimpleVccsConference conf = mControllers.collaboration.getMonitoredConference();
        if (!mControllers.collaboration.isCollabAvailable()
                || conf == null || conf.getDetails() == null) {
            return;
        }

        boolean isMicMuted = isMicMuted();
        boolean isPrivacyMuted = mControllers.collaboration.isNetworkMuted();
        boolean isAdminMuted = conf.getDetails().getMuteLocked();

        mVccsMuteInfo = mMuteRoulette.onMuteStateChanged(isMicMuted, isPrivacyMuted, isAdminMuted);

        if (updateViews) {
            updateVccsMuteViewProperties();
        }
    }

    private void setVccsParticipantIndicators(int incoming, int outgoing) {
        // Replaces the stored counts; callers that accumulate must add the old values first, as
        // `onParticipantListChanged` does.
        mVccsParticipantsCountDelta = Pair.create(incoming, outgoing);
        updateViewProperties(R.id.activity_vccs_minibar_part_added);
        updateViewProperties(R.id.activity_vccs_minibar_part_removed);
        fireOnViewPropertiesUpdated(R.id.activity_vccs_minibar_part_added,
                R.id.activity_vccs_minibar_part_removed);
    }

    private void updateRecordingViewProperties() {
        // Recomputes the call screen recording icons and the VCCS record button parts together.
        updateViewProperties(R.id.call_screen_recording_icon);
        updateViewProperties(R.id.call_screen_recording_icon_outer);
        updateViewProperties(R.id.call_screen_recording_icon_layout);
        updateViewProperties(R.id.button_call_record_vccs_container);
        updateViewProperties(R.id.button_call_record_vccs_inner);
        updateViewProperties(R.id.button_call_record_vccs_outer);
        fireOnViewPropertiesUpdated(R.id.call_screen_recording_icon,
                R.id.call_screen_recording_icon_outer,
                R.id.call_screen_recording_icon_layout,
                R.id.button_call_record_vccs_container,
                R.id.button_call_record_vccs_inner);
    }

    private void updateCollabToolbarProperties() {
        // Recomputes every collab toolbar action, since hosting, recording, lock and chat state
        // can each change which actions apply.
        updateViewProperties(R.id.collab_toolbar_chat);
        updateViewProperties(R.id.collab_toolbar_participants);
        updateViewProperties(R.id.collab_toolbar_chime_disable);
        updateViewProperties(R.id.collab_toolbar_chime_enable);
        updateViewProperties(R.id.collab_toolbar_lock_conference);
        updateViewProperties(R.id.collab_toolbar_unlock_conference);
        updateViewProperties(R.id.collab_toolbar_video_settings);
        updateViewProperties(R.id.collab_toolbar_hold);
        updateViewProperties(R.id.collab_toolbar_unhold);
        updateViewProperties(R.id.collab_toolbar_add_video);
        updateViewProperties(R.id.collab_toolbar_remove_video);
        updateViewProperties(R.id.collab_toolbar_recording_on);
        updateViewProperties(R.id.collab_toolbar_recording_off);
        updateViewProperties(R.id.collab_toolbar_network_recording_on);
        updateViewProperties(R.id.collab_toolbar_network_recording_off);
        updateViewProperties(R.id.collab_toolbar_copy_vccs_link);
        updateViewProperties(R.id.collab_toolbar_assign_video_floor_to_me);
        updateViewProperties(R.id.collab_toolbar_remove_video_floor);
        fireOnViewPropertiesUpdated(R.id.collab_toolbar_chat,
                R.id.collab_toolbar_participants,
                R.id.collab_toolbar_chime_disable,
                R.id.collab_toolbar_chime_enable,
                R.id.collab_toolbar_lock_conference,
                R.id.collab_toolbar_unlock_conference,
                R.id.collab_toolbar_video_settings,
                R.id.collab_toolbar_hold,
                R.id.collab_toolbar_unhold,
                R.id.collab_toolbar_add_video,
                R.id.collab_toolbar_remove_video,
                R.id.collab_toolbar_recording_on,
                R.id.collab_toolbar_recording_off,
                R.id.collab_toolbar_network_recording_on,
                R.id.collab_toolbar_network_recording_off,
                R.id.collab_toolbar_copy_vccs_link,
                R.id.collab_toolbar_assign_video_floor_to_me,
                R.id.collab_toolbar_remove_video_floor);
    }

    protected void updateCollabStatusOverlayProperties() {
        // Call after changing `mCollabCallStatus`; the overlay visibility and texts are computed
        // from it.
        updateViewProperties(R.id.collab_overlay_container);
        updateViewProperties(R.id.collab_overlay_status_icon);
        updateViewProperties(R.id.collab_overlay_status_title);
        updateViewProperties(R.id.collab_overlay_status_subtitle);
        fireOnViewPropertiesUpdated(R.id.collab_overlay_container,
                R.id.collab_overlay_status_icon,
                R.id.collab_overlay_status_title,
                R.id.collab_overlay_status_subtitle);
    }

    ///////////////////
    // REGION: Actions

    @Override
    @MainThread
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty result, as for a cancelled request, is ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {return;}

        switch (requestCode) {
            // microphone permission for un-muting
            case PermissionRequestCode.CP_PERMISSION_CALL_MICROPHONE: {
                // The result is also passed to the phone controller. Only the first grant result
                // decides between unmuting and forcing mute.
                mControllers.phone.microphonePermissionResult(requestCode, permissions, grantResults);
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getCallsApi().setMicMuteState(MediaInfoChanges.STATE_UNMUTED);
                } else {
                    getCallsApi().setMicMuteState(MediaInfoChanges.STATE_MUTED);
                }
                updateMuteViewProperties();
                notifyVccsMuteStateChanged(true);
                break;
            }
            // recording permissions
            case PermissionRequestCode.CP_PERMISSION_RECORD_AUDIO_FROM_OTHER:
            case PermissionRequestCode.CP_PERMISSION_RECORD_AUDIO_CALL_COMMAND:{
                // Recording needs every requested permission; one denial fires
                // `CALL_RECORD_PERMISSION_MISSING` instead.
                boolean isGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false;
                        break;
                    }
                }

                if (isGranted) {
                    getCallsApi().startRecording();
                    // collab part starts recording without intervention
                    if (mControllers.collaboration.isCollabAvailable()) {
                        mControllers.collaboration.setRecordingCall(true);
                    }
                    updateRecordingViewProperties();
                } else {
                    firePresenterEvent(Events.CALL_RECORD_PERMISSION_MISSING);
                }
                break;
            }
        }
    }

    @Override
    public void explanationDialogCancelled(int requestCode) {
        // Declining the explanation keeps the mic muted, or reports the missing recording
        // permission.
        super.explanationDialogCancelled(requestCode);

        switch (requestCode) {
            case PermissionRequestCode.CP_PERMISSION_CALL_MICROPHONE: {
                getCallsApi().setMicMuteState(MediaInfoChanges.STATE_MUTED);
                updateMuteViewProperties();
                notifyVccsMuteStateChanged(true);
                break;
            }
            case PermissionRequestCode.CP_PERMISSION_RECORD_AUDIO_FROM_OTHER:
            case PermissionRequestCode.CP_PERMISSION_RECORD_AUDIO_CALL_COMMAND:{
                firePresenterEvent(Events.CALL_RECORD_PERMISSION_MISSING);
                break;
            }
        }
    }

    public void toggleMute() {
        // Without `RECORD_AUDIO` the mute state is left alone; the permission result later sets it
        // in `onRequestPermissionsResult`. Nothing happens without an active call.
        if (getActiveCall() != null) {
            if (PermissionHandler.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                if (isMicMuted()) {
                    getCallsApi().setMicMuteState(MediaInfoChanges.STATE_UNMUTED);
                } else {
                    getCallsApi().setMicMuteState(MediaInfoChanges.STATE_MUTED);
                }
            } else {
                requestPermission(Manifest.permission.RECORD_AUDIO,
                        PermissionRequestCode.CP_PERMISSION_CALL_MICROPHONE,
                        getString(R.string.tPermissionMicrophone));
            }
        }
    }

    public void toggleHold() {
        // Resumes a locally held call, otherwise holds it; nothing happens without an active call.
        if (getActiveCall() != null) {
            if (getActiveCall().isLocalHold()) {
                getCallsApi().resume();
            } else {
                getCallsApi().hold();
            }
        }
    }

    public void setHold(boolean hold) {
        // Sets the hold state explicitly, independent of the current state.
        if (getActiveCall() != null) {
            if (hold) {
                getCallsApi().hold();
            } else {
                getCallsApi().resume();
            }
        }
    }

    public boolean isLocalHold() {
        // False without an active call.
        return getActiveCall() != null && getActiveCall().isLocalHold();
    }

    public void setOutputDevice(int output) {
        getCallsApi().setOutputDevice(output, true);
    }

    public void toggleSpeaker() {
        getCallsApi().toggleSpeaker();
    }

    public void swapCalls() {
        getCallsApi().swap();
    }

    public void  mergeCalls() {
        getCallsApi().merge();
    }

    public void splitCalls() {
        getCallsApi().split();
    }

    public void answer() {
        getCallsApi().answer();
    }

    public boolean hangupActiveCall() {
        // The count is read before hanging up, so true means exactly one call was listed
        // beforehand.
        boolean callsApiHadOnlyOneCall = getCallsApi().getCalls().size() == 1;
        CallInfo activeCall = getCallsApi().getActiveCall();
        if (activeCall != null) {
            getCallsApi().hangup(activeCall.getCallId());
        }

        return callsApiHadOnlyOneCall;
    }


    public boolean hangup() {
        // Unlike `hangupActiveCall`, this targets the most important call, which can be a call
        // that is not active.
        boolean callsApiHadOnlyOneCall = getCallsApi().getCalls().size() == 1;
        CallInfo activeCall = getCallsApi().getMostImportantCall();
        if (activeCall != null) {
            getCallsApi().hangup(activeCall.getCallId());
        }

        return callsApiHadOnlyOneCall;
    }

    public boolean shouldHangupActiveCall() {
        // Returns false here; it is a public, non-final hook.
        return false;
    }

    public void swapCamera() {
        getCallsApi().swapCamera();
    }

    public boolean isVideoActive() {
        return getActiveCall() != null && getActiveCall().isVideo();
    }

    public boolean isScreenShareActive() {
        return mControllers.collaboration.isScreenshareActive();
    }

    public void toggleSendVideo() {
        // In a video call this stops or starts camera capture. In an audio call it asks the calls
        // API to start video instead.
        if (getActiveCall() == null) {
            return;
        } else if (isVideoActive()) {
            if (getActiveCall().isSendingVideo()) {
                getCallsApi().stopCapture();
            } else {
                getCallsApi().startCapture();
            }
        } else {
            // If not in a video call, upgrade call to video if possible
            startVideo();
        }
    }

    public void sendCustomPresetDtmf() {
        // Sends the provisioned preset digits as one DTMF string.
        String dtmf = mControllers.settings.getStr(ESetting.ProvisioningPresetDtmf);
        sendDtmf(dtmf);
    }

    public void sendDtmf(@NonNull String dtmf) {
        getCallsApi().sendDtmf(dtmf);
    }

    // -------- recording --------

    public boolean isRecordingPossible() {
        // VCCS Participant status overrides the API recording
        boolean canStart;
        // A collab call needs self's call status to be 0 and both recording settings on, and the
        // conference must not have a drop box, since a drop box makes network recording possible.
        // Other calls need the controller's recording switch on and an active call that is not a
        // server conference.
        if (isCollabCall()) {
            VccsConference.ParticipantStatus self = ParticipantManager.getSelf();
            boolean inCall = self != null && self.getCallStatus() == 0;
            boolean collabRecording = mControllers.settings.getBool(ESetting.FeatureCallRecording) &&
                    mControllers.settings.getBool(ESetting.CollaborationRecordingEnabled);
            canStart = inCall && collabRecording && !isNetworkRecordingPossible();
        } else {
            CallInfo activeCall = getCallsApi().getActiveCall();
            canStart = mControllers.phone.callRecordingEnabled()
                    && activeCall != null
                    && !activeCall.isServerConference();
        }

        return canStart;
    }

    public boolean isNetworkRecordingPossible() {
        // True when the monitored conference has a drop box.
        SimpleVccsConference conf = mControllers.collaboration.getMonitoredConference();
        return conf != null && conf.hasDropBox();
    }

    public boolean isNetworkRecording() {
        // False without a monitored conference.
        SimpleVccsConference conf = mControllers.collaboration.getMonitoredConference();
        return conf != null && conf.isNetworkRecording();
    }

    public boolean canStartRecording() {
        return getCallsApi().canStartRecording();
    }

    public boolean canStopRecording() {
        return getCallsApi().canStopRecording();
    }

    public void startRecording() {
        // Needs both `RECORD_AUDIO` and `WRITE_EXTERNAL_STORAGE`. If either is missing, both are
        // requested and `onRequestPermissionsResult` starts recording once they are granted. A
        // VCCS call records locally only when collab is available and the conference has no drop
        // box. The recording views are refreshed either way.
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHandler.checkMultiplePermissions(getContext(), permissions).isEmpty()) {
            CallInfo activeCall = getActiveCall();
            if (activeCall == null) {
                updateRecordingViewProperties();
                return;
            }

            if (activeCall.isVccsCall()) {
                if (mControllers.collaboration.isCollabAvailable()
                        && mControllers.collaboration.getMonitoredConference() != null
                        && !mControllers.collaboration.getMonitoredConference().hasDropBox()) {
                    Log.d(TAG, "collab starting local recording");
                    getCallsApi().startRecording();
                    // collab part starts recording without intervention
                    mControllers.collaboration.setRecordingCall(true);
                }
            } else {
                getCallsApi().startRecording();
            }

            updateRecordingViewProperties();
        } else {
            requestMultiplePermissions(permissions,
                    PermissionRequestCode.CP_PERMISSION_RECORD_AUDIO_FROM_OTHER,
                    getString(R.string.tPermissionRecordAudio));
        }
    }

    public void setNetworkRecording(boolean state) {
        // Hands the requested network recording state to the collaboration controller.
        mControllers.collaboration.setNetworkRecording(state);
    }

    public void stopRecording() {
        // Stops both the collab recording flag and the calls API recording, then refreshes the
        // recording views.
        if (mControllers.collaboration.isCollabAvailable()) {
            mControllers.collaboration.setRecordingCall(false);
        }
        getCallsApi().stopRecording();
        updateRecordingViewProperties();
    }

    // -------- reminders -------

    public boolean shouldShowDeclineReminder() {
        // Read from settings alone; no call state is involved.
        return mControllers.settings.getBool(ESetting.CallReminderEnabled);
    }

    public void scheduleCallReminder() {
        // Needs an active call, but the name comes from the incoming call: its display name, then
        // its remote user, then the unknown-status label. With no incoming call,
        // `getCallDisplayName(null)` may return the call-ended label, and that label is then used.
        // The delay setting is in seconds, so 300 becomes 300000 ms.
        if (getActiveCall() == null) { return; }

        TimeZone tz = Calendar.getInstance().getTimeZone();
        DateFormat df = DateFormat.getDateTimeInstance();
        df.setTimeZone(tz);
        String scheduledDate = df.format(new Date());

        String remoteDisplayName = getCallDisplayName(getIncomingCall());
        if (TextUtils.isEmpty(remoteDisplayName) && getIncomingCall() != null) {
            remoteDisplayName = getIncomingCall().getRemoteUser();
        }
        if (TextUtils.isEmpty(remoteDisplayName)) {
            remoteDisplayName = getContext().getString(R.string.pr_status_unknown);
        }

        String reminderText = getString(R.string.tCallReminderDisplayTextShort, remoteDisplayName);
        int delayInMSecs = mControllers.settings.getInt(ESetting.CallReminderDelay) * 1000;

        mControllers.callLog.scheduleCallReminder(remoteDisplayName, scheduledDate, reminderText, delayInMSecs);
    }

    public void sendDeclineMessage(Bundle b) {

        // Expects the bundle built by `getInCallChatBundle`, plus an `INPUT_TEXT` entry. Without
        // `BUDDY_IDS` nothing is sent, and a missing `CONVERSATION_TYPE` reads as 0.
        List<String> buddyKeys = b.getStringArrayList("BUDDY_IDS");
        if (buddyKeys == null) {
            return; // buddy key not provided
        }

        ParticipantsSet participants = new ParticipantsSet();
        for (String k : buddyKeys) {
            participants.add(new Participant(k));
        }

        String message = b.getString("INPUT_TEXT");
        int conversationType = b.getInt("CONVERSATION_TYPE");

        mControllers.im.getChatApi().sendMessage(participants, message, conversationType, "");
    }

    // -------- options --------

    public boolean canShowStats() {
        // Only an explicit `Enabled` visibility counts.
        EGuiVisibility visibility = ClientConfig.get().getGuiVisibility(EGuiElement.CallStatisticsSystemMenu);
        return visibility != null && visibility == EGuiVisibility.Enabled;
    }

    // -------- transfers --------

    public boolean isTransferDisabled() {
        // Transfers are disabled with no active call, during a local conference, and in collab
        // calls.
        return getActiveCall() == null || getCallsApi().isConference() || isCollabCall();
    }

    public boolean canTransferBlind() {
        // A blind transfer needs the transfer control enabled and exactly one call.
        boolean enabled = ClientConfig.get().getGuiVisibility(EGuiElement.CallControlTransfer) == EGuiVisibility.Enabled;
        return enabled && getCallsApi().getCalls().size() == 1;
    }

    public boolean canTransferAttended() {
        // An attended transfer needs exactly two calls on one account and the transfer control
        // enabled.
        boolean enabled = ClientConfig.get().getGuiVisibility(EGuiElement.CallControlTransfer) == EGuiVisibility.Enabled;
        return getCallsApi().getCalls().size() == 2
                && enabled
                && getCallsApi().isUsingOneAccount();
    }

    public boolean canPark() {
        return mControllers.phone.isCallParkEnabled();
    }

    public void parkCall() {
        // Runs only with exactly one call. The park extension is normalized by the formatting and
        // dash settings and then validated. On success a toast shows the park location, then: mode
        // 0 transfers to the extension or toasts that transfer is impossible; modes 1 and 2 place
        // a new call to it from the same account.
        if (getActiveCall() != null && getCallsApi().getCalls().size() == 1) {
            mControllers.phone.setAboutToCallPark(true);
            String remoteAddress = mControllers.settings.getStr(ESetting.CallParkExtension);

            boolean formatPhoneNumber = mControllers.settings.getBool(ESetting.FeaturePhoneNumberFormatting);
            boolean stripDash = mControllers.settings.getBool(ESetting.StripDash);
            int mode = mControllers.settings.getInt(ESetting.CallParkMode);

            remoteAddress = PhoneNumberUtils.getCompletelyGoodPhoneNumber(remoteAddress, formatPhoneNumber, stripDash);

            boolean validRemoteAddress = Validator.isValidUserName(remoteAddress) || Validator.isValidPhoneNumber(remoteAddress);
            if (validRemoteAddress) {
                String toastText = getString(R.string.tCallParkingAt) + " " + mControllers.settings.getStr(ESetting.CallParkLocation);
                firePresenterEvent(Events.SHOW_TOAST, toastText);

                if (mode == 0) {
                    if (getActiveCall().isTransferPossible()) {
                        getCallsApi().transferTo(remoteAddress);
                    } else {
                        // Clears the park flag set above, because no park takes place on this
                        // path.
                        mControllers.phone.setAboutToCallPark(false);
                        firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tPhoneTabTransferNotPossible));
                    }
                } else if (mode == 1 || mode == 2) {
                    getCallsApi().call(remoteAddress, getActiveCall().getAccountId());
                }
            }
        }
    }

    public void attendedTransfer() {
        // Delegates the attended transfer of the two calls to the calls API.
        getCallsApi().attendedTransfer();
    }

    // ---------- video -------

    public boolean canStartVideo() {
        return getCallsApi().canStartVideo();
    }

    public boolean canStopVideo() {
        return getCallsApi().canStopVideo();
    }

    public void startVideo() {
        getCallsApi().startVideo();
    }

    public void stopVideo() {
        getCallsApi().stopVideo();
    }

    //////////////////////////////////////////////////////////////////////
    //// REGION: Observers
    ////  Helpers and Update triggers

    /**
     * Disallow changing state of BT mic while it is muted
     *
     * @return true when allowed
     */
    private boolean isMicChangeAllowed() {
        // Only Bluetooth output restricts mic changes; then a call must exist and the Bluetooth
        // mic must not be muted.
        return getActiveOutputDevice() != EAudioOutput.BLUETOOTH
                || (getActiveCall() != null && !getCallsApi().isBTMicMuted());
    }

    protected boolean isMicMuted() {
        // A missing `RECORD_AUDIO` permission counts as muted even when the calls API reports
        // unmuted.
        boolean permission = PermissionHandler.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        return getCallsApi().getMicMuteState() == MediaInfoChanges.STATE_MUTED || !permission;
    }

    protected boolean isVideoRejected(@Nullable CallInfo call) {
        // Video counts as rejected only on a call that ended up audio-only and carries the
        // rejected flag.
        return call != null && !call.isVideo() && call.isVideoRejected();
    }


    // -------- media ---------

    public void setupDeviceOrientation() {
        mControllers.video.setupDeviceOrientation();
    }

    public SurfaceView getLocalVideoSurface() {
        return getCallsApi().getLocalVideoSurface();
    }

    public SurfaceView getRemoteVideoSurface() {
        return getCallsApi().getRemoteVideoSurface();
    }

    public boolean isCollabConnectionAvailable() {
        // A VCCS connection can exist without any call; several checks above use this to hide call
        // controls while collab initializes.
        return mControllers.collaboration.hasVccsConnection();
    }

    public boolean isCollabStatusConnecting() {
        return mControllers.collaboration.isCollabStatusConnecting();
    }

    public boolean isCurrentUserModerator() {
        return ParticipantManager.isCurrentUserModerator();
    }

    public boolean hasAssignedVideoFloor() {
        return mControllers.collaboration.hasAssignedVideoFloor();
    }

    public boolean getChimeStatus() {
        return mControllers.collaboration.isChimeActive();
    }

    public boolean isConferenceLocked() {
        return mControllers.collaboration.isConferenceLocked();
    }

    public void setChime(boolean status) {
        mControllers.collaboration.setChime(status);
    }

    public void setLockConference(boolean status) {
        mControllers.collaboration.setLockConference(status);
    }

    public void copyVccsLink() {
        // Asynchronous: stores the action, then requests the invite. `onConferenceInviteFetched`
        // runs the action, which fires `JOIN_LINK_READY` with the join URL.
        mPendingActionCopy = invite -> {
            if (invite == null)
                return;

            String joinUrl = invite.getJoinUrl();
            firePresenterEvent(Events.JOIN_LINK_READY, joinUrl);
        };
        mControllers.collaboration.fetchConferenceInvite();
    }

    public void assignVideoFloorToMe(boolean status) {
        // -1 means no floor holder. False clears the floor, and true without conference details
        // also sends -1.
        SimpleVccsConference conf = mControllers.collaboration.getMonitoredConference();
        VccsConference.ConferenceDetails details = conf != null ? conf.getDetails() : null;

        int userId = -1;
        if (details != null) {
            userId = details.getSocketParticipantNumber();
        }

        mControllers.collaboration.setVideoFloor(status ? userId : -1);
    }

    public void dispositionSendToVoicemail() {
        // Works on the incoming call only and logs when there is none.
        if (getCallsApi().getIncomingCall() != null) {
            int id = getCallsApi().getIncomingCall().getCallId();
            mControllers.phone.dispositionSendToVoicemail(id);
        } else {
            Log.i(TAG, "Don't have active incoming call ");
        }
    }

    public void dispositionPushToMobile() {
        // Same pattern as the voicemail disposition, on the incoming call's id.
        if (getCallsApi().getIncomingCall() != null) {
            int id = getCallsApi().getIncomingCall().getCallId();
            mControllers.phone.dispositionPushToMobile(id);
        } else {
            Log.i(TAG, "Don't have active incoming call ");
        }
    }

    public void changeVccsMuteState() {
        // Click handling: the mute roulette picks the next `MuteInfo` from the three current
        // flags, and the VCCS mute views refresh at once. The info's flags then decide whether to
        // push a local mic state, a network mute state, or both. It needs a monitored conference
        // with details.
        SimpleVccsConference conf = mControllers.collaboration.getMonitoredConference();
        if (conf == null || conf.getDetails() == null) {
            return;
        }

        boolean isMicMuted = isMicMuted();
        boolean isPrivacyMuted = mControllers.collaboration.isNetworkMuted();
        boolean isAdminMuted = conf.getDetails().getMuteLocked();

        mVccsMuteInfo = mMuteRoulette.onMuteClicked(isMicMuted, isPrivacyMuted, isAdminMuted);
        updateVccsMuteViewProperties();

        if (mVccsMuteInfo.shouldSendLocal) {
            mControllers.phone.setMicrophoneMute(mVccsMuteInfo.localMuteState);
        }
        if (mVccsMuteInfo.shouldSendNetwork) {
            mControllers.collaboration.networkMute(mVccsMuteInfo.networkMuteState);
        }
    }

    public void markParticipantChangesSeen() {
        // Resets both participant badges to 0, which hides them.
        setVccsParticipantIndicators(0, 0);
    }

    public boolean shouldReplaceMoreOptionsWithTransfer() {
        // A settings switch read by the view to decide which button to show.
        return mControllers.settings.getBool(ESetting.ReplaceMoreOptionsWithTransferCallScreen);
    }

    /* [VCCS] END */

    /////////////////////
    //// REGION: CALL Quality

    private boolean shouldShowCallQuality() {
            // Needs an active call that is not held on either side, with the quality indicator
            // feature on.
            CallInfo activeCall = getActiveCall();
            if (activeCall == null) {
                return false;
            }

            boolean isCallQualityEnabled = mControllers.settings.getBool(ESetting.FeatureCallQualityIndicator);
            boolean isHeld = activeCall.isLocalHold() || activeCall.isRemoteHold();
            return activeCall.getState() == CallInfo.ECallState.ACTIVE && !isHeld && isCallQualityEnabled;

    }

    private String getCallQualityText() {
        // Label for the latest call-quality value from `CallQualityObservable`.
        return getString(CallQualityUiAssets.findAssets(CallQualityObservable.getCurrentValue()).getLabel());
    }

    @ColorInt
    private int getCallQualityTextColor() {
        // Color resource for the same latest value, resolved to an ARGB int.
        return ContextCompat.getColor(getContext(), CallQualityUiAssets.findAssets(CallQualityObservable.getCurrentValue()).getColor());
    }

    @DrawableRes
    private int getCallQualityIcon() {
        // Drawable resource for the latest quality value.
        return CallQualityUiAssets.findAssets(CallQualityObservable.getCurrentValue()).getDrawable();
    }

    ///////////////////
    //// REGION: Util/Repeated timer

    private void startIntervalTimer() {
        // Runs `onIntervalTimer` synchronously once and then re-posts itself. Each start should be
        // paired with `stopIntervalTimer`, as `onSubscribe` and `onUnsubscribe` do.
        Log.d(TAG, "Starting repeated timer");
        mRepeater = () -> {
            onIntervalTimer();
            if (mLocalTimerLoop != null) {
                mLocalTimerLoop.postDelayed(mRepeater, mRepeatInterval);
            }
        };
        mRepeater.run();
    }

    protected void stopIntervalTimer() {
        // Clears every pending post on this handler, which here is used only by the timer.
        mLocalTimerLoop.removeCallbacksAndMessages(null);
        mRepeater = null;
    }

    @CallSuper
    protected void onIntervalTimer() {
        // Subclasses add their per-tick work here and must call super. Each tick refreshes the
        // timer text and fires `ON_TIMER`.
        debug("Timer elapsed!");
        updateViewPropertiesAndNotify(R.id.call_screen_timer);
        firePresenterEvent(Events.ON_TIMER);
    }

    protected void fireAllViewPropertiesUpdated() {
        // Sends only ids whose properties report `isUpdated`, and nothing when none changed.
        // Artificial objects never enter the map, so no filter is needed for them here.
        List<Integer> ids = Observable.fromIterable(mViewPropertiesMap.entrySet())
                .map(Map.Entry::getValue)
                .filter(ViewProperties::isUpdated)
                .map(ViewProperties::getViewId)
                .toList().blockingGet();
        if (!ids.isEmpty()) {
            firePresenterEvent(Events.VIEW_PROPERTIES_UPDATED, ids);
        }
    }

    private void fireOnViewPropertiesUpdated(@IdRes @NonNull Integer... viewIds) {
        // Unlike the single-id overload and `fireAllViewPropertiesUpdated`, this fires even when
        // no id passes the filter, sending an empty list.
        List<Integer> ids = Observable.fromIterable(Arrays.asList(viewIds))
                .map(this::getViewProperties)
                .filter(prop -> prop.isUpdated() && !prop.isArtificial())
                .map(ViewProperties::getViewId)
                .toList().blockingGet();
        firePresenterEvent(Events.VIEW_PROPERTIES_UPDATED, ids);
    }

    protected void fireOnViewPropertiesUpdated(@IdRes int viewId) {
        // Fires only a registered view whose properties changed.
        ViewProperties prop = getViewProperties(viewId);
        if (prop.isUpdated() && !prop.isArtificial()) {
            List<Integer> ids = new LinkedList<>();
            ids.add(viewId);
            firePresenterEvent(Events.VIEW_PROPERTIES_UPDATED, ids);
        }
    }


    //////////////////
    // REGION: Enums

    public enum Events implements IPresenterEventTypeEnum {
        /**
         * Payload is a `List<Integer>` of view ids whose properties changed.
         */
        VIEW_PROPERTIES_UPDATED,
        /**
         * Payload is the orientation in degrees.
         */
        DEVICE_ORIENTATION_CHANGED,
        /**
         * Payload is the message text to show.
         */
        NOTIFICATION,
        CALL_RECORD_PERMISSION_MISSING,
        /**
         * Asks the view to open the keypad for voicemail or quick-start DTMF calls.
         */
        REQUEST_DTMF,
        /**
         * An outgoing call started while another call is still ringing in.
         */
        OVERLAPPING_OUTGOING_CALL,
        CALL_ENDED,
        CALL_ACCEPTED,
        ON_TIMER,
        CONTACT_PHOTO_LOADED,
        COLLAB_CHAT_LOADED,
        /**
         * No calls remain and collab is not initializing.
         */
        NO_CALLS,
        REMOTE_HELD,
        /**
         * A badge became visible with a non-zero count.
         */
        UI_NOTIFICATION_REQUIRED,
        /**
         * Payload is the conference join URL from the fetched invite.
         */
        JOIN_LINK_READY,
        /**
         * Payload is the toast text.
         */
        SHOW_TOAST;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    /**
     * UI related labels that we wish to change and reflect
     */
    public enum CollabCallStatus {
        /**
         * Each constant carries an icon, a title and a subtitle resource for the collab overlay.
         * `onNewCall` sets this one for a non-host waiting in a moderated conference that is not
         * live.
         */
        WAIT_FOR_HOST(
                R.drawable.ic_conference_waiting,
                R.string.tCollab_WaitingForHost,
                R.string.tCollab_ConferenceWillBegin),
        /** Collab connection has been established but VCCS conference is not available (local only)*/
        CONNECTING(
                R.drawable.ic_conference_waiting,
                R.string.tCollab_PleaseWaitAsHost,
                R.string.tCollab_PleaseWait),
        /**
         * The default; it keeps the overlay hidden.
         */
        IN_CALL(
                R.drawable.vccs_presenterfilled,
                R.string.tCollab_ConferenceInProgress,
                R.string.tCollab_NoActiveConference),
        /**
         * Set in `onCallEnded` while the waiting-for-host conditions still hold; it keeps the
         * overlay visible.
         */
        CLOSED(
                R.drawable.ic_conference_closed,
                R.string.tCollab_ConferenceClosed,
                R.string.tCollab_ConferenceFinished),
        NETWORK_ISSUE(
                R.drawable.ic_conference_warning,
                R.string.tCollab_ConferenceDisconnected,
                R.string.tCollab_NetworkIssue),
        /**
         * Set by `onSelfKicked`; it keeps the overlay visible and suppresses the activity close
         * broadcast.
         */
        KICKED(
                R.drawable.ic_conference_closed,
                R.string.tCollab_DisconnectedByHost,
                R.string.tCollab_HostRemovedYouFromTheConference),
        LOCKED(
                R.drawable.ic_conference_warning,
                R.string.tCollab_ConferenceLocked,
                R.string.tCollab_ConferenceIsClosedForAdditionalParticipants),
        PIN_REQUIRED(
                R.drawable.ic_conference_warning,
                R.string.tCollab_PinPasscodeRequired,
                R.string.tCollab_PleaseEnterPinPasscodeToJoinTheConference);

        @DrawableRes
        private final int mIconId;
        @StringRes private final int mTitleId;
        @StringRes private final int mSubtitleId;

        CollabCallStatus(int iconId, int titleId, int subtitleId) {
            this.mIconId = iconId;
            this.mTitleId = titleId;
            this.mSubtitleId = subtitleId;
        }

        @NonNull
        public Drawable getIcon(@NonNull Context context) {
            // Falls back to `Resources.getDrawable` when `ContextCompat` returns null.
            Drawable icon = ContextCompat.getDrawable(context, mIconId);
            return icon == null ?
                    context.getResources().getDrawable(mIconId) : icon;
        }

        @NonNull
        public String getTitle(@NonNull Context context) {
            // Resolves the title resource in the given context.
            return context.getString(mTitleId);
        }

        @NonNull
        public String getSubtitle(@NonNull Context context) {
            return context.getString(mSubtitleId);
        }

    }


    /**
     * NOTE: this is conference related very specifically (that is called video toggle)
     * but that feature is used for multiple aspects which this enum represents quite
     * well -- just make sure all views are defined per-entry
     */
    public enum MediaPreview {
        /**
         * Each constant ties a persisted visibility setting to its toggle button, media view and
         * container ids. `toggleMediaPreviewVisibility` and the screenshare handling expect all
         * three ids to be registered.
         */
        VIDEO_LOCAL(ESetting.VideoLocalPreviewVisible,
                R.id.call_screen_local_video_toggle,
                R.id.local_video_surface,
                R.id.video_screen_local_container),
        VIDEO_REMOTE(ESetting.VideoRemotePreviewVisible,
                R.id.call_screen_remote_video_toggle,
                R.id.remote_video_surface,
                R.id.call_screen_remote_video_container),
        SCREENSHARE(ESetting.ScreenSharePreviewVisible,
                R.id.call_screen_screenshare_toggle,
                R.id.video_screen_screenshare,
                R.id.video_screen_screenshare_container),;

        @NonNull public ESetting setting;
        @IdRes public int toggleButtonId;
        @IdRes public int mediaPreviewId;
        @IdRes public int previewContainerId;

        MediaPreview(@NonNull ESetting setting,
                     @IdRes int toggleButtonId,
                     @IdRes int mediaPreviewId,
                     @IdRes int previewContainerId) {
            this.setting = setting;
            this.toggleButtonId = toggleButtonId;
            this.mediaPreviewId = mediaPreviewId;
            this.previewContainerId = previewContainerId;
        }

        public String getKey() {
            // For example, `VIDEO_LOCAL` gives "KEY_MEDIA_PREVIEW_VIDEO_LOCAL".
            return "KEY_MEDIA_PREVIEW_" + name().toUpperCase();
        }
    }
}
