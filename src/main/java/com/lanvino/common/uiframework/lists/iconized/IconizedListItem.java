/*
 * Plain data holder for one iconized row: an arbitrary id, a label, left and right icon resource
 * ids where 0 means none, and an optional badge made of an icon id and text. Its unique identifier
 * is String.valueOf(id), so a null id gives "null", and items built without an id share that
 * identifier.
 */
package com.lanvino.common.uiframework.lists.iconized;

import android.support.annotation.NonNull;

import com.lanvino.common.uireusable.datatypes.IdentifiableDataItem;

public class IconizedListItem implements IdentifiableDataItem {

    public Object id;
    public String name;
    public int iconId;
    public BadgeInfo badge;
    public int iconRightId;

    public IconizedListItem(Object id, String name, int iconId, BadgeInfo badge) {
        this(id, name, iconId, badge, 0);
    }

    public IconizedListItem(Object id, String name, int iconId, BadgeInfo badge, int iconRightId) {
        this.id = id;
        this.name = name;
        this.iconId = iconId;
        this.badge = badge;
        this.iconRightId = iconRightId;
    }

    public IconizedListItem(String name, int iconId) {
        this(null, name, iconId, null);
    }

    @NonNull
    @Override
    public String getUniqueIdentifier() {
        return String.valueOf(id);
    }

    public static class BadgeInfo {
        public int iconId;
        public String text;

        public BadgeInfo(int iconId, String text) {
            this.iconId = iconId;
            this.text = text;
        }
    }
}
