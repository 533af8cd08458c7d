package com.lanvino.common.controller.im.db;

/**
 * Keeps the old class names for the migration parcels; each class extends its
 * ImDbDirectSQLiteMigrationHelper counterpart with the same structure.
 */
public class ImDbMigrationHelper {
    public static class ImDbParcel extends ImDbDirectSQLiteMigrationHelper.ImDbParcel {
    }

    public static class ImSessionParcel extends ImDbDirectSQLiteMigrationHelper.ImSessionParcel {
    }

    public static class ImParcel extends ImDbDirectSQLiteMigrationHelper.ImParcel {
    }


    public static class ImMetadataParcel extends ImDbDirectSQLiteMigrationHelper.ImMetadataParcel {
    }
}
