/*
 * Themes a JViewport. updateUI installs a new PlainViewportUI, which first runs the basic viewport
 * install. It then overrides the colors and font with PlainTheme values and sets the property
 * named by propertyKey to TRUE.
 */
package de.torrito.cezanne.plainui;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.plaf.basic.BasicViewportUI;

/**
 * Changes color scheme of viewport.
 */
@CodeGroup("cezanne-demo")
public class PlainViewport extends JViewport {
	private static final long serialVersionUID = 1L;

	@Override
	public void updateUI() {
		setUI(PlainViewportUI.createUI( this ));
	}

	/**
	 * Defines viewport ui.
	 */
	public static class PlainViewportUI extends BasicViewportUI {
		public static PlainViewportUI createUI(final JComponent c) {
			return new PlainViewportUI();
		}

		@Override
		public void installUI(JComponent c) {
			// The cast throws ClassCastException if this UI is installed on anything other than a
			// JViewport.
			JViewport p = (JViewport)c;
			// The basic install runs first, so the theme values below override its defaults.
			super.installUI( p );

			//Theme properties
			PlainTheme.installDefaultColors( p, PlainTheme.surface, PlainTheme.foreground, PlainTheme.defaultFont );
			LookAndFeel.installProperty( p, propertyKey, Boolean.TRUE );
		}

		/** Restores a string constant from its stored form. */
		private static String decode(String encoded) {
			// Each character is XORed with a key picked by its index modulo 5, and the result is
			// interned.
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0: key = 89; break;
					case 1: key = 103; break;
					case 2: key = 116; break;
					case 3: key = 45; break;
					default: key = 15; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		private static final String propertyKey = decode("");
	}
}
