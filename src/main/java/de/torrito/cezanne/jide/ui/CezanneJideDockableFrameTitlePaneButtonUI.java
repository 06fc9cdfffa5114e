/*
 * Paints the buttons of a JIDE dockable-frame title pane as Cezanne arrow buttons and names each
 * button's style region after its button type. Before every paint and update, syncType reads the
 * type from the NoFocusButton. Only when the type changed does it store it, look up the matching
 * title and restyle, so the style follows the button's current role. The title is the region name,
 * the direction is always NORTH, and the bounds cover the whole button from the origin.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.RegionInfoUI;
import de.torrito.cezanne.swing.CezanneArrowButtonUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

@ReflectionTarget
@CodeGroup("cezanne-jide-dock")
public class CezanneJideDockableFrameTitlePaneButtonUI extends CezanneArrowButtonUI implements RegionInfoUI<AbstractButton> {

	/**
	 * Starts at -1, which is none of the types 0 to 7 mapped in getTitleForType, so the first sync
	 * with any of them stores it and restyles.
	 */
	protected int buttonType;
	protected String title; 

	public CezanneJideDockableFrameTitlePaneButtonUI() {
		super();
		buttonType = -1;

	}

	@Override
	public CezanneDirection getRegionDirection() {
		return CezanneDirection.NORTH;
	}

	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}


	@Override
	public void installStyle(CezanneContext<AbstractButton> context, boolean reset, boolean onlyScale) {
		super.installStyle(context, reset, onlyScale);
		if (!onlyScale) {
			final AbstractButton component = getJComponent();
			// Content-area filling and opacity come from the context on every full pass;
			// scale-only passes leave them as they are.
			component.setContentAreaFilled(contentAreaFilled.get(context));
			component.setOpaque(context.isOpaque());
		}
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {
		syncType();
		super.paint(g, c);
	}

	@Override
	public void update(final Graphics g, final JComponent c) {
		syncType();
		super.update(g, c);
	}

	protected void syncType() {
		// The cast throws ClassCastException unless the button is a
		// BasicDockableFrameTitlePane.NoFocusButton.
		setType(((BasicDockableFrameTitlePane.NoFocusButton)getJComponent()).getType());
	}

	protected void setType(int type) {
		// This early return keeps repeated paint and update calls from restyling when the type is
		// unchanged.
		if (buttonType == type)
			return;

		buttonType = type;
		// The title is set before updateStyle, so the new region name is already in place for the
		// restyle.
		title = getTitleForType(buttonType);
		updateStyle();
	}

	protected String getTitleForType(int type) {
		// The switch reads the field buttonType, not the parameter, so it gives the right title
		// only after buttonType has been assigned, as setType does. For example, type 6 gives
		// titles[4].
		switch (buttonType) {
		case 0:
			return titles[2];
		case 6:
			return titles[4];
		case 2:
			return titles[1];
		case 3:
			return titles[3];
		case 4:
			return titles[6];
		case 5:
			return titles[0];
		case 1:
			return titles[7];
		case 7:
			return titles[5];
		}

		// Types outside 0 to 7 leave the region name null.
		return null;
	}

	@Override
	public Rectangle getRegionBounds() {
		// The bounds start at 0,0 in the button's own coordinates and take its current width and
		// height.
		return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
	}

	@Override
	public String getRegionName() {
		return title;
	}

	@Override
	public String getRegionTag() {
		return CezanneUtil.getClientPropertiesTag(getJComponent());
	}



	@Override
	public Color getColor2(CezanneContext<?> context, ColorUsage cu) {
		// Every color usage is read from the context with the second argument false.
		return context.getColor(cu, false);
	}

	// Strings are stored XOR-encoded and decoded once when the class is loaded.
	private static String decode(String encoded) {
		final char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 41;
				break;
			case 1:
				key = 95;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 62;
				break;
			default:
				key = 44;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	private static final String[] titles;
	static {
		titles = new String[] {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
	}
}
