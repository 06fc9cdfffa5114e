/*
 * Supplies the region name and tag for tab buttons inside JIDE tabbed panes. getName finds an
 * AbstractButton, from the component or else from the UI's component, and asks JideTabUtil for its
 * style name. getTag searches for an enclosing JideTabbedPane and uses that pane's
 * client-properties tag. Both fall back to the standard accessor when nothing is found.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.swing.JideTabbedPane;

import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.CezanneStandardRegionAccessor;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

@CodeGroup("cezanne-jide-common")
public class JideTabRegionAccessor extends CezanneStandardRegionAccessor {
	/**
	 * Holds no state, so TabButtonUI and TabArrowButtonUI share this single instance.
	 */
	public static final JideTabRegionAccessor INSTANCE =
		new JideTabRegionAccessor();
	
	@Override
	public String getName(
			CezanneLookAndFeel laf,
			Component component,
			CezanneUI<?>esaUI) {
		
		AbstractButton button = null;
		
		// The UI's component is consulted only when the given component is not a button, which
		// includes when it is null.
		if (component instanceof AbstractButton) {
			button = (AbstractButton) component;
		}
		else if (esaUI != null) {
			JComponent comp = esaUI.getJComponent();
			if (comp instanceof AbstractButton) {
				button = (AbstractButton) comp;
			}
		}
		
		if (button != null) {
			// Returns null when JideTabUtil.getDirectionCode yields -1, since getStyleName has no
			// name for that code.
			return JideTabUtil.getStyleName(button);
		}
		else {
			return super.getName(laf, component, esaUI);
		}
	}
	
	@Override
	public String getTag(
			CezanneLookAndFeel laf,
			Component component,
			CezanneUI<?> ui)
	{
		JideTabbedPane tabbedPane = findTabbedPane(component, ui);
		if (tabbedPane == null) {
			return super.getTag(laf, component, ui);
		}
		else {
			return CezanneUtil.getClientPropertiesTag(tabbedPane);
		}
	}
	
	/**
	 * A null component is replaced by the UI's component, and the ancestor search is limited to
	 * depth 4.
	 */
	protected JideTabbedPane findTabbedPane(Component component, CezanneUI<?> ui) {
		if (component == null) {
			if (ui == null) {
				return null;
			}
			component = ui.getJComponent();
			if (component == null) {
				return null;
			}
		}
		return CezanneJavaUtil.getAncestor(component, JideTabbedPane.class, 4);
	}
}
