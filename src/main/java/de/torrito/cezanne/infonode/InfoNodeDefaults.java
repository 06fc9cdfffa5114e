/*
 * Concrete defaults type for the docking regions, adding nothing to UiDefaultsBase.
 */
package de.torrito.cezanne.infonode;

import de.torrito.cezanne.uidefaults.UiDefaultsBase;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-infonode")
public class InfoNodeDefaults extends UiDefaultsBase {
}
