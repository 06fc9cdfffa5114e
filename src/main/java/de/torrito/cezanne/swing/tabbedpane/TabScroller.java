package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

/**
 * Organizes scrolling of the tabs. This class manages a viewport, and a
 * TabPanel which is contained in the viewport.
 */
@CodeGroup("cezanne-core")
public class TabScroller implements SwingConstants {
  /** The viewport used to scroll the tabs. */
  protected TabViewport viewport;

  /** Contains the tab placeholder components. */
  protected TabPanel tabPanel;

  /** ChangeListener for the viewport. */
  protected ChangeListener changeListener;

  /** The view position of the viewport. */
  protected Point scrollPosition;

  /** The tab index which is placed at the leading edge of the panel. */
  protected int leadingTab;

  /** Parent UI that manages this panel. */
  protected CezanneTabbedPaneUI ui;

  /** Reference to the tabbed pane. */
  protected JTabbedPane tabbedPane;

  /** Counts the layout depth. */
  protected int layoutDepth;

  /**
   * Constructor.
   *
   * @param ui
   *          The UI to access the tabbed pane.
   */
  public TabScroller(CezanneTabbedPaneUI ui) {
    this.ui = ui;
    this.tabbedPane = this.ui.getJComponent();

    this.scrollPosition = null;

    this.viewport = new TabViewport(this);
    this.tabPanel = new TabPanel(this.ui);
    this.viewport.setView(this.tabPanel);

    String clientProperties = CezanneUtil.getClientPropertiesTag(this.tabbedPane);
    this.applyClientProperties(clientProperties);
  }

  /**
   * Return the tab panel containing the tab components.
   *
   * @return The tab panel.
   */
  public JComponent getView() {
    return this.tabPanel;
  }

  /**
   * Apply the client properties.
   *
   * @param clientProperties
   *          The client properties.
   */
  public void applyClientProperties(String clientProperties) {
    CezanneUtil.setTagRecursively(this.viewport, clientProperties);
    CezanneUtil.setTagRecursively(this.tabPanel, clientProperties);
  }

  /**
   * Reset the viewport to 0,0.
   */
  public void resetViewPosition() {
    this.viewport.setViewPosition(new Point(0, 0));
  }

  /**
   * Select the next tab.
   */
  public void selectNextTab() {
    int next;
    if (this.ui.isPageScrolling()) {
      next = this.findEdgeTabIndex(true);
    } else {
      next = Math.min(this.tabbedPane.getTabCount() - 1, this.leadingTab + 1);
    }
    this.scrollToTab(this.tabbedPane.getTabPlacement(), next);
  }

  /**
   * Select the previous tab.
   */
  public void selectPreviousTab() {
    int next;
    if (this.ui.isPageScrolling()) {
      next = this.findEdgeTabIndex(false);
    } else {
      next = Math.max(0, this.leadingTab - 1);
    }
    this.scrollToTab(this.tabbedPane.getTabPlacement(), next);
  }

  /**
   * Find the tab index that is the next tab at the specified edge.
   *
   * Starting at the current view position, a full view port length is
   * scrolled and the tab at that position is taken. If there is no such tab,
   * the first or last tab is returned, depending on the direction.
   *
   * @param forward
   *          The scrolling direction.
   * @return The tab index of the first tab that is visible at the target edge.
   */
  protected int findEdgeTabIndex(boolean forward) {
    int tab = this.leadingTab;

    // Rebuild starting position for next tab search:
    Point topLeft = this.viewport.getViewPosition();
    Dimension extentSize = this.viewport.getExtentSize();
    boolean ltr = CezanneJavaUtil.isLeftToRight(this.tabbedPane);

    // Starting point should be at the begin edge of the extent + 1 pixel. As
    // the next tabs will start at exactly this edge:
    if (this.isHorizontalPlacement()) {
      if (forward) {
        // Left-to-right: the probe moves one extent forward, less one pixel, so it lands on the
        // last pixel column still inside the current extent. With an extent 300 wide at x=100, the
        // probe is at 399.
        topLeft.x += ltr ? extentSize.width - 1 : 1;
      } else {
        // Right-to-left backward scrolling moves the probe almost two extents to the right. With
        // an extent 300 wide at x=100, the probe is at 100+599=699.
        topLeft.x += ltr ? -extentSize.width + 1 : 2*extentSize.width - 1;
      }
      // The probe point is moved to the middle of the cross axis, so the hit test falls inside the
      // tab strip and not on its border.
      topLeft.y += extentSize.height / 2;
    } else {
      topLeft.x += extentSize.width / 2;
      if (forward) {
        topLeft.y += extentSize.height - 1;
      } else {
        topLeft.y += -extentSize.height + 1;
      }
    }

    // A result of -1 means no tab lies under the probe point, for example beyond the first or last
    // tab.
    int nextTabIndex = this.ui.getTabIndexAt(topLeft.x, topLeft.y);

    // High level scrolling, if no tab has been found.
    if (nextTabIndex == -1) {
      // Full range scroll to next tab.
      if (forward) {
        nextTabIndex = this.tabbedPane.getTabCount() - 1;
      } else {
        nextTabIndex = 0;
      }
    }

    return nextTabIndex;
  }

  /**
   * Scrolls to the tab designated by the tab index.
   *
   * @param tabPlacement
   *          The tab placement of the parent tabbed pane.
   * @param tabIndex
   *          The tab index, counting beginning by the most top left tab.
   */
  public void scrollToTab(int tabPlacement, int tabIndex) {
    // The stored index stays the leading tab until refreshScrollState derives it again from the
    // view rectangle.
    this.leadingTab = tabIndex;

    Dimension viewSize = this.viewport.getViewSize();
    Rectangle viewRect = this.viewport.getViewRect();

    if (this.isHorizontalPlacement()) {
      if (CezanneJavaUtil.isLeftToRight(this.tabbedPane)) {
        if (this.leadingTab == 0) {
          // Tab 0 scrolls to 0 rather than to its rectangle's x, so any tab area inset before the
          // first tab stays visible.
          this.scrollPosition.x = 0;
        } else {
          this.scrollPosition.x = this.ui.getTabRects()[this.leadingTab].x;
        }
        // If the user has re-sized the viewport at the last tab, so that the
        // extent size now exceeds the view size, adapt the extent size to use
        // the maximum possible size.
        if (viewSize.width - this.scrollPosition.x < viewRect.width) {
          // The extent is shrunk to the remaining view width. With a view 500 wide, a position of
          // 350 and a viewport 200 wide, the extent becomes 150, so the view is never scrolled
          // past its end.
          Dimension extentSize = new Dimension(viewSize.width - this.scrollPosition.x, viewRect.height);
          this.viewport.setExtentSize(extentSize);
        }
      } else {
        Rectangle tabRect = this.ui.getTabRects()[this.leadingTab];
        if (this.leadingTab == 0) {
          // Right-to-left: tab 0 sits at the right end of the view, so the view is aligned to end
          // there. With a view 500 wide and a viewport 200 wide, the position is 300.
          this.scrollPosition.x = viewSize.width - viewRect.width;
        } else {
          // The right edge of the tab is aligned with the right edge of the viewport. A tab
          // spanning x=250..350 in a viewport 200 wide gives a position of 150.
          this.scrollPosition.x = tabRect.x + tabRect.width - viewRect.width;
        }
        // If the user has re-sized the viewport at the first tab, so that the
        // extent size now has negative begin coordinates, correct those and
        // adapt the extent size to use the maximum possible size.
        if (this.scrollPosition.x < 0) {
          Dimension extentSize = new Dimension(viewRect.width + this.scrollPosition.x, viewRect.height);
          this.viewport.setExtentSize(extentSize);
          this.scrollPosition.x = 0;
        }
      }
    } else {
      this.scrollPosition.y = (this.leadingTab == 0 ? 0 : this.ui.getTabRects()[this.leadingTab].y);
      // If the user has re-sized the viewport at the last tab, so that the
      // extent size now exceeds the view size, adapt the extent size to use
      // the maximum possible size.
      if (viewSize.height - this.scrollPosition.y < viewRect.height) {
        Dimension extentSize = new Dimension(viewRect.width, viewSize.height - this.scrollPosition.y);
        this.viewport.setExtentSize(extentSize);
      }
    }
    this.viewport.setViewPosition(this.scrollPosition);
  }

  /**
   * Re-calculate the scroll position and settings after components have
   * updated their state.
   */
  public void refreshScrollState() {
    Rectangle[] tabRects = this.ui.getTabRects();
    // Nothing is computed until the viewport is laid out and the tab rectangles match the tab
    // count. Otherwise the index lookups below could run past the end of the array.
    if (this.viewport.isValid() && tabRects != null && tabRects.length == this.ui.getJComponent().getTabCount()) {
      int tabPlacement = this.tabbedPane.getTabPlacement();
      int tabCount = this.tabbedPane.getTabCount();
      Rectangle vpRect = this.viewport.getBounds();
      Dimension viewSize = this.viewport.getViewSize();
      Rectangle viewRect = this.viewport.getViewRect();
      boolean ltr = CezanneJavaUtil.isLeftToRight(this.tabbedPane);

      // A null position marks the first refresh after construction or reset(), so the start offset
      // is set up here.
      if (this.scrollPosition == null) {
        this.scrollPosition = new Point(0, 0);
        if (!ltr) {
          // The first tab might already be cut from the extent region, if
          // only a single tab is available. Ensure the correct start offset.
          this.scrollPosition.x = viewSize.width - viewRect.width;
          // viewRect is a local copy, so it is moved too, so that the tab search and the button
          // state below see the new position.
          viewRect.x = this.scrollPosition.x;
          this.viewport.setViewPosition(this.scrollPosition);
          this.viewport.setExtentSize(viewRect.getSize());
        }
      }

      // Find the tab at the leading edge of the view.
      this.leadingTab = this.tabIndexAt(ltr ? viewRect.x : viewRect.x + viewRect.width, viewRect.y);

      // If the next tab already starts at the leading edge of the view, take
      // that one instead.
      if (this.leadingTab + 1 < tabCount) {
        // Horizontal placements compare x edges and vertical placements compare y edges. In
        // right-to-left layouts the leading edge is the right side of the view, so the next tab's
        // right edge is tested instead of its left edge.
        if (this.isHorizontalPlacement()) {
          if (ltr) {
            int frontEdge = viewRect.x;
            if (this.ui.getTabRects()[this.leadingTab + 1].x <= frontEdge) {
              this.leadingTab++;
            }
          } else {
            int frontEdge = viewRect.x + viewRect.width;
            if (this.ui.getTabRects()[this.leadingTab + 1].x + this.ui.getTabRects()[this.leadingTab + 1].width >= frontEdge) {
              this.leadingTab++;
            }
          }
        } else {
          if (this.ui.getTabRects()[this.leadingTab + 1].y <= viewRect.y) {
            this.leadingTab++;
          }
        }
      }

      // Repaint gap between the viewport and the content area.
      Insets insets = this.ui.getContentBorderInsets();
      // The strip between the viewport and the content border lies on the side facing the content,
      // which depends on the placement.
      switch (tabPlacement) {
        case LEFT:
          this.tabbedPane.repaint(vpRect.x + vpRect.width, vpRect.y, insets.left, vpRect.height);
          break;
        case RIGHT:
          this.tabbedPane.repaint(vpRect.x - insets.right, vpRect.y, insets.right, vpRect.height);
          break;
        case BOTTOM:
          this.tabbedPane.repaint(vpRect.x, vpRect.y - insets.bottom, vpRect.width, insets.bottom);
          break;
        case TOP:
        default:
          this.tabbedPane.repaint(vpRect.x, vpRect.y + vpRect.height, vpRect.width, insets.top);
      }

      boolean scrollBack;
      boolean scrollForward;
      if (this.isHorizontalPlacement()) {
        if (ltr) {
          // In right-to-left layouts the meanings swap: content to the right of the view counts as
          // "back" and content to the left as "forward".
          scrollBack = (viewRect.x > 0);
          scrollForward = (viewSize.width - viewRect.x > viewRect.width);
        } else {
          scrollBack = (viewSize.width - viewRect.x > viewRect.width);
          scrollForward = (viewRect.x > 0);
        }
      } else {
        scrollBack = (viewRect.y > 0);
        scrollForward = (viewSize.height - viewRect.y > viewRect.height);
      }
      this.updateScrollButtons(scrollBack, scrollForward);
    }
  }

  /**
   * Returns the index of the tab for the specified position, using a binary
   * search over the tab rectangles.
   *
   * @param x
   *          The x coordinate.
   * @param y
   *          The y coordinate.
   * @return The index of the tab at or nearest to the specified position.
   */
  protected int tabIndexAt(int x, int y) {
    // The search assumes the rectangles are sorted along the run in tab order, which is ascending
    // for left-to-right and vertical runs and descending for right-to-left horizontal runs.
    Rectangle[] rects = this.ui.getTabRects();
    int min = 0;
    // The search is bounded by the shorter of the rectangle array and the tab count, so it cannot
    // index past either.
    int count = Math.min(rects.length, this.tabbedPane.getTabCount());
    int max = count;
    boolean horizontalTabRuns;
    int runOffset;

    int tabPlacement = this.tabbedPane.getTabPlacement();
    horizontalTabRuns = (tabPlacement == TOP || tabPlacement == BOTTOM);
    runOffset = horizontalTabRuns ? x : y;
    boolean ltr = CezanneJavaUtil.isLeftToRight(this.tabbedPane);

    while (min != max) {
      // max is exclusive, so current always stays within [min, max-1].
      int current = ((max + min) / 2);

      int begin;
      int end;
      if (horizontalTabRuns) {
        begin = rects[current].x;
        end = begin + rects[current].width;
      } else {
        begin = rects[current].y;
        end = begin + rects[current].height;
      }

      // Search in the middle of the region.
      if (ltr || !horizontalTabRuns) {
        if (runOffset < begin) {
          // Position is before the current tab.
          max = current;

          // Search range is exhausted: return the previous tab.
          if (max == min) {
            // A position before the first candidate, for example in a gap, resolves to the
            // preceding tab, and never to an index below 0.
            return Math.max(0, current - 1);
          }
        } else if (runOffset >= end) {
          // Position is behind the current tab.
          min = current;

          // Search range is exhausted.
          if (max - min <= 1) {
            return Math.min(current + 1, count - 1);
          }
        } else {
          // Ok, begin <= pos < end.
          return current;
        }
      } else {
        // Tab layout is from right to left for horizontal tab placements.
        if (runOffset < begin) {
          // Position is left of the current tab, i.e. at a later tab.
          min = current;

          // Search range is exhausted.
          if (max - min <= 1) {
            return Math.min(current + 1, count - 1);
          }
        } else if (runOffset < end) {
          // Ok, begin <= pos < end.
          return current;
        } else {
          // Position is right of the current tab, i.e. at an earlier tab.
          max = current;

          // Search range is exhausted: return the previous tab.
          if (max == min) {
            return Math.max(0, current - 1);
          }
        }
      }
    }
    // This is reached only when the range is empty from the start. With zero tabs it returns 0,
    // which callers must not use as an index.
    return min;
  }

  /**
   * Ensures that the tab on the specified jTabbedPane is visible.
   *
   * @param jTabbedPane
   *          The tabbed pane containing the (maybe) selected tab.
   */
  public void ensureSelectedVisible(JTabbedPane jTabbedPane) {
    int selectedIndex = jTabbedPane.getSelectedIndex();
    if (selectedIndex == -1) {
      return;
    }
    Rectangle[] rects = this.ui.getTabRects();
    if (rects.length > selectedIndex && this.tabPanel.isValid()) {
      // A clone is passed so the scrolling code cannot change the UI's stored tab rectangle.
      this.tabPanel.scrollRectToVisible((Rectangle) rects[selectedIndex].clone());
    }
  }

  /**
   * Tests if the tab placement is horizontal.
   *
   * @return True if the tab placement is north or south.
   */
  protected boolean isHorizontalPlacement() {
    switch (this.tabbedPane.getTabPlacement()) {
      case LEFT:
      case RIGHT:
        return false;
      case TOP:
      case BOTTOM:
      default:
        return true;
    }
  }

  /**
   * Tests if the scroll buttons are in use / visible.
   *
   * @return True, if the scroll buttons are visible.
   */
  public boolean hasScrollButtons() {
    // The scroll buttons count as shown if either button is in use.
    return this.ui.getScrollBackButton().isInUse() || this.ui.getScrollForwardButton().isInUse();
  }

  /**
   * Update the background color of the tab panel and viewport.
   *
   * @param background
   *          The background color.
   */
  public void setBackgroundColor(Color background) {
    this.tabPanel.setBackground(background);
    this.viewport.setBackground(background);
  }

  /**
   * Add a tab component (placeholder) to the view port.
   *
   * @param tab
   *          The tab panel to be added.
   */
  public void addTabComponent(TabComponentPanel tab) {
    this.tabPanel.add(tab);
  }

  /**
   * Removes a tab placeholder panel when tabs are removed from the tabbed
   * pane.
   *
   * @param tab
   *          The tab panel to be removed.
   */
  public void removeTabComponent(TabComponentPanel tab) {
    this.tabPanel.remove(tab);
  }

  /**
   * Updates the state of the scroll buttons, which can change whenever the
   * visible range of the view port is moved.
   *
   * @param scrollableLeft
   *          Represents whether the tab buttons are enabled which move the
   *          contents of the viewport left (back).
   * @param scrollableRight
   *          Represents whether the tab buttons are enabled which move the
   *          contents of the viewport right (forward).
   */
  protected void updateScrollButtons(boolean scrollableLeft, boolean scrollableRight) {
    boolean enabled = this.tabbedPane.isEnabled();
    CezanneTabbedPaneComponent backButton = this.ui.getScrollBackButton();
    CezanneTabbedPaneComponent forwardButton = this.ui.getScrollForwardButton();
    // The sizes are read before the state change, because enabling or disabling can change a
    // button's preferred size, and only then is a re-layout needed.
    Dimension prevBack = backButton.getPreferredSize();
    Dimension prevForward = forwardButton.getPreferredSize();

    // Update button state
    backButton.setScrollBackEnabled(enabled && scrollableLeft);
    forwardButton.setScrollBackEnabled(enabled && scrollableLeft);
    backButton.setScrollForwardEnabled(enabled && scrollableRight);
    forwardButton.setScrollForwardEnabled(enabled && scrollableRight);

    // Compare previous and new preferred sizes.
    if (!CezanneJavaUtil.equals(prevBack, backButton.getPreferredSize()) || !CezanneJavaUtil.equals(prevForward, forwardButton.getPreferredSize())) {
      // A re-layout can call back into refreshScrollState and from there into this method, so the
      // recursion is bounded by revalidateLayout.
      this.revalidateLayout();
    }
  }

  /**
   * Re-layout the tab pane.
   */
  protected void revalidateLayout() {
    // The nesting is capped at three levels, so layouts that keep changing the button sizes cannot
    // recurse without end. The finally block keeps the counter balanced when doLayout throws.
    if (this.layoutDepth > 2) {
      return;
    }
    try {
      this.layoutDepth++;
      this.ui.getJComponent().doLayout();
    } finally {
      this.layoutDepth--;
    }
  }

  /**
   * Convert a point relative to the tabbed pane to be relative to the tab
   * component panel.
   *
   * @param x
   *          A x-point relative to the tabbed pane.
   * @param y
   *          A y-point relative to the tabbed pane.
   * @param toPoint
   *          The result object, to avoid garbage objects.
   * @return The converted point relative to the tab component panel.
   */
  public Point convertPoint(int x, int y, Point toPoint) {
    Point viewportPoint = this.viewport.getLocation();
    Point viewPoint = this.viewport.getViewPosition();
    // Tabbed-pane coordinates become view coordinates by removing the viewport offset and adding
    // the scroll position. This is the inverse of convertRectangle.
    toPoint.x = x - viewportPoint.x + viewPoint.x;
    toPoint.y = y - viewportPoint.y + viewPoint.y;
    return toPoint;
  }

  /**
   * Converts a rectangle relative to the tab panel to be relative to the
   * tabbed pane.
   *
   * @param x
   *          The x coordinate.
   * @param y
   *          The y coordinate.
   * @param toRect
   *          The result object to store the result.
   * @return The converted rectangle.
   */
  public Rectangle convertRectangle(int x, int y, Rectangle toRect) {
    Point viewportPoint = this.viewport.getLocation();
    Point viewPoint = this.viewport.getViewPosition();
    // Only x and y are converted. The width and height of toRect are left as they were.
    toRect.x = x + viewportPoint.x - viewPoint.x;
    toRect.y = y + viewportPoint.y - viewPoint.y;
    return toRect;
  }

  /**
   * Test if the point, relative to the tabbed pane, is inside the view port.
   *
   * @param x
   *          The x-coordinate relative to the tabbed pane.
   * @param y
   *          The y-coordinate relative to the tabbed pane.
   * @return True, if the point is inside the view port.
   */
  public boolean isInViewport(int x, int y) {
    // contains expects viewport-local coordinates, so the viewport location is subtracted first.
    return this.viewport.contains(x - this.viewport.getX(), y - this.viewport.getY());
  }

  /**
   * Scrolls to the designated rectangle. If the rectangle is wider than the
   * tab panel, only its origin is scrolled to.
   *
   * @param scrollRectangle
   *          The rectangle to which should be scrolled.
   */
  public void scrollToRectangle(Rectangle scrollRectangle) {
    if (scrollRectangle.width > this.tabPanel.getWidth()) {
      // The scrolling rectangle may not be greater than the panel, as
      // otherwise a gap at the ends will be hidden.
      Rectangle scrollingRectangle = new Rectangle(scrollRectangle.x, scrollRectangle.y, 0, 0);
      this.tabPanel.scrollRectToVisible(scrollingRectangle);
    } else {
      this.tabPanel.scrollRectToVisible(scrollRectangle);
    }
  }

  /**
   * Returns the tab visibility.
   *
   * @param tabRect
   *          The rectangle of a tab to be tested.
   * @return The tab visibility.
   */
  public TabVisibility getVisibility(Rectangle tabRect) {
    Rectangle visible = this.tabPanel.getVisibleRect();
    if (visible.contains(tabRect)) {
      return TabVisibility.Completely;
    }
    if (!visible.intersects(tabRect)) {
      return TabVisibility.None;
    }
    // A tab cut at the start on either axis counts as cut at the beginning. Cuts on both sides at
    // once yield PartiallyAtBothEnds.
    boolean atBegin = (tabRect.x < visible.x || tabRect.y < visible.y);
    boolean atEnd =
           (tabRect.x + tabRect.width > visible.x + visible.width
          || tabRect.y + tabRect.height > visible.y + visible.height);
    if (atBegin && atEnd) {
      return TabVisibility.PartiallyAtBothEnds;
    } else if (atBegin) {
      return TabVisibility.PartiallyAtBeginning;
    } else {
      return TabVisibility.PartiallyAtEnd;
    }
  }


  /**
   * Repaints and refreshes the scroll state of all widgets of the tabbed pane.
   */
  public void repaintAndRefresh() {
    this.tabPanel.repaint();
    this.refreshScrollState();
  }

  /**
   * Add the viewport to the tabbed pane.
   */
  public void addViewport() {
    this.tabbedPane.add(this.viewport);
  }

  /**
   * Removes the view port from the tabbed pane.
   */
  public void removeViewport() {
    this.tabbedPane.remove(this.viewport);
  }

  /**
   * Install the view port change listener.
   */
  public void installChangeListener() {
    this.changeListener = new ViewportChangeListener(this);
    this.viewport.addChangeListener(this.changeListener);
  }

  /**
   * Uninstall the change listener.
   */
  public void uninstallChangeListener() {
    this.viewport.removeChangeListener(this.changeListener);
    this.changeListener = null;
  }

  /**
   * Sets the enable state for all components.
   *
   * @param refreshScrollState
   *          <code>true</code> if the scroll state should be refreshed.
   */
  public void setEnabledState(boolean refreshScrollState) {
    boolean enabled = this.tabbedPane.isEnabled();
    // The pane's own enabled state is set back to itself, and then the viewport follows it.
    this.tabbedPane.setEnabled(enabled);
    this.viewport.setEnabled(enabled);

    if (!enabled) {
      // A disabled pane turns off both scroll directions no matter where the view is.
      this.updateScrollButtons(false, false);
    } else if (refreshScrollState) {
      this.refreshScrollState();
    }
  }

  /**
   * Reset the scroll position.
   */
  public void reset() {
    // Clearing the position makes the next refresh set up the start offset again, including the
    // right-to-left end alignment.
    this.scrollPosition = null;
    this.refreshScrollState();
  }
}
