/*
 * Stand-in for StorIO's StorIOSQLiteType annotation (com.pushtorefresh.storio3:sqlite-annotations),
 * which no registry serves: marks a class stored in a table. The resolvers its annotation processor
 * would generate are already in the tree, so it is kept in the class files only.
 */
package com.pushtorefresh.storio3.sqlite.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface StorIOSQLiteType {

    /** The table's name. */
    String table();
}
