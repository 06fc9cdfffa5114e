package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.swing.properties.CezannePropertiesScrollBarTrack;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JScrollBar;

/**
 * The track of a scroll bar, painted in the bounds the scroll bar's layout gives it.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ScrollBarTrackRegion extends SubRegionUIBase<CezanneScrollBarUI, JScrollBar>
		implements CezannePropertiesScrollBarTrack {

	/** The region of scroll bar tracks. */
	public static final CezanneRegion REGION = CezanneSwingRegions.SCROLL_BAR.subRegion("Track");

	public ScrollBarTrackRegion(CezanneScrollBarUI scrollBarUI) {
		super(scrollBarUI, REGION);
	}

	/** Sets the bounds the track is painted in. */
	public void setBounds(Rectangle bounds) {
		copyRegionBounds(bounds);
	}

	/** Paints the track in its bounds. */
	public void paint(Graphics g) {
		// An empty rectangle means the layout gave the track no space.
		if (!regionBounds.isEmpty()) {
			paintRegion(g);
		}
	}
}
