/*
 * Stand-in for the chips library's ChipEntry (com.seraphim.chips), which no registry serves: what a
 * chip shows for an entry.
 */
package com.seraphim.chips;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ChipEntry {

    String getDisplayName();

    /** null: no avatar. */
    Uri getAvatarUri();

    /** An avatar already at hand, or null. */
    Bitmap getPreloadedBitmap(Context context);
}
