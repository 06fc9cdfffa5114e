/*
 * Replaces Swing's default menu selection manager with one that, when a selection change counts as
 * a transition, keeps popups that drop off the selected path open in a cache instead of closing
 * them at once. install wraps the current default manager, moves its change listeners over and
 * registers the new one; uninstall hands the listeners back and restores the wrapped manager.
 * setSelectedPath compares the old and new paths, caches or closes the dropped elements, opens or
 * de-caches the added ones, then starts a single-shot timer whose expiry calls closeUnselected.
 * The cache is a set of PopupEntry objects keyed by popup identity, each holding the path that led
 * to its popup.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.config.CezanneConfig;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;

// Menu selection manager that caches popups left by the selection path and closes them after a delay
@CodeGroup("cezanne-core")
public class PopupMenuSelectionManager extends MenuSelectionManager implements ActionListener {

    protected static final CezanneLogger logger = CezanneLogger.getLogger(PopupMenuSelectionManager.class);

    /**
     * The manager that was the default before install; uninstall moves the listeners back to it
     * and makes it the default again.
     */
    protected MenuSelectionManager parentManager;
    /**
     * Single-shot timer that fires closeUnselected; it is null when the close delay is zero or
     * less, which also makes every selection change a non-transition.
     */
    protected Timer timer;
    /**
     * Popups still shown but no longer on the selected path; two entries are equal when they hold
     * the same popup object.
     */
    protected Set<PopupEntry> popupEntries;

    /**
     * Log message texts, looked up by index and filled through decode when the class loads.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR encoding of the embedded strings
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * When the manager is already installed only its delay is updated, so calling install twice
     * does not wrap the manager in itself.
     */
    public static void install(CezanneConfig config) {
        int delay = CezanneUtil.getConfiguredDelay(config);
        MenuSelectionManager currentManager = MenuSelectionManager.defaultManager();
        if (currentManager instanceof PopupMenuSelectionManager) {
            ((PopupMenuSelectionManager) currentManager).setCloseDelay(delay);
        } else {
            PopupMenuSelectionManager newManager = new PopupMenuSelectionManager(currentManager, delay);
            // Listeners are moved before the swap so that none registered on the old default
            // manager is lost.
            transferChangeListeners(currentManager, newManager);
            CezanneJVMInternals.get().setMenuSelectionManager(newManager);
        }
    }

    public static void uninstall() {
        MenuSelectionManager currentManager = MenuSelectionManager.defaultManager();
        if (currentManager instanceof PopupMenuSelectionManager) {
            PopupMenuSelectionManager cezanneManager = (PopupMenuSelectionManager) currentManager;
            MenuSelectionManager originalManager = cezanneManager.getParentManager();
            transferChangeListeners(cezanneManager, originalManager);
            CezanneJVMInternals.get().setMenuSelectionManager(originalManager);
        }
    }

    protected static void transferChangeListeners(MenuSelectionManager fromManager, MenuSelectionManager toManager) {
        // The loop walks the array returned before any removal, so removing each listener inside
        // it does not disturb the iteration.
        for (ChangeListener listener : fromManager.getChangeListeners()) {
            toManager.addChangeListener(listener);
            fromManager.removeChangeListener(listener);
        }
    }

    public PopupMenuSelectionManager(MenuSelectionManager parentManager, int delay) {
        this.parentManager = parentManager;
        setCloseDelay(delay);
        popupEntries = new HashSet<PopupEntry>();
    }

    public MenuSelectionManager getParentManager() {
        return parentManager;
    }

    public void setCloseDelay(int delay) {
        // A delay of zero or less drops the timer; a positive delay creates it once and later only
        // changes both delays, so installing with 300 and then 500 keeps one timer that fires
        // after 500 ms.
        if (delay <= 0) {
            if (timer != null) {
                timer.stop();
                timer = null;
            }
        } else if (timer == null) {
            timer = new Timer(delay, this);
            timer.setRepeats(false);
        } else {
            timer.setInitialDelay(delay);
            timer.setDelay(delay);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        closeUnselected(true);
    }

    /**
     * With validOnly false every cached popup is closed; with true a popup is kept open only when
     * its cached path is exactly the current selection plus one element, the popup itself. In both
     * cases the cache is emptied at the end.
     */
    protected void closeUnselected(boolean validOnly) {
        boolean debug = logger.isDebugEnabled(this);
        if (debug) {
            logger.debug(this, (Object) strings[1], (Object) Boolean.valueOf(validOnly));
        }
        MenuElement[] selectedPath = null;
        if (validOnly) {
            selectedPath = getSelectedPath();
            // An empty selection is treated like no selection, so every cached popup closes.
            if (selectedPath.length == 0) {
                selectedPath = null;
            }
        }

        for (PopupEntry entry : popupEntries) {
            boolean toClose = true;
            if (selectedPath != null) {
                MenuElement[] popupPath = entry.getPath();
                // Example: the selected path [bar, menu] keeps a popup cached under [bar, menu,
                // popup], because its path is one longer and the first two elements match by
                // identity.
                if (popupPath.length - 1 == selectedPath.length) {
                    boolean mismatch = true;
                    // The flag stays true only when every selected element is the same object as
                    // the popup path element at the same index.
                    for (int i = 0; i < selectedPath.length; ++i) {
                        if (selectedPath[i] != popupPath[i]) {
                            mismatch = false;
                            break;
                        }
                    }
                    if (mismatch) {
                        toClose = false;
                    }
                }
            }

            if (toClose) {
                entry.getPopup().menuSelectionChanged(false);
                if (debug) {
                    logger.debug(this, (Object) (strings[2] + describe((MenuElement) entry.getPopup())));
                }
            } else if (debug) {
                logger.debug(this, (Object) (strings[0] + describe((MenuElement) entry.getPopup())));
            }
        }

        // Popups kept open are dropped from the cache too, so they are no longer tracked after
        // this call.
        popupEntries.clear();
    }

    /**
     * Returns false for a popup already cached, leaving the existing entry and its path in place.
     */
    protected boolean addEntry(PopupEntry entry) {
        if (popupEntries.add(entry)) {
            logger.debug(this, (Object) strings[26], (Object) entry);
            return true;
        } else {
            return false;
        }
    }

    protected boolean containsPopup(JPopupMenu popup) {
        // A probe entry with a null path works here because equals and hashCode look only at the
        // popup.
        return containsEntry(new PopupEntry(popup, null));
    }

    protected boolean containsEntry(PopupEntry entry) {
        return popupEntries.contains(entry);
    }

    protected boolean removePopup(JPopupMenu popup) {
        return removeEntry(new PopupEntry(popup, null));
    }

    protected boolean removeEntry(PopupEntry entry) {
        if (popupEntries.remove(entry)) {
            logger.debug(this, (Object) strings[27], (Object) entry);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setSelectedPath(MenuElement[] path) {
        boolean debug = logger.isDebugEnabled(this);
        // This list is edited in place further down; the new selection is built in it rather than
        // passed to the superclass setter.
        List<MenuElement> oldPath = CezanneJVMInternals.get().getSelectedPath(this);
        // Debug output of old and new path
        if (debug) {
            logger.debug(this, (Object) strings[6]);
            logger.debug(this, (Object) strings[12]);
            for (MenuElement element : oldPath) {
                logger.debug(this, (Object) strings[19], (Object) describe(element));
            }
            logger.debug(this, (Object) strings[8]);
            if (path == null) {
                logger.debug(this, (Object) strings[14]);
            } else {
                for (MenuElement element : path) {
                    logger.debug(this, (Object) strings[11], (Object) describe(element));
                }
            }
        }

        // A null path is turned into an empty one, which clears the whole selection and later
        // fails the transition check.
        if (path == null) {
            path = new MenuElement[0];
        }

        // If new path only contains one element inside a cached popup, extend the
        // cached path of that popup
        if (path.length == 1) {

            PopupEntry previousEntry = null;
            Container parent = path[0].getComponent().getParent();
            if (parent instanceof JPopupMenu) {
                JPopupMenu previousPopup = (JPopupMenu) parent;
                for (PopupEntry popupEntry : popupEntries) {
                    if (popupEntry.getPopup() == previousPopup) {
                        previousEntry = popupEntry;
                        break;
                    }
                }
            }

            if (previousEntry != null) {
                logger.debug(this, (Object) strings[17]);
                removeEntry(previousEntry);
                MenuElement[] previousPath = previousEntry.getPath();
                MenuElement[] newPath = new MenuElement[previousPath.length + 1];
                System.arraycopy(previousPath, 0, newPath, 0, previousPath.length);
                newPath[newPath.length - 1] = path[0];
                path = newPath;

                if (debug) {
                    logger.debug(this, (Object) strings[15]);
                    for (MenuElement element : path) {
                        logger.debug(this, (Object) strings[16], (Object) describe(element));
                    }
                }
            }

        }

        int offset;
        // offset becomes the length of the common prefix, for example old [bar, m1, p1] and new
        // [bar, m2] give 1.
        for (offset = 0; offset < Math.min(oldPath.size(), path.length); ++offset) {
            if (oldPath.get(offset) != path[offset]) {
                break;
            }
        }

        // Check if path modification is a transition based on settings and structure
        boolean isTransition = isValidTransition(oldPath, path, offset);

        // If this was not a transition, close all cached popups
        if (!isTransition) {
            // A non-transition closes every cached popup at once, before the old path is taken
            // down.
            logger.debug(this, (Object) strings[9]);
            closeUnselected(false);
        }

        final boolean getPopup = isTransition;
        // Close all elements beginning from end of old path
        for (int i = oldPath.size() - 1; i >= offset; --i) {
            MenuElement element = oldPath.remove(i);
            if (getPopup && (element instanceof JPopupMenu)) {
                // Passing an array one slot larger than the remaining list leaves the last slot
                // free for the popup itself.
                MenuElement[] cachePath = oldPath.toArray(new MenuElement[oldPath.size() + 1]);
                cachePath[cachePath.length - 1] = element; // last element is popup
                addEntry(new PopupEntry((JPopupMenu) element, cachePath));
                if (debug) {
                    logger.debug(this, (Object) strings[18], (Object) describe(element));
                }
            } else {
                element.menuSelectionChanged(false);
            }
        }

        // Open all elements beginning from start index (end of preserved old path)
        for (int i = offset; i < path.length; ++i) {
            MenuElement element = path[i];
            // Null elements in the new path are skipped and never added to the selection.
            if (element != null) {
                oldPath.add(element);
                // De-cache existing popup instead of reopening it
                if (getPopup && (element instanceof JPopupMenu)) {
                    // A popup found in the cache is already showing, so it is only taken out of
                    // the cache rather than opened again.
                    if (removePopup((JPopupMenu) element)) {
                        if (debug) {
                            logger.debug(this, (Object) strings[10], (Object) describe(element));
                        }
                    } else {
                        element.menuSelectionChanged(true);
                    }
                } else {
                    element.menuSelectionChanged(true);
                }
            }
        }

        // Finally remove all cached popups that are part of new path
        if (getPopup) {
            // Covers popups in the preserved prefix, which the opening loop above never visits.
            for (MenuElement element : path) {
                if (element instanceof JPopupMenu) {
                    removePopup((JPopupMenu) element);
                }
            }
        }

        // While popups remain cached the timer restarts on every change, so the close delay counts
        // from the last selection change.
        if (popupEntries.isEmpty()) {
            if (timer != null) {
                timer.stop();
            }
            logger.debug(this, (Object) strings[13]);
        } else {
            if (timer != null) {
                timer.restart();
            }
            logger.debug(this, (Object) strings[20]);
        }
        // Listeners are notified only after the cache and timer are settled.
        fireStateChanged();

        logger.debug(this, (Object) strings[7]);
    }

    /**
     * The checks run in order and each runs only while the result is still true; diffIndex is the
     * common prefix length computed in setSelectedPath.
     */
    protected boolean isValidTransition(List<MenuElement> oldPath, MenuElement[] newPath, int diffIndex) {
        boolean result = true;

        // Transitions are not valid if no timer is available
        if (result && (timer == null)) {
            result = false;
            logger.debug(this, (Object) strings[22]);
        }

        // Transitions are not valid for unselecting everything
        if (result && (newPath.length == 0)) {
            result = false;
            logger.debug(this, (Object) strings[24]);
        }

        // Transitions are not valid when newly opening popups
        if (result) {
            boolean createsPopup = false;
            // Only the changed tail is checked; a popup there that is not cached would have to be
            // opened fresh, which ends the transition.
            for (int i = diffIndex; i < newPath.length; ++i) {
                MenuElement element = newPath[i];
                if ((element instanceof JPopupMenu) && (!containsPopup((JPopupMenu) element))) {
                    createsPopup = true;
                    break;
                }
            }
            if (createsPopup) {
                result = false;
                logger.debug(this, (Object) strings[23]);
            }
        }

        // Transitions are not valid when jumping from one menu bar menu to another
        if (result && ((oldPath.size() > 0 && oldPath.get(0) instanceof JMenuBar)
                || (newPath.length > 0 && newPath[0] instanceof JMenuBar))) {
            MenuElement oldMenu = null;
            for (MenuElement element : oldPath) {
                if (element.getComponent() instanceof JMenu) {
                    oldMenu = element;
                    break;
                }
            }
            MenuElement newMenu = null;
            for (MenuElement element : newPath) {
                if (element.getComponent() instanceof JMenu) {
                    newMenu = element;
                    break;
                }
            }
            if (oldMenu != newMenu) {
                result = false;
                logger.debug(this, (Object) strings[21]);
            }
        }

        if (result) {
            logger.debug(this, (Object) strings[25]);
        }

        return result;
    }

    /**
     * Builds a short text for debug output; a popup is shown with its size and, recursively, the
     * text of its first sub-element.
     */
    protected static String describe(MenuElement element) {
        if (element == null) {
            return strings[4];
        } else if (element instanceof JPopupMenu) {
            String text = strings[3] + element.getComponent().getWidth() + "" + element.getComponent().getHeight();
            MenuElement[] subElements = element.getSubElements();
            if (subElements.length > 0) {
                text += " " + describe(subElements[0]);
            }
            return text;
        } else if (element instanceof AbstractButton) {
            return ((AbstractButton) element).getText();
        } else if (element instanceof JMenuBar) {
            return strings[5];
        } else {
            return element.toString();
        }
    }

    protected static class PopupEntry {

        protected JPopupMenu popup;
        protected MenuElement[] path;

        public PopupEntry(JPopupMenu popup, MenuElement[] path) {
            this.popup = popup;
            this.path = path;
        }

        public JPopupMenu getPopup() {
            return popup;
        }

        public MenuElement[] getPath() {
            return path;
        }

        @Override
        public int hashCode() {
            // Uses the popup's identity hash to match equals, so a second entry for the same popup
            // with a different path counts as a duplicate.
            return System.identityHashCode(popup);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof PopupEntry)) {
                return false;
            } else {
                return (popup == ((PopupEntry) obj).popup);
            }
        }

        @Override
        public String toString() {
            return describe((MenuElement) popup);
        }

    }

}
