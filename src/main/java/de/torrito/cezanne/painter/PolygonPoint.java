/*
 * Describes one polygon vertex as a ShapeLayout of an x and a y Dimension2 and turns it into a
 * pixel point for given bounds. The layout starts from the static defaults and can then be changed
 * by parsing a text description or by theme parameters. Resolving, equality and hashing all go
 * through the layout alone, so two points with equal layouts count as equal.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CopyContext;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.theme.AbstractThemeElement;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.util.Dimension2;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.cezanne.util.Setting;
import de.torrito.cezanne.util.ShapeLayout;
import de.torrito.util.integrated.CodeGroup;

import java.awt.geom.Point2D;

/**
 * Helper class to describe a single coordinate inside a polygon shape.
 */
@CodeGroup("cezanne-core")
public class PolygonPoint extends AbstractThemeElement {

  /**
   * Both defaults use the text "0" and differ only in the second constructor flag, which keeps the
   * x and y specifications apart.
   */
  public static final Setting<Dimension2> xSpec = new Setting("", Dimension2.class, new Dimension2(true, true, "0"));
  public static final Setting<Dimension2> ySpec = new Setting("", Dimension2.class, new Dimension2(true, false, "0"));

  /** Create with the default layout. */
  public PolygonPoint()
    {
    // The defaults are cloned rather than shared, so parsing this point's layout works on its own
    // values and not on the static Setting defaults.
    this.layout = new ShapeLayout(xSpec.getDefaultValue().clone(), ySpec.getDefaultValue().clone());
    } // PolygonPoint

  /** Create from appropriate description.
   * @param p layout data definition
   */
  public PolygonPoint(final String p)
    {
    this();
    // Parsing starts from the default layout, so any coordinate the text leaves out keeps its
    // default.
    layout.parse(p);
    } // PolygonPoint

  /** Resolve point coordinates for given bounds. */
  public Point2D.Float resolvePoint(final int boundsX, final int boundsY, final int boundsWidth, final int boundsHeight, final float factor, final CezanneScaling scaling, final CopyContext ctx, final boolean snap)
    {
    // Pure delegation: bounds, factor, scaling, context and snap flag all go straight to the
    // layout, which does the arithmetic.
    return this.layout.resolvePoint(boundsX, boundsY, boundsWidth, boundsHeight, factor, scaling, ctx, snap);
    } // resolvePoint

  @Override
  public void setParameters(final ThemeElementParameters p)
    {
    super.setParameters(p);
    // The current layout is the fallback, so missing x or y parameters leave the existing
    // specification in effect.
    this.layout = p.getLayoutParameter(xSpec, ySpec, this.layout);
    } // setParameters

  @Override
  public void apply(final String p)
    {
    // Unlike setParameters, this parses into the existing layout object instead of replacing it.
    this.layout.parse(p);
    } // apply

  @Override
  public boolean equals(final Object other)
    {
    if( other == this ){
      return true;
      }
    else if( !( other instanceof PolygonPoint ) ){
      return false;
      }
    final PolygonPoint opp = (PolygonPoint) other;
    // Only the layout is compared, which matches hashCode hashing the layout alone.
    if( !this.layout.equals(opp.layout) ){
      return false;
      }
    return true;
    } // equals(Object)

  @Override
  public int hashCode()
    {
    // Seeding with the class keeps equal layouts in a different class from giving this hash.
    int result = HashCodeUtil.seed(PolygonPoint.class);
    result = HashCodeUtil.hash(result, this.layout);
    return result;
    } // hashCode

  protected ShapeLayout layout;
  }// class PolygonPoint
