// Stand-in for JIDE's commercial components class com.jidesoft.tooltip.BalloonTip, written from this project's
// callers (de.torrito.cezanne.jide.ui.CezanneJidePopupUI, an instanceof test only); not shipped with the product.
package com.jidesoft.tooltip;

import javax.swing.JPanel;

/**
 * The content of a balloon shaped tool tip popup.
 */
public class BalloonTip extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty balloon tip.
     */
    public BalloonTip() {
        super();
    }
}
