/*
 * Styles a JIDE split pane and controls its divider size and one-touch icons. SplitPaneDividerUI
 * calls setDividerSize when it applies its style. The value is stored and reapplied whenever the
 * pane reports a change of the watched property, so the styled size wins over later changes. A
 * value of -1 means no size has been supplied yet, and the resizing flag stops the UI from
 * reacting to its own setter. Null one-touch icons are replaced by a shared OneTouchIcon, and
 * uninstallUI removes only icons of that type.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.swing.JideSplitPane;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.FixedNameRegionAccessor;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesSplitPane;
import de.torrito.cezanne.util.CezanneCoreJideUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ButtonUI;

@CodeGroup("cezanne-jide-common")
public class SplitPaneUI extends CezannePanelUI implements CezannePropertiesSplitPane {

	/**
	 * The stored size is reset before installation, so a reinstalled UI applies nothing until a
	 * divider style supplies a new size.
	 */
	public void installUI(JComponent c) {
		dividerSize = -1;

		super.installUI (c);
		
		applyOneTouchIcons ();
	}
	
	/**
	 * Only icons of the OneTouchIcon type that this UI installed are cleared; icons provided by
	 * the application remain.
	 */
	public void uninstallUI(JComponent c) {
		JideSplitPane component = getJComponent ();
		
		if (component.getLeftOneTouchButtonImageIcon () instanceof OneTouchIcon) {
			component.setLeftOneTouchButtonImageIcon (null);
		}
		if (component.getRightOneTouchButtonImageIcon () instanceof OneTouchIcon) {
			component.setRightOneTouchButtonImageIcon (null);
		}
		
		super.uninstallUI (c);
	}
	
	/**
	 * When the pane uses a fixed region name, the context's accessor is wrapped so that it reports
	 * that name.
	 */
	@PrivateAPI
	public void installContext(JPanel c) {
		super.installContext (c);

		if (CezanneCoreJideUtil.usesFixedRegionName (c)) {
			context.setRegionAccessor (new FixedNameRegionAccessor (context.getRegionAccessor (), strings [1]));
		}
	}
	
	public String getCustomStyleBindingValue() {
		return strings [0];
	}

	public JideSplitPane getJComponent() {
		return (JideSplitPane) super.getJComponent ();
	}

	/**
	 * Unlike the divider, the pane's direction follows its split orientation directly.
	 */
	public CezanneDirection getRegionDirection() {
		return getJComponent ().getOrientation () == JideSplitPane.HORIZONTAL_SPLIT ? CezanneDirection.HORIZONTAL : CezanneDirection.VERTICAL;
	}
	
	public void setDividerSize(int dividerSize) {
		this.dividerSize = dividerSize;
		
		applyDividerSize ();
	}
	
	/**
	 * The resizing flag is raised around the setter so that the property change it fires is not
	 * treated as an outside change, which would call this method again. The finally block clears
	 * the flag even if the setter throws.
	 */
	protected void applyDividerSize() {
		if (dividerSize == -1) {
			return;
		}
		try {
			resizing = true;
			getJComponent ().setDividerSize (dividerSize);
		} finally {
			resizing = false;
		}
	}
	
	/**
	 * An outside change of the watched size property is overridden by reapplying the stored size.
	 * A change of the other watched property fills in default icons wherever they have become
	 * null.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange (evt);
		
		final String property = evt.getPropertyName ();
		
		if (!resizing && CezanneStrings.equals (strings [2], property)) {
			applyDividerSize ();
		} else if (CezanneStrings.equals (strings [3], property)) {
			applyOneTouchIcons ();
		}
	}

	/**
	 * This holds -1 until setDividerSize is called; after that it is the size enforced on the
	 * pane.
	 */
	protected int dividerSize;
	protected boolean resizing;

	/**
	 * Only null icons are filled, so icons set by the application are kept.
	 */
	protected void applyOneTouchIcons() {
		JideSplitPane component = getJComponent ();
		
		if (component.getLeftOneTouchButtonImageIcon () == null) {
			component.setLeftOneTouchButtonImageIcon (OneTouchIcon.instance);
		}
		if (component.getRightOneTouchButtonImageIcon () == null) {
			component.setRightOneTouchButtonImageIcon (OneTouchIcon.instance);
		}
	}
	
	/**
	 * This single shared icon holds no image. It draws only on a JButton whose UI is
	 * SplitDividerButtonUI, by delegating to that UI's update.
	 */
	protected static class OneTouchIcon extends ImageIcon {

		private static final long serialVersionUID = 1L;
		
		public static final OneTouchIcon instance = new OneTouchIcon ();
		
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			if (c instanceof JButton) {
				JButton b = (JButton) c;
				
				ButtonUI ui = b.getUI ();
				
				if (ui instanceof SplitDividerButtonUI) {
					((SplitDividerButtonUI) ui).update (g, b);
				}
			}
		}
	}
	
	private static final String[] strings;
	static {
		// These names are built with the same position-modulo-5 XOR step, using this class's own
		// values, and then interned.
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded [index].toCharArray ();
			int pos = 0;
			
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 92;
					break;
				}
				
				chars [pos] = (char) (chars [pos] ^ key);
				pos++;
			}
			
			decoded [index] = new String (chars).intern ();
		}
		
		strings = decoded;
	}
}
