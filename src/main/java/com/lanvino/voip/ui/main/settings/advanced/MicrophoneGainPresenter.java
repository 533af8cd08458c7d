/*
 * Presenter for the microphone gain dialog. It maps between the stored float MicrophoneGain
 * setting and a five-step slider position. Positions 0 to 4 mean gains 0.25, 0.5, 1.0, 1.5 and
 * 2.0. Any other position saves 2.0, and any stored gain outside the first four maps to position
 * 4. Cancel stores nothing.
 */
package com.lanvino.voip.ui.main.settings.advanced;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;

public class MicrophoneGainPresenter extends AbstractPresenter {

    /**
     * Event types the gain screen handles in onPresenterEvent.
     */
    public enum Events implements IPresenterEventTypeEnum {
        REFRESH_SCREEN,
        DISMISS_DIALOG;

        @Override
        public IPresenterEventTypeEnum getType() {return this;}
    }
    
    public int getCurrentGain() {
        return ConvertMicGainValue(Controllers.get().settings.getFloat(ESetting.MicrophoneGain));
    }
    
    /**
     * Writes straight through the settings controller, without choosing a data origin.
     */
    public void onOkButtonClicked(int tracker) { Controllers.get().settings.set(ESetting.MicrophoneGain, ConvertMicGainValue(tracker)); }
    
    public void onCancelButtonClicked() {}
    
    private float ConvertMicGainValue(int tracker) {
        if(tracker == 0) return 0.25f;
        if(tracker == 1) return 0.5f;
        if (tracker == 2) return 1.0f;
        if (tracker == 3) return 1.5f;
        if (tracker == 4) return 2.0f;        
        return 2.0f;
    }

    private int ConvertMicGainValue(float gain) {
        if(gain == 0.25) return 0;
        if(gain == 0.5) return 1;
        if (gain == 1.0) return 2;
        if (gain == 1.5) return 3;
        return 4;
    }    
}
