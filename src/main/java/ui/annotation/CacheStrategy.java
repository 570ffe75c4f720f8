/*
 * Runtime-retained annotation that selects a CacheImplementation, HASH_MAP unless given, so the
 * choice can be read by reflection.
 */
package ui.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlinx.android.extensions.CacheImplementation;

@Retention(RetentionPolicy.RUNTIME)
public @interface CacheStrategy {
    CacheImplementation cache() default CacheImplementation.HASH_MAP;
}
