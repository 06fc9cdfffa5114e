/*
 * Describes one style range as a start offset, a length, and optional foreground and background
 * colors, with chainable color setters. mergeFrom combines another range's colors into this one:
 * it keeps one side's color when the other has none and blends the two otherwise.
 * TextStyleRangeSet uses it to build segment colors where ranges overlap. Equality and the hash
 * code cover start, length and both colors, and toString prints the colors in hex.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.api.TextStyleRange;
import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;

@CodeGroup("cezanne-core")
public class TextStyleRangeImpl implements TextStyleRange
{

  /**
   * The range covers offsets from start up to, but not including, start + length, which is how
   * TextStyleRangeSet computes its end boundary.
   */
  protected int start;
  protected int length;

  /**
   * Null means the range sets no color on that side.
   */
  protected Color foreground;
  protected Color background;

  /**
   * Field labels used by describe, filled once at class load through decode.
   */
  private static final String[] labels;
  static
  {
    String[] encoded = new String[] { "", "", "", "", "", "" };
    String[] tempStrings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      tempStrings[index] = decode(encoded[index]);
    }
    labels = tempStrings;
  }

  /**
   * Each char is XORed with one of five keys picked by its index modulo 5; the result is interned.
   */
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 76;
          break;
        case 1:
          key = 82;
          break;
        case 2:
          key = 5;
          break;
        case 3:
          key = 113;
          break;
        default:
          key = 55;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public TextStyleRangeImpl(int start, int length)
  {
    this.start = start;
    this.length = length;
  }

  public int getStart()
  {
    return this.start;
  }

  public int getLength()
  {
    return this.length;
  }

  public Color getForeground()
  {
    return this.foreground;
  }

  public TextStyleRangeImpl setForeground(Color color)
  {
    this.foreground = color;
    return this;
  }

  public Color getBackground()
  {
    return this.background;
  }

  public TextStyleRangeImpl setBackground(Color color)
  {
    this.background = color;
    return this;
  }

  public void mergeFrom(TextStyleRangeImpl range)
  {
    this.foreground = mergeColor(this.foreground, range.foreground);
    this.background = mergeColor(this.background, range.background);
  }

  /**
   * A null c1 keeps c0 and a null c0 takes c1, so two nulls stay null. Only when both are set is a
   * new color built from the blended ARGB values, with alpha kept.
   */
  protected Color mergeColor(Color c0, Color c1)
  {
    if (c1 == null)
    {
      return c0;
    }
    if (c0 == null)
    {
      return c1;
    }
    return new Color(CezanneColorUtil.blend(c0.getRGB(), c1.getRGB()), true);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == this)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (!(obj instanceof TextStyleRangeImpl))
    {
      return false;
    }
    TextStyleRangeImpl range = (TextStyleRangeImpl) obj;
    if (this.start != range.start || this.length != range.length)
    {
      return false;
    }
    if (!CezanneJavaUtil.equals(this.getForeground(), range.getForeground()))
    {
      return false;
    }
    if (!CezanneJavaUtil.equals(this.getBackground(), range.getBackground()))
    {
      return false;
    }
    return true;
  }

  /**
   * Uses the same four values as equals, so equal ranges hash alike.
   */
  @Override
  public int hashCode()
  {
    int result = HashCodeUtil.seed(TextStyleRangeImpl.class);
    result = HashCodeUtil.hash(result, this.start);
    result = HashCodeUtil.hash(result, this.length);
    result = HashCodeUtil.hash(result, this.getForeground());
    result = HashCodeUtil.hash(result, this.getBackground());
    return result;
  }

  @Override
  public String toString()
  {
    return describe().toString();
  }

  /**
   * A missing color prints a label instead of a value; a set color prints its ARGB value in hex,
   * so opaque red gives ffff0000.
   */
  protected ToStringHelper describe()
  {
    ToStringHelper helper = new ToStringHelper(this);
    helper.addIntField(labels[3], this.start);
    helper.addIntField(labels[0], this.length);
    helper.addStringField(labels[1], this.foreground == null ? labels[5] : Integer.toHexString(this.foreground.getRGB()));
    helper.addStringField(labels[4], this.background == null ? labels[2] : Integer.toHexString(this.background.getRGB()));
    return helper;
  }
}
