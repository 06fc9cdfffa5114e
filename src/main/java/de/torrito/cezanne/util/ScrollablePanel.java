/*
 * A JPanel that, inside a scroll pane, stretches to the viewport's width and scrolls only
 * vertically, with unit steps scaled to the visible area and block steps of one full view.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**************************************************************************************
 * Panel that implements the Scrollable interface for scrolling contained elements
 * 
 **************************************************************************************/
@CodeGroup("cezanne-devtools")
@PrivateAPI
public class ScrollablePanel extends JPanel implements Scrollable {
	
	private static final long serialVersionUID = 1L;
	
	protected boolean tracksViewportHeight;
	protected boolean tracksViewportWidth;
	
	public ScrollablePanel() {
		
		super();
		
		this.init();
	}
	
	/**
	 * Subclasses may override this to change tracking; it runs from the constructor, before a
	 * subclass's own field initializers.
	 */
	protected void init() {
		
		this.tracksViewportWidth = true;
		this.tracksViewportHeight = false;
	}
	
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		
		return this.getPreferredSize();
	}
	
	@Override
	public boolean getScrollableTracksViewportHeight() {
		return this.tracksViewportHeight;
	}
	
	@Override
	public boolean getScrollableTracksViewportWidth() {
		return this.tracksViewportWidth;
	}
	
	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		
		int increment;
		if (orientation == SwingConstants.VERTICAL) {
			// A twentieth of the visible extent with a floor: a 600-pixel-high view scrolls 30 per
			// unit, while a 100-pixel one gets the floor of 10; horizontal steps have a floor of
			// 20.
			increment = Math.max(10, visibleRect.height / 20);
		}
		else {
			increment = Math.max(20, visibleRect.width / 20);
		}
		
		return increment;
	}
	
	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		
		int increment;
		if (orientation == SwingConstants.VERTICAL) {
			// One block is the full visible extent, and direction is ignored, so up and down page
			// by the same amount.
			increment = visibleRect.height;
		}
		else {
			increment = visibleRect.width;
		}
		
		return increment;
	}
}
