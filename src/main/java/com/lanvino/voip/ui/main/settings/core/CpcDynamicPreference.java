/*
 * A plain preference whose row carries a remove button. Clicks on the button are reported to an
 * IDynamicPreferenceListener. It takes part in the IDynamicPreference contract, but its
 * remove-on-cancel flag is fixed at false.
 */
package com.lanvino.voip.ui.main.settings.core;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lanvino.voip.R;

public class CpcDynamicPreference extends Preference implements CpcDynamicPreferenceCategory.IDynamicPreference {
    private ImageView mRemoveButton;
    private CpcDynamicPreferenceCategory.IDynamicPreferenceListener mListener;
    private PreferenceViewHolder mHolder;

    public CpcDynamicPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public CpcDynamicPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CpcDynamicPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CpcDynamicPreference(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setWidgetLayoutResource(R.layout.dynamic_preference_widget);
    }

    @Override
    public CpcDynamicPreferenceCategory.IDynamicPreferenceListener getListener() {
        return mListener;
    }

    @Override
    public void setListener(CpcDynamicPreferenceCategory.IDynamicPreferenceListener listener) {
        mListener = listener;
    }

    /**
     * Always false, and setRemoveOnCancel below discards its argument, so callers cannot turn the
     * flag on for this type.
     */
    @Override
    public boolean getRemoveOnCancel() {
        return false;
    }

    @Override
    public void setRemoveOnCancel(boolean removeOnCancel) {}

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The button comes from dynamic_preference_widget, which init sets. A click passes false
        // as the second argument. The button is hidden while the preference is disabled.
        mRemoveButton = (ImageView) holder.findViewById(R.id.dynamic_preference_button);
        mRemoveButton.setClickable(true);
        mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onRemoveButtonClicked(CpcDynamicPreference.this, false);
            }
        });
        mRemoveButton.setVisibility(isEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public Preference asPreference() {
        return this;
    }
}
