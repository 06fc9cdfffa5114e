/*
 * Function of three arguments that returns one result; the hint helpers here implement it over
 * UIDefaults, a hint value and a contrast.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

@FunctionalInterface
@CodeGroup("cezanne-core")
public interface TriFunction<A, B, C, R> {

    R apply(A a, B b, C c);

}
