/*
 * An edit-text preference that carries a remove button and reports clicks on it to an
 * IDynamicPreferenceListener. Its title always mirrors its summary, and the separate summary line
 * is hidden. The remove-on-cancel flag is only stored here for whoever reads it through the
 * IDynamicPreference interface.
 */
package com.lanvino.voip.ui.main.settings.core;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lanvino.voip.R;

public class CpcDynamicEditPreference extends CpcEditTextPreference implements CpcDynamicPreferenceCategory.IDynamicPreference {
    private ImageView mRemoveButton;
    private CpcDynamicPreferenceCategory.IDynamicPreferenceListener mListener;
    private boolean mRemoveOnCancel;

    public CpcDynamicEditPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CpcDynamicEditPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CpcDynamicEditPreference(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setWidgetLayoutResource(R.layout.dynamic_preference_widget);
        // The text starts empty.
        setText("");
    }

    @Override
    public CpcDynamicPreferenceCategory.IDynamicPreferenceListener getListener() {
        return mListener;
    }

    @Override
    public void setListener(CpcDynamicPreferenceCategory.IDynamicPreferenceListener listener) {
        mListener = listener;
    }

    @Override
    public boolean getRemoveOnCancel() {
        return mRemoveOnCancel;
    }

    @Override
    public void setRemoveOnCancel(boolean removeOnCancel) {
        mRemoveOnCancel = removeOnCancel;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // A click passes false, marking a removal made with the button. The button is hidden while
        // the preference is disabled.
        mRemoveButton = (ImageView) holder.findViewById(R.id.dynamic_preference_button);
        mRemoveButton.setClickable(true);
        mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onRemoveButtonClicked(CpcDynamicEditPreference.this, false);
            }
        });
        mRemoveButton.setVisibility(isEnabled() ? View.VISIBLE : View.GONE);

        // The summary view is hidden because its text is already shown as the title.
        holder.findViewById(android.R.id.summary).setVisibility(View.GONE);
    }

    @Override
    public void setSummary(CharSequence summary) {
        // Every summary is also written as the title, through super.setTitle so that the override
        // below does not discard it.
        super.setSummary(summary);
        super.setTitle(summary);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The given title is ignored, and the current summary is used instead. For example, after
        // setSummary("abc"), a call of setTitle("x") still leaves the title as "abc".
        super.setTitle(getSummary());
    }

    @Override
    public Preference asPreference() {
        return this;
    }
}
