/*
 * Centers the container's first child inside the insets at no more than its preferred size. It
 * reports that child's preferred size plus insets as both the preferred and the minimum size. Any
 * other children are neither sized nor moved, and adding or removing components keeps no state.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.scaling.layout.ScalingLayout;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A layout manager that places the single element in the center of the container.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CenterLayout implements LayoutManager, Serializable, ScalingLayout {
  private static final long serialVersionUID = 1L;

  public void addLayoutComponent(String name, Component c) {
  } // no-op


  public void removeLayoutComponent(Component c) {
  } // no-op


  public Dimension preferredLayoutSize(Container p) {
    if (p.getComponentCount() == 0) {
      return new Dimension(0, 0);
    } else {
      Dimension ret = p.getComponent(0).getPreferredSize();

      CezanneJavaUtil.addInsets(ret, p.getInsets());
      return ret;
    }
  }

  public Dimension minimumLayoutSize(Container p) {
    return preferredLayoutSize(p);
  }

  public void layoutContainer(Container p) {
    if (p.getComponentCount() == 0) {
      return;
    }

    Component c = p.getComponent(0);
    Dimension pref = c.getPreferredSize();
    Rectangle bounds = new Rectangle(p.getSize());

    CezanneJavaUtil.subtractInsets(bounds, p.getInsets());

    // The offsets split the spare room evenly and clamp to zero when the child is larger. A
    // 200x100 inner area with a 50x30 child gives x += 75 and y += 35, while a 300-wide child
    // gives x += 0 and a width of 200.
    bounds.x += Math.max(0, (bounds.width - pref.width) / 2);
    bounds.y += Math.max(0, (bounds.height - pref.height) / 2);
    bounds.width = Math.min(bounds.width, pref.width);
    bounds.height = Math.min(bounds.height, pref.height);
    c.setBounds(bounds);
  }

}
