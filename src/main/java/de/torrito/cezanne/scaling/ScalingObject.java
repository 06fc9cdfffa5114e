package de.torrito.cezanne.scaling;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * Marker interface for objects that support the Cezanne scaling system.
 * 
 * This interface only tells the system that an object knows about Cezanne
 * scaling. It does not handle any dimensions by itself.
 * 
 * @see CezanneScaling
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ScalingObject {
}
