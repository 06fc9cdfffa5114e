package de.torrito.cezanne.scaling.layout;

import de.torrito.cezanne.scaling.ScalingObject;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.LayoutManager;

/**
 * Interface for layouts that support {@link de.torrito.cezanne.scaling.CezanneScaling scaling}.
 * This base interface doesn't define any scaling behavior or any wrapping.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ScalingLayout extends LayoutManager, ScalingObject {

}
