package com.mm.android.common.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that InjectManager fills with the view of the given id. A non-empty flurryId is
 * put on the view as its R.id.flurryId tag, the event name BaseClickController logs on a click.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {
    int value();

    String flurryId() default "";
}
