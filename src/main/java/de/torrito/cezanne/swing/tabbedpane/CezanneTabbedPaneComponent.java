package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPaneControlBox;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.plaf.UIResource;

/**
 * A control box of a {@link CezanneTabbedPaneUI}: holds the arrow buttons that scroll the tabs when
 * they don't fit. Its UI is a {@link CezanneTabbedPaneControlBoxUI}; the tabbed pane's layout
 * activates the buttons on overflow, the {@link TabScroller} enables them.
 */
@CodeGroup("cezanne-core")
public class CezanneTabbedPaneComponent extends JComponent implements UIResource {
	private static final long serialVersionUID = 1L;

	/** The UI of the tabbed pane the box belongs to. */
	protected CezanneTabbedPaneUI tabbedPaneUI;

	/**
	 * Creates a control box.
	 *
	 * @param tabbedPaneUI the UI of the tabbed pane
	 */
	public CezanneTabbedPaneComponent(CezanneTabbedPaneUI tabbedPaneUI) {
		// The tabbed pane UI is stored before updateUI, so it is already set when the box UI is
		// installed.
		this.tabbedPaneUI = tabbedPaneUI;
		setOpaque(false);
		updateUI();
	}

	@Override
	public void updateUI() {
		setUI(CezanneTabbedPaneControlBoxUI.createUI(this));
	}

	/** @return the UI of the tabbed pane the box belongs to */
	public CezanneTabbedPaneUI getTabbedPaneUI() {
		return tabbedPaneUI;
	}

	/** @return the UI of this box, or <code>null</code> */
	protected CezanneTabbedPaneControlBoxUI getBoxUI() {
		// Null while no box UI is installed or another UI type is set; every caller then treats
		// the box as inactive and empty.
		return ui instanceof CezanneTabbedPaneControlBoxUI ? (CezanneTabbedPaneControlBoxUI) ui : null;
	}

	/** Shows the buttons (as far as the style shows them) while the tabs overflow, hides them otherwise. */
	public void setActive(boolean active) {
		CezanneTabbedPaneControlBoxUI boxUI = getBoxUI();
		if (boxUI != null) {
			boxUI.setButtonsVisible(active);
		}
	}

	/** @return whether a button of the box is shown and enabled */
	public boolean isInUse() {
		CezanneTabbedPaneControlBoxUI boxUI = getBoxUI();
		return boxUI != null && boxUI.hasVisibleButton();
	}

	/** Enables the buttons that scroll back. */
	public void setScrollBackEnabled(boolean enabled) {
		CezanneTabbedPaneControlBoxUI boxUI = getBoxUI();
		if (boxUI != null) {
			boxUI.setPreviousEnabled(enabled);
		}
	}

	/** Enables the buttons that scroll forward. */
	public void setScrollForwardEnabled(boolean enabled) {
		CezanneTabbedPaneControlBoxUI boxUI = getBoxUI();
		if (boxUI != null) {
			boxUI.setNextEnabled(enabled);
		}
	}

	/**
	 * Computes the extent of the box along the tab run: the preferred sizes of the buttons the style
	 * shows, with the spacing between them and the insets of the box.
	 *
	 * @param active whether the box is measured with its buttons shown; an inactive box takes no space
	 * @param horizontal whether the extent is a width (tabs at the top or bottom), else a height
	 * @return the extent in pixels
	 */
	public int getExtent(boolean active, boolean horizontal) {
		CezanneTabbedPaneControlBoxUI boxUI = getBoxUI();
		if (!active || boxUI == null) {
			return 0;
		}
		int extent = 0;
		int shown = 0;
		for (Component child : getComponents()) {
			boolean visible;
			// The arrow buttons count by the style's show flags rather than their current
			// visibility, so an active extent can be measured while setActive(false) has hidden
			// them.
			if (child == boxUI.nextButton) {
				visible = boxUI.showNextButton;
			} else if (child == boxUI.previousButton) {
				visible = boxUI.showPreviousButton;
			} else {
				visible = child.isVisible();
			}
			if (visible) {
				Dimension size = child.getPreferredSize();
				extent += horizontal ? size.width : size.height;
				shown++;
			}
		}
		// With no shown child the box takes no space, not even its insets.
		if (shown == 0) {
			return 0;
		}
		// Spacing only lies between shown children. Example: two 16-pixel buttons, spacing 2,
		// insets 1 and 1 give 16+16+2+1+1 = 36.
		extent += (shown - 1) * boxUI.getSpacing();
		Insets insets = getInsets();
		extent += horizontal ? insets.left + insets.right : insets.top + insets.bottom;
		return extent;
	}

	/** @return the gap of the style between the box and the tabs, part of which may overlap the box */
	public int getGapSize() {
		CezanneTabbedPaneControlBoxUI boxUI = getBoxUI();
		return boxUI == null ? 0 : CezannePropertiesTabbedPaneControlBox.GAP.get(boxUI.getContext()).intValue();
	}

	/** @return how far the tabs may reach into the box: the gap, at most the box's extent */
	public int getOverlap() {
		Dimension size = getPreferredSize();
		// Uses the preferred size, not the active extent. Example: a gap of 6 with a box 4 wide
		// gives an overlap of 4.
		return Math.min(getGapSize(), isHorizontalPlacement() ? size.width : size.height);
	}

	/** @return where the box sits in the area the layout gives it */
	public CezanneDirection getAlignment() {
		CezanneTabbedPaneControlBoxUI boxUI = getBoxUI();
		if (boxUI == null) {
			return CezanneDirection.CENTER;
		}
		CezanneContext<CezanneTabbedPaneComponent> context = boxUI.getContext();
		return isHorizontalPlacement() ? CezannePropertiesTabbedPaneControlBox.ALIGNMENT.get(context)
				: CezannePropertiesTabbedPaneControlBox.VERTICAL_ALIGNMENT.get(context);
	}

	protected boolean isHorizontalPlacement() {
		// Without a tabbed pane the box is treated as sitting in a horizontal tab run.
		if (tabbedPaneUI == null || tabbedPaneUI.getJComponent() == null) {
			return true;
		}
		int placement = tabbedPaneUI.getJComponent().getTabPlacement();
		return placement == JTabbedPane.TOP || placement == JTabbedPane.BOTTOM;
	}
}
