/*
 * Replaces named icon properties of Swing components with scaling wrappers while icon scaling is
 * enabled in the look and feel's config. install creates the image factory and has to come before
 * installListeners; uninstall disables the listener and resets the factory. installListeners
 * registers for each property and wraps its current icon, later changes get newly set icons
 * wrapped, and uninstallListeners puts the backing icons back. Properties are read and written
 * reflectively through PropertyAccessor.
 */
package de.torrito.cezanne.scaling.icon;

import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.util.PropertyAccessor;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
public class ScalingIconListener implements PropertyChangeListener {

	/**
	 * Assigned at the end of the static initializer, after LOG_MESSAGES.
	 */
	protected static final CezanneLogger LOGGER;

	protected CezanneLookAndFeel lookAndFeel;
	protected ScalingImageFactory factory;
	/**
	 * Set while applyIcon writes to this component, so that the change event caused by that write
	 * can be recognised.
	 */
	protected JComponent component;
	protected boolean disabled;

	/**
	 * Two debug message templates: index 0 is used when reading a property fails, index 1 when
	 * writing one fails.
	 */
	private static final String[] LOG_MESSAGES;

	static {
		// Fills slot 0 on the first pass and slot 1 on the second, then assigns LOG_MESSAGES and
		// LOGGER in the branch that leaves the loop, so each static final is set exactly once.
		String[] values = new String[2];
		String[] target = values;
		int slot = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1 && length > 0) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] current = buffer;
					int position = index;
					while (true) {
						char c = current[position];
						int key;
						switch (index % 5) {
							case 0:
								key = 117;
								break;
							case 1:
								key = 48;
								break;
							case 2:
								key = 62;
								break;
							case 3:
								key = 16;
								break;
							default:
								key = 56;
								break;
						}
						current[position] = (char) (c ^ key);
						index++;
						if (limit != 0) {
							break;
						}
						current = buffer;
						position = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= index) {
					String decoded = new String(buffer).intern();
					switch (currentStep) {
						case 0:
							target[slot] = decoded;
							LOG_MESSAGES = values;
							LOGGER = CezanneLogger.getLogger(ScalingIconListener.class);
							break outer;
						default:
							target[slot] = decoded;
							target = values;
							slot = 1;
							encoded = "";
							step = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
	}

	public void install(CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
		// Cleared again so that a listener can be reinstalled after uninstall and get a fresh
		// factory.
		disabled = false;
		factory = new ScalingImageFactory(this.lookAndFeel);
	}

	public void uninstall(CezanneLookAndFeel lookAndFeel) {
		// Set before the factory is dropped so that propertyChange and installListeners stop
		// acting at once.
		disabled = true;
		if (factory != null) {
			factory.reset();
			factory = null;
		}
	}

	public void installListeners(JComponent component, String... iconPropertyNames) {

		// Does nothing before install or after uninstall.
		if (lookAndFeel == null || disabled) {
			return;
		}

		if (component == null || iconPropertyNames == null
				|| iconPropertyNames.length == 0) {
			return;
		}

		if (!lookAndFeel.getConfig().getIconScaling().isValue()) {
			return;
		}

		for (String iconPropertyName : iconPropertyNames) {
			// The listener is added before the current icon is wrapped; the write in updateIcon
			// then fires an event that propertyChange skips by way of the component field.
			component.addPropertyChangeListener(iconPropertyName, this);
			updateIcon(component, iconPropertyName);
		}
	}

	public void uninstallListeners(JComponent component, String... iconPropertyNames) {

		// Unlike installListeners this does not check disabled, so icons can still be restored
		// after uninstall while icon scaling stays enabled.
		if (lookAndFeel == null) {
			return;
		}

		if (component == null || iconPropertyNames == null
				|| iconPropertyNames.length == 0) {
			return;
		}

		if (!lookAndFeel.getConfig().getIconScaling().isValue()) {
			return;
		}

		for (String iconPropertyName : iconPropertyNames) {
			component.removePropertyChangeListener(iconPropertyName,
					this);
			restoreIcon(component, iconPropertyName);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		if (disabled) {
			return;
		}
		
		Object source = evt.getSource();
		
		// eigene Änderungen aus applyIcon ignorieren
		if (component == source) {
			return;
		}
		
		// Only JComponent sources are handled, since fetchIcon and applyIcon need one.
		if (source instanceof JComponent) {
			updateIcon((JComponent)source, evt.getPropertyName());
		}
	}

	protected void updateIcon(JComponent c, String iconPropertyName) {

		Icon icon = fetchIcon(c, iconPropertyName);

		// Null icons and icons that already scale, including wrappers set earlier, are skipped,
		// which keeps a wrapper from being wrapped again.
		if (icon == null || icon instanceof ScalingIcon) {
			return;
		}

		WrappedIcon wrapper = wrapIcon(c, icon);

		if (wrapper != icon) {
			applyIcon(c, iconPropertyName, wrapper);
		}
	}

	protected void restoreIcon(JComponent c, String iconPropertyName) {

		Icon icon = fetchIcon(c, iconPropertyName);

		// Only wrappers are unwrapped; a null backing icon leaves the property unchanged.
		if (icon instanceof WrappedIcon) {
			Icon backingIcon = ((WrappedIcon) icon).getIcon();
			if (backingIcon != null) {
				applyIcon(c, iconPropertyName, backingIcon);
			}
		}
	}

	protected WrappedIcon wrapIcon(JComponent c, Icon icon) {

		if (icon == null) {
			return null;
		}

		// ImageIcons get a ScaledImageIcon backed by the shared factory and other icons a
		// ScalingIconWrapper. Each keeps the UIResource marker when the original had one, so look
		// and feel code can still tell installed defaults from icons the application set.
		ImageIcon imageIcon = (icon instanceof ImageIcon) ? (ImageIcon) icon
				: null;
		boolean isUIResource = (icon instanceof UIResource);

		if (imageIcon != null) {
			return isUIResource ? new ScaledImageIcon.ScaledImageIconUIResource(
					factory, c, imageIcon) : new ScaledImageIcon(factory, c,
					imageIcon);
		}

		return isUIResource ? new ScalingIconWrapper.ScalingUIResourceIcon(c,
				icon) : new ScalingIconWrapper(c, icon);
	}

	protected Icon fetchIcon(JComponent c, String iconPropertyName) {

		if (c == null) {
			return null;
		}

		// Any failure, including a ClassCastException for a value that is not an Icon, is logged
		// at debug level and treated as no icon.
		try {

			PropertyAccessor accessor = PropertyAccessor.forObject(c,
					iconPropertyName);

			if (accessor == null) {
				return null;
			}

			return (Icon) accessor.get(c);

		} catch (Throwable t) {
			if (LOGGER.isDebugEnabled(this)) {
				LOGGER.debug(this, LOG_MESSAGES[0],
						iconPropertyName, c.getClass().getName(), t);
			}
			return null;
		}
	}

	protected void applyIcon(JComponent c, String iconPropertyName, Icon icon) {

		if (c == null) {
			return;
		}

		// Bauteil merken, damit propertyChange die eigene Änderung ignoriert
		component = c;

		// A failed write is logged at debug level with LOG_MESSAGES[1] and not rethrown.
		try {

			PropertyAccessor accessor = PropertyAccessor.forObject(c,
					iconPropertyName);

			if (accessor == null) {
				return;
			}

			accessor.set(c, icon);

		} catch (Throwable t) {

			if (LOGGER.isDebugEnabled(this)) {
				LOGGER.debug(this, LOG_MESSAGES[1],
						iconPropertyName, c.getClass().getName(), t);
			}

		}

		// Cleared after the write so that later events from this component are handled again.
		component = null;
	}
}
