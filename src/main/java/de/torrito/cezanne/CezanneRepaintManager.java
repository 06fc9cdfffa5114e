/*
 * Swing repaint manager with three adjustments. Offscreen buffer requests are rounded up to a
 * multiple of a quarter of the maximum double-buffer size. Volatile buffers can be turned off by
 * config or by platform, and the last buffer handed out is kept. When the config asks for it,
 * invalid components are recorded and scaled up to their validate root before the normal
 * validation pass. On screens whose default transform scales by a non-integer factor, dirty
 * regions are widened by one pixel on every side.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.config.CezanneConfig;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.scaling.layout.ScalingLayoutInstaller;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.ReplacingRepaintManager;
import de.torrito.util.integrated.CodeGroup;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

/**
 * RepaintManager, der Puffergrößen rastert, ungültige Komponenten für die Layout-Skalierung sammelt und bei
 * gebrochener Bildschirmskalierung die Dirty-Regions vergrößert.
 */
@CodeGroup("cezanne-core")
public class CezanneRepaintManager extends ReplacingRepaintManager {
    /**
     * Options are read on every call, so changes take effect on the next buffer request,
     * invalidation or validation pass.
     */
    protected CezanneConfig config;
    /**
     * Filled under the manager lock in addInvalidComponent and drained in
     * validateInvalidComponents. Being a set, it scales a component invalidated twice only once
     * per pass.
     */
    protected Set<JComponent> invalidComponents;

    /**
     * Holds whichever buffer, volatile or not, was returned most recently. A volatile request that
     * is refused does not reset it.
     */
    protected Image lastOffscreenBuffer;

    public CezanneRepaintManager(CezanneConfig config) {
        this.config = config;

        this.invalidComponents = new HashSet<JComponent>();
    }

    /**
     * @return true, wenn keine Volatile-Puffer verwendet werden sollen
     */
    public boolean isVolatileBufferingDisabled() {
        // Disabled either outright by its own option, or only when the platform reports volatile
        // buffer issues and the platform-specific option is also set.
        return config.getDisableVolatileBufferOption().isValue()
                || (PlatformUtil.getInstance().hasVolatileBufferIssues()
                        && config.getDisableVolatileBufferOnPlatformOption().isValue());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Image getVolatileOffscreenBuffer(Component c, int proposedWidth, int proposedHeight) {
        if (isVolatileBufferingDisabled()) {
            // lastOffscreenBuffer keeps its previous value on this path.
            return null;
        }

        lastOffscreenBuffer = super.getVolatileOffscreenBuffer(c, proposedWidth, proposedHeight);

        return lastOffscreenBuffer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Image getOffscreenBuffer(Component c, int proposedWidth, int proposedHeight) {
        Dimension maximumDoubleBufferSize = getDoubleBufferMaximumSize();

        // Each side is aligned separately against its own maximum.
        int adjustedWidth = alignBufferSize(proposedWidth, maximumDoubleBufferSize.width);
        int adjustedHeight = alignBufferSize(proposedHeight, maximumDoubleBufferSize.height);

        lastOffscreenBuffer = super.getOffscreenBuffer(c, adjustedWidth, adjustedHeight);

        return lastOffscreenBuffer;
    }

    public Image getLastOffscreenBuffer() {
        return lastOffscreenBuffer;
    }

    /**
     * Rundet auf ein Vielfaches eines Viertels der Maximalgröße auf, höchstens bis zur Maximalgröße.
     */
    protected int alignBufferSize(int value, int maximumSize) {
        // maximumSize must be at least 4 so the factor is non-zero. Example: a maximum of 2048
        // gives a factor of 512.
        int factor = maximumSize / 4;

        int alignedValue = (((value + factor - 1) / factor) * factor);

        // With factor 512: 700 becomes (1211/512)*512 = 1024; 1600 becomes 2048; 2500 rounds to
        // 2560 and is capped at 2048.
        return Math.min(Math.max(alignedValue, value), maximumSize);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void addInvalidComponent(JComponent component) {
        // Recorded before the super call and under this method's lock, so the next
        // validateInvalidComponents pass sees the component.
        if (config.getScaleInvalidComponentsOption().isValue()) {
            invalidComponents.add(component);
        }

        super.addInvalidComponent(component);
    }

    @Override
    public void validateInvalidComponents() {
        // The look-and-feel lookups run only when something was recorded.
        if (!invalidComponents.isEmpty()) {
            CezanneLookAndFeel lookAndFeel = config.getLookAndFeel();
            if (lookAndFeel != null) {
                ScalingLayoutInstaller layoutScaling = lookAndFeel.getLayoutScaling();
                if (layoutScaling != null) {
                    for (JComponent jComponent : invalidComponents) {
                        Container container = jComponent;
                        // Scaling walks from the invalid component up through its parents. It
                        // stops right after applying to the first validate root, or at the top of
                        // the hierarchy.
                        while (container != null) {
                            layoutScaling.applyScaling(container);

                            if (CezanneJavaUtil.isValidateRoot(container)) {
                                break;
                            }

                            container = container.getParent();
                        }
                    }
                }
            }

            // Cleared even when no look and feel or layout scaling is available, so entries never
            // carry over into a later pass.
            invalidComponents.clear();
        }

        // Scaling runs first, so the standard validation that follows works on the already scaled
        // containers.
        super.validateInvalidComponents();
    }

    @Override
    public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
        // The parent also receives the region, shifted into parent coordinates and grown by one
        // pixel per side. A region (5,5,10,10) in a child at (20,30) becomes (24,34,12,12) on the
        // parent.
        if (hasFractionalScaling(c)) {
            Container parent = c.getParent();
            if (parent instanceof JComponent) {
                super.addDirtyRegion((JComponent) parent, x + c.getX() - 1, y + c.getY() - 1, w + 2, h + 2);
            }
        }

        // The original region is always added as well, unchanged.
        super.addDirtyRegion(c, x, y, w, h);
    }

    @Override
    public void addDirtyRegion(Applet applet, int x, int y, int w, int h) {
        if (hasFractionalScaling(applet)) {
            // Grown by one pixel on every side; (10,10,50,20) becomes (9,9,52,22).
            x--;
            y--;
            w += 2;
            h += 2;
        }

        super.addDirtyRegion(applet, x, y, w, h);
    }

    @Override
    public void addDirtyRegion(Window window, int x, int y, int w, int h) {
        if (hasFractionalScaling(window)) {
            x--;
            y--;
            w += 2;
            h += 2;
        }

        super.addDirtyRegion(window, x, y, w, h);
    }

    /**
     * @return true, wenn die Standardtransformation der Komponente nicht ganzzahlig skaliert
     */
    protected boolean hasFractionalScaling(Component component) {
        // A missing component, graphics configuration or transform counts as integer scaling, so
        // dirty regions stay unchanged.
        if (component == null) {
            return false;
        }

        GraphicsConfiguration gc = component.getGraphicsConfiguration();
        if (gc == null) {
            return false;
        }

        AffineTransform dt = gc.getDefaultTransform();
        if (dt == null) {
            return false;
        }

        double scaleX = dt.getScaleX();
        // Math.rint leaves only whole numbers unchanged: 2.0 passes, 1.25 does not. A fractional
        // scale on either axis is enough.
        if (Math.rint(scaleX) != scaleX) {
            return true;
        }

        double scaleY = dt.getScaleY();
        if (Math.rint(scaleY) != scaleY) {
            return true;
        }

        return false;
    }
}
