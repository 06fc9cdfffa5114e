/*
 * Exposes the border factory under a compatibility package name, adding nothing to inherited
 * behaviour.
 */
package de.torrito.cezanne.lib.compatibility;

import de.torrito.cezanne.lib.border.CezanneBorderFactory;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

@API
@CodeGroup("cezanne-lib")
public class BorderFactory extends CezanneBorderFactory {

}
