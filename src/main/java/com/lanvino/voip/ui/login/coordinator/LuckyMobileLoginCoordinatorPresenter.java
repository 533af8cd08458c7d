/*
 * Gives provisioning errors a localized message chosen by their error kind, then fires a
 * PROVISIONING_ERROR presenter event carrying the same error object for the screen to show.
 */
package com.lanvino.voip.ui.login.coordinator;

import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.voip.R;

public class LuckyMobileLoginCoordinatorPresenter extends LoginCoordinatorPresenter
{
	public enum LuckyMobileLoginCoordinatorEvents implements IPresenterEventTypeEnum
	{	PROVISIONING_ERROR;

		/**
		 * Returns the constant itself, so the screen can test the event type with instanceof.
		 */
		@Override
		public IPresenterEventTypeEnum getType()
		{	return this;	}
	}

	public LuckyMobileLoginCoordinatorPresenter()
	{	super(); }

	@Override
	public void onProvisioningError(ProvisioningError e)
	{
		debug("onProvisioningError: error = [" + e + "]" );
		ProvisioningError.EError err = e.getError();
		// Error kinds not listed keep the message they arrived with.
		switch(err)
		{
			case ErrorContactingServer:
				e.setMessage(getString(R.string.tErrorContactingProvServer));
				break;
			case ErrorProcessingResponse:
				e.setMessage(getString(R.string.tUnableToRetreiveData));
				break;

			case ErrorFromServer:
				e.setMessage(getString(R.string.tProvVerifyUserOrPassword));
				break;
		}

		firePresenterEvent(LuckyMobileLoginCoordinatorEvents.PROVISIONING_ERROR, e);
	}
}
