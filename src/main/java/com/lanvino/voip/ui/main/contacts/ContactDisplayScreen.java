/*
 * Shows one contact's details: name, company, photo, presence, a row per phone number, IM and
 * email actions, and a context menu, all read from a ContactDisplayPresenter. The screen redraws
 * parts of itself when the presenter sends events. onStart subscribes to the presenter and then
 * starts it, and onStop unsubscribes, so events arrive only between those two calls. Clicks, menu
 * items and dialog buttons are passed to the presenter, which answers with events. Navigation goes
 * through the coordinator, or through ScreenHolderDialog overlays on tablets and when the screen
 * sits inside a dialog. Deleting a contact needs WRITE_CONTACTS, which is requested when needed
 * and resumed in onRequestPermissionsResult.
 */
package com.lanvino.voip.ui.main.contacts;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.branding.AbstractCustomizer;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.GlobalConstants;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;

import java.util.List;

@Layout(R.layout.contact_display_screen_p)
@Menu(R.menu.contact_display_menu)
public class ContactDisplayScreen<Presenter extends ContactDisplayPresenter> extends AbstractScreen<Presenter>
{
	private final static String TAG = ContactDisplayScreen.class.getSimpleName();
	/**
	 * Dialog ids given to showDialog and matched in createDialog's switch. Each id must be
	 * distinct so that the switch builds the intended dialog.
	 */
	private static final int PHONE_NUMBER_ACTIONS_DIALOG = 0xAD0001;
	private static final int CONTACT_EDIT_OVERLAY = 0xCE0001;
	private static final int DELETE_CONTACT_DIALOG = 0xD00001;
	/**
	 * Request code that comes back in onRequestPermissionsResult, where it is checked to tell the
	 * delete-permission request apart from others.
	 */
	private static final int REQUEST_CODE_CONTACTS_WRITE = 142;

	@Inject(col = false, id = R.id.contact_display_screen_contact_image)
	private ImageView mContactPhoto;

	@Inject(col = false, id = R.id.contact_display_screen_presence_image)
	private ImageView mPresenceImage;

	@Inject(col = false, id = R.id.contact_display_screen_name)
	private TextView mContactName;

	@Inject(col = false, id = R.id.contact_display_screen_company)
	private TextView mCompany;

	@Clickable
	@Inject(col = false, id = R.id.contact_display_screen_send_im_button)
	private TextView mSendImButton;

	@Clickable
	@Inject(col = false, id = R.id.contact_display_screen_send_mail_button)
	private TextView mSendEmailButton;

	@Inject(col = false, id = R.id.contact_display_screen_divider)
	private View mDivider;

	/**
	 * A plain LinearLayout that updatePhoneList clears and refills with one inflated row per
	 * number, instead of an adapter-backed list.
	 */
	@Inject(col = false, id = R.id.contact_display_screen_phones_fake_list)
	private LinearLayout mPhoneListContainer;

	@Inject(col = false, id = R.id.contact_display_screen_send_im_title)
	private TextView mSendImTitle;

	@Inject(col = false, id = R.id.contact_display_screen_send_mail_title)
	private TextView mSendEmailTitle;

	@Inject(col = false, id = R.id.contact_display_screen_contact_image_holder)
	private RelativeLayout mImageHolder;

	@Inject(col = false, id = R.id.contact_display_screen_basic_info)
	private LinearLayout mBasicInfoHolder;

	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent event)
	{
		// Events of any other type are ignored. Each case casts event.getData() to the payload it
		// expects (String, Intent or Bundle), so the presenter must send that type or a
		// ClassCastException follows.
		if (event.getType() instanceof ContactDisplayPresenter.Events)
		{
			ContactDisplayPresenter.Events type = (ContactDisplayPresenter.Events) event.getType();
			Log.i(TAG, "Presenter Event: " + type.name());
			switch (type)
			{
				case SHOW_INFO_SHORT:
					toastShort((String) event.getData());
					break;
				case SHOW_INFO_LONG:
					toastLong((String) event.getData());
					break;
				case START_EMAIL_ACTIVITY:
					startEmailActivity((Intent) event.getData());
					break;
				case CONTACT_UPDATED:
					updateScreenData();
					break;
				case PHOTO_UPDATED:
					updatePhoto();
					break;
				case PRESENCE_UPDATED:
					updatePresence();
					break;
				// A change in phone numbers can change the divider, the menu items and the IM and
				// email buttons, so all of them are refreshed together.
				case PHONE_NUMBERS_UPDATED:
					updateDivider();
					invalidateMenu();
					updatePhoneList();
					updateSendImButton();
					updateSendEmailButton();
					break;
				case PHONE_SELECT:
					showDialog(PHONE_NUMBER_ACTIONS_DIALOG, (Bundle) event.getData());
					break;
				case SHOW_IM_CONVERSATION:
					mCoordinator.flow((Bundle) event.getData()).goTo(EScreenList.CONVERSATION);
					break;
				case SHOW_DIALER:
					mCoordinator.flow((Bundle) event.getData()).goTo(EScreenList.DIALER);
					break;
				// When this screen is hosted in a ScreenHolderDialog, going up closes that dialog
				// instead of popping the navigation flow.
				case GO_UP:
					if (isInsideDialog())
					{
						dismissScreenHolderDialog();
					}
					else
					{
						getCoordinator().flow().goUp();
					}
					break;
				case CALL_ENDED:
					// Closes the base class's screen-for-result dialog, if one was opened from
					// here, once the call has ended.
					dismissDialog(DIALOG_SCREEN_FOR_RESULT);
					break;
			}
		}

	}

	private void startEmailActivity(@NonNull Intent intent)
	{
		// Wraps the presenter's intent in a chooser titled with the send-email string. If nothing
		// resolves, a Snackbar anchored on the email button reports it instead of starting the
		// activity.
		intent = Intent.createChooser(intent, getString(R.string.contact_view_button_send_email));
		// Verify that the intent will resolve to an activity
		if (intent.resolveActivity(getActivity().getPackageManager()) != null)
		{
			getActivity().startActivity(intent);
		}
		else
		{
			Snackbar.make(mSendEmailButton, R.string.tInvalidEmailClient, Snackbar.LENGTH_SHORT).show();
		}
	}

	@MainThread
	@Override
	public void onStart(@Nullable Bundle bundle)
	{
		super.onStart(bundle);
		// The screen subscribes before start(), so any event fired while the presenter starts
		// already finds this screen as its listener.
		getPresenter().subscribe(this);
		getPresenter().start(bundle);

		// The menu depends on presenter state, so it is rebuilt through updateMenuItems after
		// starting.
		invalidateMenu();
	}

    @MainThread
    @Override
    public void onStop(boolean isFinishing)
    {
    	super.onStop(isFinishing);
        // Unsubscribing stops presenter events from reaching a screen that is no longer started.
        getPresenter().unsubscribe();
    }

	@MainThread
	@Override
	public void onNewConfig(@Nullable Bundle bundle)
	{
		super.onNewConfig(bundle);
		getPresenter().newConfig(bundle);
	}

	@MainThread
	@Override
	public void onClick(@NonNull View v)
	{
		super.onClick(v);
		Log.d(TAG, "onClick: " + v.getId());
		switch (v.getId())
		{
			case R.id.contact_display_screen_send_im_button:
			case R.id.contact_display_screen_send_im_title:
				getPresenter().sendIm();
				break;
			case R.id.contact_display_screen_send_mail_button:
			case R.id.contact_display_screen_send_mail_title:
				getPresenter().sendEmail();
				break;
			case R.id.phone_list_item_holder:
			case R.id.phone_list_item_number:
				// Each phone row's container carries its list index as a tag, set in
				// updatePhoneList, and the presenter uses that index to pick the number.
				getPresenter().phoneSelected((Integer)v.getTag());
				break;
		}
	}

	@Override
	public void updateMenuItems(@NonNull android.view.Menu menu, String inflatorTag)
	{
		super.updateMenuItems(menu, inflatorTag);
		// Items that don't apply are removed, not hidden. Edit and add-to-native stay visible but
		// are disabled while the presenter is loading.
		if (!getPresenter().shouldDisplayEditContactMenu())
			menu.removeItem(R.id.miContactDetailsEdit);
		else
			menu.findItem(R.id.miContactDetailsEdit).setEnabled(!getPresenter().isLoading());
		if (!getPresenter().isRemoteContact())
			menu.removeItem(R.id.miContactDetailsAddToNative);
		else
			menu.findItem(R.id.miContactDetailsAddToNative).setEnabled(!getPresenter().isLoading());
		// Remote contacts lose the favorite item. The toggle item's icon shows the current
		// isFavorite state, or the item is removed when no toggle can be shown.
		if (getPresenter().isRemoteContact())
			menu.removeItem(R.id.miContactDetailsFav);
		if (!getPresenter().shouldDisplayDeleteContactMenu())
			menu.removeItem(R.id.miContactDetailsDelete);

		if (getPresenter().canDisplayFavoriteToggle())
		{
			if (getPresenter().isFavorite())
				menu.findItem(R.id.miContactDetailsToggleFavorite).setIcon(R.drawable.btn_favorite_selected);
			else
				menu.findItem(R.id.miContactDetailsToggleFavorite).setIcon(R.drawable.btn_favorite_unselected);
		}
		else
			menu.removeItem(R.id.miContactDetailsToggleFavorite);
	}

	@MainThread
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.miContactDetailsEdit:
				goToContactEdit(getPresenter().getEditContactBundle());
				return true;
			case R.id.miContactDetailsAddToNative:
				Log.d(TAG, "Append LDAP contact to native handler");
				// Builds an add request for the edit screen in which the remote contact, typed as
				// LDAP, is identified by its nickname as CONTACT_ID.
				Bundle args = new Bundle(3);
				args.putSerializable("SCREEN_ACTION", "ACTION_ADD");
				args.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.LDAP);

				args.putString("CONTACT_ID", getPresenter().getNickname());

				goToContactEdit(args);
				return true;
			case R.id.miContactDetailsDelete:
				// If the permission is not yet granted, a request is made and the confirm dialog
				// is opened later from onRequestPermissionsResult.
				if(checkOrRequestContactsPermission(REQUEST_CODE_CONTACTS_WRITE)) {
					showDialog(DELETE_CONTACT_DIALOG);
				}
				return true;
			case R.id.miContactDetailsToggleFavorite:
				getPresenter().toggleFavorite();
				// Rebuilds the menu so the favorite icon matches the new state.
				invalidateMenu();
				return true;
			default:
				return super.onMenuItemClick(item);
		}
	}

	protected void goToContactEdit(Bundle bundle)
	{
		// Tablets show the editor as a full-size overlay dialog above this screen. Other devices
		// navigate to the edit screen through the coordinator.
		if (isInTabletMode())
		{
			showDialog(CONTACT_EDIT_OVERLAY, bundle);
		}
		else
		{
			mCoordinator.flow(bundle).goTo(EScreenList.CONTACT_EDIT);
		}
	}

	//region view updaters
	@NonNull
    @Override
    public Class<Presenter> getPresenterClass()
    {
        // Unchecked cast, because a class literal cannot carry the Presenter type parameter.
        return (Class<Presenter>) ContactDisplayPresenter.class;
    }

	protected void updateScreenData()
	{
		// The title comes from getTitle, which returns the same display name as the name view.
		updateTitle();
		updateBasicInfo();
	}

	private void updateBasicInfo()
	{
		mContactName.setText(getPresenter().getDisplayName());
		// TextUtils.isEmpty is true for both null and "", so a missing name or company hides its
		// view.
		setViewVisibility(mContactName, !TextUtils.isEmpty(getPresenter().getDisplayName()));

		mCompany.setText(getPresenter().getCompany());
		setViewVisibility(mCompany, !TextUtils.isEmpty(getPresenter().getCompany()));

	}

	private void updatePhoto()
	{
		// A null photo leaves whatever image is already shown instead of clearing it.
		if (getPresenter().getContactPhoto() != null)
			mContactPhoto.setImageBitmap(getPresenter().getContactPhoto());
	}

	private void updatePresence()
	{
		Drawable icon = getPresenter().getPresenceIcon();
		mPresenceImage.setImageDrawable(icon);
		// A null presence icon hides the image view. The presence note becomes the toolbar
		// subtitle.
		setViewVisibility(mPresenceImage, icon != null);
		getToolbar().setSubtitle(getPresenter().getPresenceNote());
	}

	private void updateSendImButton()
	{

		setViewVisibility(mSendImButton, getPresenter().isSendImButtonVisible());
		setViewVisibility(mSendImTitle, getPresenter().isSendImButtonVisible());
	}

	private void updateSendEmailButton()
	{
		setViewVisibility(mSendEmailButton, getPresenter().isSendMailButtonVisible());
		setViewVisibility(mSendEmailButton, getPresenter().isSendMailButtonVisible());
		setViewVisibility(mSendEmailTitle, getPresenter().isSendMailButtonVisible());
		// The button's text is the email address itself.
		mSendEmailButton.setText(getPresenter().getEmail());
	}

	private void updateDivider()
	{
		setViewVisibility(mDivider, getPresenter().isDividerVisible());
	}

	private void updatePhoneList()
	{
		// The container is cleared first, so repeated updates replace rows rather than adding to
		// them. Each row gets its index as tag, this screen as click listener, and the RCS call
		// icon only when the number is RCS-capable.
		mPhoneListContainer.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(getActivity());

        List<ContactDisplayPresenter.PhoneNumberHolder> list = getPresenter().getPhoneNumberHolders();

		for (int i = 0; i < list.size(); i++)
		{
			RelativeLayout container = (RelativeLayout) inflater.inflate(R.layout.phone_list_item, mPhoneListContainer, false);

			TextView type = (TextView)container.findViewById(R.id.phone_list_item_type);
			TextView number = (TextView)container.findViewById(R.id.phone_list_item_number);
			ImageButton icon = (ImageButton) container.findViewById(R.id.phone_list_item_rcs_call);

			// Read back in onClick and passed to presenter.phoneSelected to identify the number.
			container.setTag(i);
			container.setOnClickListener(this);

			ContactDisplayPresenter.PhoneNumberHolder item = list.get(i);

			type.setText(item.type);
			number.setText(item.number);
			setViewVisibility(icon, item.rcsCapable);

			// Applies the coloring customizer, with fading enabled, to each row before the row is
			// attached to the container.
			AbstractCustomizer customizer = Coloring.get().getCustomizer(ViewGroup.class);
			customizer.setShouldFade(true);
			customizer.setTarget(container);
			customizer.applyChanges();

			mPhoneListContainer.addView(container);
		}
	}

	//endregion

	//region dialogs

	@Override
	@Nullable
	protected Dialog createDialog(int dialogId, @Nullable Bundle args)
	{

		// Ids not matched here fall through to the base class. The delete confirmation cannot be
		// cancelled, so the user must answer; "yes" hands the deletion to the presenter.
		switch (dialogId)
		{
			case PHONE_NUMBER_ACTIONS_DIALOG:
				return ScreenHolderDialog.builder(getActivity()).screen(EScreenList.PHONE_ACTION_SELECT).bottomSheet().bundle(args).build();
			case CONTACT_EDIT_OVERLAY:
				return ScreenHolderDialog.builder(getActivity()).screen(EScreenList.CONTACT_EDIT).style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN).bundle(args).build();
			case DELETE_CONTACT_DIALOG:
				return new AlertDialog.Builder(getActivity())
					.setMessage(getString(R.string.tAreYouSureDialog))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.tYes), (dialog, which) -> getPresenter().handleDeleteContact())
					.setNegativeButton(getString(R.string.tNo), (dialog, which) -> dialog.dismiss())
					.create();
		}
		return super.createDialog(dialogId, args);
	}

	//endregion


	//region title

	@Override
	public String getTitle()
	{
		return getPresenter().getDisplayName();
	}

	//endregion


	//region state

	@MainThread
	@Override
	public void onSaveState(@NonNull Bundle outState)
	{
		// The presenter writes its current contact info into outState before the base class saves
		// its own state.
		getPresenter().getCurrentContactInfo(outState);
		super.onSaveState(outState);
	}

	//endregion

	private void setViewVisibility(@Nullable View view, boolean visible)
	{
		// Null views are skipped. GONE, not INVISIBLE, so hidden views take no layout space.
		if (view != null)
		{
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private boolean checkOrRequestContactsPermission(int requestCode)
	{
		// Returns true only when the permission is already granted. If the user chose never to be
		// asked again, a toast explains and the method returns false. Otherwise the permission is
		// requested and the method returns false, and the result arrives in
		// onRequestPermissionsResult.
		if(checkPermission(Manifest.permission.WRITE_CONTACTS))
			return true;
		if(isPermissionNeverAskChecked(Manifest.permission.WRITE_CONTACTS))
		{
			toastLong(getString(R.string.tContactsNoPermission));
			return false;
		}
		requestPermission(Manifest.permission.WRITE_CONTACTS, requestCode, getString(R.string.tPermissionContacts));
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked because only WRITE_CONTACTS is requested. On a grant,
		// the delete dialog opens to resume the user's menu action.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == REQUEST_CODE_CONTACTS_WRITE)
		{
			showDialog(DELETE_CONTACT_DIALOG);
		}
	}
}
