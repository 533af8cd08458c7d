/*
 * Binds account rows in a RecyclerView. For each position it reads an AccountSelectListItem from
 * the adapter's data provider and pushes its selection flag, name, info text, status icon and
 * badge into the row's views. The ViewHolder looks up the row's child views once, and
 * onUpdateNeeded refills them on every bind. Because rows are reused, each bind must set every
 * property it touches. Status icons depend on the account type and its status together, and badges
 * are hidden when the item carries none.
 */
package com.lanvino.voip.ui.main.settings.accountselect;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.customelements.internal.views.tabs.BadgeInfo;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.voip.R;

public class AccountSelectListAdapter extends AbstractRecyclerAdapter<AccountSelectListItem, AccountSelectListAdapter.ViewHolder> {

    /**
     * The base class is given the list and the row layout to inflate for each item.
     */
    AccountSelectListAdapter(RecyclerView list) {
        super(list, R.layout.account_select_list_item_v2);
    }

    @Override
    protected ViewHolder provideNewViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void onNewViewHolderReady(ViewHolder holder, int viewType) {}

    @Override
    protected void onUpdateNeeded(ViewHolder holder, int position) {

        // The position indexes straight into the provider. The screen attaches the presenter's
        // provider, which reads the presenter's current list.
        AccountSelectListItem item = mDataProvider.getItemAt(position);

        // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not shift
        // when the selection changes.
        holder.selected.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
        holder.name.setText(item.name);
        holder.info.setText(item.info);

        updateStatusView(holder.status, item.type, item.status);
        updateBadgeView(holder.badgeInfo, item.badgeInfo);
    }

    /**
     * The type and status are mapped together, and SIP and XMPP group the statuses differently.
     * For example, Deregistered shows the failed icon for SIP but the disabled icon for XMPP.
     * RegisteredOutboundOnly has its own SIP icon but shares the registered icon for XMPP. Other
     * account types, and statuses not listed, leave the image as it was.
     */
    private void updateStatusView(@NonNull ImageView statusView, @NonNull EAccountType accountType, @NonNull EAccountStatus accountStatus) {
        if (accountType == EAccountType.Sip) {
            switch (accountStatus) {
                case Disabled:
                    statusView.setImageResource(R.drawable.account_status_disabled);
                    break;
                case TryingToRegister:
                    statusView.setImageResource(R.drawable.account_status_trying_to_register);
                    break;
                case Registered:
                    statusView.setImageResource(R.drawable.account_status_registred);
                    break;
                case RegistrationFailed:
                case Deregistered:
                case Unregistered:
                    statusView.setImageResource(R.drawable.account_status_registration_failed);
                    break;
                case RegisteredOutboundOnly:
                    statusView.setImageResource(R.drawable.account_status_registred_outgoing);
                    break;
            }
        } else if (accountType == EAccountType.Xmpp) {
            switch (accountStatus) {
                case Disabled:
                case Deregistered:
                    statusView.setImageResource(R.drawable.im_account_status_disabled);
                    break;
                case TryingToRegister:
                    statusView.setImageResource(R.drawable.im_account_status_trying_to_register);
                    break;
                case Registered:
                case RegisteredOutboundOnly:
                    statusView.setImageResource(R.drawable.im_account_status_registred);
                    break;
                case RegistrationFailed:
                case Unregistered:
                    statusView.setImageResource(R.drawable.im_account_status_registration_failed);
                    break;
            }
        }
    }

    /**
     * A null badge hides the view. Otherwise the icon and trimmed text are applied and the view is
     * made visible again, which matters because a reused row may have been hidden by an earlier
     * bind.
     */
    private void updateBadgeView(@NonNull TextView badgeInfoView, @Nullable BadgeInfo badgeInfo) {
        if (badgeInfo == null) {
            badgeInfoView.setVisibility(View.GONE);
            return;
        }

        if (badgeInfo.icon == null) {
            // Clears any icon left from an earlier bind of this reused view.
            badgeInfoView.setCompoundDrawables(null, null, null, null);
        } else {
            // Tints the icon with Coloring's contrast colour for red, the same colour applied to
            // the text below.
            badgeInfoView.setCompoundDrawablesWithIntrinsicBounds(
                    Coloring.get().colorDrawable(badgeInfo.icon,
                            Coloring.get().getContrastColor(Color.RED)), null, null, null);
        }

        // Whitespace-only text counts as empty: "  " shows no text, while " 3 " shows "3".
        if ((badgeInfo.text == null) || badgeInfo.text.trim().isEmpty()) {
            badgeInfoView.setText("");
        } else {
            badgeInfoView.setText(badgeInfo.text.trim());
            badgeInfoView.setTextColor(Coloring.get().getContrastColor(Color.RED));
        }

        badgeInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the row's child views so each bind does not search the view hierarchy again.
     */
    protected static class ViewHolder extends AbstractRecyclerAdapter.AbstractViewHolder {
        public ImageView selected;
        public ImageView status;
        public TextView name;
        public TextView info;
        TextView badgeInfo;

        ViewHolder(View parent) {
            super(parent);
            selected = (ImageView) parent.findViewById(R.id.account_select_list_selected_indicator);
            status = (ImageView) parent.findViewById(R.id.account_select_list_item_status);
            name = (TextView) parent.findViewById(R.id.account_select_list_item_name);
            info = (TextView) parent.findViewById(R.id.account_select_list_item_info);
            badgeInfo = (TextView) parent.findViewById(R.id.account_select_badge_info);
        }
    }
}
