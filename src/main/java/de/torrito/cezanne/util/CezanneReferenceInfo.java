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

	/** The reference id; -1 if the use gives none. */
	int id() default -1;

	CezanneReferenceTarget target();

	boolean reported() default false;

	boolean active() default true;

	/** Whether the referenced code must be present. */
	boolean required() default true;

	/** Whether the referenced code may be missing. */
	boolean optional() default false;

	/** Whether the reference is in effect. */
	boolean enabled() default true;

	/** Whether the referenced member is looked up dynamically (by a name known at run time). */
	boolean dynamic() default false;

	/** Whether the referenced member is declared final. */
	boolean finalMember() default false;

	/** Whether the referenced member is static. */
	boolean staticMember() default false;

	/** Whether the reference is reached through reflection. */
	boolean reflective() default false;

	/** Whether the access is safe (checked before use). */
	boolean safe() default true;

	/** Whether the referenced member is internal to its library. */
	boolean internal() default false;

	/** Whether the reference is made explicitly (not inherited). */
	boolean explicit() default false;

	/** Whether the element overrides the referenced member. */
	boolean overriding() default false;

	/** Whether the element truly subclasses the referenced type. */
	boolean realSubclassing() default false;

	/** Whether the referenced field is volatile. */
	boolean volatileFlag() default false;

	/** Whether the reference is bound to an instance. */
	boolean bound() default false;

	/** A general marker of the reference. */
	boolean flag() default false;

	/** Bit flags of the reference. */
	int flags() default 0;

	/** The version of the referenced code the reference was written for; 0 if none. */
	int version() default 0;

}
