/*
 * Listens for a desktop property change on the default AWT toolkit. When the look-and-feel config
 * enables updating on desktop changes, it queues an UpdateAllUIsTask on the Swing event thread. A
 * static flag shared by all instances keeps at most one such task pending. scheduleUpdate sets the
 * flag before queuing, and the task clears it after refreshing every UI.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.config.CezanneConfig;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

/**
 * Beobachtet eine Desktop-Property des Toolkits und aktualisiert bei Änderung alle UIs.
 */
@CodeGroup("cezanne-core")
public class CezanneDesktopPropertyListener implements PropertyChangeListener {
    /**
     * Shared by every listener instance and read or written only through the synchronized static
     * accessors below, so the class lock guards it.
     */
    protected static boolean updatePending;

    /**
     * Used on each event to read the current config, so option changes apply to the next property
     * change.
     */
    protected CezanneLookAndFeel lookAndFeel;

    public CezanneDesktopPropertyListener(CezanneLookAndFeel lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
    }

    public void register() {
        Toolkit.getDefaultToolkit().addPropertyChangeListener(desktopPropertyKeys[0], this);
    }

    public void unregister() {
        Toolkit.getDefaultToolkit().removePropertyChangeListener(desktopPropertyKeys[1], this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        CezanneConfig config = lookAndFeel.getConfig();
        if (config.getUpdateOnDesktopChangeOption().isEnabled()) {
            // A disabled option drops the event entirely; nothing is queued or remembered for
            // later.
            scheduleUpdate();
        }
    }

    protected synchronized static void setUpdatePending(boolean b) {
        updatePending = b;
    }

    protected synchronized static boolean isUpdatePending() {
        return updatePending;
    }

    protected void scheduleUpdate() {
        // While a task is still queued, further events are ignored. For example, three changes
        // before the event thread runs produce one updateAllUIs call.
        if (!isUpdatePending()) {
            setUpdatePending(true);

            SwingUtilities.invokeLater(new UpdateAllUIsTask(this));
        }
    }

    /**
     * Both keys are resolved once, at class load; register listens on the first entry.
     */
    private static final String[] desktopPropertyKeys = { decode(""), decode("") };

    /**
     * Entschlüsselt eine verschleierte Zeichenkette.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the shared instance of the resulting string.
        return new String(chars).intern();
    }
}
