/*
 * Builds a plain or rounded rectangle from three coordinate pairs: location, size and arc. toPoint
 * resolves each pair against the bounds, stroke addition, scaling, snap and transform. The static
 * block first fills a nine-entry name table and creates six settings. The instance field
 * initializers then clone the settings' defaults, so class setup must finish before any instance
 * exists. setParameters swaps in pairs taken from the settings, and apply parses a two- or
 * three-part string into the current pairs in place.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.util.Dimension2;
import de.torrito.cezanne.util.DimensionPair;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A rectangle shape, with rounded corners if an arc is set.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneRectangle extends AbstractShape {
    /**
     * Six settings, one X/Y pair each for location, size and arc. Each carries a Dimension2
     * default that the instance fields start from.
     */
    public static final Setting<Dimension2> locationXKey;
    public static final Setting<Dimension2> locationYKey;
    public static final Setting<Dimension2> sizeXKey;
    public static final Setting<Dimension2> sizeYKey;
    public static final Setting<Dimension2> arcXKey;
    public static final Setting<Dimension2> arcYKey;
    /**
     * The defaults are cloned because apply calls parse on these objects in place. Without the
     * clone, parsing would change the settings' shared defaults for every rectangle.
     */
    protected DimensionPair location = new DimensionPair(locationXKey.getDefaultValue().clone(), locationYKey.getDefaultValue().clone());
    protected DimensionPair size = new DimensionPair(sizeXKey.getDefaultValue().clone(), sizeYKey.getDefaultValue().clone());
    protected DimensionPair arc = new DimensionPair(arcXKey.getDefaultValue().clone(), arcYKey.getDefaultValue().clone());
    /**
     * Filled by the static block. Slot 0 is the prefix of apply's error message, and other slots
     * supply setting names and default arguments.
     */
    private static final String[] rectKeyNames;

    // decodes the key names and creates the settings
    static {
        // Nine slots, filled one per pass of the outer loop in index order.
        String[] names = new String[9];
        int offset = 0;
        String encrypted = "";
        // Stage -1 falls to the default case, which stores slot 0. Each stage after that stores
        // the next slot. Stage -1 gives slot 0, stage 0 gives slot 1, and so on, until stage 7
        // stores slot 8 and creates the settings.
        int nextStage = -1;
        outer:
        while (true) {
            int stage = nextStage;
            char[] tokens = encrypted.toCharArray();
            int bound = tokens.length;
            int idx = 0;
            int termIdx;
            // Only a one-character source starts in the XOR step. Every other length begins with
            // the end check.
            if (bound <= 1 && bound > 0) {
                termIdx = 0;
            } else {
                termIdx = 1;
            }
            while (true) {
                if (termIdx == 0) {
                    int pos = idx;
                    while (true) {
                        char c = tokens[pos];
                        int k;
                        // The five key values repeat by character index, so index 7 uses the same
                        // key as index 2.
                        switch (idx % 5) {
                            case 0:
                                k = 28;
                                break;
                            case 1:
                                k = 19;
                                break;
                            case 2:
                                k = 118;
                                break;
                            case 3:
                                k = 15;
                                break;
                            default:
                                k = 82;
                                break;
                        }
                        tokens[pos] = (char) (c ^ k);
                        idx++;
                        // One character per inner pass. Control then returns to the end check.
                        if (bound != 0) {
                            break;
                        }
                        pos = bound;
                    }
                    termIdx = 1;
                    continue;
                }
                if (bound <= idx) {
                    // Interned so that equal names share one String instance.
                    String decoded = new String(tokens).intern();
                    switch (stage) {
                        case 0:
                            names[offset] = decoded;
                            offset = 2;
                            encrypted = "";
                            nextStage = 1;
                            continue outer;
                        case 1:
                            names[offset] = decoded;
                            offset = 3;
                            encrypted = "";
                            nextStage = 2;
                            continue outer;
                        case 2:
                            names[offset] = decoded;
                            offset = 4;
                            encrypted = "";
                            nextStage = 3;
                            continue outer;
                        case 3:
                            names[offset] = decoded;
                            offset = 5;
                            encrypted = "";
                            nextStage = 4;
                            continue outer;
                        case 4:
                            names[offset] = decoded;
                            offset = 6;
                            encrypted = "";
                            nextStage = 5;
                            continue outer;
                        case 5:
                            names[offset] = decoded;
                            offset = 7;
                            encrypted = "";
                            nextStage = 6;
                            continue outer;
                        case 6:
                            names[offset] = decoded;
                            offset = 8;
                            encrypted = "";
                            nextStage = 7;
                            continue outer;
                        case 7:
                            names[offset] = decoded;
                            // The table is published only once all nine slots are filled, and the
                            // settings that use it are created right after.
                            rectKeyNames = names;
                            // The X settings pass true as the second Dimension2 flag and the Y
                            // settings pass false. The location defaults pass true as the first
                            // flag, while the size and arc defaults pass false.
                            locationXKey = new Setting<>("", Dimension2.class, new Dimension2(true, true, rectKeyNames[3]));
                            locationYKey = new Setting<>("", Dimension2.class, new Dimension2(true, false, rectKeyNames[5]));
                            sizeXKey = new Setting<>(rectKeyNames[7], Dimension2.class, new Dimension2(false, true, rectKeyNames[1]));
                            sizeYKey = new Setting<>(rectKeyNames[6], Dimension2.class, new Dimension2(false, false, rectKeyNames[4]));
                            arcXKey = new Setting<>(rectKeyNames[8], Dimension2.class, new Dimension2(false, true, ""));
                            arcYKey = new Setting<>(rectKeyNames[2], Dimension2.class, new Dimension2(false, false, ""));
                            break outer;
                        default:
                            names[offset] = decoded;
                            offset = 1;
                            encrypted = "";
                            nextStage = 0;
                            continue outer;
                    }
                }
                termIdx = 0;
            }
        }
    }

    @Override
    public Shape getShape(CezanneContext<?> ctx, int x, int y, int width,
            int height, float strokeAddition) {
        CezanneScaling scaling = ctx.getScaling();
        Point2D.Float l = location.toPoint(x, y, width, height, strokeAddition,
                scaling, snap, transform);
        Point2D.Float s = size.toPoint(x, y, width, height, strokeAddition,
                scaling, snap, transform);
        Point2D.Float a = arc.toPoint(x, y, width, height, strokeAddition,
                scaling, snap, transform);

        // The plain Rectangle2D is used only when both arc values are zero. An arc of (0, 4) still
        // produces a RoundRectangle2D whose arc width is 0.
        return a.x == 0 && a.y == 0 ? new Rectangle2D.Float(l.x, l.y, s.x, s.y)
                : new RoundRectangle2D.Float(l.x, l.y, s.x, s.y, a.x, a.y);
    }

    @Override
    public void setParameters(ThemeElementParameters params) {
        super.setParameters(params);
        // Each pair falls back to the current object when the parameters do not set it. The
        // superclass runs first, and the pairs are then read in the order location, size, arc.
        location = params.getDimensionPair(locationXKey, locationYKey, location);
        size = params.getDimensionPair(sizeXKey, sizeYKey, size);
        arc = params.getDimensionPair(arcXKey, arcYKey, arc);
    }

    @Override
    public void apply(String boundsArray) {
        // The string is split on single spaces and needs two or three tokens. "a b" sets the
        // location and size and leaves the arc unchanged. "a b c" also sets the arc. One token, or
        // four or more, throws with the original string appended.
        String[] bounds = boundsArray.split(" ");
        if (bounds.length < 2 || bounds.length > 3) {
            throw new IllegalArgumentException(
                    rectKeyNames[0] + boundsArray);
        }
        // The pairs are parsed in place instead of being replaced, which is why the field
        // initializers clone the defaults.
        location.parse(bounds[0]);
        size.parse(bounds[1]);
        if (bounds.length == 3) {
            arc.parse(bounds[2]);
        }
    }
}
