/*
 * Forwards change events from a JViewport to its TabScroller, so the scroll state is refreshed
 * whenever the viewport reports a change. Events from other sources are ignored.
 */
package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@CodeGroup("cezanne-core")
public class ViewportChangeListener implements ChangeListener {
	
	protected TabScroller scroller;
	
	public ViewportChangeListener(TabScroller scroller) {
		this.scroller = scroller;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() instanceof JViewport) {
			scroller.refreshScrollState();
		}
	}

}
