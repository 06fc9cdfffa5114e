/*
 * Attaches a docking view title pane region to any JComponent, with its direction fixed to north
 * no matter where the component sits.
 */
package de.torrito.cezanne.jide.ui;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.versatile.VersatileRegions;
import de.torrito.cezanne.versatile.properties.CezannePropertiesDockingViewTitlePane;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;

@CodeGroup(value="cezanne-jide-dock")
public class TitlePaneUtil extends AbstractAttachedUI<JComponent> implements CezannePropertiesDockingViewTitlePane {
    public TitlePaneUtil(JComponent component) {
        super(component, VersatileRegions.DOCKING_VIEW_TITLE_PANE);
        // The direction is set once here, and nothing else in this class changes it.
        setRegionDirection(CezanneDirection.NORTH);
    }
    
    public static void install(JComponent c) {
        CezanneUtil.attachUIExact(c, new TitlePaneUtil(c));
    }
}
