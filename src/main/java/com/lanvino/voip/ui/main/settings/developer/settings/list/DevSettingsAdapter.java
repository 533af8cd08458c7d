package com.lanvino.voip.ui.main.settings.developer.settings.list;

import android.annotation.SuppressLint;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.voip.R;

/**
 * Adapter that fills settings list
 */
public final class DevSettingsAdapter extends AbstractRecyclerAdapter<DevSettingsAdapterItem, DevSettingsAdapter.ViewHolder> {
    // PRIVATE DATA
    @Nullable
    private OnToggleClickListener mToggleClickListener;
    // /PRIVATE DATA


    // PUBLIC INTERFACE
    public DevSettingsAdapter(@NonNull RecyclerView ownerView, @LayoutRes int layoutId) {
        super(ownerView, layoutId);
    }

    /**
     * Sets listener to handle toggle buttons
     * @param listener is listener to be invoked on toggle button click
     */
    public void setOnToggleClickListener(@Nullable OnToggleClickListener listener) {
        mToggleClickListener = listener;
    }

    /**
     * Item count comes from the data provider rather than a local list, so it follows whatever
     * provider is currently attached.
     */
    @Override
    public int getItemCount() {
        // return number of items in the list or zero if data provider is not available
        ISimpleDataProvider<DevSettingsAdapterItem> dataProvider = getDataProvider();
        // Zero items while no data provider is set, matching the placeholder branch in
        // onUpdateNeeded.
        return (dataProvider == null ? 0 : dataProvider.getItemsCount());
    }
    // /PUBLIC INTERFACE


    // AbstractRecyclerAdapter INTERFACE
    @Override
    protected DevSettingsAdapter.ViewHolder provideNewViewHolder(View view, int viewType) { return new ViewHolder(view); }

    @Override
    protected void onNewViewHolderReady(ViewHolder viewHolder, int viewType) {}

    @SuppressLint("SetTextI18n")
    @Override
    protected void onUpdateNeeded(ViewHolder viewHolder, int position) {
        // Get current data provider and check that it is valid
        final ISimpleDataProvider<DevSettingsAdapterItem> dataProvider = getDataProvider();
        // Without a data provider the row still binds, showing a placeholder name and hiding every
        // other view so nothing stale from a recycled holder stays visible.
        if (dataProvider == null) {
            viewHolder.nameTextView.setText("Invalid data at position " + position);
            viewHolder.currentValueTextView.setVisibility(View.GONE);
            viewHolder.defaultValueTextView.setVisibility(View.GONE);
            viewHolder.checkedStateView.setVisibility(View.GONE);
            return;
        }

        // Get data for this item
        final DevSettingsAdapterItem item = dataProvider.getItemAt(position);

        final ESetting settingType = item.getSettingType();
        // Decides which of the two layouts the row gets: boolean settings get the toggle and no
        // value line, others get the value line and no toggle.
        final boolean isBooleanSetting = settingType.getType().equals(SettingType.Boolean());

        // Setting name
        viewHolder.nameTextView.setText(item.getSettingName());

        // Current value (hidden for boolean settings)
        String value;
        if (isBooleanSetting) {
            viewHolder.currentValueTextView.setVisibility(View.GONE);
        }
        else {
            // The current value is shown only for non-boolean settings; boolean ones show their
            // state through the toggle instead.
            value = item.getCurrentValue();

            // check if it is empty
            final String emptyIndicator = "&lt;EMPTY&gt;";
            // Blank or whitespace-only values are shown as an escaped <EMPTY> marker; without it
            // the label would read "Value: " with nothing after it. The value is inserted into
            // HTML unescaped, so markup inside it is rendered.
            if (value.trim().isEmpty()) {
                value = emptyIndicator;
            }

            // set it to the view
            AndroidUtils.setHtml(viewHolder.currentValueTextView, "Value: <b>" + value + "</b>");

            viewHolder.currentValueTextView.setVisibility(View.VISIBLE);
        }

        // Default value
        value = item.getDefaultValue();
        // A null default means it is not known, so the line is hidden; an empty default is shown
        // as the <EMPTY> marker instead.
        if (value == null) {
            viewHolder.defaultValueTextView.setVisibility(View.GONE);
        }
        else {
            viewHolder.defaultValueTextView.setVisibility(View.VISIBLE);

            // check if it is empty
            final String emptyIndicator = "&lt;EMPTY&gt;";
            if (value.trim().isEmpty()) {
                value = emptyIndicator;
            }

            // set it to the view
            AndroidUtils.setHtml(viewHolder.defaultValueTextView, "Default value: <i>" + value + "</i>");
        }

        // Set multi state button with check state and listen for its clicking
        if (isBooleanSetting) {
            viewHolder.checkedStateView.setVisibility(View.VISIBLE);
            // The click listener is cleared before setActive so that any listener left over from
            // this recycled holder's earlier binding cannot fire while the state is being set.
            viewHolder.checkedStateView.setOnClickListener(null);
            viewHolder.checkedStateView.setActive(item.isTurnedOn());
            // The lambda captures the position at bind time, so the index passed to the listener
            // is the one from the last bind; the listener field is read at click time, so a
            // listener set or cleared later still applies.
            viewHolder.checkedStateView.setOnClickListener(_view -> {
                if (mToggleClickListener != null) {
                    mToggleClickListener.onItemToggleClicked(position, settingType);
                }
            });
        } else {
            // Every branch sets visibility explicitly because holders are reused between boolean
            // and non-boolean rows.
            viewHolder.checkedStateView.setVisibility(View.GONE);
        }
    }
    // /AbstractRecyclerAdapter INTERFACE


    // INNER DATA: listener interface
    @FunctionalInterface
    public interface OnToggleClickListener {
        /**
         * Will be called on toggle button click
         * @param index is an index of the clicked item
         * @param settingType is a value of the clicked setting's type
         */
        void onItemToggleClicked(int index, @NonNull ESetting settingType);
    }
    // /INNER DATA


    // INNER DATA: ViewHolder
    /** Class that implements view holder for recycler view */
    static public final class ViewHolder extends AbstractRecyclerAdapter.AbstractViewHolder {
        TextView nameTextView;
        TextView currentValueTextView;
        TextView defaultValueTextView;
        TwoStateImageView checkedStateView;

        ViewHolder(final View view) {
            super(view);

            nameTextView = view.findViewById(R.id.developer_setting_item_name);
            currentValueTextView = view.findViewById(R.id.developer_setting_item_value);
            defaultValueTextView = view.findViewById(R.id.developer_setting_item_default_value);
            checkedStateView = view.findViewById(R.id.developer_setting_item_checkbox);
        }
    } // class ViewHolder
    // /INNER DATA
}
