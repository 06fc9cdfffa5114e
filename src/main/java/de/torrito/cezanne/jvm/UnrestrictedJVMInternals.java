/*
 * Implements the JVM-internals hooks of RestrictedJVMInternals by calling JDK classes in the sun.*
 * packages directly and through reflective handles (SafeField, SafeMethod, SafeType). The static
 * initializer first decodes a table of names into strings and then builds every handle from
 * entries of that table. The methods use those handles to read and write fields and to call
 * methods that are not public: color model transparency, AppContext keys, font attributes,
 * JComponent client properties, the menu selection path and a static invoker. Several methods fall
 * back to the superclass when an object is not of the expected internal type or a handle yields
 * nothing. The shared state is a lazily filled static key creator and an instance field that
 * mirrors the source last given to DefaultLookup.
 */
package de.torrito.cezanne.jvm;

import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.util.CezanneFactory.CezanneCreator;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeField;
import de.torrito.cezanne.util.SafeMethod;
import de.torrito.cezanne.util.SafeType;
import de.torrito.cezanne.util.ReflectiveFactory;
import de.torrito.cezanne.util.Identifier;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InvocationEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.awt.image.VolatileImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

import sun.awt.AppContext;
import sun.awt.PeerEvent;
import sun.awt.image.SunVolatileImage;
import sun.awt.shell.ShellFolder;
import sun.font.AttributeValues;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;
import sun.swing.DefaultLookup;
import sun.swing.MenuItemLayoutHelper;
import sun.swing.SwingUtilities2;

@ReflectionTarget
@CodeGroup("cezanne-jvm")
public class UnrestrictedJVMInternals
        extends RestrictedJVMInternals {

    /**
     * Handle to a ColorModel field, named by table entry 16, which paintText writes to mark a
     * color model opaque for the duration of one paint call.
     */
    @CezanneReferenceInfo(id=364, target=CezanneReferenceTarget.JVM)
    protected static final SafeField<Integer> colorModelTransparency;
    
    /**
     * Handles read with a null instance, so they refer to static fields; the types and names come
     * from the string table. Their values serve as AppContext keys in putClientProperty and
     * initializeInternals, and a null value makes both methods skip that slot.
     */
    @CezanneReferenceInfo(id=365, target=CezanneReferenceTarget.JVM)
    protected static final SafeField<Object> appContextKeyOne;
    
    @CezanneReferenceInfo(id=366, target=CezanneReferenceTarget.JVM)
    protected static final SafeField<Object> appContextKeyTwo;
    
    @CezanneReferenceInfo(id=367, target=CezanneReferenceTarget.JVM)
    protected static final SafeField<Object> appContextKeyThree;

    /**
     * No-arg Font method returning AttributeValues, used by getFontTransform; a null result there
     * defers to the superclass.
     */
    @CezanneReferenceInfo(id=375, target=CezanneReferenceTarget.JVM)
    protected static final SafeMethod.NoArgMethod<Font, AttributeValues> fontAttributeGetter;
    
    /**
     * JComponent field read only in the fallback path of adjustPopupMenu; its value is the object
     * from which mapField is then read.
     */
    @CezanneReferenceInfo(id=376, target=CezanneReferenceTarget.JVM)
    protected static final SafeField<Object> clientProperties;
    
    /**
     * Type declaring mapField; mapField is read from the object held in clientProperties, and
     * adjustPopupMenu expects its value to be either an alternating key/value array or a
     * Hashtable.
     */
    @CezanneReferenceInfo(id=377, target=CezanneReferenceTarget.JVM)
    protected static final SafeType mapType;
    
    @CezanneReferenceInfo(id=378, target=CezanneReferenceTarget.JVM)
    protected static final SafeField<Object> mapField;
    
    /**
     * Static MenuSelectionManager field whose value is used as the AppContext key in
     * setMenuSelectionManager.
     */
    @CezanneReferenceInfo(id=379, target=CezanneReferenceTarget.JVM)
    protected static final SafeField<Object> selectionManagerKey;
    
    /**
     * MenuSelectionManager field returned directly by getSelectedPath, so the caller receives the
     * manager's own Vector rather than the array from getSelectedPath.
     */
    @CezanneReferenceInfo(id=380, target=CezanneReferenceTarget.JVM)
    protected static final SafeField<Vector<MenuElement>> selectedPath;
    
    @CezanneReferenceInfo(id=381, target=CezanneReferenceTarget.JVM)
    protected static final SafeType targetType;
    
    /**
     * Three-argument method on targetType taking a Method, an Object and an Object[]; invokeMethod
     * calls it with a null instance when it resolved.
     */
    @CezanneReferenceInfo(id=382, target=CezanneReferenceTarget.JVM)
    protected static final SafeMethod.ThreeArgMethod<Object, Object, Method, Object, Object[]> reflectiveInvoker;

    /**
     * Decoded name table; it must be assigned before any handle below is built, because each
     * constructor reads an entry from it.
     */
    private static final String[] strings;

    static {
        // Twenty-five entries, indexed 0 to 24; the static initializer and the methods below refer
        // to them by position, so the order must not change.
        String[] encoded = {
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
        // Handles are created only after strings is set; each takes its member or type name from a
        // fixed index of the table.
        colorModelTransparency =  new SafeField(ColorModel.class, UnrestrictedJVMInternals.strings[16]);
        appContextKeyOne = new SafeField(new SafeType(UnrestrictedJVMInternals.strings[15], true), UnrestrictedJVMInternals.strings[24]);
        appContextKeyTwo = new SafeField(new SafeType(UnrestrictedJVMInternals.strings[23], true), UnrestrictedJVMInternals.strings[18]);
        appContextKeyThree = new SafeField(new SafeType(UnrestrictedJVMInternals.strings[20], true), UnrestrictedJVMInternals.strings[11]);
        fontAttributeGetter = new SafeMethod.NoArgMethod(Font.class, UnrestrictedJVMInternals.strings[21], null);
        clientProperties = new SafeField(JComponent.class, UnrestrictedJVMInternals.strings[13]);
        mapType = new SafeType(UnrestrictedJVMInternals.strings[10]);
        mapField = new SafeField(UnrestrictedJVMInternals.mapType, UnrestrictedJVMInternals.strings[12]);
        selectionManagerKey = new SafeField(MenuSelectionManager.class, UnrestrictedJVMInternals.strings[22]);
        selectedPath = new SafeField(MenuSelectionManager.class, UnrestrictedJVMInternals.strings[14]);
        targetType = new SafeType(UnrestrictedJVMInternals.strings[19]);
        reflectiveInvoker = new SafeMethod.ThreeArgMethod(UnrestrictedJVMInternals.targetType, UnrestrictedJVMInternals.strings[17], new SafeType(Method.class), new SafeType(Object.class), new SafeType(Object[].class), null);
    }

    /** Reverses the XOR encoding of the string table entries. */
    private static String decode(String value) {
        // Each character is XORed with one of five keys chosen by its position modulo 5. For
        // example, index 7 takes the case-2 key because 7 % 5 == 2. XOR with the same key restores
        // the input, so the same routine both encodes and decodes.
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded names share one String instance; the comparisons in
        // adjustPopupMenu use equals and do not depend on this.
        return new String(chars).intern();
    }
    
    /** Creator for client property keys, resolved on first use. */
    protected static CezanneCreator<Identifier> clientPropertyKeyCreator;
    
    /** The source backing the default lookup. */
    protected LookupSource defaultLookupSource;

    @Override
    public LookupSource getDefaultLookupSource() {
        return this.defaultLookupSource;
    }
    
    @Override
    @CezanneReferenceInfo(id=384, target=CezanneReferenceTarget.JVM)
    public void setDefaultLookupSource(LookupSource lookupSource) {
        // Null removes the installed lookup; a non-null source is wrapped in a new
        // DelegatingLookup. The field is updated after installation, so the getter returns the
        // caller's own object.
        if (lookupSource == null) {
            DefaultLookup.setDefaultLookup(null);
        } else {
            DefaultLookup.setDefaultLookup(new DelegatingLookup(lookupSource));
        }
        this.defaultLookupSource = lookupSource;
    }
    
    @Override
    @CezanneReferenceInfo(id=385, target=CezanneReferenceTarget.JVM)
    public void paintText(
            JComponent component, Graphics graphics, String s, int x, int y, TextPainter textPainter) {
        // A null or empty string returns early only when no painter is given; a custom painter is
        // still called with empty text.
        if (s == null || s.length() <= 0) {
            if (textPainter == null) {
                return;
            }
        }
        // Stays true unless translucency is supported natively, enabled and not emulated, and the
        // component's window is not opaque; in that case the color model is never modified.
        boolean checkNoAA = true;
        int reset = -1;
        ColorModel cm = null;
        PlatformUtil pl = PlatformUtil.getInstance();
        if (pl.isTranslucencySupported() && !pl.isTranslucencyEmulated() && !pl.isTranslucencyDisabled()) {
            Window w0 = SwingUtilities.getWindowAncestor(component);
            if (w0 != null) {
                if (!pl.isOpaque(w0)) {
                    checkNoAA = false;
                }
            }
        }
        if (checkNoAA && (Object) graphics instanceof SunGraphics2D) {
            SunGraphics2D g2d = (SunGraphics2D) (Object) graphics;
            SurfaceData sd = g2d.getSurfaceData();
            if (sd != null) {
                cm = sd.getColorModel();
                if (cm != null) {
                    // reset keeps the original transparency so it can be restored, and -1 means
                    // nothing was changed. Example: a TRANSLUCENT (3) model is set to OPAQUE (1)
                    // for painting and set back to 3 afterwards; a model already OPAQUE is left
                    // alone.
                    reset = cm.getTransparency();
                    if (reset == ColorModel.OPAQUE) {
                        reset = -1;
                    } else {
                        /* The color model is marked opaque while the text is painted
                         * and restored afterwards. */
                        colorModelTransparency.set(cm, ColorModel.OPAQUE);
                    }
                }
            }
        }
        // Null painter falls back to the shared DefaultTextPainter, which draws with
        // SwingUtilities2.drawString.
        if (textPainter == null) {
            textPainter = DefaultTextPainter.instance;
        }
        textPainter.paintText2(this, component, graphics, s, x, y);
        // Restores only when the transparency was changed above.
        if (cm != null && reset != -1) {
            colorModelTransparency.set(cm, reset);
        }
    }
    
    @Override
    @CezanneReferenceInfo(id=386, target=CezanneReferenceTarget.JVM)
    public Object getDefaultLookupObject(
            JComponent component, ComponentUI delegate, String key) {
        // The lookup methods pass straight to DefaultLookup, which consults the installed lookup
        // set through setDefaultLookupSource.
        return DefaultLookup.get(component, delegate, key);
    }
    
    @Override
    @CezanneReferenceInfo(id=387, target=CezanneReferenceTarget.JVM)
    public boolean getDefaultLookupBoolean(
            JComponent component, ComponentUI delegate, String key, boolean def) {
        return DefaultLookup.getBoolean(component, delegate, key, def);
    }
    
    @Override
    @CezanneReferenceInfo(id=388, target=CezanneReferenceTarget.JVM)
    public int getDefaultLookupInt(
            JComponent component, ComponentUI delegate, String key, int def) {
        return DefaultLookup.getInt(component, delegate, key, def);
    }

    @Override
    @CezanneReferenceInfo(id=389, target=CezanneReferenceTarget.JVM)
    public Color getDefaultLookupColor(
            JComponent component, ComponentUI delegate, String key, Color def) {
        return DefaultLookup.getColor(component, delegate, key, def);
    }
    
    @Override
    @CezanneReferenceInfo(id=390, target=CezanneReferenceTarget.JVM)
    public Border getDefaultLookupBorder(
            JComponent component, ComponentUI delegate, String key, Border def) {
        // Any value that is not a Border, including null, yields def.
        Object result = DefaultLookup.get(component, delegate, key);
        if (result instanceof Border) {
            return (Border) result;
        } else {
            return def;
        }
    }
    
    @Override
    @CezanneReferenceInfo(id=393, target=CezanneReferenceTarget.JVM)
    public boolean tabbedPaneChangeFocusTo(Component component) {
        return SwingUtilities2.tabbedPaneChangeFocusTo(component);
    }

    @Override
    @CezanneReferenceInfo(id=394, target=CezanneReferenceTarget.JVM)
    public Component compositeRequestFocus(Component component) {
        return SwingUtilities2.compositeRequestFocus(component);
    }
    
    @Override
    @CezanneReferenceInfo(id=396, target=CezanneReferenceTarget.JVM)
    public int stringWidth(JComponent component, FontMetrics metric, String string) {
        // Null or empty text measures 0; otherwise the width is widened by any left-side overhang.
        // Example: width 40 and left side bearing -2 give 40 + 2 = 42.
        if (string == null || string.isEmpty()) {
            return 0;
        }
        int result = SwingUtilities2.stringWidth(component, metric, string);
        int lsb = getLeftSideBearingOverhang(component, metric, string);
        return result + lsb;
    }
    
    @Override
    @CezanneReferenceInfo(id=397, target=CezanneReferenceTarget.JVM)
    public int getLeftSideBearingOverhang(JComponent component, FontMetrics metric, String string) {
        if (string == null || string.isEmpty()) {
            return 0;
        }
        // A negative bearing means the glyph starts left of the drawing origin, and its magnitude
        // is the overhang; zero or a positive bearing adds nothing.
        int lsb = SwingUtilities2.getLeftSideBearing(component, metric, string);
        if (lsb < 0) {
            return -lsb;
        } else {
            return 0;
        }
    }
    
    @Override
    public Properties getSystemProperties() {
        // System.getProperties returns the live property set, so changes to the result affect the
        // whole JVM.
        return System.getProperties();
    }
    
    @Override
    public String getSystemProperty(String key, String def) {
        return System.getProperty(key, def);
    }
    
    @Override
    public String setSystemProperty(String key, String value) {
        // A null value removes the key instead of storing it; both branches return the previous
        // value or null.
        if (value == null) {
            return System.clearProperty(key);
        } else {
            return System.setProperty(key, value);
        }
    }
    
    @Override
    public String getEnvironmentVariable(String key, String def) {
        // A missing variable yields def.
        String s = System.getenv(key);
        if (s == null) {
            s = def;
        }
        return s;
    }

    @Override
    public Object invokeMethod(Method method, Object instance, Object[] parameter)
                    throws InvocationTargetException, IllegalAccessException {
        try {
            // The unreachable throw makes the catch clause below compile even if
            // reflectiveInvoker.invoke does not declare InvocationTargetException, so such an
            // exception passes to the caller unchanged.
            if (false) {
                throw (InvocationTargetException) null;
            }
            // The resolved invoker is called as a static method with a null instance; when it is
            // unavailable, the superclass performs the call.
            if (reflectiveInvoker.isAvailable()) {
                return reflectiveInvoker.invoke(null, method, instance, parameter);
            }
        } catch (InvocationTargetException ite) {
            throw ite;
        }
        return super.invokeMethod(method, instance, parameter);
    }
    
    @Override
    @CezanneReferenceInfo(id=398, target=CezanneReferenceTarget.CEZANNE, reflective=true)
    public Object createClientPropertiesKeyUIResource(String name) {
        // Resolves the creator once. Java 9 and later try finder2 first and older versions try
        // finder; then finder2 and finder are each tried again in that order. Example on Java 8:
        // finder fails, finder2 fails, finder is retried, and a plain Identifier with a warning is
        // the last resort.
        if (clientPropertyKeyCreator == null) {
            CezanneCreator<Identifier> creator = null;
            @SuppressWarnings("unchecked")
            ReflectiveFactory.NoArgFactory<CezanneCreator<Identifier>> finder =
                    new ReflectiveFactory.NoArgFactory<CezanneCreator<Identifier>>(
                            new SafeType(strings[1]), null);
            @SuppressWarnings("unchecked")
            ReflectiveFactory.NoArgFactory<CezanneCreator<Identifier>> finder2 =
                    new ReflectiveFactory.NoArgFactory<CezanneCreator<Identifier>>(
                            new SafeType(strings[2]), null);
            try {
                if (PlatformUtil.getInstance().getJavaVersion().compareTo(9) >= 0) {
                    creator = finder2.create();
                } else {
                    creator = finder.create();
                }
            } catch (Throwable error) {
                // fall through
            }
            if (creator == null) {
                try {
                    creator = finder2.create();
                } catch (Throwable error) {
                    // fall through
                }
            }
            if (creator == null) {
                try {
                    creator = finder.create();
                } catch (Throwable error) {
                    // fall through
                }
            }
            if (creator == null) {
                creator = new Identifier();
                logger.warn(UnrestrictedJVMInternals.class, strings[0]);
            }
            clientPropertyKeyCreator = creator;
        }
        // Every call produces a new key object named with the given name.
        Identifier key = clientPropertyKeyCreator.create(this, Identifier.class);
        key.setName(name);
        return key;
    }
    
    @Override
    @CezanneReferenceInfo(id=399, target=CezanneReferenceTarget.JVM)
    public void putClientProperty(Object key, Object value, Object mapValue) {
        // Each of the three arguments goes into the current AppContext under its own key, read
        // fresh on every call; a slot whose key field is null is skipped.
        Object contextKey = appContextKeyOne.get(null);
        if (contextKey != null) {
            AppContext.getAppContext().put(contextKey, key);
        }
        contextKey = appContextKeyTwo.get(null);
        if (contextKey != null) {
            AppContext.getAppContext().put(contextKey, value);
        }
        contextKey = appContextKeyThree.get(null);
        if (contextKey != null) {
            AppContext.getAppContext().put(contextKey, mapValue);
        }
    }
    
    @Override
    @CezanneReferenceInfo(id=400, target=CezanneReferenceTarget.JVM)
    public void initializeInternals() {
        // Clears the Map or List stored under each of the three keys in the current AppContext;
        // absent entries and values of other types are left untouched.
        SafeField<Object>[] list = new SafeField[] {
            appContextKeyOne,
            appContextKeyTwo,
            appContextKeyThree
        };
        for (SafeField<Object> field : list) {
            Object contextKey = field.get(null);
            if (contextKey != null)  {
                Object o = AppContext.getAppContext().get(contextKey);
                if (o instanceof Map) {
                    ((Map<?, ?>) o).clear();
                } else if (o instanceof List) {
                    ((List<?>) o).clear();
                }
            }
        }
    }
    
    @Override
    @CezanneReferenceInfo(id=403, target=CezanneReferenceTarget.JVM)
    public GraphicsConfiguration getVolatileImageConfiguration(VolatileImage image) {
        // Only SunVolatileImage exposes its configuration here; other images defer to the
        // superclass.
        if ((Object) image instanceof SunVolatileImage) {
            return ((SunVolatileImage) (Object) image).getGraphicsConfig();
        } else {
            return super.getVolatileImageConfiguration(image);
        }
    }
    
    @Override
    @CezanneReferenceInfo(id=404, target=CezanneReferenceTarget.JVM)
    public void adjustPopupMenu(JPopupMenu menu) {
        try {
            // A NoClassDefFoundError from the helper class switches to removing the properties by
            // hand through the reflective handles.
            MenuItemLayoutHelper.clearUsedClientProperties(menu);
        } catch (NoClassDefFoundError ncdfe) {
            try {
                Object field = clientProperties.get(menu);
                if (field != null) {
                    Object map = mapField.get(field);
                    List<Object> list = null;
                    // An array map stores key and value alternately, so stepping by 2 collects the
                    // keys. Example: [k0, v0, k1, v1] yields k0 and k1. The keys are copied into a
                    // list first, so the removals below do not change the structure being walked.
                    if (map instanceof Object[]) {
                        list = new ArrayList<Object>();
                        Object[] aList = (Object[]) map;
                        for (int i = 0; i < aList.length; i += 2) {
                            list.add(aList[i]);
                        }
                    } else if (map instanceof Hashtable) {
                        list = new ArrayList<Object>();
                        list.addAll(((Hashtable<?, ?>) map).keySet());
                    }
                    if (list != null) {
                        for (Object key : list) {
                            // Keys are matched by their string form against table entries 3 to 9;
                            // putting null for a matching key removes that client property from
                            // the menu.
                            String s = String.valueOf(key);
                            if (strings[6].equals(s)) {
                                menu.putClientProperty(key, null);
                            } else if (strings[5].equals(s)) {
                                menu.putClientProperty(key, null);
                            } else if (strings[4].equals(s)) {
                                menu.putClientProperty(key, null);
                            } else if (strings[3].equals(s)) {
                                menu.putClientProperty(key, null);
                            } else if (strings[8].equals(s)) {
                                menu.putClientProperty(key, null);
                            } else if (strings[9].equals(s)) {
                                menu.putClientProperty(key, null);
                            } else if (strings[7].equals(s)) {
                                menu.putClientProperty(key, null);
                            }
                        }
                    }
                }
            } catch (Throwable error) {
                // fall through
            }
        }
    }
    
    @Override
    @CezanneReferenceInfo(id=405, target=CezanneReferenceTarget.JVM)
    public AffineTransform getFontTransform(Font font) {
        // When the font carries attribute values, their baseline transform is returned; otherwise
        // the superclass decides.
        AttributeValues values = fontAttributeGetter.invoke(font);
        if (values != null) {
            return values.getBaselineTransform();
        } else {
            return super.getFontTransform(font);
        }
    }
    
    @Override
    @CezanneReferenceInfo(id=406, target=CezanneReferenceTarget.JVM)
    public InvocationEvent createInvocationEvent(Toolkit toolkit, Runnable r) {
        // Wraps the runnable in a PeerEvent at ULTIMATE_PRIORITY_EVENT.
        return new PeerEvent(toolkit, r, PeerEvent.ULTIMATE_PRIORITY_EVENT);
    }
    
    @Override
    @CezanneReferenceInfo(id=407, target=CezanneReferenceTarget.JVM)
    public void setMenuSelectionManager(MenuSelectionManager msm) {
        // Stores the manager under the key read from selectionManagerKey in the current
        // AppContext.
        AppContext.getAppContext().put(selectionManagerKey.get(null), msm);
    }
    
    @Override
    public Vector<MenuElement> getSelectedPath(MenuSelectionManager msm) {
        return selectedPath.get(msm);
    }

    @Override
    @CezanneReferenceInfo(id=408, target=CezanneReferenceTarget.JVM)
    public boolean isComplexLayout(char[] buffer, int offset, int count) {
        // Delegates the check of count characters starting at offset to SwingUtilities2.
        return SwingUtilities2.isComplexLayout(buffer, offset, count);
    }
    
    @Override
    @CezanneReferenceInfo(id=431, target=CezanneReferenceTarget.JVM)
    public String getFolderType(File file) {
        // Only ShellFolder instances report a folder type here; other files defer to the
        // superclass.
        if ((Object) file instanceof ShellFolder) {
            return ((ShellFolder) (Object) file).getFolderType();
        }
        return super.getFolderType(file);
    }
    
    /**
     * Stateless painter used as the shared instance by paintText when no painter is given; it
     * ignores the internals argument.
     */
    protected static class DefaultTextPainter implements TextPainter {

        protected static final DefaultTextPainter instance = new DefaultTextPainter();
        
        @Override
        @CezanneReferenceInfo(id=410, target=CezanneReferenceTarget.JVM)
        public void paintText2(
                CezanneJVMInternals internals, JComponent component,
                        Graphics graphics, String s, int x, int y) {
            SwingUtilities2.drawString(component, graphics, s, x, y);
        }
    }
}
