/*
 * Holds the settings shared by complex shape elements: a snap flag and a coordinate transform.
 * setParameters first lets the superclass take its parameters, then reads the snap flag and
 * collects every CopyContext supplied, either as a single item or as a list. The collected
 * contexts become one transform, which subclasses read through the protected fields.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CopyContext;
import de.torrito.cezanne.theme.AbstractThemeElement;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.util.ListSetting;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Partial implementation class for complex shape elements.
 */
@CodeGroup("cezanne-core")
public abstract class AbstractShape extends AbstractThemeElement implements CezanneShape {

  /**
   * Parameter key names.
   */
  private static final String[] keyNames = new String[]{
          "",
          "",
          "",};

  @Override
  public boolean isSnap()
    {
    return snap;
    }

  @Override
  public void setParameters(final ThemeElementParameters p)
    {
    super.setParameters(p);
    // The current snap value is the fallback, so a parameter set without this key keeps the flag
    // unchanged.
    snap = p.getParameter(snapParam, snap);
    final List<CopyContext> ctxList = new ArrayList();
    // The single item goes first so it comes before any list entries in the combined order.
    final CopyContext ctx = p.getParameter(itemParam, null);
    if( ctx != null ){
      ctxList.add(ctx);
      }
    ctxList.addAll(p.getParameterList(itemListParam));
    // With no context at all the transform is cleared to null, so subclasses must cope with a null
    // transform.
    if( ctxList.isEmpty() ){
      transform = null;
      }
    else if( ctxList.size() == 1 ){
      // Exactly one context is used as it is, without wrapping.
      transform = ctxList.get(0);
      }
    else {
      // Two or more contexts are passed to FontTransformBuilder together, keeping their order:
      // single item first, then the list.
      transform = new CopyContext.FontTransformBuilder(ctxList);
      }
    } // setParameters

  public static final Setting<CopyContext> itemParam = new Setting(keyNames[2], CopyContext.class);
  public static final ListSetting<CopyContext> itemListParam = new ListSetting(keyNames[0], CopyContext.class);
  public static final Setting<Boolean> snapParam = new Setting(keyNames[1], Boolean.class);
  /**
   * Rebuilt on every setParameters call; null when no context was given.
   */
  protected CopyContext transform;
  protected boolean snap=false;
  }// class AbstractShape
