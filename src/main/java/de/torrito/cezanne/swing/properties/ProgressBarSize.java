/*
 * Supplies the default size for progress bar properties. When the context's component is a
 * vertically oriented JProgressBar, width and height are swapped. For any other component,
 * including horizontal bars, the inherited default is returned unchanged.
 */
package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.property.DimensionProperty;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.DimensionUIResource;

final class ProgressBarSize extends DimensionProperty {
    
    ProgressBarSize(final String name, final int horizontal, final Dimension defaultValue) {
        super(name, horizontal, defaultValue);
    }
    
    @Override
    public Dimension getDefaultValue(final CezanneContext<?> context) {
        Dimension defaultValue = super.getDefaultValue(context);
        final JComponent component = context.getComponent();
        // vertical progress bars use the transposed default size
        if (component instanceof JProgressBar && ((JProgressBar) component).getOrientation() == JProgressBar.VERTICAL) {
            // A fresh DimensionUIResource is built, so the inherited object is left untouched; for
            // example, a 146x12 default becomes 12x146.
            defaultValue = new DimensionUIResource(defaultValue.height, defaultValue.width);
        }
        return defaultValue;
    }
    
}
