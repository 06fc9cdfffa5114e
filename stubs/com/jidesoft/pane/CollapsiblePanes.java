// Stand-in for JIDE's commercial components class com.jidesoft.pane.CollapsiblePanes, written from this project's
// callers (de.torrito.cezanne.jide.ui.CollapsiblePanesUI); not shipped with the product.
package com.jidesoft.pane;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A column of collapsible panes with a gap between them.
 */
public class CollapsiblePanes extends JPanel {

    private static final long serialVersionUID = 1L;

    private int gap;

    /**
     * Creates an empty column.
     */
    public CollapsiblePanes() {
        super();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    /** @return the gap between two panes */
    public int getGap() {
        return gap;
    }

    /** @param gap the gap between two panes */
    public void setGap(int gap) {
        this.gap = gap;
        revalidate();
    }
}
