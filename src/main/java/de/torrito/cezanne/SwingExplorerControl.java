/*
 * Declares a single no-argument open call that implementations supply.
 */
package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/** 
 * Entry point for explorer signalling.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface SwingExplorerControl
{
  public void open();
}
