/*
 * Paints and styles the buttons placed inside a JideSplitPaneDivider. installContext builds the
 * context and gives it a fixed region name. installStyle additionally installs a boolean property
 * as FALSE. The region direction is worked out on first request, from the split pane's orientation
 * and whether the divider holds a second divider button, and is then cached. update fills the
 * background when opaque and then lets the context paint its background.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSplitPaneDivider;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.FixedNameRegionAccessor;
import de.torrito.cezanne.swing.CezanneButtonUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesArrowButton;
import de.torrito.cezanne.util.CezanneCoreJideUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;

/**
 * Button UI for the buttons placed within a JideSplitPaneDivider.
 */
@CodeGroup("cezanne-jide-common")
public class SplitDividerButtonUI extends CezanneButtonUI implements CezannePropertiesArrowButton {
	/**
	 * Index 0 is the property installed in installStyle, 1 is the style binding value, and 2 is
	 * the fixed region name.
	 */
	private static final String[] strings4 = {
		decode(""),
		decode(""),
		decode("")
	};
	
	/**
	 * Kept once a non-null value is computed. A null result is computed again on every
	 * getRegionDirection call.
	 */
	protected CezanneDirection regionDirection;
	
	// Reverses the XOR masking of the string constants.
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 18;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 77;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	protected void installContext(AbstractButton c) {
		// Builds the context directly, without super.installContext. It then wraps the context's
		// own accessor in a FixedNameRegionAccessor carrying strings4[2].
		this.context = CezanneUtil.createContextForComponentUI(this, c);
		this.context.setRegionAccessor(
			new FixedNameRegionAccessor(context.getRegionAccessor(), strings4[2]));
	}
	
	@Override
	public void installStyle(CezanneContext<AbstractButton> context, boolean newContext, boolean newStyle) {
		super.installStyle(context, newContext, newStyle);
		JComponent component = this.getJComponent();
		// LookAndFeel.installProperty leaves the property alone if the application has already set
		// it explicitly.
		LookAndFeel.installProperty(component, strings4[0], Boolean.FALSE);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return strings4[1];
	}

	@Override
	public CezanneDirection getRegionDirection() {
		if (regionDirection == null) {
			regionDirection = computeRegionDirection();
		}
		return regionDirection;
	}
	
	protected CezanneDirection computeRegionDirection() {
		JComponent bc = getJComponent();
		Container parent = bc.getParent();
	
		if (!(parent instanceof JideSplitPaneDivider)) {
			// A button outside a divider, or one not yet added to a parent, has no region
			// direction.
			return null;
		}
		
		JideSplitPaneDivider divider = (JideSplitPaneDivider) parent;
		
		JideSplitPane sp = divider.getJideSplitPane();
		if (sp == null) {
			return null;
		}
		
		// An orientation value of 1 selects the EAST/WEST pair, and any other value selects
		// SOUTH/NORTH.
		boolean vertical = sp.getOrientation() == 1;
		Component[] children = divider.getComponents();
		
		boolean twoButton = false;
		
		// Any other divider button among the divider's children counts. For example, with
		// orientation 1, a button with a sibling button gets EAST and a lone button gets WEST.
		for (Component child : children) {
			if (CezanneCoreJideUtil.isDividerButton(child) && child != bc) {
				twoButton = true;
				break;
			}
		}
		
		if (vertical) {
			return twoButton ? CezanneDirection.EAST : CezanneDirection.WEST;
		} else {
			return twoButton ? CezanneDirection.SOUTH : CezanneDirection.NORTH;

		}
	}

	@Override
	public void update(Graphics g, JComponent c) {
		// g2 is only created and disposed, and all painting goes through g.
		Graphics g2 = g.create();
		try {
			CezanneContext<AbstractButton> context = getContext().refresh();
			if (context.isOpaque()) {	
				// Fills the whole bounds with the BACKGROUND color before the context paints its
				// own background on top.
				g.setColor(
					context.getColor(ColorUsage.BACKGROUND));
				g.fillRect(0, 0, c.getWidth(), c.getHeight());
			}
			
			this
				.getContext()
				.refresh()
				.paintBackground(g, true, true);
		}
		finally {
			g2.dispose();
		}
	}
}
