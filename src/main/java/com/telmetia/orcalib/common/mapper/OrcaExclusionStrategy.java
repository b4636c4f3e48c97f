/*
 * Builds Gson exclusion strategies that skip any field carrying one of the given annotations and
 * never skip a whole class.
 */
package com.telmetia.orcalib.common.mapper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.annotation.Annotation;

public class OrcaExclusionStrategy {

    public static ExclusionStrategy excludeFieldsAnnotatedWith(final Class<? extends Annotation>... classes) {

        return new ExclusionStrategy() {

            @Override
            public final boolean shouldSkipField(final FieldAttributes f) {

                // getAnnotation finds an annotation only if it is retained at runtime. When no
                // annotation classes are passed, no field is skipped.
                for (final Class<? extends Annotation> clazz : classes)
                    if (f.getAnnotation(clazz) != null)
                        return true;

                return false;
            }

            @Override
            public final boolean shouldSkipClass(final Class<?> c) {
                return false;
            }
        };
    }
}
