package de.torrito.cezanne.swing;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPopupMenu;

/**
 *
 * <p>Interface for classes controlling the painting of a popup-menu.</p>
 *
 */
@CodeGroup("cezanne-core")
public interface CezannePopupMenuPainter {


  /**
   * Prepare the given menu for being painted by this painter.
   *
   * @param menu Menu to prepare.
   */
  void prepareMenu(JPopupMenu menu);


  /**
   * Paint the surface of the popup.
   *
   * @param ui    The UI to paint.
   * @param g     The graphics to paint at.
   */
  void paintPopup(CezannePopupMenuUI ui, Graphics g);


  /**
   * Paint the given menu item.
   *
   * @param item The menu element to paint.
   * @param g    The graphics to paint at.
   */
  void paintMenuItem(CezanneMenuElementUI<?> item, Graphics g);


  /**
   * Measure the size of the given item, return a {@link Dimension} holding its preferred size.
   *
   * @param item The menu element to measure.
   *
   * @return The preferred size of the element.
   */
  Dimension measureMenuItem(CezanneMenuElementUI<?> item);

}
