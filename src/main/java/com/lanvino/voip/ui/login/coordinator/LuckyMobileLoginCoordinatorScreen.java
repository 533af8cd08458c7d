/*
 * Login coordinator variant that shows provisioning errors as a long toast, leaves the current
 * screen in place on progress and credential prompts, and passes every other base event to the
 * parent handler.
 */
package com.lanvino.voip.ui.login.coordinator;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;

@Layout(R.layout.activity_login_p)
public class LuckyMobileLoginCoordinatorScreen extends LoginCoordinatorScreen<LuckyMobileLoginCoordinatorPresenter>
{
	@NonNull
	@Override
	public Class<LuckyMobileLoginCoordinatorPresenter> getPresenterClass()
	{	return LuckyMobileLoginCoordinatorPresenter.class;	}

	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent event)
	{
		// Own event types are checked first, because the parent handler casts every type to
		// LoginCoordinatorEvents.
		if (event.getType() instanceof LuckyMobileLoginCoordinatorPresenter.LuckyMobileLoginCoordinatorEvents)
		{
			switch ((LuckyMobileLoginCoordinatorPresenter.LuckyMobileLoginCoordinatorEvents) event.getType())
			{
				case PROVISIONING_ERROR:
					// The message is the one the presenter set in onProvisioningError, or the
					// original for unlisted error kinds.
					String msgToDisplay = ((ProvisioningError) event.getData()).getMessage();
					Toast.makeText(getActivity(), msgToDisplay, Toast.LENGTH_LONG).show();
					break;
			}
		}
		else
		{
			switch ((LoginCoordinatorPresenter.LoginCoordinatorEvents) event.getType())
			{
				case DISPLAY_PROGRESS:
				case PROMPT_FOR_CREDENTIALS:
					// Unlike the parent, these two events do not navigate to the login screen.
					break;
				default:
					super.onPresenterEvent(event);
			}
		}
	}
}
