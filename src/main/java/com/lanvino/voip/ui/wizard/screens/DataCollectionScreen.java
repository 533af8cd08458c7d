/*
 * Asks whether anonymous usage data may be shared. onCreate reads from the bundle whether the
 * screen was opened from the main coordinator, hides the checkbox and the small logo, and resizes
 * the logo. A click stores the sharing choice for whichever button was pressed and marks the
 * screen complete. It then either dismisses the holding dialog or advances the wizard, depending
 * on the flag.
 */
package com.lanvino.voip.ui.wizard.screens;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;

@Layout(R.layout.wizard_permission_layout)
public class DataCollectionScreen<Presenter extends DataCollectionPresenter> extends AbstractPermissionScreen<Presenter> {

    /**
     * Stays false unless the bundle carries the key, so by default the screen advances the wizard
     * instead of closing a dialog.
     */
    private boolean isFromMainCoordinator;

    //    ************************************************** INITIALIZATION START **************************************************
    @Override
    @NonNull
    public Class<Presenter> getPresenterClass() {
        return (Class<Presenter>) (Class) DataCollectionPresenter.class;
    }

    @Nullable
    @Override
    public String getTitle() {
        return null;
    }


    //    ************************************************** LIFECYCLE START **************************************************
    @Override
    public void onCreate(@Nullable Bundle inState) {
        super.onCreate(inState);
        parseBundle(inState);
        mCheckBox.setVisibility(View.GONE);
        mSmallLogo.setVisibility(View.GONE);
        updateLogo();
    }


    /**
     * A null bundle, or one without the key, leaves the flag at its default.
     */
    private void parseBundle(Bundle bundle) {
        //screen can be used in wizard or inside the main coordinator -> redirection is different in each case
        if (bundle != null && bundle.containsKey("DATA_COLLECTION_FROM_MAIN_COORDINATOR")) {
            isFromMainCoordinator = bundle.getBoolean("DATA_COLLECTION_FROM_MAIN_COORDINATOR");
        }
    }

    //    ************************************************** USER ACTIONS START **************************************************
    @Override
    @MainThread
    public void onClick(@NonNull View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.wizard_button_right) {
            getPresenter().storeBIAnalyticsTracking(true);
        } else if (id == R.id.wizard_button_left) {
            getPresenter().storeBIAnalyticsTracking(false);
        }
        // Runs for every click that reaches this method, not only the two buttons.
        getPresenter().storeCompleteDataCollection();
        if (isFromMainCoordinator) {
            dismissScreenHolderDialog();
        } else {
            getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
        }
    }

    //    ************************************************** P-XXX START **************************************************
    private void updateLogo() {
        // Converts 100 dp to pixels for the screen density; for example, a density of 2.0 gives
        // 200 px. requestLayout applies the changed height and width.
        mLogo.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        mLogo.getLayoutParams().width =android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        mLogo.requestLayout();
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {}
}
