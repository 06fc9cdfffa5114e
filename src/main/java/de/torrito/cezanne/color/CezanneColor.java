/*
 * Computes a Swing color for a theme entry by trying, in order, an explicit override color, a
 * value the object resolves itself, and the color of a primary or else a secondary parent.
 * Parameter adjustments (an image filter, opacity/hue/saturation/brightness and a fallback mix)
 * are applied to each non-override result. Theme parameters are read through setParameters into
 * settings wrappers, while setHeldValue and getHeldValue let callers read and override single
 * properties at run time by name. Parents are tracked through TreeNode links, and usage is looked
 * up along the same primary-then-secondary chain.
 */
package de.torrito.cezanne.color;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.CezanneThemeObject;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.image.CezanneImageFilter;
import de.torrito.cezanne.theme.filter.CezanneThemeFilter;
import de.torrito.cezanne.uidefaults.ObjectHolder;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.Setting;
import de.torrito.cezanne.util.SettingValue;
import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.cezanne.TreeNode;
import de.torrito.cezanne.TreeNodeOwner;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;

import javax.swing.plaf.UIResource;

/**
 * A themed color that resolves to an override color, its own resolved color or the color of a parent, and then
 * applies an optional image filter, opacity / hue / saturation / brightness adjustments and a mixed-in fallback color.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColor implements TreeNodeOwner, CezanneThemeObject<CezanneColor>, ObjectHolder {

  private static final String[] STRINGS = decode(
      "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", "");

  public static final Setting<String> usageKey = new Setting<>(STRINGS[16], String.class, null, false);
  public static final Setting<Float> opacityKey = new Setting<>(STRINGS[20], Float.class, null, false);
  public static final Setting<Float> hueKey = new Setting<>(STRINGS[19], Float.class, null, false);
  public static final Setting<Float> saturationKey = new Setting<>(STRINGS[12], Float.class, null, false);
  public static final Setting<Float> brightnessKey = new Setting<>(STRINGS[21], Float.class, null, false);
  public static final Setting<String> specKey = new Setting<>(STRINGS[15], String.class, null, false);
  public static final Setting<Boolean> smartKey = new Setting<>(STRINGS[13], Boolean.class, Boolean.FALSE, false);
  public static final Setting<Boolean> withOverrideKey = new Setting<>(STRINGS[14], Boolean.class, Boolean.FALSE, false);
  public static final Setting<CezanneImageFilter> imageFilterKey = new Setting<>(STRINGS[17], CezanneImageFilter.class, null, false);
  public static final Setting<CezanneColor> fallbackKey = new Setting<>(STRINGS[18], CezanneColor.class, null, false);

  /** Sentinel instance, compared by identity, that marks a float setting as unset. */
  protected static final Float UNSET = new Float(0.0F);

  protected String cezanneId;
  protected TreeNode<CezanneColor> parent;
  protected TreeNode<CezanneColor> secondaryParent;
  protected ColorUsage usage;
  protected SettingValue<Float> opacity;
  protected SettingValue<Float> hue;
  protected SettingValue<Float> saturation;
  protected SettingValue<Float> brightness;

  protected Color overrideColor;

  protected boolean smart;
  protected boolean withOverride;
  protected CezanneImageFilter imageFilter;
  protected CezanneColor fallback;

  /** Decodes the XOR-encoded string constants. */
  private static String[] decode(String... encoded) {
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int key;
        // Each character is XORed with one of five keys picked by its position modulo 5, so the
        // key pattern repeats every five characters.
        switch (pos % 5) {
          case 0:
            key = 104;
            break;
          case 1:
            key = 34;
            break;
          case 2:
            key = 68;
            break;
          case 3:
            key = 44;
            break;
          default:
            key = 119;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ key);
      }
      // Interning makes equal results share one instance.
      decoded[index] = new String(chars).intern();
    }
    return decoded;
  }

  public CezanneColor() {
    // Neither parent is given, so both node fields stay null until getNode creates the primary
    // one.
    this(null, null);
  }

  public CezanneColor(CezanneColor parent, CezanneColor secondaryParent) {
    if (parent != null)
      this.parent = new TreeNode<>(this, parent);
    if (secondaryParent != null)
      this.secondaryParent = new TreeNode<>(this, secondaryParent);
  }

  @Override
  public CezanneColor createChild() {
    return new CezanneColor(null, this);
  }

  @Override
  public void setCezanneId(String id) {
    this.cezanneId = id;
  }

  @Override
  public TreeNode<CezanneColor> getNode() {
    // The primary node is created lazily with no parent owner, so setParent works on objects built
    // without a primary parent.
    if (parent == null)
      parent = new TreeNode<>(this, (CezanneColor) null);
    return parent;
  }

  @Override
  @PrivateAPI
  public void setParent(CezanneColor parent) {
    getNode().setParentOwner(parent);
  }

  @PrivateAPI
  public Color getColor(CezanneContext<?> context) {
    return getColor(context, true, true, true, true);
  }

  @PrivateAPI
  public Color getColor(CezanneContext<?> context, boolean smart, boolean withOverride, boolean withParametersFilter,
      boolean withThemeFilter) {
    // An override color is returned as is, without the parameter filters; it is only used when the
    // caller passes withOverride as true, whatever the withOverride field holds.
    Color color = getOverrideColor(context, smart, withOverride);
    if (color == null) {
      color = getResolvedColor(context, smart, withOverride, withParametersFilter, withThemeFilter);
      color = applyFilters(color, context, withParametersFilter);
    }
    if (color == null) {
      // The parent's getColor has already applied the parent's own filters; this object's filters
      // are then applied once more on top.
      color = getInheritedColor(context, smart, withOverride, withParametersFilter, withThemeFilter);
      color = applyFilters(color, context, withParametersFilter);
    }
    return color;
  }

  public Color getOverrideColor(CezanneContext<?> context, boolean smart, boolean withOverride) {
    // The smart argument has no effect here.
    return withOverride ? overrideColor : null;
  }

  /** Resolves the color from this object's own values; the base implementation has none. */
  @PrivateAPI
  protected Color getResolvedColor(CezanneContext<?> context, boolean smart, boolean withOverride,
      boolean withParametersFilter, boolean withThemeFilter) {
    return null;
  }

  protected Color getInheritedColor(CezanneContext<?> context, boolean smart, boolean withOverride,
      boolean withParametersFilter, boolean withThemeFilter) {
    CezanneColor p = parent == null ? null : parent.getParentOwner();
    if (p != null)
      return p.getColor(context, smart, withOverride, withParametersFilter, withThemeFilter);
    p = secondaryParent == null ? null : secondaryParent.getParentOwner();
    if (p != null)
      return p.getColor(context, smart, withOverride, withParametersFilter, withThemeFilter);
    return null;
  }

  protected Color applyFilters(Color color, CezanneContext<?> context, boolean withParametersFilter) {
    // A null color fails the instanceof test, so nothing is applied to it; colors that don't
    // implement UIResource are also returned unchanged.
    if (withParametersFilter && color instanceof UIResource) {
      if (imageFilter != null)
        color = imageFilter.filterColor(context, color, cezanneId, usage);
      if (opacity != null || hue != null || saturation != null || brightness != null) {
        // Settings that are missing or hold UNSET fall back to 1 for opacity, saturation and
        // brightness and 0 for hue; for example, with only hue set to 0.1 the call becomes
        // deriveColor(color, 1, 0.1, 1, 1).
        color = CezanneColorUtil.deriveColor(color, valueOr(opacity, 1.0F), valueOr(hue, 0F),
                valueOr(saturation, 1f), valueOr(brightness, 1.0f));
      }
      if (fallback != null) {
        // The fallback is always resolved with the full-flag form, whatever flags this call was
        // given.
        final Color fColor = fallback.getColor(context);
        if (fColor != null) {
          final int rgbBase = (color != null) ? color.getRGB() : 0x00000000;
          final int rgbFallback = fColor.getRGB();
          final int rgb = CezanneColorUtil.mixRgb(rgbBase, rgbFallback);
          // The true flag keeps the alpha bits of the mixed value in the new color.
          color = new Color(rgb, true);
        }
      }
    }
    return color;
  }

  public ColorUsage getUsage() {
    ColorUsage usage = this.usage;
    // A usage set on this object wins; otherwise the parent chain is searched.
    return (usage == null) ? findInheritedUsage() : usage;
  }

  protected ColorUsage findInheritedUsage() {
    ColorUsage usage;
    CezanneColor p = parent == null ? null : parent.getParentOwner();
    // A primary parent whose usage is null does not stop the search; the secondary parent is asked
    // next.
    if (p != null && (usage = p.getUsage()) != null)
      return usage;
    p = secondaryParent == null ? null : secondaryParent.getParentOwner();
    if (p != null)
      return p.getUsage();
    return null;
  }

  @Override
  public void setParameters(ThemedPropertyMap parameters) {
    final String usage = parameters.getTypedProperty(usageKey);
    // An absent usage entry leaves the previous usage in place, as loadFloat does for the four
    // float settings.
    if (usage != null)
      this.usage = ColorUsage.parse(usage);
    opacity = loadFloat(opacity, opacityKey, parameters);
    hue = loadFloat(hue, hueKey, parameters);
    saturation = loadFloat(saturation, saturationKey, parameters);
    brightness = loadFloat(brightness, brightnessKey, parameters);

    final String spec = parameters.getTypedProperty(specKey);
    if (spec != null)
      applySpec(spec);

    // These four fields are assigned on every call, so a later call without those entries replaces
    // them with what getTypedProperty returns for a missing entry.
    smart = parameters.getTypedProperty(smartKey);
    withOverride = parameters.getTypedProperty(withOverrideKey);
    imageFilter = parameters.getTypedProperty(imageFilterKey);
    fallback = parameters.getTypedProperty(fallbackKey);
  }

  /** Applies a color specification given as a string; not supported by this base class. */
  protected void applySpec(String spec) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object getHeldValue(CezanneContext<?> context, String propertyName) {
    Object value = null;
    if (null == propertyName)
      value = getColor(context);
    else if (opacityKey.getName().equals(propertyName))
      return opacity == null ? null : opacity.getValue();
    else if (hueKey.getName().equals(propertyName))
      return hue == null ? null : hue.getValue();
    else if (saturationKey.getName().equals(propertyName))
      return saturation == null ? null : saturation.getValue();
    else if (brightnessKey.getName().equals(propertyName))
      return brightness == null ? null : brightness.getValue();
    else if (imageFilterKey.getName().equals(propertyName))
      return imageFilter;
    else if (fallbackKey.getName().equals(propertyName))
      return fallback;
    else if (STRINGS[10].equals(propertyName))
      return isOverridden(context);
    else if (STRINGS[11].equals(propertyName) && isOverridden(context))
      return getColor(context);
    return value;
  }

  @PrivateAPI
  public boolean isOverridden(CezanneContext<?> context) {
    // True when an override color is set or any of the four float wrappers reports itself
    // overridden; the image filter and fallback are not counted.
    return (overrideColor != null || hasValue(opacity) || hasValue(hue) || hasValue(saturation))
            || hasValue(brightness);
  }

  protected boolean hasValue(SettingValue<?> w) {
    return w != null && w.isOverridden();
  }

  @Override
  public void setHeldValue(CezanneContext<?> context, String propertyName, Object value) {
    if (null == propertyName && value == null)
      overrideAll(null, null, null, null, null);
    else if (null == propertyName && value instanceof String)
      overrideAll(CezanneColorUtil.parseColor((String) value), UNSET, UNSET, UNSET, UNSET);
    else if (null == propertyName && value instanceof Color)
      overrideAll((Color) value, UNSET, UNSET, UNSET, UNSET);
    else if (opacityKey.getName().equals(propertyName))
      opacity = storeFloat(opacity, opacityKey, value, true);
    else if (hueKey.getName().equals(propertyName))
      hue = storeFloat(hue, hueKey, value, true);
    else if (saturationKey.getName().equals(propertyName))
      saturation = storeFloat(saturation, saturationKey, value, true);
    else if (brightnessKey.getName().equals(propertyName))
      brightness = storeFloat(brightness, brightnessKey, value, true);
    else if (imageFilterKey.getName().equals(propertyName)) {
      if (value == null || value instanceof CezanneImageFilter)
        imageFilter = (CezanneImageFilter) value;
    }
    else if (fallbackKey.getName().equals(propertyName)) {
      if (value == null || value instanceof CezanneColor)
        fallback = (CezanneColor) value;
    }
    else if (STRINGS[9].equals(propertyName))
      overrideAll(null, null, null, null, null);
    // The theme filter revision is advanced after any call on a smart color with a context,
    // including calls whose property name matched nothing.
    if (!smart || context == null)
      return;
    CezanneLookAndFeel laf = context.getLookAndFeel();
    CezanneThemeFilter filter = laf == null ? null : laf.getThemeFilter();
    if (filter != null)
      filter.nextRevision();
  }

  public void setOverrideColor(Color overrideColor) {
    this.overrideColor = overrideColor;
  }

  /** Same as the five-argument form, with the opacity passed as unset. */
  @Deprecated
  @PrivateAPI
  public void overrideAll(Color color, Float hue, Float saturation, Float brightness) {
    // UNSET, rather than null, is passed for the opacity so that a color without an opacity
    // wrapper doesn't get one.
    overrideAll(color, UNSET, hue, saturation, brightness);
  }

  @PrivateAPI
  public void overrideAll(Color color, Float opacity, Float hue, Float saturation, Float brightness) {
    // The four floats are stored with nullVoidsOverride false, and onOverridden runs only after
    // all five values are in place, so subclasses see the complete new state.
    setOverrideColor(color);
    this.opacity = storeFloat(this.opacity, opacityKey, opacity, false);
    this.hue = storeFloat(this.hue, hueKey, hue, false);
    this.saturation = storeFloat(this.saturation, saturationKey, saturation, false);
    this.brightness = storeFloat(this.brightness, brightnessKey, brightness, false);
    onOverridden();
  }

  protected void onOverridden() {}

  @Override
  public String toString() {
    return describe().toString();
  }

  @Override
  public void onNodeChanged(TreeNode<?> node, String property) {
  }

  protected ToStringHelper describe() {
    ToStringHelper th = new ToStringHelper(this);
    // The placeholder stays in place if resolving the color with a null context throws.
    String hexColor = STRINGS[7];
    try {
      hexColor = CezanneColorUtil.formatColor(getColor(null));
    } catch (Exception ignore) { }
    th.addStringField(STRINGS[2], hexColor);
    th.addField(STRINGS[0], overrideColor);
    th.addField(STRINGS[6], opacity);
    th.addField(STRINGS[4], hue);
    th.addField(STRINGS[1], saturation);
    th.addField(STRINGS[8], brightness);
    CezanneColor p = parent == null ? null : parent.getParentOwner();
    // Parents are shown by identity hash rather than by their own toString, so describing a color
    // does not describe its whole ancestry.
    th.addStringField(STRINGS[3], p == null ? null : "" + Integer.toHexString(System.identityHashCode(p)));
    p = secondaryParent == null ? null : secondaryParent.getParentOwner();
    th.addStringField(STRINGS[5], p == null ? null : "" + Integer.toHexString(System.identityHashCode(p)));
    return th;
  }

  protected float valueOr(SettingValue<Float> valueW, float defaultValue) {
    if (valueW == null) return defaultValue;
    Float value = valueW.getValue();
    // The identity comparison means only the UNSET instance itself counts as unset; any other
    // Float holding 0 is used as a real value.
    return value == UNSET ? defaultValue : value;
  }

  protected SettingValue<Float> loadFloat(SettingValue<Float> w, Setting<Float> u, ThemedPropertyMap parameters) {
    Float value = parameters.getTypedProperty(u);
    // A missing entry keeps the current wrapper, which may be null.
    if (value == null)
      return w;
    if (w == null)
      return new SettingValue<>(u, value);
    // An existing wrapper is updated in place through its base value instead of being replaced, so
    // the rest of its state is kept.
    w.setBaseValue(value);
    return w;
  }

  protected SettingValue<Float> storeFloat(SettingValue<Float> base, Setting<Float> setting, Object value, boolean nullVoidsOverride) {
    if (base == null) {
      // Without an existing wrapper, null and UNSET create nothing, so clearing an unset property
      // allocates no wrapper.
      if (value == null || value == UNSET)
        return null;
      base = new SettingValue<>(setting);
    }
    // The same wrapper is returned so the caller can store it back into its field.
    base.setOverrideValue(CezanneJavaUtil.convert(value, (Float) null));
    return base;
  }

}
