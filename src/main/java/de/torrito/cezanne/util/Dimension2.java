package de.torrito.cezanne.util;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

/**
 * <code>Dimension2</code> represents a 2D-<em>Dimension-with-Location</em>
 * either vertical or horizontal, centered or not. Simplified it is either <em>x,
 * y, width</em> or <em>height</em>. The <em>horizontal</em> location is a
 * <em>corner</em> (left or right) or the center between two corners. The
 * <em>vertical</em> location is the corner <em>top</em> or <em>bottom</em> or
 * the center between two corners.
 * 
 * <p>When snapping is requested, the value of a centered
 * <code>Dimension2</code> is rounded either to full numbers or to the nearest
 * half-pixel, depending on the parity of the zoom, whereas the value of a
 * non-centered <code>Dimension2</code> is rounded to full numbers.
 * 
 */
@CodeGroup("cezanne-util")
public class Dimension2 implements Cloneable {
  /** true if a center coordinate is calculated */
  public boolean centered;

  /** Orientation of this dimension; selects the parent size and the offset used in resolve. */
  public boolean horizontal;
  /**
   * The fixed part of the dimension in pixels.
   */
  public float pixels;

  /**
   * The relative (percent measured) part of this dimension. For better
   * understandability the values range from {@code 0f} to {@code 100f} (not
   * {@code 0f} to {@code 1f}).
   */
  public float percent;

  /**
   * The third part of a <code>Dimension2</code> is relative to the font size.
   * This separation allows to scale an existing term by a font-size-factor.
   */
  public float ems;

  /**
   * Create a new <code>Dimension2</code> with a center property and an
   * orientation.
   * 
   * @param centered center if {@code true},
   * @param horizontal orientation of this dimension.
   */
  public Dimension2(boolean centered, boolean horizontal) {
    this.centered = centered;
    this.horizontal = horizontal;
  }

  public Dimension2(boolean centered, boolean horizontal, String value) {
    this(centered, horizontal);
    parse(value);
  }

  /**
   * Create a copy of this <code>Dimension2</code>.
   */
  @Override
  public Dimension2 clone() {
    Dimension2 copy = new Dimension2(centered, horizontal);
    copy.pixels = pixels;
    copy.percent = percent;
    copy.ems = ems;
    return copy;
  }

  /**
   * Parse a String to set the corresponding components (%, pixels, s) to represent
   * the value of this <code>Dimension2</code>. This String may look like
   * "20%-10+30.5-10" or "25s+12%".
   * 
   * @param dimension
   * @throws NumberFormatException
   */
  public void parse(String dimension) {
    if (dimension == null) return;
    dimension = dimension.trim();
    if (dimension.isEmpty()) return;
    pixels = percent = ems = 0f;

    final int len = dimension.length();
    int iStart = 0;
    char c;
    for (int i = iStart + 1; i < len; ++i) {
      c = dimension.charAt(i);
      if (c == '-' || c == '+') {
        parseSegment(dimension, iStart, i);
        iStart = i;
      }
    }
    parseSegment(dimension, iStart, len);
  }

  /**
   * Set the <em>pixel</em> part of the dimension and reset values in all other
   * units.
   * 
   * @param pixels
   */
  public void setPixels(float pixels) {
    this.pixels = pixels;
    percent = ems = 0f;
  }

  /**
   * Parse a single term of a dimension string, "23%" and set the corresponding
   * component of this <code>Dimension2</code>. But the set method is not called
   * and the component is not reset.
   * 
   * @param dimen
   * @throws NumberFormatException
   */
  protected void parseSegment(String dimen, int iFrom, int iTo) {
    final int len = iTo - iFrom;
    if (len == 0) {
      // ignore
    } else if (len == 1 && dimen.charAt(iFrom) == 'L') {
      percent += 100f;
    } else if (len == 1 && dimen.charAt(iFrom) == 'C') {
      percent += 50f;
    } else {
      char prefix = dimen.charAt(iFrom);
      if (prefix == '+') ++iFrom;
      char suffix = dimen.charAt(iTo - 1);
      if (suffix == '%') {
        percent += Float.parseFloat(dimen.substring(iFrom, iTo - 1));
      } else if (suffix == 's') {
        ems += Float.parseFloat(dimen.substring(iFrom, iTo - 1));
      } else {
        pixels += Float.parseFloat(dimen.substring(iFrom, iTo));
      }
    }
  }

  /**
   * Calculate the <code>Dimension2</code> value in pixel unit.
   * 
   * @param parentWidth The width of the component from that this relative
   *          dimension is measured.
   * @param parentHeight The height of the component from that this relative
   *          dimension is measured.
   * @param zoom If a dimension is set in relative units a value relative to the
   *          <em>Zoom</em> of the font is calculated.
   * @param scaling optional scaling applied to the pixel part.
   * @param snap If true the result is rounded; a centered value is rounded
   *          to the nearest value of x.0px or x.5px depending on the zoom.
   * @return The pixel dimension value.
   */
  public float resolve(float offsetX, float offsetY,
    float parentWidth, float parentHeight, float zoom, CezanneScaling scaling,
    boolean snap) {
    float parentSize = horizontal ? parentWidth : parentHeight;
    float fixed = pixels;
    if (scaling != null) {
      fixed = scaling.scale(fixed, 0);
    }
    float result = fixed + percent * parentSize / 100f + ems * zoom;
    
    if (centered) {
      result += horizontal ? offsetX : offsetY;
    }

    if (snap) {
      if (centered) {
        // even zoom: round to full pixels, odd zoom: round to half pixels
        if (Math.round(zoom) % 2 == 0) {
          result = Math.round(result);
        } else {
          result = Math.round(result - 0.5f) + 0.5f;
        }
      } else {
        result = Math.round(result);
      }
    }

    return result;
  }

  /**
   * @return A String that represents the internal state of this
   *         <code>Dimension2</code>. It is similar to the parse-able
   *         String.
   */
  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    if (percent != 0f) {
      if (buf.length() != 0 && percent > 0f) buf.append('+');
      buf.append(percent);
      buf.append('%');
    }
    if (pixels != 0f) {
      if (buf.length() != 0 && pixels > 0f) buf.append('+');
      buf.append(pixels);
    }
    if (ems != 0f) {
      if (buf.length() != 0 && ems > 0f) buf.append('+');
      buf.append(ems);
      buf.append('s');
    }
    if (buf.length() == 0) return "0";
    return buf.toString();
  }
}
