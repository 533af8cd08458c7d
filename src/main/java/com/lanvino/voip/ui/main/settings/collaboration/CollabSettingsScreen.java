/*
 * Edits a conference configuration kept in mLastConfig. The config is fetched through the
 * presenter when none is held, changed in place by the PIN checkbox, the PIN entry screen and two
 * choice dialogs, and sent back when the OK menu item is pressed. After each change
 * refreshConfigItems redraws the views from mLastConfig, or leaves the screen if there is no
 * config. The config is saved with the screen state as a parcelable, so a restored screen skips
 * the fetch. The progress bar takes the form's place while nothing is loaded or the presenter is
 * busy.
 */
package com.lanvino.voip.ui.main.settings.collaboration;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfig;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;

@Layout( R.layout.collaboration_settings_screen )
@Menu( R.menu.collab_settings_menu )
public class CollabSettingsScreen extends AbstractScreen<CollabSettingsPresenter> implements CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Ids handed to showDialog and matched again in createDialog.
	 */
	private static final int DIALOG_CONFERENCE_MODERATION = 13631489;
	private static final int DIALOG_CONFERENCE_OVERRUN = 13631490;
	
	private static final String KEY_CONFERENCE_CONFIG = "KEY_CONFERENCE_CONFIG";
	
	private static final String TAG = "CollabSettingsScreen";
	
	@Inject( fore = ESetting.ColorBrandTint, id = R.id.collab_settings_progress_bar )
	private ProgressBar mProgressBar;
	
	@Inject( R.id.collab_settings_main_container )
	private ViewGroup mContainer;
	
	@Inject( R.id.collab_settings_require_pin_checkbox )
	private CheckBox mRequirePinCheckbox;
	
	@Clickable
	@Inject( R.id.collab_settings_pin_entry_container )
	private ViewGroup mParticipantPinButton;
	@Inject( R.id.collab_settings_pin_entry_text )
	private TextView mParticipantPinText;
	
	@Clickable
	@Inject( R.id.collab_settings_conference_moderation )
	private ViewGroup mConferenceModerationButton;
	@Inject( R.id.collab_settings_conference_moderation_text )
	private TextView mConferenceModerationDescription;
	
	@Clickable
	@Inject( R.id.collab_settings_overrun_time )
	private ViewGroup mOverrunButton;
	
	@Inject( R.id.collab_settings_overrun_minutes )
	private TextView mOverrunMinutes;
	
	/**
	 * Null until a load succeeds or state is restored; code that reads it either checks for null
	 * or closes the screen.
	 */
	@Nullable
	private ConferenceConfig mLastConfig;
	
	@Clickable
	@Inject(R.id.collab_settings_require_pin_label)
	private TextView mRequirePinLabel;
	
	@Override
	public void onPresenterEvent( @NonNull IPresenterEvent event ) {
		// Events from any other enum are ignored, which also keeps the cast below from failing.
		if ( !( event.getType() instanceof CollabSettingsPresenter.Events )) {
			return;
		}
		
		CollabSettingsPresenter.Events type = (CollabSettingsPresenter.Events)event.getType();
		switch (type) {
			case SETTINGS_LOADED:
				mLastConfig = (ConferenceConfig) event.getData();
				refreshConfigItems();
				break;
			case SETTINGS_LOAD_FAILED:
				toastLong( R.string.tCollab_Error_NetworkError );
				Log.e( TAG, type.name(), (Throwable)event.getData() );
				// A failed load leaves nothing to edit, so the screen closes after the toast.
				getCoordinator().flow().goUp();
				break;
			case SETTINGS_SAVED:
				toastLong( R.string.tCollab_SettingsSavedNotice );
				getCoordinator().flow().goUp();
				break;
			case SETTINGS_SAVE_FAILED:
				toastLong( R.string.tCollab_SettingsSaveFailedNotice );
				Log.e( TAG, type.name(), (Throwable)event.getData() );
				// A failed save keeps the edited config and shows the form again so the user can
				// retry.
				changeProgressVisibility( false );
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onCreate( @Nullable Bundle state ) {
		super.onCreate( state );
		
		// refreshConfigItems briefly removes and restores this listener when it sets the checkbox
		// from the config.
		mRequirePinCheckbox.setOnCheckedChangeListener( this );
		
		recolorButtons();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// For example, a config restored from state while a save is still running keeps the
		// progress bar shown.
		changeProgressVisibility( mLastConfig == null || getPresenter().isWaiting() );
		
		if( mLastConfig == null ) {
			getPresenter().fetchSettings();
		} else {
			refreshConfigItems();
		}
		
		// Paired with the unsubscribe in onPause.
		getPresenter().subscribe( this );
	}
	
	private void changeProgressVisibility( boolean activate ) {
		if( activate ) {
			mContainer.setVisibility( View.GONE );
			mProgressBar.setVisibility( View.VISIBLE );
		} else {
			mContainer.setVisibility( View.VISIBLE );
			mProgressBar.setVisibility( View.GONE );
		}
	}
	
	@Override
	public void onSaveState( @NonNull Bundle state ) {
		// Written only once a config exists; if the key is absent, onRestoreState leaves
		// mLastConfig unchanged.
		if( mLastConfig != null ) {
			state.putParcelable( KEY_CONFERENCE_CONFIG, mLastConfig );
		}
		super.onSaveState( state );
	}
	
	@Override
	public void onRestoreState( @NonNull Bundle state ) {
		super.onRestoreState( state );
		
		ConferenceConfig config = state.getParcelable( KEY_CONFERENCE_CONFIG );
		if( config != null ) {
			mLastConfig = config;
		}
	}
	
	@SuppressLint( "RxSubscribeOnError" )
	@Override
	public boolean onMenuItemClick( MenuItem item ) {
		if( item.getItemId() == R.id.collab_settings_menu_ok ) {
			// Ignored before loading finishes or while a request is running, but it still returns
			// true so the item counts as handled.
			if( mLastConfig != null && !getPresenter().isWaiting() ) {
				// The tEmptyPreference text marks a PIN that is required but not yet typed; it is
				// replaced with "" in the config itself so the placeholder is not saved as the
				// PIN.
				if( getString( R.string.tEmptyPreference ).equals( mLastConfig.getParticipantPin() ) ) {
					mLastConfig.setParticipantPin( "" );
				}
				getPresenter().saveSettings( mLastConfig );
				changeProgressVisibility( true );
				toastLong( R.string.tCollab_SettingsSavingWait );
			}
			return true;
		}
		return super.onMenuItemClick( item );
	}
	
	@Override
	public void onClick( @NonNull View v ) {
		super.onClick( v );
		
		switch( v.getId() ) {
			case R.id.collab_settings_overrun_time:
				showDialog( DIALOG_CONFERENCE_OVERRUN );
				break;
			case R.id.collab_settings_conference_moderation:
				showDialog( DIALOG_CONFERENCE_MODERATION );
				break;
			case R.id.collab_settings_pin_entry_container:
				if( mLastConfig != null ) {
					Bundle extra = new Bundle();
					
					String participantPin = mLastConfig.getParticipantPin();
					// When the stored PIN holds the placeholder text, the entry screen opens with
					// an empty edit box.
					extra.putString( "edit_box_pin_text",
						(participantPin.contains( getString( R.string.tEmptyPreference ) ))
							? "" : mLastConfig.getParticipantPin() );
					extra.putInt( "pin_entry_mode", 1 );
					showScreenForResult( EScreenList.PIN_ENTRY, extra );
				}
				break;
			case R.id.collab_settings_require_pin_label:
				// Tapping the label toggles the checkbox, which in turn runs onCheckedChanged.
				mRequirePinCheckbox.setChecked( !mRequirePinCheckbox.isChecked() );
				break;
			default:
				Log.w( TAG, "Unknown button clicked: " + v.toString() );
				break;
		}
	}
	
	@Nullable
	@Override
	protected Dialog createDialog( int dialogId, @Nullable Bundle args) {
		
		switch (dialogId) {
			case DIALOG_CONFERENCE_MODERATION:
				
				final String[] options = new String[] {
					getString( R.string.tCollab_ConferenceModerationUnmoderated ),
					getString( R.string.tCollab_ConferenceModerationOverrun )
				};
				
				return new AlertDialog.Builder( getActivity() )
					.setTitle( R.string.tCollab_ConferenceModerationHeader )
					.setSingleChoiceItems( options, getModerationSelection(), (di, which) -> {
						if( mLastConfig != null ) {
							mLastConfig.setModerated( which == 1 );
						}
						di.dismiss();
					} )
					.setNegativeButton( android.R.string.cancel, (di, which) -> di.dismiss() )
					.create();
			
			case DIALOG_CONFERENCE_OVERRUN:
				
				// Minute values offered; the loop gives 0 the zero wording, 1 the singular and the
				// rest the plural string.
				final int[] optionValues = new int[]{ 0, 1, 5, 10, 15, 30 };
				final String[] optionStrings = new String[optionValues.length];
				for( int i = 0; i < optionValues.length; i++ ) {
					if( optionValues[i] == 0 ) {
						optionStrings[i] = getString( R.string.tCollab_AllowOverrunMinutesZero );
					} else if( optionValues[i] == 1 ) {
						optionStrings[i] = getString( R.string.tCollab_AllowOverrunMinute, optionValues[i] );
					} else {
						optionStrings[i] = getString( R.string.tCollab_AllowOverrunMinutes, optionValues[i] );
					}
				}
				
				// Preselects the last option not above the current minutes. For 12 minutes the
				// options 0, 1, 5 and 10 all pass, so index 3 (10) is chosen. Anything above 30
				// selects 30, and anything below 0 keeps index 0.
				int selection = 0;
				int currentMinutes = (mLastConfig == null) ? 0 : mLastConfig.getOverrunMinutes();
				for( int i = 0; i < optionValues.length; i++ ) {
					if( optionValues[i] <= currentMinutes ) {
						selection = i;
					}
				}
				
				return new AlertDialog.Builder( getActivity() )
					.setTitle( R.string.tCollab_ConferenceModerationHeaderEnd )
					.setSingleChoiceItems( optionStrings, selection, (di, which) -> {
						if( mLastConfig != null ) {
							// Stores the minute value of the chosen option, not its index.
							mLastConfig.setOverrunMinutes( optionValues[which] );
						}
						di.dismiss();
					} )
					.setNegativeButton( android.R.string.cancel, (di, which) -> di.dismiss() )
					.create();
		}
		// Ids not handled above go to the superclass.
		return super.createDialog( dialogId, args );
	}
	
	@Override
	public void onDialogDismissed( int id, @Nullable Object data, @NonNull DialogInterface di ) {
		super.onDialogDismissed( id, data, di );
		
		// Redraws after any dialog closes, including a cancel.
		refreshConfigItems();
	}
	
	//Override createDialogForResult for screens that is opened in the dialog
	@Override
	protected ScreenHolderDialog createDialogForResult( @NonNull IScreenEnum screen, @NonNull Bundle extra){
		// The PIN entry screen opens inside a dialog holder with the default style; other screens
		// use the superclass behaviour.
		if(screen == EScreenList.PIN_ENTRY){
			return ScreenHolderDialog.builder(getActivity())
				.screen(screen)
				.style(ScreenHolderDialog.DIALOG_DEFAULT)
				.bundle(extra)
				.build();
		}
		return super.createDialogForResult(screen, extra);
	}
	
	@Override
	public void onNewMessage( @NonNull Bundle msg, @NonNull IScreenEnum fromScreen ) {
		super.onNewMessage( msg, fromScreen );
		
		if( fromScreen == EScreenList.PIN_ENTRY ) {
			boolean enteredPin = msg.getBoolean( "pin_entered" );
			String pin = msg.getString( "edit_box_pin_result" );
			
			// A cancelled or empty entry leaves the stored PIN as it was.
			if( enteredPin && !TextUtils.isEmpty( pin ) ) {
				if( mLastConfig != null ) {
					mLastConfig.setParticipantPin( pin );
				}
				refreshConfigItems();
			}
		}
	}
	
	private void recolorButtons() {
		View[] views = new View[] {
			mRequirePinCheckbox,
			mConferenceModerationButton,
			mOverrunButton,
			mParticipantPinButton,
			mRequirePinLabel,
		};
		
		int brandColor = getPresenter().getBrandColor();
		for( View v : views ) {
			// Reuses the current background's bounds so the new drawable covers the same area; a
			// view with no background gets an empty Rect.
			Rect bounds = (v.getBackground() == null)
				? new Rect()
				: v.getBackground().copyBounds();
			
			ViewCompat.setBackground( v,
				Coloring.get().createBackgroundDrawable(
					Color.TRANSPARENT, brandColor, brandColor, true, bounds ) );
		}
	}
	
	private int getModerationSelection() {
		return (mLastConfig != null && mLastConfig.isModerated()) ? 1 : 0;
	}
	
	private String getShortModerationText() {
		int value = getModerationSelection();
		int[] optionIds = new int[] {
			R.string.tCollab_ConferenceModerationUnmoderated,
			R.string.tCollab_ConferenceModerationOverrun
		};
		
		// The index from getModerationSelection follows the same option order as the moderation
		// dialog.
		return getString( optionIds[value] );
	}
	
	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
		if( buttonView.getId() == R.id.collab_settings_require_pin_checkbox ) {
			
			if( mLastConfig == null ) {
				getCoordinator().flow().goUp();
				return;
			}
			
			// With no moderator PIN, ticking the box while the participant PIN is empty stores the
			// placeholder. That non-empty value makes refreshConfigItems keep the box ticked and
			// show the PIN row. In every other case the PIN is set to "".
			if( mLastConfig.getModeratorPin().isEmpty() ) { // No pre-set pins -> handle manually
				String pin = (isChecked && mLastConfig.getParticipantPin().isEmpty())
					? getString( R.string.tEmptyPreference )
					: "";
				
				mLastConfig.setParticipantPin( pin );
			} else {
				// With a moderator PIN, ticking copies it into the participant PIN and unticking
				// clears it.
				String pin = (!isChecked) ? "" : mLastConfig.getModeratorPin();
				mLastConfig.setParticipantPin( pin );
			}
			
			refreshConfigItems();
		}
	}
	
	private void refreshConfigItems() {
		if( mLastConfig == null ) {
			getCoordinator().flow().goUp();
			return;
		}
		
		changeProgressVisibility( false );
		
		boolean pinSet = !TextUtils.isEmpty( mLastConfig.getParticipantPin() );
		
		// Detached so that setting the checkbox from the config does not run onCheckedChanged and
		// rewrite the PIN.
		mRequirePinCheckbox.setOnCheckedChangeListener( null );
		mRequirePinCheckbox.setChecked( pinSet );
		mRequirePinCheckbox.setOnCheckedChangeListener( this );
		
		// The PIN row shows for any non-empty PIN, the placeholder included.
		mParticipantPinButton.setVisibility( pinSet ? View.VISIBLE : View.GONE );
		
		mParticipantPinText.setText( mLastConfig.getParticipantPin() );
		mConferenceModerationDescription.setText( getShortModerationText() );
		// Overrun minutes only matter for a moderated conference, so the row is hidden otherwise.
		mOverrunButton.setVisibility( mLastConfig.isModerated() ? View.VISIBLE : View.GONE );
		// Uses the same zero, one and plural wording as the overrun dialog.
		if( mLastConfig.getOverrunMinutes() == 0 ) {
			mOverrunMinutes.setText( getString( R.string.tCollab_AllowOverrunMinutesZero ) );
		} else if( mLastConfig.getOverrunMinutes() == 1 ) {
			mOverrunMinutes.setText( getString( R.string.tCollab_AllowOverrunMinute, mLastConfig.getOverrunMinutes() ) );
		} else {
			mOverrunMinutes.setText( getString( R.string.tCollab_AllowOverrunMinutes, mLastConfig.getOverrunMinutes() ) );
		}
	}
	
	@Override
	public void onPause( boolean isFinishing ) {
		super.onPause( isFinishing );
		
		// Paired with the subscribe in onResume.
		getPresenter().unsubscribe();
	}
	
	@Override
	public void onDestroy( boolean isFinishing ) {
		super.onDestroy( isFinishing );
		
		// Detaches the checkbox listener before the presenter is destroyed.
		mRequirePinCheckbox.setOnCheckedChangeListener( null );
		destroyPresenter();
	}
	
	@NonNull
	@Override
	public Class<? extends CollabSettingsPresenter> getPresenterClass() {
		return CollabSettingsPresenter.class;
	}
	
	@Nullable
	@Override
	public String getTitle() {
		return getString( R.string.tCollabConferenceSettings );
	}
}
