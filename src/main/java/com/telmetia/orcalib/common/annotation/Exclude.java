package com.telmetia.orcalib.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation for DTO JSON serialization / deserialization.
 *
 * <p> Gson uses reflection to parse Java Objects and create JSON Objects.
 * This annotation allows filtering fields during processing.</p>
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Exclude {
}
