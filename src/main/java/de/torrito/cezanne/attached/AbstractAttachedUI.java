/*
 * Serves as a base UI delegate that is bound to one host component and builds its context once, at
 * construction. It keeps region properties that can be overridden: name, tag, bounds, state,
 * direction and style binding. Each setter returns whether the effective value changed, so callers
 * can decide whether to restyle. installStyle always applies the font and, unless soft, also
 * applies opacity, border, background and foreground. Each step leaves values the application set
 * itself unless forced, and it records what it installed in the component info so that a later
 * pass recognises and replaces its own values. releaseContext reverses the border, font and colour
 * steps.
 */
package de.torrito.cezanne.attached;

import de.torrito.cezanne.BaseCezanneUI;
import de.torrito.cezanne.CezanneBorder;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.CezanneStyle;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * The AbstractAttachedUI is a base for attached UIs that handles the install
 * and uninstall of themes like described by the CezanneAttachedUI interface.
 * 
 * @param <T>
 *            the ComponentType
 * @see CezanneAttachedUI
 */
@CodeGroup("cezanne-core")
public class AbstractAttachedUI<T extends JComponent> extends BaseCezanneUI<T>
      implements CezanneAttachedUI<T> {

   /**
    * Creates a new AbstractAttachedUI with the UI as hosted region.
    * 
    * @param component
    *           the component to host this UI
    */
   public AbstractAttachedUI(T component) {
      // Passes a null description region; the shared constructor forwards whatever it gets to
      // CezanneUtil.createContext.
      this(component, null);
   }

   /**
    * Creates a new AbstractAttachedUI with the UI as hosted region.
    * 
    * @param component
    *           the hosting component
    * @param descriptionRegion
    *           the region to use as description parent
    */
   public AbstractAttachedUI(T component, CezanneRegion descriptionRegion) {
      // The context is built once here, so the inherited installContext hook is left empty.
      context = CezanneUtil.createContext(this, component, descriptionRegion);
   }

   /**
    * Not needed for AbstractAttachedUI.
    */
   @Override
   protected void installContext(T c) {
   }

   /**
    * Installs only on the component this UI was built for, so one instance cannot be shared
    * between components.
    */
   @Override
   public void installUI(JComponent hostComponent) {
      // Compares by reference, so an equal but distinct component is still rejected.
      if (hostComponent != getJComponent()) {
         // Builds the message from entries of the static string table, interleaved with the
         // expected and the given component.
         throw new IllegalArgumentException(
               lookupStrings[1] + getJComponent() + lookupStrings[3]
                     + hostComponent + lookupStrings[2]);
      }

      super.installUI(hostComponent);
   }

   /**
    * Ignores the context argument and reads from this UI's own context, passing false as the
    * second argument.
    */
   @Override
   public Color getColor2(CezanneContext<?> context, ColorUsage usage) {
      return this.context.getColor(usage, false);
   }

   /**
    * Each override below pairs a value with a flag, so a null override still replaces the default,
    * which a null check alone could not express.
    */
   protected String customName;
   protected boolean customNameSet;
   protected String clientTag;
   protected boolean clientTagSet;
   protected Rectangle regionBoundsOverride;
   protected boolean hasRegionBoundsOverride;
   protected int regionStateOverride;
   protected boolean hasRegionStateOverride;
   protected CezanneDirection direction;
   protected String customStyleBinding;

   @Override
   public String getRegionName() {
      // Tests the flag rather than the value, so setCustomName(null) makes the region name null
      // even when the component has a name.
      if (customNameSet) {
         return customName;
      } else {
         return getComponentName();
      }
   }

   /**
    * Return the name of the component. Subclasses may overwrite this method
    * to supply another name or null.
    * 
    * @return the component name or null
    */
   protected String getComponentName() {
      return getJComponent().getName();
   }

   /**
    * Returns true only when the effective name changes; with a component named "a",
    * setCustomName("a") marks the override but returns false.
    */
   public boolean setCustomName(String customName) {
      String old = getRegionName();
      this.customName = customName;
      customNameSet = true;
      return !CezanneStrings.equals(old, getRegionName());
   }

   @Override
   public String getRegionTag() {
      if (clientTagSet) {
         return clientTag;
      } else {
         return getDefaultClientTag();
      }
   }

   /**
    * Returns the client properties tag of the component as default client tag.
    * 
    * @return the client properties tag of the component
    */
   protected String getDefaultClientTag() {
      // This default is looked up again on every call while no tag override is set.
      return CezanneUtil.getClientPropertiesTag(getJComponent());
   }

   /**
    * Uses the same before/after pattern as setCustomName; once set, the component's own tag no
    * longer shows through.
    */
   public boolean setClientTag(String clientTag) {
      String old = getRegionTag();
      this.clientTag = clientTag;
      clientTagSet = true;
      return !CezanneStrings.equals(old, getRegionTag());
   }

   @Override
   public Rectangle getRegionBounds() {
      if (hasRegionBoundsOverride) {
         return regionBoundsOverride;
      } else {
         return getDefaultRegionBounds();
      }
   }

   /**
    * Create the default bounds of this region.
    * 
    * @return a rectangle at 0,0 with the size of the component
    */
   protected Rectangle getDefaultRegionBounds() {
      JComponent component = getJComponent();
      // Bounds are in the component's own coordinates, so a 200x50 component yields (0,0,200,50);
      // being recomputed each time, they follow resizes.
      return new Rectangle(0, 0, component.getWidth(), component.getHeight());
   }

   /**
    * Storing a rectangle equal to the current default still switches to override mode, yet reports
    * no change.
    */
   public boolean setRegionBounds(Rectangle region) {
      Rectangle old = getRegionBounds();

      this.regionBoundsOverride = region;
      this.hasRegionBoundsOverride = true;

      return !CezanneJavaUtil.equals(old, getRegionBounds());
   }

   public boolean hasRegionBoundsOverride() {
      return hasRegionBoundsOverride;
   }

   /**
    * Returns to the computed default; this reports a change only if the override differed from the
    * component's current size.
    */
   public boolean clearRegionBounds() {
      Rectangle old = getRegionBounds();

      this.regionBoundsOverride = null;
      this.hasRegionBoundsOverride = false;

      return !CezanneJavaUtil.equals(old, getRegionBounds());
   }

   @Override
   public int getRegionState() {
      if (hasRegionStateOverride) {
         return regionStateOverride;
      } else {
         return getDefaultRegionState();
      }
   }

   /**
    * Get the default region state. This will be the same state as the ui.
    * @return super.getRegionState()
    */
   protected int getDefaultRegionState() {
      // Falls back to the state computed by BaseCezanneUI.
      return super.getRegionState();
   }

   /**
    * With a default state of 0, setRegionState(0) turns on the override but returns false.
    */
   public boolean setRegionState(int state) {
      int old = getRegionState();

      this.regionStateOverride = state;
      this.hasRegionStateOverride = true;

      return old != getRegionState();
   }

   public boolean hasRegionStateOverride() {
      return hasRegionStateOverride;
   }

   public boolean clearRegionState() {
      int old = getRegionState();

      // The flag alone decides what getRegionState returns; zeroing the stored value just leaves
      // no stale override behind.
      this.regionStateOverride = 0;
      this.hasRegionStateOverride = false;

      return old != getRegionState();
   }

   @Override
   public CezanneDirection getRegionDirection() {
      // There is no default here, so the direction stays null until it is set.
      return direction;
   }

   public boolean setRegionDirection(CezanneDirection direction) {
      // The change is measured before assignment against the stored field, since direction has no
      // separate default.
      boolean changed = !CezanneJavaUtil.equals(this.direction, direction);
      this.direction = direction;
      return changed;
   }

   @Override
   public String getCustomStyleBindingValue() {
      return customStyleBinding;
   }

   public boolean setCustomStyleBinding(String customStyleBindingValue) {
      boolean changed = !CezanneJavaUtil.equals(customStyleBinding,
            customStyleBindingValue);

      this.customStyleBinding = customStyleBindingValue;

      return changed;
   }

   @Override
   public void installStyle(CezanneContext<T> context, boolean force,
         boolean soft) {

      // The font is applied in both modes, so a soft install touches only the font.
      installFont(context, force);

      if (!soft) {
         // These run only on a full install; the border receives a new CezanneBorder built from
         // the context.
         installOpaque(context, force);

         installBorder(context, force);

         installBackground(context, force);
         installForeground(context, force);
      }
   }

   @Override
   protected void releaseContext() {
      // Runs the subclass hook and then every uninstall step with force false, so only values
      // recognised as UI-supplied are cleared.
      CezanneContext<T> context = getContext();

      installExtras(context, false);

      uninstallBorder(context, false);
      uninstallFont(context, false);
      uninstallBackground(context, false);
      uninstallForeground(context, false);
   }

   protected void installOpaque(CezanneContext<T> context, boolean force) {
      JComponent component = context.getComponent();
      CezanneStyle style = context.getStyle();

      // A missing style, or a style with no opaque value, leaves the component's opacity as it is.
      if (style != null) {
         Boolean isOpaque = style.getOpaque();

         if (isOpaque != null) {
            if (force) {
               component.setOpaque(isOpaque);
            } else {
               // LookAndFeel.installProperty leaves the property alone if the client has already
               // set it explicitly; the property name comes from the string table.
               LookAndFeel.installProperty(component,
                     lookupStrings[0], isOpaque);
            }
         }
      }
   }

   /**
    * Hook for subclasses; does nothing by default.
    * 
    * @param context
    *           the context to process
    * @param force
    *           false if this method should leave properties that were set by
    *           custom users.
    */
   protected void installExtras(CezanneContext<T> context, boolean force) {
   }

   protected void installBorder(CezanneContext<T> context, boolean force) {
      JComponent component = context.getComponent();
      boolean install = force;

      if (!install) {
         Border border = component.getBorder();
         // A border the application set itself, one that is not a UIResource, survives unless
         // forced.
         install = border == null || border instanceof UIResource;
      }

      if (install) {
         component.setBorder(new CezanneBorder(context));
      }
   }

   protected void uninstallBorder(CezanneContext<T> context, boolean force) {
      JComponent component = context.getComponent();

      // Unless forced, only a UIResource border is cleared; other borders stay in place.
      if (force || component.getBorder() instanceof UIResource) {
         component.setBorder(null);
      }
   }

   protected void installFont(CezanneContext<T> context, boolean force) {
      JComponent component = context.getComponent();
      boolean install = force;

      if (!install) {
         Font font = component.getFont();
         // The third test recognises the font this class installed last time, which may not be a
         // UIResource; if that font is still present, a reinstall replaces it.
         install = font == null || font instanceof UIResource
               || font.equals(CezanneUtil.getComponentInfo(component).getInstalledFont());
      }

      if (install) {
         Font font = context.getDerivedFont();
         // If the context derives no font, both the component and the recorded font stay
         // untouched.
         if (font != null) {
            component.setFont(font);
            CezanneUtil.getComponentInfo(component).setInstalledFont(font);
         }
      }
   }

   protected void uninstallFont(CezanneContext<T> context, boolean force) {
      JComponent component = context.getComponent();

      // Unless forced, only a UIResource font is removed; the recorded font is cleared at the same
      // time, so the next install does not match a stale value.
      if (force || component.getFont() instanceof UIResource) {
         // With a null font, a Swing component inherits its parent's font.
         component.setFont(null);
         CezanneUtil.getComponentInfo(component).setInstalledFont(null);
      }
   }

   protected void installBackground(CezanneContext<T> context, boolean force) {
      JComponent component = context.getComponent();
      boolean install = force;

      if (!install) {
         Color color = component.getBackground();
         // A background counts as replaceable if it is null, a UIResource, or the colour this
         // class recorded at the last install.
         install = color == null || color instanceof UIResource
               || color.equals(CezanneUtil.getComponentInfo(component).getInstalledColor(ColorUsage.BACKGROUND));
      }

      if (install) {
         // A null resolved colour leaves both the background and its record unchanged.
         Color bgColor = context
               .resolveDefaultColor(ColorUsage.BACKGROUND);

         if (bgColor != null) {
            component.setBackground(bgColor);
            CezanneUtil.getComponentInfo(component).setInstalledColor(ColorUsage.BACKGROUND, bgColor);
         }
      }
   }

   protected void uninstallBackground(CezanneContext<T> context, boolean force) {
      JComponent component = context.getComponent();

      // Unless forced, only a UIResource background is cleared, and its record is reset with it.
      if (force || component.getBackground() instanceof UIResource) {
         component.setBackground(null);
         CezanneUtil.getComponentInfo(component).setInstalledColor(ColorUsage.BACKGROUND, null);
      }
   }

   protected void installForeground(CezanneContext<T> context, boolean force) {
      JComponent component = context.getComponent();
      boolean install = force;

      if (!install) {
         Color color = component.getForeground();
         // Uses the same replaceability rule as the background, checked against the recorded
         // foreground.
         install = color == null || color instanceof UIResource
               || color.equals(CezanneUtil.getComponentInfo(component).getInstalledColor(ColorUsage.FOREGROUND));
      }

      if (install) {
         Color fgColor = context
               .resolveDefaultColor(ColorUsage.FOREGROUND);

         if (fgColor != null) {
            component.setForeground(fgColor);
            CezanneUtil.getComponentInfo(component).setInstalledColor(ColorUsage.FOREGROUND, fgColor);
         }
      }
   }

   protected void uninstallForeground(CezanneContext<T> context, boolean force) {
      JComponent component = context.getComponent();

      // Unless forced, only a UIResource foreground is cleared, and its record is reset with it.
      if (force || component.getForeground() instanceof UIResource) {
         component.setForeground(null);
         CezanneUtil.getComponentInfo(component).setInstalledColor(ColorUsage.FOREGROUND, null);
      }
   }

   /**
    * The table is filled once, when the class loads; its entries serve as the opacity property
    * name and as pieces of the installUI error message.
    */
   private static final String[] lookupStrings =
      new String[]{decode(""), decode(""), decode(""), decode("")}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

   // the strings are stored XOR-encoded with a five-step key
   private static String decode(String encoded) {
      // XORs each character with a key chosen by its position modulo 5; index 7 gives 7 % 5 = 2
      // and therefore key 80. Because XOR undoes itself, the same routine also encodes.
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
         case 0:
            key = 123;
            break;
         case 1:
            key = 125;
            break;
         case 2:
            key = 80;
            break;
         case 3:
            key = 60;
            break;
         default:
            key = 37;
            break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      // Interning means equal results share one String instance.
      return new String(chars).intern();
   }
}
