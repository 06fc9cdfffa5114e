/*
 * Extends the standard scroll pane layout with two corrections that run after each normal layout.
 * In right-to-left orientation, the horizontal scroll bar is moved flush against the right edge or
 * the row header. The column header is narrowed by the viewport border's left and right insets.
 * syncWithScrollPane also drops cached components that no longer belong to the scroll pane.
 */
package de.torrito.cezanne.swing.scrollpane;

import de.torrito.cezanne.scaling.layout.ScalingLayout;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneLayout;
import javax.swing.border.Border;

/**
 * Scroll pane layout that corrects the horizontal scroll bar in
 * right-to-left orientation and the column header bounds.
 *
 */
@CodeGroup("cezanne-core")
public class ScalingScrollPaneLayout extends ScrollPaneLayout.UIResource implements ScalingLayout {

  private static final long serialVersionUID = 1L;

  @Override
  public void layoutContainer(Container parent) {
    // Super must run first, because both corrections adjust the bounds it has just computed.
    super.layoutContainer(parent);
    adjustScrollBarsRtl(parent);
    adjustColumnHeaderBounds(parent);
  }

  /**
   * Check for right to left matter
   *
   * @param parent the scroll pane
   */
  protected void adjustScrollBarsRtl(Container parent) {
    JScrollPane scrollPane = (JScrollPane) parent;
    boolean ltrFlag = scrollPane.getComponentOrientation().isLeftToRight();
    if (ltrFlag)
      return;

    // The correction only applies when both scroll bars are visible in right-to-left orientation.
    if (hsb == null || !hsb.isVisible())
      return;

    if (vsb == null || !vsb.isVisible())
      return;

    // Example: a width of 400, a right inset of 2, a visible row header 30 wide and a scroll bar
    // 350 wide give x = 400 − 2 − 30 − 350 = 18.
    int x = scrollPane.getWidth() - scrollPane.getInsets().right;
    if (rowHead != null && rowHead.isVisible()) // offset for the row header
      x -= rowHead.getWidth();
    x -= hsb.getWidth();

    if (x != hsb.getX())
      hsb.setLocation(x, hsb.getY());
  }

  protected void adjustColumnHeaderBounds(Container parent) {
    if (!(parent instanceof JScrollPane))
      return;
    JScrollPane jsp = (JScrollPane) parent;
    JViewport vp = jsp.getColumnHeader();
    if (vp == null)
      return;
    Border b = jsp.getViewportBorder();
    if (b == null)
      return;
    Insets in = b.getBorderInsets(jsp);
    if (in == null)
      return;
    // There is nothing to correct when the border adds no horizontal inset.
    if (in.left == 0 && in.right == 0)
      return;
    Rectangle bounds = vp.getBounds();
    // Example: header bounds with x 0 and width 300 and insets of 1 and 1 become x 1 and width
    // 298, aligned with the viewport's interior.
    bounds.x += in.left;
    bounds.width -= in.left + in.right;
    colHead.setBounds(bounds);
  }

  @Override
  public void syncWithScrollPane(JScrollPane sp) {
    super.syncWithScrollPane(sp);
    // drop components that are no longer children of the scroll pane
    Component[] comps = new Component[] {
        viewport, vsb, hsb, rowHead, colHead, lowerLeft, lowerRight, upperLeft, upperRight
    };
    for(Component c : comps) {
      // A component whose parent is no longer sp would otherwise stay cached in this layout. The
      // scroll bars are also hidden before they are dropped.
      if (c != null && c.getParent() != sp) {
        if (c == hsb || c == vsb)
          c.setVisible(false);
        removeLayoutComponent(c);
      }
    }
  }
}
