package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * A sub-region UI of a delegate UI, styled in the region given (used for the cells of menus, lists and tables).
 *
 * @param <T> the UI delegated to
 * @param <S> the component type
 */
@CodeGroup("cezanne-core")
public class MenuRefresher<T extends CezanneUI<S>, S extends JComponent> extends SubRegionUIBase<T, S> {
	
	/**
	 * Adds no behaviour of its own; delegate and region pass to SubRegionUIBase unchanged.
	 */
	public MenuRefresher(T delegate, CezanneRegion region) {
		super(delegate, region);
	}
	
}
