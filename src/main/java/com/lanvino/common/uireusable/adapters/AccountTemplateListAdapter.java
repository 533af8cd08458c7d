/*
 * Shows account templates grouped under header rows. getItemViewType maps the three header types
 * to view type 1 and everything else to 0. provideNewViewHolder turns view type 1 into a
 * HeaderViewHolder and view type 0 into a TemplateViewHolder. Template rows load their icon
 * through the image loader, keyed by the URI's hash, and show the name. Header rows show a title,
 * and a progress bar tinted with the brand colour whose visibility follows the item.
 */
package com.lanvino.common.uireusable.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.uiframework.anyncbitmap.AbstractImageLoader;
import com.lanvino.common.uiframework.branding.ProgressBarCustomizer;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uireusable.datatypes.AccountTemplateListItemData;
import com.lanvino.common.util.Log;

public class AccountTemplateListAdapter extends AbstractRecyclerAdapter<AccountTemplateListItemData, AbstractRecyclerAdapter.AbstractViewHolder> {

	private static final String TAG  =  AccountTemplateListAdapter.class.getSimpleName();

	private ISettingsCtrlActions mSettings;
	private AbstractImageLoader mImageLoader;

	public AccountTemplateListAdapter(@NonNull RecyclerView rv, @NonNull int[] layoutId, ISettingsCtrlActions settings, @NonNull AbstractImageLoader imageLoader) {
		super(rv, layoutId);
		mSettings = settings;
		mImageLoader = imageLoader;
	}

	@Override
	protected AbstractViewHolder provideNewViewHolder(View v, int viewType) {
		// These cases must match the values returned by getItemViewType; any other view type
		// throws.
		switch (viewType) {
			case 0:
				return new TemplateViewHolder(v);
			case 1:
				// The header needs the settings at creation time only, to tint its progress bar.
				return new HeaderViewHolder(v, mSettings);
			default:
				throw new RuntimeException("Unknown viewType " + viewType);
		}
	}

	@Override
	protected void onNewViewHolderReady(AbstractViewHolder holder, int viewType) {
	}

	@Override
	protected void onUpdateNeeded(AbstractViewHolder holder, int position) {
		// With no data provider the error is logged and the holder is left unchanged.
		if(getDataProvider() == null){
			Log.e(TAG, "Data provider is null!");
			return;
		}

		final AccountTemplateListItemData item = getDataProvider().getItemAt(position);

		if (holder instanceof TemplateViewHolder) {
			TemplateViewHolder template = (TemplateViewHolder) holder;
			// item.iconUri must be non-null, since its hashCode is used as the image loader's key;
			// equal URIs share a key.
			mImageLoader.loadImage(item.iconUri, item.iconUri.hashCode(), template.icon);
			template.name.setText(item.name);
		} else if (holder instanceof HeaderViewHolder) {
			HeaderViewHolder header = (HeaderViewHolder) holder;
			header.title.setText(item.name);
			// Visibility is set in both directions because header holders are recycled between
			// header items.
			header.progressBar.setVisibility(item.showProgressIndicator ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// With no data provider every position falls back to the template view type 0.
		if(getDataProvider() == null){
			Log.e(TAG, "Data provider is null!");
			return 0;
		}
		final AccountTemplateListItemData item = getDataProvider().getItemAt(position);
		// header item types
		if (item.type == AccountTemplateListItemData.TYPE_GENERIC_HEADER
				|| item.type == AccountTemplateListItemData.TYPE_BRANDED_HEADER
				|| item.type == AccountTemplateListItemData.TYPE_DYNAMIC_HEADER)
		{
			// Only the three header types map to 1; all other item types are treated as templates.
			return 1;
		}
		return 0;
	}

	protected static class TemplateViewHolder extends AbstractViewHolder {
		public ImageView icon;
		public TextView name;

		TemplateViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.account_template_item_icon);
			name = (TextView) itemView.findViewById(R.id.account_template_item_name);
		}
	}

	protected static class HeaderViewHolder extends AbstractViewHolder {
		public TextView title;
		public ProgressBar progressBar;

		HeaderViewHolder(View itemView, ISettingsCtrlActions settings) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.account_template_header_title);
			progressBar = (ProgressBar) itemView.findViewById(R.id.account_template_header_progress);

			// The brand tint is decoded once per header holder when it is created, not on every
			// bind.
			String brandTintStr = settings.getStr(ESetting.ColorBrandTint);
			int brandTint = Coloring.get().decodeColor(brandTintStr);
			ProgressBarCustomizer.colorize(progressBar, brandTint);
		}

		@Override
		public boolean hasDivider() {
			return false;
		}

		/**
		 * Header rows ignore both taps and long presses and draw no divider.
		 */
		@Override
		public boolean isClickable() {
			return false;
		}

		@Override
		public boolean isLongClickable() {
			return false;
		}
	}
}
