package de.torrito.cezanne.transition;

import de.torrito.cezanne.util.CloneRuntimeException;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CodeGroup("cezanne-core")
public class TransitionCache implements Cloneable
{
    /** Logging-Utility. */
    protected static final CezanneLogger logger;

    /** Fallback transition used when no other transition matches. */
    public static final ThresholdTransition defaultTransition;

    /** Complex and partial transition instances. */
    protected List<StateTransition> transitions;

    /** Fully specified transition instances (these have prioritized fast access). */
    protected Map<PairKey,ThresholdTransition> exactTransitions = new HashMap<PairKey,ThresholdTransition>();

    /** Resolved transition mapped to given states. */
    protected Map<PairKey,TimedTransition> resultCache;

    public TransitionCache()
    {
        transitions = new ArrayList<StateTransition>();
        resultCache = new HashMap<PairKey,TimedTransition>();
    }

    public boolean isEmpty()
    {
        if (!exactTransitions.isEmpty())
            return false;

        if (!transitions.isEmpty())
            return false;

        return true;
    }

    public void addTransition(TimedTransition transition)
    {
        if (transition instanceof ThresholdTransition) {

            // Create specific transition
            // (optimized for quick retrieval)

            ThresholdTransition t = (ThresholdTransition) transition;
            int fromState = t.getFromState();
            int toState = t.getToState();

            PairKey key = new PairKey(fromState, toState);

            exactTransitions.put(key, t);

        } else if (transition instanceof StateTransition) {

            // Create non-specific transition
            // (needs to be checked dynamically)

            transitions.add((StateTransition) transition);

        } else {
            throw new IllegalArgumentException(invalidArgumentMessage);
        }

        // Clear resolved transition cache
        // (in order to re-calculate due to new transition)

        resultCache.clear();
    }

    public TimedTransition getTransition(int fromState, int toState)
    {
        PairKey fromToPair = new PairKey(fromState, toState);

        TimedTransition transition = resultCache.get(fromToPair);

        if (transition != null) {
            return transition;
        }

        transition = findTransition(fromState, toState);

        if (transition == null) {
            transition = defaultTransition;
        }

        fromToPair.setFirst(fromState);
        fromToPair.setSecond(toState);
        resultCache.put(fromToPair, transition);

        return transition;
    }

    protected TimedTransition findTransition(int fromState, int toState)
    {
        // Try specific (fully specified) transitions
        PairKey fromToPair = new PairKey(fromState, toState);
        ThresholdTransition fromToTransition = exactTransitions.get(fromToPair);

        if (fromToTransition != null) {
            return fromToTransition;
        }

        // Try non-specific transition that allows wildcarding of state values
        for (StateTransition t : transitions) {
            if (t.matches(fromState, toState)) {
                return t;
            }
        }

        // Try wildcarding in the given states (* --> to)
        fromToPair.setFirst(16777215);  // wildcard as fromState
        ThresholdTransition wildCardFromTransition = exactTransitions.get(fromToPair);

        // Try wildcarding in the given states (from --> *)
        fromToPair.setFirst(fromState); // original state as fromState
        fromToPair.setSecond(16777215); // wildcard as toState

        ThresholdTransition wildCardToTransition = exactTransitions.get(fromToPair);

        // Use the wildcard transition found; if both exist, pick one of them.
        ThresholdTransition wildCardTransition = null;

        if (wildCardFromTransition == null)
        {
            wildCardTransition = wildCardToTransition;
        }
        else if (wildCardToTransition == null)
        {
            wildCardTransition = wildCardFromTransition;
        }
        else
        {
            wildCardTransition = pickCloser(wildCardFromTransition, wildCardToTransition);
        }

        if (wildCardTransition != null) {
            return wildCardTransition;
        }

        // Fall back to total wildcard transition.
        fromToPair.setFirst(16777215); // wildcard as fromState
        fromToPair.setSecond(16777215); // wildcard as toState

        return exactTransitions.get(fromToPair);
    }

    protected ThresholdTransition pickCloser(ThresholdTransition wildCardFromTransition, ThresholdTransition wildCardToTransition)
    {
        // Prefer the transition with the shorter duration

        if (wildCardFromTransition.getDuration() < wildCardToTransition.getDuration())
        {
            return wildCardFromTransition;
        }
        else {
            return wildCardToTransition;
        }
    }

    @Override
    public TransitionCache clone()
    {
        try {
            TransitionCache clone = (TransitionCache) super.clone();

            // Copy known-to-be-exact transitions
            clone.exactTransitions = new HashMap<PairKey,ThresholdTransition>(exactTransitions);

            // Copy non-specific transitions
            clone.transitions = new ArrayList<StateTransition>(transitions);

            // Reset result cache
            clone.resultCache = new HashMap<PairKey,TimedTransition>();

            return clone;

        } catch (CloneNotSupportedException e) {

            throw new CloneRuntimeException(this, e);
        }
    }

    static {
        logger = CezanneLogger.getLogger(TransitionCache.class);

        defaultTransition = new ThresholdTransition(-2, -1, 0.0);
    }

    /** Message for unsupported transition instance. */
    private static final String invalidArgumentMessage;

    static {
        invalidArgumentMessage = decode("");
    }

    /** Reverses the XOR encoding applied to string constants. */
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 50;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
