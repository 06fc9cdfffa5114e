// Stand-in for JIDE's commercial docking framework class com.jidesoft.plaf.basic.BasicDockableFrameTitlePane,
// written from this project's callers (de.torrito.cezanne.jide.ui.CezanneJideDockableFrameTitlePaneButtonUI, which
// reads the type of its buttons); not shipped with the product.
package com.jidesoft.plaf.basic;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * The title bar of a dockable frame with its buttons (close, hide, float, ...).
 */
public class BasicDockableFrameTitlePane extends JComponent {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty title bar.
     */
    public BasicDockableFrameTitlePane() {
        setLayout(new FlowLayout(FlowLayout.TRAILING, 0, 0));
    }

    /**
     * A button of the title bar that does not take the focus; its type (0 to 7) tells what it does.
     */
    public static class NoFocusButton extends JButton {

        private static final long serialVersionUID = 1L;

        private int type;

        /**
         * @param type the type of the button (0 to 7)
         */
        public NoFocusButton(int type) {
            super();
            this.type = type;
            setFocusable(false);
        }

        /** @return the type of the button (0 to 7) */
        public int getType() {
            return type;
        }

        /** @param type the type of the button (0 to 7) */
        public void setType(int type) {
            this.type = type;
            repaint();
        }
    }
}
