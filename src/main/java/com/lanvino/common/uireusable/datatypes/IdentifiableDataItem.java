/*
 * Contract for items that expose a non-null string identifier, implemented by the list row models
 * here.
 */
package com.lanvino.common.uireusable.datatypes;

import android.support.annotation.NonNull;

public interface IdentifiableDataItem {

	@NonNull
	String getUniqueIdentifier();

}
