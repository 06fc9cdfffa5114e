/*
 * Styles the arrow buttons of JIDE tab areas. It installs the shared JideTabRegionAccessor and
 * reports its region direction and direction index through JideTabUtil. It also keeps a
 * placeholder icon on the button, an empty icon sized by the arrow size override. That icon is
 * refreshed when the style is reinstalled with newStyle false, or when the property named by
 * strings[0] changes.
 */
package de.torrito.cezanne.jide.ui;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.swing.CezanneArrowButtonUI;
import de.torrito.cezanne.swing.CezanneButtonUI;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.EmptyIconUIResource;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-jide-common")
public class TabArrowButtonUI
	extends CezanneButtonUI
	implements DirectionIndexed
{
	private final static String[] strings = {
		decode(""),
		decode("")
	};
	
	// Reverses the XOR masking of the string constants.
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 4;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	protected void installContext(AbstractButton c) {
		// super runs first so the context exists before its region accessor is replaced.
		super.installContext(c);
		context.setRegionAccessor(JideTabRegionAccessor.INSTANCE);
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return strings[1];
	}
	
	@Override
	public void installStyle(
			CezanneContext<AbstractButton> context,
			boolean newContext,
			boolean newStyle) {
		super.installStyle(context, newContext, newStyle);
		// The icon is refreshed only when the style is reinstalled with newStyle false.
		if (!newStyle) {
			updateEmptyIcon();
		}
	}

	// Replaces a missing or UI-installed icon with an empty icon of the arrow's size.
	protected void updateEmptyIcon() {
		AbstractButton b = getJComponent();
		Icon i = b.getIcon();
		
		// An icon the application set itself, which is not a UIResource, is left untouched.
		if (i == null || i instanceof UIResource) {
			Dimension size = 
				CezanneArrowButtonUI.getSizeOverride(getContext());
				
			// The size comes from CezanneArrowButtonUI.getSizeOverride for this UI's context.
			b.setIcon(new EmptyIconUIResource(size.width, size.height));
		}
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return JideTabUtil.getDirection(getJComponent());
	}
	
	@Override
	public int getDirectionIndex() {
		// Returns -1 when neither reflective method is available or returns a usable value.
		return JideTabUtil.getDirectionCode(getJComponent());
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		// CezanneStrings.equals is used so that a null property name does not throw here.
		if (CezanneStrings.equals(strings[0], e.getPropertyName())) {
			updateEmptyIcon();
		}
	}
}
