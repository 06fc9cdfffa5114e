// Stand-in for JIDE's commercial components class com.jidesoft.status.LabelStatusBarItem, written from this
// project's callers (de.torrito.cezanne.jide.ui.StatusBarItemUI); not shipped with the product.
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An item of a status bar that shows an icon in a label.
 */
public class LabelStatusBarItem extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel label = new JLabel();

    /**
     * Creates an empty item.
     */
    public LabelStatusBarItem() {
        super(new BorderLayout());
        add(label, BorderLayout.CENTER);
    }

    /** @return the icon */
    public Icon getIcon() {
        return label.getIcon();
    }

    /** @param icon the icon */
    public void setIcon(Icon icon) {
        label.setIcon(icon);
    }
}
