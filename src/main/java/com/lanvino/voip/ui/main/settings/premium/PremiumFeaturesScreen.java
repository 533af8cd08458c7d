/*
 * Shows a list of premium feature items supplied by the presenter. A tap starts a purchase of that
 * item, and when the presenter allows it, a long press opens a dialog with the item's info.
 * onCreate wires the adapter to the presenter's data provider. onResume subscribes and then starts
 * the presenter, and onPause undoes this in reverse order, so presenter events reach the screen
 * only while it is resumed. ITEM_LIST_CHANGED redraws the list and SHOW_NOTIFICATION shows a long
 * toast; subscription licensing picks the title and whether the footer text is shown.
 */
package com.lanvino.voip.ui.main.settings.premium;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.lists.iconized.IconizedListAdapter;
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

@Layout(R.layout.premium_features_v2)
public class PremiumFeaturesScreen extends AbstractScreen<PremiumFeaturesPresenter> implements OnRecyclerItemClickListener {

    private final static String TAG = "PremiumFeaturesScreen";

    /**
     * Dialog id taken from a string hash; showDialog and createDialog both compare against this
     * value, so any other dialog id equal to it would be handled here instead of by the
     * superclass.
     */
    private static final int PREMIUM_ITEM_INFO_DIALOG = "PREMIUM_ITEM_INFO_DIALOG".hashCode();

    private IconizedListAdapter mAdapter;

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle inState) {
        super.onCreate(inState);

        RecyclerView list = (RecyclerView) mLayout.findViewById(R.id.premium_features_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new IconizedListAdapter(list);
        mAdapter.setUseColoredIcons(false);
        // Items are read through the presenter's provider, so when the presenter reports a changed
        // list, notifyDataChanged is enough and no new provider is set.
        mAdapter.setDataProvider(getPresenter().getPremiumFeaturesItemListDataProvider());
        mAdapter.setIconPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_normal));
        mAdapter.setShowIcons(true);
        mAdapter.setOnItemClickListener(this);

        // Checked once at creation: the long-press listener is only registered when showItemInfo
        // is true then, and a later change of that value does not add or remove it.
        if (getPresenter().showItemInfo()) {
            mAdapter.setOnItemLongClickListener((v, pos) -> {
                if (mAdapter.getDataProvider() == null) {
                    Log.e(TAG, "onItemLongClick: Data provider is null!");
                    return;
                }

                IconizedListItem listItemData = mAdapter.getDataProvider().getItemAt(pos);
                // The cast relies on the provider's item ids being EPremiumFeaturesItem values;
                // any other id type would throw here.
                PremiumFeaturesPresenter.EPremiumFeaturesItem itemId = (PremiumFeaturesPresenter.EPremiumFeaturesItem) listItemData.id;
                String itemInfo = getPresenter().getItemInfo(itemId);

                Bundle dialogData = new Bundle();
                dialogData.putString("item_info", itemInfo);
                // The text travels under the key "item_info", which createDialog reads back with
                // the same key.
                showDialog(PREMIUM_ITEM_INFO_DIALOG, dialogData, true);
            });
        }

        list.setAdapter(mAdapter);

        TextView additionalInfo = (TextView) mLayout.findViewById(R.id.premium_features_additional_info);
        // LinkMovementMethod makes links in the HTML-formatted text tappable; without it they
        // would render but not respond.
        additionalInfo.setMovementMethod(LinkMovementMethod.getInstance());
        additionalInfo.setText(Html.fromHtml(getString(R.string.tSubAdditionalInfo)));
        additionalInfo.setVisibility(getPresenter().isSubscriptionLicensing() ? View.VISIBLE : View.GONE);
    }

    @Override
    @MainThread
    public void onResume() {
        super.onResume();
        getPresenter().subscribe(this);
        getPresenter().start();
    }

    @Override
    @MainThread
    public void onPause(boolean isFinishing) {
        // Stop and unsubscribe run in the reverse order of onResume, before the superclass pause.
        getPresenter().stop();
        getPresenter().unsubscribe();
        super.onPause(isFinishing);
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent ev) {
        if (PremiumFeaturesPresenter.Events.ITEM_LIST_CHANGED == ev.getType()) {
            // Added or removed features.
            mAdapter.notifyDataChanged();
        }
        else if (PremiumFeaturesPresenter.Events.SHOW_NOTIFICATION == ev.getType()) {
            // The event payload is turned into the toast text with toString, so this branch needs
            // non-null event data.
            final String message = ev.getData().toString();
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    @NonNull
    public Class<? extends PremiumFeaturesPresenter> getPresenterClass() {
        return PremiumFeaturesPresenter.class;
    }

    @Override
    public String getTitle() {
        return getString(getPresenter().isSubscriptionLicensing() ? R.string.tSubscription : R.string.tPremiumFeatures);
    }

    @Override
    public void onItemClick(View v, int position) {
        if (mAdapter.getDataProvider() == null) {
            Log.e(TAG, "onItemClick: Data provider is null!");
            return;
        }
        // Same lookup as the long press. The activity is handed to the presenter so the purchase
        // flow can run against it.
        IconizedListItem listItemData = (IconizedListItem) mAdapter.getDataProvider().getItemAt(position);
        PremiumFeaturesPresenter.EPremiumFeaturesItem itemId = (PremiumFeaturesPresenter.EPremiumFeaturesItem) listItemData.id;
        getPresenter().purchase(itemId, getActivity());
    }

    @Nullable
    @Override
    protected Dialog createDialog(int dialogId, @Nullable Bundle dialogData) {
        if (dialogId == PREMIUM_ITEM_INFO_DIALOG) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Premium Item Info");

            if (dialogData != null) {
                // Without a bundle the dialog has no message. A bundle lacking the key yields an
                // empty message.
                builder.setMessage(dialogData.getString("item_info", ""));
            }

            builder.setPositiveButton("OK", null);

            return builder.create();
        }

        // Ids other than the info dialog fall through to the superclass.
        return super.createDialog(dialogId, dialogData);
    }
}
