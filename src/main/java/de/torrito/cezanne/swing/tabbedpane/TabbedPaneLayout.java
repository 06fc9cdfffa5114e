/*
 * Lays out a tabbed pane whose tabs sit in one scrolling row or column. layoutTabs sizes and
 * places every tab rectangle in view coordinates and gives the scroll view its preferred size.
 * layoutContainer then splits the pane into a tab strip and a content area and decides whether the
 * tabs overflow, which turns the scroll buttons on. It shares spare strip space between the
 * leading and trailing side components and sets bounds on every child. The size calculations
 * switch the UI's minimum-size mode for the duration of the call and restore it in a finally
 * block.
 */
package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

@CodeGroup("cezanne-core")
public class TabbedPaneLayout extends TabLayout {

	/**
	 * Log texts: index 1 is logged when the UI has no tab scroller, and index 0 when the scroller
	 * has no view.
	 */
	private static final String[] messages = { decode(""), decode("") };

	protected static final CezanneLogger logger = CezanneLogger.getLogger(TabbedPaneLayout.class);

	// Reverses the XOR masking applied to the message literals.
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int index = 0;
		// Each character is XORed with a mask chosen by its index modulo 5, so applying the same
		// cycle again gives back the input. The result is interned.
		while (index < chars.length) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 108;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 44;
					break;
				default:
					mask = 17;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}

	public TabbedPaneLayout(CezanneTabbedPaneUI ui) {
		super(ui);
	}

	/**
	 * Minimum width is the tab area width measured in minimum-size mode, plus both scroll buttons'
	 * extents and the left and right insets. The mode is only turned on if it was off, and the
	 * finally block turns it back off so a failing getter cannot leave the UI stuck in minimum
	 * mode.
	 */
	@Override
	protected int calcMinimumWidth(Insets insets) {
		boolean minimumMode = ui.isMinimumSizeMode();
		try {
			if (!minimumMode) {
				ui.setMinimumSizeMode(true);
			}
			return (ui.getTabAreaWidth() + ui.getScrollBackButton().getExtent(true, true) + ui.getScrollForwardButton()
					.getExtent(true, true)) + insets.left + insets.right;
		} finally {
			if (!minimumMode) {
				ui.setMinimumSizeMode(false);
			}
		}
	}

	/**
	 * Same scheme as the minimum width, but it uses the tab area height, the button extents with a
	 * false second argument and the top and bottom insets.
	 */
	@Override
	protected int calcMinimumHeight(Insets insets) {
		boolean minimumMode = ui.isMinimumSizeMode();
		try {
			if (!minimumMode) {
				ui.setMinimumSizeMode(true);
			}
			return (ui.getTabAreaHeight() + ui.getScrollBackButton().getExtent(true, false) + ui.getScrollForwardButton()
					.getExtent(true, false)) + insets.top + insets.bottom;
		} finally {
			if (!minimumMode) {
				ui.setMinimumSizeMode(false);
			}
		}
	}

	/**
	 * This is the inherited preferred calculation with minimum mode forced off. Only a mode that
	 * was on gets switched back on afterwards.
	 */
	@Override
	protected int calcPreferredWidth(Insets insets) {
		boolean minimumMode = ui.isMinimumSizeMode();
		try {
			if (minimumMode) {
				ui.setMinimumSizeMode(false);
			}
			return super.calcPreferredWidth(insets);
		} finally {
			if (minimumMode) {
				ui.setMinimumSizeMode(true);
			}
		}
	}

	@Override
	protected int calcPreferredHeight(Insets insets) {
		boolean minimumMode = ui.isMinimumSizeMode();
		try {
			if (minimumMode) {
				ui.setMinimumSizeMode(false);
			}
			return super.calcPreferredHeight(insets);
		} finally {
			if (minimumMode) {
				ui.setMinimumSizeMode(true);
			}
		}
	}

	/**
	 * The result is clamped to at least 1, so the tab strip never gets a zero or negative
	 * thickness even when the UI reports one.
	 */
	@Override
	protected int calcTabAreaHeight(int width, Insets insets) {
		return Math.max(1, ui.getTabAreaHeight());
	}

	@Override
	protected int calcTabAreaWidth(int height, Insets insets) {
		return Math.max(1, ui.getTabAreaWidth());
	}

	@Override
	public void layoutContainer(Container parent) {
		int tabPlacement = tabbedPane.getTabPlacement();
		boolean horizontal = tabPlacement == SwingConstants.TOP || tabPlacement == SwingConstants.BOTTOM;

		int tabCount = tabbedPane.getTabCount();
		Insets insets = tabbedPane.getInsets();
		int selectedIndex = tabbedPane.getSelectedIndex();

		Component visibleComponent = ui.getVisibleComponent();

		// performLayout must run before the tab rectangles are read below, because indices 0 and
		// tabCount-1 are used to measure the whole strip.
		performLayout();

		boolean shouldRequestFocus = false;
		if (selectedIndex == -1) {
			if (visibleComponent != null) {
				ui.setVisibleComponent(null);
			}
		} else {
			Component selectedComponent = ui.getJComponent().getComponentAt(selectedIndex);
			if (selectedComponent != null) {
				// Focus is moved only when the selected component changed and focus was inside the
				// previously visible one. The request itself waits until all bounds are set.
				shouldRequestFocus = (selectedComponent != visibleComponent) && (visibleComponent != null)
						&& (CezanneJavaUtil.findFocusOwner(visibleComponent) != null);
				ui.setVisibleComponent(selectedComponent);
			}
		}

		int componentCount = ui.getJComponent().getComponentCount();

		int tabsWidth = 0;
		int tabsHeight = 0;
		if (tabCount != 0) {
			Rectangle firstRect;
			Rectangle lastRect;
			// In right-to-left horizontal mode, layoutTabs has mirrored the x values, so the last
			// tab is leftmost. Example: three tabs 50 wide with no gap end up at x=100, 50 and 0.
			// The first rectangle is then tab 2 at x=0 and the last is tab 0, ending at 150, which
			// gives tabsWidth=150.
			if (horizontal && !CezanneJavaUtil.isLeftToRight(tabbedPane)) {
				firstRect = ui.getTabRects()[tabCount - 1];
				lastRect = ui.getTabRects()[0];
			} else {
				firstRect = ui.getTabRects()[0];
				lastRect = ui.getTabRects()[tabCount - 1];
			}

			tabsWidth = lastRect.x + lastRect.width - firstRect.x;
			tabsHeight = lastRect.y + lastRect.height - firstRect.y;
		}

		// The tab strip starts as the pane minus its insets and is narrowed to the strip
		// thickness, but never below the minimum extent. For RIGHT and BOTTOM it is shifted to the
		// far edge.
		Dimension size = tabbedPane.getSize();
		Rectangle tabAreaBounds = new Rectangle(size);
		CezanneJavaUtil.subtractInsets(tabAreaBounds, insets);
		switch (tabPlacement) {
			case SwingConstants.LEFT:
				tabAreaBounds.width = Math.max(ui.getMinimumTabAreaExtent(), ui.getPreferredTabAreaWidth());
				break;
			case SwingConstants.RIGHT:
				tabAreaBounds.width = Math.max(ui.getMinimumTabAreaExtent(), ui.getPreferredTabAreaWidth());
				tabAreaBounds.x = size.width - tabAreaBounds.width - insets.right;
				break;
			case SwingConstants.BOTTOM:
				tabAreaBounds.height = Math.max(ui.getMinimumTabAreaExtent(), ui.getPreferredTabAreaHeight());
				tabAreaBounds.y = size.height - tabAreaBounds.height - insets.bottom;
				break;
			case SwingConstants.TOP:
			default:
				tabAreaBounds.height = Math.max(ui.getMinimumTabAreaExtent(), ui.getPreferredTabAreaHeight());
				break;
		}

		// The content area is what remains beside the strip. For RIGHT and BOTTOM only its size
		// shrinks, because the strip lies past its far edge.
		Rectangle contentBounds = new Rectangle(tabbedPane.getSize());
		CezanneJavaUtil.subtractInsets(contentBounds, insets);
		switch (tabPlacement) {
			case SwingConstants.LEFT:
				contentBounds.x += tabAreaBounds.width;
				contentBounds.width -= tabAreaBounds.width;
				break;
			case SwingConstants.RIGHT:
				contentBounds.width -= tabAreaBounds.width;
				break;
			case SwingConstants.BOTTOM:
				contentBounds.height -= tabAreaBounds.height;
				break;
			case SwingConstants.TOP:
			default:
				contentBounds.y += tabAreaBounds.height;
				contentBounds.height -= tabAreaBounds.height;
				break;
		}

		// Content border insets shrink the content area, and tab area insets shrink the inner
		// strip where the buttons, viewport and side components go.
		CezanneJavaUtil.subtractInsets(contentBounds, ui.getContentBorderInsets());

		Rectangle innerTabArea = new Rectangle(tabAreaBounds);
		CezanneJavaUtil.subtractInsets(innerTabArea, ui.getTabAreaInsets());

		CezanneTabbedPaneComponent leadingButton = ui.getScrollBackButton();
		CezanneTabbedPaneComponent trailingButton = ui.getScrollForwardButton();
		int leadingOverlap = leadingButton.getOverlap();
		int trailingOverlap = trailingButton.getOverlap();

		// Buttons are deactivated first, so their preferred sizes reflect the non-scrolling state
		// when the space for tabs is computed.
		leadingButton.setActive(false);
		trailingButton.setActive(false);
		Dimension leadingButtonSize = leadingButton.getPreferredSize();
		Dimension trailingButtonSize = trailingButton.getPreferredSize();

		JComponent leadingComponent = ui.getLeadingComponent();
		Dimension leadingPreferred = (leadingComponent != null) && leadingComponent.isVisible() ? leadingComponent
				.getPreferredSize() : CezanneUtil.emptyDimension;
		Dimension leadingMinimum = (leadingComponent != null) && leadingComponent.isVisible() ? leadingComponent
				.getMinimumSize() : CezanneUtil.emptyDimension;
		JComponent trailingComponent = ui.getTrailingComponent();
		Dimension trailingPreferred = (trailingComponent != null) && trailingComponent.isVisible() ? trailingComponent
				.getPreferredSize() : CezanneUtil.emptyDimension;
		Dimension trailingMinimum = (trailingComponent != null) && trailingComponent.isVisible() ? trailingComponent
				.getMinimumSize() : CezanneUtil.emptyDimension;

		int tabsExtent;
		int available;
		// The available length is the inner strip minus each visible button's size less its
		// overlap, minus both side components' minimum sizes. Example: inner width 400, buttons 20
		// wide with overlap 0, and side minimums 30 and 30 leave 300; tabs 350 wide would
		// overflow.
		if (horizontal) {
			tabsExtent = tabsWidth;
			available = innerTabArea.width;
			if (leadingButtonSize.width > 0) {
				available -= leadingButtonSize.width - leadingOverlap;
			}
			if (trailingButtonSize.width > 0) {
				available -= trailingButtonSize.width - trailingOverlap;
			}
			available -= leadingMinimum.width + trailingMinimum.width;
		} else {
			tabsExtent = tabsHeight;
			available = innerTabArea.height;
			if (leadingButtonSize.height > 0) {
				available -= leadingButtonSize.height - leadingOverlap;
			}
			if (trailingButtonSize.height > 0) {
				available -= trailingButtonSize.height - trailingOverlap;
			}
			available -= leadingMinimum.height + trailingMinimum.height;
		}

		// The available length is clamped at zero, so a cramped strip never yields a negative
		// length.
		available = Math.max(0, available);

		boolean overflow = tabsExtent > available;
		// On overflow the buttons are activated and measured again. Their cross-axis size is then
		// cut to the inner strip's thickness so they never stick out of it.
		if (overflow) {
			leadingButton.setActive(overflow);
			trailingButton.setActive(overflow);
			leadingButtonSize = leadingButton.getPreferredSize();
			trailingButtonSize = trailingButton.getPreferredSize();

			if (horizontal) {
				leadingButtonSize.height = Math.min(leadingButtonSize.height, innerTabArea.height);
				trailingButtonSize.height = Math.min(trailingButtonSize.height, innerTabArea.height);
			} else {
				leadingButtonSize.width = Math.min(leadingButtonSize.width, innerTabArea.width);
				trailingButtonSize.width = Math.min(trailingButtonSize.width, innerTabArea.width);
			}
		}

		// Side components start at their minimum size. Without overflow they grow from the spare
		// space toward their preferred size.
		Dimension leadingSize = leadingMinimum;
		Dimension trailingSize = trailingMinimum;
		if (!overflow) {
			int spare = available - tabsExtent;
			int leadingGrowth;
			int trailingGrowth;
			if (horizontal) {
				leadingGrowth = leadingPreferred.width - leadingMinimum.width;
				trailingGrowth = trailingPreferred.width - trailingMinimum.width;
			} else {
				leadingGrowth = leadingPreferred.height - leadingMinimum.height;
				trailingGrowth = trailingPreferred.height - trailingMinimum.height;
			}
			// When the spare space cannot cover both growths, it is split in proportion to them.
			// Example: spare 30 with growths 40 and 20 gives the leading component 40*30/60=20 and
			// the trailing one 10.
			if (spare < (leadingGrowth + trailingGrowth)) {
				leadingGrowth = Math.round(leadingGrowth * spare / (leadingGrowth + trailingGrowth));
				trailingGrowth = spare - leadingGrowth;
			}
			if (horizontal) {
				leadingSize.width += leadingGrowth;
				trailingSize.width += trailingGrowth;
			} else {
				leadingSize.height += leadingGrowth;
				trailingSize.height += trailingGrowth;
			}
		}

		// The leading component sits at the start of the inner strip and the trailing one is flush
		// with its end.
		Rectangle leadingBounds = new Rectangle(innerTabArea);
		Rectangle trailingBounds = new Rectangle(innerTabArea);
		if (horizontal) {
			leadingBounds.width = leadingSize.width;
			trailingBounds.width = trailingSize.width;
			trailingBounds.x = (innerTabArea.x + innerTabArea.width) - trailingBounds.width;
		} else {
			leadingBounds.height = leadingSize.height;
			trailingBounds.height = trailingSize.height;
			trailingBounds.y = (innerTabArea.y + innerTabArea.height) - trailingBounds.height;
		}

		// computeLayoutBounds gets the offset where the gap between the side components starts,
		// the gap's length and the tabs' extent. Its six values are read as position and length
		// pairs for the leading button, the viewport and the trailing button.
		int[] segments = computeLayoutBounds(
				horizontal ? (leadingBounds.x + leadingBounds.width) : (leadingBounds.y + leadingBounds.height),
				horizontal ? (trailingBounds.x - (leadingBounds.x + leadingBounds.width))
						: (trailingBounds.y - (leadingBounds.y + leadingBounds.height)), tabsExtent);

		Rectangle leadingButtonArea = new Rectangle(innerTabArea);
		Rectangle viewportArea = new Rectangle(innerTabArea);
		Rectangle trailingButtonArea = new Rectangle(innerTabArea);
		if (horizontal) {
			leadingButtonArea.x = segments[0];
			leadingButtonArea.width = segments[1];
			viewportArea.x = segments[2];
			viewportArea.width = segments[3];
			trailingButtonArea.x = segments[4];
			trailingButtonArea.width = segments[5];
		} else {
			leadingButtonArea.y = segments[0];
			leadingButtonArea.height = segments[1];
			viewportArea.y = segments[2];
			viewportArea.height = segments[3];
			trailingButtonArea.y = segments[4];
			trailingButtonArea.height = segments[5];
		}

		// All positions were computed left-to-right. For horizontal right-to-left panes each area
		// is mirrored within the inner strip.
		boolean rightToLeft = !CezanneJavaUtil.isLeftToRight(tabbedPane);
		if (horizontal && rightToLeft) {
			CezanneJavaUtil.mirrorBounds(innerTabArea, leadingBounds, true, false);
			CezanneJavaUtil.mirrorBounds(innerTabArea, trailingBounds, true, false);
			CezanneJavaUtil.mirrorBounds(innerTabArea, leadingButtonArea, true, false);
			CezanneJavaUtil.mirrorBounds(innerTabArea, trailingButtonArea, true, false);
			CezanneJavaUtil.mirrorBounds(innerTabArea, viewportArea, true, false);
		}

		// Each button gets its preferred size, placed inside its area according to its own
		// alignment.
		Rectangle leadingButtonBounds = CezanneUtil.alignBounds(leadingButtonArea, leadingButtonSize, leadingButton.getAlignment());
		Rectangle trailingButtonBounds = CezanneUtil.alignBounds(trailingButtonArea, trailingButtonSize, trailingButton.getAlignment());

		// Attached side components are moved to sit directly outside the scroll buttons. In
		// right-to-left mode the leading side is on the right, so its x follows the button's right
		// edge.
		if (ui.isSideComponentsAttached()) {
			if (horizontal) {
				if (rightToLeft) {
					leadingBounds.x = (leadingButtonBounds.x + leadingButtonBounds.width);
					trailingBounds.x = (trailingButtonBounds.x - trailingBounds.width);
				} else {
					leadingBounds.x = (leadingButtonBounds.x - leadingBounds.width);
					trailingBounds.x = (trailingButtonBounds.x + trailingButtonBounds.width);
				}
			} else {
				leadingBounds.y = (leadingButtonBounds.y - leadingBounds.height);
				trailingBounds.y = (trailingButtonBounds.y + trailingButtonBounds.height);
			}
		}

		// Children are matched by identity. Anything that is not a button, side component or the
		// viewport gets the content bounds, so all tab contents share one rectangle.
		for (int i = 0; i < componentCount; i++) {
			Component child = tabbedPane.getComponent(i);
			if (child == leadingButton) {
				child.setBounds(leadingButtonBounds);
			} else if (child == trailingButton) {
				child.setBounds(trailingButtonBounds);
			} else if (child == leadingComponent) {
				child.setBounds(leadingBounds);
			} else if (child == trailingComponent) {
				child.setBounds(trailingBounds);
			} else if ((ui.getTabScroller() != null)
					&& (child == ui.getTabScroller().viewport)) {
				child.setBounds(viewportArea);
				// Without overflow, the view position is reset so the tabs are not left scrolled
				// out of sight.
				if (!overflow) {
					ui.getTabScroller()
							.resetViewPosition();
				}
			} else {
				child.setBounds(contentBounds);
			}
		}

		// Tab components are placed only after the rectangles and bounds are final. The focus
		// request comes after that, and layoutFinished is called last.
		layoutTabComponents();
		if (shouldRequestFocus) {
			if (!ui.isFocusTransferSuppressed()) {
				ui.getJComponent()
						.requestFocus();
			}
		}

		ui.layoutFinished();
	}

	@Override
	public void layoutTabs() {
		int tabPlacement = tabbedPane.getTabPlacement();
		int tabCount = tabbedPane.getTabCount();

		Rectangle[] rects = ui.getTabRects();

		boolean horizontal = tabPlacement == SwingConstants.TOP || tabPlacement == SwingConstants.BOTTOM;
		int tabGap = ui.getTabGap();

		int maxTabWidth = 0;
		int maxTabHeight = 0;
		int totalWidth = 0;
		int totalHeight = 0;
		// In a row, each tab keeps its own width and all tabs share the tallest height. The gap is
		// added only between tabs: widths 60 and 80 with gap 4 give 144.
		if (horizontal) {
			for (int i = 0; i < tabCount; i++) {
				int tabWidth = ui.calculateTabWidth(i);
				rects[i].width = tabWidth;
				maxTabWidth = Math.max(maxTabWidth, tabWidth);
				maxTabHeight = Math.max(maxTabHeight, ui.calculateTabHeight(i));
				totalWidth += tabWidth;
				if (i > 0) {
					totalWidth += tabGap;
				}
			}

			for (int i = 0; i < tabCount; i++) {
				rects[i].height = maxTabHeight;
			}
			totalHeight = maxTabHeight;
		} else {
			for (int i = 0; i < tabCount; i++) {
				int tabHeight = ui.calculateTabHeight(i);
				rects[i].height = tabHeight;
				maxTabHeight = Math.max(maxTabHeight, tabHeight);
				maxTabWidth = Math.max(maxTabWidth, ui.calculateTabWidth(i));
				totalHeight += tabHeight;
				if (i > 0) {
					totalHeight += tabGap;
				}
			}

			for (int i = 0; i < tabCount; i++) {
				rects[i].width = maxTabWidth;
			}
			totalWidth = maxTabWidth;
		}

		ui.setMaxTabWidth(maxTabWidth);
		ui.setMaxTabHeight(maxTabHeight);

		// Tabs are placed end to end starting at 0, in the scroll view's coordinates rather than
		// the pane's.
		int x = 0;
		int y = 0;
		if (horizontal) {
			for (int i = 0; i < tabCount; i++) {
				Rectangle rect = rects[i];
				rect.x = x;
				rect.y = y;
				x += rect.width + tabGap;
			}
		} else {
			for (int i = 0; i < tabCount; i++) {
				Rectangle rect = rects[i];
				rect.x = x;
				rect.y = y;
				y += rect.height + tabGap;
			}
		}

		// A single run starting at tab 0 is recorded, so code that walks runs sees all tabs in one
		// row or column.
		ui.setRunCount(0);
		ui.setSelectedRun(-1);
		ui.setSelectedRun(0);
		ui.setRunCount(1);

		ui.getTabRuns()[0] = 0;

		// The view's preferred size is set to the strip's total size so the viewport can scroll
		// over all tabs. invalidate makes the next validation pick up the new size.
		TabScroller scroller = ui.getTabScroller();
		if (scroller == null) {
			logger.warn(this, messages[1]);
		} else {
			JComponent view = scroller.getView();
			if (view == null) {
				logger.warn(this, messages[0]);
			} else {
				view.setPreferredSize(new Dimension(totalWidth,
						totalHeight));
				view.invalidate();
			}
		}
		// Right-to-left mirroring uses x' = totalWidth - x - width. With widths 60 and 80, gap 4
		// and total 144, tab 0 moves from 0 to 84 and tab 1 from 64 to 0.
		if (horizontal) {
			if (!CezanneJavaUtil.isLeftToRight(tabbedPane)) {
				for (int i = 0; i < tabCount; i++) {
					rects[i].x = totalWidth - rects[i].x
							- rects[i].width;
				}
			}
		}
	}

	/**
	 * Each tab that has a custom tab component gets it centred in that tab's rectangle. The method
	 * returns early when the UI has no tab component array.
	 */
	protected void layoutTabComponents() {
		if (ui.getTabComponents() == null) {
			return;
		}

		Rectangle[] rects = ui.getTabRects();
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			Component tabComponent = tabbedPane.getTabComponentAt(i);
			if (tabComponent != null) {
				centerComponent(i, tabComponent, rects[i]);
			}
		}
	}

}
