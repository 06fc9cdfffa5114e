/*
 * Records when the system popup menu closes by watching the popup's property changes and storing
 * the current time in the UI's lastMenuClosedTime whenever the watched property changes to null.
 * toggleSystemMenu reads that time to ignore presses that come within 200 ms of a close.
 */
package de.torrito.cezanne.swing.rootpane;

import de.torrito.cezanne.util.CezanneStrings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PopupHideListener implements PropertyChangeListener {
    final CezanneWindowTitlePaneUI ui;
    /**
     * Property name compared against each event; it is built once by the static block below with
     * its own five-key cycle.
     */
    private static final String propertyKey;

    // decodes the XOR-encoded property name
    static {
        char[] chars = "".toCharArray();
        int position = 0;

        while (position < chars.length) {
            int key;

            switch (position % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 122;
                    break;
            }

            chars[position] = (char) (chars[position] ^ key);
            position++;
        }

        propertyKey = new String(chars).intern();
    }

    PopupHideListener(CezanneWindowTitlePaneUI ui) {
        this.ui = ui;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Only a change to null counts as a close; other new values of the same property are
        // ignored.
        if (CezanneStrings.equals(e.getPropertyName(), propertyKey) && (e.getNewValue() == null)) {
            this.ui.lastMenuClosedTime = System.currentTimeMillis();
        }
    }
}
