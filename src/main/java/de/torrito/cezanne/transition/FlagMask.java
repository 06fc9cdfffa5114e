package de.torrito.cezanne.transition;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class FlagMask
{
    /** Bits that MUST be set. */
    protected int requiredBits;

    /** Bits that MUST NOT be set. */
    protected int forbiddenBits;

    public FlagMask(int requiredBits, int forbiddenBits)
    {
        this.requiredBits = requiredBits;
        this.forbiddenBits = forbiddenBits;
    }

    public boolean matches(int value)
    {
        // Check required bits --> must be set, missing bits fail this test

        if ((value & requiredBits) != requiredBits)
        {
            return false;
        }

        // Check forbidden bits --> must not be set, set bits fail this test

        if ((value & forbiddenBits) != 0)
        {
            return false;
        }

        return true;
    }
}
