/*
 * Supplies contact thumbnails to the shared asynchronous image loader. Each contact id is
 * converted to a string and passed, with the loader's image size, to a thumbnail helper, and
 * images fade in over a default avatar while they load.
 */
package com.lanvino.common.uireusable;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanvino.common.R;
import com.lanvino.common.uiframework.anyncbitmap.AbstractImageLoader;
import com.lanvino.common.util.AndroidUtils;

import java.lang.ref.WeakReference;

public class ContactImageLoader extends AbstractImageLoader{

	/**
	 * Held weakly, so get() can return null once the context is collected; that null is passed on
	 * to the thumbnail helper unchanged.
	 */
	private WeakReference<Context> mContextWeakReference;

	public ContactImageLoader(Context context, int defaultImageResource) {
		super(context, defaultImageResource);
		mContextWeakReference = new WeakReference<>(context);
		setImageFadeIn(true);
		setLoadingImage(R.drawable.default_avatar);

	}

	@Override
	protected Bitmap processBitmap(Object contactId) {
		return AndroidUtils.loadContactThumbnail(mContextWeakReference.get(), String.valueOf(contactId), getImageSize());
	}
}
