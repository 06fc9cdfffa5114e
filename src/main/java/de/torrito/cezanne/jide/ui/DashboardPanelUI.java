/*
 * Styles a dashboard panel by setting its background and border aside so the Cezanne style
 * controls them, then putting them back on uninstall. updateSavedStyle runs at install and, if the
 * panel had no parent then, once more on the first event for the property in STRINGS[3]. A later
 * background or border change whose new value is not a UIResource drops the saved copy, so
 * uninstall keeps the new value. The class also reports region name, bounds, tag and colors
 * through RegionInfoUI.
 */
package de.torrito.cezanne.jide.ui;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.RegionInfoUI;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * Cezanne support for JideDashboardPanel.
 * <p>Saves and removes the panel's original background and border, and restores them on uninstall.
 */
@CodeGroup("cezanne-jide-dashboard")
public class DashboardPanelUI extends CezannePanelUI implements RegionInfoUI<JPanel> {

	/**
	 * Indicates whether {@link DashboardPanelUI} is applied before or after being attached to component tree.
	 */
	protected boolean parented;

	/**
	 * Original background of the panel.
	 */
	protected Color savedBackground;

	/**
	 * Original border of the panel.
	 */
	protected Border savedBorder;

	/**
	 * Index 0 is the region name; indexes 1 and 2 are the property names checked together with
	 * background and border changes; index 3 is the property that marks the panel as parented.
	 */
	private static final String[] STRINGS = { unscramble(""), unscramble(""), unscramble(""), unscramble("") };

	/**
	 * Restores a scrambled string literal.
	 */
	private static String unscramble(String text) {
		// Uses the same five-position XOR cycle as the other UIs here, but with its own mask
		// values.
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 110;
				break;
			case 1:
				mask = 35;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 86;
				break;
			default:
				mask = 92;
				break;
			}
			chars[index] ^= mask;
			index++;
		}
		return new String(chars).intern();
	}

	@Override
	public String getRegionName() {
		return STRINGS[0];
	}

	@Override
	public void installUI(JComponent c) {
		// The parent is checked before super.installUI runs.
		parented = null != c.getParent();
		super.installUI(c);
		updateSavedStyle();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		JPanel panel = getJComponent();
		// The first matching event while unparented saves the style again and returns early, which
		// skips the background and border checks for that event.
		if (!parented && CezanneStrings.equals(evt.getPropertyName(), STRINGS[3])) {
			parented = true;
			updateSavedStyle();
			return;
		}
		// A background that is not a UIResource drops the saved value, so uninstallUI leaves the
		// new background in place.
		if (CezanneStrings.equals(evt.getPropertyName(), STRINGS[1]) && !(panel.getBackground() instanceof UIResource)) {
			savedBackground = null;
		}
		if (CezanneStrings.equals(evt.getPropertyName(), STRINGS[2]) && !(panel.getBorder() instanceof UIResource)) {
			savedBorder = null;
		}
	}

	/**
	 * Saves and clears the panel's background and border, then resets and updates the style.
	 */
	protected void updateSavedStyle() {
		JPanel panel = getJComponent();
		Color background = panel.getBackground();
		// The value is read before it is cleared, so the original is what gets saved and the style
		// can supply the background.
		panel.setBackground(null);
		savedBackground = background;
		Border border = panel.getBorder();
		panel.setBorder(null);
		savedBorder = border;
		// The style is cleared before updateStyle so that updateStyle resolves it from scratch.
		context.setStyle(null);
		updateStyle();
	}

	// region info

	@Override
	public Rectangle getRegionBounds() {
		// The bounds start at 0,0 and use the panel's current width and height.
		return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
	}

	@Override
	public String getRegionTag() {
		return CezanneUtil.getClientPropertiesTag(getJComponent());
	}

	@Override
	public Color getColor2(CezanneContext<?> context, ColorUsage type) {
		return context.getColor(type, false);
	}

	@Override
	public void uninstallUI(JComponent c) {
		JPanel panel = getJComponent();
		// Only values that are still saved are restored; one dropped in propertyChange leaves the
		// current background or border in place.
		if (savedBackground != null) {
			panel.setBackground(savedBackground);
		}
		if (savedBorder != null) {
			panel.setBorder(savedBorder);
		}
		super.uninstallUI(c);
	}
}
