/*
 * Styles a JIDE BreadcrumbBar under its own region and puts a Cezanne border on it whenever
 * children are added or removed. The container listener is registered and removed together with
 * the inherited property listener, and installStyle passes the next and drop-down icons from the
 * style to the bar.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.navigation.BreadcrumbBar;

import de.torrito.cezanne.CezanneBorder;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.jide.JideRegions;
import de.torrito.cezanne.jide.ui.properties.CezannePropertiesJideBreadcrumbBar;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JPanel;

/**
 * Das UI fuer eine {@link BreadcrumbBar}.
 */
@CodeGroup("cezanne-jide-components")
public class BreadcrumbBarUI extends CezannePanelUI implements CezannePropertiesJideBreadcrumbBar, ContainerListener{

	@Override
	public void installContext(JPanel c) {
		context = CezanneUtil.createContext(this, c, JideRegions.BREADCRUMB_BAR);
	}

	protected BreadcrumbBar getBreadcrumbBar() {
		return (BreadcrumbBar) getJComponent();
	}

	@Override
	protected void addPropertyListener() {
		super.addPropertyListener();
		getJComponent().addContainerListener(this);
	}

	@Override
	protected void removePropertyListener() {
		// Removal mirrors addPropertyListener: this class's listener comes off before the
		// superclass's own listeners.
		getJComponent().removeContainerListener(this);
		super.removePropertyListener();
	}

	@Override
	public void installStyle(CezanneContext<JPanel> context, boolean installBorder, boolean installContent) {
		super.installStyle(context, installBorder, installContent);
		// The icons are set only on calls where installContent is false.
		if (!installContent) {
			BreadcrumbBar bar = getBreadcrumbBar();
			bar.setNextIcon(nextIcon.get(context));
			bar.setDropDownIcon(dropDownIcon.get(context));
		}
	}

	@Override
	public void componentAdded(ContainerEvent e) {
		updateBorder();
	}

	@Override
	public void componentRemoved(ContainerEvent e) {
		updateBorder();
	}

	protected void updateBorder() {
		JPanel bar = getJComponent();
		// The border is replaced only if it is not already a CezanneBorder, so later add and
		// remove events keep the existing one.
		if (!(bar.getBorder() instanceof CezanneBorder)) {
			bar.setBorder(new CezanneBorder(getContext()));
		}
	}

}
