/*
 * Extends the Cezanne table UI for SwingX JXTreeTable with a step that applies the style to the
 * tree table once its internal tree is in place. installUI reads the tree field reflectively
 * through treeField. If the field is accessible and still null, installUI turns vertical lines on
 * and registers a TreeTableStyleListener for a named property. That listener's event handler
 * removes a registration and calls applyTableStyle, which copies intercell spacing and grid line
 * flags from the style onto the table and gives the tree a name.
 */
package de.torrito.cezanne.swingx.ui;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.swing.CezanneTableUI;
import de.torrito.cezanne.util.SafeField;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTree;

import org.jdesktop.swingx.JXTreeTable;

@ReflectionTarget @CodeGroup("cezanne-swingx")
public class CezanneSwingXTreeTableUI extends CezanneTableUI {
    /**
     * Index 1 names the field read by treeField; index 0 is the name given to the tree.
     */
    private static final String[] lookupNames = {
            decode("", 20, 64, 85, 117, 70),
            decode("", 20, 64, 85, 117, 70)
    };
    /**
     * Index 0 is the property the listener registers for; index 1 is the one removed when the
     * event arrives.
     */
    private static final String[] propertyNames = {
            decode("", 116, 17, 79, 41, 96),
            decode("", 116, 17, 79, 41, 96)
    };
    // reflective access to the tree held by the tree table
    protected static final SafeField<Object> treeField = new SafeField<Object>(false,
            JXTreeTable.class, lookupNames[1]);

    // the string values are stored XOR-encoded
    private static String decode(String encoded, int k0, int k1, int k2, int k3, int k4) {
        // Each character is XORed with one of five keys cycling by position modulo 5, and the
        // result is interned.
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = k0;
                    break;
                case 1:
                    key = k1;
                    break;
                case 2:
                    key = k2;
                    break;
                case 3:
                    key = k3;
                    break;
                default:
                    key = k4;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public JXTreeTable getJComponent() {
        // The cast throws ClassCastException if this UI is installed on anything other than a
        // JXTreeTable.
        return (JXTreeTable)super.getJComponent();
    }
    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        JXTreeTable table = getJComponent();
        // Short-circuits: when treeField is unavailable the field is never read, and the deferred
        // style step is skipped entirely.
        boolean treeNotYetCreated = treeField.isAvailable() && treeField.get(table) == null;
        if(treeNotYetCreated) {
            // Vertical lines are switched on at once; applyTableStyle can later override them from
            // the style.
            table.setShowVerticalLines(true);
            // applies the table style once the watched property changes
            new TreeTableStyleListener(table);
        }
    }
    protected class TreeTableStyleListener implements PropertyChangeListener {
        protected JXTreeTable treeTable;
        public TreeTableStyleListener(JXTreeTable treeTable) {
            super();
            this.treeTable = treeTable;
            // The listener registers itself on construction, so creating it is enough to arm it.
            this.treeTable.addPropertyChangeListener(propertyNames[0], this);
        }
        @Override
        public void propertyChange(PropertyChangeEvent arg0) {
            if(treeTable != null) {
                treeTable.removePropertyChangeListener(propertyNames[1], this);
                // Runs inside the property change event, using this UI's current context.
                applyTableStyle();
            }
        }
    }
    
    protected void applyTableStyle() {
        try {
        JXTreeTable treeTable = getJComponent();
        CezanneContext context = getContext();
        // Each style value is applied only when the style defines it; a null leaves the table's
        // current setting.
        Dimension tableCellSpacing = INTERCELL_SPACING.get(context);
        if(tableCellSpacing != null) {
            treeTable.setIntercellSpacing(tableCellSpacing);
        }
        Boolean showHorizontalLines = SHOW_HORIZONTAL_LINES.get(context);
        if(showHorizontalLines != null) {
            treeTable.setShowHorizontalLines(showHorizontalLines);
        }
        Boolean showVerticalLines = SHOW_VERTICAL_LINES.get(context);
        if(showVerticalLines != null) {
            treeTable.setShowVerticalLines(showVerticalLines);
        }
        // The tree is named only when the field holds a JTree; null or any other value is left
        // alone.
        Object tree = treeField.get(treeTable);
        if(tree instanceof JTree) {
            ((JTree)tree).setName(lookupNames[0]);
        }
        } catch (Throwable e) {
            // errors while applying the style are ignored
            return;
        }
    }
}
