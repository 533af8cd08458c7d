/*
 * A developer dialog lists toggleable settings and lets each be switched on or off. init() selects
 * every boolean ESetting whose name starts with "feature" in any case, adds VideoShowFps, sorts
 * the list by enum name and builds a parallel list of display labels. It then inflates one row per
 * entry, each with a label and a button. Rows are added to the container through Handler posts. A
 * button click writes the setting and restyles the row from the value read back.
 */
package com.lanvino.common.uireusable.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FeatureSwitcherDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * Labels of disabled entries are drawn at this alpha and in orange; enabled ones use full
     * alpha and green.
     */
    private static final float FADED_ALPHA = 0.5f;
    private static final int COLOR_GREEN = 0xFF388E3C;
    private static final int COLOR_ORANGE = 0xFFE65100;

    private ViewGroup mContainer;

    public FeatureSwitcherDialog(Context context) {
        super(context);
        init(context);
    }

    public FeatureSwitcherDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected FeatureSwitcherDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * All three constructors share this setup, so every instance is cancelable, including by a
     * touch outside.
     */
    private void init(Context context) {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setTitle(R.string.dev_features_title);

        final List<ESetting> features = new ArrayList<ESetting>();
        final SettingType boolType = SettingType.Boolean();
        // new Handler() binds to the constructing thread's Looper, so construction must happen on
        // a thread that has one.
        final Handler h = new Handler();

        // adding features
        for (ESetting setting : ESetting.values()) {
            // feature names start with 'feature'
            boolean featureName = setting.name().toLowerCase(Locale.getDefault()).startsWith("feature");
            // and only boolean type
            boolean featureType = boolType.equals(setting.getType());
            if(featureName && featureType) {
                features.add(setting);
            }
        }

        // additional options
        features.add(ESetting.VideoShowFps);

        // sorting by name
        Collections.sort(features, new Comparator<ESetting>() {
            @Override
            public int compare(ESetting lhs, ESetting rhs) {
                return lhs.name().compareTo(rhs.name());
            }
        });

        // extracting labels
        final List<String> labels = new ArrayList<String>();
        for (ESetting feature : features) {
            // replaceAll removes every case-sensitive "Feature" occurrence, so "FeatureVideoCalls"
            // becomes "VideoCalls" before camel-case splitting. A prefix spelled "feature" passes
            // the filter but is not stripped.
            String label = feature.name().replaceAll("Feature", "");
            label = Utils.Text.splitCamelCase(label);
            labels.add(label);
        }

        final ViewGroup mainLayout = (ViewGroup) View.inflate(context, R.layout.dev_features, null);
        setContentView(mainLayout);
        mContainer = (ViewGroup) mainLayout.findViewById(R.id.dev_features_container);

        // Index i addresses both labels and features, which stay aligned because labels was built
        // from the sorted features list in the same order.
        for(int i = 0 ; i < labels.size(); i++) {
            final ViewGroup item = (ViewGroup) View.inflate(context, R.layout.dev_feature_item, null);
            TextView label = (TextView) item.findViewById(R.id.dev_feature_item_label);
            TextView button = (TextView) item.findViewById(R.id.dev_feature_item_button);

            boolean isEnabled = Controllers.get().settings.getBool(features.get(i));
            label.setText(labels.get(i));
            label.setAlpha(isEnabled ? 1 : FADED_ALPHA);
            label.setTextColor(isEnabled ? COLOR_GREEN : COLOR_ORANGE);

            button.setText(isEnabled ? R.string.dev_feature_disable : R.string.dev_feature_enable);
            button.setOnClickListener(this);
            // The tag pairs the row's label with its setting, so onClick can restyle the label
            // without searching the views.
            button.setTag(new Pair<TextView, ESetting>(label, features.get(i)));
            // Each addView is posted, so the rows appear only after the current message, including
            // this constructor, finishes.
            h.post(new Runnable() {
                @Override
                public void run() {
                    mContainer.addView(item);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        @SuppressWarnings("unchecked")
        Pair<TextView, ESetting> tag = (Pair<TextView, ESetting>) v.getTag();
        TextView label = tag.first;
        ESetting feature = tag.second;
        TextView button = (TextView) v;
        // The button's current text decides the direction: if it reads as the "enable" string,
        // ignoring case, the setting is set to true, otherwise to false.
        boolean enable = button.getText().toString().equalsIgnoreCase(getContext().getString(R.string.dev_feature_enable));
        Controllers.get().settings.set(feature, enable);
        // The value is read back rather than reusing enable, so the row shows whatever the
        // settings store actually holds.
        boolean isEnabled = Controllers.get().settings.getBool(feature);
        label.setAlpha(isEnabled ? 1 : FADED_ALPHA);
        label.setTextColor(isEnabled ? COLOR_GREEN : COLOR_ORANGE);
        button.setText(isEnabled ? R.string.dev_feature_disable : R.string.dev_feature_enable);
    }
}
