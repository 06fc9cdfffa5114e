package de.torrito.cezanne.lib.compatibility;

import de.torrito.cezanne.lib.border.CezanneStrokeBorder;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.BasicStroke;
import java.awt.Paint;
import java.beans.ConstructorProperties;

@API
@CodeGroup("cezanne-lib")
public class StrokeBorder extends CezanneStrokeBorder {
  private static final long serialVersionUID = 1L;

  /**
   * Creates a border of the specified <code>stroke</code>
   * without a paint.
   * @param stroke the border's stroke
   */
  @API
  public StrokeBorder(BasicStroke stroke) {
    this(stroke, null);
  }

  /**
   * Creates a border of the specified <code>stroke</code> and <code>paint</code>.
   * @param stroke the border's stroke
   * @param paint the border's paint
   */
  @API
  @ConstructorProperties({"stroke", "paint"})
  public StrokeBorder(BasicStroke stroke, Paint paint) {
    super(stroke, paint);
  }
}
