/*
 * Row model for a list of account templates, grouped into generic, branded and dynamic kinds that
 * each have a header and normal entries. compareTo orders items first by kind and then by name. A
 * flag switches between the raw numeric type order and a custom order used for sorting. equals and
 * hashCode key on type and names.
 */
package com.lanvino.common.uireusable.datatypes;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccountTemplateListItemData {
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_GENERIC_HEADER = 1;
	public static final int TYPE_GENERIC_NORMAL = 2;
	public static final int TYPE_BRANDED_HEADER = 3;
	public static final int TYPE_BRANDED_NORMAL = 4;
	public static final int TYPE_DYNAMIC_HEADER = 5;
	public static final int TYPE_DYNAMIC_NORMAL = 6;

	@IntDef({TYPE_UNKNOWN, TYPE_GENERIC_HEADER, TYPE_GENERIC_NORMAL, TYPE_BRANDED_HEADER, TYPE_BRANDED_NORMAL, TYPE_DYNAMIC_HEADER, TYPE_DYNAMIC_NORMAL})
	@Retention(RetentionPolicy.SOURCE)
	public @interface TemplateItemType {}

	public @NonNull String name;
	public @Nullable String templateName;
	public @NonNull String iconUri;
	public @TemplateItemType int type;
	public boolean showProgressIndicator;

	public AccountTemplateListItemData(@NonNull String name, @NonNull String iconUri, @TemplateItemType int type, boolean showProgressIndicator) {
		this(name, iconUri, type, null, showProgressIndicator);
	}

	public AccountTemplateListItemData(@NonNull String name, @NonNull String iconUri, @TemplateItemType int type, @Nullable String templateName, boolean showProgressIndicator) {
		this.name = name;
		this.iconUri = iconUri;
		this.type = type;
		this.showProgressIndicator = showProgressIndicator;
		// A missing templateName falls back to name, so items built through either constructor
		// have a non-null templateName.
		this.templateName = templateName != null ? templateName : name;
	}

	/**
	 * Items of different types compare by type number. When isListForSorting is set, they compare
	 * by the rank from reorderType instead. Example: a branded header (3) against a generic header
	 * (1) gives 3 - 1 = 2 unsorted, so the generic header comes first. Sorted, it gives 1 - 5 =
	 * -4, so the branded header comes first.
	 */
	public int compareTo(@NonNull AccountTemplateListItemData account, boolean isListForSorting) {
		if (this.type != account.type) {
			if (!isListForSorting) {
				return this.type - account.type;
			}
			return reorderType(this.type) - reorderType(account.type);
		}
		// Generic normal items always compare as 0 among themselves, so a stable sort keeps their
		// incoming order. All other same-type items compare by name, ignoring case.
		return (this.type == TYPE_GENERIC_NORMAL) ? 0 : this.name.compareToIgnoreCase(account.name);
	}

	/**
	 * Ranks the kinds as branded header 1, branded normal 2, dynamic header 3, dynamic normal 4,
	 * generic header 5, generic normal 6. TYPE_UNKNOWN and any unlisted value keep their own
	 * number, so TYPE_UNKNOWN (0) ranks first.
	 */
	private int reorderType(int type) {
		switch (type) {
			case TYPE_GENERIC_HEADER:
				return TYPE_DYNAMIC_HEADER;
			case TYPE_GENERIC_NORMAL:
				return TYPE_DYNAMIC_NORMAL;
			case TYPE_BRANDED_HEADER:
				return TYPE_GENERIC_HEADER;
			case TYPE_BRANDED_NORMAL:
				return TYPE_GENERIC_NORMAL;
			case TYPE_DYNAMIC_HEADER:
				return TYPE_BRANDED_HEADER;
			case TYPE_DYNAMIC_NORMAL:
				return TYPE_BRANDED_NORMAL;
			default:
				return type;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		AccountTemplateListItemData that = (AccountTemplateListItemData) o;

		if (this.type != that.type) {
			return false;
		} else if (!this.name.equals(that.name)) {
			return false;
		} else if (this.templateName == null || !this.templateName.equals(that.templateName)) {
			return false;
		}

		return true;
	}

	/**
	 * Hashes only name and type, both of which equals requires to match, so equal items get equal
	 * hashes.
	 */
	@Override
	public int hashCode() {
		int result;
		result = name.hashCode();
		result = 31 * result + type;

		return result;
	}

}
