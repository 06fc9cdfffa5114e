package de.torrito.cezanne.scaling.border;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.border.Border;

/**
 * Implemented by the scaling borders of this package. A {@link ScalingBorder}
 * of this type gives access to the {@link Border} it was created from via
 * {@link #getInnerBorder()}.
 * 
 * @see ScalingBorder
 */
@CodeGroup("cezanne-core")
public interface WrappedBorder extends ScalingBorder {
	/**
	 * Returns the wrapped border in this instance of a {@link ScalingBorder},
	 * which may be <tt>null</tt>.
	 */
	public Border getInnerBorder();
}
