package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An Icon image adapter which place an underlying icon image inside a larger image area.
 */
@CodeGroup("cezanne-core")
public class InsetIcon implements Icon {
  private static final String nullMessage = decode("");
  protected Icon icon;
  /** @return The top inset of this icon. */
  public int top;
  /** @return The bottom inset of this icon. */
  public int bottom;
  /** @return The right inset of this icon. */
  public int right;
  /** @return The left inset of this icon. */
  public int left;
  /**
   * Based on the given icon and insets, created an image which places that icon's image inside of a larger area.
   * @param icon An icon to wrap.
   * @param top Top inset.
   * @param left Left inset.
   * @param bottom Bottom inset.
   * @param right Right inset.
   * @throws NullPointerException If icon is null.
   */
  public InsetIcon(Icon icon, int top, int left, int bottom, int right) {
    if (icon == null) {
      throw new NullPointerException(nullMessage);
    } else {
      this.icon = icon;
      this.top = top;
      this.left = left;
      this.bottom = bottom;
      this.right = right;
    }
  }

  public int getIconHeight() {
    return this.icon.getIconHeight() + this.top + this.bottom;
  }

  public int getIconWidth() {
    return this.icon.getIconWidth() + this.left + this.right;
  }

  public void paintIcon(Component component, Graphics g, int x, int y) {
    this.icon.paintIcon(component, g, x + this.left, y + this.top);
  }

  /** Removes the XOR mask from a stored string. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 115;
          break;
        case 1:
          key = 66;
          break;
        case 2:
          key = 8;
          break;
        case 3:
          key = 68;
          break;
        default:
          key = 32;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
