/*
 * Defaults subtype chosen on alternative platforms, inheriting everything unchanged.
 */
package de.torrito.cezanne.infonode;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-infonode")
public class InfoNodeDefaultsAlt extends InfoNodeDefaults {
}
