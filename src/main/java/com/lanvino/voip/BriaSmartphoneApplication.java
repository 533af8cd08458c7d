/*
 * Registers this app's activity and service classes with ModuleClassFinder in a static
 * initializer, so the registry is set when the class loads, before any instance runs.
 * BriaBootReceiver later reads its service class through ModuleClassFinder.instance.
 */
package com.lanvino.voip;

import com.lanvino.common.BriaApplication;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.misc.EPhoneActivityList;
import com.lanvino.voip.ui.shared.SplashActivity;
import com.lanvino.voip.ui.shared.mdm.GoodAuthActivity;
import com.lanvino.voip.ui.wizard.WizardActivity;

public final class BriaSmartphoneApplication extends BriaApplication {
	
	static
	{
		ModuleClassFinder.init(new ModuleClassFinder(
				SplashActivity.class,
				EPhoneActivityList.MAIN.getActivityClass(),
				EPhoneActivityList.CALL.getActivityClass(),
				EPhoneActivityList.LOGIN.getActivityClass(),
				WizardActivity.class,
				GoodAuthActivity.class,
				BriaVoipService.class
		));
	}
}
