/*
 * Runs the in-call screen: it turns answer-slider gestures into decline, answer or
 * decline-with-message actions, and adjusts the recording icon and the menu button from
 * presenter-supplied view properties. Keypad taps are sent as DTMF tones and echoed into the
 * display-name text. The answer listener is attached in onCreate and cleared in onDestroy, so it
 * lives only as long as the screen. Presenter events go to the superclass first and are then
 * checked for a DTMF request. Clicks that this screen does not handle fall through to the
 * superclass.
 */
package com.lanvino.voip.ui.call.screens;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.answer.AnswerView;
import com.lanvino.common.customelements.internal.views.BlinkImageView;
import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.call.helpers.ViewProperties;
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter;
import com.lanvino.voip.ui.call.presenters.CallPhoneScreenPresenter;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
@Layout(R.layout.call_activity_call_screen_v2)
public class CallPhoneScreen<Presenter extends CallPhoneScreenPresenter> extends AbstractCallScreen<Presenter>{
	
	@Inject(R.id.call_control_panel_layout) public                     ViewGroup      mCallPanelContainer;
	@Inject(back = ESetting.ColorCallBackground, id = R.id.call_screen_top_bar_layout, tag = 5) public   ViewGroup      mHeaderContainer;
	@Inject(R.id.call_screen_footer_container) public                  ViewGroup      mFooter;
	@Inject(R.id.call_screen_recording_icon) public                    BlinkImageView mInfoBarsRecordingIcon;
	@Inject(R.id.call_screen_recording_icon_outer) public              ImageView      mInfoBarsRecordingIconOuter;
	@Inject(back = ESetting.ColorCallBackground, id = R.id.call_screen_recording_icon_layout, tag = 18) public 		  ViewGroup 	 mInfoBarsRecordingLayout;
	@Inject(R.id.call_screen_call_quality_icon) public                 ImageView      mInfoBarsCallQualityIcon;
	@Inject(R.id.call_screen_call_quality_text) public                 TextView       mInfoBarsCallQualityText;
	@Inject(back = ESetting.ColorCallBackground, id = R.id.call_screen_call_quality_layout, tag = 18) public LinearLayout       mInfoBarsCallQualityContainer;
	@Inject(back = ESetting.ColorCallBackground, id = R.id.call_screen_encrypted_img, tag = 18) public          ImageView      mInfoBarsEncrypted;
	@Inject(back = ESetting.ColorCallBackground, id = R.id.call_screen_account_bar, tag = 4) public             TextView       mInfoBarsAccount;
	@Inject(fore = ESetting.ColorCallText, id = R.id.call_screen_display_name, tag = 5) public          TextView       mCallDisplayName;
	@Inject(fore = ESetting.ColorCallText, id = R.id.call_screen_call_state, tag = 5) public            TextView       mCallState;
	@Clickable @Inject(R.id.call_screen_swap) public               ImageView   mSwapCalls;
	@Inject(fore = ESetting.ColorCallText, id = R.id.call_screen_conf_participants, tag = 5) public     TextView      mCallConferenceParticipants;
	@Inject(fore = ESetting.ColorCallText, id = R.id.call_screen_timer, tag = 5) public                 TextView      mCallTimer;
	@Inject(id = R.id.dtmf_button, fore = ESetting.ColorCallText, tag = 8) @Clickable public       ImageView     mCallDtmf;
	@Inject(id = R.id.output_button, fore = ESetting.ColorCallText, tag = 8) @Clickable public      ImageView     mCallOutput;
	@Inject(id = R.id.menu_button,   fore = ESetting.ColorCallText, tag = 8) @Clickable public     ImageView     mCallMenu;
	@Inject(id = R.id.add_call_button,   fore = ESetting.ColorCallText, tag = 8) @Clickable public ImageView     mCallAddCall;
	@Inject(id = R.id.padlock_button, back = ESetting.ColorBrandDefault, fore = ESetting.ColorCallText, tag = 8) @Clickable public     ImageView     mPadlock;
	@Inject(id = R.id.split_call_button,   fore = ESetting.ColorCallText, tag = 8) @Clickable public   ImageView     mCallSplitConference;
	@Inject(id = R.id.merge_call_button,   fore = ESetting.ColorCallText, tag = 8) @Clickable public   ImageView     mCallMergeCalls;
	@Inject(R.id.call_screen_hangup) @Clickable public             ImageView      mCallHangup;
	@Inject(id = R.id.call_screen_contact_button, back = ESetting.ColorBrandDefault, fore = ESetting.ColorCallText) @Clickable public    ImageView  mChevron;
	@Inject(R.id.button_mute) @Clickable public                                  TwoStateImageView       mCallMute;
	@Inject(R.id.button_mute_vccs_container) @Clickable private              	ViewGroup     mVccsMuteContainer;
	@Inject(R.id.button_mute_vccs_icon)	private		 							ImageView	  mVccsMuteMainIcon;
	@Inject(R.id.button_mute_vccs_overlay) private                               ImageView     mVccsMuteOverlayIcon;
	@Inject(R.id.button_hold) @Clickable public                                  TwoStateImageView       mCallHold;
	
	// The slider that raises the states handled by mAnswerListener; the listener is attached to it
	// in onCreate.
	@Inject(back = ESetting.ColorCallBackground, fore = ESetting.ColorCallText, id = R.id.call_screen_answer_view) public                                         AnswerView                     mAnswerPanel;
	
	// Only the SELECTED_* states trigger an action (decline, answer, decline with message); the
	// other known states are logged only and any other value is ignored.
	private AnswerView.OnAnswerViewStateChangedListener mAnswerListener = new AnswerView.OnAnswerViewStateChangedListener() {
		@Override
		public void onAnswerViewStateChanged(@NonNull AnswerView answerView, int state) {
			switch (state) {
				case AnswerView.IDLE:
				case AnswerView.MOVING:
				case AnswerView.SETTLING:
				case AnswerView.TOUCHING_LEFT:
				case AnswerView.TOUCHING_RIGHT:
				case AnswerView.TOUCHING_TOP:
					debug("Changed answer state to: " + state);
					break;
				case AnswerView.SELECTED_LEFT:
					startCallDecline(mAnswerPanel);
					break;
				case AnswerView.SELECTED_RIGHT:
					startCallAnswer(mAnswerPanel);
					break;
				case AnswerView.SELECTED_TOP:
					startCallDeclineWithMessage();
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent event){
		// Base handling runs for every event before the DTMF check, and the log line after it
		// records handled and unhandled events alike.
		super.onPresenterEvent(event);
		
		// A DTMF request from the presenter opens the DTMF dialer through the coordinator's flow,
		// the same target the dtmf_button click uses; other event types are only logged here.
		if(event.getType() == AbstractCallPresenter.Events.REQUEST_DTMF){
			mCoordinator.flow().goTo(ECallScreenList.DIALER_DTMF);
		}
		
		debug("Presenter event caught! " + event.getType() + ": " + event.getData());
	}
	@MainThread
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Paired with the null registration in onDestroy, so the slider's callbacks reach this
		// screen only between create and destroy.
		mAnswerPanel.setOnStateChangedListener(mAnswerListener);
	}

	@Override
	protected void applyViewProperties(@IdRes int id) {
		// The base properties are applied first, then the presenter's ViewProperties for the same
		// id are read for the per-id cases below; the result is marked NonNull, so there is no
		// null check.
		super.applyViewProperties(id);
		@NonNull
		ViewProperties    viewProperties = ((CallPhoneScreenPresenter) getPresenter()).getViewProperties(id);
		
		switch(id){
			case R.id.call_screen_recording_icon:
				// The icon blinks only while its properties say VISIBLE; INVISIBLE and GONE both
				// stop the blinking.
				if(viewProperties.getVisibility() == View.VISIBLE){
					mInfoBarsRecordingIcon.startBlinking();
				}
				else {
					mInfoBarsRecordingIcon.stopBlinking(true);
				}
				break;
			case R.id.menu_button:
				// When the presenter asks for it, the menu button's image in its properties object
				// is switched to the call-transfer drawable; otherwise the menu button and every
				// other id get no extra handling.
				if(((CallPhoneScreenPresenter) getPresenter()).shouldReplaceMoreOptionsWithTransfer()){
					viewProperties.setImageResource(R.drawable.btn_onestep_calltransfer);
					break;
				}
				break;
		}
	}
	
	
	
	@MainThread
	@Override
	public void onDestroy(boolean isFinishing) {
		super.onDestroy(isFinishing);
		
		// Detaches the listener set in onCreate so the panel no longer holds this screen after
		// destroy.
		mAnswerPanel.setOnStateChangedListener(null);
	}
	
	@MainThread
	@Override
	public void onClick(@NonNull View v) {
		switch(v.getId()){
			case R.id.dtmf0:
			case R.id.dtmf1:
			case R.id.dtmf2:
			case R.id.dtmf3:
			case R.id.dtmf4:
			case R.id.dtmf5:
			case R.id.dtmf6:
			case R.id.dtmf7:
			case R.id.dtmf8:
			case R.id.dtmf9:
			case R.id.dtmf_ast:
			case R.id.dtmf_hash:
				// Typed digits replace the caller's name instead of being appended to it. While
				// the view still shows exactly the presenter's text, it is cleared first. For
				// example, with "Alice" shown, tapping 5 clears the name and shows "5", and a
				// following 3 gives "53" because the text no longer matches.
				if(mCallDisplayName.getText().toString().equals(((CallPhoneScreenPresenter) getPresenter())
						.getViewProperties(mCallDisplayName.getId()).getText())){
					mCallDisplayName.setText(""); // do not append
				}
				((CallPhoneScreenPresenter) getPresenter()).sendDtmf((String)v.getTag());
				mCallDisplayName.append((String)v.getTag());
				break;
			case R.id.dtmf_button:
				// Opens the separate DTMF dialer screen instead of handling digits here.
				mCoordinator.flow().goTo(ECallScreenList.DIALER_DTMF);
				break;
			default:
				// Every other click, including hangup, mute and hold, is left to the base screen.
				super.onClick(v);
				break;
		}
	}
	
	@Override
	public String getTitle() {
		return "REPORT THIS BUG!";
	}
	
	// The class literal can't carry the type parameter, so the base presenter class is cast
	// unchecked to Class<Presenter>.
	@NonNull
	@Override
	public Class<Presenter> getPresenterClass() {
		//noinspection unchecked
		return (Class<Presenter>) CallPhoneScreenPresenter.class;
	}
}
