package de.torrito.cezanne.scaling.layout;

import de.torrito.util.integrated.CodeGroup;

import java.awt.LayoutManager;

/**
 * unwrap returns null for instances created directly rather than by replacing a layout.
 */
@CodeGroup("cezanne-core")
public interface LayoutWrapper extends ScalingLayout {

	/**
	 * Returns the underlying layout manager that is replaced by this scaling one.
	 *
	 * @return the replaced layout manager or <code>null</code> if this layout manager does not wrap a replaced one
	 */
	LayoutManager getOriginalLayout();

}
