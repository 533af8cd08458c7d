/*
 * Edit screen bound to GenbandContactEditPresenter. After the base refresh, and only when the
 * presenter is in genband mode for a non-SIP friend, it locks the photo and hides the presence,
 * SIP address and add-phone controls. It also relabels the company field as the nickname and adds
 * a show-availability checkbox. Clicks on that checkbox update the presenter's buddy flag, which
 * is used when saving.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.contacts.ContactEditScreen;

@Layout(R.layout.contact_edit_screen_p)
@Menu(R.menu.edit_menu)
public class GenbandContactEditScreen extends ContactEditScreen<GenbandContactEditPresenter> {
    private static final String TAG = GenbandContactEditScreen.class.getSimpleName();

    @NonNull
    @Override
    public Class<GenbandContactEditPresenter> getPresenterClass() {
        return GenbandContactEditPresenter.class;
    }

    @Inject(R.id.contact_edit_p_show_availability)
    private LinearLayout mShowAvailabilityContainer;

    @Override
    @MainThread
    public void onStart(@Nullable Bundle bundle) {
        super.onStart(bundle);
        if (bundle != null) {
            // Only the key's presence is passed on, the same test the presenter uses; with a null
            // bundle the flag stays unchanged.
            getPresenter().setFriendIsSip(bundle.containsKey("FRIEND_SIP"));
        }
    }

    @Override
    protected void updateScreenData() {

        super.updateScreenData();

        mUpdating = true;
        if (getPresenter().isValidScreen() && !getPresenter().mFriendIsSip) {
            mContactPhoto.setEnabled(false);
            mPresenceExtension.setVisibility(View.GONE);
            mSipAddress.setVisibility(View.GONE);
            mPhoneAdd.setVisibility(View.GONE);
            mSipAddressContainer.setVisibility(View.GONE);

            mCompany.setHint(getString(R.string.contact_edit_hint_nickname));

            // updateScreenData can run many times, and this check keeps the container from gaining
            // a second checkbox.
            if (mShowAvailabilityContainer.getChildCount() == 0) {
                final CheckBox buddyCheckBox = createCheckBoxAvailability();
                // The click listener reads isChecked after the toggle, so the presenter receives
                // the new state.
                buddyCheckBox.setOnClickListener(view -> getPresenter().setIsPresenceChecked(buddyCheckBox.isChecked()));
                mShowAvailabilityContainer.addView(buddyCheckBox);
            }
        }
        mUpdating = false;

    }

    @NonNull
    private CheckBox createCheckBoxAvailability() {
        CheckBox buddyCheckBox = new CheckBox(getActivity());
        buddyCheckBox.setButtonDrawable(R.drawable.friend_check_box);
        buddyCheckBox.setChecked(getPresenter().havePresence());
        buddyCheckBox.setText(getString(R.string.contact_edit_checkbox_show_availability));
        // The unit is pixels because getDimension already returns a pixel value.
        buddyCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_ultra_micro));
        buddyCheckBox.setPadding(getResources().getDimensionPixelSize(R.dimen.spacing_normal), 0, 0, 0);
        return buddyCheckBox;
    }
}
