package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A tag for elements of the internal code structure that cannot create any
 * damage if they are accessed in an arbitrary situation or arbitrary state.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.TYPE,ElementType.PACKAGE})
@ReflectionTarget
@CodeGroup("cezanne-util")
public @interface UncriticalSafeAccessor {
}
