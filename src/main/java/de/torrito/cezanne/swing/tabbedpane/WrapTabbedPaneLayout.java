/*
 * Lays out tabs in wrapping rows (runs) that break where the space left beside both scroll buttons
 * ends, then places the tab area, the scroll buttons and the tab contents. layoutTabs does the
 * core work: it fills the UI's shared tab rectangles, tab-run start array, run count, selected run
 * and maximum tab sizes, then hands runs to expandTabRuns, rotateTabRuns, stretchTabRuns and
 * adjustSelectedTabBounds. It also stores the scroll-button areas in the two rectangle fields.
 * layoutContainer reads that UI state and those fields, so they must be current when it runs. The
 * calc methods only simulate the same wrapping, to report sizes.
 */
package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

@CodeGroup("cezanne-core")
public class WrapTabbedPaneLayout extends TabLayout {
	
	/**
	 * Area reserved for the back scroll button, written by layoutTabs; layoutContainer aligns the
	 * button inside it and hides the button when the aligned result is empty.
	 */
	protected Rectangle scrollBackBounds = new Rectangle();
	protected Rectangle scrollForwardBounds = new Rectangle();
	
	public WrapTabbedPaneLayout(CezanneTabbedPaneUI ui) {
		super(ui);
	}

	/**
	 * Widest tab plus insets plus both scroll-button extents, so at least one tab fits in a row
	 * beside the buttons.
	 */
	@Override
	protected int calcMinimumWidth(Insets insets) {
		return ui.calculateMaxTabWidth()+insets.left+insets.right+ui.getScrollBackButton().getExtent(true, true)+ui.getScrollForwardButton().getExtent(true, true);
	}

	@Override
	protected int calcMinimumHeight(Insets insets) {
		return ui.calculateMaxTabHeight()+insets.top+insets.bottom+ui.getScrollBackButton().getExtent(true, false)+ui.getScrollForwardButton().getExtent(true, false);
	}

	/**
	 * Counts runs by simulating the wrap; each tab's spacing is added after it. Example: 200 px
	 * available, tabs 80 wide, spacing 10: run lengths go 90, then 180, and the third tab
	 * (180+80>200) starts run 2. Because of the runLength!=0 test, a tab wider than the space
	 * still fills a run alone instead of opening an empty one.
	 */
	@Override
	protected int calcTabAreaHeight(int width, Insets insets) {
		int tabCount = tabbedPane.getTabCount();
		if (tabCount==0) return 0;
		int availableWidth = width-insets.left-insets.right-ui.getScrollBackButton().getExtent(true, true)-ui.getScrollForwardButton().getExtent(true, true);
		int tabSpacing = ui.getTabSpacing();
		int runCount = 1;
		int runLength = 0;
		for(int index = 0;index<tabCount;index++) {
			int tabWidth = ui.calculateTabWidth(index);
			if (runLength!=0&&runLength+tabWidth>availableWidth) { runCount++;runLength = 0; }
			runLength+=tabWidth+tabSpacing;
		}
		return ui.calculateTabAreaHeight(runCount, ui.calculateMaxTabHeight());
	}

	/**
	 * Same run counting as calcTabAreaHeight, along the vertical axis for tabs placed left or
	 * right.
	 */
	@Override
	protected int calcTabAreaWidth(int height, Insets insets) {
		int tabCount = tabbedPane.getTabCount();
		if (tabCount==0) return 0;
		int availableHeight = height-insets.top-insets.bottom-ui.getScrollBackButton().getExtent(true, false)-ui.getScrollForwardButton().getExtent(true, false);
		int tabSpacing = ui.getTabSpacing();
		int runCount = 1;
		int runLength = 0;
		for(int index = 0;index<tabCount;index++) {
			int tabHeight = ui.calculateTabHeight(index);
			if (runLength!=0&&runLength+tabHeight>availableHeight) { runCount++;runLength = 0; }
			runLength+=tabHeight+tabSpacing;
		}
		return ui.calculateTabAreaWidth(runCount, ui.calculateMaxTabWidth());
	}

	@Override
	public void layoutContainer(Container container) {
		int tabPlacement = tabbedPane.getTabPlacement();
		Insets insets = tabbedPane.getInsets();
		int selectedFocusIndex = tabbedPane.getSelectedIndex();
		// The previous visible component is taken before performLayout and before
		// setVisibleComponent replaces it, so a change of selected content can be detected.
		Component previousComponent = ui.getVisibleComponent();		performLayout();
		Component selectedTabContent = null;
		if (selectedFocusIndex<0) {
			if (previousComponent!=null) ui.setVisibleComponent(null);
		} else {
			selectedTabContent = tabbedPane.getComponentAt(selectedFocusIndex);
		}
		
		Insets contentInsets = ui.getContentBorderInsets();
		boolean hasFocusComponent = false;
		if (selectedTabContent!=null) {
			// Focus has to move only when focus sat inside the old content and that content is
			// being replaced by different content.
			hasFocusComponent = selectedTabContent!=previousComponent&&previousComponent!=null&&CezanneJavaUtil.findFocusOwner(previousComponent)!=null;
			ui.setVisibleComponent(selectedTabContent);
		}
		Rectangle bounds = tabbedPane.getBounds();
		int componentCount = tabbedPane.getComponentCount();
		int tabAreaWidth = 0, tabAreaHeight = 0;
		if (componentCount>0) {
			int contentRectX,contentRectY;
			// Only one of tabAreaWidth and tabAreaHeight becomes non-zero. Content is offset by
			// the tab area only for LEFT and TOP, where tabs come before it; for RIGHT and BOTTOM
			// it starts at the insets.
			switch (tabPlacement) {
				case SwingConstants.LEFT: tabAreaWidth = ui.calculateTabAreaWidth(ui.getRunCount(), ui.getMaxTabWidth());
					contentRectX = insets.left+tabAreaWidth+contentInsets.left; contentRectY = insets.top+contentInsets.top; break;
				case SwingConstants.RIGHT: tabAreaWidth = ui.calculateTabAreaWidth(ui.getRunCount(), ui.getMaxTabWidth());
					contentRectX = insets.left+contentInsets.left; contentRectY = insets.top+contentInsets.top; break;
				case SwingConstants.BOTTOM: tabAreaHeight = ui.calculateTabAreaHeight(ui.getRunCount(), ui.getMaxTabHeight());
					contentRectX = insets.left+contentInsets.left; contentRectY = insets.top+contentInsets.top; break;
				case SwingConstants.TOP: default: tabAreaHeight = ui.calculateTabAreaHeight(ui.getRunCount(), ui.getMaxTabHeight());
					contentRectX = insets.left+contentInsets.left; contentRectY = insets.top+tabAreaHeight+contentInsets.top; break;
			}
			int contentRectWidth = bounds.width-tabAreaWidth-insets.left-insets.right-contentInsets.left-contentInsets.right;
			int contentRectHeight = bounds.height-tabAreaHeight-insets.top-insets.bottom-contentInsets.top-contentInsets.bottom;
			for (int i = 0; i < componentCount; i++) {
				Component c = tabbedPane.getComponent(i);
				if (c==ui.getTabAreaComponent()) {
					// The tab-area component spans the whole pane across the run direction and the
					// tab area plus insets along it. It is pushed to the far edge for BOTTOM and
					// RIGHT.
					int w = tabAreaWidth==0 ? bounds.width : tabAreaWidth+insets.left+insets.right+contentInsets.left+contentInsets.right;
					int h = tabAreaHeight==0 ? bounds.height : tabAreaHeight+insets.top+insets.bottom+contentInsets.top+contentInsets.bottom;
					int x = 0, y = 0; switch (tabPlacement) {
						case SwingConstants.BOTTOM: y = bounds.height-h; break;
						case SwingConstants.RIGHT: x = bounds.width-w; break;
					}
					c.setBounds(x, y, w, h);
				} else if (c==ui.getScrollBackButton()) {
					// The button is aligned by its preferred size within the reserved area. When
					// layoutTabs reserved no space, the result is empty and the button is hidden.
					Rectangle scrollButtonBounds = CezanneUtil.alignBounds(scrollBackBounds, ui.getScrollBackButton().getPreferredSize(), ui.getScrollBackButton().getAlignment());
					if (scrollButtonBounds.isEmpty()) { c.setVisible(false); } else { c.setBounds(scrollButtonBounds); c.setVisible(true); }
				} else if (c==ui.getScrollForwardButton()) {
					Rectangle scrollButtonBounds = CezanneUtil.alignBounds(scrollForwardBounds, ui.getScrollForwardButton().getPreferredSize(), ui.getScrollForwardButton().getAlignment());
					if (scrollButtonBounds.isEmpty()) { c.setVisible(false); } else { c.setBounds(scrollButtonBounds); c.setVisible(true); }
				} else {
					// Every remaining child, which means each tab's content, gets the same content
					// rectangle.
					c.setBounds(contentRectX, contentRectY, contentRectWidth, contentRectHeight);
				}
			}
		}
		// Runs after the children have their bounds, because it reads the tab-area component's
		// location.
		positionTabComponents();
		// If the internal focus transfer reports failure, focus falls back to the tabbed pane
		// itself.
		if (hasFocusComponent) { if (!CezanneJVMInternals.get().tabbedPaneChangeFocusTo(ui.getVisibleComponent())) tabbedPane.requestFocus(); }
		ui.layoutFinished();
	}
	
	/**
	 * Tab bounds are in tabbed-pane coordinates. Subtracting the tab-area component's location
	 * turns them into coordinates relative to that component before each tab component is centred.
	 * Nothing happens without a tab-area component.
	 */
	protected void positionTabComponents() {
		if (ui.getTabAreaComponent()==null) {
			return;
		}
		Rectangle r = new Rectangle();
		int xMod = -ui.getTabAreaComponent().getX();
		int yMod = -ui.getTabAreaComponent().getY();
		for (int lvI = 0; lvI<tabbedPane.getTabCount(); lvI++) {
			Component comp = tabbedPane.getTabComponentAt(lvI);
			if (comp!=null) {
				ui.getTabBounds(lvI, r);
				r.x+=xMod;
				r.y+=yMod;
				centerComponent(lvI, comp, r);
			}
		}
	}

	/**
	 * returnAt is the limit where a run wraps: the pane extent minus trailing insets and both
	 * scroll-button extents. For BOTTOM and RIGHT the first run starts one maximum tab extent in
	 * from the far edge, and later runs step back toward the content.
	 */
	@Override
	protected void layoutTabs() {
		int tabPlacement = tabbedPane.getTabPlacement();
		int tabCount = tabbedPane.getTabCount();
		Dimension size = tabbedPane.getSize();
		Insets insets = tabbedPane.getInsets();
		Insets tabAreaInsets = ui.getTabAreaInsets();
		int selectedIndex = tabbedPane.getSelectedIndex();
		boolean horizontal = tabPlacement!=SwingConstants.LEFT&&tabPlacement!=SwingConstants.RIGHT;
		int scrollButtonsSize = ui.getScrollBackButton().getExtent(true, horizontal)+ui.getScrollForwardButton().getExtent(true, horizontal);
		int xPos, yPos, returnAt;
		switch (tabPlacement) {
			case SwingConstants.LEFT:
				ui.setMaxTabWidth(ui.calculateMaxTabWidth());
				xPos = insets.left+tabAreaInsets.left;
				yPos = insets.top+tabAreaInsets.top;
				returnAt = size.height-((insets.bottom+tabAreaInsets.bottom)+scrollButtonsSize);
				break;
			case SwingConstants.BOTTOM:
				ui.setMaxTabHeight(ui.calculateMaxTabHeight());
				xPos = insets.left+tabAreaInsets.left;
				yPos = size.height-insets.bottom-tabAreaInsets.bottom-ui.getMaxTabHeight();
				returnAt = size.width-((insets.right+tabAreaInsets.right)+scrollButtonsSize);
				break;
			case SwingConstants.RIGHT:
				ui.setMaxTabWidth(ui.calculateMaxTabWidth());
				xPos = size.width-insets.right-tabAreaInsets.right-ui.getMaxTabWidth();
				yPos = insets.top+tabAreaInsets.top;
				returnAt = size.height-((insets.bottom+tabAreaInsets.bottom)+scrollButtonsSize);
				break;
			case SwingConstants.TOP:
			default:
				ui.setMaxTabHeight(ui.calculateMaxTabHeight());
				xPos = insets.left+tabAreaInsets.left;
				yPos = insets.top+tabAreaInsets.top;
				returnAt = size.width-((insets.right+tabAreaInsets.right)+scrollButtonsSize);
				break;
		}
		int tabSpacing = ui.getTabSpacing();
		int tabRunOverlay = ui.getTabRunOverlay();
		Rectangle[] rects = ui.getTabRects();
		int[] tabRuns = ui.getTabRuns();
		// Run count and selected run are reset before the empty check, so a pane without tabs
		// keeps no stale runs.
		ui.setRunCount(0);
		ui.setSelectedRun(-1);
		if (tabCount==0) return;
		// The first pass sizes every rectangle and sums the extents along the run, only to decide
		// whether everything fits in one row.
		int totalTabExtent = 0;
		if (horizontal) {
			int h = ui.getMaxTabHeight();
			for (int i = 0; i < tabCount; i++) {
				int w = ui.calculateTabWidth(i);
				Rectangle rect = rects[i];
				rect.width = w;
				rect.height = h;
				totalTabExtent+=w;
			}
		} else {
			int w = ui.getMaxTabWidth();
			for (int i = 0; i < tabCount; i++) {
				int h = ui.calculateTabHeight(i);
				Rectangle rect = rects[i];
				rect.width = w;
				rect.height = h;
				totalTabExtent+=h;
			}
		}
		boolean fits;
		if (horizontal) {
			// Example: xPos 10, three tabs 50 wide, spacing 4 gives 10+150+8=168, which fits when
			// returnAt is 170.
			fits = xPos+totalTabExtent+(tabCount-1)*tabSpacing<=returnAt;
		} else {
			fits = yPos+totalTabExtent+(tabCount-1)*tabSpacing<=returnAt;
		}
		// Once the tabs overflow one row, the overflow spacing is used for all further placement.
		if (!fits) tabSpacing = ui.getOverflowTabSpacing();
		for (int i = 0; i < tabCount; i++) {
			Rectangle rect = rects[i];
			if (horizontal) {
				if (i > 0) {
					rect.x = rects[i-1].x+rects[i-1].width+tabSpacing;
				} else {
					// The first tab opens run 0 and resets the maximum width, which the loop then
					// rebuilds as the widest tab.
					tabRuns[0] = 0;
					ui.setRunCount(1);
					ui.setMaxTabWidth(0);
					rect.x = xPos;
				}
				rect.width = ui.calculateTabWidth(i);
				ui.setMaxTabWidth(Math.max(ui.getMaxTabWidth(), rect.width));
				// A tab wraps only if it is not already at the row start, so an oversize tab stays
				// alone in its run. The run array may be replaced when it grows, hence the local
				// reference is refreshed.
				if (rect.x>xPos&&rect.x+rect.width>returnAt) {
					if (ui.getRunCount()>tabRuns.length-1) {
						ui.expandTabRunsArray();
						tabRuns = ui.getTabRuns();
					}
					tabRuns[ui.getRunCount()] = i;
					ui.setRunCount(ui.getRunCount()+1);
					rect.x = xPos;
				}
				rect.y = yPos;
				rect.height = ui.getMaxTabHeight();
			} else {
				if (i > 0) {
					rect.y = rects[i-1].y+rects[i-1].height+tabSpacing;
				} else {
					tabRuns[0] = 0;
					ui.setRunCount(1);
					ui.setMaxTabHeight(0);
					rect.y = yPos;
				}
				rect.height = ui.calculateTabHeight(i);
				ui.setMaxTabHeight(Math.max(ui.getMaxTabHeight(), rect.height));
				if (rect.y>yPos&&rect.y+rect.height>returnAt) {
					if (ui.getRunCount()>tabRuns.length-1) {
						ui.expandTabRunsArray();
						tabRuns = ui.getTabRuns();
					}
					tabRuns[ui.getRunCount()] = i;
					ui.setRunCount(ui.getRunCount()+1);
					rect.y = yPos;
				}
				rect.x = xPos;
				rect.width = ui.getMaxTabWidth();
			}
			// The selected run is the run open when the selected tab is placed; it is recomputed
			// below if runs are rebalanced.
			if (i==selectedIndex) {
				ui.setSelectedRun(ui.getRunCount()-1);
			}
		}
		if (ui.getRunCount()>1) {
			expandTabRuns(tabPlacement, tabCount, horizontal ? xPos : yPos, returnAt, tabSpacing);
			// expandTabRuns moves tabs between runs, so the selected run is looked up again before
			// any rotation.
			ui.setSelectedRun(ui.getRunForTab(tabCount, selectedIndex));
			if (ui.shouldRotateTabRuns(tabPlacement)) {
				rotateTabRuns(tabPlacement, ui.getSelectedRun());
			}
		}
		int runCount = ui.getRunCount();
		int runWidth = ui.getMaxTabWidth();
		int runHeight = ui.getMaxTabHeight();
		// Runs are positioned from the last index down. The last run gets the starting row, and
		// run 0 ends nearest the content, which after rotation is the selected run.
		for (int i = runCount-1; i >= 0; i--) {
			int start = tabRuns[i];
			// A run ends one tab before the next run's start. When that start is 0, the following
			// run begins at tab 0, so this run extends to the last tab.
			int next = tabRuns[i==runCount-1 ? 0 : i+1];
			int end = next!=0 ? next-1 : tabCount-1;
			if (horizontal) {
				for (int j = start; j <= end; j++) {
					Rectangle rect = rects[j];
					rect.y = yPos;
					rect.x += ui.getTabRunIndent(tabPlacement, i);
				}
				if (ui.shouldPadTabRun(tabPlacement, i)) {
					stretchTabRuns(tabPlacement, start, end, returnAt, tabSpacing);
				}
				if (tabPlacement==SwingConstants.BOTTOM) {
					// Each row steps by the run height minus the overlay, so rows overlap by
					// tabRunOverlay; BOTTOM rows step upward.
					yPos -= runHeight-tabRunOverlay;
				} else {
					yPos += runHeight-tabRunOverlay;
				}
			} else {
				for (int j = start; j <= end; j++) {
					Rectangle rect = rects[j];
					rect.x = xPos;
					rect.y += ui.getTabRunIndent(tabPlacement, i);
				}
				if (ui.shouldPadTabRun(tabPlacement, i)) {
					stretchTabRuns(tabPlacement, start, end, returnAt, tabSpacing);
				}
				if (tabPlacement==SwingConstants.RIGHT) {
					xPos -= runWidth-tabRunOverlay;
				} else {
					xPos += runWidth-tabRunOverlay;
				}
			}
		}
		adjustSelectedTabBounds(tabPlacement, selectedIndex);
		// Bounding box of all tab rectangles, with inclusive maximum coordinates.
		int minX = Short.MAX_VALUE, minY = Short.MAX_VALUE, maxX = 0, maxY = 0;
		for (Rectangle rectangle : rects) {
			minX = Math.min(minX, rectangle.x);
			minY = Math.min(minY, rectangle.y);
			maxX = Math.max(maxX, rectangle.x+rectangle.width-1);
			maxY = Math.max(maxY, rectangle.y+rectangle.height-1);
		}
		int[] lvReturn = computeLayoutBounds(0, horizontal ? size.width-insets.left+-insets.right-tabAreaInsets.left-tabAreaInsets.right : size.height-insets.top-insets.bottom-tabAreaInsets.top-tabAreaInsets.bottom, Math.max(0,horizontal ? maxX-minX+1 : maxY-minY+1));
		// sizes of the back and forward scroll areas
		int[] offset = {lvReturn[1], lvReturn[5]};
		// tabs are shifted behind the back scroll area
		int allOffset = offset[0];
		if (allOffset>0) {
			// When a back area exists, its button overlap is taken off so that tabs start partly
			// beneath the button.
			allOffset -= ui.getScrollBackButton().getOverlap();
		}
		if (horizontal) {
			// Both scroll areas span the bounding box across the run; the forward area ends at the
			// trailing insets.
			scrollBackBounds.setBounds(minX, minY, offset[0], maxY-minY+1);
			scrollForwardBounds.setBounds(size.width-insets.right-tabAreaInsets.right-offset[1], minY, offset[1], maxY-minY+1);
			for (int lvI = 0; lvI<rects.length; lvI++) { rects[lvI].x+=allOffset; }
		} else {
			scrollBackBounds.setBounds(minX, minY, maxX-minX+1, offset[0]);
			scrollForwardBounds.setBounds(minX, size.height-insets.bottom-tabAreaInsets.bottom-offset[1], maxX-minX+1, offset[1]);
			for (int lvI = 0; lvI<rects.length; lvI++) { rects[lvI].y+=allOffset; }
		}
		
		if (!CezanneJavaUtil.isLeftToRight(tabbedPane)&&horizontal) {
			// mirror the tabs and swap the scroll areas for right-to-left orientation
			int f = size.width-insets.right-tabAreaInsets.right+insets.left+tabAreaInsets.left;
			for (int j = 0;j<tabCount;j++) { Rectangle rectangle = rects[j];rectangle.x = f-rectangle.x-rectangle.width; }
			// The back area takes the right end of the old forward area, and the forward area
			// takes the back area's old start.
			int upStart = scrollForwardBounds.x+scrollForwardBounds.width-scrollBackBounds.width;
			int downStart = scrollBackBounds.x;
			scrollForwardBounds.x = downStart;
			scrollBackBounds.x = upStart;
		}
	}

	/**
	 * Rotates the run-start array left by selectedRun places, so the selected run becomes run 0.
	 * Example: [0,4,7] with selectedRun 1 becomes [4,7,0].
	 */
	protected void rotateTabRuns(int tabPlacement, int selectedRun) {
		int[] tabRuns = ui.getTabRuns();
		int runCount = ui.getRunCount();
		for (int i = 0; i < selectedRun; i++) {
			int start = tabRuns[0];
			for (int j = 1; j < runCount; j++) { tabRuns[j-1] = tabRuns[j]; }
			tabRuns[runCount-1] = start;
		}
	}

	/**
	 * Balances runs by pulling the last tab of the previous run to the front of the current run
	 * whenever the free space at the current run's end exceeds a threshold. Runs are visited from
	 * the last down to run 1, and the threshold factor grows by 0.25 after each pass. The loop
	 * stops on a pass where the last run's free space is no longer above the threshold; the
	 * growing threshold makes that happen eventually.
	 */
	protected void expandTabRuns(int tabPlacement, int tabCount, int blockStart, int blockEnd, int tabSpacing) {
		int[] tabRuns = ui.getTabRuns();
		boolean verticalLayoutBlocks = tabPlacement==SwingConstants.LEFT||tabPlacement==SwingConstants.RIGHT;
		int runCount = ui.getRunCount(), i;
		int thisRun = runCount-1;
		boolean blocksFull = false;
		double factor = 1.25d;
		int maxTabWidth = ui.getMaxTabWidth(), maxTabHeight = ui.getMaxTabHeight();
		Rectangle rect;
		Rectangle[] tabRects = ui.getTabRects();
		for (; !blocksFull;) {
			int longestVal, val, runEnd, lastRunTab = ui.lastTabInRun(tabCount, thisRun), previousRunLastTab;
			if (verticalLayoutBlocks) {
				runEnd = tabRects[lastRunTab].y+tabRects[lastRunTab].height;
				previousRunLastTab = ui.lastTabInRun(tabCount, (thisRun-1));
				// Example for horizontal runs: maxTabWidth 100 and factor 1.25 give a threshold of
				// 125. If blockEnd is 500, the run ends at 300 and spacing is 4, the free space of
				// 196 exceeds it, so a tab moves.
				longestVal = (int)(maxTabHeight*factor*2);
			} else {
				runEnd = tabRects[lastRunTab].x+tabRects[lastRunTab].width;
				previousRunLastTab = ui.lastTabInRun(tabCount, (thisRun-1));
				longestVal = (int)(maxTabWidth*factor);
			}
			val = (blockEnd-runEnd-tabSpacing);
			if (val>longestVal) {
				tabRuns[thisRun] = previousRunLastTab;
				// The moved tab becomes the run's first tab at the block start, and the loop below
				// re-chains the run's remaining tabs after it.
				if (verticalLayoutBlocks) { tabRects[previousRunLastTab].y = blockStart; } else { tabRects[previousRunLastTab].x = blockStart; }
				for (i = previousRunLastTab+1; i<=lastRunTab; i++) {
					rect = tabRects[i];
					if (verticalLayoutBlocks) rect.y = tabRects[i-1].y+tabRects[i-1].height+tabSpacing;
					else rect.x = tabRects[i-1].x+tabRects[i-1].width+tabSpacing;
				}
			} else if (thisRun==runCount-1) {
				blocksFull = true;
			}
			if ((thisRun-1)>0) { thisRun--; } else { thisRun = runCount-1; factor+=0.25d; }
		}
	}

	/**
	 * Widens each tab of a run in proportion to its size, so the run reaches max. The weight is
	 * the leftover space divided by the run's tab extents without spacing.
	 */
	protected void stretchTabRuns(int tabPlacement, int start, int end, int max, int tabSpacing) {
		int i;
		Rectangle[] tabRects = ui.getTabRects();
		Rectangle lastRect = tabRects[end];
		if (tabPlacement==SwingConstants.TOP||tabPlacement==SwingConstants.BOTTOM) {
			int end2 = lastRect.x+lastRect.width;
			int runWidth = end2-tabRects[start].x-((end-start)*tabSpacing);
			// Example: two 100-wide tabs from x 0 with spacing 10 end at 210, runWidth is 200, and
			// max 250 gives weight 0.2. Each tab grows to 120, at x 0 and 130.
			float weight = ((float)(max-(lastRect.x+lastRect.width)))/((float)runWidth);
			boolean first=true;
			for (i = start; i<=end; i++) {
				Rectangle r = tabRects[i];
				if (!first) r.x = tabRects[i-1].x+tabRects[i-1].width+tabSpacing;
				r.width+=Math.round(r.width*weight);
				first=false;
			}
			// The last tab is cut to end exactly at max, absorbing any rounding from Math.round.
			lastRect.width = max-lastRect.x;
		} else {
			int end2 = lastRect.y+lastRect.height;
			int runHeight = end2-tabRects[start].y-((end-start)*tabSpacing);
			float weight = ((float)(max-(lastRect.y+lastRect.height)))/((float)runHeight);
			boolean first=true;
			for (i = start; i<=end; i++) {
				Rectangle r = tabRects[i];
				if (!first) r.y = tabRects[i-1].y+tabRects[i-1].height+tabSpacing;
				r.height+=Math.round(r.height*weight);
				first=false;
			}
			lastRect.height = max-lastRect.y;
		}
	}

	/**
	 * Enlarges the selected tab by its pad insets. Outside scroll layout it then clips the tab
	 * back inside the pane insets along the run axis. Example: insets.left 2 and a padded x of 0
	 * give an overflow of 2, so x becomes 2 and width shrinks by 2.
	 */
	protected void adjustSelectedTabBounds(int tabPlacement, int selectedIndex) {
		if (selectedIndex>=0) {
			Rectangle rect;
			rect = ui.getTabRects()[selectedIndex];
			Insets selectedTabInsets = ui.getSelectedTabPadInsets();
			rect.x-=selectedTabInsets.left;
			rect.width+=selectedTabInsets.left+selectedTabInsets.right;
			rect.y-=selectedTabInsets.top;
			rect.height+=selectedTabInsets.top+selectedTabInsets.bottom;
			if (!ui.isScrollTabLayout()) {
				Dimension size = tabbedPane.getSize();
				Insets insets = tabbedPane.getInsets();
				if (tabPlacement==SwingConstants.TOP||tabPlacement==SwingConstants.BOTTOM) {
					int leadingOverflow = insets.left-rect.x;
					if (leadingOverflow>0) { rect.x+=leadingOverflow;rect.width-=leadingOverflow; }
					int trailingOverflow = rect.x+rect.width+insets.right-size.width;
					if (trailingOverflow>0) { rect.width-=trailingOverflow; }
				}
				else {
					int leadingOverflow = insets.top-rect.y;
					if (leadingOverflow>0) { rect.y+=leadingOverflow;rect.height-=leadingOverflow; }
					int trailingOverflow = rect.y+rect.height+insets.bottom-size.height;
					if (trailingOverflow>0) { rect.height-=trailingOverflow; }
				}
			}
		}
	}
	
}
