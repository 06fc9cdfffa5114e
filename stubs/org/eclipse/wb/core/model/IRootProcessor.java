// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.core.model.IRootProcessor,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.core.model;

import java.util.List;

/**
 * Processes the root of a design as the last step of building its component tree.
 */
public interface IRootProcessor {

    /** @param root the root of the design @param components all components of the design */
    void process(JavaInfo root, List<JavaInfo> components) throws Exception;
}
