package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.condition.CezanneConditionContext;
import de.torrito.cezanne.theme.AbstractThemeElement;
import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CloneRuntimeException;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Map;

/**
 * An abstract painter class handling the condition and property lookup.
 */

@CodeGroup("cezanne-core")
@PrivateAPI
public abstract class AbstractPainter extends AbstractThemeElement implements CezannePainter {

	public static final Setting<CezanneConditionContext> conditionKey;
	public static final Setting<Boolean> enabledKey;

  protected String name;
  protected CezanneConditionContext condition;
  protected boolean enabled;
  protected Map<String, Object> properties;

  private static final String[] strings;

  // Decodes the stored key names.
  static {
    String[] values = new String[2];
    String[] target = values;
    int index = 0;
    String encoded = "";
    int state = -1;
    decode: while (true) {
      int currentState = state;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int position = 0;
      int limit = length;
      char[] buffer = chars;
      int phase;
      if (length <= 1 && length > 0) {
        phase = 0;
      } else {
        phase = 1;
      }
      while (true) {
        if (phase == 0) {
          char[] current = buffer;
          int offset = position;
          while (true) {
            char c = current[offset];
            int key;
            switch (position % 5) {
              case 0:
                key = 40;
                break;
              case 1:
                key = 34;
                break;
              case 2:
                key = 55;
                break;
              case 3:
                key = 1;
                break;
              default:
                key = 119;
                break;
            }
            current[offset] = (char) (c ^ key);
            position++;
            if (limit != 0) {
              break;
            }
            current = buffer;
            offset = limit;
          }
          phase = 1;
          continue;
        }
        if (limit <= position) {
          String decoded = new String(buffer).intern();
          switch (currentState) {
            case 0:
              target[index] = decoded;
              break decode;
            default:
              target[index] = decoded;
              target = values;
              index = 1;
              encoded = "";
              state = 0;
              continue decode;
          }
        }
        phase = 0;
      }
    }
    strings = values;
    conditionKey = new Setting<>(strings[0], CezanneConditionContext.class);
    enabledKey = new Setting<>(strings[1], Boolean.class);
  }



  /**
   * @return the painter's name. If not set, the class name will be used.
   */
  @Override
  public String getName() {
    if (name == null) {
      name = getClass().getSimpleName();
    }
    return name;
  }



  /**
   * Looks up for a named value.
   * @param name the name to look for
   * @return the value or <code>null</code>.
   */
  @Override
  public Object lookup(String name) {
    return CezanneJavaUtil.get(properties,  name);
  }



  /**
   * Sets a property to use in lookups.
   * @param name the name
   * @param value the value
   */
  public void setProperty(String name, Object value) {
    properties = CezanneJavaUtil.put(properties, name, value);
  }



  /**
   * A painter takes a {@link CezanneConditionContext} value and an enabled flag.
   */
  @Override
  public void setParameters(ThemeElementParameters parameters) {
    super.setParameters(parameters);
    condition = parameters.getNamed(conditionKey, condition);
    condition = parameters.getUnnamed(conditionKey, condition);
    enabled = parameters.getNamed(enabledKey, enabled);
    for (ThemeElementParameter parameter : parameters.getParameters()) {
      setProperty(parameter.getName(), parameter.getValue());
    }
  }



  /**
   * @return the condition or <code>null</code> if not set.
   */
  @Override
  public CezanneConditionContext getCondition() {
    return condition;
  }


  /**
   * Sets an optional condition the context must satisfy to paint.
   * @param condition the condition
   */
  public void setCondition(CezanneConditionContext condition) {
    this.condition = condition;
  }



  /**
   * @return <code>true</code> if the painter is enabled.
   */
  public boolean isEnabled() {
    return enabled;
  }


  /**
   * Sets the enabled state of the painter.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }


  /**
   * Checks for a hit at given coordinates.
   * @param context the current context
   * @param bounds the rectangle bounds
   * @param x the x coordinate
   * @param y the y coordinate
   * @return <code>null</code> if the painter is disabled, otherwise the result of the hit test.
   */
  @Override
  @SuppressFBWarnings(value="NP_BOOLEAN_RETURN_NULL", justification="Null is explicitly returned for 'don't know'")
  public Boolean contains(CezanneContext<?> context, Rectangle bounds, int x, int y) {
    if (!isEnabled()) {
      return null;
    }
    return hitTest(context, bounds, x, y);
  }


  /**
   * Default hit testing. Defaults to simply return true.
   */
  protected boolean hitTest(CezanneContext<?> context, Rectangle bounds, int x, int y) {
    return true;
  }



  /**
   * Clones the painter using {@link Cloneable} interface. This is needed to
   * stateful painters.
   */
  @Override
  @PrivateAPI
  public AbstractPainter clone() {
    try {
      return (AbstractPainter) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new CloneRuntimeException(this, e);
    }
  }



  /**
   * See {@link #mergeReverse()}.
   */
  @Override
  @PrivateAPI
  public CezannePainter merge(CezannePainter painter) {
    return painter == null ? this : painter.mergeReverse();
  }



  /**
   * Returns the painter to use when this painter is merged. By default this is the painter itself.
   */
  @Override
  public CezannePainter mergeReverse() {
    return this;
  }



  @PrivateAPI
  @Override
  public void paint(CezanneContext<?> context, Graphics g, int x, int y, int width, int height) {
    if (shouldPaint(context, g, x, y, width, height)) {
      try {
        context.addPainter(this);
        paintChecked(context, g, x, y, width, height);
      } finally {
        context.removePainter(this);
      }
    }
  }



  /**
   * If the painter should paint. By default this returns <code>true</code> if no condition is set or the condition matches.
   * @param context the current context
   * @param g the graphics context
   * @param x the start of area to paint
   * @param y the y start of area to paint
   * @param width the area width
   * @param height the area height
   * @return <code>true</code> if the painter should paint.
   */
  protected boolean shouldPaint(CezanneContext<?> context, Graphics g, int x, int y, int width, int height) {
    return condition == null ? true : condition.isMatchingContext(context);
  }



  /**
   * Paints after being checked by {@link #shouldPaint(CezanneContext, Graphics, int, int, int, int)}.
   */
  @PrivateAPI
  protected abstract void paintChecked(CezanneContext<?> context, Graphics g, int x, int y, int width, int height);

}
