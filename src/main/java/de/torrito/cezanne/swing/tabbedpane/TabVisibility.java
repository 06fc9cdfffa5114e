package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.util.integrated.CodeGroup;

/**
 * How much of a tab the viewport of a scrolling tab layout shows.
 */
@CodeGroup("cezanne-core")
public enum TabVisibility {
	/** The whole tab is visible. */
	Completely,
	/** No part of the tab is visible. */
	None,
	/** The tab is cut at its beginning. */
	PartiallyAtBeginning,
	/** The tab is cut at its end. */
	PartiallyAtEnd,
	/** The tab is cut at both ends. */
	PartiallyAtBothEnds
}
