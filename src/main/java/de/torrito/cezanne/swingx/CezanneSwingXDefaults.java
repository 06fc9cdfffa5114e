package de.torrito.cezanne.swingx;

import de.torrito.cezanne.uidefaults.UiDefaultsBase;
import de.torrito.util.integrated.CodeGroup;

/**
 * Cezanne bindings to registered uidefaults.
 * 
 */
@CodeGroup("cezanne-swingx")
public class CezanneSwingXDefaults extends UiDefaultsBase {
}
