/*
 * Contract for a person entry usable as a chip: presence, image id, name parts, and query data
 * with its type.
 */
package com.lanvino.common.uireusable.datatypes;

import com.lanvino.common.controller.presence.BuddyPresence;

public interface IPersonListItem extends IdentifiableChipEntry {
	BuddyPresence getPresence();

	int getImageId();

	String getFirstName();

	String getLastName();

	String getQueryData();

	String getQueryDataType();
}
