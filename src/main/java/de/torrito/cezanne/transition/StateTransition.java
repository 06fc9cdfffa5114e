/*
 * Holds a fixed duration and two optional flag masks for a transition. matches accepts a region
 * and state pair when each mask is either null or matches its value, so a null mask works as a
 * wildcard.
 */
package de.torrito.cezanne.transition;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class StateTransition implements TimedTransition {

    /**
     * Either mask may be null; duration is stored as given, with no range check.
     */
    public StateTransition(FlagMask pathRegion, FlagMask pathState, double duration) {
        super();
        this.regionMatcher = pathRegion;
        this.stateMatcher = pathState;
        this.duration = duration;
    }

    public FlagMask getRegionMatcher() {
        return regionMatcher;
    }

    public FlagMask getStateMatcher() {
        return stateMatcher;
    }

    @Override
    public double getDuration() {
        return duration;
    }

    public boolean matches(int region, int state) {
        // For example, with a null region mask, any region passes and only the state is checked
        // against stateMatcher.
        return (regionMatcher == null || regionMatcher.matches(region)) && (stateMatcher == null || stateMatcher.matches(state));
    }

    protected FlagMask regionMatcher, stateMatcher;
    protected double duration;
}
