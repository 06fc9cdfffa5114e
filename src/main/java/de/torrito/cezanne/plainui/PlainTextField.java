/*
 * Gives a JTextField a flat look and a state-aware background. updateUI installs a new
 * PlainTextFieldUI, whose installDefaults applies PlainTheme colors and font and sets the property
 * named by propertyKey. It also clears the margin and adds an empty border. Each paint first draws
 * PlainTheme's check-state background over the whole field and then lets the basic UI paint the
 * text on top.
 */
package de.torrito.cezanne.plainui;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

/**
 * Plain {@link JTextField}.
 */
@CodeGroup("cezanne-demo")
public class PlainTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	@Override
	public void updateUI() {
		// A new UI per field, since BasicTextFieldUI keeps a reference to the field it paints.
		setUI(PlainTextFieldUI.createUI( this ));
	}
	
	public PlainTextField() {
		super();
	}
	
	public PlainTextField(int columns) {
		super(columns);
	}

	/**
	 * Defines ui.
	 */
	public static class PlainTextFieldUI extends BasicTextFieldUI {
		public static PlainTextFieldUI createUI(final JComponent c) {
			return new PlainTextFieldUI();
		}

		@Override
		protected void installDefaults() {
			JTextComponent c = this.getComponent();
			PlainTheme.installDefaultColors( c, PlainTheme.surface, PlainTheme.foreground, PlainTheme.defaultFont );
			LookAndFeel.installProperty( c, propertyKey, Boolean.TRUE );
			
			c.setMargin( new InsetsUIResource( 0, 0, 0, 0 ) );
			// Pads the text by 1 pixel above and below and by 5 pixels left and right.
			PlainTheme.installBorder( c, new BorderUIResource.EmptyBorderUIResource( 1, 5, 1, 5 ) );
		}
		
		@Override
		protected void paintSafely(Graphics g) {
			JTextComponent c = this.getComponent();
			// The rectangle starts at 0,0 with the field's size, so the background fills the whole
			// field in its own coordinates. Only the enabled and focus flags follow the field; the
			// other flags are fixed to false.
			PlainTheme.paintCheckState(
				g,
				new Rectangle( c.getSize() ),
				false,
				c.isEnabled(),
				false,
				c.hasFocus(),
				false,
				false);
			// Runs after the background so the text and caret are drawn over it.
			super.paintSafely(g);
		}
		
		/** Restores a string constant from its stored form. */
		private static String decode(String encoded) {
			// Each character is XORed with a key picked by its index modulo 5, and the result is
			// interned.
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0: key = 43; break;
					case 1: key = 84; break;
					case 2: key = 24; break;
					case 3: key = 76; break;
					default: key = 15; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
		
		private static final String propertyKey = decode("");
	}
}
