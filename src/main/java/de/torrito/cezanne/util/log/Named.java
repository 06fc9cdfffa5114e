package de.torrito.cezanne.util.log;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * Interface for a class that represents an object with a name.
 * 
 */
@CodeGroup("cezanne-util")
public interface Named {
  @PrivateAPI String getName();
}
