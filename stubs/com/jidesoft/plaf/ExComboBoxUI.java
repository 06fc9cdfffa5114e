// Stand-in for JIDE's commercial grids interface com.jidesoft.plaf.ExComboBoxUI, written from this project's
// callers (de.torrito.cezanne.jide.ui.CezanneJideExComboBoxUI implements it); not shipped with the product.
package com.jidesoft.plaf;

/**
 * Marks the UI of an {@link com.jidesoft.combobox.ExComboBox}.
 */
public interface ExComboBoxUI {
}
