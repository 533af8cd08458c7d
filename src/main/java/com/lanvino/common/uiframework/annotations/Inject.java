/*
 * Marks a field to be bound to a view by AnnotationParser.parseViews, with optional coloring
 * settings; Integer.MAX_VALUE in id or value means unset.
 */
package com.lanvino.common.uiframework.annotations;

import com.lanvino.common.controller.settings.ESetting;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Documented
@Target( { ElementType.LOCAL_VARIABLE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {

    // Used only when id is unset and name is blank, and then turns coloring off.
    int value() default Integer.MAX_VALUE;

    int id() default Integer.MAX_VALUE;

    String name() default "";

    ESetting fore() default ESetting.ColorTransparent;

    ESetting back() default ESetting.ColorTransparent;

    int tag() default -1;

    boolean inv() default false;

    boolean fade() default true;

    boolean thin() default false;

    boolean col() default true;
}
