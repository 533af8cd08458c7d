/*
 * Presenter for the call log details screen. It loads one call log record by the id passed in the
 * start bundle, looks up the matching contact, and builds a ScreenData snapshot with labels,
 * icons, account text and the list of available actions. Loading runs on RxJava schedulers and
 * results are applied on the main thread. The view is told about changes through presenter events,
 * and button handlers turn user input into calls, recording playback or sharing, messaging and
 * contact edits through the base class helpers. Log refreshes and remote presence changes rebuild
 * or patch the snapshot while the presenter is subscribed.
 */
package com.lanvino.voip.ui.main.calllog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.os.BuildCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.commlog.CallLogDataObject;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.RecordingUtils;
import com.lanvino.voip.R;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Also registers as a presence observer so that the presence icon of the shown contact can be
 * refreshed without reloading the whole record.
 */
public class CallLogDisplayPresenter extends AbstractCallLogPresenter
        implements IPresenceCtrlObserver
{
    private static final String TAG = "CallLogDisplayPresenter";

    /**
     * Bundle key holding the int id of the call log record to show; start reads it, with -1
     * standing for no id.
     */
    public static final String KEY_CALL_LOG_ID = "KEY_CALL_LOG_ID";

    /**
     * Events sent to the view; PHOTO_UPDATED and PRESENCE_UPDATED can arrive after DATA_UPDATED,
     * since the photo loads on its own.
     */
    public enum Events implements IPresenterEventTypeEnum
    {
        DATA_UPDATED,
        PHOTO_UPDATED,
        PRESENCE_UPDATED,
        START_ACTIVITY,
        SHOW_CALL_ACTIONS_DIALOG,
        GO_UP, ;

        @Override
        public IPresenterEventTypeEnum getType()
        {
            return this;
        }
    }

    /**
     * Action tied to each entry row, so the view can map a tapped entry to the matching button
     * handler.
     */
    public enum LogEntryAction
    {
        AUDIO_CALL,
        VIDEO_CALL,
        TRANSFER_CALL,
        PLAY_CALL_RECORD,
        DELETE_CALL_RECORD,
        SHARE_CALL_RECORD,
        SEND_SMS,
        SEND_IM,
        FILE_SHARE,
        VCCS_CALL,
        VCCS_START_HOSTED_CALL
    }

    /**
     * Everything the view draws, built by updateScreenData. The presenter replaces the whole
     * object on each rebuild, so the view should fetch it again through getScreenData after
     * DATA_UPDATED rather than keep an old reference.
     */
    public static class ScreenData
    {
        public String basicName;
        public String basicCompany;
        public int callTypeIconResId;
        public String callType;
        public String callDuration;
        public String callTime;
        public String callForward;
        public String accountInfo;
        public boolean accountInfoVisible;
        public boolean menuUpdateContactVisible;
        public boolean menuAddContactVisible;
        public boolean menuViewContactVisible;
        public Bitmap contactPhoto;
        public int presenceIconResId;
        /**
         * Ordered entry rows as produced by getLogEntries; the order is the display order.
         */
        public ArrayList<Entry> mEntries = new ArrayList<>();

        public static class Entry
        {
            public LogEntryAction action;
            public String title;
            public int icon;

            public Entry(LogEntryAction action)
            {
                this.action = action;
            }

            public Entry(LogEntryAction action, int icon, String title)
            {
                this.action = action;
                this.icon = icon;
                this.title = title;
            }
        }
    }

    /**
     * Stays -1 until start receives a bundle with KEY_CALL_LOG_ID; a bundle without the key keeps
     * the previous id, so a repeated start reloads the same record.
     */
    private int mCallLogId = -1;
    /**
     * Replaced, not mutated, by updateScreenData; the photo and presence callbacks write into
     * whichever instance is current.
     */
    @NonNull protected ScreenData mScreenData = new ScreenData();
    @Nullable protected CallLogDataObject mCallLogDataObject;
    @Nullable protected Contact mContact;
    /**
     * Handle for the record and contact load; disposed before each reload and on unsubscribe or
     * destroy, so a stale result cannot overwrite newer state.
     */
    @Nullable protected Disposable mUpdateScreenDataDisposable;
    /**
     * Handle for the asynchronous photo load started by each updateScreenData.
     */
    @Nullable protected Disposable mUpdatePhotoDisposable;

    /**
     * Indexed directly by the record's call status; the order must match mResIdsCallLogTypeString,
     * because both arrays are read with the same index.
     */
    @NonNull private int[] mResIdsOfCallLogTypeIcon = new int[]{
        R.drawable.call_log_incoming,
        R.drawable.call_log_outgoing,
        R.drawable.call_log_missed,
        R.drawable.call_log_vccsconference
    };

    /**
     * Type labels, indexed by call status in the same order as the icon array above.
     */
    @NonNull private int[] mResIdsCallLogTypeString = new int[]{
        R.string.comm_log_incoming_call,
        R.string.comm_log_outgoing_call,
        R.string.comm_log_missed_call,
        R.string.comm_log_vccs_call
    };

    @Override
    @MainThread
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    @MainThread
    public void onDestroy()
    {
        super.onDestroy();

        // Detached here as well as in onUnsubscribe, so the presenter is not left attached if
        // destroyed while still subscribed.
        mObservables.presence.detachObserver(this);

        dispose(mUpdateScreenDataDisposable);
        dispose(mUpdatePhotoDisposable);
    }

    @Override
    protected void onSubscribe()
    {
        super.onSubscribe();
        // Weak attachment, so the presence controller does not hold the presenter alive.
        mObservables.presence.attachWeakObserver(this);
    }

    @Override
    protected void onUnsubscribe()
    {
        super.onUnsubscribe();

        // Stops presence callbacks and pending loads, then drops the loaded record and contact, so
        // the next subscription starts from an empty state.
        mObservables.presence.detachObserver(this);

        dispose(mUpdateScreenDataDisposable);
        dispose(mUpdatePhotoDisposable);

        mCallLogDataObject = null;
        mContact = null;
    }

    @Override
    public String getScreenTitle()
    {
        String title = "";
        // The remote name is used as the title only when isAnonymous reports true for the record;
        // otherwise, or when that name is empty, the generic call details title is shown.
        if (mCallLogDataObject != null && isAnonymous(mCallLogDataObject))
        {
            title = mCallLogDataObject.getRemoteName();
        }
        return TextUtils.isEmpty(title) ? getString(R.string.tCallDetails) : title;
    }

    @NonNull
    public ScreenData getScreenData()
    {
        return mScreenData;
    }

    @Override
    public void start(@Nullable Bundle bundle)
    {
        // A missing bundle or key is only logged; loading still runs with whatever id is already
        // stored.
        if (bundle == null || !bundle.containsKey(KEY_CALL_LOG_ID))
        {
            Log.d(TAG, "bundle is null or key is not found");
        }
        else
        {
            mCallLogId = bundle.getInt(KEY_CALL_LOG_ID, -1);
        }

        prepareCallLogData();
    }

    public void newConfig(@Nullable Bundle bundle)
    {
        // Same as start: a new bundle switches the screen to another record and reloads it.
        start(bundle);
    }

    private void prepareCallLogData()
    {
        // reset
        mContact = null;
        mCallLogDataObject = null;

        dispose(mUpdateScreenDataDisposable);

        // Without an attached view nothing is loaded; onSubscribe and later refresh callbacks are
        // the next chances to load.
        if (mObserver == null)
        {
            return;
        }

        try
        {
            // Pipeline: read the record on an io thread, store it, look up its contact, then
            // switch to the main thread to store the contact and rebuild the screen. Each contact
            // the observable emits triggers a full rebuild.
            mUpdateScreenDataDisposable = getCallLogDataObject(mCallLogId)
                    .subscribeOn(Schedulers.io())
                    .doOnError(
                            e ->
                            {
                                Log.e(TAG, "Error: " + e.getMessage());
                                // The error still reaches the subscriber's error handler below;
                                // its updateScreenData call then returns early, because
                                // mCallLogDataObject is still null, so the view only sees GO_UP.
                                firePresenterEvent(Events.GO_UP);
                            })
                    .flatMapObservable(
                            callLogDataObject ->
                            {
                                // Set on the background thread before the contact lookup, so
                                // updateScreenData can read it once the contact arrives on the
                                // main thread.
                                mCallLogDataObject = callLogDataObject;
                                return getContact(callLogDataObject);
                            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            contact ->
                            {
                                mContact = contact;
                                updateScreenData();
                            },
                            e ->
                            {
                                // A failed contact lookup still shows the record, using the call
                                // log's own remote name in place of contact data.
                                Log.e(TAG, "Error: " + e.getMessage());
                                mContact = null;
                                updateScreenData();
                            }
                    );
        }
        catch (Exception e)
        {
            // Catches only exceptions thrown while building or subscribing the chain; errors
            // raised inside the stream go to the handlers above.
            Log.e(TAG, "Error: ", e);
        }
    }

    private Single<CallLogDataObject> getCallLogDataObject(int callLogId)
    {
        return Single.create(
                emitter ->
                {
                    try
                    {
                        CallLogDataObject callLogDataObject = null;
                        // An id of -1 means no record was requested; it is turned into an error so
                        // the stream fails and GO_UP closes the screen.
                        if (callLogId != -1)
                        {
                            callLogDataObject = mController.getCommLogItemById(callLogId);
                        }
                        else
                        {
                            throw new Exception("id = -1");
                        }

                        if (callLogDataObject == null)
                        {
                            // A record that no longer exists, for example one just deleted, is
                            // treated the same way as a missing id.
                            throw new Exception("callLogDataObject = null");
                        }

                        emitter.onSuccess(callLogDataObject);
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "Error: " + e.getMessage());
                        // tryOnError does not route the error to the global RxJava error handler
                        // when the subscriber has already disposed, which can happen when a reload
                        // cancels this load.
                        emitter.tryOnError(e);
                    }
                }
        );
    }

    @Override
    @NonNull
    protected Observable<Contact> getContact(@NonNull CallLogDataObject callLogDataObject)
    {
        // Returns the cached contact without a new lookup when one is loaded; prepareCallLogData
        // clears the cache first, so its lookups always go to the base class.
        if (mContact != null)
        {
            return Observable.just(mContact);
        }
        else
        {
            return super.getContact(callLogDataObject);
        }
    }

    protected void updateScreenData()
    {
        // Nothing to draw until a record has loaded; the error path relies on this early return.
        if (mCallLogDataObject == null)
        {
            return;
        }

        mScreenData = new ScreenData();

        // The contact's display name takes precedence over the name stored in the log; for VCCS
        // records it is replaced again further down.
        mScreenData.basicName = mContact != null ? mContact.getDisplayName()
                : mCallLogDataObject.getRemoteName();

        mScreenData.basicCompany = mContact != null ? mContact.getCompany() : "";

        int callStatus = mCallLogDataObject.getCallStatus();
        int duration = mCallLogDataObject.getDuration();

        mScreenData.callDuration = "";
        // status 2: missed call
        if (callStatus != 2 && duration >= 0)
        {
             mScreenData.callDuration = formatDuration(duration);
        }

        mScreenData.callForward = "";
        if (!TextUtils.isEmpty(mCallLogDataObject.getForwardedTo()))
        {
            mScreenData.callForward = getString(R.string.tCallLogForwardedTo) + " "
                     + mCallLogDataObject.getForwardedTo();
        }

        mScreenData.accountInfo = getAccountInfo(mCallLogDataObject);
        mScreenData.accountInfoVisible = true;
        final EGuiVisibility guiVisibility = ClientConfig.get().getGuiVisibility(
                EGuiElement.CallLogDetailsAccountInfo
        );

        // Hidden by branding, or hidden when there is no account text; for example a VCCS record
        // always yields empty account text, so the row is hidden whatever the branding says.
        if (guiVisibility != null && guiVisibility == EGuiVisibility.Hidden || TextUtils.isEmpty(
                mScreenData.accountInfo))
        {
            mScreenData.accountInfoVisible = false;
        }

        // status 3: VCCS conference
        if (callStatus == 3 && mCallLogDataObject.isHostedCollab())
        {
            mScreenData.callTypeIconResId = R.drawable.vccs_presenterfilled;
            mScreenData.callType = getString(R.string.comm_log_vccs_hosted_call);
        }
        else
        {
            // For example, status 2 picks the third element of each array, the missed-call icon
            // and string.
            mScreenData.callTypeIconResId = mResIdsOfCallLogTypeIcon[callStatus];
            mScreenData.callType = getString(mResIdsCallLogTypeString[callStatus]);
        }

        long time = mCallLogDataObject.getTime();

        String formattedDate = DateUtils.formatDateTime(
                getContext(), time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE
                        | DateUtils.FORMAT_SHOW_YEAR
        );

        String formattedTime = DateUtils.formatDateTime(
                getContext(), time,
                DateUtils.FORMAT_SHOW_TIME
        );

        // Date and time are joined with a tab, so the view can align the two parts.
        mScreenData.callTime = formattedDate + "\t" + formattedTime;

        // Contact menu items depend on whether the remote party can match a contact; VCCS records
        // have no such party, so all are hidden and the record's own name is shown instead.
        if (callStatus != 3)
        {
            mScreenData.menuViewContactVisible = isContactExists(mCallLogDataObject);
            mScreenData.menuAddContactVisible = isOptionAddContactEnabled(mCallLogDataObject);
            mScreenData.menuUpdateContactVisible = isOptionUpdateContactEnabled(mCallLogDataObject);
        }
        else
        {
            mScreenData.menuViewContactVisible = false;
            mScreenData.menuAddContactVisible = false;
            mScreenData.menuUpdateContactVisible = false;
            mScreenData.basicName = mCallLogDataObject.getName();
        }

        // Entries are built last, after the type fields, from the same record.
        mScreenData.mEntries = getLogEntries(mCallLogDataObject);

        // The photo and presence calls each fire their own event before DATA_UPDATED, writing into
        // the new mScreenData; the photo itself arrives later, asynchronously.
        updateContactPhoto();
        updatePresenceIcon();

        firePresenterEvent(Events.DATA_UPDATED);
    }

    protected void updatePresenceIcon()
    {
        // Icon id 0 means no presence icon; only a buddy contact with known presence gets one.
        // Each call fires PRESENCE_UPDATED even when the id is unchanged.
        mScreenData.presenceIconResId =
            mContact != null && mContact.isBuddy() && mContact.getPresence() != null
                ? mContact.getPresence().getStatus().getIconResourceId()
                : 0;

        firePresenterEvent(Events.PRESENCE_UPDATED);
    }

    private void updateContactPhoto()
    {
        // Cancels a photo load still running for an earlier snapshot, so it cannot overwrite the
        // new one.
        dispose(mUpdatePhotoDisposable);

        // Fallback bitmap taken from the default avatar drawable; the cast assumes that drawable
        // is a BitmapDrawable.
        Maybe<Bitmap> defaultAvatar =
                Maybe.fromCallable(
                        () -> ((BitmapDrawable)AndroidUtils.getDrawable(
                                getContext(),
                                R.drawable.default_avatar)
                        ).getBitmap()
                );

        // With a contact, the photo loads on io, is cropped to a circle on the computation pool,
        // and falls back to the default avatar when the contact has no photo; with no contact, the
        // default avatar is used directly.
        Maybe<Bitmap> maybeContactPhoto =
                mContact != null
                        ? mContact.getPhotoAsMaybe(getContext()).subscribeOn(
                        Schedulers.io()).observeOn(Schedulers.computation()).map(
                        inBitmap -> mControllers.image.cropToCircle(inBitmap)).observeOn(
                        Schedulers.io()).switchIfEmpty(defaultAvatar)
                        : defaultAvatar;

        mUpdatePhotoDisposable = maybeContactPhoto.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        contactPhoto ->
                        {
                            Log.d(TAG, "Photo loaded successfully");

                            // Written into the current snapshot, so the view reads the photo from
                            // getScreenData after PHOTO_UPDATED.
                            mScreenData.contactPhoto = contactPhoto;
                            firePresenterEvent(Events.PHOTO_UPDATED);
                        },
                        e -> Log.d(TAG, "Load photo failed", e)
                );
    }

    @NonNull
    private String getAccountInfo(@NonNull CallLogDataObject callLogData)
    {
        // VCCS records, and any hosted collaboration record, carry no account text.
        if (callLogData.getCallStatus() == 3 || callLogData.isHostedCollab())
        {
            return "";
        }
        String account = callLogData.getAccountDomain();
        String accountUsername = callLogData.getAccountUsername();
        final Account acc = mControllers.accounts.getAccount(callLogData.getAccount());
        final StringBuilder result = new StringBuilder();

        // For a known account, text is built only when both domain and username are set; otherwise
        // the result stays empty.
        if (acc != null)
        {
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(accountUsername))
            {
                // With Wi-Fi-only registration enabled, the primary account's name is shown
                // instead of the record's own account.
                if (mControllers.settings.getBool(ESetting.FeatureWifiOnlyRegistration))
                {
                    final Account accPrimary = mControllers.accounts.getPrimaryAccount();
                    String primaryAccount = accPrimary != null ? accPrimary.getStr(
                            EAccountSetting.AccountName) : " # " + accountUsername;
                    result.append(getString(R.string.tAccount)).append(": ").append(
                            primaryAccount);
                }
                else
                {
                    // For example, username U on domain D gives the via-account label, a space, U,
                    // the account sign and D.
                    result.append(getString(R.string.tViaAccount)).append(" ")
                            .append(accountUsername)
                            .append(getString(R.string.account_sign)).append(account);
                }
            }
        }
        else
        {
            // For an account no longer configured, whichever of username and domain is present is
            // shown under the plain account label.
            if (!TextUtils.isEmpty(accountUsername) || !TextUtils.isEmpty(account))
            {
                result.append(getString(R.string.tAccount)).append(": ");
                if (!TextUtils.isEmpty(accountUsername))
                {
                    result.append(accountUsername);
                }
                if (!TextUtils.isEmpty(account))
                {
                    result.append(getString(R.string.account_sign)).append(account);
                }
            }
        }

        return result.toString();
    }

    @NonNull
    private String getDisplayName(@NonNull CallLogDataObject callLogData)
    {
        String number = getNumberAccordingToSetting(callLogData);
        // This branding shows the stored name when set and otherwise the number, skipping the URI
        // handling below.
        if (isMetaswitchBrand())
        {
            String name = callLogData.getName();

            if (!TextUtils.isEmpty(name))
            {
                return name;
            }

            return number;
        }

        String extName = callLogData.getName();

        // extName can be either user displayed name or uri, also it can contain
        // user name + domain, where domain can be eliminated
        String remoteName = callLogData.getRemoteName();

        String pureNumber = getCleanNumberWithoutDomain(callLogData);

        if (!TextUtils.isEmpty(extName))
        {
            // The domain is stripped only when showing URI domains is off and the name holds an
            // "@".
            if (!mControllers.settings.getBool(ESetting.ShowUriDomain) && extName.contains("@") && (
                    extName.length() > 1))
            {
                // extName contains uri
                String name;

                // Splits at the last "@", so for "user@dom" the name is "user" and the domain is
                // "dom".
                int sep = extName.lastIndexOf("@");
                name = extName.substring(0, sep);

                // the user part alone is shown when the domain is the account's own domain
                String domain = extName.substring(sep + 1);

                // The user part alone is returned only when the domain equals the account domain;
                // any other domain leaves the full name in place.
                if (!TextUtils.isEmpty(domain) && domain.equals(callLogData.getAccountDomain()))
                {
                    return name;
                }
            }

            return extName;
        }
        else if (!TextUtils.isEmpty(remoteName))
        {
            return remoteName;
        }
        else if (number.contains("@"))
        {
            return pureNumber;
        }
        else
        {
            return number;
        }
    }

    @NonNull
    private String formatDuration(long durationInSeconds)
    {
        long minutes = 0;

        // For example, 125 seconds gives 2 minutes and 5 seconds, both with plural strings; 60
        // gives 1 minute with the singular string and 0 seconds.
        if (durationInSeconds >= 60)
        {
            minutes = durationInSeconds / 60;
            durationInSeconds -= minutes * 60;
        }

        // Counts of 0 or 1 both pick the singular string, since only values greater than 1 count
        // as plural.
        final String minutesStr = getString(minutes > 1 ? R.string.logMinutePlural
                : R.string.logMinuteSingle, minutes);
        final String secondsStr = getString(durationInSeconds>1 ? R.string.logSecondPlural
                : R.string.logSecondSingle, durationInSeconds);

        // Minutes are always included, so 45 seconds gives the minute string for 0 followed by the
        // seconds string.
        return String.format("%s %s", minutesStr, secondsStr);
    }

    @NonNull
    protected String getFullDisplayNumber(@NonNull CallLogDataObject callLogDataObject)
    {
        return getNumberAccordingToSetting(callLogDataObject);
    }

    @NonNull
    private ArrayList<ScreenData.Entry> getLogEntries(@NonNull CallLogDataObject callLogData)
    {
        final ArrayList<ScreenData.Entry> result = new ArrayList<>();
        // The same display number becomes the title of both the audio and video call entries.
        String number = getFullDisplayNumber(callLogData);

        // VCCS records get a single conference entry and the recording entries, and nothing else.
        if (callLogData.getCallStatus() == 3)
        {
            if(callLogData.isHostedCollab()){
                result.add(new ScreenData.Entry(
                        LogEntryAction.VCCS_START_HOSTED_CALL,
                        R.drawable.ic_globus,
                        getString(R.string.tCollab_CreateNewConferenceAgain)
                ));
            }else{
                // For a non-hosted conference the entry title is the stored number, the same value
                // getVccsLink returns.
                result.add(new ScreenData.Entry(
                        LogEntryAction.VCCS_CALL,
                        R.drawable.ic_globus,
                        callLogData.getNumber()));
            }
            addCallRecordingEntries(callLogData, result);
            return result;
        }

        // Order of the checks below sets the row order: calls, transfer, recording, SMS, IM, then
        // file share.
        if (isOptionAudioCallEnabled(callLogData))
        {
            result.add(new ScreenData.Entry(
                    LogEntryAction.AUDIO_CALL,
                    R.drawable.btn_call__comm_log_details,
                    number
            ));
        }

        if (isOptionVideoCallEnabled(callLogData))
        {
            result.add(new ScreenData.Entry(
                    LogEntryAction.VIDEO_CALL,
                    R.drawable.btn_camera_comm_log_details,
                    number
            ));
        }

        if (isOptionTransferCallEnabled(callLogData))
        {
            // The transfer row shows the transfer label followed by the resolved display name
            // rather than the raw number.
            String number_str = getString(R.string.callTransfer) + " " + getDisplayName
                    (callLogData);

            result.add(new ScreenData.Entry(
                    LogEntryAction.TRANSFER_CALL,
                    R.drawable.btn_transfer__comm_log_details,
                    number_str
            ));
        }

        addCallRecordingEntries(callLogData, result);

        if (isOptionSendSmsEnabled(callLogData))
        {
            result.add(new ScreenData.Entry(
                    LogEntryAction.SEND_SMS,
                    R.drawable.btn_sms_comm_log_details,
                    getString(R.string.tSendSms)
            ));
        }

        if (isOptionSendImEnabled(callLogData))
        {
            result.add(new ScreenData.Entry(
                    LogEntryAction.SEND_IM,
                    R.drawable.btn_im_comm_log_details,
                    getString(R.string.tSendIm)
            ));
        }

        if (isOptionFileTransferEnabled(callLogData))
        {
            result.add(new ScreenData.Entry(
                    LogEntryAction.FILE_SHARE,
                    R.drawable.rcs_cap_file_share,
                    getString(R.string.tFileShare)
            ));
        }

        return result;
    }

    private void addCallRecordingEntries(
            @NonNull CallLogDataObject callLogData, List<ScreenData.Entry> entries)
    {
        // Adds the play, delete and share rows together, or none of them, depending on whether
        // recording applies to this record.
        if (isCallRecordingEnabled(callLogData))
        {
            ScreenData.Entry playAction = new ScreenData.Entry(LogEntryAction.PLAY_CALL_RECORD);
            playAction.icon = R.drawable.btn_call_recording__comm_log_details;
            playAction.title = getString(R.string.tCallRecordingBtn);
            entries.add(playAction);

            ScreenData.Entry deleteAction = new ScreenData.Entry(LogEntryAction.DELETE_CALL_RECORD);
            deleteAction.icon = R.drawable.btn_delete_call_recording__comm_log_details;
            deleteAction.title = getString(R.string.tDeleteCallRecording);
            entries.add(deleteAction);

            ScreenData.Entry shareAction = new ScreenData.Entry(LogEntryAction.SHARE_CALL_RECORD);
            shareAction.icon = R.drawable.icon_share;
            shareAction.title = getString(R.string.tCallRecordingShareChooserTitle);
            entries.add(shareAction);
        }
    }

    private void fireShowCallActionsDialog(String number, CallType callType)
    {
        // Prefix calling is offered only when the feature exists and is also enabled.
        boolean isPrefixEnabled =
                mControllers.settings.getBool(ESetting.FeatureCustomPrefixCalling)
                        && mControllers.settings.getBool(ESetting.CustomPrefixCallingEnabled);
        // Capacity 3 matches the three values the call actions dialog reads: number, prefix flag
        // and video flag.
        Bundle bundle = new Bundle(3);
        bundle.putString("number", number);
        bundle.putBoolean("prefixCallEnabled", isPrefixEnabled);
        bundle.putBoolean("isVideo", callType == CallType.VideoCall);

        firePresenterEvent(Events.SHOW_CALL_ACTIONS_DIALOG, bundle);
    }

    public void audioCallButtonClicked()
    {
        // Video uses the same path with CallType.VideoCall.
        handleCallButton(CallType.AudioCall);
    }

    public void videoCallButtonClicked()
    {
        handleCallButton(CallType.VideoCall);
    }

    @NonNull
    public String getVccsLink()
    {
        // Returns an empty link if no record is loaded, so callers never get null.
        if(mCallLogDataObject == null)
        {
            Log.e(TAG, "mCallLogDataObject is null!");
            return "";
        }
        return mCallLogDataObject.getNumber();
    }

    public boolean hasConferenceCall()
    {
        return mControllers.collaboration.hasConferenceCall();
    }

    public void transferButtonClicked()
    {
        transferCall(mCallLogDataObject);
    }

    public void playCallRecordButtonClicked()
    {
        if (mCallLogDataObject == null)
        {
            Log.e(TAG, "mCallLogDataObject is null!");
            return;
        }

        if (!isCallRecordingEnabled(mCallLogDataObject))
        {
            return;
        }

        // Playback opens only when no call is active; otherwise a long message is shown instead.
        if (mControllers.phone.getCallCount() == 0)
        {
            Uri recordFileUri = getRecordFileUri(mCallLogDataObject);
            if (recordFileUri != null)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(recordFileUri, "audio/*");
                // The read grant lets the chosen player open the content URI returned by
                // FileProvider.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooser =
                        Intent.createChooser(intent, getString(R.string.tIntentChooserTitle));
                firePresenterEvent(Events.START_ACTIVITY, chooser);
            }
        }
        else
        {
            firePresenterEvent(
                    AbstractCallLogPresenter.Events.SHOW_MESSAGE_LONG,
                    getString(R.string.tCannotPlayRecordingDuringCall));
            Log.w(TAG, "Call in progress, cannot play recording during a call.");
        }
    }

    private Uri getRecordFileUri(@NonNull CallLogDataObject callLogDataObject)
    {
        File file = Factories.getIOFactory().newFile(
                RecordingUtils.getAbsolutePath(
                        getContext(), callLogDataObject.getRecordingFile()));

        Uri recordFileUri = null;

        if (file != null)
        {
            if (BuildCompat.isAtLeastN())
            {
                recordFileUri = FileProvider.getUriForFile(
                        getContext(), getContext().getPackageName(),
                        file);
            }
            else
            {
                recordFileUri = Uri.fromFile(file);
            }
        }

        Log.d(TAG, "recordFileUri = " + recordFileUri);

        return recordFileUri;
    }

    public void shareCallRecordButtonClicked()
    {
        if (mCallLogDataObject == null)
        {
            Log.e(TAG, "mCallLogDataObject is null!");
            return;
        }

        if (!isCallRecordingEnabled(mCallLogDataObject))
        {
            return;
        }

        // Share uses the same URI rules as playback but has no active call check.
        Uri recordFileUri = getRecordFileUri(mCallLogDataObject);
        if (recordFileUri != null)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("audio/*");
            intent.putExtra(Intent.EXTRA_STREAM, recordFileUri);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.tCallRecordingShareSubject));
            // The share text names the remote party, falling back to the number when no remote
            // name is stored.
            intent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(
                            R.string.tCallRecordingShareText,
                            !TextUtils.isEmpty(mCallLogDataObject.getRemoteName())
                                    ? mCallLogDataObject.getRemoteName()
                                    : mCallLogDataObject.getNumber()));
            Intent chooser =
                    Intent.createChooser(intent, getString(R.string.tCallRecordingShareChooserTitle));
            firePresenterEvent(Events.START_ACTIVITY, chooser);
        }
    }

    public void deleteCallRecord()
    {
        deleteCallRecord(mCallLogDataObject);
    }

    public void sendSmsButtonClicked()
    {
        sendSms(mCallLogDataObject);
    }

    public void sendImButtonClicked()
    {
        sendIM(mCallLogDataObject, false);
    }

    public void fileShareButtonClicked()
    {
        sendIM(mCallLogDataObject, true);
    }

    public void startVccsHostedCallButtonClicked()
    {
        // Starts a new hosted conference; null is passed, so no record data is handed to it.
        mControllers.collaboration.startCollaboration(null);
    }

    public boolean isConferenceLive()
    {
        return mControllers.collaboration.isConferenceLive();
    }

    public void callButtonLongClicked()
    {
        showAccountSelection(mCallLogDataObject, CallType.AudioCall);
    }

    public void videoCallButtonLongClicked()
    {
        showAccountSelection(mCallLogDataObject, CallType.VideoCall);
    }

    public void actionCallButtonClicked()
    {
        callNumber(mCallLogDataObject, CallType.AudioCall);
    }

    public void actionVideoCallButtonClicked()
    {
        callNumber(mCallLogDataObject, CallType.VideoCall);
    }

    public void actionPrefixCallButtonClicked()
    {
        callNumber(mCallLogDataObject, CallType.PrefixCall);
    }

    public void menuAddContact()
    {
        handleAddContact(mCallLogDataObject);
    }

    public void menuViewContact()
    {
        handleViewContact(mCallLogDataObject);
    }

    public void existingContactSelected(@NonNull String contactId)
    {
        handleUpdateContact(contactId, mCallLogDataObject);
    }

    public void deleteCallLog()
    {
        deleteCallLog(mCallLogDataObject);
    }

    private void handleCallButton(@NonNull CallType callType)
    {
        if (mCallLogDataObject == null)
        {
            Log.e(TAG, "mCallLogDataObject is null!");
            return;
        }

        // With single-touch calling, the call starts at once; otherwise a dialog lets the user
        // pick how to call first.
        if (mControllers.settings.getBool(ESetting.SingleTouchtoCall))
        {
            BIAnalytics.get().reportUIClick("dial-from-CallLog-details");
            callNumber(mCallLogDataObject, callType);
        }
        else
        {
            String number = getNumberAccordingToSetting(mCallLogDataObject);
            fireShowCallActionsDialog(number, callType);
        }
    }

    @Override
    public void onLogListUpdated()
    {
        super.onLogListUpdated();

        // Any log change reloads the record, which also covers deletion: a vanished record fails
        // the load and sends GO_UP.
        prepareCallLogData();
    }

    @Override
    public void onCallLogCursorRefreshed()
    {
        super.onCallLogCursorRefreshed();

        // Same reload as onLogListUpdated, for cursor refreshes.
        prepareCallLogData();
    }

    // Presence Events
    @Override
    public void onPresenceUpdate(OwnPresence currentPresence, OwnPresence previousPresence) { }

    @Override
    public void onRemoteEndPresenceChanged(
            String accountNickname,
            String remoteAddress,
            EPresenceStatus presenceStatus,
            String note
    )
    {
        // Only presence changes for the shown contact's extension with domain update the icon; the
        // contact itself is not reloaded.
        if (mContact != null && TextUtils.equals(
                remoteAddress,
                mContact.getExtensionWithDomain()))
        {
            updatePresenceIcon();
        }
    }

    @Override
    public void onBuddyRequestNumberChanged(int newRequestCount, int allRequestsCount) { }

    @Override
    public void onSubscriptionRequest() { }

    @Override
    public void onCallReminder(String name, String date, String content) { }
}
