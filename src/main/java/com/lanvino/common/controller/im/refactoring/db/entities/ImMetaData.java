/*
 * Holds one name/value row of the im_meta table, along with name constants that record the
 * conversion progress of conversations and messages. The StorIO resolvers read and write the
 * package-private fields directly. The public constructor leaves id null for a new row.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

@StorIOSQLiteType(table = ImMetaDataTable.NAME)
public class ImMetaData {

	public static final String CONVERSATIONS = "conversations";
	public static final String MESSAGES = "messages";
	
	/**
	 * These resolve to "conversations not converted" and "conversations converted". The messages
	 * pair below follows the same pattern.
	 */
	public static final String CONVERSATIONS_NOT_CONVERTED = CONVERSATIONS + " not converted";
	public static final String CONVERSATIONS_CONVERTED = CONVERSATIONS + " converted";

	public static final String MESSAGES_NOT_CONVERTED = MESSAGES + " not converted";
	public static final String MESSAGES_CONVERTED = MESSAGES + " converted";
	
	@StorIOSQLiteColumn(name = "_id", key = true)
	Long id;
	
	@StorIOSQLiteColumn(name = "Name")
	String name;
	
	@StorIOSQLiteColumn(name = "Value")
	String value;

	public ImMetaData(String name, String value) {
		this.name = name;
		this.value = value;
		this.id = null;
	}

	ImMetaData() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
