/*
 * Shows a contact's data from the presenter in text fields, a photo and a list of phone rows, and
 * sends the user's edits back to the presenter. The presenter drives the screen through events
 * that onPresenterEvent dispatches: full refreshes, photo and phone list updates, single row
 * inserts and removals, dismissal, save, toasts and dialogs. Edits return through one shared
 * TextWatcher, which pushes every field and phone number at once unless mUpdating is set.
 * mPhoneViewHolders mirrors the rows in mPhoneNumberContainer by index, and row tags carry that
 * index back to the presenter on clicks. Loading data waits on contacts permissions, and
 * permission results re-enter updateScreenData.
 */
package com.lanvino.voip.ui.main.contacts;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvino.common.controller.image.IImageCtrlActions;
import com.lanvino.common.customelements.internal.AnimationUtils;
import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.TextWatcherAdapter;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.contacts.ContactEditPresenter.EPhoneTypes;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;

@Layout(R.layout.contact_edit_screen_p)
@Menu(R.menu.edit_menu)
public class ContactEditScreen<Presenter extends ContactEditPresenter> extends AbstractScreen<Presenter> {
    private final String TAG = "ContactEditScreen";

    /**
     * Ids passed to showDialog and switched on in createDialog. Any other id goes to the
     * superclass there.
     */
    private static final int DISCARD_CHANGES_DIALOG = 2;
    private static final int CUSTOM_PHONE_TYPE_DIALOG = 5;
    private static final int OVERRIDE_BUDDY_DIALOG = 6;

    /**
     * While true, text set from presenter data is not echoed back through mTextWatcher.
     * updateScreenData sets it first and clears it last, so an early permission request return
     * leaves it set until a later full update completes.
     */
    protected boolean mUpdating;

    @Clickable @Inject(id = R.id.contact_edit_p_contact_image, col = false) protected ImageView mContactPhoto;
    @Clickable @Inject(id = R.id.contact_edit_p_name, col = false) protected EditText mFirstName;
    @Clickable @Inject(id = R.id.contact_edit_p_last_name, col = false) protected EditText mLastName;
    @Clickable @Inject(id = R.id.contact_edit_p_company, col = false) protected EditText mCompany;
    @Clickable @Inject(id = R.id.contact_edit_p_email, col = false) protected EditText mEmail;
    @Clickable @Inject(id = R.id.contact_edit_p_sip_address, col = false) protected EditText mSipAddress;
    @Inject(id = R.id.contact_edit_p_sip_address_container, col = false) protected RelativeLayout mSipAddressContainer;
    @Clickable @Inject(id = R.id.contact_edit_p_presence_extension, col = false) protected TextView mPresenceExtension;
    @Clickable @Inject(id = R.id.contact_edit_p_phone_add, col = false) protected ImageButton mPhoneAdd;
    /**
     * Holds one inflated row per phone, in the same order as mPhoneViewHolders and the presenter's
     * phone list.
     */
    @Inject(R.id.contact_edit_p_phones_container) protected LinearLayout mPhoneNumberContainer;
    /**
     * One holder per phone row, indexed like the presenter's phones. updatePhones rebuilds it, and
     * addViewHolderAtPosition and removeViewHolderAtPosition insert and remove single entries.
     * onMenuItemClick and the custom label dialog index it with the presenter's active phone
     * index, so it must stay in step with the presenter's count.
     */
    private @NonNull ArrayList<ContactPhoneViewHolder> mPhoneViewHolders = new ArrayList<>();
    /**
     * Holds the text-change subscriptions that feed softphone suggestions, one per softphone row
     * built. All of them are released together in onDestroy.
     */
    private final @NonNull CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Maps each phone type menu item id to its presenter type. onMenuItemClick treats any id found
     * here as a phone type choice, and CUSTOM opens a label dialog instead of updating the type
     * directly.
     */
    @SuppressLint("UseSparseArrays")
    private static final @NonNull HashMap<Integer, EPhoneTypes> mEPhoneTypesHashMap = new HashMap<>();
    static {
        mEPhoneTypesHashMap.put(R.id.phone_type_softphone, EPhoneTypes.SOFTPHONE);
        mEPhoneTypesHashMap.put(R.id.phone_type_home, EPhoneTypes.HOME);
        mEPhoneTypesHashMap.put(R.id.phone_type_work, EPhoneTypes.WORK);
        mEPhoneTypesHashMap.put(R.id.phone_type_mobile, EPhoneTypes.MOBILE);
        mEPhoneTypesHashMap.put(R.id.phone_type_fax_home, EPhoneTypes.FAX_HOME);
        mEPhoneTypesHashMap.put(R.id.phone_type_fax_work, EPhoneTypes.FAX_WORK);
        mEPhoneTypesHashMap.put(R.id.phone_type_pager, EPhoneTypes.PAGER);
        mEPhoneTypesHashMap.put(R.id.phone_type_main, EPhoneTypes.MAIN);
        mEPhoneTypesHashMap.put(R.id.phone_type_other, EPhoneTypes.OTHER);
        mEPhoneTypesHashMap.put(R.id.phone_type_custom, EPhoneTypes.CUSTOM);
    }

    /**
     * Attached to the five contact fields and to every phone number field. Any single change sends
     * the whole screen content, not only the changed field.
     */
    private final TextWatcher mTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (!mUpdating) {
                sendScreenContent();
            }
        }
    };

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent presenterEvent) {
        // Events of any other type are ignored.
        if (presenterEvent.getType() instanceof ContactEditPresenter.Events) {
            Log.d(TAG, presenterEvent.toString());
            ContactEditPresenter.Events type = (ContactEditPresenter.Events) presenterEvent.getType();
            switch (type) {
                case UPDATE_SCREEN:
                    updateScreenData();
                    break;
                case UPDATE_PHOTO:
                    updatePhoto();
                    break;
                case UPDATE_PHONES:
                    updatePhones();
                    break;
                // The event data is the phone's index in the presenter's list. The new row is
                // animated in and then takes focus.
                case PHONE_ADDED:
                    addViewHolderAtPosition((int) presenterEvent.getData(), true);
                    break;
                case PHONE_REMOVED:
                    removeViewHolderAtPosition((int) presenterEvent.getData());
                    break;
                // Both dismissal kinds share dismissScreen, which picks the navigation from the
                // hosting and the presenter mode.
                case CONTACT_DISMISSED_UP:
                case CONTACT_DISMISSED_BACK:
                    dismissScreen((Bundle) presenterEvent.getData());
                    break;
                case UPDATE_EXTENSION_BUTTON:
                    // The event data is the label to show on the extension button.
                    mPresenceExtension.setText((String) presenterEvent.getData());
                    break;
                case CONTACT_SAVED:
                    // When hosted in a dialog, the dialog is closed first, and only in add mode
                    // does navigation continue to the parent screen with the saved data. Outside a
                    // dialog, the flow goes up with that data.
                    if (isInsideDialog()) {
                        dismissScreenHolderDialog();
                        if (getPresenter().isAddMode()) {
                            getCoordinator().flow((Bundle) presenterEvent.getData()).goTo(getParent());
                        }
                        break;
                    } else {
                        getCoordinator().flow((Bundle) presenterEvent.getData()).goUp();
                    }
                    break;
                case SHOW_ERROR:
                case SHOW_INFO:
                    // Errors and info messages share one path, and the event data is the text to
                    // toast.
                    toastLong((String) presenterEvent.getData());
                    break;
                case SHOW_GALLERY_OPTIONS:
                    getPhotoFromGallery();
                    break;
                case SHOW_CAMERA_OPTIONS:
                    getPhotoFromCamera();
                    break;
                case SHOW_DISCARD_CHANGES_DIALOG:
                    showDialog(DISCARD_CHANGES_DIALOG);
                    break;
                case SHOW_BUDDY_ALREADY_EXISTS_DIALOG:
                    showDialog(OVERRIDE_BUDDY_DIALOG);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public @NonNull Class<? extends Presenter> getPresenterClass() {
        // Unchecked cast so that subclasses typed on a narrower Presenter still create a
        // ContactEditPresenter.
        return (Class<? extends Presenter>) ContactEditPresenter.class;
    }

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @MainThread
    @Override
    public void onStart(@Nullable Bundle data) {
        // Order matters. Subscribing before start lets any event raised by start reach
        // onPresenterEvent. The field watchers are attached only after that.
        super.onStart(data);
        getPresenter().subscribe(this);
        getPresenter().start(data);

        mFirstName.addTextChangedListener(mTextWatcher);
        mLastName.addTextChangedListener(mTextWatcher);
        mCompany.addTextChangedListener(mTextWatcher);
        mEmail.addTextChangedListener(mTextWatcher);
        mSipAddress.addTextChangedListener(mTextWatcher);
    }

    @MainThread
    @Override
    public void onStop(boolean isFinishing) {
        // Mirrors onStart, so text changes made while the screen is stopped are not pushed to the
        // presenter.
        super.onStop(isFinishing);
        getPresenter().unsubscribe();

        mFirstName.removeTextChangedListener(mTextWatcher);
        mLastName.removeTextChangedListener(mTextWatcher);
        mCompany.removeTextChangedListener(mTextWatcher);
        mEmail.removeTextChangedListener(mTextWatcher);
        mSipAddress.removeTextChangedListener(mTextWatcher);
    }

    @MainThread
    @Override
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);
        // Releases every softphone suggestion subscription made by addViewHolderAtPosition.
        mCompositeDisposable.dispose();
    }

    @MainThread
    @Override
    public void onNewConfig(@Nullable Bundle bundle) {
        super.onNewConfig(bundle);
        getPresenter().newConfig(bundle);
    }

    @Override
    public void updateMenuItems(@NonNull android.view.Menu menu, String inflatorTag) {
        super.updateMenuItems(menu, inflatorTag);

        if (!getPresenter().hasSoftPhoneType()) {
            menu.removeItem(R.id.phone_type_softphone);
        }

        if (isInsideDialog()) {
            menu.removeItem(R.id.mi_edit_discard);
        }

        if (inflatorTag.equals("MENU_INFLATION_POPUP")) {

            if (!getPresenter().isRemovePhotoVisible()) {
                menu.removeItem(R.id.photo_chooser_option_remove);
            }

            if (!getPresenter().isGalleryCameraEnabled()) {
                menu.removeItem(R.id.photo_chooser_option_gallery);
                menu.removeItem(R.id.photo_chooser_option_camera);
            }
        }
    }

    /**
     * Phone type items reach the default branch. onClick has already stored the tapped row as the
     * active phone index before showing the phone type popup.
     */
    @MainThread
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mi_edit_save:
                getPresenter().handleSaveContact(false);
                return true;
            case R.id.mi_edit_discard:
                getPresenter().handleDismissContactBackKey();
                return true;
            case R.id.photo_chooser_option_gallery:
                getPresenter().requestPhotoPermission(getActivity(), IImageCtrlActions.GET_CONTACT_PHOTO_GALLERY);
                return true;
            case R.id.photo_chooser_option_camera:
                getPresenter().requestPhotoPermission(getActivity(), IImageCtrlActions.GET_CONTACT_PHOTO_CAMERA);
                return true;
            case R.id.photo_chooser_option_remove:
                getPresenter().removePhoto();
                return true;
            default:
                if (mEPhoneTypesHashMap.containsKey(item.getItemId())) {
                    int activePhoneIndex = getPresenter().getActivePhoneIndex();
                    // A custom type only opens the label dialog here. The label is applied when
                    // that dialog's OK button is pressed.
                    if (item.getItemId() == R.id.phone_type_custom) {
                        showDialog(CUSTOM_PHONE_TYPE_DIALOG, true);
                    } else {
                        // The row label changes only when the presenter accepts the new type, and
                        // it then shows the menu item's title.
                        if (getPresenter().updatePhoneType(activePhoneIndex, mEPhoneTypesHashMap.get(item.getItemId()))) {
                            mPhoneViewHolders.get(activePhoneIndex).phoneType.setText(item.getTitle());
                        }
                    }
                    return true;
                }
                return super.onMenuItemClick(item);
        }
    }

    /**
     * Phone row buttons report their row through the view tag, read here as the phone's index.
     * updatePhoneTags renumbers the tags after removals.
     */
    @MainThread
    @Override
    public void onClick(@NonNull View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.contact_edit_p_contact_image:
                showPopupMenu(R.menu.photo_chooser_operations, view);
                break;

            case R.id.contact_edit_p_phone_add:
                getPresenter().addPhone();
                break;

            case R.id.contact_edit_p_presence_extension:
                // Title and item list for the extension picker. The list comes from the presenter.
                Bundle data = new Bundle(2);
                data.putString("KEY_TITLE", getString(R.string.ce_contact_chose_extension));
                data.putStringArrayList("KEY_LIST", getPresenter().getExtensionList());
                // The extension picker opens as a bottom sheet. The selected item returns
                // through onNewMessage under "KEY_ITEM_CLICKED".
                showScreenForResult(EScreenList.CONTACT_PRESENCE_SELECT, ScreenHolderDialog.DIALOG_BOTTOM_SHEET, data);
                break;

            case R.id.contacts_edit_item_ibDelete:
                getPresenter().removePhone((int) view.getTag());
                break;

            case R.id.contacts_edit_item_bPhoneType:
                getPresenter().setActivePhoneIndex((int) view.getTag());
                showPopupMenu(R.menu.phone_types, view);
                break;
        }
    }

    /**
     * Up navigation and back both defer to the presenter, which answers with a dismissal event or
     * the discard dialog event.
     */
    @MainThread
    @Override
    protected void onUpNavigationClicked(View view) {
        getPresenter().handleDismissContactUpKey();
    }

    @MainThread
    @Override
    public boolean onBackPressed(boolean fromActionBar) {
        getPresenter().handleDismissContactBackKey();
        // Returning true consumes the back press, so leaving the screen happens only through the
        // presenter's events.
        return true;
    }

    @Override
    protected @Nullable Dialog createDialog(int dialogId, @Nullable Bundle data) {
        Dialog dialog = null;
        switch (dialogId) {
            case DISCARD_CHANGES_DIALOG:
                // Not cancelable, so the user must choose. Discard forces dismissal through the
                // presenter, and keep editing only closes the dialog.
                dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.tContactEditDiscardMessage))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.tContactEditDiscardShort),
                                (dialog1, id1) -> getPresenter().forceDismissContact())
                        .setNegativeButton(getString(R.string.tContactEditKeepEditing),
                                (dialog12, id12) -> dialog12.dismiss())
                        .create();
                break;
            case CUSTOM_PHONE_TYPE_DIALOG:
                // The custom label is trimmed and handed to the presenter. The active row's label
                // is then reread from the presenter instead of using the typed text.
                final EditText customLabelEditText = new EditText(getActivity());
                dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.tCustomLabelTitle)).setView(customLabelEditText)
                        .setPositiveButton(R.string.tOk, (dlg, whichButton) -> {
                            int activePhoneIndex = getPresenter().getActivePhoneIndex();
                            String customLabel = customLabelEditText.getText().toString().trim();
                            getPresenter().setCustomSubTypeLabel(customLabel);
                            mPhoneViewHolders.get(activePhoneIndex).phoneType.setText(getPresenter().getPhoneType(activePhoneIndex));
                        })
                        .setNegativeButton(getString(R.string.tCancel), null).create();
                break;
            case  OVERRIDE_BUDDY_DIALOG:
                // Confirming repeats the save with the flag set to true, where the Save menu item
                // passes false. Cancel only closes the dialog.
                dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.tBuddyAlreadyExists)
                        .setCancelable(false)
                        .setPositiveButton(getActivity().getString(android.R.string.yes),
                                (dialog1, which) -> {
                                 getPresenter().handleSaveContact(true);
                                })
                        .setNegativeButton(getActivity().getString(android.R.string.cancel),
                                (dialog12, which) -> dialog12.cancel()).create();
                break;
            default:
                dialog = super.createDialog(dialogId, data);
                break;

        }
        return dialog;
    }

    @MainThread
    @Override
    public void onNewMessage(@NonNull Bundle msg, @NonNull IScreenEnum fromScreen) {
        super.onNewMessage(msg, fromScreen);
        // Only the extension picker's result is handled here. Its chosen item is handed to the
        // presenter.
        if (fromScreen == EScreenList.CONTACT_PRESENCE_SELECT) {
            getPresenter().updatePresenceExtension(msg.getString("KEY_ITEM_CLICKED"));
        }
    }

    @Override
    public String getTitle() {
        return getPresenter().getTitle();
    }

    private void getPhotoFromGallery() {
        // Checked again here as well as in the popup filter, because the gallery can also be
        // requested through a presenter event.
        if (!getPresenter().isGalleryCameraEnabled()) {
            toastLong(getString(R.string.tMdmDisabledFeature));
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Started on the hosting activity, so the picked image arrives in that activity's
            // result under GET_CONTACT_PHOTO_GALLERY.
            getActivity().startActivityForResult(Intent.createChooser(intent, getString(R.string.tCompleteActionUsing)), IImageCtrlActions.GET_CONTACT_PHOTO_GALLERY);
        }
    }

    private void getPhotoFromCamera() {
        // The presenter supplies the file the camera writes to. With no such URI, the
        // tSaveContactNoSdCard message is toasted instead.
        final Uri imageCaptureUri = getPresenter().getImageCaptureUri();
        if (imageCaptureUri != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);

            // A missing camera handler is only logged, and the screen stays as it is.
            try {
                intent.putExtra("return-data", true);
                getActivity().startActivityForResult(Intent.createChooser(intent, getString(R.string.tCompleteActionUsing)), IImageCtrlActions.GET_CONTACT_PHOTO_CAMERA);

            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "Activity for \"get photo from camera\" not found", e);
            }
        } else {
            toastLong(getString(R.string.tSaveContactNoSdCard));
        }
    }

    /**
     * Sends every field and phone number, trimmed, on each text change, since one watcher serves
     * them all.
     */
    private void sendScreenContent() {
        getPresenter().updateGivenName(mFirstName.getText().toString().trim());
        getPresenter().updateFamilyName(mLastName.getText().toString().trim());
        getPresenter().updateCompany(mCompany.getText().toString().trim());
        getPresenter().updateEmail(mEmail.getText().toString().trim());
        getPresenter().updateSipAddress(mSipAddress.getText().toString().trim());

        // Bounded by the presenter's count but stops at the first index without a holder. With 3
        // presenter numbers and 2 holders, indices 0 and 1 are sent, and at i=2 a warning is
        // logged and the loop ends.
        for (int i = 0; i < getPresenter().getPhoneNumbersCount(); i++) {
            if (i < mPhoneViewHolders.size()) {
                getPresenter().updatePhoneNumber(i, mPhoneViewHolders.get(i).numberEdit.getText().toString().trim());
            } else {
                Log.w(TAG, "UI not synced with presenter: view holders count [" + mPhoneViewHolders.size()
                        + "], but numbers count [" + getPresenter().getPhoneNumbersCount() + "], i=" + i);
                break;
            }
        }

        // Logs the presenter's contact data after each push.
        getPresenter().logContactData();
    }

    private void addViewHolderAtPosition(int position, boolean animateView) {
        // Inflated against the container but not attached (false), so the row can be inserted at
        // the exact position afterwards.
        ConstraintLayout pngPhoneItem = (ConstraintLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.contact_edit_item_v2, mPhoneNumberContainer, false);

        final ContactPhoneViewHolder viewHolder = new ContactPhoneViewHolder(pngPhoneItem);
        // The index given to this row's tags. onClick reads it to name the phone to the presenter.
        viewHolder.setTag(position);
        viewHolder.phoneType.setText(getPresenter().getPhoneType(position));
        // When the presenter returns true here, the delete button is hidden and neither button
        // gets a click listener. Otherwise both buttons report clicks to onClick.
        if(getPresenter().shouldBePhoneTypeClickable()) {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }
        else {
            viewHolder.phoneType.setOnClickListener(this);
            viewHolder.deleteButton.setOnClickListener(this);
        }

        // A softphone row is recognised by comparing its type label, case-insensitively, with the
        // softphone type string.
        if (viewHolder.phoneType.getText().toString().equalsIgnoreCase(getString(R.string.tPhoneTypeSoftphone))) {
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);

            viewHolder.numberEdit.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
            viewHolder.numberEdit.setAdapter(adapter);
            // A threshold of 0 lets suggestions show without a minimum number of typed characters.
            viewHolder.numberEdit.setThreshold(0);
            viewHolder.numberEdit.setFilters(new InputFilter[] {
                    (source, start, end, dest, dstart, dend) -> softphoneFieldWhitespaceFilter(source, start, end, dest, dstart, dend)
            });

            // Every text change replaces this row's suggestions with the presenter's list for the
            // current text. Errors go to CrashInDebug.
            mCompositeDisposable.add(RxTextView.textChanges(viewHolder.numberEdit)
                    .subscribe(sequence -> updateAdapterList(adapter, String.valueOf(sequence)),
                            e -> CrashInDebug.with(TAG, e)));
        } else {
            viewHolder.numberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // The number is set before the watcher is attached, so filling the row does not push
        // content back to the presenter.
        viewHolder.numberEdit.setText(getPresenter().getPhoneNumber(position));
        viewHolder.numberEdit.addTextChangedListener(mTextWatcher);
        // Inserted at the same index in both the holder list and the container, which keeps the
        // two aligned with the presenter's list.
        mPhoneViewHolders.add(position, viewHolder);

        mPhoneNumberContainer.addView(pngPhoneItem, position);
        if (animateView) {
            // Hidden first so the row does not flash before the fade-in starts. When the animation
            // ends, the number field takes focus and the keyboard is requested.
            pngPhoneItem.setVisibility(View.INVISIBLE);
            AnimationUtils.fadeInSlideIn(viewHolder.container, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    viewHolder.numberEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(viewHolder.numberEdit, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }, null);
        }
    }

    /**
     * Follows the InputFilter contract. Returning null keeps the inserted text, and returning ""
     * drops the whole inserted range. Typing "a" is kept, but pasting "ab c" inserts nothing,
     * because one whitespace rejects the entire insertion.
     */
    private CharSequence softphoneFieldWhitespaceFilter(CharSequence source,
                                                        int start,
                                                        int end,
                                                        Spanned dest,
                                                        int dstart,
                                                        int dend) {
        // Remove whitespaces from softphone
        for (int i = start; i < end; i++) {
            if (Character.isWhitespace(source.charAt(i))) {
                return "";
            }
        }

        // When no whitespaces return null
        return null;
    }

    /**
     * Clears and refills the shared adapter, so stale suggestions from earlier text never remain.
     */
    private void updateAdapterList(ArrayAdapter<String> adapter, String newText)
    {
        adapter.clear();
        adapter.addAll(getPresenter().getSuggestedSoftphones(newText));
    }


    private void removeViewHolderAtPosition(int position) {
        // The watcher is detached and the holder removed at once, so the lists shrink immediately.
        // The view leaves the container only when the fade-out ends.
        final ContactPhoneViewHolder viewHolder = mPhoneViewHolders.get(position);
        viewHolder.numberEdit.removeTextChangedListener(mTextWatcher);
        mPhoneViewHolders.remove(position);

        AnimationUtils.fadeOutSlideOut(viewHolder.container, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is removed only if the container still holds a child at this index when
                // the animation finishes.
                if (mPhoneNumberContainer.getChildCount() > position) {
                    viewHolder.container.setVisibility(View.GONE);
                    mPhoneNumberContainer.removeViewAt(position);
                }
            }
        }, null);

        // Renumbers the remaining rows. With rows 0 to 3 and row 1 removed, the old rows 2 and 3
        // get tags 1 and 2.
        updatePhoneTags();
        getPresenter().logContactData();
    }

    /**
     * Resets each holder's tag to its current list index.
     */
    private void updatePhoneTags() {
        for (int i = 0; i < mPhoneViewHolders.size(); i++) {
            mPhoneViewHolders.get(i).setTag(i);
        }
    }

    protected void updateScreenData() {
        mUpdating = true;

        // Below Android O the WRITE_CONTACTS check is skipped entirely. From O on, it must be
        // granted before READ_CONTACTS is checked.
        if((Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ||
           checkPermission(Manifest.permission.WRITE_CONTACTS)) {
            // Requests READ_CONTACTS unless the user chose never ask again. The result comes back
            // through onRequestPermissionsResult.
            if (!checkPermission(Manifest.permission.READ_CONTACTS) && !isPermissionNeverAskChecked(Manifest.permission.READ_CONTACTS)) {
                requestPermission(Manifest.permission.READ_CONTACTS,
                        PermissionRequestCode.CP_PERMISSION_READ_CONTACTS_EDIT_SCREEN,
                        getString(R.string.tPermissionEditContactReadExpl));
                Log.d(TAG, "Requesting READ_CONTACTS permission...");
                return;
            }

            // READ_CONTACTS denied with never ask again. The fields stay as they are, but edits
            // may be sent again.
            if (!checkPermission(Manifest.permission.READ_CONTACTS) && isPermissionNeverAskChecked(Manifest.permission.READ_CONTACTS)) {
                mUpdating = false;
                return;
            }

            updateTitle();
            Log.d(TAG, "getGivenName " + getPresenter().getGivenName());
            Log.d(TAG, "getFamilyName " + getPresenter().getFamilyName());

            // Written while mUpdating is true, so these setText calls do not echo back through
            // mTextWatcher.
            mFirstName.setText(getPresenter().getGivenName());
            mLastName.setText(getPresenter().getFamilyName());
            mCompany.setText(getPresenter().getCompany());
            mEmail.setText(getPresenter().getEmail());

            // The extension button is shown or hidden by the presenter and is given its click
            // listener on every full update.
            mPresenceExtension.setVisibility(getPresenter().isExtensionVisible() ? View.VISIBLE : View.GONE);
            mPresenceExtension.setText(getPresenter().getPresenceExtension());
            mPresenceExtension.setOnClickListener(this);

            // The container and the field are both toggled, using the same presenter flag.
            mSipAddressContainer.setVisibility(getPresenter().isSipAddressVisible() ? View.VISIBLE : View.GONE);
            mSipAddress.setVisibility(getPresenter().isSipAddressVisible() ? View.VISIBLE : View.GONE);
            mSipAddress.setText(getPresenter().getSipAddress());

            // The photo and the phone rows are refreshed inside the update, so phone rows are also
            // built with watchers silenced.
            updatePhoto();
            updatePhones();
            // Reached only on the full path. A permission request leaves mUpdating true until its
            // result calls this method again.
            mUpdating = false;
        }
        else if (!checkPermission(Manifest.permission.WRITE_CONTACTS)) {
            // Reached on Android O or later without WRITE_CONTACTS. With never ask again, the
            // update stops and edits are allowed; otherwise the permission is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isPermissionNeverAskChecked(Manifest.permission.WRITE_CONTACTS)) {
                mUpdating = false;
                return;
            }
            requestPermission(Manifest.permission.WRITE_CONTACTS,
                    PermissionRequestCode.CP_PERMISSION_WRITE_CONTACTS_EDIT_SCREEN,
                    getString(R.string.tPermissionEditContactWriteExpl));
            Log.d(TAG, "Requesting WRITE_CONTACTS permission...");
            return;
        }
    }

    /**
     * A null photo leaves whatever image the view already shows.
     */
    private void updatePhoto() {
        if (getPresenter().getContactPhoto() != null) {
            mContactPhoto.setImageBitmap(getPresenter().getContactPhoto());
        }
    }

    /**
     * A full rebuild without animation. Views and holders are cleared, then one row is added per
     * presenter phone in index order.
     */
    private void updatePhones() {
        mPhoneNumberContainer.removeAllViews();
        mPhoneViewHolders.clear();

        for (int i = 0; i < getPresenter().getPhoneNumbersCount(); i++) {
            Log.d(TAG, "phone: type: " + getPresenter().getPhoneType(i) + " number: " + getPresenter().getPhoneNumber(i));
            addViewHolderAtPosition(i, false);
        }
    }

    private void dismissScreen(@Nullable Bundle data) {
        // When hosted in a dialog, the dialog is closed whatever the mode. Otherwise edit mode
        // goes up and add mode goes to the contact list, both with the given data.
        if (isInsideDialog()) {
            dismissScreenHolderDialog();
        } else {
            if (getPresenter().isEditMode()) {
                getCoordinator().flow(data).goUp();
            } else if (getPresenter().isAddMode()) {
                getCoordinator().flow(data).goTo(EScreenList.CONTACT_LIST);
            } else {
                Log.w(TAG, "Invalid presenter mode...");
            }
        }
    }

    @MainThread
    @Override
    public void explanationDialogCancelled(int requestCode) {
        super.explanationDialogCancelled(requestCode);
        // Cancelling the explanation for either contacts permission closes the screen without
        // data.
        switch (requestCode) {
            case PermissionRequestCode.CP_PERMISSION_WRITE_CONTACTS_EDIT_SCREEN:
            case PermissionRequestCode.CP_PERMISSION_READ_CONTACTS_EDIT_SCREEN:
                Log.d(TAG, "Permission [code = " + requestCode + "] not granted - dismiss screen!");
                dismissScreen(null);
                break;
        }
    }

    @MainThread
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read. A grant re-runs updateScreenData, which may then
        // ask for READ_CONTACTS after WRITE_CONTACTS, and a denial closes the screen.
        switch (requestCode) {
            case PermissionRequestCode.CP_PERMISSION_WRITE_CONTACTS_EDIT_SCREEN:
            case PermissionRequestCode.CP_PERMISSION_READ_CONTACTS_EDIT_SCREEN:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateScreenData();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Log.d(TAG, "Permission [code = " + requestCode + "] not granted - dismiss screen!");
                    dismissScreen(null);
                } else if (requestCode == PermissionRequestCode.CP_PERMISSION_WRITE_CONTACTS_EDIT_SCREEN && checkPermission(Manifest.permission.WRITE_CONTACTS)) {
                    updateScreenData();
                } else if (requestCode == PermissionRequestCode.CP_PERMISSION_READ_CONTACTS_EDIT_SCREEN && checkPermission(Manifest.permission.READ_CONTACTS)) {
                    updateScreenData();
                }
                break;
        }
    }
}
