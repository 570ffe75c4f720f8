package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Replacement for LitePal (not served): settings of a model field's column; ignore keeps the field out of the table. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * Only ignore exists here; LitePal's Column also has nullable, unique and defaultValue.
     */
    boolean ignore() default false;
}
