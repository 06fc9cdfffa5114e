package de.torrito.cezanne;

import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.painter.CezannePainter;
import de.torrito.cezanne.painter.CezanneTransformPainter;
import de.torrito.cezanne.uidefaults.ObjectHolder;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.CloneRuntimeException;
import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Base information structure for nested information for use in copy-on write situations.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class CezanneBaseInfo implements Cloneable {
  protected Map<String, ObjectHolder> holders;
  protected CezanneFont font = new CezanneFont(this);
  protected Boolean opaque;
  protected CezanneColor[] colors;
  protected CezannePainter[] painters;

  /**
   * Retrieves a Map of all of the ObjectHolders stored by this info structure.  This should only
   * be used in special cases.  In most cases {@link #getValue(String)} or {@link #getHolder(String)}
   * should be used instead.
   * @return A Map of all of the ObjectHolders stored by this info structure, or null if none were added.
   */
  public Map<String, ObjectHolder> getHolders() {
    return this.holders;
  }

  /**
   * Returns the value held by the ObjectHolder stored under the given name.
   * @param name The name of the value to retrieve.
   * @return The requested value, or null if no holder is stored under that name.
   */
  public Object getValue(String name) {
    ObjectHolder holder = this.getHolder(name);
    return holder == null ? null : holder.getHeldValue(null, null);
  }

  /**
   * Returns the ObjectHolder stored in this info under the given name.
   * @param name The name of the holder to retrieve.
   * @return The associated ObjectHolder for the given name, or null if unset.
   */
  public ObjectHolder getHolder(String name) {
    if (this.holders == null) {
      return null;
    } else {
      synchronized(this.holders) {
        return this.holders.get(name);
      }
    }
  }

  /**
   * Adds the given object holder for the given name to this info.  This should rarely if ever be
   * needed.
   * @param name The name of the holder to add.
   * @param data The holder to add.
   */
  @PrivateAPI
  public void addData(String name, ObjectHolder data) {
    this.ensureHolders();
    this.holders.put(name, data);
  }

  protected void ensureHolders() {
    if (this.holders == null) {
      this.holders = new HashMap<String, ObjectHolder>();
    }

  }

  /**
   * Retrieves the Font for this info.  This should be used sparingly.
   * @return The font for this info.
   */
  @PrivateAPI
  public CezanneFont getFont() {
    return this.font;
  }

  /**
   * Sets the given font as the parent of the font of this info.
   * @param font The Font containing the values to set on this info.
   */
  public void setFont(CezanneFont font) {
    this.font.setParent(font);
  }

  /** @return Whether this region should be opaque or not.  If unset, null is returned. */
  public Boolean getOpaque() {
    return this.opaque;
  }

  /**
   * Sets whether or not this region should be treated as opaque.  This is similar to, but independent
   * of, {@link javax.swing.JComponent#setOpaque(boolean)}.
   * @param opaque Whether or not this region should be opaque.
   */
  public void setOpaque(Boolean opaque) {
    this.opaque = opaque;
  }

  /**
   * Retrieves a the installed color of the given usage.
   * @param usage The type of color to retrieve.
   * @return The installed color for the given usage or null if unset.
   */
  public CezanneColor getColor(ColorUsage usage) {
    if (this.colors == null) {
      return null;
    } else {
      return this.colors[usage.ordinal()];
    }
  }

  /**
   * Installs a new CezanneColor in this info structure based on the usage assigned to the given
   * CezanneColor.
   * @param color The color to set.
   */
  public void setColor(CezanneColor color) {
    if (color.getUsage() == null) {
      throw new IllegalArgumentException(keys[0]);
    } else {
      if (this.colors == null) {
        this.colors = new CezanneColor[ColorUsage.values().length];
      }

      int index = color.getUsage().ordinal();
      this.colors[index] = color;
    }
  }

  /**
   * Retrieves the installed painter for the given PaintLayer.
   * @param layer The layer to retrieve the painter for.
   * @return The installed painter for the given layer or null if unset.
   */
  public CezannePainter getPainter(PaintLayer layer) {
    return this.painters == null ? null : this.painters[layer.ordinal()];
  }

  /**
   * Sets the painter for a given PaintLayer, merging with any existing painter for that layer if
   * needed.
   * @param layer The PaintLayer to set.
   * @param painter The painter to apply to that layer.
   */
  @PrivateAPI
  public void setPainter(PaintLayer layer, CezannePainter painter) {
    if (painter != null) {
      if (this.painters == null) {
        this.painters = new CezannePainter[PaintLayer.values().length];
      }

      CezannePainter merged = this.painters[layer.ordinal()];

      if (merged == null) {
        this.painters[layer.ordinal()] = painter;
      } else {
        this.painters[layer.ordinal()] = merged.merge(painter);
      }

    }
  }

  /**
   * Returns a copy of this info with the given copy context applied.
   * @param context The context to apply when copying.
   * @return The generated copy.
   */
  public CezanneBaseInfo copyWith(CopyContext context) {
    CezanneBaseInfo ret;

    try {
      ret = (CezanneBaseInfo) CezanneJavaUtil.valueOrDefault(super.clone(), null);
    } catch (CloneNotSupportedException exception) {
      throw new CloneRuntimeException(this, exception);
    }

    ret.font = new CezanneFont(ret);
    if (this.holders != null) {
      ret.holders = new HashMap<String, ObjectHolder>(ret.holders.size());

      for (Map.Entry<String, ObjectHolder> holderInfo : this.holders.entrySet()) {
        ret.holders.put(holderInfo.getKey(), holderInfo.getValue().createChild());
      }

      CezanneUtil.transformHeldValues(ret.holders, context);
    }

    if (ret.colors != null) {
      ret.colors = (CezanneColor[]) ret.colors.clone();

      for (int i = 0; i < ret.colors.length; ++i) {
        CezanneColor originalColor = ret.colors[i];
        if (originalColor != null) {
          ret.colors[i] = originalColor.createChild();
        }
      }
    }

    if (ret.painters != null) {
      ret.painters = (CezannePainter[]) ret.painters.clone();
      if (context != null) {
        for (int i = 0; i < ret.painters.length; ++i) {
          CezannePainter originalPainter = ret.painters[i];
          if (originalPainter != null) {
            CezanneTransformPainter transformPainter = new CezanneTransformPainter();

            transformPainter.setTransform(context);
            transformPainter.setPainter(originalPainter);
            ret.painters[i] = transformPainter;
          }
        }
      }
    }

    return ret;
  }

  protected ToStringHelper dump() {
    ToStringHelper helper = new ToStringHelper(this);

    helper.addField(keys[1], this.holders);
    helper.addField(keys[2], (Object) (this.font == null ? null : this.font.toBasicString()));
    helper.addField(keys[4], this.opaque);
    helper.addArrayField(keys[5], this.colors);
    helper.addArrayField(keys[3], this.painters);
    return helper;
  }

  @Override
  public String toString() {
    return this.dump().toString();
  }
  private static final String[] keys = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

  /** Removes the XOR mask from a stored string. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 96;
          break;
        case 1:
          key = 78;
          break;
        case 2:
          key = 101;
          break;
        case 3:
          key = 52;
          break;
        default:
          key = 89;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
