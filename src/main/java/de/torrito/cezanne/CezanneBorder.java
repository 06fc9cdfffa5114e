/*
 * Swing border that paints the BORDER layer of a Cezanne context and reports the context's insets
 * plus the component's own margin. getContext supplies the context to every painting and inset
 * call. It swaps the cached context for the one stored on the JComponent being served when one is
 * found. Painting wraps and scales the graphics around the layer paint and undoes both afterwards.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.scaling.ScalingState;
import de.torrito.cezanne.scaling.border.ScalingBorder;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;
import javax.swing.text.JTextComponent;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneBorder extends AbstractBorder implements ScalingBorder, UIResource {
  private static final long serialVersionUID = 1L;
  /**
   * Cached context that getContext may overwrite with the one found on a component, so it follows
   * the last component served.
   */
  protected CezanneContext<?> context;

  /**
   * Constructs a new, empty CezanneBorder with the given parent context.
   * @param context The context to use as the context for this border.
   */
  public CezanneBorder(CezanneContext<?> context) {
    this.context = context;
  }

  @PrivateAPI
  public CezanneContext<?> getContext(Component forComponent) {
    // The lookup happens only when no context is cached or the cached one reports a valid layout;
    // otherwise the cached context is kept as is.
    if (this.context == null || this.context.isLayoutValid()) {
      if (forComponent instanceof JComponent) {
        CezanneContext<?> stored = CezanneUtil.getContext((JComponent)forComponent);

        if (stored != null) {
          this.context = stored;
        }
      }
    }
    return this.context;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    CezanneContext<?> context = this.getContext(c);
    if (context == null) {
      return;
    }
    if (context.isPainting()) {
      context.isDisabledState();
      return;
    }
    this.paintBorderLayer(context, g, x, y, width, height);
  }

  public void paintBorderLayer(CezanneContext<?> context, Graphics translatedGraphics, int x, int y, int width, int height) {
    Graphics origGraphics = context.wrapGraphics(translatedGraphics);
    ScalingState state = context.scaleGraphics(translatedGraphics, x, y, width, height);

    try {
      context.paintLayer(PaintLayer.BORDER, state.getGraphics(), state.getX(), state.getY(), state.getWidth(), state.getHeight());
    } finally {
      context.applyScalingState(state);
      context.wrapGraphics(origGraphics);
    }

  }

  public Insets getBorderInsets(Component c) {
    return this.getBorderInsets(c, new Insets(0, 0, 0, 0));
  }

  public Insets getBorderInsets(Component c, Insets insets) {
    insets = this.getInsetsFor(c, insets);
    CezanneJavaUtil.addInsets(insets, getComponentMargin(c));
    return insets;
  }

  public Insets getInsetsFor(Component c, Insets insets) {
    CezanneContext<?> context = this.getContext(c);
    // Without a context the border takes no room, and the passed object is zeroed and returned.
    if (context == null) {
      insets.set(0, 0, 0, 0);
      return insets;
    }
    return context.getInsets(insets);
  }

  public boolean isBorderOpaque() {
    return false;
  }

  public static Insets getComponentMargin(Component c) {
    // Only buttons, tool bars, menu bars and text components contribute a margin; any other
    // component, including non-Swing ones, yields null.
    return !(c instanceof JComponent) ? null : (c instanceof AbstractButton ? ((AbstractButton)c).getMargin() : (c instanceof JToolBar ? ((JToolBar)c).getMargin() : (c instanceof JMenuBar ? ((JMenuBar)c).getMargin() : (c instanceof JTextComponent ? ((JTextComponent)c).getMargin() : null))));
  }

}
