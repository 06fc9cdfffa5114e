/*
 * A Swing UI delegate for JViewport that binds the viewport to a CezanneContext, swaps in a
 * right-aligned layout while installed, and lets the view's own UI paint the viewport area.
 * installUI creates the context first, then installs the layout (which also updates the style) and
 * registers this object as property and change listener. uninstallUI undoes these steps and
 * disposes the context. Painting goes through the context. Change events repaint only the area the
 * view leaves uncovered.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesViewport;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.ViewportLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.ViewportUI;

/**
 * Cezanne ui of {@link JViewport}.
 * <p/>
 * While installed, a viewport without a LayoutManager or with the default {@link ViewportLayout}
 * gets a {@link RightAlignedViewportLayout}; the previous layout is restored on uninstall.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneViewportUI extends ViewportUI implements CezanneUI<JViewport>,
    CezannePropertiesViewport, PropertyChangeListener, ChangeListener {

  /**
   * Set in installUI and nulled in uninstallUI; getJComponent dereferences it, so nearly every
   * method needs the UI to be installed.
   */
  protected CezanneContext<JViewport> context;

  /**
   * Holds the layout that installLayout replaced (null or a plain ViewportLayout) until
   * restoreLayout puts it back and clears it.
   */
  protected LayoutManager savedLayout;

  @ReflectionTarget
  public static ComponentUI createUI(final JComponent c) {
    return new CezanneViewportUI();
  }

  @Override
  public void installUI(JComponent component) {
    // The context must exist before installLayout and addListeners, because both reach the
    // viewport through getJComponent.
    context = CezanneUtil.createContextForComponentUI(this, (JViewport) component);
    installLayout();
    addListeners();
  }

  @Override
  public void uninstallUI(JComponent component) {
    // Layout restore and listener removal go through getJComponent, so they must run before the
    // context is disposed and set to null.
    restoreLayout();
    removeListeners();
    context.dispose();
    context = null;
  }

  protected void installLayout() {
    // The exact class comparison leaves custom layouts and ViewportLayout subclasses untouched; in
    // that case savedLayout keeps its earlier value.
    if (getJComponent().getLayout() == null
        || getJComponent().getLayout().getClass() == ViewportLayout.class) {
      savedLayout = getJComponent().getLayout();
      getJComponent().setLayout(new RightAlignedViewportLayout());
    }
    updateStyle();
  }

  protected void restoreLayout() {
    getContext().resetLayout();
    // The saved layout is put back only if the right-aligned layout is still installed, so a
    // layout set by others after install is kept.
    if (getJComponent().getLayout() instanceof RightAlignedViewportLayout) {
      getJComponent().setLayout(savedLayout);
    }
    savedLayout = null;
  }

  protected void addListeners() {
    JViewport jComponent = getJComponent();
    jComponent.addPropertyChangeListener(this);
    jComponent.addChangeListener(this);
  }

  protected void removeListeners() {
    JViewport jComponent = getJComponent();
    jComponent.removeChangeListener(this);
    jComponent.removePropertyChangeListener(this);
  }

  @Override
  public void installStyle(CezanneContext<JViewport> context, boolean initial, boolean onlyScale) {
    // Nothing to do
  }

  @Override
  @UnclarifiedRequirement
  public JViewport getJComponent() {
    return context.getComponent();
  }

  @Override
  public CezanneContext<JViewport> getContext() {
    return context;
  }

  @Override
  public int getRegionState() {
    return CezanneState.getComponentState(this);
  }

  @Override
  public CezanneDirection getRegionDirection() {
    return null;
  }

  // Painting

  @Override
  public void update(Graphics g, JComponent component) {
    // update and paint differ only in the first flag handed to the context's paint call.
    getContext().refresh().paint(g, true, false);
  }

  @Override
  public void paint(Graphics g, JComponent component) {
    getContext().refresh().paint(g, false, false);
  }

  @Override
  public void paint(CezanneContext<JViewport> context, Graphics g) {
    // The viewport draws nothing of its own; drawing happens only when the view's UI also paints
    // viewports.
    CezanneViewportPainter decorator = findDecorator();
    if (decorator != null) {
      decorator.paintViewport(this, g);
    }
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    CezanneViewportPainter decorator = findDecorator();
    // Scrolling or view resizing repaints only when the decorator reports that it needs painting.
    if (decorator != null && decorator.needsPaint(this)) {
      repaintExposedArea();
    }
  }

  /**
   * Repaints the part of the viewport that is not covered by a view smaller than the viewport.
   */
  public void repaintExposedArea() {
    JViewport jComponent = getJComponent();
    Component view = jComponent.getView();
    // Example with a 400x300 viewport and a 250x300 view: only the width is smaller, so at view x
    // 0 the strip (250,0,150,300) is repainted, and at any other x the strip (0,0,150,300) is. A
    // shorter view repaints the strip below it, and a view smaller in both directions repaints
    // everything.
    boolean widthLess = view.getWidth() < jComponent.getWidth();
    boolean heightLess = view.getHeight() < jComponent.getHeight();
    if (widthLess && heightLess) {
      jComponent.repaint();
    } else if (widthLess) {
      if (view.getX() == 0) {
        jComponent.repaint(view.getWidth(), 0, jComponent.getWidth() - view.getWidth(),
            jComponent.getHeight());
      } else {
        jComponent.repaint(0, 0, jComponent.getWidth() - view.getWidth(), jComponent.getHeight());
      }
    } else if (heightLess) {
      jComponent.repaint(0, view.getHeight(), jComponent.getWidth(),
          jComponent.getHeight() - view.getHeight());
    }
  }

  /**
   * Returns the UI of the view if it also paints the viewport, otherwise null.
   */
  protected CezanneViewportPainter findDecorator() {
    Component view = getJComponent().getView();
    if (view instanceof JComponent) {
      // The UI is read through the helper rather than a getUI method on the view.
      ComponentUI ui = CezanneJavaUtil.getUI((JComponent) view);
      if (ui instanceof CezanneViewportPainter) {
        return (CezanneViewportPainter) ui;
      }
    }
    return null;
  }

  @Override
  public void propertyChange(PropertyChangeEvent pce) {
    // The style is refreshed only when the helper reports the property change as relevant.
    if (CezanneUtil.handlePropertyChange(pce, context)) {
      updateStyle();
    }
  }

  @Override
  public boolean isRollover() {
    return false;
  }

  @Override
  public boolean contains(JComponent c, int x, int y) {
    // Hit testing uses the context's area instead of the plain component bounds.
    return getContext().isInsideArea(x, y);
  }

  @Override
  public String getCustomStyleBindingValue() {
    return null;
  }

  @Override
  public boolean updateStyle() {
    // Returns false without touching anything when the UI is not installed.
    if (context == null) {
      return false;
    }
    return context.updateStyle();
  }
}
