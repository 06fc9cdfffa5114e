/*
 * Holds a line width, a join style and a cap style, and turns them into a BasicStroke.
 * createStroke scales the width through the context's scaling and, if asked, rounds it to a whole
 * number. The static block fills a twelve-entry name table and creates four settings. Entries of
 * that table also serve as the accepted join and cap words and as prefixes for error messages.
 * Values come from setParameters, apply or setLineWidth.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.theme.AbstractThemeElement;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.BasicStroke;
import java.awt.Stroke;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStroke extends AbstractThemeElement {
    /**
     * The style key is created with an explicit null default, and it is not read by the methods
     * below.
     */
    public static final Setting<String> styleKey;
    /**
     * The width setting defaults to 1, the same as the lineWidth field.
     */
    public static final Setting<Float> widthKey;
    public static final Setting<String> joinKey;
    public static final Setting<String> capKey;
    /**
     * Kept unscaled; scaling happens only in createStroke. Stroke width, join and cap keep these
     * values until parameters or apply change them.
     */
    protected float lineWidth = 1;
    protected int joinStyle = BasicStroke.JOIN_BEVEL;
    protected int capStyle = BasicStroke.CAP_BUTT;
    private static final String[] strokeKeyNames;

    // decodes the key names and creates the settings
    static {
        // Twelve slots, one per pass of the outer loop, filled in index order.
        String[] names = new String[12];
        int offset = 0;
        String encrypted = "";
        // Stage -1 stores slot 0 through the default case. Stages 0 to 9 store slots 1 to 10, and
        // stage 10 stores slot 11 and then creates the settings.
        int nextStage = -1;
        outer:
        while (true) {
            int stage = nextStage;
            char[] tokens = encrypted.toCharArray();
            int bound = tokens.length;
            int idx = 0;
            int termIdx;
            // Only a one-character source enters the XOR step first. Other lengths check for the
            // end before touching any character.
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
                        // The five key values repeat by character index, so index 5 uses the same
                        // key as index 0.
                        switch (idx % 5) {
                            case 0:
                                k = 10;
                                break;
                            case 1:
                                k = 6;
                                break;
                            case 2:
                                k = 120;
                                break;
                            case 3:
                                k = 108;
                                break;
                            default:
                                k = 92;
                                break;
                        }
                        tokens[pos] = (char) (c ^ k);
                        idx++;
                        // Handles one character per inner pass, then returns to the end check.
                        if (bound != 0) {
                            break;
                        }
                        pos = bound;
                    }
                    termIdx = 1;
                    continue;
                }
                if (bound <= idx) {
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
                            offset = 9;
                            encrypted = "";
                            nextStage = 8;
                            continue outer;
                        case 8:
                            names[offset] = decoded;
                            offset = 10;
                            encrypted = "";
                            nextStage = 9;
                            continue outer;
                        case 9:
                            names[offset] = decoded;
                            offset = 11;
                            encrypted = "";
                            nextStage = 10;
                            continue outer;
                        case 10:
                            names[offset] = decoded;
                            // Published only after all twelve slots are set, so that the setting
                            // names and the comparison words below are available.
                            strokeKeyNames = names;
                            styleKey = new Setting<>(strokeKeyNames[8], String.class, null);
                            widthKey = new Setting<>(strokeKeyNames[10], Float.class, 1F);
                            // Join and cap use the two-argument constructor, and setParameters
                            // supplies its own null fallback for them.
                            joinKey = new Setting<>(strokeKeyNames[9], String.class);
                            capKey = new Setting<>(strokeKeyNames[11], String.class);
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

    public Stroke createStroke(CezanneContext<?> ctx, boolean doSnap) {
        // Shadows the field so that the scaled width is used only for this stroke. The stored
        // width stays unscaled for later calls.
        float lineWidth = ctx.getScaling().scale(this.lineWidth, 5);
        // With doSnap, Math.round picks the nearest whole width: 1.5 becomes 2 and 2.4 becomes 2.
        // A width of 0.4 becomes 0, which BasicStroke accepts as its thinnest line.
        return new BasicStroke(doSnap ? Math.round(lineWidth) : lineWidth, joinStyle, capStyle);
    }

    @Override
    public void setParameters(ThemeElementParameters params) {
        super.setParameters(params);
        // Falls back to the current width when the parameters do not set one, so an earlier apply
        // value survives.
        lineWidth = params.getValue(widthKey, lineWidth);
        // A missing join leaves joinStyle unchanged. A present value must equal one of three table
        // entries exactly, including case, or an IllegalArgumentException is thrown with the value
        // appended.
        String joinStyleStr = params.getValue(joinKey, null);
        if (joinStyleStr != null) {
            if (joinStyleStr.equals(strokeKeyNames[6])) {
                joinStyle = BasicStroke.JOIN_BEVEL;
            } else if (joinStyleStr.equals(strokeKeyNames[0])) {
                joinStyle = BasicStroke.JOIN_ROUND;
            } else if (joinStyleStr.equals(strokeKeyNames[5])) {
                joinStyle = BasicStroke.JOIN_MITER;
            } else {
                throw new IllegalArgumentException(strokeKeyNames[3] + joinStyleStr);
            }
        }
        // The cap follows the same rule as the join: missing keeps the current capStyle, and an
        // unmatched word throws with the word appended.
        String capStyleStr = params.getValue(capKey, null);
        if (capStyleStr != null) {
            if (capStyleStr.equals(strokeKeyNames[2])) {
                capStyle = BasicStroke.CAP_BUTT;
            } else if (capStyleStr.equals(strokeKeyNames[7])) {
                capStyle = BasicStroke.CAP_ROUND;
            } else if (capStyleStr.equals(strokeKeyNames[4])) {
                capStyle = BasicStroke.CAP_SQUARE;
            } else {
                throw new IllegalArgumentException(strokeKeyNames[1] + capStyleStr);
            }
        }
    }

    @Override
    public void apply(String str) {
        // Sets only the width; join and cap are untouched. Text that is not a number throws
        // NumberFormatException from parseFloat.
        lineWidth = Float.parseFloat(str);
    }
    
    @PrivateAPI
    public void setLineWidth(float width) {
        // Stores the width unscaled. createStroke applies the scaling later.
        lineWidth = width;
    }
}
