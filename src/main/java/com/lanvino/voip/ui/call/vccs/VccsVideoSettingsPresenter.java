/*
 * Passes the conference video layout straight through to the collaboration controller, taking the
 * enum in setVideoLayout and returning an int from getVideoLayout.
 */
package com.lanvino.voip.ui.call.vccs;

import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.rendator.sdk.pb.VccsConference;

public class VccsVideoSettingsPresenter extends AbstractPresenter {
    public void setVideoLayout(VccsConference.VideoLayout layout) {
        mControllers.collaboration.setVideoLayout(layout);
    }


    public int getVideoLayout() {
        return mControllers.collaboration.getVideoLayout();
    }
}
