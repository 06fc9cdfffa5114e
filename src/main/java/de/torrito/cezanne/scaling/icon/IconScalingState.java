package de.torrito.cezanne.scaling.icon;

import de.torrito.util.integrated.CodeGroup;

/**
 * The scaling state of an icon (its component, graphics, context and cumulated scale), under a
 * name that does not clash with {@link de.torrito.cezanne.scaling.ScalingState}, the scaling state
 * of a graphics context, in classes using both.
 */
@CodeGroup("cezanne-core")
public class IconScalingState extends ScalingState {

	/**
	 * Adds no state or behavior; only the name differs from ScalingState.
	 */
	public IconScalingState() {
	}
}
