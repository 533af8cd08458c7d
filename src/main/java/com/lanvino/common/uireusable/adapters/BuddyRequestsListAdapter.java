/*
 * Binds IBuddyRequest items into request rows with avatar, presence, account-type icon, account
 * name, display name and URI. Each bind first resets the views that a previous request may have
 * changed, then takes one of two paths. Genband requests look up the matching Genband contact for
 * the avatar and presence and hide the account name. Other requests show the account's user name
 * and a SIP or XMPP type icon.
 */
package com.lanvino.common.uireusable.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contacts.buddy.IBuddyRequest;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.modules.glide.GlideApp;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;

import java.util.List;

public class BuddyRequestsListAdapter extends AbstractRecyclerAdapter<IBuddyRequest, BuddyRequestsListAdapter.BuddyRequestViewHolder>
{
    /**
     * Half of the buddy_list_presence_width dimension in pixels, set once in the constructor; with
     * integer division, 48 px gives 24.
     */
    private int mHalfOfPresenceWidth;

    public BuddyRequestsListAdapter(RecyclerView recyclerView, int resId)
    {
        super(recyclerView, resId);

        mHalfOfPresenceWidth = mContext.get().getResources().getDimensionPixelSize(R.dimen.buddy_list_presence_width) / 2;
    }

    @Override
    protected BuddyRequestViewHolder provideNewViewHolder(View view, int viewType)
    {
        return new BuddyRequestViewHolder(view);
    }

    @Override
    protected void onNewViewHolderReady(BuddyRequestViewHolder viewHolder, int viewType)
    {
    }

    @Override
    protected void onUpdateNeeded(BuddyRequestViewHolder viewHolder, int position)
    {
        IBuddyRequest request = mDataProvider.getItemAt(position);
        // Looked up by the request's account nickname and read only on the non-Genband path.
        Account acc = Controllers.get().accounts.getAccount(request.getAccountNickname());

        // The visibilities and the avatar are reset on every bind so that a recycled holder does
        // not keep state from a previous request.
        viewHolder.type.setVisibility(View.VISIBLE);
        viewHolder.presence.setVisibility(View.GONE);
        viewHolder.accountName.setVisibility(View.VISIBLE);
        // Glide's clear cancels any load still pending for this view, so a photo requested for an
        // earlier row cannot arrive after rebinding.
        GlideApp.with(mContext.get()).clear(viewHolder.avatar);
        viewHolder.avatar.setImageDrawable(null);

        if (request.getType() == IBuddyRequest.EBuddyRequestType.Genband)
        {
            // Contacts are matched by the request URI within its account, and only the first match
            // is used.
            List<GenbandFriendDataObject> genbandFriends = Controllers.get().genbandContact.getContactByAddress(request.getUri(), request.getAccountNickname());

            if (!genbandFriends.isEmpty())
            {
                GenbandFriendDataObject friendDataObject = genbandFriends.get(0);
                // The default avatar shows while the contact's photo is loading.
                GlideApp.with(mContext.get())
                        .load(friendDataObject.getPhotoURL())
                        .placeholder(R.drawable.default_avatar)
                        .into(viewHolder.avatar);

                // The presence icon comes from the contact's current status when the contact has
                // presence data.
                if (friendDataObject.getPresence() != null)
                {
                    viewHolder.presence.setImageResource(friendDataObject.getPresence().getStatus().getIconResourceId());
                }

                // A known contact shows its own photo, so the account-type badge is hidden.
                viewHolder.type.setVisibility(View.GONE);
            } else
            {
                // With no matching contact, the request is shown as pending authorization.
                viewHolder.presence.setImageResource(EPresenceStatus.PendingAuthorization.getIconResourceId());
            }

            // Both Genband outcomes show the presence icon and hide the account name, overriding
            // the defaults set at the top of the bind.
            viewHolder.presence.setVisibility(View.VISIBLE);
            viewHolder.accountName.setVisibility(View.GONE);
            viewHolder.displayName.setText(request.getDisplayName());
            viewHolder.uri.setText(request.getUri());
        } else
        {

            String account = acc.getStr(EAccountSetting.UserName);
            viewHolder.accountName.setText(account);
            viewHolder.displayName.setText(request.getDisplayName());

            // Any non-Genband type other than Sip gets the XMPP template icon.
            if (request.getType() == IBuddyRequest.EBuddyRequestType.Sip)
            {
                viewHolder.type.setImageResource(R.drawable.account_template_generic);
            } else
            {
                viewHolder.type.setImageResource(R.drawable.account_template_generic_xmpp);
            }

            viewHolder.uri.setText(request.getUri());
        }
    }

    public class BuddyRequestViewHolder extends AbstractRecyclerAdapter.AbstractViewHolder
    {
        RelativeLayout avatarContainer;
        ImageView type;
        ImageView presence;
        ImageView avatar;
        TextView accountName;
        TextView displayName;
        TextView uri;

        protected BuddyRequestViewHolder(View view)
        {
            super(view);
            avatarContainer = (RelativeLayout) view.findViewById(R.id.buddy_request_item_image_container);
            type = (ImageView) view.findViewById(R.id.buddy_request_item_image_account_type);
            avatar = (ImageView) view.findViewById(R.id.buddy_request_item_image);
            displayName = (TextView) view.findViewById(R.id.buddy_request_item_display_name);
            uri = (TextView) view.findViewById(R.id.buddy_request_item_uri);
            accountName = (TextView) view.findViewById(R.id.buddy_request_item_account_name);
            presence = (ImageView) view.findViewById(R.id.buddy_request_item_presence);
        }

        @Override
        public boolean hasDivider()
        {
            return true;
        }
    }
}
