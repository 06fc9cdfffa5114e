/*
 * Describes a straight line between two DimensionPoint values that are resolved against the paint
 * area. Four Setting keys built in the static block seed the points. setParameters can replace the
 * points from theme parameters, and apply reparses them from a "start end" string. getShape
 * resolves both points with the context scaling, transform, snap flag and line width, and returns
 * a Line2D.Float.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.util.Dimension2;
import de.torrito.cezanne.util.DimensionPoint;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A line from the first point to the second point.
 */


@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneLine extends AbstractShape {


	/**
	 * There is one setting per coordinate, and each carries a Dimension2 default that seeds the
	 * points below.
	 */
	public static final Setting<Dimension2> startXKey;
	public static final Setting<Dimension2> startYKey;
	public static final Setting<Dimension2> endXKey;
	public static final Setting<Dimension2> endYKey;


  /**
   * Instance initializers run after the static block, so the keys already exist here. Each point
   * is built from clones of the defaults and is later changed in place by apply.
   */
  protected DimensionPoint startPoint = new DimensionPoint(startXKey.getDefaultValue().clone(), startYKey.getDefaultValue().clone());
  protected DimensionPoint endPoint = new DimensionPoint(endXKey.getDefaultValue().clone(), endYKey.getDefaultValue().clone());

  private static final String[] strings;

  // Decodes the stored key names.
  static {
    // Five strings are decoded in turn. State -1 fills slot 0 and each later state fills the next
    // slot, until state 3 fills slot 4 and ends the loop.
    String[] values = new String[5];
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
            // The XOR key cycles through five values by position % 5, and one character is changed
            // per pass.
            switch (position % 5) {
              case 0:
                key = 83;
                break;
              case 1:
                key = 74;
                break;
              case 2:
                key = 113;
                break;
              case 3:
                key = 110;
                break;
              default:
                key = 63;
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
        // Once position reaches the length, the buffer is interned and stored, and the switch then
        // sets up the next slot.
        if (limit <= position) {
          String decoded = new String(buffer).intern();
          switch (currentState) {
            case 0:
              target[index] = decoded;
              target = values;
              index = 2;
              encoded = "";
              state = 1;
              continue decode;
            case 1:
              target[index] = decoded;
              target = values;
              index = 3;
              encoded = "";
              state = 2;
              continue decode;
            case 2:
              target[index] = decoded;
              target = values;
              index = 4;
              encoded = "";
              state = 3;
              continue decode;
            case 3:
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
    // Slot 0 is the prefix of the error message in apply, and slots 1 to 4 name the four keys. The
    // start and end defaults use the same flags on each axis.
    startXKey = new Setting<>(strings[3], Dimension2.class, new Dimension2(true, true, ""));
    startYKey = new Setting<>(strings[4], Dimension2.class, new Dimension2(true, false, ""));
    endXKey = new Setting<>(strings[2], Dimension2.class, new Dimension2(true, true, ""));
    endYKey = new Setting<>(strings[1], Dimension2.class, new Dimension2(true, false, ""));
  }



  @Override
	public Shape getShape(CezanneContext<?> context, int x, int y, int width, int height, float lineWidth) {
    CezanneScaling scaling = context.getScaling();
    Point2D.Float start = startPoint.getPoint(x, y, width, height, lineWidth, scaling, transform, snap);
    Point2D.Float end = endPoint.getPoint(x, y, width, height, lineWidth, scaling, transform, snap);
    // Unlike the ellipse, Line2D.Float takes both endpoints directly, so the end point stays a
    // position.
    return new Line2D.Float(start.x, start.y, end.x, end.y);
  }



  @Override
  public void setParameters(ThemeElementParameters parameters) {
    // The base parameters are applied first. Each point passes its current value as the fallback,
    // so a point missing from the parameters stays unchanged.
    super.setParameters(parameters);
    startPoint = parameters.getPoint(startXKey, startYKey, startPoint);
    endPoint = parameters.getPoint(endXKey, endYKey, endPoint);
  }





  @Override
  public void apply(String endpoints) {
    // Splitting on a single space must yield exactly two tokens: "a b" passes, while "a  b" yields
    // three tokens and throws. The start point is parsed first, so if the end point's parse
    // throws, the start point has already changed.
    String[] split = endpoints.split(" ");
    if (split.length == 2) {
      startPoint.parse(split[0]);
      endPoint.parse(split[1]);
    } else {
      throw new IllegalArgumentException(strings[0] + endpoints);
    }
  }



}
