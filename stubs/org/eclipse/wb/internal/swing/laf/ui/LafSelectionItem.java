// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.swing.laf.ui.LafSelectionItem,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.swing.laf.ui;

import org.eclipse.wb.internal.swing.laf.LafSupport;
import org.eclipse.wb.internal.swing.laf.model.LafInfo;
import org.eclipse.wb.internal.swing.model.component.ComponentInfo;

/**
 * The tool bar item choosing the look and feel of a design; it shows the chosen one.
 */
public class LafSelectionItem {

    private final ComponentInfo root;
    private String text;

    /** @param root the root of the design */
    public LafSelectionItem(ComponentInfo root) {
        this.root = root;
        update();
    }

    /** Shows the look and feel chosen for the design. */
    public void update() {
        LafInfo laf = LafSupport.getSelectedLAF(root);
        text = laf == null ? null : laf.getClassName();
    }

    /** @return the shown class name, <code>null</code> if none */
    public String getText() {
        return text;
    }
}
