package com.lanvino.common.uiframework.annotations;

import android.support.annotation.MenuRes;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Options menu of a screen.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE } )
@Documented
public @interface Menu {

    // -1 means resolve name as a menu resource instead.
    @MenuRes
    int value() default -1;

    // Used only when value is -1; an unknown name resolves to id 0.
    String name() default "";
}
