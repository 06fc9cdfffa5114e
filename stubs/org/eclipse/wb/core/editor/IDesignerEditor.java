// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.core.editor.IDesignerEditor,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.core.editor;

import org.eclipse.ui.IEditorPart;

/**
 * The editor of WindowBuilder.
 */
public interface IDesignerEditor extends IEditorPart {

    /** @return the pages of the editor */
    IMultiMode getMultiMode();
}
