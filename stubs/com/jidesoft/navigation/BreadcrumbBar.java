// Stand-in for JIDE's commercial components class com.jidesoft.navigation.BreadcrumbBar, written from this project's
// callers (de.torrito.cezanne.jide.ui.BreadcrumbBarUI, CezanneJideButtonUI); not shipped with the product.
package com.jidesoft.navigation;

import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A bar of buttons for the steps of a path, separated by "next" icons, with drop down icons for the siblings.
 */
public class BreadcrumbBar extends JPanel {

    private static final long serialVersionUID = 1L;

    private Icon nextIcon;
    private Icon dropDownIcon;

    /**
     * Creates an empty bar.
     */
    public BreadcrumbBar() {
        super(new FlowLayout(FlowLayout.LEADING, 0, 0));
    }

    /** @return the icon between two steps */
    public Icon getNextIcon() {
        return nextIcon;
    }

    /** @param nextIcon the icon between two steps */
    public void setNextIcon(Icon nextIcon) {
        this.nextIcon = nextIcon;
        repaint();
    }

    /** @return the icon of the drop down buttons */
    public Icon getDropDownIcon() {
        return dropDownIcon;
    }

    /** @param dropDownIcon the icon of the drop down buttons */
    public void setDropDownIcon(Icon dropDownIcon) {
        this.dropDownIcon = dropDownIcon;
        repaint();
    }
}
