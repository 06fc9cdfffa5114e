/*
 * Mutable pair of ints whose equals and hashCode both depend on the two values, so one instance
 * can be reused for several lookups by calling the setters between them; changing it while it is
 * stored as a map key would leave it in the wrong bucket.
 */
package de.torrito.cezanne.transition;

import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class PairKey
{
    /** First int of pair. */
    protected int first;

    /** Second int of pair. */
    protected int second;

    public PairKey(int first, int second)
    {
        this.first = first;
        this.second = second;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof PairKey)) {
            return false;
        }

        PairKey key = (PairKey) obj;

        if (first != key.first) return false;
        if (second != key.second) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Folds first and then second into a class-based seed, which are the same two fields that
        // equals compares.
        int result = HashCodeUtil.seed(PairKey.class);
        result = HashCodeUtil.hash(result, first);
        result = HashCodeUtil.hash(result, second);

        return result;
    }
}
