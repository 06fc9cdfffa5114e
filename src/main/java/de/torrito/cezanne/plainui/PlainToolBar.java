/*
 * Supplies a flat UI for JToolBar. It installs PlainTheme colors and font, sets the property named
 * by propertyKey, and adds a 2-pixel empty border on each side. PlainToolBar does not override
 * updateUI, so a toolbar only gets PlainToolBarUI where that UI is installed explicitly.
 */
package de.torrito.cezanne.plainui;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * Plain {@link JToolBar}.
 */
@CodeGroup("cezanne-demo")
public class PlainToolBar extends JToolBar {
	private static final long serialVersionUID = 1L;

	/**
	 * Defines ui.
	 */
	public static class PlainToolBarUI extends BasicToolBarUI {
		public static PlainToolBarUI createUI(final JComponent c) {
			return new PlainToolBarUI();
		}

		@Override
		protected void installDefaults() {
			// The toolBar field is set by BasicToolBarUI.installUI before installDefaults runs.
			PlainTheme.installDefaultColors( toolBar, PlainTheme.surface, PlainTheme.foreground, PlainTheme.defaultFont );
			LookAndFeel.installProperty( toolBar, propertyKey, Boolean.TRUE );
			PlainTheme.installBorder( toolBar, new BorderUIResource.EmptyBorderUIResource( 2, 2, 2, 2 ) );
		}

		//borders of the toolbar's items are left as they are
		@Override
		protected void installRolloverBorders(final JComponent c) { }

		/**
		 * Together with the two sibling overrides, this stops rollover changes from swapping the
		 * borders of child buttons.
		 */
		@Override
		protected void installNonRolloverBorders(final JComponent c) { }

		@Override
		protected void installNormalBorders(final JComponent c) { }
		
		/** Restores a string constant from its stored form. */
		private static String decode(String encoded) {
			// Each character is XORed with a key picked by its index modulo 5; intern shares equal
			// results.
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0: key = 43; break;
					case 1: key = 54; break;
					case 2: key = 70; break;
					case 3: key = 11; break;
					default: key = 99; break;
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
