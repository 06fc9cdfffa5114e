/*
 * A marker type that combines scaling icon, value lookup, Cloneable and UIResource in one type.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.painter.ValueLookup;
import de.torrito.cezanne.scaling.icon.ScalingIcon;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
public interface PaintableIcon extends ScalingIcon, ValueLookup, Cloneable, UIResource {
}
