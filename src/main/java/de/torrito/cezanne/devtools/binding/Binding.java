package de.torrito.cezanne.devtools.binding;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * A connection between models that can be released again.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public interface Binding {

  /**
   * Releases any listeners this binding registered.
   */
  @PrivateAPI
  void release();

}
