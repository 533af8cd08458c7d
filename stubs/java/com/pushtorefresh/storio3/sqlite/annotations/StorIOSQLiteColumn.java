/*
 * Stand-in for StorIO's StorIOSQLiteColumn annotation (com.pushtorefresh.storio3:sqlite-annotations),
 * which no registry serves: maps a field to a column. The resolvers its annotation processor would
 * generate are already in the tree, so it is kept in the class files only.
 */
package com.pushtorefresh.storio3.sqlite.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface StorIOSQLiteColumn {

    /** The column's name. */
    String name();

    /** true for the column that identifies a row. */
    boolean key() default false;
}
