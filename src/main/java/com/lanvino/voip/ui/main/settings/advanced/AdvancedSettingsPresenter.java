/*
 * Presenter for the advanced settings preference screens. It reads and writes settings through the
 * shared controllers and decides, for each GUI element, whether it is shown, hidden or read-only.
 * It also turns codec priority maps into list order and back. Visibility starts from the base
 * class result and is then narrowed by license, SIM, CPU, call-state and setting checks. Codec
 * order is stored as negated priorities, so getOrder and setOrder must stay mirror images. All
 * writes use the User data origin, and resetToDefaults fires REFRESH so the screen reloads its
 * values.
 */
package com.lanvino.voip.ui.main.settings.advanced;

import android.text.TextUtils;
import android.util.Pair;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.branding.ProvisioningRequestInfo;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.ui.main.settings.AbstractPreferencePresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdvancedSettingsPresenter extends AbstractPreferencePresenter {

	private static final String TAG = AdvancedSettingsPresenter.class.getSimpleName();
	
	/**
	 * The forward-to number that unlocks the MaxLogging element when call forwarding is also
	 * enabled. It is compared as an exact string.
	 */
	private static final String MAX_LOG_HACK = "4848484848";
	
	/**
	 * Settings returned to the base class through getSettingsThatInfluenceVisibilities. The set is
	 * filled once in the constructor, and most of its entries are read by a visibility rule in
	 * getPreferenceVisibility.
	 */
	private Set<Object> mSettingsThatInfluenceVisibilities = new HashSet<Object>(); 
	
	public AdvancedSettingsPresenter() {
		// TODO: Add all used settings here
		mSettingsThatInfluenceVisibilities.add(ESetting.EchoCancellation);
		mSettingsThatInfluenceVisibilities.add(ESetting.NoiseReduction);
		mSettingsThatInfluenceVisibilities.add(ESetting.AutoGainControl);
		mSettingsThatInfluenceVisibilities.add(ESetting.ForceSoftwareAGC);
		mSettingsThatInfluenceVisibilities.add(ESetting.Qos);
	}
	
	
	@Override
	protected Set<Object> getSettingsThatInfluenceVisibilities() {
		return mSettingsThatInfluenceVisibilities;
	}
	
	@Override
	protected Map<EGuiElement, EGuiVisibility> getVisibilities() {
		return mControllers.settings.getGuiVisibilities();
	}


	@Override
	protected EGuiVisibility getPreferenceVisibility(IGuiElement guiElement) {
		// Each branch below only narrows the base result to Hidden or Readonly and never makes an
		// element Visible again.
		EGuiVisibility visibility = super.getPreferenceVisibility(guiElement);
		
		if( guiElement == EGuiElement.VideoCodecOptionsCateg) { 
			// Video codec options need the licensed Video feature, whatever the branding map says.
			if( !mControllers.license.checkFeature(EFeature.Video) )  { 
				visibility = EGuiVisibility.Hidden;
			}
		}
		else if( guiElement == EGuiElement.CellCodecsScreen) { 
			if( !Utils.System.isSIMCardAvailable(getContext()) ) { 
				visibility = EGuiVisibility.Hidden;
			}
		}
		else if( guiElement == EGuiElement.MaxLogging) { 
			// TODO: This is hack. Re-design this screen in future and add methods to presenter to check for any future guiElements
			// Shown only when calls are forwarded to the magic number
			boolean forwardCallsEnabled = Controllers.get().settings.getBool(ESetting.ForwardCalls);
			String forwardNumber = Controllers.get().settings.getStr(ESetting.ForwardToNumber);  
			// Hidden unless forwarding is on and the number equals MAX_LOG_HACK character for
			// character. For example, forwarding on with the same digits plus a leading '+' still
			// hides it.
			if(!forwardCallsEnabled || TextUtils.isEmpty(forwardNumber)  || !MAX_LOG_HACK.equals(forwardNumber) ) {
				visibility = EGuiVisibility.Hidden;
			}
		}
		else if( guiElement == EGuiElement.ShowProvisioningResponse) {
			// Shown only in a debug-mode client that also has provisioning enabled.
			if( !ClientConfig.get().isDebugMode()  
				|| !Controllers.get().settings.getBool(ESetting.FeatureProvisioning) ) {
				visibility = EGuiVisibility.Hidden;
			}
		}
		else if( guiElement == EGuiElement.ForceSoftwareAEC ) {
			// Tied to the EchoCancellation setting, which is in the influence set.
			if( !Controllers.get().settings.getBool(ESetting.EchoCancellation) ) {
				visibility = EGuiVisibility.Hidden;
			}
		}
		else if( guiElement == EGuiElement.ForceSoftwareNS ) {
			if( !Controllers.get().settings.getBool(ESetting.NoiseReduction) ) {
				visibility = EGuiVisibility.Hidden;
			}
		}
		else if( guiElement == EGuiElement.ForceSoftwareAGC ) {
		    // Always hidden, regardless of AutoGainControl.
		    visibility = EGuiVisibility.Hidden;
		}
		else if( guiElement == EGuiElement.AudioGainDialog ) {
			if( !Controllers.get().settings.getBool(ESetting.AutoGainControl) ) {
				visibility = EGuiVisibility.Hidden;
			}
		}
		else if( guiElement == EGuiElement.ForceAudioTrackApi ) {
			// Any phone state other than idle makes this element read-only.
			if( Controllers.get().phone.getPhoneState() != IPhoneCtrlEvents.EPhoneState.eIdle ) { 
				visibility = EGuiVisibility.Readonly;
			}
		}
		else if( guiElement == EGuiElement.QosSipDscpValue  ||  
		         guiElement == EGuiElement.QosRtpDscpValue  ||  
		         guiElement == EGuiElement.QosAudioDscpValue  || 
		         guiElement == EGuiElement.QosVideoDscpValue  ) {
			// Hidden takes precedence: with Qos off the DSCP fields are hidden even while the
			// phone is busy. With Qos on, they are read-only unless the phone is idle.
			if( !Controllers.get().settings.getBool(ESetting.Qos) ) {
				visibility = EGuiVisibility.Hidden;
			} else if( Controllers.get().phone.getPhoneState() != IPhoneCtrlEvents.EPhoneState.eIdle ) {
				visibility = EGuiVisibility.Readonly;
			}
		}
		else if(guiElement  == EGuiElement.Qos) {
			if( Controllers.get().phone.getPhoneState() != IPhoneCtrlEvents.EPhoneState.eIdle ) {
				visibility = EGuiVisibility.Readonly;
			}			
		}
		else if( guiElement == EGuiElement.MicrophoneGain ) {
		  visibility = EGuiVisibility.Hidden;
		}
		else if( guiElement == EGuiElement.SpeakerGain ) {
		  visibility = EGuiVisibility.Hidden;
		}
		else if( guiElement == EGuiElement.OPUSFB || 
				 guiElement == EGuiElement.OPUSFB_Wifi || 
				 guiElement == EGuiElement.SILKHD || 
				 guiElement == EGuiElement.SILKHD_Wifi || 
				 guiElement == EGuiElement.SILKWB || 
				 guiElement == EGuiElement.SILKWB_Wifi	) {			
			// These OPUS and SILK variants are offered only when the CPU check reports a very fast
			// CPU.
			if (!Utils.System.isVeryFastCPU()) {
			  visibility = EGuiVisibility.Hidden;
			}
		}
		return visibility;
	}
	
	
    @Override
    protected Integer getOrder(IGuiElement guiElement) {
        // Priorities are negated so that the first codec ends up LAST in the list
        ESetting setting = (ESetting) guiElement.getSetting();
        if (setting != null) {
            final Map<ECodecType, Integer> priorities;
            // Video codecs read VideoCodecPriorities. Audio codecs read the cell or Wi-Fi map,
            // chosen by which codec setting the element carries. Any other element gets null,
            // meaning it has no order.
            if (ECodecType.isVideo(setting)) {
                priorities = Controllers.get().settings.getMap(ESetting.VideoCodecPriorities, ECodecType.class, Integer.class);
                // Example: stored priorities 1 and 3 become orders -1 and -3, so the codec with
                // priority 3 gets the smaller order.
                return -priorities.get(ECodecType.getCodecType(setting));
            }
            if (ECodecType.isAudio(setting)) {
                if (ECodecType.isCell(setting)) {
                    priorities = Controllers.get().settings.getMap(ESetting.CodecPrioritiesCell, ECodecType.class, Integer.class);
                } else if (ECodecType.isWifi(setting)) {
                    priorities = Controllers.get().settings.getMap(ESetting.CodecPrioritiesWifi, ECodecType.class, Integer.class);
                } else {
                    return null;
                }
                return -priorities.get(ECodecType.getCodecType(setting));
            }
        }
        return null;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void setOrder(Pair<IGuiElement, Integer>[] elementsWithNewOrder) {
        // Each map is fetched only when the first element of its kind appears. It is then updated
        // in place for every such element and written back once after the loop. Example: a new
        // order of -2 stores priority 2, the inverse of getOrder.
        Map<ECodecType, Integer> vprio = null;
        Map<ECodecType, Integer> cprio = null;
        Map<ECodecType, Integer> wprio = null;

        for (Pair<IGuiElement, Integer> elem : elementsWithNewOrder) {
            ESetting setting = (ESetting) elem.first.getSetting();
            if (setting != null) {
                if (ECodecType.isVideo(setting)) {
                    if (vprio == null) {
                        vprio = Controllers.get().settings.getMap(ESetting.VideoCodecPriorities, ECodecType.class, Integer.class);
                    }
                    vprio.put(ECodecType.getCodecType(setting), -elem.second);
                } else if (ECodecType.isAudio(setting)) {
                    if (ECodecType.isCell(setting)) {
                        if (cprio == null) {
                            cprio = Controllers.get().settings.getMap(ESetting.CodecPrioritiesCell, ECodecType.class, Integer.class);
                        }
                        cprio.put(ECodecType.getCodecType(setting), -elem.second);
                    } else if (ECodecType.isWifi(setting)) {
                        if (wprio == null) {
                            wprio = Controllers.get().settings.getMap(ESetting.CodecPrioritiesWifi, ECodecType.class, Integer.class);
                        }
                        wprio.put(ECodecType.getCodecType(setting), -elem.second);
                    }
                }
            }
        }
        // Only maps that were touched are written, each with User origin, so untouched priority
        // lists keep their current origin.
        if (vprio != null) {
            Settings.get(getContext()).useOrigin(ESettingDataOrigin.User)
                                      .set(ESetting.VideoCodecPriorities, vprio);
        }
        if (cprio != null) {
            Settings.get(getContext()).useOrigin(ESettingDataOrigin.User)
                                      .set(ESetting.CodecPrioritiesCell, cprio);
        }
        if (wprio != null) {
            Settings.get(getContext()).useOrigin(ESettingDataOrigin.User)
                                      .set(ESetting.CodecPrioritiesWifi, wprio);
        }
    }
	
	@Override
	protected String getStringValue(IGuiElement guiElement) {
		// Elements without a setting have no stored value, so they read as null here and as false
		// in getBoolValue.
		if( guiElement.getSetting() != null ) {
			return mControllers.settings.getStr((ESetting) guiElement.getSetting());
		} else {
			return null;
		}
	}

	@Override
	protected boolean getBoolValue(IGuiElement guiElement) {
		if( guiElement.getSetting() != null ) {
			return mControllers.settings.getBool((ESetting) guiElement.getSetting());
		} else {
			return false;
		}
	}


	/**
	 * Left empty because the getters read settings on demand and the update methods write them
	 * immediately.
	 */
	@Override
	protected void prepareData() {
	}
	
	@Override
	protected void saveData() {
	}
	
	@Override
	protected void updateBoolValue(IGuiElement guiElement, boolean newValue) {
		// The setting is stored before the base class is notified. The cast assumes the element
		// carries an ESetting.
		Settings.get(getContext()).useOrigin(ESettingDataOrigin.User)
		                          .set((ESetting) guiElement.getSetting(), Boolean.valueOf(newValue));
		super.updateBoolValue(guiElement, newValue);
	}

	@Override
	protected void updateStringValue(IGuiElement guiElement, String newValue) {
		Settings.get(getContext()).useOrigin(ESettingDataOrigin.User)
		                          .set((ESetting) guiElement.getSetting(), newValue);
		super.updateStringValue(guiElement, newValue);
	}

	
	
	/**
	 * Resets the settings of the given elements, skipping any setting that is not an ESetting. It
	 * also always resets every codec's cell and Wi-Fi setting, the three priority maps and the
	 * audio gain settings, whichever elements were passed. A setting can therefore appear in the
	 * list twice.
	 */
	public void resetToDefaults(List<IGuiElement> relevantGuiElements) {
		List<ESetting> listOfSettings = new ArrayList<ESetting>();
		for (IGuiElement guiElement : relevantGuiElements) {
		    if (guiElement.getSetting() instanceof ESetting) {
		        listOfSettings.add((ESetting) guiElement.getSetting());
		    }		    
		}
		// Covers codecs on every page, not only the preferences currently loaded.
		for (ECodecType elemCT : ECodecType.values()) {
		    listOfSettings.add(elemCT.getCellSetting());
		    listOfSettings.add(elemCT.getWifiSetting());
		}
        listOfSettings.add(ESetting.CodecPrioritiesCell);
        listOfSettings.add(ESetting.CodecPrioritiesWifi);
        listOfSettings.add(ESetting.VideoCodecPriorities);

        // also reset audiogain settings
        listOfSettings.add(ESetting.AudioGainSet);
        listOfSettings.add(ESetting.AudioGainMain);
        listOfSettings.add(ESetting.AudioGainHeadphone);
        listOfSettings.add(ESetting.AudioGainBluetooth);

		// reset all of them
		mControllers.settings.resetToDefaults(listOfSettings);
		// tell screen to refresh itself
		firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
	}
	
	public String getLastProvisioningResponse() {
	    
	    // Reads the stored last successful provisioning request and formats it under the two given
	    // headings for display.
	    ProvisioningRequestInfo provResponse =
	            Controllers.get().settings.getObject(ESetting.ProvisioningLastSuccessRequest, ProvisioningRequestInfo.class);
	    
	    return provResponse.toString("Last successful request", "Provisioning info");
	}
}
