/*
 * Marker annotation kept only in source and dropped from class files, allowed on types, methods,
 * constructors, fields, annotation types and local variables.
 */
package de.torrito.util.integrated;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD, ElementType.ANNOTATION_TYPE,
        ElementType.LOCAL_VARIABLE})
@ReflectionTarget
public @interface NoPlag {
}
