package de.torrito.cezanne.painter;

import de.torrito.util.integrated.CodeGroup;

/**
 * Retrieves values by path.
 */
@CodeGroup("cezanne-core")
public interface ValueLookup {
    
    /**
     * Retrieves a value for the given path.
     */
    Object lookup(String path);

}
