/*
 * Offers monthly and yearly subscription plans, showing the prices the presenter supplies and
 * passing a plan click to the presenter along with the activity. While resumed, the screen is
 * registered with the presenter. A SUBSCRIBED event shows a confirmation toast and advances the
 * wizard; no other presenter event is acted on.
 */
package com.lanvino.voip.ui.wizard.screens;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;
import com.lanvino.voip.ui.wizard.presenters.SubscriptionPresenter;

@Layout(R.layout.subscription_screen)
public class SubscriptionScreen extends AbstractScreen<SubscriptionPresenter> {

    @Inject(R.id.subscription_button_monthly_price)
    private TextView mMonthlyPrice;

    @Clickable
    @Inject(R.id.subscription_button_monthly)
    private LinearLayout mMonthlyPlanButton;

    @Inject(R.id.subscription_button_yearly_price)
    private TextView mYearlyPrice;

    @Clickable
    @Inject(R.id.subscription_button_yearly)
    private LinearLayout mYearlyPlanButton;

    @Inject(R.id.subscription_info_part1)
    private TextView mInfoPart1;

    @MainThread
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMonthlyPrice.setText(getPresenter().getPriceMonthly());
        mYearlyPrice.setText(getPresenter().getPriceYearly());
        // The layout's own text is the input to branding, and the branded result replaces it.
        mInfoPart1.setText(LocalString.getBrandedString(getActivity(), mInfoPart1.getText().toString()));

    }

    @MainThread
    @Override
    public void onResume() {
        super.onResume();
        // Registered after the base resume and unregistered in onPause before the base pause, so
        // each resume is matched by exactly one unsubscribe.
        getPresenter().subscribe(this);
    }

    @MainThread
    @Override
    public void onPause(final boolean isFinishing) {
        getPresenter().unsubscribe();
        super.onPause(isFinishing);
    }

    @Override
    public void onPresenterEvent(@NonNull final IPresenterEvent ev) {
        if (ev.getType() == SubscriptionPresenter.Events.SUBSCRIBED) {
            Toast.makeText(getActivity(), getString(R.string.tSubActive), Toast.LENGTH_LONG).show();
            // The toast is shown first, then the wizard moves to the next page.
            getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
        }
    }

    @NonNull
    @Override
    public Class<? extends SubscriptionPresenter> getPresenterClass() {
        return SubscriptionPresenter.class;
    }

    @MainThread
    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.subscription_button_monthly) {
            // Nothing is returned here; the screen moves on only when a SUBSCRIBED event arrives
            // through onPresenterEvent.
            getPresenter().subscribeMonthly(getActivity());
        }
        else if (v.getId() == R.id.subscription_button_yearly) {
            getPresenter().subscribeYearly(getActivity());
        }
        else {
            // Any other clicked view is handled by the base screen.
            super.onClick(v);
        }
    }

    @Nullable
    @Override
    public String getTitle() {
        return "";
    }

}
