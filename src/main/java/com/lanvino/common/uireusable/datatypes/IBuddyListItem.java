/*
 * Contract for a buddy row in an indexed list: name parts, note, account nickname, avatar and
 * presence icon, plus the underlying Buddy. It also supplies a unique identifier.
 */
package com.lanvino.common.uireusable.datatypes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.customelements.internal.views.indexer.IndexedItem;

public interface IBuddyListItem extends IndexedItem, IdentifiableDataItem{
	String getFirstName();
	String getLastName();

	String getNote(@NonNull Context context);
	String getAccountNickname();

	Bitmap getAvatarIcon();
	Drawable getPresenceIcon(@NonNull Context context);

	Buddy getBuddy();
}
