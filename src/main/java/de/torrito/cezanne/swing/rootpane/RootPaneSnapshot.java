/*
 * Freezes the look of a root pane's content pane. The constructor paints the content once into an
 * offscreen image and adds itself to the layered pane. When the root pane uses RootPaneLayout, it
 * also registers itself there and moves the real content far off screen, after which paint only
 * draws that image. isOverlayPresent and removeOverlays look for overlays among the layered pane's
 * direct children, and detachFromPane undoes the installation and releases the image. Detaching
 * only works while the layered pane and root pane are still the overlay's parent and grandparent;
 * otherwise nothing is undone.
 */
package de.torrito.cezanne.swing.rootpane;

import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.image.ImageType;
import de.torrito.util.integrated.CodeGroup;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;

/**
 * Overlay placed in the layered pane of a root pane that paints a
 * snapshot of the content pane instead of the content pane itself.
 *
 */
@CodeGroup("cezanne-core")
public class RootPaneSnapshot extends JComponent {
  private static final long serialVersionUID = 1L;
  /**
   * Sits above JLayeredPane.FRAME_CONTENT_LAYER (-30000), which holds the content pane, and below
   * DEFAULT_LAYER (0), so the overlay covers the content but stays under default-layer components.
   */
  protected static final Integer overlayLayer = new Integer(-1000);
  /**
   * Stays null when the content had zero width or height, and is set back to null after a failed
   * paint or on detach.
   */
  protected Image snapshot;

  /**
   * Leaves the root pane untouched when it has no layered pane, has no content pane, or its
   * content is hidden.
   */
  public RootPaneSnapshot(JRootPane p) {
    JLayeredPane pane = p.getLayeredPane();
    if (pane == null)
      return;
    Container content = p.getContentPane();
    if (content == null)
      return;
    if (!content.isVisible())
      return;

    // copy background
    Color cb = content.getBackground();
    setBackground(cb);
    setOpaque(false);

    // only take a snapshot if the content has a size
    if (content.getWidth() > 0 && content.getHeight() > 0) {
      snapshot = createSnapshot(content);
      if (snapshot == null)
        return;

      // clear the snapshot to transparent
      Graphics2D gfx = (Graphics2D) snapshot.getGraphics();
      Composite c = gfx.getComposite();
      // The Clear composite makes every pixel fully transparent, so any area the content leaves
      // unpainted shows through.
      gfx.setComposite(AlphaComposite.Clear);
      gfx.fillRect(0, 0, snapshot.getWidth(null), snapshot.getHeight(null));
      gfx.setComposite(c);

      // render content into the snapshot
      try {
        content.paint(gfx);
      }
      catch(RuntimeException e) {
        e.printStackTrace();
        snapshot.flush();
        snapshot = null;
        return;
      }
      finally {
        gfx.dispose();
      }
    }

    // install the overlay
    pane.add(this, overlayLayer);

    LayoutManager lm = p.getLayout();
    if (lm instanceof RootPaneLayout) {
      RootPaneLayout rpl = (RootPaneLayout) lm;
      rpl.setCustomContent(this);
      // Short.MIN_VALUE moves the content far outside the visible area while the overlay stands in
      // for it.
      content.setLocation(Short.MIN_VALUE, Short.MIN_VALUE);
    }

    p.revalidate();
  }

  /**
   * The image matches the content's current size and graphics configuration; returning null makes
   * the constructor stop without installing the overlay.
   */
  protected Image createSnapshot(Container content) {
    CezanneImageUtil cezanneImageUtil = CezanneImageUtil.get(null);
    return cezanneImageUtil.createImage(content.getWidth(), content.getHeight(), ImageType.ACCELERATED, content.getGraphicsConfiguration());
  }

  public static boolean isOverlayPresent(JRootPane p) {
    JLayeredPane pane = p.getLayeredPane();
    if (pane == null)
      return false;

    for (Component c : pane.getComponents()) {
      if (c instanceof RootPaneSnapshot)
        return true;
    }
    return false;
  }

  public static void removeOverlays(JRootPane p) {
    JLayeredPane pane = p.getLayeredPane();
    if (pane == null)
      return;

    // getComponents returns an array copy, so removing overlays inside the loop does not disturb
    // the iteration.
    for(Component c : pane.getComponents()) {
      if (c instanceof RootPaneSnapshot) {
        RootPaneSnapshot rps = (RootPaneSnapshot) c;
        rps.detachFromPane();
      }
    }
  }

  protected void detachFromPane() {
    Container c = getParent();
    if (!(c instanceof JLayeredPane))
      return;
    JLayeredPane pane = (JLayeredPane) c;

    c = c.getParent();
    if (!(c instanceof JRootPane))
      return;
    JRootPane p = (JRootPane) c;

    // clean up
    pane.remove(this);
    LayoutManager lm = p.getLayout();
    if (lm instanceof RootPaneLayout) {
      RootPaneLayout rpl = (RootPaneLayout) lm;
      rpl.clearCustomContent();
    }

    p.revalidate();

    // The image is released only when the parent checks above passed.
    if (snapshot != null) {
      snapshot.flush();
      snapshot = null;
    }
  }

  @Override
  public void paint(Graphics g) {
    g.drawImage(snapshot, 0, 0, null);
  }
}
