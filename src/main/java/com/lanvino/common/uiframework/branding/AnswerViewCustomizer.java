/*
 * Colors an AnswerView from two settings. The background setting fills the circle, its contrast
 * color draws the ripple lines, and the foreground setting strokes the circle outline.
 */
package com.lanvino.common.uiframework.branding;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.customelements.answer.AnswerView;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

public class AnswerViewCustomizer extends AbstractCustomizer
{
    private final String TAG = "ViewGroupCustomizer";

    private Coloring mColoring;
    private ISettingsCtrlActions mSettings;

    public AnswerViewCustomizer(@NonNull Context context, IController controller)
    {
        super(context);
        mColoring = Coloring.get();
        // The constructor throws if the settings actions are null, so applyChanges can use them
        // without checking.
        mSettings = controller.getSettingsCtrl().getEvents();
        if (mSettings == null)
        {
            throw new IllegalArgumentException("Controllers must be non-null!");
        }
    }

    @Override
    public void applyChanges()
    {
        // Without a target, it logs and returns without changing anything.
        if (mTarget == null)
        {
            Log.e(TAG, "Target should be set prior to this call");
            return;
        }

        // mBackgroundColor and mForegroundColor must have been set; both are passed to getStr
        // unchecked.
        int answerCircleColor = mColoring.decodeColor(mSettings.getStr(mBackgroundColor));
        int answerContrastColor = mColoring.getContrastColor(answerCircleColor);
        int answerStrokeColor = mColoring.decodeColor(mSettings.getStr(mForegroundColor));
        // Throws ClassCastException if the target is not an AnswerView.
        AnswerView tr = (AnswerView) mTarget;

        tr.setBackgroundColor(answerCircleColor);
        tr.setRippleLineColor(answerContrastColor);
        tr.setCircleLineColor(answerStrokeColor);
    }
}
