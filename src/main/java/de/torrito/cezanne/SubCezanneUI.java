package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * A sub-region UI whose state and bounds are set from outside while it is painted (e.g. by a foreign theme painter).
 *
 * @param <T> the UI of the component
 * @param <S> the component type
 */
@CodeGroup("cezanne-core")
public class SubCezanneUI<T extends CezanneUI<S>, S extends JComponent> extends SubRegionUIBase<T, S> {
	
	/**
	 * Adds no behaviour of its own; both arguments pass to SubRegionUIBase unchanged.
	 */
	public SubCezanneUI(T componentUI, CezanneRegion region) {
		super(componentUI, region);
	}
	
}
