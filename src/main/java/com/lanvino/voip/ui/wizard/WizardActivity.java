/*
 * Hosts the setup wizard. It reports the WIZARD activity descriptor and names WIZARD_COORDINATOR
 * as the coordinator screen. It also supplies a branding hook that swaps PHONE_STATE, EULA,
 * DOZE_MODE, CALL_HEAD and MICROPHONE_PERMISSION for their LUCKY_MOBILE_ counterparts when
 * Utils.Brands.isLuckyMobileBrand returns true.
 */
package com.lanvino.voip.ui.wizard;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.activities.IActivityEnum;
import com.lanvino.common.uiframework.screens.IScreenBranding;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EPhoneActivityList;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;

public class WizardActivity extends AbstractActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public @NonNull IActivityEnum getDescriptor() {
		return EPhoneActivityList.WIZARD;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
    public @NonNull IScreenBranding getScreenBranding() {
		// Each check compares enum identity, so a given screen matches at most one branch, and the
		// brand check runs only after a match. For example, PHONE_STATE with the check true yields
		// LUCKY_MOBILE_PHONE_STATE.
		return new IScreenBranding() {
			
			@Override
			public IScreenEnum brand(@NonNull IScreenEnum anyScreen) {
                if ( anyScreen == EWizardScreenList.PHONE_STATE ) {
                    if ( Utils.Brands.isLuckyMobileBrand(getApplicationContext()) ) {
                        return EWizardScreenList.LUCKY_MOBILE_PHONE_STATE;
                    }
                }
                if ( anyScreen == EWizardScreenList.EULA ) {
                    if (Utils.Brands.isLuckyMobileBrand(getApplicationContext()) ){
                        return EWizardScreenList.LUCKY_MOBILE_EULA;
                    }
                }
                if ( anyScreen == EWizardScreenList.DOZE_MODE ) {
                    if ( Utils.Brands.isLuckyMobileBrand(getApplicationContext()) ) {
                        return EWizardScreenList.LUCKY_MOBILE_DOZE_MODE;
                    }
                }
                if ( anyScreen == EWizardScreenList.CALL_HEAD ) {
                    if ( Utils.Brands.isLuckyMobileBrand(getApplicationContext()) ) {
                        return EWizardScreenList.LUCKY_MOBILE_CALL_HEAD;
                    }
                }
                if ( anyScreen == EWizardScreenList.MICROPHONE_PERMISSION ) {
                    if ( Utils.Brands.isLuckyMobileBrand(getApplicationContext()) ) {
                        return EWizardScreenList.LUCKY_MOBILE_MICROPHONE_PERMISSION;
                    }
                }
				// Any screen outside the five pairs, such as LOCATION_SERVICES, comes back
				// unchanged. So does any of the five when the brand check is false.
				return anyScreen;
			}
		};
    }

	@Override
    protected @NonNull IScreenEnum determineCoordinatorDescriptor() {
		return EWizardScreenList.WIZARD_COORDINATOR;
	}
	
	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		// The AVOID_WIZARD flag is written only when getDescriptor returns something other than
		// WIZARD, for example in a subclass that overrides it. It is added before the superclass
		// saves its own state.
		if(getDescriptor() != EPhoneActivityList.WIZARD) {
			outState.putBoolean("AVOID_WIZARD", true);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.wizard_activity_containter;
	}
}
