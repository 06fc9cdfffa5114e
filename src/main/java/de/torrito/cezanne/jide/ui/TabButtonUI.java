/*
 * Styles JIDE tab buttons. It uses the same shared region accessor as TabArrowButtonUI, but has no
 * icon handling. Its region direction and direction index both come from JideTabUtil, which
 * inspects the button and its enclosing JideTabbedPane.
 */
package de.torrito.cezanne.jide.ui;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.swing.CezanneButtonUI;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.AbstractButton;

@CodeGroup("cezanne-jide-common")
public class TabButtonUI
	extends CezanneButtonUI
	implements DirectionIndexed
{
	private static final String styleBindingValue =
		decode("");
	
	// Reverses the XOR masking of the string constant.
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 86;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 55;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return styleBindingValue;
	}
	
	@Override
	protected void installContext(AbstractButton c) {
		// super creates the context first, and then the accessor is swapped so region names and
		// tags follow the tab's direction.
		super.installContext(c);
		context.setRegionAccessor(JideTabRegionAccessor.INSTANCE);
	}
	
	@Override
	public CezanneDirection getRegionDirection() {
		// Can be null when the button has no JideTabbedPane ancestor and its direction code is not
		// 0 or 1.
		return JideTabUtil.getDirection(getJComponent());
	}

	@Override
	public int getDirectionIndex() {
		return JideTabUtil.getDirectionCode(getJComponent());
	}
}
