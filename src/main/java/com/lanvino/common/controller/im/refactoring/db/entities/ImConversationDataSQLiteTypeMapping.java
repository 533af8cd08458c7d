/*
 * Bundles the conversation put, get and delete resolvers into the single mapping StorIO uses to
 * store, read and remove Conversations rows.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ImConversationDataSQLiteTypeMapping extends
		SQLiteTypeMapping<ImConversationData> {
	public ImConversationDataSQLiteTypeMapping() {
		super(new ImConversationDataStorIOSQLitePutResolver(),
			new ImConversationDataStorIOSQLiteGetResolver(),
			new ImConversationDataStorIOSQLiteDeleteResolver());
	}
}
