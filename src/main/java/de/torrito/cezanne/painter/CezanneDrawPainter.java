/*
 * Draws the outline of a shape on top of the FillPainter base, using a configured CezanneStroke
 * or, when none is set, a default width passed through the context scaling. setParameters reads
 * the stroke before passing the parameters on, and createStroke turns it into an AWT Stroke.
 * paintShape installs that stroke together with antialiasing and pure stroke control, asks the
 * shape for its geometry using the resulting line width, draws it, and then writes the previous
 * hints and stroke back. Nothing is drawn when the Graphics is not a Graphics2D.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * A painter for an outline with a given stroke.
 */


@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneDrawPainter extends FillPainter {

	/**
	 * The setting under which the stroke is looked up; its name comes from the static block below.
	 */
	public static final Setting<CezanneStroke> strokeKey;


  protected CezanneStroke stroke;

  private static final String keyName;

  // Decodes the stored key name.
  static {
    // Decoding handles one character per pass. Phase 0 XORs the character at position with a key
    // picked by position % 5 and advances; phase 1 checks whether every character is done and, if
    // so, interns the result. A one-character input starts in phase 0, while any other length runs
    // the check first.
    char[] chars = "".toCharArray();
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
    String decoded;
    while (true) {
      if (phase == 0) {
        char[] current = buffer;
        int offset = position;
        while (true) {
          char c = current[offset];
          int key;
          switch (position % 5) {
            case 0:
              key = 20;
              break;
            case 1:
              key = 70;
              break;
            case 2:
              key = 89;
              break;
            case 3:
              key = 104;
              break;
            default:
              key = 8;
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
        decoded = new String(buffer).intern();
        break;
      }
      phase = 0;
    }
    keyName = decoded;
    strokeKey = new Setting<>(keyName, CezanneStroke.class);
  }


  /**
   * A draw painter takes a {@link CezanneStroke} value.
   */
  @Override
  public void setParameters(ThemeElementParameters parameters) {
    // A named stroke is read first and an unnamed one second, so when both are given the unnamed
    // value wins. If neither is given, the current stroke is passed as the fallback.
    stroke = parameters.getNamed(strokeKey, stroke);
    stroke = parameters.getUnnamed(strokeKey, stroke);
    super.setParameters(parameters);
  }






	/**
	 * Returns null both when no stroke is configured and when the configured one yields no Stroke;
	 * paintShape treats null as a request for the default width. The shape's snap flag is handed
	 * to the stroke.
	 */
	protected Stroke createStroke(CezanneContext<?> context) {
	  if (stroke != null) {
	    Stroke s = stroke.createStroke(context, shape.isSnap());
	    if (s != null) {
	      return s;
	    }
	  }
	  return null;
	}




  @Override
  protected void paintShape(CezanneContext<?> context, Graphics g, int x, int y, int width, int height, CezanneScaling scaling) {

    // Set the stroke
    Graphics2D g2 = g instanceof Graphics2D ? (Graphics2D)g : null;

    boolean snap = shape.isSnap();

    Stroke strokeBackup = null;
    float lineWidth = 1;
    if (g2 != null) {
      Stroke newStroke = createStroke(context);
      if (newStroke == null) {
        lineWidth = 1;
        // For the default width, 1 is passed through the context scaling and rounded when snap is
        // on, so a scaled 1.5 becomes 2. Only a width above 1 gets its own BasicStroke; otherwise
        // the Graphics keeps its current stroke.
        lineWidth = scaling.scale(lineWidth, 5);
        if (snap) {
          lineWidth = Math.round(lineWidth);
        }
        if (lineWidth > 1) {
          newStroke = new BasicStroke(lineWidth);
        }
      } else if (newStroke instanceof BasicStroke) {
        // A BasicStroke's real width is kept for getShape, while any other Stroke type leaves
        // lineWidth at 1.
        lineWidth = ((BasicStroke)newStroke).getLineWidth();
      }
      if (newStroke != null) {
        // The old stroke is saved only when a new one replaces it, which is why the restore below
        // checks for null.
        strokeBackup = g2.getStroke();
        g2.setStroke(newStroke);
      }
    }


    // Ensure antialiasing
    Object antiAliasBackup = null;
    Object strokeControlBackup = null;
    if (g2 != null) {
      // Both hints are saved before they are forced, so that they can be written back after
      // drawing.
      antiAliasBackup = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      strokeControlBackup = g2.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }


    // Draw
    if (g2 != null) {
      // The shape receives the effective line width: 1 unless a wider default or a BasicStroke set
      // it.
      Shape shapeObject = shape.getShape(context, x, y, width, height, lineWidth);
      g2.draw(shapeObject);
    }


      if (g2 != null) {
        // Writes back the saved hints and, if one was replaced, the saved stroke.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAliasBackup);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, strokeControlBackup);
        if (strokeBackup != null) {
          g2.setStroke(strokeBackup);
        }
      }

  }


}
