package de.torrito.cezanne.swing;

import de.torrito.util.integrated.CodeGroup;

import java.util.Arrays;

/**
 * <p>
 * Metrics of a menu-item, that is the sizes of individual parts of it.
 * After the sizes have been correctly set, a {@link CezanneMenuItemLayout} holding the layout data can use an instance of this class to layout itself.
 * </p>
 *
 */
@CodeGroup("cezanne-core")
public class CezanneMenuItemMetrics {


  protected static byte nextIndex = 0;

  public static final byte GAP = nextIndex++;

  public static final byte LEFT_MARGIN = nextIndex++;

  public static final byte RIGHT_MARGIN = nextIndex++;

  public static final byte CHECK_ICON = nextIndex++;

  public static final byte TEXT = nextIndex++;

  public static final byte LABEL_SPACE = nextIndex++;

  public static final byte ACCELERATOR = nextIndex++;

  public static final byte ARROW = nextIndex++;


  /**
   * Sizes of individual parts.
   */
  protected int[] sizes = new int[nextIndex];


  public void clearSizes() {
    Arrays.fill(this.sizes, 0);
  }


  public int updateSize(byte what, int size) {

    this.sizes[what] = Math.max(this.sizes[what], size);

    return this.sizes[what];

  }


  public int getSize(byte what) {
    return this.sizes[what];
  }


  public boolean hasText() {
    return this.sizes[TEXT] > 0;
  }


  public boolean isTextOnly() {

    if (this.sizes[TEXT] == 0) {
      return false;
    } else return (this.sizes[TEXT] > 0) &&
        (this.sizes[CHECK_ICON] == 0) &&
        (this.sizes[LABEL_SPACE] == 0) &&
        (this.sizes[ACCELERATOR] == 0) &&
        (this.sizes[ARROW] == 0);

  }


  public int getLeftOffset() {

    int off = this.sizes[LEFT_MARGIN];

    if (this.sizes[CHECK_ICON] > 0) {
      off += this.sizes[CHECK_ICON] + this.sizes[GAP];
    }

    return off;

  }

}
