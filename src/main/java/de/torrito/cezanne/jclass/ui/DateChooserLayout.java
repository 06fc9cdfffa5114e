/*
 * A CellLayout for the date chooser whose maximum size is the same as its preferred size, bound to
 * the UI delegate that installs it.
 */
package de.torrito.cezanne.jclass.ui;

import de.torrito.cezanne.util.CellLayout;

import java.awt.Container;
import java.awt.Dimension;

class DateChooserLayout extends CellLayout {
	private static final long serialVersionUID = 1L;

	final JCDateChooserUI owner;
	
	DateChooserLayout(JCDateChooserUI owner, String direction) {
		super(direction);
		this.owner = owner;
	}

	/**
	 * A parent layout that honours maximum sizes will therefore not stretch the chooser beyond its
	 * preferred size.
	 */
	@Override
	public Dimension maximumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}
	
}
