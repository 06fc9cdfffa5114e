/*
 * Holds the state of one theme: the locator its files come from, the settings used to load it, a
 * StyleResolver created with a reference back to this theme, a region mapping and a map of
 * free-form properties. The look and feel is attached afterwards through setLookAndFeel. It must
 * be set before the first getRelatedContext call, because that call builds the context from it and
 * caches the result for every later call.
 */
package de.torrito.cezanne.theme;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.StyleResolver;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneTheme {
  public static final CezanneRegion region = CezanneSwingRegions.CEZANNE;

  /**
   * Transient, so Java serialization skips this field, like loadingConfiguration.
   */
  protected transient CezanneLookAndFeel lookAndFeel;

  protected CezanneThemeLocator locator;

  protected transient ThemeSettings loadingConfiguration;

  protected StyleResolver styleStore;

  protected CezanneThemeMapping mapping;

  protected Map<String, Object> properties;

  /**
   * Null until the first getRelatedContext call, then reused.
   */
  protected CezanneContext<?> context;

  public CezanneTheme() {
    // Leaves both the locator and the loading settings null.
    this(null, null);
  }

  public CezanneTheme(CezanneThemeLocator locator, ThemeSettings loadingConfiguration) {
    this.locator = locator;
    this.loadingConfiguration = loadingConfiguration;
    this.styleStore = new StyleResolver(this);
    this.mapping = new CezanneThemeMapping();
    this.properties = new HashMap<String, Object>();
  }

  public CezanneLookAndFeel getLookAndFeel() {
    return lookAndFeel;
  }

  public void setLookAndFeel(CezanneLookAndFeel cezanneLookAndFeel) {
    this.lookAndFeel = cezanneLookAndFeel;
  }

  /**
   * @return The container that sources all files that shall be
   *         loaded for theme.
   */
  @PrivateAPI
  public CezanneThemeLocator getLocator() {
    return locator;
  }

  public ThemeSettings getLoadingConfiguration() {
    return loadingConfiguration;
  }

  @PrivateAPI
  public StyleResolver getStyleStore() {
    return styleStore;
  }

  public void setStyleStore(StyleResolver styleStore) {
    this.styleStore = styleStore;
  }

  @PrivateAPI
  public CezanneThemeMapping getMapping() {
    return mapping;
  }

  /**
   * Returns the live map rather than a copy, so changes made by callers become part of the theme.
   */
  public Map<String, Object> getProperties() {
    return properties;
  }

  @PrivateAPI
  public CezanneContext<?> getRelatedContext(Component c, boolean b) {
    // Locking on the theme means concurrent first calls create and style exactly one context.
    synchronized (this) {
      if (context == null) {
        // Built for the fixed CEZANNE region. updateStyle runs only here, on creation, and never
        // on the cached instance afterwards.
        this.context = CezanneUtil.createContextForRegion(getLookAndFeel(), region);
        context.updateStyle();
      }
      return context;
    }
  }

  /**
   * Callback that produces a parsed value and may fail with a parsing exception.
   */
  public interface ParsedValueSupplier {
    Object get() throws CezanneThemeParsingException;
  }
}
