/*
 * Marker that combines Icon, ScalingObject and ImageBinding; ScalingIconListener leaves icons of
 * this type unwrapped.
 */
package de.torrito.cezanne.scaling.icon;

import de.torrito.cezanne.image.ImageBinding;
import de.torrito.cezanne.scaling.ScalingObject;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.Icon;

@CodeGroup("cezanne-core")
@PrivateAPI
public interface ScalingIcon extends Icon, ScalingObject, ImageBinding {

}
