package de.torrito.util.integrated;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gruppierungsannotation fuer Code. Muss kein JavaDoc enthalten. Koennen
 * beliebige Zeichenketten angegeben werden.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PACKAGE, ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@ReflectionTarget
public @interface CodeGroup {

    /**
     * Bereich(e), in welchen der Code der Zuordnung entspricht.
     *
     * @return Zeichenkette zur Beschreibung des Bereichs
     */
    @ReflectionTarget
    String[] value();
}
