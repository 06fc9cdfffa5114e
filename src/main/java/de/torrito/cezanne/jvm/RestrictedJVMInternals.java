package de.torrito.cezanne.jvm;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InvocationEvent;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.awt.geom.AffineTransform;
import java.awt.image.VolatileImage;
import java.awt.peer.ComponentPeer;
import java.beans.Expression;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;

import sun.awt.AWTAccessor;

@ReflectionTarget
@CodeGroup("cezanne-util")
public class RestrictedJVMInternals extends CezanneJVMInternals {

	protected Properties fallbackProperties;

	@ReflectionTarget
	public RestrictedJVMInternals() {
	}

	@Override
	public LookupSource getDefaultLookupSource() {
		return null;
	}

	@Override
	public void setDefaultLookupSource(LookupSource lookupSource) {
	}

	@Override
	public void paintText(final JComponent c, final Graphics g, final String text, final int x, final int y, final TextPainter textPainter) {
		(textPainter != null ? textPainter : TextPainterUI.DEFAULT).paintText2(this, c, g, text, x, y);
	}

	protected static class TextPainterUI extends BasicLabelUI implements TextPainter {

		protected static final TextPainterUI DEFAULT = new TextPainterUI();

		public TextPainterUI() {
		}

		@Override
		public void paintText2(final CezanneJVMInternals jvmInternals, final JComponent c, final Graphics g, final String text, final int x, final int y) {
			label.setForeground(g.getColor());
			this.paintEnabledText(label, g, text, x, y);
		}

		protected JLabel label = new PaintLabel(this);

	}

	protected static class PaintLabel extends JLabel {

		private static final long serialVersionUID = 1L;

		public PaintLabel(TextPainterUI ui) {
			setUI(ui);
		}

		@Override
		protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		}

		@Override
		public void repaint() {
		}

		@Override
		public void updateUI() {
		}

	}

	@Override
	public Object getDefaultLookupObject(final JComponent c, final ComponentUI componentUI, final String key) {
		return UIManager.get(key, c.getLocale());
	}

	@Override
	public boolean getDefaultLookupBoolean(JComponent c, ComponentUI componentUI, String key, boolean defaultValue) {
		Object o = UIManager.get(key, c.getLocale());
		return o instanceof Boolean ? (Boolean) o : defaultValue;
	}

	@Override
	public int getDefaultLookupInt(JComponent c, ComponentUI componentUI, String key, int defaultValue) {
		Object o = UIManager.get(key, c.getLocale());
		return o instanceof Integer ? (Integer) o : defaultValue;
	}

	@Override
	public Color getDefaultLookupColor(JComponent c, ComponentUI componentUI, String key, Color defaultValue) {
		Color color = UIManager.getColor(key, c.getLocale());
		return color != null ? color : defaultValue;
	}

	@Override
	public Border getDefaultLookupBorder(JComponent c, ComponentUI componentUI, String key, Border defaultValue) {
		Border border = UIManager.getBorder(key, c.getLocale());
		return border != null ? border : defaultValue;
	}

	@Override
	public Icon getDefaultLookupIcon(JComponent c, ComponentUI componentUI, String key, Icon defaultValue) {
		Icon icon = UIManager.getIcon(key, c.getLocale());
		return icon != null ? icon : defaultValue;
	}

	@Override
	public boolean tabbedPaneChangeFocusTo(Component c) {
		if (c == null) {
			return false;
		}
		if (c.isFocusTraversable()) {
			compositeRequestFocus(c);
			return true;
		}
		if (c instanceof JComponent && ((JComponent) c).requestDefaultFocus()) {
			return true;
		}
		return false;
	}

	@Override
	public Component compositeRequestFocus(final Component component) {
		Component focusTarget = null;
		if (component instanceof Container) {
			final Container container = (Container) component;
			if (container.isFocusCycleRoot()) {
				focusTarget = container.getFocusTraversalPolicy().getDefaultComponent(container);
			}
			if (focusTarget == null) {
				final Container rootAncestor = container.getFocusCycleRootAncestor();
				if (rootAncestor != null) {
					final Component next = rootAncestor.getFocusTraversalPolicy().getComponentAfter(rootAncestor, container);
					if (next != null && SwingUtilities.isDescendingFrom(next, container)) {
						focusTarget = next;
					}
				}
			}
		}
		if (focusTarget == null) {
			focusTarget = component;
		}
		if (!focusTarget.isFocusable()) {
			return null;
		}
		focusTarget.requestFocus();
		return focusTarget;
	}

	protected Rectangle viewRect = new Rectangle(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
	protected Rectangle textRect = new Rectangle();
	protected Rectangle iconRect = new Rectangle();

	@CezanneReferenceInfo(id = 341, target = CezanneReferenceTarget.JVM)
	@Override
	public ComponentPeer getComponentPeer(final Component component) {
		return AWTAccessor.getComponentAccessor().getPeer(component);
	}

	@Override
	public int stringWidth(final JComponent c, final FontMetrics metrics, final String text) {
		SwingUtilities.layoutCompoundLabel(metrics, text, null, SwingConstants.TOP, SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT, viewRect, iconRect, textRect, 0);
		return textRect.x + textRect.width;
	}

	@Override
	public int getLeftSideBearingOverhang(final JComponent c, final FontMetrics metrics, final String text) {
		SwingUtilities.layoutCompoundLabel(metrics, text, null, SwingConstants.TOP, SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT, viewRect, iconRect, textRect, 0);
		return textRect.x;
	}

	@Override
	public Properties getSystemProperties() {
		try {
			return System.getProperties();
		} catch (SecurityException e) {
			if (fallbackProperties == null) {
				fallbackProperties = new Properties();
			}
			return fallbackProperties;
		}
	}

	@Override
	public String getSystemProperty(String key, String defaultValue) {
		try {
			return System.getProperty(key, defaultValue);
		} catch (SecurityException e) {
			return defaultValue;
		}
	}

	@Override
	public String setSystemProperty(String key, String value) {
		try {
			if (value == null) {
				return System.clearProperty(key);
			}
			return System.setProperty(key, value);
		} catch (SecurityException e) {
			return null;
		}
	}

	@Override
	public String getEnvironmentVariable(String name, String defaultValue) {
		try {
			String value = System.getenv(name);
			if (value == null) {
				value = defaultValue;
			}
			return value;
		} catch (SecurityException e) {
			return defaultValue;
		}
	}

	private static final String[] stringTable;

	// Decodes the obfuscated string table.
	static {
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int entry = 0; entry < encoded.length; entry++) {
			char[] chars = encoded[entry].toCharArray();
			int length = chars.length;
			int index = 0;
			while (index < length) {
				int key;
				switch (index % 5) {
				case 0:
					key = 48;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 127;
					break;
				default:
					key = 44;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			}
			decoded[entry] = new String(chars).intern();
		}
		stringTable = decoded;
	}

	@Override
	@CezanneReferenceInfo(id = 343, target = CezanneReferenceTarget.DYNAMIC, dynamic = true)
	public Object invokeMethod(final Method method, final Object target, final Object[] args) throws InvocationTargetException, IllegalAccessException {
		final Expression expression = new Expression(target, method.getName(), args);
		try {
			return expression.getValue();
		} catch (final InvocationTargetException e) {
			throw e;
		} catch (final IllegalAccessException e) {
			throw e;
		} catch (final Exception e) {
			return CezanneReflection.invoke2(method, target, args);
		}
	}

	@Override
	public Object createClientPropertiesKeyUIResource(final String name) {
		return name;
	}

	@Override
	public void putClientProperty(final Object target, final Object key, final Object value) {
	}

	@Override
	public void initializeInternals() {
	}

	@Override
	public GraphicsConfiguration getVolatileImageConfiguration(final VolatileImage image) {
		return null;
	}

	@Override
	public void adjustPopupMenu(final JPopupMenu menu) {
	}

	@Override
	public AffineTransform getFontTransform(final Font font) {
		return ((TransformAttribute) font.getAttributes().get(TextAttribute.TRANSFORM)).getTransform();
	}

	@Override
	public void flushCaches() {
		try {
			if (System.getSecurityManager() == null) {
				return;
			}
			System.setSecurityManager(null);
			logger.info(this, stringTable[2]);
		} catch (final Exception e) {
			logger.warn(this, stringTable[3], e);
		}
	}

	@Override
	public boolean addAWTEventListener2(final AWTEventListener listener, final long eventMask) {
		try {
			Toolkit.getDefaultToolkit().addAWTEventListener(listener, eventMask);
			return true;
		} catch (SecurityException e) {
			return false;
		}
	}

	@Override
	public boolean removeAWTEventListener2(final AWTEventListener listener) {
		try {
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
			return true;
		} catch (SecurityException e) {
			return false;
		}
	}

	@Override
	public InvocationEvent createInvocationEvent(final Toolkit t, final Runnable run) {
		return new InvocationEvent(t, run);
	}

	@Override
	public void setMenuSelectionManager(final MenuSelectionManager manager) {
	}

	@Override
	public Vector<MenuElement> getSelectedPath(final MenuSelectionManager manager) {
		return null;
	}

	@Override
	public boolean isComplexLayout(final char[] chars, final int start, final int end) {
		return false;
	}

	@Override
	public String getFolderType(final File file) {
		try {
			if (file == null) {
				return "";
			}
		} catch (SecurityException e) {
			throw e;
		}
		try {
			if (file.isDirectory()) {
				return stringTable[1];
			}
		} catch (SecurityException e) {
			throw e;
		}
		return stringTable[0];
	}

}
