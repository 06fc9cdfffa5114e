/*
 * Pairs a paint layer with a painter. The layer is fixed at construction, while the painter can be
 * replaced.
 */
package de.torrito.cezanne.theme.xml;

import de.torrito.cezanne.painter.CezannePainter;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class LayerPainterPair {
    protected de.torrito.cezanne.PaintLayer layer;
    protected CezannePainter painter;
    public LayerPainterPair(de.torrito.cezanne.PaintLayer layer,
        CezannePainter painter) {
        this.layer = layer;
        this.painter = painter;
    }
    public de.torrito.cezanne.PaintLayer getLayer() {
        return layer;
    }
    public CezannePainter getPainter() {
        return painter;
    }
    /**
     * Replaces only the painter; the layer stays the one given to the constructor.
     */
    public void setPainter(CezannePainter painter) {
        this.painter = painter;
    }
}
