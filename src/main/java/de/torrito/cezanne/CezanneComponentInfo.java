/*
 * Holds per-component values, one color slot per ColorUsage plus a disabled foreground color and a
 * font, so they can be looked up or cleared together.
 */
package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;

/**
 * A simple utility structure to bundle common nested data for
 * JComponents installed with Cezanne.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneComponentInfo {
  protected Color[] colors;
  protected Color disabledForegroundColor;
  protected Font font;

  @PrivateAPI
  public CezanneComponentInfo() {
    // Sized once from ColorUsage and indexed by ordinal, so every usage has a slot; a null usage
    // throws NullPointerException in the accessors.
    this.colors = new Color[ColorUsage.values().length];
  }

  @PrivateAPI
  public void clear() {
    // Keeps the array and only empties its slots, so the instance can be reused after clearing.
    Arrays.fill(this.colors, null);
    this.disabledForegroundColor = null;
    this.font = null;
  }

  @PrivateAPI
  public Color getInstalledColor(ColorUsage usage) {
    return this.colors[usage.ordinal()];
  }


  @PrivateAPI
  public void setInstalledColor(ColorUsage usage, Color color) {
    this.colors[usage.ordinal()] = color;
  }

  @PrivateAPI
  public Color getInstalledDisabledForegroundColor() {
    return this.disabledForegroundColor;
  }

  @PrivateAPI
  public void setInstalledDisabledForegroundColor(Color color) {
    this.disabledForegroundColor = color;
  }

  @PrivateAPI
  public Font getInstalledFont() {
    return this.font;
  }

  @PrivateAPI
  public void setInstalledFont(Font font) {
    this.font = font;
  }

}
