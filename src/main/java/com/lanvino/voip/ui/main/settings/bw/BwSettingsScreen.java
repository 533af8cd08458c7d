/*
 * Builds a BroadWorks settings screen from a list of preference pages, each tied to a GUI element,
 * a title string and an XML preference layout. The top-level page is passed as the last argument
 * of each of the nine sub-pages. Presenter events of the long-message type are shown as long
 * toasts. After each value update, plain preferences have their summary set from the presenter's
 * string value for that element.
 */
package com.lanvino.voip.ui.main.settings.bw;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.AbstractPreferenceScreen;
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.preference_screen)
public class BwSettingsScreen extends AbstractPreferenceScreen<BwSettingsPresenter> {

	@Override
	public void onPresenterEvent( @NonNull IPresenterEvent event ) {
		super.onPresenterEvent( event );
		// The payload is cast to String, so the presenter must attach a String to
		// SHOW_MESSAGE_LONG; every other event type is left to the superclass call above.
		if( event.getType() == BwSettingsPresenter.Events.SHOW_MESSAGE_LONG )
			toastLong( (String)event.getData() );
	}

	@Override
	protected List<PreferencePage> getPreferencePages() {

		List<PreferencePage> list = new ArrayList<PreferencePage>();

		// Created first because every later page takes it as its last constructor argument; its
		// own last argument is null.
		PreferencePage broadworks = new PreferencePage( EGuiElement.BroadworksGlobalScreen, R.string.tBroadWorks, R.xml.bw_settings_v2, null );
		list.add( broadworks );

		PreferencePage enterpriseCalls = new PreferencePage( EGuiElement.BroadworksEnterpriseCalls, R.string.t_enterprise_calls, R.xml.bw_settings_v2_enterprise_calls, broadworks );
		list.add( enterpriseCalls );

		PreferencePage account = new PreferencePage( EGuiElement.BroadworksAccount, R.string.tAccount, R.xml.bw_settings_v2_account, broadworks );
		list.add( account );

		PreferencePage broadworksAnywhere = new PreferencePage( EGuiElement.BroadworksAnywhere, R.string.t_broadworks_anywhere, R.xml.bw_settings_v2_bw_anywhere, broadworks );
		list.add( broadworksAnywhere );

		PreferencePage callForwardAlways = new PreferencePage( EGuiElement.BroadworksCallForwardAlways, R.string.t_call_forward_always, R.xml.bw_settings_v2_call_forward_always, broadworks );
		list.add( callForwardAlways );

		PreferencePage callForwardBusy = new PreferencePage( EGuiElement.BroadworksCallForwardBusy, R.string.t_call_forward_busy, R.xml.bw_settings_v2_call_forward_busy, broadworks );
		list.add( callForwardBusy );

		PreferencePage callForwardNoAnswer = new PreferencePage( EGuiElement.BroadworksCallForwardNoAnswer, R.string.t_call_forward_no_answer, R.xml.bw_settings_v2_call_forward_no_answer, broadworks );
		list.add( callForwardNoAnswer );

		PreferencePage doNotDisturb = new PreferencePage( EGuiElement.BroadworksDoNotDisturb, R.string.t_do_not_disturb, R.xml.bw_settings_v2_do_not_disturb, broadworks );
		list.add( doNotDisturb );

		PreferencePage remoteOffice = new PreferencePage( EGuiElement.BroadworksRemoteOffice, R.string.t_remote_office, R.xml.bw_settings_v2_remote_office, broadworks );
		list.add( remoteOffice );

		PreferencePage simultaneousRing = new PreferencePage( EGuiElement.BroadworksSimultaneousRing, R.string.t_simultaneous_ring, R.xml.bw_settings_v2_simultaneous_ring, broadworks );
		list.add( simultaneousRing );

		// List order follows insertion: the top-level page first, then the sub-pages in the order
		// added above.
		return list;
	}

	@NonNull
	@Override
	public Class<? extends BwSettingsPresenter> getPresenterClass() {
		return BwSettingsPresenter.class;
	}

	@Override
	protected void postProcessUpdateValue( CpcPreferenceFragment.PrefInfo info ) {
		super.postProcessUpdateValue( info );
		// Only entries of type Preference get a summary here; other preference types keep whatever
		// the superclass update set.
		if( info.type == CpcPreferenceFragment.EPrefType.Preference ) { // update summary
			String value = getPresenter().getStringValue( info.guiElement );
			// TextUtils.isEmpty treats null and "" alike, so a missing value leaves the current
			// summary in place instead of clearing it.
			if( !TextUtils.isEmpty( value ) )
				info.preference.setSummary( value );
		}
	}

}
