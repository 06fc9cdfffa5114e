/*
 * Marker interface that adds no members to ScalingLayoutFactory.
 */
package de.torrito.cezanne.scaling.layout;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public interface ScalingCustomLayout extends ScalingLayoutFactory {

}
