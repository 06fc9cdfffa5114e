// Stand-in for JIDE's commercial docking framework type com.jidesoft.docking.SlidingOverFrameContainer, written
// from this project's callers (de.torrito.cezanne.jide.ui.CezanneJideDockableFrameAUI, an instanceof test only);
// not shipped with the product.
package com.jidesoft.docking;

/**
 * Marks the container an auto-hidden frame slides over the window in.
 */
public interface SlidingOverFrameContainer {
}
