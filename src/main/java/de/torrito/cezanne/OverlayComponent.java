/*
 * Hidden empty component that CezannePaintingPanel creates lazily and lists as its first child
 * when its overlay is enabled.
 */
package de.torrito.cezanne;

import javax.swing.JComponent;

class OverlayComponent extends JComponent
{
	private static final long serialVersionUID = 1L;

	/**
	 * Panel whose getOverlay created this component and keeps its bounds in step on reshape.
	 */
	final CezannePaintingPanel owner;



	OverlayComponent(CezannePaintingPanel owner)
	{
		this.owner = owner;
	}
}
