package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.swing.properties.CezannePropertiesProgressBarProgress;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JProgressBar;

/**
 * The filled part of a progress bar (or the bouncing box of an indeterminate one).
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ProgressBarProgressRegion extends SubRegionUIBase<CezanneProgressBarUI, JProgressBar>
		implements CezannePropertiesProgressBarProgress {

	/** The region of the progress of progress bars. */
	public static final CezanneRegion REGION = CezanneSwingRegions.PROGRESS_BAR.subRegion("Progress");

	public ProgressBarProgressRegion(CezanneProgressBarUI progressBarUI) {
		super(progressBarUI, REGION);
	}

	/** Looks up the style of the progress, once the progress bar's UI is installed. */
	public void install() {
		// Call this only after the progress bar's UI is installed, since the style is looked up
		// through it.
		update();
	}

	/** Releases the context of the progress. */
	public void uninstall() {
		// Pairs with install; call it when the progress bar's UI is uninstalled.
		dispose();
	}

	/** Sets the bounds the progress is painted in. */
	public void setBounds(Rectangle bounds) {
		// These bounds are what paint uses, so set them before each paint.
		copyRegionBounds(bounds);
	}

	/** Paints the progress in its bounds. */
	public void paint(Graphics g) {
		paintRegion(g);
	}
}
