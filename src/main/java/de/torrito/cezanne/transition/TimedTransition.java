package de.torrito.cezanne.transition;

import de.torrito.util.integrated.CodeGroup;

/*
 * Base of a transition, which has a duration.
 */
@CodeGroup("cezanne-core")
public interface TimedTransition {
    public double getDuration();
}
