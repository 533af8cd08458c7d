/*
 * Field annotation kept at runtime whose single string names the setting type that a field is read
 * and written as.
 */
package com.lanvino.common.controller.settings.core.types;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public field of a class stored as SettingAnnotatedClass; the value is the field's setting
 * type id, e.g. "STR" or "ENUM&lt;com.x.E&gt;".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SettingTypeId {
    String value();
}
