package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.swing.properties.CezannePropertiesSplitPaneChild;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JSplitPane;

/**
 * The area of one of the two children of a split pane; its insets keep space around the child.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class SplitPaneChildRegion extends SubRegionUIBase<CezanneSplitPaneUI, JSplitPane>
		implements CezannePropertiesSplitPaneChild {

	/** The region of the children of split panes. */
	public static final CezanneRegion REGION = CezanneSwingRegions.SPLIT_PANE.subRegion("Child");

	/** Whether this is the area of the left (top) child. */
	protected boolean left;

	/**
	 * Zero on every side until a style is installed.
	 */
	protected Insets insets = new Insets(0, 0, 0, 0);

	public SplitPaneChildRegion(CezanneSplitPaneUI splitPaneUI, boolean left) {
		super(splitPaneUI, REGION);
		this.left = left;
	}

	/** Looks up the style of the area. */
	public void install() {
		update();
	}

	/** Releases the context of the area. */
	public void uninstall() {
		dispose();
	}

	@Override
	public void installStyle(CezanneContext<JSplitPane> context, boolean initial, boolean onlyScale) {
		// The previous insets are passed in and the result replaces them. getInsets hands out this
		// same object.
		insets = context.getInsets(insets);
	}

	/** @return the insets around the child; callers must not change them */
	public Insets getInsets() {
		return insets;
	}

	/** @return whether this is the area of the left (top) child */
	public boolean isLeft() {
		return left;
	}

	@Override
	public void paintRegion(Graphics g) {
		JSplitPane splitPane = getJComponent();
		// Paints only while the pane holds a child on this side and the area is not empty. An
		// unused side shows no background.
		if ((left ? splitPane.getLeftComponent() : splitPane.getRightComponent()) != null && !regionBounds.isEmpty()) {
			super.paintRegion(g);
		}
	}
}
