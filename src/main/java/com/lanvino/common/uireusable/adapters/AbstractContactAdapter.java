/*
 * Provides a base for multi-select contact lists that inflate either a standard or a multi-window
 * row layout. The constructor resolves localised label prefixes and decodes the brand tint setting
 * into a highlight colour. It builds a ForegroundColorSpan from that colour and a check-mark
 * bitmap sized to list_item_size. It also hooks the RecyclerView's scroll state to the image
 * loader so loading pauses while the list settles after a fling. Subclasses bind the rows, using
 * the shared buffer, span, loaders and ContactViewHolder fields prepared here.
 */
package com.lanvino.common.uireusable.adapters;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.anyncbitmap.AbstractImageLoader;
import com.lanvino.common.uiframework.anyncbitmap.PresenceLoader;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.IdentifiableDataItem;

import io.reactivex.disposables.Disposable;

public abstract class AbstractContactAdapter<DataType extends IdentifiableDataItem> extends AbstractMultiSelectRecyclerAdapter<DataType, AbstractContactAdapter<DataType>.ContactViewHolder> {

    /**
     * Values 0 and 1 follow the order of the two layouts passed to the superclass constructor.
     */
    protected static final int STANDARD_VIEW = 0;
    protected static final int MULTI_WINDOW_VIEW = 1;

    /**
     * One builder per adapter instance, shared across all rows instead of being allocated on every
     * bind.
     */
    protected SpannableStringBuilder mSpannableStringBuilderBuffer = new SpannableStringBuilder();
    protected final String mPrefixSoftphone;
    protected final String mPrefixSipAddress;
    protected final AbstractImageLoader mImageLoader;
    protected final int mHighlightColor;
    protected final Bitmap mCheckMark;

    protected PresenceLoader mPresenceLoader;
    /**
     * Built once from mHighlightColor in the constructor, so it always uses the brand tint read at
     * construction time.
     */
    protected ForegroundColorSpan mForegroundColorSpan;

	/**
	 * All three shorter constructors delegate to the four-argument one, passing null for the data
	 * provider and/or the presence loader.
	 */
	public AbstractContactAdapter(RecyclerView rv, @NonNull AbstractImageLoader imageLoader) {
       this(rv, null, imageLoader, null);
    }

	public AbstractContactAdapter(RecyclerView rv, @NonNull AbstractImageLoader imageLoader, PresenceLoader presenceLoader) {
		this(rv, null, imageLoader, presenceLoader);
	}

	public AbstractContactAdapter(RecyclerView rv, ISimpleDataProvider<DataType> dataProvider, @NonNull AbstractImageLoader imageLoader) {
		this(rv, dataProvider, imageLoader, null);
	}

	public AbstractContactAdapter(RecyclerView rv, ISimpleDataProvider<DataType> dataProvider,  @NonNull AbstractImageLoader imageLoader, PresenceLoader presenceLoader) {
		// Standard layout first and multi-window layout second, matching STANDARD_VIEW and
		// MULTI_WINDOW_VIEW.
		super(rv, dataProvider, R.layout.person_list_item_relative, R.layout.person_list_item_multiwindow);
		mImageLoader = imageLoader;
		mPrefixSoftphone = mContext.get().getString(R.string.tPhoneTypeSoftphone);
		mPrefixSipAddress = mContext.get().getString(R.string.tSipAddressLabel);

		mPresenceLoader = presenceLoader;
		// The tint is read once from settings, so later changes to ColorBrandTint do not reach an
		// existing adapter.
		mHighlightColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandTint));
		mForegroundColorSpan = new ForegroundColorSpan(mHighlightColor);
		mCheckMark = createCheckMark(mContext.get().getResources().getDimensionPixelSize(R.dimen.list_item_size));

		// pause image loading while the list is settling after a fling
		rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// RecyclerView reports IDLE, DRAGGING or SETTLING, so loading is paused only while
				// SETTLING (after a fling) and resumes as soon as the user drags or the list
				// stops.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
					mImageLoader.setPauseWork(false);
				} else {
					mImageLoader.setPauseWork(true);
				}
			}
		});
	}

    @Override
    protected AbstractContactAdapter<DataType>.ContactViewHolder provideNewViewHolder(View v, int viewType) {
        return new ContactViewHolder(v);
    }

	@Override
	protected void onNewViewHolderReady(ContactViewHolder holder, int viewType) {
		// On API 22 and below, both name views are forced to a single line when the holder is
		// created.
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
			holder.itemName1.setSingleLine();
			holder.itemName2.setSingleLine();
		}
	}

	/**
	 * A non-static inner class, so each holder belongs to a particular adapter instance, which is
	 * why its type is written as AbstractContactAdapter<DataType>.ContactViewHolder.
	 */
	class ContactViewHolder extends AbstractViewHolder {

		public ImageView itemPhoto;
		public ImageView itemAdditionalIcon;
		public TextView itemName1;
		public TextView itemName2;
		public TextView itemAdditionalNote;
		/**
		 * Holds the subscription for this row's presence icon, so whoever starts presence loading
		 * for the holder can keep and later dispose it.
		 */
		public Disposable presenceIconDisposable;

		ContactViewHolder(View itemView) {
			super(itemView);
			itemAdditionalIcon = (ImageView) itemView.findViewById(R.id.person_list_item_relative_presence);
			itemPhoto = (ImageView) itemView.findViewById(R.id.person_list_item_relative_avatar);
			itemName1 = (TextView) itemView.findViewById(R.id.person_list_item_relative_first_name);
			itemName2 = (TextView) itemView.findViewById(R.id.person_list_item_relative_last_name);
			itemAdditionalNote = (TextView) itemView.findViewById(R.id.person_list_item_relative_last_presence_note);
		}

		@Override
		public boolean hasDivider() {
			return false;
		}
	}
}
