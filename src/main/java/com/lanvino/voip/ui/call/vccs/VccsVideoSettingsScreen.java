/*
 * Lets the user pick one video layout from four checkboxes, each paired with a layout value in a
 * list built in onCreate. onStart subscribes to the presenter and checks the box whose layout
 * value matches the controller's current int layout. A shared listener sends taps to the presenter
 * and keeps a single box checked. The presenter is unsubscribed in onStop, and presenter events
 * are ignored.
 */
package com.lanvino.voip.ui.call.vccs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;
import com.rendator.sdk.pb.VccsConference;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.collab_video_settings)
public class VccsVideoSettingsScreen<P extends VccsVideoSettingsPresenter> extends AbstractScreen<P> {

    @Clickable
    @Inject(R.id.ck_video_bridge_grid)
    private CheckBox mGrid;

    @Clickable
    @Inject(R.id.ck_video_bridge_focus)
    private CheckBox mFocus;

    @Clickable
    @Inject(R.id.ck_video_bridge_ribbon)
    private CheckBox mRibbon;

    @Clickable
    @Inject(R.id.ck_town_hall)
    private CheckBox mTownHall;

    /**
     * Filled once in onCreate; both the initial check and the listener walk this list, so a new
     * layout needs a checkbox and a pair added here.
     */
    List<Pair<CheckBox, VccsConference.VideoLayout>> mPairListVideoLayout;

    public VccsVideoSettingsScreen() {
        mPairListVideoLayout = new ArrayList<Pair<CheckBox, VccsConference.VideoLayout>>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPairListVideoLayout.add(Pair.create(mGrid, VccsConference.VideoLayout.Grid));
        mPairListVideoLayout.add(Pair.create(mFocus, VccsConference.VideoLayout.Focus));
        mPairListVideoLayout.add(Pair.create(mRibbon, VccsConference.VideoLayout.Ribbon));
        mPairListVideoLayout.add(Pair.create(mTownHall, VccsConference.VideoLayout.Townhall));

        // The listener is attached before onStart, so the setChecked calls in setLayoutCheckBoxs
        // fire it whenever a box changes state; checking the current layout's box sends that same
        // layout back to the presenter.
        for (Pair<CheckBox, VccsConference.VideoLayout> pair : mPairListVideoLayout)
            pair.first.setOnCheckedChangeListener(mListener);
    }

    @Override
    public void onStart(@Nullable Bundle savedInstanceState) {
        super.onStart(savedInstanceState);

        getPresenter().subscribe(this);

        final int layout = getPresenter().getVideoLayout();

        // A negative value leaves every box as it is.
        if (layout >= 0)
            setLayoutCheckBoxs(layout);
    }

    private void setLayoutCheckBoxs(int layout){
        for (Pair<CheckBox, VccsConference.VideoLayout> pair : mPairListVideoLayout) {
            // For example, if the controller returns Focus's value, Focus is checked and the other
            // three are unchecked; a value matching no pair unchecks all four.
            if (pair.second.getValue() == layout) pair.first.setChecked(true);
            else pair.first.setChecked(false);
        }
    }

    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        getPresenter().unsubscribe();
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {}

    @NonNull
    @Override
    public Class<P> getPresenterClass() {
        // The double cast lets the fixed presenter class satisfy the generic return type.
        return (Class<P>) (Class) VccsVideoSettingsPresenter.class;
    }

    @Nullable
    @Override
    public String getTitle() {
        return getString(R.string.tCollab_VideoLayout);
    }

    // Keeps exactly one layout checked: re-checks the tapped box if it was unchecked, unchecks all others
    private CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            final int checkId = buttonView.getId();

            for (Pair<CheckBox, VccsConference.VideoLayout> pair : mPairListVideoLayout) {
                final CheckBox checkBox = pair.first;

                if (checkBox.getId() == checkId) {
                    // Only a newly checked box sets the layout; unchecking the current box is
                    // undone.
                    if (isChecked) getPresenter().setVideoLayout(pair.second);
                    else {
                        // The listener is detached around each programmatic setChecked so the
                        // change does not re-enter this method; otherwise unchecking a sibling
                        // would arrive as an unchecked tap on that sibling and re-check it.
                        checkBox.setOnCheckedChangeListener(null);
                        checkBox.setChecked(true);
                        checkBox.setOnCheckedChangeListener(mListener);
                    }
                } else {
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(false);
                    checkBox.setOnCheckedChangeListener(mListener);
                }
            }
        }
    };
}
