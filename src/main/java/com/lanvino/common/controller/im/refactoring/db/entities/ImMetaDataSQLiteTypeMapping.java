/*
 * Bundles the ImMetaData put, get and delete resolvers into the single mapping StorIO uses for the
 * im_meta table.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ImMetaDataSQLiteTypeMapping extends SQLiteTypeMapping<ImMetaData> {
	public ImMetaDataSQLiteTypeMapping() {
		super(new ImMetaDataStorIOSQLitePutResolver(),
			new ImMetaDataStorIOSQLiteGetResolver(),
			new ImMetaDataStorIOSQLiteDeleteResolver());
	}
}
