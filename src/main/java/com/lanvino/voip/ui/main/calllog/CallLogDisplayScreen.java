/*
 * Shows the details of one call-log entry and sends the user's actions to its presenter. The
 * presenter posts events to onPresenterEvent, and on data changes the screen re-reads the
 * presenter's ScreenData to refresh its text, photo, presence, up to seven action buttons, the
 * menu and the title. Button clicks are routed by the Entry tag that updateActionButtons attaches,
 * while the untagged rows of the call actions dialog are routed by view id. Dialogs are built on
 * demand in createDialog, keyed by DialogID values. Contact menu actions that must first ask for
 * permission are run again from onRequestPermissionsResult using their request code.
 */
package com.lanvino.voip.ui.main.calllog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.ui.CreateDialogThreadCheck;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.LongClickable;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.coloring.ColoringData;
import com.lanvino.common.uiframework.coloring.ColoringHelper;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.misc.EScreenList;

import java.util.ArrayList;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * The presenter type parameter lets a subclass bind a more specific CallLogDisplayPresenter, and
 * getPresenterClass casts the base class to it.
 */
@Layout(R.layout.call_log_details_screen_p)
@Menu(R.menu.call_log_display_menu)
public class CallLogDisplayScreen<Presenter extends CallLogDisplayPresenter>
        extends AbstractCallLogScreen<Presenter> {

    private static final String TAG = "CallLogDisplayScreen";

    @Inject(id = R.id.ivContactPresence_CallLogDetails, col = false)
    private ImageView mContactPresenceImage;

    @Inject(id = R.id.ivContactImage_CallLogDetails, col = false)
    private ImageView mContactImage;

    @Inject(id = R.id.tvCallLogDetailType_CallLogDetails, col = false)
    private TextView mCallType;

    @Inject(id = R.id.ivCallLogType_CallLogDetails, col = false)
    private ImageView mCallTypeIcon;

    @Inject(id = R.id.tvTimeOfTheCall_CallLogDetails, col = false)
    private TextView mCallTime;

    @Inject(id = R.id.tvCallDuration_CallLogDetails, col = false)
    private TextView mCallDuration;

    @Inject(id = R.id.ivBasicName_CallLogDetails, col = false)
    private TextView mBasicName;

    @Inject(id = R.id.ivBasicCompany_CallLogDetails, col = false)
    private TextView mBasicCompany;

    @Inject(id = R.id.tvCallLog_ForwardCallInfo, col = false)
    private TextView mCallForward;

    @Inject(id = R.id.tvCallLog_AccountCallInfo, col = false)
    private TextView mAccountInfo;

    /**
     * The seven buttons have no fixed meaning in the layout: updateActionButtons gives button i
     * the i-th ScreenData entry and stores it as the view tag, and the click handlers switch on
     * that tag's action.
     */
    @Clickable
    @LongClickable
    @Inject(id = R.id.btn1_CallLogDetails, col = false)
    private Button mActionButton1;

    @Clickable
    @LongClickable
    @Inject(id = R.id.btn2_CallLogDetails, col = false)
    private Button mActionButton2;

    @Clickable
    @LongClickable
    @Inject(id = R.id.btn3_CallLogDetails, col = false)
    private Button mActionButton3;

    @Clickable
    @LongClickable
    @Inject(id = R.id.btn4_CallLogDetails, col = false)
    private Button mActionButton4;

    @Clickable
    @LongClickable
    @Inject(id = R.id.btn5_CallLogDetails, col = false)
    private Button mActionButton5;

    @Clickable
    @LongClickable
    @Inject(id = R.id.btn6_CallLogDetails, col = false)
    private Button mActionButton6;

    @Clickable
    @LongClickable
    @Inject(id = R.id.btn7_CallLogDetails, col = false)
    private Button mActionButton7;

    /**
     * Each container holds one button with its divider, so hiding the container removes both
     * together.
     */
    @Inject(id = R.id.llButtonAndDivider_1, col = false)
    private View mActionButtonContainer1;

    @Inject(id = R.id.llButtonAndDivider_2, col = false)
    private View mActionButtonContainer2;

    @Inject(id = R.id.llButtonAndDivider_3, col = false)
    private View mActionButtonContainer3;

    @Inject(id = R.id.llButtonAndDivider_4, col = false)
    private View mActionButtonContainer4;

    @Inject(id = R.id.llButtonAndDivider_5, col = false)
    private View mActionButtonContainer5;

    @Inject(id = R.id.llButtonAndDivider_6, col = false)
    private View mActionButtonContainer6;

    @Inject(id = R.id.llButtonAndDivider_7, col = false)
    private View mActionButtonContainer7;

    /**
     * Filled in onCreate in the same order as mActionButtons, so index i in both arrays refers to
     * the same slot, and their length of seven caps how many entries can be shown.
     */
    private View[] mActionButtonContainers;
    private Button[] mActionButtons;

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // The base handler runs first for every event, and event types from other enums stop here.
        super.onPresenterEvent(event);
        if (!(event.getType() instanceof CallLogDisplayPresenter.Events)) {
            return;
        }

        CallLogDisplayPresenter.Events type = (CallLogDisplayPresenter.Events) event.getType();
        Log.i(TAG, "Presenter Event: " + type.name());

        switch (type) {
            case DATA_UPDATED:
                updateUi();
                break;
            case PHOTO_UPDATED:
                updateContactPhoto();
                break;
            case PRESENCE_UPDATED:
                updatePresence();
                break;
            case START_ACTIVITY:
                // The event data must be an Intent here, and a Bundle for
                // SHOW_CALL_ACTIONS_DIALOG; otherwise the cast throws.
                getActivity().startActivity((Intent) event.getData());
                break;
            case SHOW_CALL_ACTIONS_DIALOG:
                // The Bundle becomes the args of createCallActionsDialog, which reads the keys
                // number, prefixCallEnabled and isVideo from it.
                showDialog(DialogID.CALL_ACTIONS_DIALOG_ID, (Bundle) event.getData());
                break;
            case GO_UP:
                mCoordinator.flow().goUp();
                break;
            default:
                Log.w(TAG, "onPresenterEvent: eventType [" + type.name() + "] is not handled!");
                break;
        }
    }

    @Override
    @NonNull
    public Class<Presenter> getPresenterClass() {
        return (Class<Presenter>)CallLogDisplayPresenter.class;
    }

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built after super.onCreate so that updateActionButtons can reach each button and its
        // container by the same index.
        mActionButtons = new Button[] {mActionButton1, mActionButton2, mActionButton3, mActionButton4,
                mActionButton5, mActionButton6, mActionButton7};

        mActionButtonContainers = new View[] {mActionButtonContainer1, mActionButtonContainer2, mActionButtonContainer3,
                mActionButtonContainer4, mActionButtonContainer5, mActionButtonContainer6, mActionButtonContainer7};
    }

    @MainThread
    @Override
    public void onNewConfig(@Nullable Bundle args) {
        super.onNewConfig(args);
        getPresenter().newConfig(args);
    }

    @MainThread
    @Override
    public void onClick(@NonNull View view) {
        super.onClick(view);
        // Only action buttons get an Entry tag in this code, so a null tag means the click came
        // from a row in the call actions dialog. Any other non-null tag would fail this cast.
        CallLogDisplayPresenter.ScreenData.Entry tag = (CallLogDisplayPresenter.ScreenData.Entry) view.getTag();
        if(tag!=null){
            switch (tag.action) {
                case AUDIO_CALL:
                    getPresenter().audioCallButtonClicked();
                    break;
                case VIDEO_CALL:
                    getPresenter().videoCallButtonClicked();
                    break;
                case TRANSFER_CALL:
                    getPresenter().transferButtonClicked();
                    break;
                case PLAY_CALL_RECORD:
                    getPresenter().playCallRecordButtonClicked();
                    break;
                case DELETE_CALL_RECORD:
                    // Deleting a recording first asks for confirmation, and the deletion itself
                    // runs in that dialog's positive listener in createDialog.
                    showDialog(DialogID.DELETE_CALL_RECORD_CONFIRM_DIALOG_ID, true);
                    break;
                case SHARE_CALL_RECORD:
                    getPresenter().shareCallRecordButtonClicked();
                    break;
                case SEND_SMS:
                    getPresenter().sendSmsButtonClicked();
                    break;
                case SEND_IM:
                    getPresenter().sendImButtonClicked();
                    break;
                case FILE_SHARE:
                    getPresenter().fileShareButtonClicked();
                    break;
                case VCCS_CALL:
                    // If a conference call is already active for this same link, the existing call
                    // UI is brought back instead of opening the link again. Otherwise the link is
                    // opened with ACTION_VIEW, and only if some activity can handle it, so with no
                    // handler the click does nothing.
                    String vccsLink = getPresenter().getVccsLink();

                    if(getPresenter().hasConferenceCall() && getPresenter().equalsVccsLink(vccsLink)){
                        BriaVoipService.get().showCallUi("COLLABORATION_CALL_ORIGIN");
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vccsLink));
                        if (AndroidUtils.canHandleIntent(intent, getActivity())) {
                            getActivity().startActivity(intent);
                        }
                    }
                    break;
                case VCCS_START_HOSTED_CALL:
                    // A moderator returns to the call UI that is already open, a live conference
                    // asks for confirmation through DIALOG_VCCS_HOST_CONFIRM, and in any other
                    // case the hosted call starts at once.
                    if(ParticipantManager.isCurrentUserModerator()){
                        BriaVoipService.get().showCallUi("COLLABORATION_CALL_ORIGIN");
                    } else if (getPresenter().isConferenceLive()) {
                        showDialog(DialogID.DIALOG_VCCS_HOST_CONFIRM);
                    } else {
                        getPresenter().startVccsHostedCallButtonClicked();
                    }
                    break;
            }
        }else {
            // The actions dialog is closed before the chosen call is started, and an untagged view
            // whose id matches none of the three cases only triggers this dismissal.
            dismissDialog(DialogID.CALL_ACTIONS_DIALOG_ID);

            switch (view.getId()) {
                case R.id.call_log_action_call_number:
                    getPresenter().actionCallButtonClicked();
                    break;
                case R.id.call_log_action_video_number:
                    getPresenter().actionVideoCallButtonClicked();
                    break;
                case R.id.call_log_action_prefixCall_number:
                    getPresenter().actionPrefixCallButtonClicked();
                    break;
            }
        }
    }


    @MainThread
    @Override
    public boolean onLongClick(@NonNull View view) {
        // Only audio and video entries consume a long click by returning true; every other view
        // goes to the base handler.
        CallLogDisplayPresenter.ScreenData.Entry tag = (CallLogDisplayPresenter.ScreenData.Entry) view.getTag();
        if(tag!=null){
            switch (tag.action) {
                case AUDIO_CALL:
                    getPresenter().callButtonLongClicked();
                    return true;
                case VIDEO_CALL:
                    getPresenter().videoCallButtonLongClicked();
                    return true;
            }
        }
        return super.onLongClick(view);
    }

    private void updateUi() {
        // Each optional text view is hidden with GONE when its string is null or empty, so the
        // layout closes the gap. Account info instead follows its own accountInfoVisible flag,
        // whatever its text.
        CallLogDisplayPresenter.ScreenData screenData = getPresenter().getScreenData();
        mCallType.setText(screenData.callType);
        mCallTypeIcon.setImageResource(screenData.callTypeIconResId);
        mCallTime.setText(screenData.callTime);
        mCallDuration.setText(screenData.callDuration);
        mBasicName.setText(screenData.basicName);
        mBasicCompany.setText(screenData.basicCompany);
        mCallForward.setText(screenData.callForward);
        mAccountInfo.setText(screenData.accountInfo);

        mCallDuration.setVisibility(TextUtils.isEmpty(screenData.callDuration) ? View.GONE : View.VISIBLE);
        mBasicName.setVisibility(TextUtils.isEmpty(screenData.basicName) ? View.GONE : View.VISIBLE);
        mBasicCompany.setVisibility(TextUtils.isEmpty(screenData.basicCompany) ? View.GONE : View.VISIBLE);
        mCallForward.setVisibility(TextUtils.isEmpty(screenData.callForward) ? View.GONE : View.VISIBLE);
        mAccountInfo.setVisibility(!screenData.accountInfoVisible ? View.GONE : View.VISIBLE);

        // The photo, presence, buttons, menu and title are refreshed from the same ScreenData, so
        // one DATA_UPDATED event brings the whole screen up to date.
        updateContactPhoto();
        updatePresence();
        updateActionButtons();
        // In tablet mode the menu is invalidated 150 ms later through mHandler, and on a phone it
        // is invalidated at once.
        if (isInTabletMode()) {
            mHandler.postDelayed(this::invalidateMenu, 150);
        } else {
            invalidateMenu();
        }
        updateTitle();
    }

    private void updateContactPhoto() {
        CallLogDisplayPresenter.ScreenData screenData = getPresenter().getScreenData();
        // A null photo leaves the image that is already shown, so this method can replace the
        // picture but never clears it.
        if (screenData.contactPhoto != null) {
            mContactImage.setImageBitmap(screenData.contactPhoto);
        }
    }

    private void updatePresence() {
        CallLogDisplayPresenter.ScreenData screenData = getPresenter().getScreenData();
        // A resource id of 0 means no presence icon: the image is set only for a non-zero id, and
        // the view is hidden otherwise.
        if(screenData.presenceIconResId != 0) {
            mContactPresenceImage.setImageResource(screenData.presenceIconResId);
        }
        mContactPresenceImage.setVisibility(screenData.presenceIconResId == 0 ? View.GONE : View.VISIBLE);
    }

    private void updateActionButtons() {
        CallLogDisplayPresenter.ScreenData screenData = getPresenter().getScreenData();
        // For example, with three entries buttons 0 to 2 are filled and shown and containers 3 to
        // 6 are hidden. With ten entries, only the first seven are shown.
        int numEntries = screenData.mEntries.size();

        List<ColoringData> actionButtonsData = new ArrayList<>();

        for (int i = 0; i < mActionButtons.length; i++) {
            if (i < numEntries) {
                Button actionButton = mActionButtons[i];
                CallLogDisplayPresenter.ScreenData.Entry entry = screenData.mEntries.get(i);
                // For the Metaswitch brand the entry icon is not applied, so the button keeps
                // whatever compound drawable it already has.
                if (!getPresenter().isMetaswitchBrand()) {
                    actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, entry.icon, 0);
                }
                actionButton.setText(entry.title);
                // The typeface is reset to normal each time because the buttons are reused across
                // updates.
                actionButton.setTypeface(null, Typeface.NORMAL);
                actionButton.setTag(entry);
                mActionButtonContainers[i].setVisibility(View.VISIBLE);

                // Coloring data is collected only for the buttons that are shown and then applied
                // in a single colorViews call after the loop.
                actionButtonsData.add(new ColoringData(mActionButtons[i].getId(), ESetting.ColorBrandTint, ESetting.ColorSelection, ColoringHelper.EColoringMode.IconOnly, true));
            } else {
                mActionButtonContainers[i].setVisibility(View.GONE);
            }
        }

        ColoringHelper.colorViews(getLayout(), actionButtonsData);
    }

    @Override
    @Nullable
    protected Dialog createDialog(int dialogId, @Nullable Bundle args) {
        switch (dialogId) {
            case DialogID.CALL_ACTIONS_DIALOG_ID:
                return createCallActionsDialog(args);
            case DialogID.DELETE_CALL_RECORD_CONFIRM_DIALOG_ID:
                // The confirmation deletes the recording first and then closes itself.
                return createDeleteCallRecordConfirmDialog((dialog, which) -> {
                    getPresenter().deleteCallRecord();
                    dismissDialog(DialogID.DELETE_CALL_RECORD_CONFIRM_DIALOG_ID);
                });
            case DialogID.DELETE_CALL_LOG_CONFIRM_DIALOG_ID:
                return createDeleteCallLogConfirmDialog();
            case DialogID.DIALOG_VCCS_HOST_CONFIRM:
                // Both buttons close the screen holder dialog and this one, and only the positive
                // button starts the hosted call; because the dialog is cancelable, back also
                // closes it without starting anything.
                return new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.tCollab_AnotherConferenceTitle)
                        .setMessage(R.string.tCollab_AnotherConferenceText)
                        .setPositiveButton(R.string.tCollab_AnotherConferencePositive, (dialog, which) -> {
                            getPresenter().startVccsHostedCallButtonClicked();
                            dismissScreenHolderDialog();
                            dismissDialog(DialogID.DIALOG_VCCS_HOST_CONFIRM);
                        })
                        .setNegativeButton(R.string.tCollab_AnotherConferenceNegative, (dialog, which) -> {
                            dismissScreenHolderDialog();
                            dismissDialog(DialogID.DIALOG_VCCS_HOST_CONFIRM);
                        }).setCancelable(true)
                        .create();
            default:
                return super.createDialog(dialogId, args);
        }
    }

    @Override
    protected ScreenHolderDialog createDialogForResult(@NonNull IScreenEnum screen, @NonNull Bundle cfg) {
        // The contact picker fills the screen on a phone. On a tablet it opens as a popup anchored
        // below the update-contact toolbar item, with its arrow and background in the toolbar
        // color and its result sent to this screen's descriptor.
        if (screen == EScreenList.CONTACT_PICKER) {
            if (!isInTabletMode()) {
                return ScreenHolderDialog.builder(getActivity())
                        .screen(screen)
                        .style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN)
                        .bundle(cfg)
                        .build();
            } else {
                int intColor = Coloring.get().decodeColor(getPresenter().getToolbarColor());

                return ScreenHolderDialog.builder(getActivity())
                        .screen(screen)
                        .anchorView(getToolbar().findViewById(R.id.call_log_display_update_contact))
                        .gravity(Gravity.BOTTOM)
                        .arrowColor(intColor)
                        .bundle(cfg)
                        .backgroundColor(intColor)
                        .resultDestination(getDescriptor())
                        .build();
            }
        }
        return super.createDialogForResult(screen, cfg);
    }

    @SuppressLint("SetTextI18n")
    private Dialog createCallActionsDialog(Bundle args) {
        CreateDialogThreadCheck.check();

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.call_log_actions_dialog);
        TextView actionCallNumber = (TextView) dialog.findViewById(R.id.call_log_action_call_number);
        TextView actionVideoNumber = (TextView) dialog.findViewById(R.id.call_log_action_video_number);
        TextView actionPrefixCallNumber = (TextView) dialog.findViewById(R.id.call_log_action_prefixCall_number);
        View actionCall = dialog.findViewById(R.id.call_log_action_call);
        View actionVideoCall = dialog.findViewById(R.id.call_log_action_video);
        View actionPrefixCall = dialog.findViewById(R.id.call_log_action_prefixCall);
        View lastDivider = dialog.findViewById(R.id.call_log_action_divider_last);

        // Args must not be null. Missing keys default to an empty number and false flags, so by
        // default only the audio call row is shown.
        String number = args.getString("number", "");
        boolean isPrefixCallEnabled = args.getBoolean("prefixCallEnabled", false);
        boolean isVideoCall = args.getBoolean("isVideo", false);

        actionCallNumber.setText(getString(R.string.tCallNumber) + " " + number);
        actionVideoNumber.setText(getString(R.string.tVideoNumber) + " " + number);
        actionPrefixCallNumber.setText(getString(R.string.tPrefixCall) + " " + number);

        // For example, isVideo true shows only the video row, while isVideo false with prefix
        // calling enabled shows the call and prefix rows. The last divider follows the prefix
        // row's visibility.
        actionCall.setVisibility(isVideoCall ? View.GONE : View.VISIBLE);
        actionVideoCall.setVisibility(isVideoCall ? View.VISIBLE : View.GONE);
        actionPrefixCall.setVisibility(!isVideoCall && isPrefixCallEnabled ? View.VISIBLE : View.GONE);
        lastDivider.setVisibility(actionPrefixCall.getVisibility());

        // The screen itself listens to these rows, so their clicks reach onClick's untagged
        // branch, which switches on these ids.
        actionCallNumber.setOnClickListener(this);
        actionVideoNumber.setOnClickListener(this);
        actionPrefixCallNumber.setOnClickListener(this);

        return dialog;
    }

    private Dialog createDeleteCallLogConfirmDialog() {
        // Yes deletes the whole call log. No has no listener, so the dialog just closes.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.tAreYouSureToDeleteCallLog)
                .setCancelable(true)
                .setPositiveButton(R.string.tYes, (dialog, which) -> getPresenter().deleteCallLog())
                .setNegativeButton(R.string.tNo, null)
                .create();
    }

    private void showContactPicker() {
        Bundle args = new Bundle();
        // The picker allows a single choice, and onNewMessage acts on the first id it returns.
        args.putInt("max_number_of_choices", 1);
        showScreenForResult(EScreenList.CONTACT_PICKER, args);
    }

    @MainThread
    @Override
    public void onNewMessage(@NonNull Bundle cfg, @NonNull IScreenEnum fromScreen) {
        super.onNewMessage(cfg, fromScreen);
        if (fromScreen.equals(EScreenList.CONTACT_PICKER)) {
            ArrayList<String> ids = cfg.getStringArrayList("contacts_ids");
            // A null or empty id list means nothing was picked, so no contact is updated.
            if (ids != null && !ids.isEmpty()) {
                getPresenter().existingContactSelected(ids.get(0));
            }
        }
    }

    @Override
    public void updateMenuItems(@NonNull android.view.Menu menu, String inflatorTag) {
        super.updateMenuItems(menu, inflatorTag);

        CallLogDisplayPresenter.ScreenData screenData = getPresenter().getScreenData();
        // Each contact item is removed when its ScreenData flag is false, so the menu matches the
        // data last loaded.
        if (!screenData.menuAddContactVisible) {
            menu.removeItem(R.id.call_log_display_add_contact);
        }
        if (!screenData.menuUpdateContactVisible) {
            menu.removeItem(R.id.call_log_display_update_contact);
        }
        if (!screenData.menuViewContactVisible) {
            menu.removeItem(R.id.call_log_display_view_contact);
        }
    }

    @MainThread
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.call_log_display_add_contact:
                // When checkOrRequestContactsPermission returns false, the action is put off, and
                // onRequestPermissionsResult runs it after a grant using the same request code.
                // Deleting the call log needs no permission but always asks for confirmation.
                if(checkOrRequestContactsPermission(CallLogDisplayScreen.REQUEST_CODE_ADD_CONTACT)){
                    getPresenter().menuAddContact();
                }
                return true;
            case R.id.call_log_display_delete_call_log:
                showDialog(DialogID.DELETE_CALL_LOG_CONFIRM_DIALOG_ID);
                return true;
            case R.id.call_log_display_update_contact:
                if(checkOrRequestContactsPermission(CallLogDisplayScreen.REQUEST_CODE_UPDATE_CONTACT)){
                    showContactPicker();
                }
                return true;
            case R.id.call_log_display_view_contact:
                if(checkOrRequestContactsPermission(CallLogDisplayScreen.REQUEST_CODE_VIEW_CONTACT)){
                    getPresenter().menuViewContact();
                }
                return true;
            default:
                return super.onMenuItemClick(item);
        }
    }

    /**
     * The request codes must be distinct, because onRequestPermissionsResult uses them to pick
     * which contact action to replay.
     */
    private static final int REQUEST_CODE_UPDATE_CONTACT = 135;
    private static final int REQUEST_CODE_ADD_CONTACT = 137;
    private static final int REQUEST_CODE_VIEW_CONTACT = 138;

    @MainThread
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array does nothing, and only the first grant result is checked, so a
        // denial also does nothing.
        if(grantResults.length == 0) {
            return;
        }

        if(grantResults[0] == PERMISSION_GRANTED){
            switch (requestCode){
                case REQUEST_CODE_ADD_CONTACT:
                    getPresenter().menuAddContact();
                    break;
                case REQUEST_CODE_UPDATE_CONTACT:
                    showContactPicker();
                    break;
                case REQUEST_CODE_VIEW_CONTACT:
                    getPresenter().menuViewContact();
                    break;
            }
        }
    }
}
