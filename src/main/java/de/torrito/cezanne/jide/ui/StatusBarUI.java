/*
 * Styles a JIDE status bar using the STATUS_BAR region. On the first change of the watched
 * property it sets the context's state flags once, and styleApplied makes later changes skip this
 * step.
 */
package de.torrito.cezanne.jide.ui;

import de.torrito.cezanne.jide.JideRegions;
import de.torrito.cezanne.jide.ui.properties.CezannePropertiesJideStatusBar;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

@CodeGroup("cezanne-jide-components")
public class StatusBarUI extends CezannePanelUI implements CezannePropertiesJideStatusBar {

	protected boolean styleApplied;
	
	/**
	 * The context is created directly for the status bar region instead of through the base
	 * method.
	 */
	public void installContext(JPanel c) {
		context = CezanneUtil.createContext (this, c, JideRegions.STATUS_BAR);
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange (evt);
		
		if (!styleApplied && CezanneStrings.equals (evt.getPropertyName (), watchedProperty)) {
			getContext ().setStateFlags (true, false);

			styleApplied = true;
		}
	}
	
	private static final String watchedProperty;
	static {
		// The name is built with the same position-modulo-5 XOR step as the other UIs in this
		// package, then interned.
		char[] chars = "".toCharArray ();
		int pos = 0;
		
		while (pos < chars.length) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 97;
				break;
			case 1:
				key = 5;
				break;
			case 2:
				key = 94;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 104;
				break;
			}
			
			chars [pos] = (char) (chars [pos] ^ key);
			pos++;
		}
		
		watchedProperty = new String (chars).intern ();
	}
}
