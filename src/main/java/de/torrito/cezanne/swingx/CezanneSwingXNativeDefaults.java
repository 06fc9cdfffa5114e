package de.torrito.cezanne.swingx;

import de.torrito.util.integrated.CodeGroup;

/**
 * Defaults used when the platform asks for native defaults.
 * 
 */
@CodeGroup("cezanne-swingx")
public class CezanneSwingXNativeDefaults extends CezanneSwingXDefaults {
}
