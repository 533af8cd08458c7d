/*
 * Shows one buddy's details: photo, name, username, editable display name, company, email, link,
 * softphone, phone numbers and presence. The presenter holds the data. The screen reacts to
 * presenter events (data or presence changes, toasts, dialogs, navigation) and redraws from
 * getScreenData. Events only arrive between onStart, which subscribes, and onStop, which
 * unsubscribes. onCreate and onNewConfig hand their bundle to the presenter. onResume either
 * leaves the screen when the buddy is gone or redraws. Back and up navigation save the edited
 * display name, and onGoingUp passes the buddy key to the screen above.
 */
package com.lanvino.voip.ui.main.contacts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.annotations.StayUnderKeyboard;
import com.lanvino.common.uiframework.coloring.ColoringData;
import com.lanvino.common.uiframework.coloring.ColoringHelper;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;

import java.util.ArrayList;
import java.util.Collection;

@Layout (R.layout.view_vcard_screen)
@Menu   (R.menu.buddy_display_menu)
@StayUnderKeyboard
public class BuddyDisplayScreen extends AbstractScreen<BuddyDisplayScreenPresenter> {

	private static final String TAG = "BuddyDisplayScreen";

	// Dialog IDs that showDialog passes on to createDialog.
	private static final int PHONE_ITEM_ACTIONS_DIALOG_ID = 1;
	private static final int DELETE_BUDDY_DIALOG = 2;

	@Inject (R.id.view_vcard_ivContactImage)         private ImageView mContactImage;
	@Inject (R.id.view_vcard_ivPresenceImage)        private ImageView mPresenceIcon;
	@Inject (R.id.view_vcard_tvContactNameInfo)      private TextView  mContactNameInfo;
	@Inject (R.id.view_vcard_tvContactCompany)       private TextView  mCompany;
	@Inject (R.id.view_vcard_tvUsernameTitle)        private TextView  mUsernameTitle;
	@Inject (R.id.view_vcard_tvUsername)             private TextView  mUsername;
	@Inject (R.id.view_vcard_tvDisplayName)          private TextView  mDisplayNameTitle;
	@Inject (R.id.view_vcard_etDisplayName)          private EditText  mDisplayName;
	@Inject (R.id.view_vcard_phonesDivider)          private View      mPhonesDivider;
	@Inject (R.id.view_vcard_phonesContainer)        private LinearLayout mPhoneContainer;
	@Inject (R.id.view_vcard_llPhoneContainer)       private LinearLayout mListView;
	@Inject (R.id.view_vcard_tvSendIM)               private TextView  mSendIMTitle;
	@Inject (R.id.view_vcard_tvSendEmail)            private TextView  mSendEmailTitle;
	@Inject (R.id.view_vcard_tvVccsTitle)            private TextView  mVccsLinkTitle;
	@Inject (R.id.view_vcard_tvSoftPhoneTitle)       private TextView  mSoftphoneTitle;

	// These are marked clickable so their clicks reach onClick.
	@Clickable @Inject (R.id.view_vcard_ibSendIM)           private TextView mSendIMButton;
	@Clickable @Inject (R.id.view_vcard_ibSendEmail)        private TextView mSendEmailButton;
	@Clickable @Inject (R.id.view_vcard_ibSendVccsButton)   private TextView mVccsLinkButton;
	@Clickable @Inject (R.id.view_vcard_ibCallSoftPhoneButton) private TextView mSoftphoneButton;

	/////////////////////////////////////
	//+++ INTERFACE: AbstractScreen +++//
	/////////////////////////////////////

	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent event) {
		// Every event type is assumed to be a BuddyDisplayScreenPresenter.Events value, so any
		// other type would fail the cast.
		switch ((BuddyDisplayScreenPresenter.Events) event.getType()) {
			case DATA_UPDATED                : updateUi();                             break;
			case PRESENCE_UPDATED            : updatePresence();                       break;
			case START_ACTIVITY              : getActivity().startActivity(     (Intent)event.getData()); break;
			case SHOW_MESSAGE_SHORT          : toastShort((String)event.getData());    break;
			case SHOW_MESSAGE_LONG           :
				// Long toasts and going up are only acted on while the screen is resumed.
				// Otherwise they are dropped.
				if(getState() == EScreenState.RESUMED) {
					toastLong((String) event.getData());
				}
			break;
			case SHOW_PHONE_ITEM_ACTIONS_DIALOG : showDialog(PHONE_ITEM_ACTIONS_DIALOG_ID, (Bundle)event.getData()); break;
			// The account selection opens as a bottom sheet. The answer comes back
			// through onNewMessage from ACCOUNT_SELECT.
			case SHOW_ACCOUNT_SELECTION_DIALOG  : showScreenForResult(EScreenList.ACCOUNT_SELECT,
																	  ScreenHolderDialog.DIALOG_BOTTOM_SHEET,
																	  (Bundle) event.getData()); break;
			case GO_TO_IM_CONVERSATION:
				// Opens the conversation screen, passing the event's bundle along as its
				// arguments.
				mCoordinator.flow((Bundle)event.getData()).goTo(EScreenList.CONVERSATION);
				break;

			case GO_UP                       :
				if(getState() == EScreenState.RESUMED) {
					mCoordinator.flow().goUp();
				}
				break;
			default:
				Log.w(TAG, "onPresenterEvent: eventType [" + event.getType() + "] is not handled!");
		}
	}

	@Override
	@NonNull
	public Class<? extends BuddyDisplayScreenPresenter> getPresenterClass() {
		return BuddyDisplayScreenPresenter.class;
	}

	@Override
	public String getTitle() {
		return getPresenter().getScreenTitle();
	}

	////////////////////////////////////////
	//+++ INTERFACE: OnScreenGoingXX   +++//
	////////////////////////////////////////
	@Override
	@MainThread
	public void onCreate(@Nullable Bundle inBundle) {
		super.onCreate(inBundle);
		// Gives the link and softphone button images the gray600 tint.
		AndroidUtils.setTintOnTextViewImage(getActivity(), mVccsLinkButton, 2, getActivity().getResources().getColor(R.color.gray600));
		AndroidUtils.setTintOnTextViewImage(getActivity(), mSoftphoneButton, 2, getActivity().getResources().getColor(R.color.gray600));


		if(inBundle != null) {
			// The subtitle shows "unknown" until updatePresence replaces it with the presence
			// note.
			getToolbar().setSubtitle(getString(R.string.tUnknown));
			parseBundle(inBundle);
		}
	}

	@Override
	@MainThread
	public void onNewConfig(@Nullable Bundle inBundle) {
		super.onNewConfig(inBundle);
		if(inBundle != null) {
			parseBundle(inBundle);
		}
	}

	@Override
	@MainThread
	public void onStart(@Nullable Bundle inBundle) {
		super.onStart(inBundle);
		getPresenter().subscribe(this);
	}

	@Override
	@MainThread
	public void onNewMessage(@NonNull Bundle inBundle, @NonNull  IScreenEnum fromScreen) {
		super.onNewMessage(inBundle, fromScreen);

		if(fromScreen == EScreenList.ACCOUNT_SELECT) {
			// Without an ACCOUNT_ID entry, the presenter gets -1.
			int accountId = inBundle.getInt("ACCOUNT_ID", -1);
			getPresenter().finishAccountSelectAction(accountId);
		}
	}

	// Leaves the screen when the bundle is null, and also when the bundle is invalid but its
	// origin asks for it. Otherwise it loads the buddy data into the presenter.
	private void parseBundle(Bundle bundle) {
		if(bundle == null) {
			CrashInDebug.with(TAG, "How did you get a null bundle?");
			getCoordinator().flow().goUp();
		} else if(getPresenter().validBundle(bundle)) {
			getPresenter().prepareBuddyData(bundle);
		} else {
			// An invalid bundle whose KEY_ORIGIN contains "#goUp()" leaves the screen after 50 ms.
			// Any other invalid bundle leaves the screen showing whatever it had.
			if (bundle.getString("KEY_ORIGIN", "").contains("#goUp()")) {
				post(() -> getCoordinator().flow().goUp(), 50);
			}
		}
	}


	@Override
	@MainThread
	public void onStop(boolean isFinishing) {
		super.onStop(isFinishing);
		// Pairs with the subscribe in onStart, so no presenter events reach a stopped screen.
		getPresenter().unsubscribe();
	}

	@Override
	@MainThread
	public void onResume() {
		super.onResume();
		// A buddy deleted while the screen was away makes it go up after a 50 ms post instead of
		// redrawing stale data.
		if(getPresenter().isBuddyDeleted()) {
			post(() -> getCoordinator().flow().goUp(), 50);
		} else {
			updateUi();
		}
	}

	@Override
	@MainThread
	public void onClick(@NonNull View inView) {
		super.onClick(inView);

		switch(inView.getId()) {
			case R.id.view_vcard_screen_phone_item:
				// The tag is the PhoneNumber attached to the row in updatePhoneList.
				PhoneNumber phoneNumber = (PhoneNumber)inView.getTag();
				getPresenter().phoneItemClicked(phoneNumber);
				break;

			case R.id.view_vcard_ibSendIM      : getPresenter().sendImButtonClicked();      break;
			case R.id.view_vcard_ibSendEmail   : getPresenter().sendEmailButtonClicked();   break;
			// the vcscLinkButton ClickListener is handled directly in updateUi()
			case R.id.view_vcard_ibCallSoftPhoneButton: getPresenter().callSoftphone();     break;
		}
	}

	@Override
	@MainThread
	public boolean onBackPressed(boolean inIsConsumed) {
		super.onBackPressed(inIsConsumed);
		// Saves the trimmed display name, then returns false no matter what inIsConsumed says.
		String newDisplayName = mDisplayName.getText().toString().trim();
		getPresenter().saveChanges(newDisplayName);
		return false;
	}

	@Override
	@MainThread
	protected void onUpNavigationClicked(View inTopLeftImageBtn) {
		// The name is saved before super runs the navigation, so the edit is captured first.
		String newDisplayName = mDisplayName.getText().toString().trim();
		getPresenter().saveChanges(newDisplayName);
		super.onUpNavigationClicked(inTopLeftImageBtn);
	}

	////////////////////////
	//+++ BUISNESS LOGIC +++//
	////////////////////////

	private void updateUi() {
		// The data object is read once and captured by the listeners below, so they use the values
		// from this redraw.
		final BuddyDisplayScreenPresenter.ScreenData data = getPresenter().getScreenData();

		mContactImage.setImageBitmap(data.contactImageBitmap);
		mContactNameInfo.setText(data.contactNameInfoText);

		mUsernameTitle.setVisibility(data.usernameFieldVisible ? View.VISIBLE : View.GONE);
		mUsername.setVisibility(data.usernameFieldVisible ? View.VISIBLE : View.GONE);
		mUsername.setText(data.usernameText);


		mDisplayName.setText(data.displayNameText);
		// Drops focus after setting the text, so the field does not look like it is being edited.
		mDisplayName.clearFocus();

		// A hardwired buddy cannot be edited. Otherwise the field is re-enabled, since an earlier
		// redraw may have locked it.
		if(getPresenter().isHardwired()) {
			mDisplayName.setFocusable(false);
			mDisplayName.setEnabled(false);
			mDisplayName.setCursorVisible(false);
		} else {
			mDisplayName.setCursorVisible(true);
			mDisplayName.setEnabled(true);
			mDisplayName.setFocusableInTouchMode(true);
		}

		mCompany.setVisibility(data.companyVisible ? View.VISIBLE : View.GONE);
		mCompany.setText(data.companyText);

		mSendEmailTitle.setVisibility(data.sendEmailFieldVisible ? View.VISIBLE : View.GONE);
		mSendEmailButton.setVisibility(data.sendEmailFieldVisible ? View.VISIBLE : View.GONE);
		mSendEmailButton.setText(data.sendEmailButtonText);

        mVccsLinkTitle.setVisibility(data.vccsFieldVisible ? View.VISIBLE : View.GONE);
        mVccsLinkButton.setVisibility(data.vccsFieldVisible ? View.VISIBLE : View.GONE);
        mVccsLinkButton.setText(data.vccsButtonText);
        // The listeners are replaced on every redraw. Tapping opens the link text as a URI, but
        // only when some activity can handle it.
        mVccsLinkButton.setOnClickListener(view -> {
			String uriString = data.vccsButtonText;
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriString));
			if (AndroidUtils.canHandleIntent(intent, getActivity())) {
				getActivity().startActivity(intent);
			}
		});
        // Long press copies the link text to the clipboard and returns true to consume the press.
        mVccsLinkButton.setOnLongClickListener(view -> {
			android.content.ClipboardManager clipboard =
					(android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip =
					android.content.ClipData.newPlainText("", data.vccsButtonText);

			clipboard.setPrimaryClip(clip);
			toastLong(getString(R.string.tLinkCopiedToClipboard));
			return true;
		});

        mSoftphoneTitle.setVisibility(data.softphoneFieldVisible ? View.VISIBLE : View.GONE);
        mSoftphoneButton.setVisibility(data.softphoneFieldVisible ? View.VISIBLE : View.GONE);
        mSoftphoneButton.setText(data.softphoneButtonText);

		mPhoneContainer.setVisibility(data.phonesVisible ? View.VISIBLE : View.GONE);
		mPhonesDivider.setVisibility(data.phonesVisible ? View.VISIBLE : View.GONE);

		updatePhoneList();
		updatePresence();
		// Rebuilds the menu so updateMenuItems checks isHardwired again.
		invalidateMenu();
	}

	private void updatePhoneList() {
		BuddyDisplayScreenPresenter.ScreenData data = getPresenter().getScreenData();
		// When phones are hidden, the old rows are left in place, inside the now-hidden container.
		if(!data.phonesVisible) {
			return;
		}

		// Clears the previous rows before inflating, so repeated redraws do not stack duplicate
		// numbers.
		mListView.removeAllViews();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		if(data.phoneItems == null) {
			return;
		}
		for(BuddyDisplayScreenPresenter.ScreenData.PhoneItem phoneItem : data.phoneItems) {
			LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.view_vcard_screen_phone_item, (ViewGroup) null);

			ll.setTag(phoneItem.number);
			// Row clicks go to onClick through the view_vcard_screen_phone_item id.
			ll.setOnClickListener(this);

			TextView tvType = (TextView) ll.findViewById(R.id.view_vcard_screen_phone_item_type);
			TextView tvNumber = (TextView) ll.findViewById(R.id.view_vcard_screen_phone_item_number);

			tvType.setText(phoneItem.type);
			tvNumber.setText(phoneItem.number.getNumber());

			Collection<ColoringData> colorData = new ArrayList<>();
			colorData.add(new ColoringData(-1,  null, ESetting.ColorBrandDefault, ColoringHelper.EColoringMode.Simple, true));
			colorData.add(new ColoringData(R.id.view_vcard_screen_phone_item_type, ESetting.ColorBrandTint, null, ColoringHelper.EColoringMode.Simple));
			// Applies the brand colors to each new row, since freshly inflated views are not yet
			// colored.
			ColoringHelper.colorViews(ll, colorData);

			mListView.addView(ll);
		}
	}

	private void updatePresence() {
		BuddyDisplayScreenPresenter.ScreenData data = getPresenter().getScreenData();
		// A resource id of 0 leaves the current icon unchanged, while the subtitle is always
		// overwritten.
		if(data.presenceIconResId != 0) {
			mPresenceIcon.setImageResource(data.presenceIconResId);
		}
		getToolbar().setSubtitle(data.presenceNoteText);
	}


	@Nullable
	@Override
	protected Dialog createDialog(int dialogId, @Nullable Bundle args) {
		switch (dialogId) {
			case PHONE_ITEM_ACTIONS_DIALOG_ID:
				// The phone action picker is shown as a bottom sheet with the phone item bundle
				// from the presenter event.
				return ScreenHolderDialog.builder(getActivity())
						.screen(EScreenList.PHONE_ACTION_SELECT)
						.bottomSheet()
						.bundle(args)
						.build();
			case DELETE_BUDDY_DIALOG: {
				final String msg = getString(R.string.tAreYouSureDialog);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				AlertDialog alertDialog;

				// Not cancelable, so the dialog only closes through Yes, which asks the presenter
				// to delete, or No, which just dismisses.
				builder.setMessage(msg)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.tYes), (dialog, id1) -> {
							BuddyDisplayScreen.this.getPresenter().handleDeleteBuddy();
						})
						.setNegativeButton(getString(R.string.tNo), (dialog, id12) -> {
							dialog.dismiss();
						});
				alertDialog = builder.create();
				return alertDialog;
			}
		}
		// Any other id is logged and handed to the base class.
		Log.w(TAG, "createDialog: which [" + dialogId + "] is not handled");
		return super.createDialog(dialogId, args);
	}

	@Override
	public void updateMenuItems(@NonNull android.view.Menu inMenu, @Nullable String inflatorTag) {
		super.updateMenuItems(inMenu, inflatorTag);
		// Hardwired buddies cannot be deleted, so the delete item is removed.
		if(getPresenter().isHardwired())
			inMenu.removeItem(R.id.miBuddyDetailsDelete);
	}

	@Override
	@MainThread
	public boolean onMenuItemClick(MenuItem item) {
		switch(item.getItemId()) {
			// Delete first asks for confirmation instead of deleting at once.
			case R.id.miBuddyDetailsDelete: showDialog(DELETE_BUDDY_DIALOG); return true;
		}

		return super.onMenuItemClick(item);
	}

	@Override
	protected void onGoingUp(Bundle newBundle) {
		super.onGoingUp(newBundle);
		// Tells the screen being returned to which buddy was shown.
		newBundle.putString("KEY_BUDDY_ID", getPresenter().getBuddyKey());
	}
}
