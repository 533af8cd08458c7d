/*
 * Shows the phone number action dialog and wires it to PhoneNumberActionsPresenter. onCreate
 * passes the config bundle to the presenter, then attaches an adapter that reads the presenter's
 * list; onStart subscribes, onStop unsubscribes and onDestroy destroys the presenter. The account
 * change icon opens an account picker whose answer is written into the stored config and
 * reapplied, which rebuilds the list for the new account. Presenter events become redraws,
 * navigation to dialer or conversation, toasts and dialog dismissal.
 */
package com.lanvino.voip.ui.main.contacts;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.lists.iconized.IconizedListAdapter;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen;

@Layout(R.layout.phone_number_action)
public class PhoneNumberActionsScreen<Presenter extends PhoneNumberActionsPresenter> extends AbstractScreen<Presenter> implements OnRecyclerItemClickListener {

	private static final String TAG = "PhoneNumberActionsScreen";

	@Inject(col = false, id = R.id.phone_number_action_list)
	protected    RecyclerView     mRecyclerView;
	@Clickable
	@Inject(col = false, id = R.id.phone_number_action_account_change)
	private ImageView mAccountChange;
	@Clickable
	@Inject(col = false, id = R.id.phone_number_action_account_name)
	private TextView mAccountName;
	@Inject(col = false, id = R.id.phone_number_action_account_title)
	private ViewGroup mAccountChooser;
	@Nullable
	private IconizedListAdapter mAdapter;
	@Nullable
	private Bundle mConfig;

	public static final String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";
	public static final String KEY_CONTACT_NAME = "KEY_CONTACT_NAME";
	public static final String KEY_CONTACT_TYPE = "KEY_CONTACT_TYPE";
	public static final String KEY_SELECTED_ACCOUNT =  "KEY_SELECTED_ACCOUNT";





	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent event) {
		// The cast assumes only the presenter's Events arrive here.
		PhoneNumberActionsPresenter.Events type = (PhoneNumberActionsPresenter.Events) event.getType();
		Log.i(TAG,"Presenter Event: " + type.name());

		switch  (type) {
			case REFRESH_SCREEN:
				refreshUi();
				break;
			case SHOW_DIALER:
				// The bundle holds KEY_DIAL_NUMBER, set by the presenter's call().
				mCoordinator.flow((Bundle) event.getData()).goTo(EScreenList.DIALER);
				dismissScreenHolderDialog(); // and dismiss dialog
				break;
			case SHOW_INFO:
				toastLong((String)event.getData());
				dismissScreenHolderDialog();
				break;
			case DISMISS_DIALOG:
				dismissScreenHolderDialog();
				break;
            case GO_TO_CHAT:
                mCoordinator.flow((Bundle) event.getData()).goTo(EScreenList.CONVERSATION);
                dismissScreenHolderDialog();
                break;
			default:break;
		}
	}

	@Override
	@NonNull
	public Class<Presenter> getPresenterClass() {
		// The raw-class double cast is needed because a generic class literal cannot be written
		// directly.
		return (Class<Presenter>) (Class) PhoneNumberActionsPresenter.class;
	}

	@MainThread
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The savedInstanceState bundle is read as the screen's configuration, keyed by the KEY_
		// constants below.
		applyScreenConfig(savedInstanceState);

		mAdapter = new IconizedListAdapter(mRecyclerView);
		mAdapter.setDataProvider(getPresenter().getListDataProvider());

		mAdapter.setShowIcons(true);
		mAdapter.setUseColoredIcons(true);
		mAdapter.setIconColor(Color.GRAY);
		mAdapter.setIconPadding(getResources().getDimensionPixelSize(R.dimen.spacing_normal));

		// set listener, then layout manager and adapter
		mAdapter.setOnItemClickListener(this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setAdapter(mAdapter);
	}

	protected void applyScreenConfig(@Nullable Bundle config) {
		if( config != null ){

			// A missing account gives -1, which the presenter replaces with the primary account
			// when getAccount returns null.
			int selectedAccount = config.getInt(KEY_SELECTED_ACCOUNT, -1);
			PhoneNumber number = config.getParcelable(KEY_PHONE_NUMBER);
			Contact.Type contactType = (Contact.Type) config.getSerializable(KEY_CONTACT_TYPE);
			String displayName = config.getString(KEY_CONTACT_NAME, null);
			getPresenter().setConfiguration(selectedAccount, number, displayName, contactType);

			// Kept so onClick can read the current account and onNewMessage can update and reapply
			// it.
			mConfig = config;
		}
	}

	@MainThread
	@Override
	public void onStart(@Nullable Bundle savedInstanceState) {
		super.onStart(savedInstanceState);
		getPresenter().subscribe(this);
	}

	@MainThread
	@Override
	public void onStop(boolean isFinishing) {
		super.onStop(isFinishing);
		getPresenter().unsubscribe();
	}

	@MainThread
	@Override
	public void onDestroy(boolean isFinishing) {
		super.onDestroy(isFinishing);
		destroyPresenter();
	}

	@Override
	public String getTitle() {
		return getString(R.string.tEmptyString);
	}

	@MainThread
	@Override
	public void onClick(@NonNull View v) {
		super.onClick(v);
		int id = v.getId();
		if( id == R.id.phone_number_action_account_change ){
			// open account selection for result
			Bundle cfg = new Bundle(2);
			// get account id from already set config
			int accId = mConfig != null ? mConfig.getInt( KEY_SELECTED_ACCOUNT, -1 ) : -1;
			cfg.putInt("ACCOUNT_ID", accId);
			// Limits choices to active SIP accounts, the same set isAccountPickerVisible counts.
			cfg.putInt("ACCOUNT_FILTER", AccountSelectScreen.FILTER_SIP_ACTIVE);
			// The account picker opens as a bottom sheet; its answer comes back through
			// onNewMessage from ACCOUNT_SELECT.
			showScreenForResult(EScreenList.ACCOUNT_SELECT, ScreenHolderDialog.DIALOG_BOTTOM_SHEET, cfg);
		}
	}

	@MainThread
	@Override
	public void onNewMessage(@NonNull Bundle bundle, @NonNull IScreenEnum fromScreen) {
		super.onNewMessage(bundle, fromScreen);
		if( fromScreen == EScreenList.ACCOUNT_SELECT ){
			// Without a stored config there is no number to rebuild for, so the selection is
			// ignored.
			if( mConfig != null ) {
				int selectedAccount = bundle.getInt("ACCOUNT_ID", -1);
				mConfig.putInt(KEY_SELECTED_ACCOUNT, selectedAccount);
				// Reapplying calls setConfiguration, which resolves the new account and fires
				// REFRESH_SCREEN.
				applyScreenConfig(mConfig);
			}
		}
	}

	@Override
	public void onItemClick(View v, int position) {
		// Every row is reported under the same label, whatever the action.
		BIAnalytics.get().reportUIClick("Dial-from-Contact-details");
		getPresenter().onActionSelected(position);
	}

	private void refreshUi() {
		if(mAdapter != null) mAdapter.notifyDataChanged();
		// The chooser row is always shown, but the change icon appears only with more than one
		// active SIP account.
		mAccountChooser.setVisibility(View.VISIBLE);
		mAccountChange.setVisibility(getPresenter().isAccountPickerVisible() ? View.VISIBLE : View.GONE);
		mAccountName.setText(getPresenter().getActiveAccountName());
	}
}
