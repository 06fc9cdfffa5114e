package de.torrito.cezanne.scaling.border;

import de.torrito.cezanne.scaling.ScalingObject;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.border.Border;

/**
 * A {@link Border} that supports the Cezanne scaling system.
 * 
 * @see de.torrito.cezanne.scaling.CezanneScaling
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ScalingBorder extends Border, ScalingObject {
}
