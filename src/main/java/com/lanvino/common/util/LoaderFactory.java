/*
 * Builds the two image loaders used for list rows: a contact image loader sized to one list cell,
 * and a presence loader only when both IMPS checks pass, otherwise null.
 */
package com.lanvino.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.R;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.uiframework.anyncbitmap.PresenceLoader;
import com.lanvino.common.uireusable.ContactImageLoader;

public class LoaderFactory {

    @NonNull
    static public ContactImageLoader createContactImageLoader(final Context pCtx) {
        Resources res = pCtx.getResources();
        int cellSize = res.getDimensionPixelSize(R.dimen.list_item_size);
        return new ContactImageLoader(pCtx, cellSize);
    }

    @Nullable
    static public PresenceLoader createPresenceLoader(final Context pCtx) {
        // Callers must handle null here: both the feature flag and the enabled flag have to be
        // true to get a loader.
        return ImpsUtils.isImpsFeatureEnabled() && ImpsUtils.isImpsEnabled() ? new PresenceLoader(
                pCtx) : null;
    }

}
