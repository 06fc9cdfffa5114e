// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.swing.laf.LafSupport,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.swing.laf;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.wb.internal.swing.laf.model.LafInfo;
import org.eclipse.wb.internal.swing.model.component.ComponentInfo;

/**
 * The look and feel chosen for each design.
 */
public final class LafSupport {

    private static final Map<ComponentInfo, LafInfo> SELECTED = new WeakHashMap<>();

    private LafSupport() {
    }

    /** @return the look and feel chosen for the design of the root, <code>null</code> if none */
    public static synchronized LafInfo getSelectedLAF(ComponentInfo root) {
        return SELECTED.get(root);
    }

    /** @param root the root of the design @param laf the look and feel chosen for it */
    public static synchronized void selectLAF(ComponentInfo root, LafInfo laf) {
        SELECTED.put(root, laf);
    }
}
