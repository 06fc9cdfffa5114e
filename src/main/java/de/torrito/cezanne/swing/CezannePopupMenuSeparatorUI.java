/*
 * Separator delegate for popup menus that inherits all behaviour from CezanneSeparatorUI, adding
 * only the createUI factory Swing calls reflectively and the popup-menu separator properties
 * interface.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.swing.properties.CezannePropertiesPopupMenuSeparator;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezannePopupMenuSeparatorUI extends CezanneSeparatorUI implements CezannePropertiesPopupMenuSeparator {

    @ReflectionTarget
    public static ComponentUI createUI(JComponent jc) {
        return new CezannePopupMenuSeparatorUI();
    }
}
