/*
 * Attaches a Cezanne style to a JIDE CommandBar and keeps the bar painting its own background.
 * createUI wraps the bar in this attached UI through CezanneUtil. installStyle switches background
 * painting on after every full style pass. propertyChange switches it back on when the bar is
 * styled in the MENU_BAR region and the watched property changes. The bar's orientation sets the
 * region direction used for styling.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.action.CommandBar;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.properties.CezannePropertiesMenuBar;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-action")
public class CezanneJideCommandBarAUI extends AbstractAttachedUI<CommandBar> implements CezannePropertiesMenuBar {

	public CezanneJideCommandBarAUI(CommandBar component) {
		super(component);
	}



	@ReflectionTarget
	@SuppressWarnings("unused")
	public static ComponentUI createUI(JComponent c) {
		// The cast throws ClassCastException for any component that is not a CommandBar.
		final CommandBar component = (CommandBar)c;
		return CezanneUtil.createUI(component, new CezanneJideCommandBarAUI(component), names[0]);
	}

	@Override
	public void installStyle(CezanneContext<CommandBar> context, boolean reset, boolean onlyScale) {
		// The base style is installed first and background painting is forced afterwards;
		// scale-only passes skip this because the flag does not depend on size.
		super.installStyle(context, reset, onlyScale);
		if (!onlyScale) {
			CommandBar component = getJComponent();
			component.setPaintBackground(true);
		}
	}

	@Override
	public CezanneDirection getRegionDirection() {
		// Only VERTICAL orientation maps to a vertical region; any other value falls back to
		// HORIZONTAL.
		return getJComponent().getOrientation() == SwingConstants.VERTICAL ? CezanneDirection.VERTICAL : CezanneDirection.HORIZONTAL;
	}



	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		final CezanneContext<CommandBar> context = getContext();
		// Without a context no style has been installed yet, so the event is dropped and does not
		// reach the base class either.
		if (context == null) {
			return;
		}
		if (context.getRegion() == CezanneSwingRegions.MENU_BAR) {
			final String name = evt.getPropertyName();
			if (names[1].equals(name)) {
				CommandBar component = getJComponent();
				// The flag is only set when it is off, so an event fired by this setter finds it
				// already on and does not set it again.
				if (!component.isPaintBackground()) {
					component.setPaintBackground(true);
				}
			}
		}

		// Once a context exists, the base class gets every event, including the watched one
		// handled above.
		super.propertyChange(evt);
	}

	// Strings are stored XOR-encoded and decoded once when the class is loaded.
	private static String decode(String encoded) {
		final char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 72;
				break;
			case 1:
				key = 124;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 45;
				break;
			default:
				key = 51;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	/**
	 * names[0] is the key handed to CezanneUtil.createUI, and names[1] is the property name
	 * watched in propertyChange.
	 */
	private static final String[] names;
	static {
		names = new String[] {decode(""), decode("")};
	}
}
