/*
 * Marks a field with a string type id that stays readable at runtime through reflection; the value
 * defaults to empty.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.FIELD )
public @interface SettingTypeId_v1
{
    String value() default ""; 
}
