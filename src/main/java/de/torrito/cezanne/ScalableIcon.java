/*
 * Icon whose size and drawing scale with the factor reported by a shared IconScalingState, while a
 * CezannePainter does the drawing. Callers bind a context and component ahead of time. paintIcon
 * then temporarily sets the component and graphics on that state, registers the icon with the
 * context, paints at the scaled size and unwinds everything. Width and height queries read the
 * scale the same way and reset the state each time.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.painter.CezannePainter;
import de.torrito.cezanne.scaling.ScalingState;
import de.torrito.cezanne.scaling.icon.IconScalingState;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CloneRuntimeException;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

@CodeGroup("cezanne-core")
public class ScalableIcon implements BindableIcon, Cloneable {

  /**
   * Created lazily and reused by every call; paintIcon mutates it under the icon's lock.
   */
  protected IconScalingState scalingIcon;
  protected Map<String, Object> properties;
  protected int width;
  protected int height;
  protected CezannePainter painter;

  public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
    if (painter == null) {
      return;
    }

    CezanneContext<?> ctx = null;
    ScalingState origState = null;
    try {
      IconScalingState state = getScalingIcon();

      state.setComponent(c);
      state.setGraphics(g);
      ctx = state.getContext(true);
      ctx.addPainter(this);
      origState = ctx.scaleGraphics(g, x, y, 0, 0);

      // The drawn size is the logical size times the scale, rounded: width 15 at scale 1.5 paints
      // 23 pixels wide.
      int width = Math.round(state.getScale() * getWidth());
      int height = Math.round(state.getScale() * getHeight());

      painter.paint(ctx, origState.getGraphics(), origState.getX(), origState.getY(), width, height);
    } finally {
      // ctx stays null if obtaining the context failed, and origState stays null if scaling
      // failed, so only the steps that ran are undone; the scaling state is reset regardless.
      if (ctx != null) {
        ctx.removePainter(this);
        if (origState != null) {
          ctx.applyScalingState(origState);
        }
      }
      scalingIcon.reset();
    }
  }

  public int getIconWidth() {
    IconScalingState state = getScalingIcon();

    int ret = Math.round(state.getScale() * getWidth());
    state.reset();
    return ret;
  }

  public int getIconHeight() {
    IconScalingState state = getScalingIcon();

    int ret = Math.round(state.getScale() * getHeight());
    state.reset();
    return ret;
  }

  protected IconScalingState getScalingIcon() {
    if (scalingIcon == null) {
      scalingIcon = new IconScalingState();
    }
    return scalingIcon;
  }

  public ScalableIcon clone() {
    try {
      ScalableIcon ret = (ScalableIcon) super.clone();

      if (ret.properties != null) {
        ret.properties = new HashMap<>(ret.properties);
      }
      // The copy gets its own scaling state carrying only the component; a context bound with
      // bindContext is not carried over, while the painter is shared with the original.
      if (ret.scalingIcon != null) {
        ret.scalingIcon = new IconScalingState();
        ret.scalingIcon.setComponent(scalingIcon.getComponent());
      }
      return ret;
    } catch (CloneNotSupportedException e) {
      // This should never happen...
      throw new CloneRuntimeException(this, e);
    }
  }

  @Override
  public void bindContext(CezanneContext<?> ctx) {
    getScalingIcon().setContext(ctx);
  }

  @Override
  public void bindComponent(Component component) {
    getScalingIcon().setComponent(component);
  }

  @Override
  public Object lookup(String key) {
    return CezanneJavaUtil.lazyGet(properties, key);
  }
  public void setProperty(String key, Object property) {
    properties = CezanneJavaUtil.lazyPut(properties, key, property);
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public CezannePainter getPainter() {
    return painter;
  }

  public void setPainter(CezannePainter painter) {
    this.painter = painter;
  }
}
