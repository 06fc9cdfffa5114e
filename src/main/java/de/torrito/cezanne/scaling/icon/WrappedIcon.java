/*
 * ScalingIcon that also exposes the icon it wraps, so that the original can be restored.
 */
package de.torrito.cezanne.scaling.icon;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.Icon;

@CodeGroup("cezanne-core")
public interface WrappedIcon extends ScalingIcon {

	public Icon getIcon();
}
