/*
 * Binds stored profiles to RecyclerView rows. Each row shows the username, a keep-password
 * checkbox, a delete icon and an expandable section toggled by an arrow. Rows come from the data
 * provider set on the base adapter, and user actions are forwarded to an Actions handler, which
 * ProfileListScreen supplies. Which rows are expanded is kept in a set of usernames owned by the
 * caller rather than in the views, so expanded state survives row recycling and rebinds.
 */
package com.lanvino.voip.ui.login.multiprofile;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.controller.settings.branding.ProfileInfo;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.voip.R;

import java.util.Set;

public class ProfileListAdapter extends AbstractRecyclerAdapter<ProfileInfo, ProfileListAdapter.ViewHolder> {

    private Actions mActionsHandler;
    /**
     * Shared with the caller and changed here. It holds usernames, so two profiles with the same
     * username expand and collapse together.
     */
    private Set<String> mExpandedItems;

    public ProfileListAdapter(RecyclerView recyclerView, Actions actionsHandler,
                              Set<String> expandedItems) {
        super(recyclerView, R.layout.profile_list_screen_list_item);
        mActionsHandler = actionsHandler;
        mExpandedItems = expandedItems;
    }

    @Override
    protected ViewHolder provideNewViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void onNewViewHolderReady(ViewHolder holder, int viewType) {
        //disable colours and selectors
        holder.getContent().setBackground(null);
        ((ViewGroup)holder.getContent().getParent()).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onUpdateNeeded(ViewHolder holder, int i) {
        // Reads the item at the bind position. The listeners below capture this profile object, so
        // they act on it even after the presenter reloads its list.
        ProfileInfo profileInfo = mDataProvider.getItemAt(i);
        holder.name.setText(profileInfo.username);

        // Applies the recorded expanded state without animation, because a recycled holder may
        // still show the previous row's state.
        if (mExpandedItems.contains(profileInfo.username)) {
            holder.moreContainer.setVisibility(View.VISIBLE);
            holder.moreArrow.setRotation(180f);
        } else {
            holder.moreContainer.setVisibility(View.GONE);
            holder.moreArrow.setRotation(0f);
        }

        // Toggles based on the section's current visibility and records the change in the shared
        // set, so a later rebind restores it. An arrow at 180 degrees means expanded.
        holder.moreArrow.setOnClickListener(view -> {
            if (holder.moreContainer.getVisibility() == View.VISIBLE) {
                mExpandedItems.remove(profileInfo.username);
                holder.moreContainer.setVisibility(View.GONE);
                holder.moreArrow.animate().rotation(0f);
            } else {
                mExpandedItems.add(profileInfo.username);
                holder.moreContainer.setVisibility(View.VISIBLE);
                holder.moreArrow.animate().rotation(180f);
            }
        });

        // The position is read at click time; the presenter has already reloaded the list in
        // onDeleteClicked before the removal is announced.
        holder.deleteAccountImageView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            mActionsHandler.onDeleteClicked(profileInfo);
            notifyItemRemoved(position);
        });

        // Clears the old listener first, so that setChecked on a recycled holder does not report
        // the value to the previous row's profile.
        holder.keepPasswordCheckBox.setOnCheckedChangeListener(null);
        holder.keepPasswordCheckBox.setChecked(profileInfo.keepPassword);
        holder.keepPasswordCheckBox
                .setOnCheckedChangeListener((compoundButton, b) -> mActionsHandler.onKeepPasswordNewValue(profileInfo, b));
    }

    /**
     * Caches the row's child views, looked up once by id when the holder is created.
     */
    public static class ViewHolder extends AbstractRecyclerAdapter.AbstractViewHolder {
        public TextView name;
        public ImageView deleteAccountImageView;
        public CheckBox keepPasswordCheckBox;
        public ImageView moreArrow;
        public ViewGroup moreContainer;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.profile_screen_list_item_name);
            deleteAccountImageView = view.findViewById(R.id.profile_screen_list_item_delete);
            keepPasswordCheckBox = view.findViewById(R.id.profile_screen_list_item_keep_password_checkbox);
            moreArrow = view.findViewById(R.id.profile_screen_list_item_arrow_more);
            moreContainer = view.findViewById(R.id.profile_screen_list_item_more_container);
        }
    }

    public interface Actions {
        void onDeleteClicked(ProfileInfo profile);
        void onKeepPasswordNewValue(ProfileInfo profile, boolean value);
    }
}
