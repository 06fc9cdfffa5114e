/*
 * Extends the Cezanne scroll pane UI so that a JScrollPane hosting a JIDE side pane gets a
 * SidePaneViewportUI attached when a watched property goes from null to non-null. Once such an
 * attached UI exists, style installs are forwarded to it, and background painting goes through its
 * context instead of the superclass.
 */
package de.torrito.cezanne.jide.ui;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.attached.CezanneAttachedUI;
import de.torrito.cezanne.swing.CezanneScrollPaneUI;
import de.torrito.cezanne.util.CezanneCoreJideUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

@CodeGroup("cezanne-jide-common")
public class JideScrollPaneUI extends CezanneScrollPaneUI {
    /**
     * Computed once at class load and compared against each event's property name in
     * propertyChange.
     */
    private static final String propertyNameKey = unscramble("");

    // reverses the XOR scrambling of a string constant
    private static String unscramble(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The mask depends only on the position modulo five, so positions 0 and 5 share a
            // mask; applying the same XOR again restores the input.
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 98;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (CezanneStrings.equals(e.getPropertyName(), propertyNameKey)) {
            // Only the transition from null to non-null counts; later changes or removals of the
            // property do not trigger an attach.
            boolean reset = (e.getOldValue()==null && e.getNewValue()!=null);
            
            final JScrollPane scrollPane = (JScrollPane)(getJComponent());
            if (reset && CezanneCoreJideUtil.isSidePaneScrollPane(scrollPane)) {
                // Attaches only when nothing is attached yet, so repeated triggers never replace
                // an existing UI.
                if (CezanneUtil.getAttachedUI(scrollPane) == null) {
                    CezanneUtil.attachUIExact(scrollPane, new SidePaneViewportUI(scrollPane));
                }
            }
        }
        // The superclass still receives every event, including the watched one.
        super.propertyChange(e);
    }
    
    @Override
    public void installStyle(CezanneContext<JScrollPane> context, boolean init, boolean lock) {
        super.installStyle(context, init, lock);

        // also update side pane
        if (!lock) {
            CezanneAttachedUI<JScrollPane> ui = CezanneUtil.getAttachedUI((JScrollPane) getJComponent());
            if (ui != null) {
                ui.installStyle(ui.getContext(), init, lock);
            }
        }
    }
    
    @Override
    public void update(Graphics g, JComponent c) {
        final CezanneAttachedUI ui = CezanneUtil.getAttachedUI(getJComponent());
        if (ui != null) {
            // With an attached UI, its context paints the background instead of the superclass's
            // update.
            ui.getContext().refresh().paintBackground(g, true, false);
        } else {
            super.update(g, c);
        }
    }
    
    @Override
    public void paint(CezanneContext<JScrollPane> context, Graphics g) {
        final CezanneAttachedUI ui = CezanneUtil.getAttachedUI(getJComponent());
        if (ui != null) {
            ui.getContext().refresh().paintBackground(g, false, false);
        } else {
            super.paint(context, g);
        }
    }
}
