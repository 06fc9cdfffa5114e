package de.torrito.cezanne.jvm;

import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.CezanneLoggingFacility;
import de.torrito.cezanne.util.log.PerformanceTimer;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InvocationEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.VolatileImage;
import java.awt.peer.ComponentPeer;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

/**
 * Access to undocumented and unsupported items (=internal) of the JVM.
 *
 */
@PrivateAPI
@ReflectionTarget
@CodeGroup("cezanne-util")
public abstract class CezanneJVMInternals {

   protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneJVMInternals.class);
   protected static CezanneJVMInternals instance;

   /**
    * Returns the shared instance, creating it on first use.
    *
    * @return the cezanne jVM internals
    */
   @PrivateAPI
   @CezanneReferenceInfo(id = 0xa0, target = CezanneReferenceTarget.CEZANNE, dynamic = true)
   public synchronized static CezanneJVMInternals get() {
      if (instance == null) {
         long start = System.nanoTime();
         PerformanceTimer timer = null;
         try {
         	try {
         		Class<?> cls = CezanneReflection.loadClass2(CezanneJVMInternals.class.getClassLoader(), CezanneJVMInternals.class.getPackage().getName() + encodedStrings[2]);
         		instance = (CezanneJVMInternals) CezanneReflection.newInstance2(cls);
         	}
         	catch(Throwable t) {
         		throw new Error(encodedStrings[0], t);
         	}

         	timer = logger.getPerformanceLog(CezanneLoggingFacility.class, CezanneLogger.Level.INFO, encodedStrings[1]);
         	timer.startAt(start);
            CezanneJVMInternals tmpInstance = CezanneFactory.get().create(CezanneJVMInternals.class, CezanneJVMInternals.class);
            if (tmpInstance != null) {
            	instance = tmpInstance;
            }
            logger.info(CezanneJVMInternals.class, encodedStrings[3], instance.getClass().getSimpleName());
         }
         finally {
            if (timer != null) {
               timer.stop();
            }
         }
      }
      return instance;
   }

   /**
    * Sets the shared instance.
    *
    * @param intern the new value for intern
    */
   @PrivateAPI
   public synchronized static void set(CezanneJVMInternals intern) {
      instance = intern;
   }

   /**
    * Get the source of the Swing default lookup
    *
    * @return the lookup source
    */
   public abstract LookupSource getDefaultLookupSource();

   /**
    * Set the source of the Swing default lookup
    *
    * @param lookupSource the lookup source to set
    */
   public abstract void setDefaultLookupSource(LookupSource lookupSource);

   /**
    * Paints text.
    *
    * @param c {@link JComponent} text should be painted on.
    * @param g {@link Graphics} to paint on.
    * @param text Text to paint.
    * @param mnemonicIndex The Mnemonic character index of text.
    * @param textShiftOffset Offset of the text.
    * @param painter painter used for the text
    */
   @PrivateAPI
   public abstract void paintText(JComponent c, Graphics g, String text, int mnemonicIndex, int textShiftOffset, TextPainter painter);

   /**
    * Looks up a default value for a specific {@link JComponent} and {@link ComponentUI}.
    *
    * @param c {@link JComponent} that is used for the lookup.
    * @param ui {@link ComponentUI} that is used for the lookup.
    * @param key key to look up
    * @return Resulting value
    */
   @PrivateAPI
   public abstract Object getDefaultLookupObject(JComponent c, ComponentUI ui, String key);

   /**
    * same as {@link #getDefaultLookupObject(JComponent, ComponentUI, String)} but specially designed for {@link Boolean}
    *
    * @param c
    * @param ui
    * @param key
    * @param defaultValue
    * @return
    */
   @PrivateAPI
   public abstract boolean getDefaultLookupBoolean(JComponent c, ComponentUI ui, String key, boolean defaultValue);

   /**
    * same as {@link #getDefaultLookupObject(JComponent, ComponentUI, String)} but specially designed for {@link Integer}
    *
    * @param c
    * @param ui
    * @param key
    * @param defaultValue
    * @return
    */
   @PrivateAPI
   public abstract int getDefaultLookupInt(JComponent c, ComponentUI ui, String key, int defaultValue);

   /**
    * same as {@link #getDefaultLookupObject(JComponent, ComponentUI, String)} but specially designed for {@link Color}
    *
    * @param c
    * @param ui
    * @param key
    * @param defaultValue
    * @return
    */
   @PrivateAPI
   public abstract Color getDefaultLookupColor(JComponent c, ComponentUI ui, String key, Color defaultValue);

   /**
    * same as {@link #getDefaultLookupObject(JComponent, ComponentUI, String)} but specially designed for {@link Border}
    *
    * @param c
    * @param ui
    * @param key
    * @param defaultValue
    * @return
    */
   @PrivateAPI
   public abstract Border getDefaultLookupBorder(JComponent c, ComponentUI ui, String key, Border defaultValue);

   /**
    * same as {@link #getDefaultLookupObject(JComponent, ComponentUI, String)} but specially designed for {@link Icon}
    *
    * @param c
    * @param ui
    * @param key
    * @param defaultValue
    * @return
    */
   @PrivateAPI
   public abstract Icon getDefaultLookupIcon(JComponent c, ComponentUI ui, String key, Icon defaultValue);

   /**
    * @param c
    * @return whether the focus could be moved to the component (as a tabbed pane does for its selected component)
    */
   public abstract boolean tabbedPaneChangeFocusTo(Component c);

   /**
    * Requests the focus for the component or, for a focus cycle root, its default component.
    *
    * @param c
    * @return
    */
   public abstract Component compositeRequestFocus(Component c);

   /**
    * @param c
    * @return underlying ComponentPeer
    */
   @CezanneReferenceInfo(id = 0xa1, target = CezanneReferenceTarget.JVM)
   public abstract ComponentPeer getComponentPeer(Component c);

   /**
    * Returns the width of the given string.
    *
    * @param c
    * @param fm
    * @param string
    * @return
    */
   @PrivateAPI
   public abstract int stringWidth(JComponent c, FontMetrics fm, String string);

   /**
    * Just return the system properties.
    * @return Properties
    */
   public abstract Properties getSystemProperties();

   /**
    * Returns a system property.
    * @param key
    * @param defaultValue
    * @return
    */
   @PrivateAPI
   public abstract String getSystemProperty(String key, String defaultValue);

   /**
    * Sets a system property.
    * @param key
    * @param value
    * @return
    */
   @PrivateAPI
   public abstract String setSystemProperty(String key, String value);

   /**
    * Returns an environment variable.
    *
    * @param name
    * @param defaultValue
    * @return the value of the environment variable, or defaultValue if it is not set
    */
   public abstract String getEnvironmentVariable(String name, String defaultValue);

   /**
    * Invokes the given method.
    *
    * @param method
    * @param target
    * @param args
    * @return Result of invocation
    */
   public abstract Object invokeMethod(final Method method, final Object target, final Object[] args) throws InvocationTargetException, IllegalAccessException;

   /**
    * @param key
    * @return new client property key for the given key
    */
   @PrivateAPI
   public abstract Object createClientPropertiesKeyUIResource(String key);

   /**
    * Returns how far the string reaches left of its origin (the negated left side bearing if it is negative, else 0).
    * @param c
    * @param fm
    * @param name
    * @return
    */
   public abstract int getLeftSideBearingOverhang(JComponent c, FontMetrics fm, String name);

   /**
    * Puts a client property.
    *
    * @param c
    * @param key
    * @param value
    */
   public abstract void putClientProperty(Object c, Object key, Object value);

   /**
    * Initializes AWT/JVM internals.
    */
   public abstract void initializeInternals();

   /**
    * @param volatileImage
    * @return
    */
   public abstract GraphicsConfiguration getVolatileImageConfiguration(VolatileImage volatileImage);

   /**
    * Adjusts the given popup menu.
    */
   public abstract void adjustPopupMenu(JPopupMenu popup);

   /**
    * Returns the transform of the given font.
    */
   public abstract AffineTransform getFontTransform(Font logicalUIFont);

   /**
    * Flushes caches.
    */
   public abstract void flushCaches();

   /**
    * Adds an AWT event listener.
    *
    * @param listener
    * @param eventMask
    */
   public abstract boolean addAWTEventListener2(AWTEventListener listener, long eventMask);

   /**
    * Removes an AWT event listener.
    *
    * @param listener
    * @return
    */
   public abstract boolean removeAWTEventListener2(AWTEventListener listener);

   /**
    * Creates an {@link InvocationEvent}.
    *
    * @param toolkit
    * @param runnable
    * @return
    */
   public abstract InvocationEvent createInvocationEvent(Toolkit toolkit, Runnable runnable);

   /**
    * Sets a MenuSelectionManager if possible.
    *
    * @param menuSelectionManager Any MenuSelectionManager.
    */
   public abstract void setMenuSelectionManager(MenuSelectionManager menuSelectionManager);

   /**
    * Get selected path out of current MenuSelectionManager
    * @param msm
    * @return
    */
   public abstract Vector<MenuElement> getSelectedPath(MenuSelectionManager msm);

   /**
    * Checks whether a range of the given text needs complex layout.
    *
    * @param text Text to check
    * @param offset start of the range
    * @param length length of the range
    * @return result of the check
    */
   public abstract boolean isComplexLayout(char[] text, int offset, int length);

   /**
    * @param file
    * @return folder type description for the file
    */
   public abstract String getFolderType(File file);

	private static final String[] encodedStrings;
	static {
		String[] strings = { "", "", "", "" };
		// each string is XOR-encoded with a five-character key
		for (int stringIndex = 0; stringIndex < strings.length; stringIndex++) {
			char[] arr = strings[stringIndex].toCharArray();
			for (int i = 0; i < arr.length; i++) {
				char c = arr[i];
				char key;
				switch (i % 5) {
					case 0: key = 0x003c; break;
					case 1: key = 0x002f; break;
					case 2: key = 0x005a; break;
					case 3: key = 0x002b; break;
					default: key = 0x0079; break;
				}
				arr[i] = (char) (c ^ key);
			}
			strings[stringIndex] = new String(arr).intern();
		}
		encodedStrings = strings;
	}
}
