/*
 * Styles JIDE status bar items from the STATUS_BAR_ITEM region. Item styling waits for the first
 * change of the watched property. That event sets the context's state flags, applies the item
 * settings and sets styleApplied, after which every installStyle applies the settings again.
 * updateStatusItem clears the font and colors and, for memory and resize items, puts in the styled
 * icons and colors. The icon it replaces is kept in savedIcon, which uninstallUI puts back on
 * label and memory items.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.MemoryStatusBarItem;
import com.jidesoft.status.ResizeStatusBarItem;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.PaintableIcon;
import de.torrito.cezanne.jide.JideRegions;
import de.torrito.cezanne.jide.ui.properties.CezannePropertiesJideStatusBarItem;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.util.CezanneCoreJideUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-jide-components")
public class StatusBarItemUI extends CezannePanelUI implements CezannePropertiesJideStatusBarItem {

	/**
	 * This stays false until the watched property first changes, and installStyle updates the item
	 * only after that.
	 */
	protected boolean styleApplied;
	protected Icon savedIcon;
	
	/**
	 * The context is created directly for the status bar item region, instead of through the base
	 * method.
	 */
	public void installContext(JPanel c) {
		context = CezanneUtil.createContext (this, c, JideRegions.STATUS_BAR_ITEM);
	}
	
	public void installStyle(CezanneContext<JPanel> context, boolean actual, boolean force) {
		super.installStyle (context, actual, force);
		
		if (styleApplied) {
			updateStatusItem ();
		}
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange (evt);
		
		if (!styleApplied && CezanneStrings.equals (evt.getPropertyName (), watchedProperty)) {
			getContext ().setStateFlags (true, false);
			
			updateStatusItem ();
			
			styleApplied = true;
		}
	}

	/**
	 * The context is refreshed so that property lookups see the current state. Font and colors are
	 * first set to null so that values from an earlier pass do not remain where the style supplies
	 * none.
	 */
	protected void updateStatusItem() {
		final CezanneContext<JPanel> context = getContext ().refresh ();
		
		final JComponent item = getJComponent ();
		
		item.setFont (null);
		item.setBackground (null);
		item.setForeground (null);
		
		if (CezanneCoreJideUtil.isMemoryStatusBarItem (item)) {
			MemoryStatusBarItem memoryItem = (MemoryStatusBarItem) (Object) item;
			
			final Icon icon = GC_ICON.get (context);
			
			if (icon != null) {
				savedIcon = memoryItem.getGcIcon ();
				memoryItem.setGcIcon (icon);
			}
			
			Color color = FILL_COLOR.getColor (context);
			
			if (color != null) {
				memoryItem.setFillColor (color);
			}
			
			color = BACKGROUND_COLOR.getColor (context);
			
			if (color != null) {
				// A UIResource color is copied into a plain Color with the same ARGB value, so the
				// background is not treated as a UI default.
				if (color instanceof UIResource) {
					color = new Color (color.getRGB (), true);
				}
				memoryItem.setBackground (color);
			}
		}
		
		if (CezanneCoreJideUtil.isResizeStatusBarItem (item)) {
			ResizeStatusBarItem resizeItem = (ResizeStatusBarItem) (Object) item;
			
			final Icon icon = RESIZE_ICON.get (context);
			
			if (icon != null) {
				savedIcon = resizeItem.getIcon ();
				resizeItem.setIcon (icon);
			}
		}
	}
	
	/**
	 * The saved icon is restored when one exists or when the current icon is a PaintableIcon. In
	 * the second case, restoring with no saved icon sets null, which removes the styled icon.
	 */
	public void uninstallUI(JComponent c) {
		JPanel item = getJComponent ();
		
		if (CezanneCoreJideUtil.isLabelStatusBarItem (item)) {
			LabelStatusBarItem labelItem = (LabelStatusBarItem) (Object) item;
			if (savedIcon != null || labelItem.getIcon () instanceof PaintableIcon) {
				labelItem.setIcon (savedIcon);
			}
		} else if (CezanneCoreJideUtil.isMemoryStatusBarItem (item)) {
			MemoryStatusBarItem memoryItem = (MemoryStatusBarItem) (Object) item;
			if (savedIcon != null || memoryItem.getGcIcon () instanceof PaintableIcon) {
				memoryItem.setGcIcon (savedIcon);
			}
		}
		savedIcon = null;
		
		super.uninstallUI (c);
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
				key = 90;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 60;
				break;
			case 3:
				key = 56;
				break;
			default:
				key = 81;
				break;
			}
			
			chars [pos] = (char) (chars [pos] ^ key);
			pos++;
		}
		
		watchedProperty = new String (chars).intern ();
	}
}
