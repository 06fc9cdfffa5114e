/*
 * Static helpers shared by the Cezanne look and feel: they create and orient style contexts, keep
 * per-component styling state in client properties, find the Cezanne UI of a component, rebuild
 * the UIs of whole component trees, and handle geometry, font, value-parsing and caching chores.
 * Most string keys and names come from a table decoded once in the static initializer, so later
 * members depend on that initializer having run first. One shared AttachedUIManager holds the
 * attached UIs, and updateAllUIs walks each window through updateComponentTree and resetUI, which
 * detach those UIs before calling updateUI. Results that are slow to get, such as tool detection
 * flags, font families and the default image cache, are computed on first use and kept in static
 * fields.
 */
package de.torrito.cezanne.util;

import de.torrito.cezanne.CezanneComponentInfo;
import de.torrito.cezanne.CezanneComponentUIFactory;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneExtension;
import de.torrito.cezanne.CezanneImageIcon;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.CezanneStyleBindingAnalysis;
import de.torrito.cezanne.CezanneSubRegionUI;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.CezanneUIProvider;
import de.torrito.cezanne.CezanneValidationState;
import de.torrito.cezanne.CopyContext;
import de.torrito.cezanne.EmptyRegionListener;
import de.torrito.cezanne.StyleHolder;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.attached.AttachedUIManager;
import de.torrito.cezanne.attached.CezanneAttachedUI;
import de.torrito.cezanne.config.CezanneConfig;
import de.torrito.cezanne.config.IntegerFlagProperty;
import de.torrito.cezanne.image.CezanneDefaultImageCache;
import de.torrito.cezanne.image.CezanneImage;
import de.torrito.cezanne.image.CezanneImageCache;
import de.torrito.cezanne.image.CezanneImageFilter;
import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.image.ImageBinding;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.platform.ScaleTransform;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.swing.CezannePopupMenuPainter;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.CezanneTableUI;
import de.torrito.cezanne.swing.PopupMenuRenderer;
import de.torrito.cezanne.swing.properties.CezannePropertiesMenu;
import de.torrito.cezanne.swing.properties.CezannePropertiesTable;
import de.torrito.cezanne.swing.table.CezanneTableService;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.theme.ThemeApplier;
import de.torrito.cezanne.transition.TransitionContext;
import de.torrito.cezanne.uidefaults.ObjectHolder;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.TableUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Common protected utility functions.
 *
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneUtil {

  /**
   * Decoded string table used by the members below as client property keys, class names, field and
   * method names and message parts; entries are looked up by index, so reordering the encoded
   * array changes every lookup.
   */
  private static final String[] strings;
  static {
    // Encoded form of the table; it must stay the same length as the index range used throughout
    // the class.
    final String[] encoded = {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", ""
    };

    // decode the string table
    strings = new String[encoded.length];
    // Each entry is decoded on its own, character by character, so the result has the same length
    // as its encoded entry.
    for (int index = 0; index < encoded.length; index++) {
      final char[] chars = encoded[index].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        final int key;
        // The key cycles through five values by character position, restarting at position 0 of
        // every entry, so positions 0 and 5 of an entry use the same key.
        switch (i % 5) {
          case 0: key = 34; break;
          case 1: key = 39; break;
          case 2: key = 21; break;
          case 3: key = 97; break;
          default: key = 65; break;
        }
        // XOR applied twice with the same key gives back the input, so encoding and decoding use
        // the same loop.
        chars[i] ^= key;
      }
      // Interning lets the decoded keys share one instance with equal string literals elsewhere.
      strings[index] = new String(chars).intern();
    }
  }

  /**
   * Logger used for warnings and errors raised by the reflective loading helpers below.
   */
  public static final CezanneLogger logger = CezanneLogger.getLogger(CezanneUtil.class);

  // a transparent color
  public static final Color transparentColor = new Color(0, true);

  // a blank icon to be used instead of null
  public static final ImageIcon placeholderIcon = new BlankIcon(1, 1);

  /**
   * UIResource variants let Swing replace these values on the next look and feel change, because
   * Swing only overwrites colors, insets and similar defaults that are null or UIResource
   * instances.
   */
  @PrivateAPI
  public static final ColorUIResource TRANSPARENT_UI_RESOURCE = new ColorUIResource(transparentColor);
  @PrivateAPI
  public static final Insets EMPTY_UIRESOURCE_INSETS = new InsetsUIResource(0, 0, 0, 0);
  @PrivateAPI
  public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);
  /**
   * These shared instances are mutable AWT objects; a caller that changes one changes it for every
   * other user, so treat them as read-only.
   */
  public static final Rectangle emptyRectangle = new Rectangle(0, 0, 0, 0);
  public static final Dimension emptyDimension = new Dimension(0, 0);
  public static final Dimension emptyDimensionUIResource = new DimensionUIResource(0, 0);
  public static final Point zeroPoint = new UiPoint(0, 0);
  /**
   * Fixed rotations of 90, 180 and 270 degrees around the origin; they are mutable AffineTransform
   * objects and are shared, so callers should copy them before concatenating.
   */
  public static final AffineTransform rotate90Transform = AffineTransform.getRotateInstance(Math.PI/2);
  public static final AffineTransform rotate180Transform = AffineTransform.getRotateInstance(Math.PI);
  public static final AffineTransform rotate270Transform = AffineTransform.getRotateInstance(3*Math.PI/2);

  /**
   * Single registry for attached UIs of every component; the attach, detach and lookup helpers
   * below and resetUI all go through it.
   */
  protected static final AttachedUIManager attachedUIs = new AttachedUIManager();

  /**
   * Context for a component's own UI, with no region; goes through createContext so the configured
   * orientation is applied.
   */
  @PrivateAPI
  public static <U extends JComponent> CezanneContext<U> createContextForComponentUI(final CezanneUI<U> cui, final U component) {
    return createContext(cui, component, null);
  }

  /**
   * Creates a transition context and, while the context is not yet initialized, applies the
   * configured component orientation to its component.
   */
  public static <U extends JComponent> CezanneContext<U> createContext(final CezanneUI<U> cui,
                                                                              final U component, final CezanneRegion region) {
    final CezanneContext<U> transitionContext = new TransitionContext<U>(cui, component, region);
    applyContextOrientation(transitionContext);
    return transitionContext;
  }

  /**
   * Unlike createContext this does not apply orientation; it registers the new context as a child
   * of parentContext when one is given, so a sub-region context with a null parent stands alone.
   */
  public static <U extends JComponent> CezanneContext<U> createSubRegionContext(final CezanneSubRegionUI<U> cui,
                                                                                final U component, final CezanneContext<U> parentContext, final CezanneRegion region) {
    final CezanneContext<U> transitionContext = new TransitionContext<U>(cui, component, region);

    if (parentContext != null) {
      parentContext.addChildContext(transitionContext);
    }

    return transitionContext;
  }

  /**
   * Region context bound to the look and feel itself, without a component or parent UI.
   */
  @PrivateAPI
  public static CezanneContext<?> createContextForRegion(final CezanneLookAndFeel cezanneLookAndFeel, final CezanneRegion region) {
    return new TransitionContext(cezanneLookAndFeel, region, null);
  }

  /**
   * Same as the two-argument form but records parentUI on the context.
   */
  @PrivateAPI
  public static <U extends JComponent> CezanneContext<U> createContextForRegion(final CezanneLookAndFeel cezanneLookAndFeel, final CezanneRegion region, final CezanneUI<U> parentUI) {
    return new TransitionContext(cezanneLookAndFeel, region, parentUI);
  }

  /**
   * Look and feel wide context, built on the label region.
   */
  @PrivateAPI
  public static CezanneContext<?> createContextForLookAndFeel(final CezanneLookAndFeel cezanneLookAndFeel) {
    return createContextForRegion(cezanneLookAndFeel, CezanneSwingRegions.LABEL);
  }

  /**
   * Context for a component whose UI is attached rather than installed; orientation is applied as
   * in createContext.
   */
  public static <U extends JComponent> CezanneContext<U> createAttachedContext(final CezanneAttachedUI<U> ui,
                                                                                      final U attachedComponent, final CezanneRegion region) {
    final CezanneContext<U> transitionContext = new TransitionContext<U>(ui, attachedComponent, region);
    applyContextOrientation(transitionContext);
    return transitionContext;
  }

  /**
   * Orientation is only pushed once, before the context is initialized; later calls on an
   * initialized context do nothing, and a context without a component is skipped.
   */
  protected static void applyContextOrientation(final CezanneContext<?> context) {
    final JComponent component = context.getComponent();
    if (component != null) {
      if (!context.isInitialized()) {
        applyOrientation(component, context.getConfig());
      }
    }
  }

  /**
   * A configured orientation wins; only when none is set and locale orientation is enabled does
   * the default locale decide. A component that throws from getComponentOrientation is left
   * untouched.
   */
  public static void applyOrientation(final Component component, final CezanneConfig config) {
    final ComponentOrientation componentOrientation;
    // Any exception here ends the method without changing the component.
    try {
      componentOrientation = component.getComponentOrientation();
    } catch (final Exception ignore) {
      return;
    }

    // With no preferred orientation and locale orientation disabled, the component keeps whatever
    // orientation it has.
    final ComponentOrientation prefOrientation = config.getOrientationProperty().getOrientation();
    if (prefOrientation != null) {
      if (needsOrientationChange(componentOrientation, prefOrientation)) {
        component.applyComponentOrientation(prefOrientation);
      }
    } else if (config.getLocaleOrientationProperty().isValue()) {
      // The locale orientation comes from Locale.getDefault, not from the component's own locale.
      final ComponentOrientation domOrientation = ComponentOrientation.getOrientation(Locale.getDefault());
      if (needsOrientationChange(componentOrientation, domOrientation)) {
        component.applyComponentOrientation(domOrientation);
      }
    }
  }

  /**
   * A null orientation always needs a change; any orientation other than UNKNOWN is treated as
   * already chosen and kept, so only null or UNKNOWN can be replaced.
   */
  protected static boolean needsOrientationChange(final ComponentOrientation componentOrientation, final ComponentOrientation prefOrientation) {
    if (componentOrientation == null) {
      return true;
    }

    // Identity comparison works because ComponentOrientation exposes shared constants.
    if (componentOrientation != ComponentOrientation.UNKNOWN) {
      return false;
    }

    // Reached only for UNKNOWN, whose horizontal and left-to-right flags are compared with the
    // preferred ones; a change is needed when either flag differs.
    return (componentOrientation.isHorizontal() != prefOrientation.isHorizontal()) || (componentOrientation.isLeftToRight() != prefOrientation.isLeftToRight());
  }

  /**
   * Stores the tag as a plain String, which getClientPropertiesTag accepts alongside NamedValue.
   */
  @PrivateAPI
  public static void setClientPropertiesTag(final JComponent component, final String tag) {
    component.putClientProperty(strings[35], tag);
  }

  /**
   * Returns whether a new auto tag was written: it writes when no value is stored yet or when a
   * stored NamedValue carries a different tag; any other stored object blocks the write and
   * returns false.
   */
  @PrivateAPI
  public static boolean setClientPropertiesAutoTag(final JComponent component, final String tag) {

    boolean setTag = false;

    // A value that is neither null nor NamedValue counts as a tag set by other code and is not
    // overwritten.
    final Object oldNamedValue = component.getClientProperty(strings[11]);
    if (oldNamedValue instanceof NamedValue) {
      String oldTag = ((NamedValue) oldNamedValue).getName();
      if (!CezanneStrings.equals(oldTag, tag)) {
        setTag = true;
      }
      else {
        setTag = false;
      }
    }
    else {
      if (oldNamedValue == null) {
        setTag = true;
      }
      else {
        setTag = false;
      }
    }

    // Equal tags leave the property untouched so no property change event fires.
    if (!setTag) {
      return false;
    }

    component.putClientProperty(strings[10], new NamedValue(tag));
    return true;
  }

  /**
   * Removes the auto tag only when the stored NamedValue matches the given tag, and returns true
   * only in that case.
   */
  @PrivateAPI
  public static boolean removeClientPropertiesAutoTag(final JComponent component, final String tag) {
    final Object oldNamedValue = component.getClientProperty(strings[33]);
    if (oldNamedValue instanceof NamedValue) {
      String oldTag = ((NamedValue) oldNamedValue).getName();
      if (CezanneStrings.equals(oldTag, tag)) {
        component.putClientProperty(strings[32], null);
        return true;
      }
    }

    return false;
  }

  /**
   * Tags every JComponent in the subtree; plain AWT containers are not tagged but their children
   * are still visited.
   */
  public static void setTagRecursively(final Component component, final String tag) {
    if (component instanceof JComponent) {
      setClientPropertiesTag((JComponent) component, tag);
    }

    if (component instanceof Container) {
      for (final Component nextComp : ((Container) component).getComponents()) {
        setTagRecursively(nextComp, tag);      /* caution! recurse from here! */
      }
    }
  }

  /**
   * Accepts both a plain String tag and a NamedValue tag; any other value yields null.
   */
  @PrivateAPI
  public static String getClientPropertiesTag(final JComponent component) {
    final Object tagObj = component.getClientProperty(strings[49]);

    String tag = null;
    if (tagObj instanceof String) {
      tag = (String) tagObj;
    } else if (tagObj instanceof NamedValue) {
      tag = ((NamedValue) tagObj).getName();
    }

    // with the Servoy extension, '-' in tags is replaced by ':'
    if (tag != null && CezanneCoreServoyUtil.isServoyExtensionActive(getCezanneLookAndFeel(component))) {
      // Only the character '-' is replaced, so a tag such as a-b-c becomes a:b:c while the stored
      // client property stays unchanged.
      tag = tag.replace('-', ':');
    }

    return tag;
  }

  /**
   * The style name is stored as given; null removes it, since putClientProperty with a null value
   * drops the key.
   */
  @PrivateAPI
  public static void setClientPropertiesStyleName(final JComponent component, final String styleName) {
    component.putClientProperty(strings[12], styleName);
  }

  /**
   * The cast throws ClassCastException if something other than a String was stored under this key.
   */
  public static String getClientPropertiesStyleName(final JComponent component) {
    final Object styleNameObj = component.getClientProperty(strings[50]);
    return (String) styleNameObj;
  }

  /**
   * Compares ignoring case; a component with no tag matches only a null tag.
   */
  @PrivateAPI
  public static boolean isTagged(final JComponent component, final String tag) {
    final String currentTag = getClientPropertiesTag(component);

    // Returning tag == null keeps an untagged component from matching any named tag.
    if (currentTag == null) {
      return (tag == null);
    }

    return CezanneStrings.equalsCaseInsensitive(currentTag, tag);
  }

  /**
   * Helper method for UI implementations to handle a property change
   * of a styled component and to refresh the given {@link de.torrito.cezanne.CezanneContext} if required.
   *
   * @param propertyChangeEvent
   * @param cezanneContext
   * @return true if that property does not influence the lookandfeel
   */
  public static boolean handlePropertyChange(final PropertyChangeEvent propertyChangeEvent, final CezanneContext<?> cezanneContext) {
    // The detector is entered before any work and exited in the finally block with the depth it
    // returned, so nesting stays balanced even if a handler throws.
    final int depth = SwingThreadViolationDetector.enter(cezanneContext, propertyChangeEvent);
    try {

      final String name = propertyChangeEvent.getPropertyName();

      if (cezanneContext != null) {
        // The refresh runs before the checks below, so a property can both refresh the context and
        // then be classified.
        if (CezanneStrings.equals(strings[5], name) || CezanneStrings.equals(strings[0], name)) {
          cezanneContext.refresh();
        }
      }

      // These four property names are reported as not affecting the look and feel and return true
      // at once.
      if (CezanneStrings.equals(strings[4], name)) {
        return true;
      }
      if (CezanneStrings.equals(strings[2], name)) {
        return true;
      }
      if (CezanneStrings.equals(strings[6], name)) {
        return true;
      }

      if (CezanneStrings.equals(strings[3], name)) {
        return true;
      }

      // A non-null new value locks the context and clears its caches; the result then says whether
      // the region is unstyled in the style store, and is true when there is no context. A null
      // new value falls through to the checks below.
      if (CezanneStrings.equals(strings[7], name)) {
        if (propertyChangeEvent.getNewValue() != null) {
          boolean succ = true;
          if (cezanneContext != null) {
            cezanneContext.trySetLocked(true);
            cezanneContext.clearCaches();
            succ = cezanneContext.getLookAndFeel().getTheme().getStyleStore().isUnstyled(cezanneContext.getRegion());
          }
          return succ;
        }
      }

      // Recomputes border scaling for the context and reports that the look and feel is affected;
      // without a context this branch is skipped.
      if (CezanneStrings.equals(strings[1], name) && cezanneContext != null) {
        final CezanneLookAndFeel laf = cezanneContext.getLookAndFeel();
        if (laf != null) {
          laf.getBorderScaling().updateContext(cezanneContext);
        }
        return false;
      }

      // reapply resize listeners
      if (CezanneStrings.equals(CezanneClientPropertyKeys.FORCED_SPECIAL_STYLE.toString(), name) && propertyChangeEvent.getSource() instanceof JComponent) {
        // Runs for the forced special style key so resize listeners follow the new setting; the
        // method then returns false.
        de.torrito.cezanne.ResizeRevalidator.updateResizeListener((JComponent) propertyChangeEvent.getSource());
      }
    } finally {
      // Exit is given the depth from enter, whatever path left the try block.
      SwingThreadViolationDetector.exit(depth);
    }

    return false;
  }

  /**
   * Obtains the Cezanne ui for the given swing component.
   *
   * for internal use only - may change without notice
   */
  @PrivateAPI
  public static <T extends JComponent> CezanneUI<T> getCezanneUI(final T component) {

    // Resolution order: the component itself if it implements CezanneUI, then its installed
    // ComponentUI, then a UI provider's UI, and last the attached UI from the shared registry,
    // which may be null.
    if (component == null) {
      return null;
    }
    else if (component instanceof CezanneUI) {
      return (CezanneUI<T>) component;
    }

    // Reads the installed UI through a helper rather than a public getter, because JComponent does
    // not expose its UI object in general.
    final ComponentUI cui = de.torrito.cezanne.util.CezanneJavaUtil.getComponentUI(component);

    if (cui instanceof CezanneUI) {
      return (CezanneUI<T>) cui;
    }
    else if (cui instanceof CezanneUIProvider) {
      return (CezanneUI<T>) ((CezanneUIProvider) cui).getUI();
    }
    else {
      return getAttachedUI(component);
    }
  }

  /**
   * for internal use only - may change without notice
   */
  @PrivateAPI
  public static <T extends JComponent> CezanneContext<T> getContext(final T component) {
    // Null when the component has no Cezanne UI; otherwise whatever context that UI holds.
    final CezanneUI<T> cui = getCezanneUI(component);
    if (cui == null) {
      return null;
    }

    return cui.getContext();
  }

  /**
   * Only a JComponent parent can have a Cezanne UI here, so an AWT container or a missing parent
   * gives null.
   */
  @SuppressWarnings("rawtypes")
  public static CezanneUI<? extends JComponent> getParentCezanneUI(final CezanneUI<?> ui) {
    if (ui == null) {
      return null;
    }

    final JComponent component = ui.getJComponent();
    if (component == null) {
      return null;
    }

    final Container parent = component.getParent();
    if (!(parent instanceof JComponent)) {
      return null;
    }

    return getCezanneUI((JComponent) parent);
  }

  /**
   * Marks the background as not painted and, when the component has any non-zero inset, clips
   * painting to the area inside the insets before the Swing text UI paints.
   */
  public static void paintTextComponent(final BasicTextUI ui, final CezanneContext<? extends JTextComponent> context, Graphics g) {
    context.setBackgroundPainted(false);

    Graphics clipG = null;
    final JTextComponent textComponent = context.getComponent();
    final Insets insets = textComponent.getInsets();
    if ((insets.top > 0) || (insets.left > 0) || (insets.bottom > 0) || (insets.right > 0)) {
      final Rectangle bounds = textComponent.getBounds();
      bounds.x = 0;
      bounds.y = 0;
      de.torrito.cezanne.util.CezanneJavaUtil.subtractInsets(bounds, insets);

      // Clipping a copy leaves the caller's Graphics clip unchanged.
      clipG = g.create();
      clipG.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
      g = clipG;
    }

    try {
      ui.paint(g, context.getComponent());
    } finally {
      // only dispose the graphics created here
      if (clipG != null) {
        clipG.dispose();
      }
    }
  }

  /**
   * One painter instance shared by every popup menu and menu item.
   */
  protected static final CezannePopupMenuPainter menuStyling = new PopupMenuRenderer();

  /**
   * The menu argument is not consulted; every menu gets the shared painter.
   */
  public static CezannePopupMenuPainter getPopupMenuStyling(final JPopupMenu menu) {
    return menuStyling;
  }

  /**
   * The item argument is not consulted; every item gets the same shared painter as popup menus.
   */
  public static CezannePopupMenuPainter getMenuItemStyling(final JMenuItem item) {
    return menuStyling;
  }

  /**
   * Only an explicit Boolean.FALSE disables styling, so a missing value or any other object leaves
   * it enabled; the component must not be null.
   */
  public static boolean isStylingEnabled(final JComponent component) {
    // we are enabled by default
    return !Boolean.FALSE.equals(component.getClientProperty(strings[51]));
  }

  /**
   * Does nothing for a null component or when the state already matches; otherwise it writes or
   * removes the flag and refreshes the component's context.
   */
  public static void setStylingEnabled(final JComponent component, final boolean b) {
    if (component == null) {
      return;
    }

    if (b == isStylingEnabled(component)) {
      return;
    }

    if (!b) {
      // Disabling stores FALSE; enabling removes the property, which is enough because a missing
      // value already reads as enabled.
      component.putClientProperty(strings[8], Boolean.FALSE);
    }

    if (b) {
      component.putClientProperty(strings[9], null);
    }

    refreshComponent(component);
  }

  /**
   * Refreshes the CezanneContext of the given component's UI.
   */
  public static <T extends JComponent> void refreshComponent(final T component) {
    // Components without a Cezanne UI are skipped; the context is assumed to be present once a UI
    // is found.
    final CezanneUI<T> ui = getCezanneUI(component);
    if (ui == null) {
      return;
    }
    final CezanneContext<T> context = ui.getContext();
    context.refresh();
  }

  /**
   * Updates the style of the given component and all of its children.
   *
   * @param component
   */
  public static void updateStyleRecursively(final Component component) {
    // Visits every component in the subtree, updating styles of JComponents only.
    if (component instanceof JComponent) {
      updateStyle((JComponent) component);
    }

    if (component instanceof Container) {
      for (final Component child : ((Container) component).getComponents()) {
        updateStyleRecursively(child);
      }
    }
  }

  /**
   * Let the CezanneContext for the given component overwrite its theme data - this normally happens
   * automatically. However, you may modify the client properties in order to let the component
   * switch to another page style - hence to perform a manual update.
   *
   * @param component
   */
  @PrivateAPI
  public static void updateStyle(final JComponent component) {
    // A component without a Cezanne UI is left as it is.
    final CezanneUI<?> ui = getCezanneUI(component);
    if (ui != null) {
      ui.updateStyle();
    }
  }

  /**
   * Returns the regions declared by the given class.
   */
  public static List<CezanneRegion> getRegionsForClass(final Class<?> cezanneUIClass) {
    // Collects the static fields of the class whose values are regions.
    return de.torrito.cezanne.util.CezanneJavaUtil.getStaticFieldValues(cezanneUIClass, CezanneRegion.class);
  }

  /**
   * Use this instead of calling the constructors of the CezanneProperty implementation classes.
   */
  @CezanneReferenceInfo(id = 277, target = CezanneReferenceTarget.DYNAMIC, optional = true)
  public static Map<String, CezanneProperty<?>> loadProperties(final String className) {
    // Properties are keyed by their name; if two fields share a name, the last one stored wins
    // because HashMap.put replaces the earlier entry.
    final Map<String, CezanneProperty<?>> m = new HashMap<>();
    Class<?> clazz = null;
    try {
      // Any failure, including errors thrown while loading or linking the class, is logged as a
      // warning and gives an empty map instead of propagating.
      clazz = CezanneReflection.loadClass2(CezanneClassLoader.getClassLoader(), className);
    } catch (final Throwable cnfe) {
      logger.warn(CezanneUtil.class, strings[53] + className + strings[52] + cnfe.getMessage());
      return m;
    }
    for (final CezanneProperty<?> prop : de.torrito.cezanne.util.CezanneJavaUtil.getStaticFieldValues(clazz, CezanneProperty.class)) {
      m.put(prop.getName(), prop);
    }
    return m;
  }

  /**
   * Uses the current UIManager defaults.
   */
  @PrivateAPI
  public static ComponentUI createSwingUI(final JComponent component, final String uiClassId) {
    return createSwingUI(UIManager.getDefaults(), component, uiClassId);
  }

  @PrivateAPI
  @CezanneReferenceInfo(id = 278, target = CezanneReferenceTarget.DYNAMIC, optional = true)
  public static ComponentUI createSwingUI(final UIDefaults defaults, final JComponent component, final String uiClassId) {
    // A null defaults table falls back to the UIManager defaults.
    final UIDefaults _defaults = defaults == null ? UIManager.getDefaults() : defaults;
    // The class is resolved with the Cezanne class loader so UI classes visible only to that
    // loader can be found; a missing class is logged with a stack trace and yields null.
    final Class<?> swingUIClass = _defaults.getUIClass(uiClassId, CezanneClassLoader.getClassLoader());

    if (swingUIClass == null) {
      logger.error(CezanneUtil.class, strings[45] + uiClassId + strings[40], new Throwable());
      return null;
    }

    try {
      // the static createUI method of the ui class, as Swing determines it
      Method swingMethod = (Method) _defaults.get(swingUIClass);
      // Swing's own UIDefaults may already hold the createUI method keyed by the class; otherwise
      // it is looked up reflectively by name with a JComponent parameter. The method found here is
      // not stored back.
      if (swingMethod == null) {
        swingMethod = CezanneReflection.getMethod2(swingUIClass, strings[46], JComponent.class);
      }
      // The method is static, so it is invoked with a null receiver and the component as the only
      // argument.
      return (ComponentUI) CezanneJVMInternals.get().invokeMethod(swingMethod, null, new Object[]{component});
    } catch (final NoSuchMethodException nsme) {
      logger.error(CezanneUtil.class, strings[44] + swingUIClass.getName() + strings[41], nsme);
    } catch (final Exception e) {
      logger.error(CezanneUtil.class, strings[43] + swingUIClass.getName() + strings[42], e);
    }

    return null;
  }

  /**
   * Plain lookup in the shared registry; null when nothing is attached.
   */
  @SuppressWarnings("unchecked")
  public static <T extends JComponent> CezanneAttachedUI<T> getAttachedUI(final T component) {
    return attachedUIs.getUI(component);
  }

  /**
   * Delegates to the shared registry; see attachUIExact for the variant typed to the exact
   * component class.
   */
  public static <T extends JComponent> void attachUI(final T component, final CezanneAttachedUI<? extends T> attachedUI) {
    attachedUIs.setUI(component, attachedUI);
  }

  public static void removeAttachedUI(final JComponent component) {
    attachedUIs.clearUI(component);
  }

  public static boolean hasAttachedUI(JComponent component) {
    return attachedUIs.hasUI(component);
  }

  /**
   * Attaches the given UI to the component.
   */
  public static <T extends JComponent> void attachUIExact(final T component, final CezanneAttachedUI<T> attachedUI) {
    // Typed to the exact component type, unlike attachUI which also accepts UIs for subtypes.
    attachedUIs.attachUI(component, attachedUI);
  }

  /**
   * Uninstalls and removes the attached UI for this component.
   */
  @PrivateAPI
  public static <T extends JComponent> void uninstallAndRemoveAttachedUI(final T component) {
    // Same registry call that resetUI makes before every UI update.
    attachedUIs.detachUI(component);
  }

  /**
   * Attaches the given UI first, when there is one, then builds the Swing UI whose class id is the
   * prefix followed by the component's own id; for example prefix "Base" and id "ButtonUI" give
   * "BaseButtonUI".
   */
  @PrivateAPI
  public static <S extends JComponent> ComponentUI createUI(final S component, final CezanneAttachedUI<? extends S> attachedUI, final String prefix) {
    if (attachedUI != null) {
      attachUI(component, attachedUI);
    }

    return createSwingUI(component, prefix + component.getUIClassID());
  }

  /**
   * Only a JComponent can carry a dedicated parent; a stored value that is not a Component is
   * ignored.
   */
  public static Component getDedicatedStylingParent(final Component component) {
    if (!(component instanceof JComponent)) {
      return null;
    }

    final Object dedicatedStylingParentObject = ((JComponent) component).getClientProperty(CezanneClientPropertyKeys.DEDICATED_STYLING_PARENT);
    if (dedicatedStylingParentObject instanceof Component) {
      return (Component) dedicatedStylingParentObject;
    }

    return null;
  }

  /**
   * Non-JComponents are ignored silently; a null parent removes the setting.
   */
  @PrivateAPI
  public static void setDedicatedStylingParent(final Component component, final Component dedicatedStylingParent) {
    if (!(component instanceof JComponent)) {
      return;
    }

    ((JComponent) component).putClientProperty(CezanneClientPropertyKeys.DEDICATED_STYLING_PARENT, dedicatedStylingParent);
  }

  /**
   * Styling parent order: a dedicated parent set via client property, then the invoker of a popup
   * menu or the owner of a tooltip, and only then the AWT parent.
   */
  public static Component getStylingParent(final Component component) {
    if (component == null) {
      return null;
    }

    Component parent = getDedicatedStylingParent(component);

    if (parent == null) {
      // For a popup menu or tooltip without a dedicated parent the method returns right here, even
      // when the invoker or owner is null, so it never falls back to the AWT parent.
      if (component instanceof JPopupMenu) {
        return ((JPopupMenu) component).getInvoker();
      } else if (component instanceof JToolTip) {
        return ((JToolTip) component).getComponent();
      }
    }

    if (parent == null) {
      parent = component.getParent();
    }

    return parent;
  }

  /**
   * Returns an immutable empty list for non-containers and a new modifiable list otherwise.
   */
  public static List<Component> getChildComponents(final Component component) {
    if (!(component instanceof Container)) {
      return Collections.emptyList();
    }

    final List<Component> children = new ArrayList<Component>();
    if (component instanceof Container) {
      final Container container = (Container) component;
      children.addAll(Arrays.asList(container.getComponents()));
    }

    // Adds components Swing keeps outside the container's child list: a menu's popup, the label
    // components of a slider's label table and a popup menu not shared with the parent.
    if (component instanceof JComponent) {
      final JComponent jc = (JComponent) component;
      if (jc instanceof JMenu) {
        children.add(((JMenu) jc).getPopupMenu());
      } else if (jc instanceof JSlider) {
        final JSlider slider = (JSlider) jc;
        final Dictionary<?, ?> labelTable = slider.getLabelTable();
        if (labelTable != null) {
          for (final Enumeration<?> e = labelTable.elements(); e.hasMoreElements(); ) {
            final Object object = e.nextElement();
            if (object instanceof Component) {
              children.add((Component) object);
            }
          }
        }
      }

      // Skips a popup menu that the nearest JComponent ancestor also returns, so a shared menu is
      // listed once under that ancestor.
      final JPopupMenu uniquePopupMenu = getUniquePopupMenu(jc);
      if (uniquePopupMenu != null) {
        children.add(uniquePopupMenu);
      }
    }

    return children;
  }

  /**
   * Returns the component's popup menu unless its nearest JComponent ancestor reports the same
   * instance, as Swing does when a component inherits its parent's popup menu.
   */
  protected static JPopupMenu getUniquePopupMenu(final JComponent component) {
    if (component == null) {
      return null;
    }

    JPopupMenu cpm = component.getComponentPopupMenu();
    if (cpm == null) {
      return null;
    }

    // only the nearest JComponent ancestor is checked
    for (Component parent = component.getParent(); parent != null; parent = parent.getParent()) {
      // The search stops at a window or applet, so popups inherited across a top-level boundary
      // are treated as unique.
      if (parent instanceof Window || parent instanceof Applet) {
        break;
      } else if (parent instanceof JComponent) {
        final JComponent jc = (JComponent) parent;
        final JPopupMenu pm = jc.getComponentPopupMenu();
        // Identity comparison: equal but distinct popup menus still count as unique.
        if (pm == cpm) {
          cpm = null;
        }
        break;
      }
    }

    return cpm;
  }
  
  /**
   * Checks if the given CezanneExtension is installed.
   *
   * @param cezanneLookAndFeel A Cezanne look and feel containing the extensions to check.
   * @param extension  The name of the extension to search for.
   * @return <code>true</code> if the extension is installed.
   */
  @PrivateAPI
  public static boolean isExtensionActive(final CezanneLookAndFeel cezanneLookAndFeel, final String extension) {
    // True when getExtension finds an extension with that name.
    return getExtension(cezanneLookAndFeel, extension) != null;
  }
  
  /**
   * A null look and feel falls back to the current one; the first extension whose name equals the
   * given one is returned. The extension name must not be null.
   */
  @PrivateAPI
  public static CezanneExtension getExtension(final CezanneLookAndFeel cezanneLookAndFeel, final String extension) {
    CezanneLookAndFeel cezanneLaf = cezanneLookAndFeel;
    if (cezanneLaf == null) {
      final LookAndFeel laf = CezanneComponentUIFactory.getLookAndFeel(null);
      if (laf instanceof CezanneLookAndFeel) {
        cezanneLaf = (CezanneLookAndFeel) laf;
      }
    }

    if (cezanneLaf == null) {
      return null;
    }

    for (CezanneExtension next : cezanneLaf.getExtensions()) {
      if (extension.equals(next.getName())) {
        return next;
      }
    }
    
    return null;
  }
  
  /**
   * Null when the current look and feel is not a Cezanne one.
   */
  public static String getCezanneLookAndFeelName() {
    final CezanneLookAndFeel cezanneLookAndFeel = getCezanneLookAndFeel(null);
    if (cezanneLookAndFeel == null) {
      return null;
    }
    return cezanneLookAndFeel.getName();
  }

  /**
   * Builds a look and feel with a new default theme.
   */
  @PrivateAPI
  public static CezanneLookAndFeel createCezanneLookAndFeel() {
    return createCezanneLookAndFeel(new CezanneTheme());
  }

  /**
   * The anonymous subclass overrides load with nothing, so the instance starts without loaded
   * resources; a null theme leaves the default theme set by the constructor.
   */
  @PrivateAPI
  public static CezanneLookAndFeel createCezanneLookAndFeel(final CezanneTheme cezanneTheme) {
    CezanneLookAndFeel cezanneLookAndFeel = new CezanneLookAndFeel() {
      private static final long serialVersionUID = 1L;

      @Override
      protected void load() {
        // nothing to load
      }
    };

    if (cezanneTheme != null) {
      cezanneLookAndFeel.setTheme(cezanneTheme);
    }

    return cezanneLookAndFeel;
  }

  /**
   * Replaces, inside each holder, the held image icons, insets and directions with copies
   * transformed by the copy context; other values, null holders and null values are left as they
   * are, and the map keys are untouched.
   */
  public static void transformHeldValues(final Map<String, ObjectHolder> map, final CopyContext cc) {
    if (map == null || cc == null) {
      return;
    }

    for (final Map.Entry<String, ObjectHolder> e : map.entrySet()) {
      final ObjectHolder oh = e.getValue();
      if (oh == null) {
        continue;
      }

      // The value is read without a context or component, so only values stored independently of
      // them are transformed.
      final Object o = oh.getHeldValue(null, null);
      if (o == null) {
        continue;
      }

      Object newOh = null;
      // The new icon chains the original filter with an extra filter that receives the copy
      // context as a parameter, and keeps the original icon size.
      if (o instanceof CezanneImageIcon) {
        final CezanneImageIcon icon = (CezanneImageIcon) o;
        final CezanneImage cezanneImage = new CezanneImage();
        cezanneImage.addFilter(icon.getCezanneImage().getFilter());
        // appended filter
        final CezanneImageFilter afterFilter = CezanneFactory.get().create(CezanneUtil.class, CezanneImageFilter.class, strings[55]);
        final ThemedPropertyMap parameters = new ThemedPropertyMap(null);
        parameters.setProperty(strings[56], cc);
        afterFilter.setParameters(parameters);
        cezanneImage.addFilter(afterFilter);

        final CezanneImageIcon newCezanneImageIcon = new CezanneImageIcon(cezanneImage);
        newCezanneImageIcon.setOverrideSize(icon.getSize());
        newOh = newCezanneImageIcon;
      } else if (o instanceof Insets) {
        // Insets are cloned before the transform so the original object, which may be shared, is
        // not changed.
        final Insets insetsCopy = (Insets) ((Insets) o).clone();
        cc.transformInsets(insetsCopy);
        newOh = insetsCopy;
      } else if (o instanceof CezanneDirection) {
        // A null result from transformDirection leaves the original direction in place.
        final CezanneDirection d = cc.transformDirection((CezanneDirection) o);
        if (d != null) {
          newOh = d;
        }
      }

      // Only changed values are written back.
      if (newOh != null) {
        oh.setHeldValue(null, strings[54], newOh);
      }
    }
  }

  /**
   * Creates and stores an info object on first access, so later calls return the same instance;
   * null input gives null.
   */
  @PrivateAPI
  public static CezanneComponentInfo getComponentInfo(final JComponent componentToInward) {
    if (componentToInward == null) {
      return null;
    }

    CezanneComponentInfo info = (CezanneComponentInfo) componentToInward.getClientProperty(CezanneClientPropertyKeys.COMPONENT_INFO);
    if (info == null) {
      info = new CezanneComponentInfo();
      componentToInward.putClientProperty(CezanneClientPropertyKeys.COMPONENT_INFO, info);
    }

    return info;
  }

  /**
   * Unlike getComponentInfo this never creates an entry and returns null when nothing is cached.
   */
  public static CezanneComponentInfo getCachedComponentInfo(final JComponent componentToInward) {
    if (componentToInward == null) {
      return null;
    }

    return (CezanneComponentInfo) componentToInward.getClientProperty(CezanneClientPropertyKeys.CACHED_COMPONENT_INFO);
  }

  /**
   * A null cache removes the entry.
   */
  public static void setCachedComponentInfo(final JComponent componentToInward, final CezanneComponentInfo cache) {
    if (componentToInward == null) {
      return;
    }

    componentToInward.putClientProperty(CezanneClientPropertyKeys.CACHED_COMPONENT_INFO, cache);
  }

  /**
   * Null means not checked yet; after the first call it holds the result for the rest of the run.
   */
  protected static volatile Boolean jFormDesignerRunning = null;

  @PrivateAPI
  @CezanneReferenceInfo(id = 279, target = CezanneReferenceTarget.JFORMDESIGNER, optional = true)
  public static boolean isJFormDesignerRunning() {
    // The check loads the class named by a table entry; any Throwable counts as absent. Concurrent
    // first calls may both load, but they write the same result.
    if (jFormDesignerRunning == null) {
      try {
        CezanneReflection.loadClass2(CezanneClassLoader.getClassLoader(), strings[37]);
        jFormDesignerRunning = Boolean.TRUE;
      } catch (final Throwable cnfe) {
        jFormDesignerRunning = Boolean.FALSE;
      }
    }

    return jFormDesignerRunning;
  }

  /**
   * Same lazy flag pattern as jFormDesignerRunning.
   */
  protected static volatile Boolean windowBuilderRunning = null;

  /**
   * True when the class named by a table entry can be loaded; the first result is kept.
   */
  @PrivateAPI
  @CezanneReferenceInfo(id = 280, target = CezanneReferenceTarget.WINDOWBUILDER, optional = true)
  public static boolean isWindowBuilderRunning() {
    if (windowBuilderRunning == null) {
      try {
        CezanneReflection.loadClass2(CezanneClassLoader.getClassLoader(), strings[48]);
        windowBuilderRunning = Boolean.TRUE;
      } catch (final Throwable cnfe) {
        windowBuilderRunning = Boolean.FALSE;
      }
    }

    return windowBuilderRunning;
  }

  /**
   * Rebuilds the UI of every window Swing knows of, except those isUpdatableWindow excludes, then
   * re-initializes JVM internals afterwards.
   */
  @PrivateAPI
  public static void updateAllUIs() {
    for (final Window window : Window.getWindows()) {
      if (isUpdatableWindow(window)) {
        updateComponentTreeRootUi(window);
      }
    }

    CezanneJVMInternals.get().initializeInternals();
  }

  /**
   * Null windows and windows of one class, named by a table entry, are excluded; all others are
   * updated.
   */
  public static boolean isUpdatableWindow(final Window window) {
    if (window == null) {
      return false;
    }

    if (strings[47].equals(window.getClass().getName())) {
      return false;
    }

    return true;
  }

  /**
   * After the tree is updated the root is invalidated, validated and repainted so layout and
   * painting follow the new UIs.
   */
  @PrivateAPI
  public static void updateComponentTreeRootUi(final Component component) {
    updateComponentTree(component);
    component.invalidate();
    component.validate();
    component.repaint();
  }

  /**
   * Updates the component, then recurses into children present both before and after its UI reset,
   * so children created by the reset are not walked again.
   */
  protected static void updateComponentTree(final Component component) {
    // reset the overflow layout of menu bars
    if (component instanceof JMenuBar) {
      final LayoutManager layout = ((JMenuBar) component).getLayout();
      // Releasing the overflow layout's slot before the update lets the menu bar be laid out
      // fresh.
      if (layout instanceof OverflowLayout) {
        ((OverflowLayout) layout).releaseSlot();
      }
    }

    // collect the children before the update, only those still present afterwards are updated
    final HashSet<Component> childComponents = new HashSet<Component>();
    // Snapshot of the children before the reset, used below to filter the recursion.
    final Component[] oldSubComponents = getSubComponents(component);
    if (oldSubComponents != null) {
      for (final Component subComponent : oldSubComponents) {
        childComponents.add(subComponent);
      }
    }

    if (component instanceof JComponent) {
      final JComponent jComponent = (JComponent) component;
      // the root component is updated before its disconnected popup menu
      final JPopupMenu disconnectedMenu = getUniquePopupMenu(jComponent);

      // The reset may replace children or the popup menu, which is why both are read before and
      // after.
      resetUI(jComponent);

      final JPopupMenu disconnectedMenuAfterwards = getUniquePopupMenu(jComponent);
      // Only a popup menu that survives the reset unchanged is updated here, as a root of its own
      // tree.
      if (disconnectedMenuAfterwards != null && disconnectedMenuAfterwards == disconnectedMenu) {
        updateComponentTreeRootUi(disconnectedMenuAfterwards);
      }
    }

    // now update children
    final Component[] newSubComponents = getSubComponents(component);
    if (newSubComponents != null) {
      for (final Component subComponent : newSubComponents) {
        // Children missing from the snapshot are skipped.
        if (childComponents.contains(subComponent)) {
          updateComponentTree(subComponent);
        }
      }
    }
  }

  /**
   * A menu's items live in its popup, so they are taken from getMenuComponents; non-containers
   * yield null.
   */
  protected static Component[] getSubComponents(final Component component) {
    Component[] subComponents = null;
    if (component instanceof JMenu) {
      subComponents = ((JMenu) component).getMenuComponents();
    } else if (component instanceof Container) {
      subComponents = ((Container) component).getComponents();
    }

    return subComponents;
  }

  /**
   * Detaches the attached UI and resets extension properties first, then applies per-type
   * preparation so updateUI installs fresh defaults, and finally updates window decoration and the
   * border.
   */
  protected static void resetUI(final JComponent component) {
    attachedUIs.detachUI(component);

    CezanneCoreJideUtil.resetJideProperties(component);

    // specific JComponent cases
    if (component instanceof JToolBar) {
      final LayoutManager layout = component.getLayout();
      // A toolbar layout whose class name contains a table string is removed so the new UI can
      // install its own.
      if (layout != null && (layout.getClass().getName().contains(strings[23]))) {
        component.setLayout(null);
      }

      component.updateUI();

    } else if (component instanceof JTable) {

      final JTable table = (JTable) component;

      // Selection colors of certain classes are swapped for a UIResource color, because Swing
      // installs new colors only over null or UIResource values.
      final Color sc = table.getSelectionBackground();
      if (sc != null) {
        final String canonicalName = sc.getClass().getName();
        if (canonicalName.endsWith(strings[20])) {
          table.setSelectionBackground(defaultSelectionColor);
        }
      }

      final Color sfc = table.getSelectionForeground();
      if (sfc != null) {
        final String canonicalName = sfc.getClass().getName();
        if (canonicalName.endsWith(strings[22])) {
          table.setSelectionForeground(defaultSelectionColor);
        }
      }

      // keep the grid settings across the UI update
      final boolean showHorizontalLines = table.getShowHorizontalLines();
      // Grid lines and spacing are saved before the update and written back after it, so they
      // survive the UI change.
      final boolean showVerticalLines = table.getShowVerticalLines();
      final Dimension intercellSpacing = table.getIntercellSpacing();

      table.updateUI();
      table.updateUI();

      table.setShowHorizontalLines(showHorizontalLines);
      table.setShowVerticalLines(showVerticalLines);
      table.setIntercellSpacing(intercellSpacing);

    } else if (component instanceof JList) {

      final JList list = (JList) component;

      final Color sc = list.getSelectionBackground();
      if (sc != null) {
        final String canonicalName = sc.getClass().getName();
        if (canonicalName.endsWith(strings[25])) {
          list.setSelectionBackground(defaultSelectionColor);
        }
      }

      final Color sfc = list.getSelectionForeground();
      if (sfc != null) {
        final String canonicalName = sfc.getClass().getName();
        if (canonicalName.endsWith(strings[21])) {
          list.setSelectionForeground(defaultSelectionColor);
        }
      }

      component.updateUI();

    } else if (component instanceof JComboBox) {

      // The combo box gets its cached accessible context cleared and listeners of the old UI
      // removed, including those on the popup list, before updateUI installs new ones.
      final JComboBox combo = (JComboBox) component;

      // drop the cached accessible context
      if (accessibleContextField.isAvailable()) {
        // The field is read reflectively and may be unavailable; then the cached context stays.
        accessibleContextField.set(component, null);
      }

      // remove listeners left behind by the previous UI
      for (final PropertyChangeListener pcl : combo.getPropertyChangeListeners()) {
        if (de.torrito.cezanne.util.CezanneJavaUtil.isUIListener(pcl)) {
          combo.removePropertyChangeListener(pcl);
        }
      }

      for (final PopupMenuListener pml : combo.getPopupMenuListeners()) {
        if (de.torrito.cezanne.util.CezanneJavaUtil.isUIListener(pml)) {
          combo.removePopupMenuListener(pml);
        }
      }

      // The popup list is reached through the accessible child at index 0 of the current UI.
      final Accessible accessibleChild = combo.getUI().getAccessibleChild(combo, 0);
      if (accessibleChild instanceof ComboPopup) {
        final ComboPopup comboPopup = (ComboPopup) accessibleChild;
        final JList list = comboPopup.getList();
        for (final ListSelectionListener lsl : list.getListSelectionListeners()) {
          if (de.torrito.cezanne.util.CezanneJavaUtil.isUIListener(lsl)) {
            list.removeListSelectionListener(lsl);
          }
        }
      }

      component.updateUI();

    } else if (component instanceof JToolBar.Separator) {

      ((JToolBar.Separator) component).setSeparatorSize(null);

    } else if (component instanceof JMenuBar) {

      // A menu bar that is not displayable also gets a reflectively found method invoked on it,
      // when that method is available.
      component.updateUI();
      if (!component.isDisplayable()) {
        menuBarUpdater.invoke(component);
      }

    } else if (component instanceof JTree) {

      final JTree tree = (JTree) component;
      final TreeCellRenderer treeCellRenderer = tree.getCellRenderer();
      // An open icon that is a UIResource is cleared so the editor and renderer updates do not
      // keep the old look and feel's icon.
      if (treeCellRenderer instanceof DefaultTreeCellRenderer) {
        final DefaultTreeCellRenderer defaultTreeCellRenderer = (DefaultTreeCellRenderer) treeCellRenderer;
        final Icon icon = defaultTreeCellRenderer.getOpenIcon();
        if (icon instanceof UIResource) {
          defaultTreeCellRenderer.setOpenIcon(null);
        }
      }

      // Renderer and editor components are not children of the tree, so their own component trees
      // are updated here.
      updateEditorUI(treeCellRenderer);
      updateEditorUI(tree.getCellEditor());

      // restore the default open icon
      final TreeCellRenderer theTreeCellRenderer = tree.getCellRenderer();
      if (theTreeCellRenderer instanceof DefaultTreeCellRenderer) {
        final DefaultTreeCellRenderer defaultTreeCellRenderer = (DefaultTreeCellRenderer) theTreeCellRenderer;
        final Object openIconObj = defaultTreeCellRenderer.getOpenIcon();
        if (openIconObj == null) {
          // A cleared open icon is looked up again under a table key from the renderer's new UI
          // defaults.
          defaultTreeCellRenderer.setOpenIcon(CezanneJVMInternals.get().getDefaultLookupIcon(defaultTreeCellRenderer, defaultTreeCellRenderer.getUI(), strings[24], null));
        }
      }

      component.updateUI();

    } else { // end component switch
      // Every other component just gets updateUI; a toolbar separator only has its size reset and
      // no updateUI.
      component.updateUI();
    }

    // Window decoration is updated only under a Cezanne look and feel.
    final CezanneLookAndFeel laf = getCezanneLookAndFeel(component);
    if (laf != null) {
      laf.getWindowDecorator().updateComponent(component);
    }

    // Borders are not components, so their parts are updated separately.
    final Border border = component.getBorder();
    updateBorderUI(border);
  }

  /**
   * Only editors that are components, or DefaultCellEditors with their component, are updated;
   * other editors are ignored.
   */
  protected static void updateEditorUI(final Object editor) {
    if (editor == null) {
      return;
    }

    Component editorComponent = null;
    if (editor instanceof Component) {
      editorComponent = (Component) editor;
    } else if (editor instanceof DefaultCellEditor) {
      final DefaultCellEditor defaultCellEditor = (DefaultCellEditor) editor;
      editorComponent = defaultCellEditor.getComponent();
    }

    if (editorComponent != null) {
      updateComponentTree(editorComponent);
    }
  }

  /**
   * Walks both parts of compound borders and updates the label a titled border holds; other border
   * types are left as they are.
   */
  protected static void updateBorderUI(final Border border) {
    if (border == null) {
      return;
    }

    // recursion for CompoundBorder only
    if (border instanceof CompoundBorder) {
      final CompoundBorder compoundBorder = (CompoundBorder) border;
      final Border insideBorder = compoundBorder.getInsideBorder();
      updateBorderUI(insideBorder);
      final Border outsideBorder = compoundBorder.getOutsideBorder();
      updateBorderUI(outsideBorder);
    } else if (border instanceof TitledBorder) {
      // The label is read from a private field that may be unavailable, in which case the titled
      // border is skipped.
      if (titledBorderLabelField.isAvailable()) {
        final JLabel label = titledBorderLabelField.get(border);
        if (label != null) {
          label.updateUI();
        }
      }
    }
  }

  // replaces selection colors of certain classes before the UI update
  protected static final ColorUIResource defaultSelectionColor = new ColorUIResource(0);

  /**
   * Reflective handle on the TitledBorder field named by a table entry; callers check isAvailable
   * before use.
   */
  @CezanneReferenceInfo(id = 269, target = CezanneReferenceTarget.JVM, required = false)
  protected static final SafeField<JLabel> titledBorderLabelField = new SafeField<JLabel>(
          false, TitledBorder.class, strings[57]);

  /**
   * Reflective handle on the Component field named by a table entry, used to drop a combo box's
   * cached accessible context.
   */
  @CezanneReferenceInfo(id = 272, target = CezanneReferenceTarget.JVM, required = false)
  protected static final SafeField<AccessibleContext> accessibleContextField = new SafeField<AccessibleContext>(
          false, Component.class, strings[58]);

  /**
   * Reflective handle on a no-argument JComponent method named by a table entry, invoked on menu
   * bars that are not displayable.
   */
  @CezanneReferenceInfo(id = 276, target = CezanneReferenceTarget.JVM, required = false)
  protected static final SafeMethod.NoArgMethod<JComponent, Void> menuBarUpdater = new SafeMethod.NoArgMethod<JComponent, Void>(
          false, JComponent.class, strings[59], null);

  /**
   * Fits an indicator into the bounds: corners get the indicator size, edges stretch the indicator
   * across the whole side, center centers it, and any other or null direction returns a copy of
   * the bounds.
   */
  public static Rectangle alignBounds(final Rectangle bounds, final Dimension indicatorMinimumSize, final CezanneDirection placement) {
    final Rectangle alignedBounds = new Rectangle();

    // Example: bounds (10,10,100,50), indicator 20x8 and SOUTH_EAST give x=10+100-20=90,
    // y=10+50-8=52, size 20x8; CENTER gives x=10+(100-20)/2=50, y=10+(50-8)/2=31.
    if (placement == CezanneDirection.NORTH_WEST) {
      alignedBounds.setBounds(bounds.x, bounds.y, indicatorMinimumSize.width, indicatorMinimumSize.height);
    } else if (placement == CezanneDirection.NORTH) {
      alignedBounds.setBounds(bounds.x, bounds.y, bounds.width, indicatorMinimumSize.height);
    } else if (placement == CezanneDirection.NORTH_EAST) {
      alignedBounds.setBounds(bounds.x + bounds.width - indicatorMinimumSize.width, bounds.y, indicatorMinimumSize.width, indicatorMinimumSize.height);
    } else if (placement == CezanneDirection.WEST) {
      alignedBounds.setBounds(bounds.x, bounds.y, indicatorMinimumSize.width, bounds.height);
    } else if (placement == CezanneDirection.EAST) {
      alignedBounds.setBounds(bounds.x + bounds.width - indicatorMinimumSize.width, bounds.y, indicatorMinimumSize.width, bounds.height);
    } else if (placement == CezanneDirection.SOUTH_WEST) {
      alignedBounds.setBounds(bounds.x, bounds.y + bounds.height - indicatorMinimumSize.height, indicatorMinimumSize.width, indicatorMinimumSize.height);
    } else if (placement == CezanneDirection.SOUTH) {
      alignedBounds.setBounds(bounds.x, bounds.y + bounds.height - indicatorMinimumSize.height, bounds.width, indicatorMinimumSize.height);
    } else if (placement == CezanneDirection.SOUTH_EAST) {
      alignedBounds.setBounds(bounds.x + bounds.width - indicatorMinimumSize.width, bounds.y + bounds.height - indicatorMinimumSize.height, indicatorMinimumSize.width, indicatorMinimumSize.height);
    } else if (placement == CezanneDirection.CENTER) {
      alignedBounds.setBounds(bounds.x + (bounds.width - indicatorMinimumSize.width)/2, bounds.y + (bounds.height - indicatorMinimumSize.height)/2, indicatorMinimumSize.width, indicatorMinimumSize.height);
    } else {
      alignedBounds.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    return alignedBounds;
  }

  /**
   * Places a rectangle of the given size at one of nine positions in the bounds without stretching
   * it; any direction not listed, including CENTER and null, centers it.
   */
  public static Rectangle locateInDirection(final Rectangle bounds, final Dimension dimension, final CezanneDirection placement) {
    // Starts at (0,0) with the given size; only the location is set below.
    final Rectangle directedBounds = new Rectangle(dimension);

    if (placement == CezanneDirection.NORTH_WEST) {
      directedBounds.setLocation(bounds.x, bounds.y);
    } else if (placement == CezanneDirection.NORTH) {
      // Example: bounds (0,0,100,40) with a 30x10 dimension give x=(100-30)/2=35 and y=0 for
      // NORTH.
      directedBounds.setLocation(bounds.x + (bounds.width - dimension.width)/2, bounds.y);
    } else if (placement == CezanneDirection.NORTH_EAST) {
      directedBounds.setLocation(bounds.x + bounds.width - dimension.width, bounds.y);
    } else if (placement == CezanneDirection.WEST) {
      directedBounds.setLocation(bounds.x, bounds.y + (bounds.height - dimension.height)/2);
    } else if (placement == CezanneDirection.EAST) {
      directedBounds.setLocation(bounds.x + bounds.width - dimension.width, bounds.y + (bounds.height - dimension.height)/2);
    } else if (placement == CezanneDirection.SOUTH_WEST) {
      directedBounds.setLocation(bounds.x, bounds.y + bounds.height - dimension.height);
    } else if (placement == CezanneDirection.SOUTH) {
      directedBounds.setLocation(bounds.x + (bounds.width - dimension.width)/2, bounds.y + bounds.height - dimension.height);
    } else if (placement == CezanneDirection.SOUTH_EAST) {
      directedBounds.setLocation(bounds.x + bounds.width - dimension.width, bounds.y + bounds.height - dimension.height);
    } else {
      directedBounds.setLocation(bounds.x + (bounds.width - dimension.width)/2, bounds.y + (bounds.height - dimension.height)/2);
    }

    return directedBounds;
  }

  /**
   * Falls back to the current look and feel when none is given; without a Cezanne look and feel
   * nothing is cleared.
   */
  @PrivateAPI
  public static void clearDefaultImageCache(CezanneLookAndFeel laf) {
    if (laf == null) {
      laf = getCezanneLookAndFeel(null);
    }

    if (laf != null) {
      laf.clearImageCache();
    }
  }

  /**
   * Loads the theme from the URL and applies it to the given defaults; load errors propagate as
   * IOException.
   */
  @PrivateAPI
  public static void loadThemeDesign(UIDefaults uidefaults, URL url) throws IOException {
    final ThemeApplier themeApplier = new ThemeApplier();
    themeApplier.apply(uidefaults, themeApplier.load(url));
  }

  /**
   * For each String key that has a TRUE marker under one suffix, the entry under a second suffix
   * is removed, since UIDefaults.put with a null value deletes the key.
   */
  @PrivateAPI
  public static void removeThemeDesign(UIDefaults uidefaults) {
    // iterate over a copy, removing entries while iterating the key set would fail
    for (Object key : new ArrayList<Object>(uidefaults.keySet())) {
      if (key instanceof String) {
        String baseKey = (String) key;
        // The marker and the removed entry are both derived from the base key plus different table
        // suffixes.
        if (Boolean.TRUE.equals(uidefaults.get(baseKey + strings[13]))) {
          uidefaults.put(baseKey + strings[14], null);
        }
      }
    }
  }

  /**
   * Null when the look and feel for the component, or the current one for null, is not a Cezanne
   * look and feel.
   */
  @PrivateAPI
  public static CezanneLookAndFeel getCezanneLookAndFeel(final JComponent component) {
    final LookAndFeel currLaf = CezanneComponentUIFactory.getLookAndFeel(component);
    if (currLaf instanceof CezanneLookAndFeel) {
      return (CezanneLookAndFeel) currLaf;
    }

    return null;
  }

  /**
   * Returns the image cache for the given context.
   *
   * @param cezanneContext
   * @return
   */
  public static CezanneImageCache getImageCache(final CezanneContext<?> cezanneContext) {
    CezanneImageCache imageCache = null;
    // Lookup order: the context's look and feel, then the current one, then the shared default
    // cache, so the result is never null.
    CezanneLookAndFeel laf = cezanneContext == null ? null : cezanneContext.getLookAndFeel();

    if (laf == null) {
      laf = getCezanneLookAndFeel(null);
    }

    if (laf != null) {
      imageCache = laf.getDefaultImageCache();
    }

    if (imageCache == null) {
      imageCache = getOrCreateDefaultImageCache();
    }

    return imageCache;
  }

  /**
   * Created on first request and kept for the rest of the run.
   */
  protected static transient CezanneImageCache defaultImageCache = null;

  /**
   * Synchronized so concurrent first calls create one cache only.
   */
  public synchronized static CezanneImageCache getOrCreateDefaultImageCache() {
    if (defaultImageCache == null) {
      defaultImageCache = new CezanneDefaultImageCache(strings[34], 100000.0, 200*1048576.0, 1000*1048576.0, CezanneImageUtil.get(null));
    }

    return defaultImageCache;
  }

  /**
   * Null context gives null; otherwise the context must have a look and feel with a theme.
   */
  @PrivateAPI
  public static CezanneStyleBindingAnalysis getStyleBindingAnalysis(final CezanneContext<?> context) {
    if (context == null) {
      return null;
    }

    return context.getLookAndFeel().getTheme().getStyleStore().analyzeStyleBindings(context);
  }

  /**
   * Checks whether the given font name is usable.
   * @param value
   * @return
   */
  public static boolean isCustomFont(final String value) {
    // One table name is always accepted; otherwise the font is built at size 12 and rejected only
    // when its family comes out equal to another table name.
    if (value.equals(strings[18])) {
      return true;
    }
    final Font test;
    test = new Font(value, Font.PLAIN, 12);
    if (test.getFamily().equals(strings[17])) {
      return false;
    }
    return true;
  }

  /** Lower-case names of the font families of the local graphics environment, read on first use. */
  private static Set<String> availableFontFamilies;

  /**
   * Tells whether the font family is installed or is one of Java's logical fonts (case-insensitive).
   */
  public static synchronized boolean isFontFamilyAvailable(final String family) {
    // Null or empty names are never available.
    if (family == null || family.isEmpty()) {
      return false;
    }
    // The set is built once, under the class lock, so fonts installed after the first call are not
    // seen.
    if (availableFontFamilies == null) {
      final Set<String> names = new HashSet<>();
      for (final String name : java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.ROOT)) {
        names.add(name.toLowerCase(Locale.ROOT));
      }
      // The five logical font names are added because they are always usable in Java even when not
      // listed among the installed families.
      for (final String name : new String[] { Font.DIALOG, Font.DIALOG_INPUT, Font.SANS_SERIF, Font.SERIF, Font.MONOSPACED }) {
        names.add(name.toLowerCase(Locale.ROOT));
      }
      availableFontFamilies = names;
    }
    return availableFontFamilies.contains(family.toLowerCase(Locale.ROOT));
  }

  /**
   * Converts the text of a theme property to its value: "true"/"false" to a Boolean, an integer to an Integer,
   * a decimal number to a Float; any other text stays as it is.
   */
  public static Object parseValue(final String text) {
    // Null stays null; examples: " TRUE " gives Boolean.TRUE, "42" gives Integer 42, "1.5" and
    // ".5e3" give Floats 1.5 and 500.0, while "1e5" has no decimal point and stays text.
    if (text == null) {
      return null;
    }
    // Matching uses the trimmed text, but unmatched input is returned untrimmed.
    final String s = text.trim();
    if ("true".equalsIgnoreCase(s)) {
      return Boolean.TRUE;
    }
    if ("false".equalsIgnoreCase(s)) {
      return Boolean.FALSE;
    }
    if (s.matches("[-+]?\\d+")) {
      try {
        return Integer.valueOf(s);
      } catch (final NumberFormatException e) {
        // An integer too large for int, such as 99999999999, matches the pattern but fails to
        // parse and is returned as the original text.
        return text;
      }
    }
    if (s.matches("[-+]?(\\d+\\.\\d*|\\.\\d+)([eE][-+]?\\d+)?")) {
      return Float.valueOf(s);
    }
    return text;
  }

  /**
   * Rotation in radians from the font transform, 0 for untransformed fonts; for a 90 degree
   * rotation shearY is 1 and scaleY is 0, giving atan2(1,0)=pi/2.
   */
  public static double getFontRotation(final Font font) {
    final AffineTransform transform = getFontTransform(font);
    return transform == null ? 0 : Math.atan2(transform.getShearY(), transform.getScaleY());
  }

  /**
   * Null for a null or untransformed font.
   */
  public static AffineTransform getFontTransform(final Font font) {
    return font == null || !font.isTransformed() ? null : font.getTransform();
  }

  /**
   * Binds the context only for ImageBinding icons and a non-null context; other icons are ignored.
   */
  @SuppressWarnings("rawtypes")
  @PrivateAPI
  public static void validateIcon(final Icon icon, final CezanneContext<?> context) {
    if (icon instanceof ImageBinding && context != null) {
      ((ImageBinding) icon).bindContext(context);
    }
  }

  /**
   * Same pattern as validateIcon, binding a component instead of a context.
   */
  @SuppressWarnings("rawtypes")
  public static void validateIconComponent(final Icon icon, final JComponent component) {
    if (icon instanceof ImageBinding && component != null) {
      ((ImageBinding) icon).bindComponent(component);
    }
  }

  /**
   * Maps a point to the resize edge or corner it falls on, or null inside the pane; corners extend
   * four times the inset depth along each edge.
   */
  public static CezanneDirection getDirectionAt(final Rectangle paneBounds, final Insets paneInsets, final int x, final int y, final boolean forceIntersection) {
    // no (move) cursor outside the window
    if (forceIntersection) {
      // With forceIntersection, points outside the pane size give null before any edge test.
      if (x < 0 || x >= paneBounds.width) {
        return null;
      }
      if (y < 0 || y >= paneBounds.height) {
        return null;
      }
    }

    CezanneDirection cursor = null;
    final int factor = 4;
    // Example: pane 200x100 with insets 4 on every side: (2,10) gives NORTH_WEST since 10 < 16,
    // (2,50) gives WEST, (100,2) gives NORTH and (50,50) gives null.
    if (x < (paneInsets.left)) {
      if (y < (factor * paneInsets.top)) {
        cursor = CezanneDirection.NORTH_WEST;
      } else if (y >= (paneBounds.height - (factor * paneInsets.bottom))) {
        cursor = CezanneDirection.SOUTH_WEST;
      } else {
        cursor = CezanneDirection.WEST;
      }
    } else if (x >= (paneBounds.width - paneInsets.right)) {
      if (y < (factor * paneInsets.top)) {
        cursor = CezanneDirection.NORTH_EAST;
      } else if (y >= (paneBounds.height - (factor * paneInsets.bottom))) {
        cursor = CezanneDirection.SOUTH_EAST;
      } else {
        cursor = CezanneDirection.EAST;
      }
    } else if (y < (paneInsets.top)) {
      if (x < (factor * paneInsets.left)) {
        cursor = CezanneDirection.NORTH_WEST;
      } else if (x >= (paneBounds.width - (factor * paneInsets.right))) {
        cursor = CezanneDirection.NORTH_EAST;
      } else {
        cursor = CezanneDirection.NORTH;
      }
    } else if (y >= (paneBounds.height - paneInsets.bottom)) {
      if (x < (factor * paneInsets.left)) {
        cursor = CezanneDirection.SOUTH_WEST;
      } else if (x >= (paneBounds.width - (factor * paneInsets.right))) {
        cursor = CezanneDirection.SOUTH_EAST;
      } else {
        cursor = CezanneDirection.SOUTH;
      }
    }

    // Null when the point lies inside all four insets.
    return cursor;
  }

  /**
   * Values of any other type stored under the key are ignored.
   */
  public static StyleHolder getStyleHolder(final JComponent component) {
    final Object styleHolder = component.getClientProperty(CezanneClientPropertyKeys.STYLE_HOLDER);
    if (styleHolder instanceof StyleHolder) {
      return (StyleHolder) styleHolder;
    }

    return null;
  }

  /**
   * A null holder removes the entry, as clearStyleHolder does.
   */
  public static void setStyleHolder(final JComponent component, final StyleHolder styleHolder) {
    component.putClientProperty(CezanneClientPropertyKeys.STYLE_HOLDER, styleHolder);
  }

  public static void clearStyleHolder(final JComponent component) {
    component.putClientProperty(CezanneClientPropertyKeys.STYLE_HOLDER, null);
  }

  /**
   * Defaults to None for a null component or for a missing or foreign value.
   */
  @PrivateAPI
  public static CezanneValidationState getValidationState(final JComponent c) {
    CezanneValidationState state = CezanneValidationState.None;

    if (c != null) {
      final Object stateObj = c.getClientProperty(strings[16]);
      if (stateObj instanceof CezanneValidationState) {
        state = (CezanneValidationState) stateObj;
      }
    }

    return state;
  }

  @PrivateAPI
  public static void setValidationState(final JComponent c, CezanneValidationState state) {
    if (c == null) {
      return;
    }

    // None is not stored; it removes the property so getValidationState falls back to its default.
    if (state == CezanneValidationState.None) {
      state = null;
    }

    // Repaints only when the stored state changes; identity comparison works for enum constants
    // and null.
    if (c.getClientProperty(strings[39]) != state) {
      c.putClientProperty(strings[38], state);
      c.repaint();
    }
  }

  /**
   * Delegates to the platform helper for the window's scale transform.
   */
  public static ScaleTransform getPlatformWindow(final Window window) {
    return PlatformUtil.get().getScaleTransform(window);
  }

  /**
   * Writes into the look and feel defaults under the key with a table suffix appended.
   */
  public static void setLookAndFeelDefault(final String key, final String value) {
    UIManager.getLookAndFeelDefaults().put(key + strings[15], value);
  }

  /**
   * Styles the renderer component only when the table runs a Cezanne table UI and its context
   * provides a table service; otherwise nothing happens.
   */
  public static void styleTableRenderComponent(final Component component, final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
    final TableUI ui = table.getUI();
    if (!(ui instanceof CezanneTableUI)) {
      return;
    }

    final CezanneTableUI cezanneUI = (CezanneTableUI) ui;
    // The table service comes from a property of the table UI's context.
    final CezanneTableService tableService = CezannePropertiesTable.TABLE_SERVICE.get(cezanneUI.getContext());
    if (tableService == null) {
      return;
    }

    tableService.styleRenderComponent(cezanneUI, component, isSelected, hasFocus, row, column);
  }

  /**
   * Null for non-JComponents or when another type is stored.
   */
  public static EmptyRegionListener getComponentHolder(final Component component) {
    if (component instanceof JComponent) {
      final Object e = ((JComponent) component).getClientProperty(CezanneClientPropertyKeys.EMPTY_REGION_LISTENER);
      if (e instanceof EmptyRegionListener) {
        return (EmptyRegionListener) e;
      }
    }

    return null;
  }

  /**
   * Returns the previous listener; for a non-JComponent nothing is stored and null is returned.
   */
  public static EmptyRegionListener setComponentHolder(final Component component, final EmptyRegionListener emptyRegionListener) {
    final EmptyRegionListener oldEmptyRegionListener = getComponentHolder(component);
    if (component instanceof JComponent) {
      ((JComponent) component).putClientProperty(CezanneClientPropertyKeys.EMPTY_REGION_LISTENER, emptyRegionListener);
    }

    return oldEmptyRegionListener;
  }

  /**
   * Variant without an explicit theme.
   */
  public static CezanneContext<?> getRelatedContext(final CezanneContext<?> context, final Component component, final boolean refresh) {
    return getRelatedContextWithTheme(context, component, null, refresh);
  }

  /**
   * Tries the given context, then the component's own context, then asks a theme; the explicit
   * theme wins, else the theme of the look and feel found so far, else the current look and feel.
   */
  public static CezanneContext<?> getRelatedContextWithTheme(final CezanneContext<?> context, final Component component, final CezanneTheme theme, final boolean refresh) {
    CezanneContext<?> selected = null;
    CezanneLookAndFeel laf = null;

    if (context != null) {
      laf = context.getLookAndFeel();
      // A refresh that throws yields null, which lets the component's context or the theme be
      // tried next.
      selected = refresh ? refreshContext(context) : context;
    }

    // The component's context also supplies its look and feel for the theme fallback below.
    if (selected == null && component instanceof JComponent) {
      final CezanneContext<?> relatedContext = getContext((JComponent) component);
      if (relatedContext != null) {
        selected = relatedContext;
        final CezanneLookAndFeel compLaf = relatedContext.getLookAndFeel();
        if (compLaf != null) {
          laf = compLaf;
        }

        selected = refresh ? refreshContext(selected) : selected;
      }
    }

    if (selected == null) {
      CezanneTheme themeToUse = theme;
      if (themeToUse == null) {
        if (laf == null) {
          laf = getCezanneLookAndFeel(null);
        }

        if (laf != null) {
          themeToUse = laf.getTheme();
        }
      }

      if (themeToUse != null) {
        // The theme is asked only when no context was found; without any theme the result is null.
        selected = themeToUse.getRelatedContext(component, refresh);
      }
    }

    return selected;
  }

  /**
   * Returns the refreshed context or null when refreshing throws anything.
   */
  protected static CezanneContext<?> refreshContext(final CezanneContext<?> context) {
    CezanneContext<?> refreshed = context;
    if (refreshed != null) {
      try {
        refreshed = refreshed.refresh();
      } catch (final Throwable t) {
        refreshed = null;
      }
    }

    return refreshed;
  }

  /**
   * A platform delay wins; -1 from the platform means unset and falls back to the menu context's
   * property, then to 400, so a platform returning -1 and no property gives 400.
   */
  public static int getMenuDelay(final CezanneContext<JMenu> menuContext) {
    int delay = PlatformUtil.get().getMenuDelay();
    if (delay == -1) {
      final Integer latchedDelay = menuContext == null ? null : CezannePropertiesMenu.MENU_DELAY.get(menuContext);
      delay = latchedDelay == null ? -1 : latchedDelay;
    }

    if (delay == -1) {
      delay = 400;
    }

    return delay;
  }

  /**
   * Platform default first; the configured delay is used only when it has a value and is enabled,
   * and 400 is the last fallback.
   */
  public static int getConfiguredDelay(final CezanneConfig config) {
    int configuredDelay = PlatformUtil.get().getDefaultDelay();
    if (configuredDelay == -1) {
      if (config != null) {
        final IntegerFlagProperty delay = config.getDelayProperty();
        // A delay that has a value but is disabled is ignored, as if unset.
        if (delay.isValue()) {
          if (delay.isEnabled()) {
            configuredDelay = delay.getIntValue();
          }
        }
      }
    }

    if (configuredDelay == -1) {
      configuredDelay = 400;
    }

    return configuredDelay;
  }

  /**
   * Runs the look and feel's component handlers for the context's component.
   */
  public static void installLookAndFeelStyle(final CezanneContext<?> context) {
    applyLookAndFeelStyle(context, true);
  }

  /**
   * Runs the post handlers instead of the install handlers.
   */
  public static void uninstallLookAndFeelStyle(final CezanneContext<?> context) {
    applyLookAndFeelStyle(context, false);
  }

  /**
   * Does nothing when the context, its look and feel or its component is missing.
   */
  protected static void applyLookAndFeelStyle(final CezanneContext<?> context, final boolean install) {
    if (context == null) {
      return;
    }

    final CezanneLookAndFeel laf = context.getLookAndFeel();
    if (laf == null) {
      return;
    }

    final JComponent component = context.getComponent();
    if (component == null) {
      return;
    }

    if (install) {
      laf.applyComponentHandlers(component);
    } else {
      laf.applyComponentPostHandlers(component);
    }
  }

  /**
   * Only labels and buttons can have the special style forced; any other component reads as not
   * forced.
   */
  public static boolean isSpecialStyleForced(final JComponent component) {
    if (!isLabelOrButton(component)) {
      return false;
    }

    final Object value = component.getClientProperty(CezanneClientPropertyKeys.FORCED_SPECIAL_STYLE);
    return Boolean.TRUE.equals(value);
  }

  /**
   * Ignored for other components; false removes the property instead of storing FALSE, and
   * handlePropertyChange reacts to the change by updating resize listeners.
   */
  public static void setSpecialStyleForced(final JComponent component, final boolean forced) {
    if (!isLabelOrButton(component)) {
      return;
    }

    final Object value = forced ? Boolean.TRUE : null;
    component.putClientProperty(CezanneClientPropertyKeys.FORCED_SPECIAL_STYLE, value);
  }

  /**
   * AbstractButton covers buttons, toggle buttons, check boxes and menu items.
   */
  protected static boolean isLabelOrButton(final JComponent component) {
    return component instanceof JLabel || component instanceof AbstractButton;
  }

  /**
   * Builds a file URL for cached resources: under an existing resource directory it uses a cache
   * subdirectory with a name derived from the base URL, otherwise a platform data file.
   */
  public static URL getCachedResourceUrl(final ResourceLocator resourceLocator) throws IOException {
    final URL resource = resourceLocator.getBaseLocation();
    final String resourceString = resource.toExternalForm();
    // The hex suffix is the two's complement form of the hash, so a hash of -1 gives "ffffffff";
    // only the first branch uses it.
    final int hashCode = resourceString.hashCode();
    final String suffix = Integer.toHexString(hashCode);

    File resourceDirectory = new File(strings[30]);
    if (resourceDirectory.isDirectory()) {
      File cacheDirectory = new File(resourceDirectory, strings[27]);

      // mkdir failure is not checked; the URL is built either way.
      if (!cacheDirectory.isDirectory()) {
        cacheDirectory.mkdir();
      }

      resourceDirectory = new File(cacheDirectory, strings[26] + suffix + strings[29]);
    } else {
      // This branch does not use the hash suffix, so every base location gets the same data file.
      resourceDirectory = PlatformUtil.get().getDataFile(strings[31], strings[28]);
    }

    return resourceDirectory.toURI().toURL();
  }

  /**
   * False when there is no context.
   */
  public static boolean isContextActive(final JComponent component) {
    final CezanneContext<?> context = getContext(component);
    return context != null && context.isActive();
  }

  /**
   * Renderers that are not JComponents are skipped; styleType is not consulted.
   */
  public static void updateRendererStyle(final TableCellRenderer renderer, final String styleType) {
    if (!(renderer instanceof JComponent)) {
      return;
    }

    final JComponent jComponent = (JComponent) renderer;

    // The renderer gets a fixed name from the table before its style is updated.
    jComponent.setName(strings[36]);

    final CezanneContext<?> context = getContext(jComponent);
    if (context != null) {
      context.updateStyle();
    }
  }

  /**
   * A value starting with a table prefix is replaced by the system property named by the
   * characters between the first two and the last one, with the original value as the default;
   * other values are returned unchanged.
   */
  public static String resolveSystemProperty(final String value) {
    String valueToUse = value;

    if (valueToUse != null && valueToUse.startsWith(strings[19]) && valueToUse.endsWith("")) {
      // For example, a 10-character value yields the property name made of characters 2 to 8.
      final String property = valueToUse.substring(2, valueToUse.length() - 1);
      valueToUse = CezanneJVMInternals.get().getSystemProperty(property, valueToUse);
    }

    return valueToUse;
  }
}
