package de.torrito.cezanne.infonode;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.PaintLayer;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.versatile.VersatileRegions;
import de.torrito.util.integrated.CodeGroup;

import net.infonode.docking.RootWindow;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.theme.DockingWindowsTheme;

/**
 * The InfoNode docking theme of a root window styled by an {@link InfoNodeRootWindowUI}: its root window properties
 * (added to the root window's own as super object) take the colors and font of the root window's style, and the
 * window area is painted by the engine's docking panel region.
 */
@CodeGroup("cezanne-infonode")
public class CezanneInfoNodeDockingTheme extends DockingWindowsTheme {

    protected final InfoNodeRootWindowUI owner;
    /**
     * The same properties object is always returned, so applyStyle updates the one already handed
     * out.
     */
    protected final RootWindowProperties rootWindowProperties = new RootWindowProperties();
    protected final CezanneContext<?> windowAreaContext;

    public CezanneInfoNodeDockingTheme(final InfoNodeRootWindowUI owner) {
        this.owner = owner;
        final CezanneContext<RootWindow> context = owner.getContext();
        final CezanneLookAndFeel lookAndFeel = context.getLookAndFeel();
        // The window area gets its own context for the docking panel region. Its background and
        // painter come from that region, not from the root window.
        windowAreaContext = CezanneUtil.createContextForRegion(lookAndFeel, VersatileRegions.DOCKING_PANEL, owner);
        // The window area is painted with the region's background and border layers only.
        rootWindowProperties.getWindowAreaShapedPanelProperties().setComponentPainter(
                new LayeredComponentPainter(windowAreaContext, PaintLayer.BACKGROUND, PaintLayer.BORDER));
    }

    @Override
    public String getName() {
        // The simple class name serves as the theme name.
        return getClass().getSimpleName();
    }

    @Override
    public RootWindowProperties getRootWindowProperties() {
        return rootWindowProperties;
    }

    /**
     * Takes the colors and the font of the root window's current style into the properties.
     */
    public void applyStyle() {
        final CezanneContext<RootWindow> context = owner.getContext();
        // Without a context the properties keep their previous values.
        if (context == null) {
            return;
        }
        rootWindowProperties.getComponentProperties().setBackgroundColor(context.getColor(ColorUsage.BACKGROUND));
        rootWindowProperties.getComponentProperties().setForegroundColor(context.getColor(ColorUsage.FOREGROUND));
        rootWindowProperties.getComponentProperties().setFont(context.getFont());
        // The window area background comes from the region context, unlike the component colours
        // above.
        rootWindowProperties.getWindowAreaProperties().setBackgroundColor(windowAreaContext.getColor(ColorUsage.BACKGROUND));
    }
}
