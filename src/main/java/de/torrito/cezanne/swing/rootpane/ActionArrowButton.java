/*
 * Arrow button that takes its enabled state, action command and tool tip from an Action; the two
 * text values are read under keys held in the decoded strings table.
 */
package de.torrito.cezanne.swing.rootpane;

import de.torrito.cezanne.swing.CezanneArrowButton;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.Action;

@CodeGroup("cezanne-core")
public class ActionArrowButton extends CezanneArrowButton
{
	private static final long serialVersionUID = 1L;
	
	/** Strings used by this class, stored encoded */
	private static final String[] strings = new String[] {
		decode( "" ), decode( "" )
	};
	
	/** Decode an encoded string of this class */
	private static String decode( String s ) {
		char[] chars = s.toCharArray();
		for( int i = 0; i < chars.length; i++ ) {
			int key;
			// The key cycles through five values by index modulo 5; for example, index 7 gives 7 %
			// 5 = 2, so key 74.
			switch( i % 5 ) {
			case 0: key = 47; break;
			case 1: key = 22; break;
			case 2: key = 74; break;
			case 3: key = 40; break;
			default: key = 101; break;
			}
			chars[i] = (char)( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	public ActionArrowButton(String name) {
		super(name, null, null);
	}
	
	/**
	 * Configures the button from the property values of the <code>Action</code>.
	 *
	 */
	@Override
	protected void configurePropertiesFromAction(Action a) {
		// With no action, the button is disabled and both texts are cleared.
		if (a == null) {
			setEnabled(false);
			setActionCommand(null);
			setToolTipText(null);
		} else {
			setEnabled(a.isEnabled());
			// The cast throws ClassCastException if the action stores a non-String value under
			// this key.
			setActionCommand((String)a.getValue(strings[0]));
			setToolTipText((String)a.getValue(strings[1]));
		}
	}

}
