/*
 * Handles mouse input on the title pane's menu button. A single press toggles the system menu, and
 * a left double click hides the menu and clicks the close button, which runs the close action. The
 * second press of a double click has a click count of 2, so it does not toggle the menu again.
 */
package de.torrito.cezanne.swing.rootpane;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

class TitlePaneMouseListener extends MouseAdapter {
    final CezanneWindowTitlePaneUI ui;

    TitlePaneMouseListener(CezanneWindowTitlePaneUI ui) {
        super();
        this.ui = ui;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.getClickCount() == 1) {
            this.ui.toggleSystemMenu();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && (e.getClickCount() == 2)) {
            AbstractButton closeButton = this.ui.closeButton;
            if (closeButton != null) {
                this.ui.hideSystemMenu();
                closeButton.doClick();
            }
        }
    }
}
