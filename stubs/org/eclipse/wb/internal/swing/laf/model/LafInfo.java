// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.swing.laf.model.LafInfo,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.swing.laf.model;

/**
 * A look and feel WindowBuilder offers for designs.
 */
public class LafInfo {

    private final String className;

    /** @param className the class name of the look and feel */
    public LafInfo(String className) {
        this.className = className;
    }

    /** @return the class name of the look and feel */
    public String getClassName() {
        return className;
    }
}
