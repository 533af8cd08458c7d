/*
 * Binds GenbandFriendDataObject entries to multi-select rows. Each row shows an avatar and two
 * name views, and buddies also get a presence icon and note. The base multi-select adapter
 * receives the recycler, the data provider and the enabled selection modes. Each new holder gets
 * its icons container's left margin set once, and onUpdateNeeded then sets names, weights,
 * presence and avatar for one position. Name placement and bold follow the ContactDisplayOrder and
 * ContactSortOrder settings, read on every bind, and Glide loads the avatar from the entry's photo
 * URL.
 */
package com.lanvino.common.uireusable.adapters;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.ContactNamesArrangement;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.glide.GlideApp;
import com.lanvino.common.uiframework.anyncbitmap.AbstractImageLoader;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;

public class GbFriendsListAdapter extends AbstractMultiSelectRecyclerAdapter<GenbandFriendDataObject, GbFriendsListAdapter.GbFriendViewHolder>
{
    private AbstractImageLoader mImageLoader;
    private int mHalfOfPresenceWidth;

    public GbFriendsListAdapter(RecyclerView p_recyclerView, ISimpleDataProvider<GenbandFriendDataObject> p_dataProvider, int... p_enabledSelectionModes)
    {
        super(p_recyclerView, p_dataProvider, p_enabledSelectionModes);
        // The toolbarButtonSize dimension is read once, in pixels, and reused as the left margin
        // of every holder's icons container.
        mHalfOfPresenceWidth = mContext.get().getResources().getDimensionPixelSize(R.dimen.toolbarButtonSize);
    }

    @Override
    protected GbFriendViewHolder provideNewViewHolder(final View p_view, final int viewType)
    {
        return new GbFriendViewHolder(p_view);
    }

    @Override
    protected void onNewViewHolderReady(GbFriendViewHolder p_holder, final int viewType)
    {
        // Only the left margin changes; top, right and bottom keep the layout's values. The cast
        // works only if the container's parent is a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) p_holder.iconsHolder.getLayoutParams();
        lp.setMargins(mHalfOfPresenceWidth, lp.topMargin, lp.rightMargin, lp.bottomMargin);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onUpdateNeeded(GbFriendViewHolder p_holder, final int p_pos)
    {
        final GenbandFriendDataObject dobj = mDataProvider.getItemAt(p_pos);
        // An entry with neither a first nor a last name shows getName() in bold in the leading
        // view and leaves the second view empty.
        if (TextUtils.isEmpty(dobj.getFirstName()) && TextUtils.isEmpty(dobj.getLastName()))
        {
            p_holder.firstName.setText(dobj.getName());
            p_holder.firstName.setTypeface(p_holder.firstName.getTypeface(), Typeface.BOLD);

            p_holder.lastName.setText("");
        }
        else
        {
            ContactNamesArrangement rule = ContactNamesArrangement.Companion.fromRawIntValue(
                    Controllers.get().settings.getInt(ESetting.ContactDisplayOrder));

            // Both views are reset to normal weight first. A recycled holder that was bold for an
            // earlier entry then ends up bold only where this entry needs it.
            p_holder.firstName.setTypeface(Typeface.create(p_holder.firstName.getTypeface(), Typeface.NORMAL));
            p_holder.lastName.setTypeface(Typeface.create(p_holder.lastName.getTypeface(), Typeface.NORMAL));

            if (rule == ContactNamesArrangement.LastNameThenFirstName)
            {
                // With no last name in last-then-first order, the first name takes the leading
                // slot alone, in normal weight.
                if (TextUtils.isEmpty(dobj.getLastName()))
                {
                    p_holder.firstName.setText(dobj.getFirstName());
                    p_holder.lastName.setText(null);

                    p_holder.firstName.setTypeface(Typeface.create(p_holder.firstName.getTypeface(), Typeface.NORMAL));
                }
                else
                {
                    // The leading view gets the last name and the trailing view the first name.
                    // For example, "Smith" then "Ann".
                    p_holder.firstName.setText(dobj.getLastName());
                    p_holder.lastName.setText(dobj.getFirstName());

                    ContactsSortBy order = ContactsSortBy.Companion.fromRawIntValue(
                            Controllers.get().settings.getInt(ESetting.ContactSortOrder));

                    // Sorting by first name bolds the trailing slot, which holds the first name
                    // here. Any other sort bolds the leading last name.
                    if (order == ContactsSortBy.FirstName)
                        p_holder.lastName.setTypeface(p_holder.lastName.getTypeface(), Typeface.BOLD);
                    else
                        p_holder.firstName.setTypeface(p_holder.firstName.getTypeface(), Typeface.BOLD);
                }
            }
            else
            {
                p_holder.firstName.setText(dobj.getFirstName());
                p_holder.lastName.setText(dobj.getLastName());

                // In first-then-last order, sorting by first name bolds the first name unless
                // there is no last name; then the lone first name goes back to normal. Any other
                // sort bolds the last name.
                if (ContactsSortBy.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactSortOrder)) == ContactsSortBy.FirstName)
                {
                    p_holder.firstName.setTypeface(p_holder.firstName.getTypeface(), Typeface.BOLD);
                    if (TextUtils.isEmpty(dobj.getLastName()))
                        p_holder.firstName.setTypeface(Typeface.create(p_holder.firstName.getTypeface(), Typeface.NORMAL));
                }
                else
                    p_holder.lastName.setTypeface(p_holder.lastName.getTypeface(), Typeface.BOLD);
            }
        }

        // Presence shows only for buddies that have a presence object. Otherwise the status icon
        // is hidden but keeps its space (INVISIBLE), while the note collapses (GONE).
        if (dobj.isBuddy() && dobj.getPresence() != null)
        {
            p_holder.presenceStatus.setVisibility(View.VISIBLE);
            p_holder.presenceNote.setVisibility(View.VISIBLE);

            p_holder.presenceStatus.setImageResource(dobj.getPresence().getStatus().getIconResourceId());
            p_holder.presenceNote.setText(dobj.getPresence().getPresenceNote(mContext.get()) + " ");
        }
        else
        {
            p_holder.presenceStatus.setVisibility(View.INVISIBLE);
            p_holder.presenceNote.setVisibility(View.GONE);
        }

        // Glide shows default_avatar until the photo URL loads. Loading into the view also
        // replaces any request a recycled row still had for an earlier entry.
        GlideApp.with(mContext.get())
            .load(dobj.getPhotoURL())
            .placeholder(R.drawable.default_avatar)
            .into(p_holder.avatar);
    }

    public static class GbFriendViewHolder extends AbstractRecyclerAdapter.AbstractViewHolder
    {
        public ImageView avatar;
        public ImageView presenceStatus;
        public TextView firstName;
        public TextView lastName;
        TextView presenceNote;
        View iconsHolder;

        /**
         * Looks up all six views once, when the row is created.
         */
        GbFriendViewHolder(View itemView)
        {
            super(itemView);
            iconsHolder = itemView.findViewById(R.id.buddy_list_item_buddy_icons_container);
            avatar = (ImageView)itemView.findViewById(R.id.buddy_list_item_avatar1);
            presenceStatus = (ImageView)itemView.findViewById(R.id.buddy_list_item_presence1);
            firstName = (TextView)itemView.findViewById(R.id.buddy_list_item_first_name1);
            lastName = (TextView)itemView.findViewById(R.id.buddy_list_item_last_name1);
            presenceNote = (TextView) itemView.findViewById(R.id.buddy_list_item_last_presence_note1);
        }
    }
}
