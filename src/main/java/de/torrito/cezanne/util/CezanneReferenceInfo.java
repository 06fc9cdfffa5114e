package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Attaches a numeric reference id and a {@link CezanneReferenceTarget} to a code element, readable at runtime.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.PACKAGE, ElementType.TYPE, ElementType.FIELD, ElementType.CONSTRUCTOR, ElementType.METHOD })
@ReflectionTarget
@CodeGroup("cezanne-util")
public @interface CezanneReferenceInfo {

	int id();

	CezanneReferenceTarget target();

	boolean reported() default false;

	boolean active() default true;

}
