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

    /**
     * @param title the title shown
     */
    public BasicCollapsiblePaneTitlePane(String title) {
        setLayout(new BorderLayout());
        add(new JLabel(title), BorderLayout.CENTER);
        add(new JButton(), BorderLayout.EAST);
    }
}
