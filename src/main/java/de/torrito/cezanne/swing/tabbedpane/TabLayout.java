package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.scaling.layout.ScalingLayout;
import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * The layout manager for tabbed panes. Contains additional methods to query settings from the UI.
 */
@CodeGroup("cezanne-core")
public abstract class TabLayout implements LayoutManager, SwingConstants, ScalingLayout {
  /** Reference to the UI. */
  protected CezanneTabbedPaneUI ui;

  /** Reference to the tabbed pane. */
  protected JTabbedPane tabbedPane;

  /**
   * Creates a new tab layout.
   *
   * @param ui
   *          The UI to get component and other layout parameters from.
   */
  public TabLayout(CezanneTabbedPaneUI ui) {
    this.ui = ui;
    this.tabbedPane = this.ui.getJComponent();
  }

  @Override
  public void addLayoutComponent(String arg0, Component arg1) {
    // ignore
  }

  @Override
  public void removeLayoutComponent(Component arg0) {
    // ignore
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    return this.calculateSize(false);
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return this.calculateSize(true);
  }

  /**
   * Calculate the minimum or preferred size.
   *
   * @param minimum
   *          <code>false</code> to use <code>getPreferredSize()</code>, else
   *          use <code>getMinimumSize()</code>.
   * @return The minimum or preferred dimension of the tabbed pane.
   */
  protected Dimension calculateSize(boolean minimum) {
    int maxWidth = 0;
    int maxHeight = 0;
    int curWidth;
    int curHeight;
    int nTabs = this.tabbedPane.getTabCount();
    Dimension size;
    Component component;

    // The content size is the largest child on each axis, because only one tab's content is shown
    // at a time. Null components and null sizes are skipped.
    for (int i = 0; i < nTabs; i++) {
      component = this.tabbedPane.getComponentAt(i);
      if (component != null) {
        size = minimum ? component.getMinimumSize() : component.getPreferredSize();
        if (size != null) {
          curWidth = size.width;
          curHeight = size.height;
          maxWidth = Math.max(curWidth, maxWidth);
          maxHeight = Math.max(curHeight, maxHeight);
        }
      }
    }

    Insets insets = this.ui.getContentBorderInsets();
    int width = maxWidth + (insets.left + insets.right);
    int height = maxHeight + (insets.top + insets.bottom);

    // Inflate minimum size if necessary to reserve enough space
    // for tabs
    Insets tabAreaInsets = this.ui.getTabAreaInsets();
    int tabPlacement = this.tabbedPane.getTabPlacement();
    switch (tabPlacement) {
      case LEFT:
      case RIGHT:
        // Side placements: the height must also fit the tab strip, and the tab area width is then
        // computed for that final height and added.
        height = minimum ? Math.max(height, this.calcMinimumHeight(tabAreaInsets)) : Math.max(height, this.calcPreferredHeight(tabAreaInsets));
        width += this.calcTabAreaWidth(height, tabAreaInsets);
        break;
      case TOP:
      case BOTTOM:
      default:
        // Top or bottom placements: the width must also fit the tab strip, and the tab area height
        // is computed for that final width.
        width = minimum ? Math.max(width, this.calcMinimumWidth(tabAreaInsets)) : Math.max(width, this.calcPreferredWidth(tabAreaInsets));
        height += this.calcTabAreaHeight(width, tabAreaInsets);
    }

    // The pane's own border insets are added last, around both content and tab area.
    insets = this.tabbedPane.getInsets();
    size = new Dimension(width + insets.left + insets.right, height + insets.bottom + insets.top);
    return size;
  }

  /**
   * Calculate the minimum width.
   *
   * @param tabAreaInsets
   *          The insets of the area.
   * @return The minimum width.
   */
  protected abstract int calcMinimumWidth(Insets tabAreaInsets);

  /**
   * Calculate the minimum height.
   *
   * @param tabAreaInsets
   *          The insets of the area.
   * @return The minimum height.
   */
  protected abstract int calcMinimumHeight(Insets tabAreaInsets);

  /**
   * Calculate the preferred width.
   *
   * @param tabAreaInsets
   *          The insets of the area.
   * @return The preferred width.
   */
  protected int calcPreferredWidth(Insets tabAreaInsets) {
    int width;
    int tabCount = this.tabbedPane.getTabCount();
    width = 0;

    if (tabCount > 0) {
      for (int i = 0; i < tabCount; i++) {
        width += this.ui.calculateTabWidth(i);
      }
      // Gaps lie only between tabs, so n tabs add n-1 gaps. Three tabs 80 wide with a gap of 4
      // give 248.
      width += (tabCount - 1) * this.ui.getTabGap();
    }

    // Include the button and slider space needed
    width += this.ui.getScrollBackButton().getExtent(false, true) + this.ui.getScrollForwardButton().getExtent(false, true);

    Component component;
    component = this.ui.getLeadingComponent();
    if (component != null && component.isVisible()) {
      // Leading and trailing components add only their minimum width, and only when they are
      // visible.
      width += component.getMinimumSize().width;
    }
    component = this.ui.getTrailingComponent();
    if (component != null && component.isVisible()) {
      width += component.getMinimumSize().width;
    }
    width += tabAreaInsets.left + tabAreaInsets.right;
    return width;
  }

  /**
   * Calculate the preferred height.
   *
   * @param tabAreaInsets
   *          The insets of the area.
   * @return The preferred height.
   */
  protected int calcPreferredHeight(Insets tabAreaInsets) {
    int height;
    int tabCount = this.tabbedPane.getTabCount();
    height = 0;

    if (tabCount > 0) {
      for (int i = 0; i < tabCount; i++) {
        height += this.ui.calculateTabHeight(i);
      }
      height += (tabCount - 1) * this.ui.getTabGap();
    }

    // Include the button and slider space needed
    height += this.ui.getScrollBackButton().getExtent(false, false) + this.ui.getScrollForwardButton().getExtent(false, false);

    Component component;
    component = this.ui.getLeadingComponent();
    if (component != null && component.isVisible()) {
      height += component.getMinimumSize().height;
    }
    component = this.ui.getTrailingComponent();
    if (component != null && component.isVisible()) {
      height += component.getMinimumSize().height;
    }
    height += tabAreaInsets.top + tabAreaInsets.bottom;
    return height;
  }

  /**
   * Calculate the height of the tab area.
   *
   * @param width
   *          The width for which the tab area should be calculated.
   * @param tabAreaInsets
   *          The insets of the area.
   * @return The preferred height.
   */
  protected abstract int calcTabAreaHeight(int width, Insets tabAreaInsets);

  /**
   * Calculate the width of the tab area.
   *
   * @param height
   *          The height for which the tab area should be calculated.
   * @param tabAreaInsets
   *          The insets of the area.
   * @return The preferred width.
   */
  protected abstract int calcTabAreaWidth(int height, Insets tabAreaInsets);

  /**
   * Performs the whole re-layout of the tab panel and the tab strip.
   */
  public void performLayout() {
    // The order matters: the UI prepares state before the tabs are placed and finishes only after
    // they are placed.
    this.ui.prepareLayout();
    this.layoutTabs();
    this.ui.finishLayout();
  }

  /**
   * Center component in available space.
   *
   * @param index
   *          The index of the tab to center.
   * @param component
   *          The component to center.
   * @param bounds
   *          The bounds of the tab component.
   */
  protected void centerComponent(int index, Component component, Rectangle bounds) {
    Insets focus = this.ui.getFocusInsets();
    Dimension compSize = component.getPreferredSize();
    int cx = bounds.x + focus.left;
    int cy = bounds.y + focus.top;
    // The space inside the focus insets is used. The component is clipped to it and then centred,
    // so with cw=100 and a preferred width of 60 it starts 20 pixels in.
    int cw = bounds.width - focus.left - focus.right;
    int ch = bounds.height - focus.top - focus.bottom;
    int width = Math.min(cw, compSize.width);
    int height = Math.min(ch, compSize.height);
    component.setBounds(cx + (cw - width) / 2, cy + (ch - height) / 2, width, height);
  }

  /**
   * Layout the tab components in the tab strip.
   */
  protected abstract void layoutTabs();

  /**
   * Computes the bounds of the tab area and the scroll buttons.
   *
   * @param offset
   *          The start offset of the area.
   * @param availableSpace
   *          The space available for the tab areas and scroll buttons.
   * @param minTabSize
   *          The minimum size of a tab.
   *
   * @return An array containing the following bounds:
   *
   *         <ul>
   *         <li>[0] - back scroll button offset.
   *         <li>[1] - back scroll button size.
   *         <li>[2] - offset behind the back scroll button, reduced by its gap.
   *         <li>[3] - space left for the tabs.
   *         <li>[4] - forward scroll button offset.
   *         <li>[5] - forward scroll button size.
   *         </ul>
   */
  protected int[] computeLayoutBounds(int offset, int availableSpace, int minTabSize) {
    int tabPlacement = this.tabbedPane.getTabPlacement();
    boolean horizontal = (tabPlacement == TOP) || (tabPlacement == BOTTOM);

    int tabRemainderWidth = availableSpace;
    int[] scrollButtonSizes = {0, 0};
    int[] gapSize = {0, 0};
    int[] growth = {0, 0};

    int index = 0;
    Dimension preferredSize;

    for (CezanneTabbedPaneComponent button : this.ui.getScrollButtons()) {
      preferredSize = button.getPreferredSize();
      scrollButtonSizes[index] = horizontal ? preferredSize.width : preferredSize.height;
      gapSize[index] = button.getGapSize();

      // Part of each button's gap may overlap the button. The overlap is capped at the button
      // size, and only the rest of the button reduces the tab space.
      int overlap = Math.min(gapSize[index], scrollButtonSizes[index]);
      tabRemainderWidth -= (scrollButtonSizes[index] - overlap);
      // The leftover gap beyond the overlap is kept as extra growth the button may take when space
      // is left over.
      growth[index] = gapSize[index] - overlap;
      index++;
    }

    // Check to see that the entire tab run can fill
    // in the remaining tab area
    int availableGrowth = tabRemainderWidth - minTabSize;
    if (availableGrowth > 0) {

      switch (this.ui.getTabAlignment()) {
        case CENTER:
          int halfGrowth = availableGrowth / 2;
          scrollButtonSizes[0] += halfGrowth + Math.min(growth[0], halfGrowth);
          int remainingGrowth = availableGrowth - halfGrowth;
          scrollButtonSizes[1] += remainingGrowth + Math.min(growth[1], remainingGrowth);
          break;

        case TRAILING:
          // TRAILING pushes the tabs to the end, so the back side takes all the growth. Every
          // other alignment gives it to the forward side.
          scrollButtonSizes[0] += availableGrowth + Math.min(growth[0], availableGrowth);
          break;

        default:
          scrollButtonSizes[1] += availableGrowth + Math.min(growth[1], availableGrowth);
      }

      // All growth has now been handed out, so the tab space below becomes exactly minTabSize.
      availableGrowth = 0;
    }

    // Compose output sizes:
    scrollButtonSizes[0] = Math.min(scrollButtonSizes[0], availableSpace);
    scrollButtonSizes[1] = Math.min(scrollButtonSizes[1], availableSpace);

    // Layout buttons:
    int[] result = new int[6];
    result[0] = offset;
    result[1] = scrollButtonSizes[0];
    // Place the scroll buttons at the exact edges.
    result[2] = offset + scrollButtonSizes[0] - Math.min(gapSize[0], scrollButtonSizes[0]);
    // The forward button is aligned to the far end of the available space.
    result[4] = offset + availableSpace - scrollButtonSizes[1];
    result[5] = scrollButtonSizes[1];
    // The tab space is clamped at 0, because a negative minTabSize plus a negative shortfall must
    // not give a negative size.
    result[3] = Math.max(0, minTabSize + availableGrowth);

    return result;
  }
}
