// Stand-in for JIDE's commercial components class com.jidesoft.pane.FloorTabbedPane, written from this project's
// callers (de.torrito.cezanne.jide.ui.FloorTabbedPaneUI, which uses its inherited API only); not shipped with the
// product.
package com.jidesoft.pane;

import javax.swing.JPanel;

/**
 * A tabbed pane whose tabs are buttons stacked like floors, the selected one's content between them.
 */
public class FloorTabbedPane extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty pane.
     */
    public FloorTabbedPane() {
        super();
    }
}
