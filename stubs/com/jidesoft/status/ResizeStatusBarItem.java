// Stand-in for JIDE's commercial components class com.jidesoft.status.ResizeStatusBarItem, written from this
// project's callers (de.torrito.cezanne.jide.ui.StatusBarItemUI); not shipped with the product.
package com.jidesoft.status;

/**
 * The item at the end of a status bar that resizes the window: a label item (StatusBarItemUI sets its icon
 * as a resize item and gives it back as a label item).
 */
public class ResizeStatusBarItem extends LabelStatusBarItem {

    private static final long serialVersionUID = 1L;
}
