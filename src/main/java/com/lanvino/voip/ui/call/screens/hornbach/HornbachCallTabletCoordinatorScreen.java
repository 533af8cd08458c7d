/*
 * Tablet coordinator call screen with the same menu-button override as the phone screen. After the
 * parent applies each view's properties, the menu button gets the call-transfer icon. A tap on it
 * moves the coordinator flow to the transfer-call screen instead of using the parent's click
 * handling. getPresenterClass ties this screen to its own empty presenter subclass.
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
import com.lanvino.voip.ui.call.screens.CallTabletCoordinatorScreen;

@Layout(R.layout.call_activity_coordinator_v2)
public class HornbachCallTabletCoordinatorScreen extends CallTabletCoordinatorScreen<HornbachCallTabletCoordinatorPresenter>
{
	@Override
	@NonNull
	public Class<HornbachCallTabletCoordinatorPresenter> getPresenterClass()
	{
		return HornbachCallTabletCoordinatorPresenter.class;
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

		if (id == R.id.menu_button)
			viewProperties.setImageResource(R.drawable.btn_onestep_calltransfer);
	}

	public void onClick(@NonNull View view)
	{
		@IdRes int id = view.getId();

		// Every view other than the menu button falls through to the parent's handler.
		if (id == R.id.menu_button)
			getCoordinator().flow().goTo(ECallScreenList.TRANSFER_CALL);
		else
			super.onClick(view);
	}
}
