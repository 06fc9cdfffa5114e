// Stand-in for the Eclipse workbench (a host program, not rebuilt): org.eclipse.ui.IEditorPart,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.ui;

/**
 * An editor of the workbench.
 */
public interface IEditorPart {
}
