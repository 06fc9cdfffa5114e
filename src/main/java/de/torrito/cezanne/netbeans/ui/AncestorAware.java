package de.torrito.cezanne.netbeans.ui;

import de.torrito.util.integrated.CodeGroup;

/**
 * Marks a UI of the NetBeans support that completes its installation only once its component has been added to a
 * component hierarchy (on the first {@link javax.swing.event.AncestorListener#ancestorAdded ancestorAdded}), when
 * the component's final layout is known.
 */
@CodeGroup("cezanne-netbeans")
public interface AncestorAware {
}
