/*
 * Gives a JTextArea a flat look: updateUI installs a new PlainTextAreaUI, whose installDefaults
 * takes colors and font from PlainTheme. It then sets the property named by propertyKey to TRUE
 * and removes the margin and border padding. LookAndFeel.installProperty leaves a value alone if
 * the application already set it.
 */
package de.torrito.cezanne.plainui;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.JTextComponent;

/**
 * Plain {@link JTextArea}.
 */
@CodeGroup("cezanne-demo")
public class PlainTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	@Override
	public void updateUI() {
		// Each call builds a new UI, because BasicTextAreaUI keeps a reference to the editor it is
		// installed on.
		setUI(PlainTextAreaUI.createUI( this ));
	}

	/**
	 * Defines ui.
	 */
	public static class PlainTextAreaUI extends BasicTextAreaUI {
		public static PlainTextAreaUI createUI(final JComponent c) {
			return new PlainTextAreaUI();
		}

		@Override
		protected void installDefaults() {
			// getComponent already returns the editor here, since BasicTextUI.installUI stores it
			// before calling installDefaults.
			JTextComponent c = this.getComponent();
			PlainTheme.installDefaultColors( c, PlainTheme.surface, PlainTheme.foreground, PlainTheme.defaultFont );
			LookAndFeel.installProperty( c, propertyKey, Boolean.TRUE );
			
			// The UIResource wrappers mark these values as installed by the UI, so a later UI
			// change may replace them.
			c.setMargin( new InsetsUIResource( 0, 0, 0, 0 ) );
			PlainTheme.installBorder( c, new BorderUIResource.EmptyBorderUIResource( 0, 0, 0, 0 ) );
		}
		
		/** Restores a string constant from its stored form. */
		private static String decode(String encoded) {
			// Each character is XORed with a key picked by its index modulo 5; intern lets equal
			// results share one instance.
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0: key = 27; break;
					case 1: key = 2; break;
					case 2: key = 80; break;
					case 3: key = 77; break;
					default: key = 91; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
		
		/**
		 * Computed once, when the class is initialized.
		 */
		private static final String propertyKey = decode("");
	}
}
