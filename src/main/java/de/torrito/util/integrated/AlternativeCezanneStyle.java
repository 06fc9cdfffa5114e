package de.torrito.util.integrated;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Diese Annotation wird als Marker verwendet um die Komponenten zu
 * markieren, welche die Basis fuer das an die <code>Annotation</code>
 * gebundene Partial-Style Element bilden.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@ReflectionTarget
public @interface AlternativeCezanneStyle {

    @ReflectionTarget
    String[] components() default {};
}
