/*
 * Abstract base that only records a required flag, set by the constructor and read back through
 * isRequired; subclasses may also change the protected field.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * a safe getter or setter
 */

@PrivateAPI
@CodeGroup("cezanne-util")
public abstract class SafeAccessor {
    protected boolean required;

    public SafeAccessor(boolean required) {
        this.required = required;
    }

    @PrivateAPI
    public boolean isRequired() {
        return required;
    }
}
