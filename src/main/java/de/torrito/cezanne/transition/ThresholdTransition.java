/*
 * Describes a transition from one component state to another that takes a given duration. It has
 * value semantics: equals and hashCode both use exactly fromState, toState and duration. toString
 * formats the two states with CezanneStateFormat.STANDARD and labels the three fields with names
 * from a three-slot array built at class load.
 */
package de.torrito.cezanne.transition;

import de.torrito.cezanne.CezanneStateFormat;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class ThresholdTransition implements TimedTransition {

    /**
     * from and to are integer state values, and duration is stored without any range check.
     */
    public ThresholdTransition(int from, int to, double duration) {
        super();
        fromState = from;
        toState = to;
        this.duration = duration;
    }

    public int getFromState() {
        return fromState;
    }

    public int getToState() {
        return toState;
    }

    @Override
    public double getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return buildDescription().toString();
    }

    /**
     * Field order in the output is from, to, duration. The label indices used for them are 2, 0
     * and 1, which matches the slots the static block fills.
     */
    protected ToStringHelper buildDescription() {
        ToStringHelper helper = new ToStringHelper(this);
        helper.addStringField(labels[2], CezanneStateFormat.STANDARD.format(fromState));
        helper.addStringField(labels[0], CezanneStateFormat.STANDARD.format(toState));
        helper.addDoubleField(labels[1], duration);
        return helper;
    }

    @Override
    public boolean equals(Object obj) {
        // An instance always equals itself. Otherwise the exact runtime class must match, so a
        // subclass instance never equals a plain ThresholdTransition.
        if(obj == this) {
            return true;
        } else if(obj == null) {
            return false;
        } else if(getClass() != obj.getClass()) {
            return false;
        } else {
            ThresholdTransition other = (ThresholdTransition) obj;
            if(fromState != other.fromState) {
                return false;
            }
            if(toState != other.toState) {
                return false;
            }
            // Durations are compared with !=. Two distinct instances with NaN durations are never
            // equal, while 0.0 and -0.0 count as equal here.
            if(duration != other.duration) {
                return false;
            }
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Chains a class-based seed with fromState, then toState, then duration, the same fields
        // that equals compares.
        return HashCodeUtil.hash(
                HashCodeUtil.hash(
                        HashCodeUtil.hash(
                                HashCodeUtil.seed(ThresholdTransition.class), fromState), toState),
                        duration);
    }

    /**
     * Protected and not final, so a subclass can change them. That would alter equals and hashCode
     * for an instance already in a hash-based collection.
     */
    protected int fromState, toState;
    protected double duration;

    /**
     * Three description labels, set by the static block below and read only in buildDescription.
     */
    private static final String[] labels;

    static {
        // Each pass of the outer loop handles one slot. Pass one (current -1) stores slot 0 and
        // sets next to 0. Pass two (current 0) stores slot 1 and sets next to 1. Pass three
        // (current 1) stores slot 2 and publishes the array as labels.
        String[] result = new String[3];
        String[] target = result;
        int slot = 0;
        String encoded = "";
        int next = -1;
        outer:
        while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            int remaining = length;
            char[] buffer = chars;
            int state;
            if (length <= 1 && length > 0) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] decoding = buffer;
                    int position = index;
                    while (true) {
                        char c = decoding[position];
                        int key;
                        switch (index % 5) {
                            case 0:
                                key = 25;
                                break;
                            case 1:
                                key = 80;
                                break;
                            case 2:
                                key = 93;
                                break;
                            case 3:
                                key = 19;
                                break;
                            default:
                                key = 77;
                                break;
                        }
                        decoding[position] = (char) (c ^ key);
                        index++;
                        if (remaining != 0) {
                            break;
                        }
                        decoding = buffer;
                        position = remaining;
                    }
                    state = 1;
                    continue;
                }
                if (remaining <= index) {
                    String decoded = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[slot] = decoded;
                            target = result;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[slot] = decoded;
                            labels = result;
                            break outer;
                        default:
                            target[slot] = decoded;
                            target = result;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }
}
