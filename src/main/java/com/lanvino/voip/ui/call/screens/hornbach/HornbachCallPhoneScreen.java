/*
 * Phone call screen that reuses CallPhoneScreen with its own presenter type and turns the menu
 * button into a call-transfer shortcut. applyViewProperties lets the parent configure each view
 * first and then swaps the menu button's image. onClick sends taps on that button to the
 * transfer-call screen through the coordinator's flow, and hands every other view back to the
 * parent.
 */
package com.lanvino.voip.ui.call.screens.hornbach;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.call.helpers.ViewProperties;
import com.lanvino.voip.ui.call.screens.CallPhoneScreen;

@Layout(R.layout.call_activity_call_screen_v2)
public class HornbachCallPhoneScreen extends CallPhoneScreen<HornbachCallPhonePresenter>
{
	@Override
	@NonNull
	public Class<HornbachCallPhonePresenter> getPresenterClass()
	{
		return HornbachCallPhonePresenter.class;
	}

	@Override
	public void onStart(@Nullable Bundle savedInstanceState)
	{
		super.onStart(savedInstanceState);
	}

	protected void applyViewProperties(int id)
	{
		super.applyViewProperties(id);

		ViewProperties viewProperties = getPresenter().getViewProperties(id);

		// This runs after the parent's setup, so the transfer icon replaces whatever image the
		// parent set.
		if (id == R.id.menu_button)
			viewProperties.setImageResource(R.drawable.btn_onestep_calltransfer);
	}

	public void onClick(@NonNull View view)
	{
		@IdRes int id = view.getId();
		if (id == R.id.menu_button)
		{
			getCoordinator().flow().goTo(ECallScreenList.TRANSFER_CALL);
		}
		else
		{
			super.onClick(view);
		}
	}
}
