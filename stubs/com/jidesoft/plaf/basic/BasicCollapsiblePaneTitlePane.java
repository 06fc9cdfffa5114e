// Stand-in for JIDE's commercial components class com.jidesoft.plaf.basic.BasicCollapsiblePaneTitlePane, written
// from this project's callers (de.torrito.cezanne.jide.ui.CezanneJideCollapsiblePaneAUI, which finds it among a
// pane's children and reads its labels and button); not shipped with the product.
package com.jidesoft.plaf.basic;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The title bar of a collapsible pane: a label with the title and a button that collapses and expands the pane.
 */
public class BasicCollapsiblePaneTitlePane extends JComponent {

    private static final long serialVersionUID = 1L;

    private final JLabel titleLabel;
    private final JButton toggleButton;

    /**
     * @param title the title shown
     */
    public BasicCollapsiblePaneTitlePane(String title) {
        setLayout(new BorderLayout());
        titleLabel = new JLabel(title);
        toggleButton = new JButton();
        add(titleLabel, BorderLayout.CENTER);
        add(toggleButton, BorderLayout.EAST);
    }

    /** @return the label with the title */
    public JLabel getTitleLabel() {
        return titleLabel;
    }

    /** @return the button that collapses and expands the pane */
    public JButton getToggleButton() {
        return toggleButton;
    }
}
