/*
 * Binds directory entries (GenbandFriendDataObject) to rows of gb_directory_list_item that have
 * two text views. The ContactDisplayOrder setting decides which name goes in which view, and the
 * ContactSortOrder setting decides which one is bold. The base adapter gets the recycler and the
 * layout, provideNewViewHolder wraps each inflated row, and onUpdateNeeded fills a holder for one
 * position from mDataProvider. Both settings are read again on every bind, so a change shows on
 * rows bound after it.
 */
package com.lanvino.common.uireusable.adapters;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.ContactNamesArrangement;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;

public class GbDirectoryListAdapter extends AbstractRecyclerAdapter<GenbandFriendDataObject, GbDirectoryListAdapter.GbDirectoryViewHolder>
{
    /**
     * No data provider is passed here. onUpdateNeeded reads mDataProvider from the base class.
     */
    public GbDirectoryListAdapter(final RecyclerView p_recyclerView)
    {
        super(p_recyclerView, R.layout.gb_directory_list_item);
    }

    @Override
    protected GbDirectoryViewHolder provideNewViewHolder(final View p_view, final int viewType)
    {
        return new GbDirectoryViewHolder(p_view);
    }

    /**
     * No per-holder setup is needed, because onUpdateNeeded sets both name texts again on every
     * bind.
     */
    @Override
    protected void onNewViewHolderReady(final GbDirectoryViewHolder p_holder, final int viewType)
    {

    }

    @Override
    protected void onUpdateNeeded(final GbDirectoryViewHolder p_holder, final int p_pos)
    {
        GenbandFriendDataObject dobj = mDataProvider.getItemAt(p_pos);
        // A person with neither a first nor a last name shows getName() in bold in the leading
        // view, and the second view is emptied.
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

            // In last-then-first order the view called firstName is the leading slot and gets the
            // last name. For example, last "Smith" and first "Ann" show "Smith" then "Ann".
            if (rule == ContactNamesArrangement.LastNameThenFirstName)
            {
                // With no last name there is nothing to lead with, so the first name takes the
                // leading slot in normal weight and the second slot is cleared.
                if (TextUtils.isEmpty(dobj.getLastName()))
                {
                    p_holder.firstName.setText(dobj.getFirstName());
                    p_holder.lastName.setText(null);

                    p_holder.firstName.setTypeface(Typeface.create(p_holder.firstName.getTypeface(), Typeface.NORMAL));
                }
                else
                {
                    p_holder.firstName.setText(dobj.getLastName());
                    p_holder.lastName.setText(dobj.getFirstName());

                    ContactsSortBy order = ContactsSortBy.Companion.fromRawIntValue(
                            Controllers.get().settings.getInt(ESetting.ContactSortOrder));

                    // The bold name is the one the list is sorted by. Sorting by first name bolds
                    // the trailing slot, which holds the first name in this order.
                    if (order == ContactsSortBy.FirstName)
                    {
                        p_holder.lastName.setTypeface(p_holder.lastName.getTypeface(), Typeface.BOLD);
                        p_holder.firstName.setTypeface(Typeface.create(p_holder.firstName.getTypeface(), Typeface.NORMAL));
                    }
                    else
                    {
                        p_holder.firstName.setTypeface(p_holder.firstName.getTypeface(), Typeface.BOLD);
                        p_holder.lastName.setTypeface(Typeface.create(p_holder.lastName.getTypeface(), Typeface.NORMAL));
                    }
                }
            }
            else
            {
                // In first-then-last order each view holds the name it is called after.
                p_holder.firstName.setText(dobj.getFirstName());
                p_holder.lastName.setText(dobj.getLastName());

                if (ContactsSortBy.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactSortOrder)) == ContactsSortBy.FirstName)
                {
                    p_holder.lastName.setTypeface(Typeface.create(p_holder.lastName.getTypeface(), Typeface.NORMAL));
                    p_holder.firstName.setTypeface(p_holder.firstName.getTypeface(), Typeface.BOLD);
                    // If there is no last name, the first name stands alone and the bold just
                    // applied is turned back to normal.
                    if (TextUtils.isEmpty(dobj.getLastName()))
                        p_holder.firstName.setTypeface(Typeface.create(p_holder.firstName.getTypeface(), Typeface.NORMAL));
                }
                else
                {
                    // Any sort other than FirstName bolds the last name and sets the first name to
                    // normal.
                    p_holder.lastName.setTypeface(p_holder.lastName.getTypeface(), Typeface.BOLD);
                    p_holder.firstName.setTypeface(Typeface.create(p_holder.firstName.getTypeface(), Typeface.NORMAL));
                }
            }
        }
    }

    /**
     * Holds the two name views, looked up once from the row layout when the row is created.
     */
    public static class GbDirectoryViewHolder extends AbstractRecyclerAdapter.AbstractViewHolder
    {
        public TextView firstName;
        public TextView lastName;

        public GbDirectoryViewHolder(View itemView)
        {
            super(itemView);
            firstName = (TextView)itemView.findViewById(R.id.gb_directory_list_item_fn);
            lastName = (TextView)itemView.findViewById(R.id.gb_directory_list_item_ln);
        }
    }
}
