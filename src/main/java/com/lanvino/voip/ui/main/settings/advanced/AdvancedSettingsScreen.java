/*
 * Advanced settings screen built from a root preference page with cell, Wi-Fi and video codec
 * sub-pages, backed by AdvancedSettingsPresenter. It routes menu and preference clicks to
 * confirmation and content dialogs or to the call statistics screen. Dialogs are requested by id
 * through showDialog and built in createDialog. Any id not handled there falls through to the base
 * class.
 */
package com.lanvino.voip.ui.main.settings.advanced;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.Toast;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.main.settings.AbstractPreferenceScreen;
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment;

import java.util.ArrayList;
import java.util.List;

@Layout(name = "preference_screen")
@Menu(name = "advanced_settings_screen_menu")
public class AdvancedSettingsScreen extends AbstractPreferenceScreen<AdvancedSettingsPresenter> {



    /**
     * Dialog ids are matched in the createDialog switch, so they must stay distinct from each
     * other. Their numeric order does not follow declaration order.
     */
    private static final int DIALOG_SEND_LOG             = 0x00D00001;
    private static final int DIALOG_RESET_TO_DEFAULTS    = 0x00D00002;
    private static final int DIALOG_PROV_RESPONSE        = 0x00D00004;
    private static final int DIALOG_MIC_GAIN             = 0x00D00003; 

    public static final String TAG = AdvancedSettingsScreen.class.getSimpleName();

    
    
    protected AdvancedSettingsScreen() {
        super();
    }
    
    
    
    @Override
    protected List<PreferencePage> getPreferencePages() {
        
        // Each sub-page names mainPage as its parent and carries the EGuiElement the presenter
        // checks. For example, CellCodecsScreen is hidden when no SIM card is available.
        List<PreferencePage> pages = new ArrayList<PreferencePage>();
        
        // this is root page, set parent to null
        PreferencePage mainPage = new PreferencePage(EGuiElement.AdvancedSettingsGlobalScreen, R.string.tAdvancedSettings, R.xml.advanced_settings_v2, null);
        
        PreferencePage cellPage = new PreferencePage(EGuiElement.CellCodecsScreen, R.string.tCellCodecs, R.xml.advanced_settings_v2_codecs_audio_mobile, mainPage); 
        PreferencePage wifiPage = new PreferencePage(EGuiElement.WiFiCodecsScreen, R.string.tWifiCodecs, R.xml.advanced_settings_v2_codecs_audio_wifi, mainPage);
        PreferencePage videoPage = new PreferencePage(EGuiElement.VideoCodecsScreen, R.string.tVideoCodecs, R.xml.advanced_settings_v2_codecs_video, mainPage);
        
        pages.add(mainPage);
        pages.add(cellPage);
        pages.add(wifiPage);
        pages.add(videoPage);
        
        return pages;
    }
    
    
    @Override
    @NonNull
    public Class<? extends AdvancedSettingsPresenter> getPresenterClass() {
        
        return AdvancedSettingsPresenter.class;
    }
    
    

    
    @MainThread
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        
        // The menu item only opens a confirmation; nothing is reset until Yes is pressed.
        if(item.getItemId() == R.id.miAdvancedSettingsResetToDefaults) { 
            showDialog(DIALOG_RESET_TO_DEFAULTS);
            return true;
        }
        
        return super.onMenuItemClick(item);
    }
    
    
    
    @Nullable
    @Override
    protected Dialog createDialog(int dialogId, @Nullable Bundle args) {

        switch (dialogId) {
            case DIALOG_SEND_LOG:
                return ScreenHolderDialog.createDialog(getActivity(), ScreenHolderDialog.DIALOG_MIN_SIZE, false)
                                         .putScreen(EScreenList.SEND_LOG);
                    
            case DIALOG_RESET_TO_DEFAULTS: 
                // Captured so the button listener can reach this screen's preference list.
                final AdvancedSettingsScreen myThis = this;
                
                final AlertDialog adialog = new AlertDialog.Builder(getActivity()).create();
                adialog.setTitle(R.string.tResetToDefaults);
                adialog.setMessage( getString(R.string.tResetToDefaultsDialogText) ); 

                adialog.setButton( DialogInterface.BUTTON_POSITIVE, getString(R.string.tYes), 
                        (DialogInterface.OnClickListener) (dialog, which) -> {
                            // Only preferences with both an element and a setting are passed on.
                            // The presenter adds the codec, priority and gain settings itself.
                            List<CpcPreferenceFragment.PrefInfo> allPreferences = myThis.getAllPreferences();
                            
                            // Build list of all relevant GUI elements
                            List<IGuiElement> listGuiElements = new ArrayList<IGuiElement>();
                            for (CpcPreferenceFragment.PrefInfo prefInfo : allPreferences) {
                                if (prefInfo.guiElement != null && prefInfo.guiElement.getSetting() != null) {
                                    listGuiElements.add(prefInfo.guiElement);
                                }
                            }
                            getPresenter().resetToDefaults(listGuiElements);
                            dialog.dismiss();
                        }
                        );
                        
                adialog.setButton( DialogInterface.BUTTON_NEGATIVE, getString(R.string.tNo), 
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                 );
                
                return adialog;
                
            case DIALOG_PROV_RESPONSE: 
                // The response text is read from the presenter when this dialog is built.
                String lastProvResponse = getPresenter().getLastProvisioningResponse();

                AlertDialog responseDialog = new AlertDialog.Builder(getActivity()).create();
                responseDialog.setTitle(R.string.tLastProvResponse);
                responseDialog.setMessage( lastProvResponse ); 
                responseDialog.setButton( DialogInterface.BUTTON_POSITIVE, getString(R.string.tOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                
                return responseDialog;
                
            case DIALOG_MIC_GAIN:
                // Hosts MicrophoneGainScreen's screen inside a ScreenHolderDialog, the same way
                // the send-log screen is hosted.
                return ScreenHolderDialog.createDialog(getActivity(), ScreenHolderDialog.DIALOG_MIN_SIZE, false)
                                         .putScreen(EScreenList.MICROPHONE_GAIN);                
                
            default:
                return super.createDialog(dialogId, args);
        }
    }

    
    
    @Override
    protected boolean onPreferenceClick(CpcPreferenceFragment.PrefInfo prefInfo) {
        
        IGuiElement guiElement = prefInfo.guiElement;

        if (guiElement == EGuiElement.SendLog) {

            // With logging disabled there is nothing to send, so a toast is shown and the click is
            // reported as not handled.
            if (!Log.isLoggingEnabled()) {
                Toast.makeText(getActivity(), R.string.msgSendingLogFailure, Toast.LENGTH_SHORT).show();
                return false;
            }

            showDialog(DIALOG_SEND_LOG,true);
            return true;
        }

        if(guiElement == EGuiElement.ShowProvisioningResponse) {
            showDialog(DIALOG_PROV_RESPONSE, true);
            return true;
        }
        if (guiElement == EGuiElement.CallStatistics) {
            mCoordinator.flow().goTo(EScreenList.CALL_STATS);
            return true;
        }
        if (guiElement == EGuiElement.AudioGainDialog) {
            // Blocked only when the phone is not idle and at least one call exists. A non-idle
            // state with zero calls still opens the dialog.
            if ( (Controllers.get().phone.getPhoneState() != IPhoneCtrlEvents.EPhoneState.eIdle) && (Controllers.get().phone.getCallCount()!=0) ) {
                    Toast.makeText(getActivity(), R.string.tConfigureMicrophoneLevelError, Toast.LENGTH_SHORT).show(); 
                    return false;
            }
            showDialog(DIALOG_MIC_GAIN, true);
            return true;
        }

        // Every other element keeps the base class click behaviour.
        return super.onPreferenceClick(prefInfo);
    }
    
}
