package de.torrito.cezanne;

import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.swing.properties.CezannePropertiesComponent;
import de.torrito.cezanne.util.CezanneClientPropertyKeys;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * A layout of text.
 * 
 */
@CodeGroup("cezanne-core")
public class TextLayout extends RotatableRegion {

    protected FontMetrics metrics;

    protected FontMetrics rotatedMetrics;

    protected int selectedIndex;

    protected int lineHeight;

    protected String text;

    protected Entry head = new Entry();

    protected boolean skipOffsets;

    protected int baseX;

    protected int baseY;

    protected int ascentX;

    protected int ascentY;

    protected int lineStepX;

    protected int lineStepY;

    protected int charStepX;

    protected int charStepY;

    protected boolean wrapText;

    /**
     * Encoded literals of this class.
     */
    private static final String[] LITERALS = decodeLiterals(new String[] { "", "", "" },
        new int[] { 64, 106, 112, 26, 75 });

    /**
     * Decodes the given literals by applying the key to each character.
     * 
     * @param encoded
     *            the encoded literals.
     * @param key
     *            the key.
     * @return the decoded literals.
     */
    private static String[] decodeLiterals(String[] encoded, int[] key) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] ca = encoded[index].toCharArray();
            for (int i = 0; i < ca.length; i++) {
                ca[i] ^= key[i % key.length];
            }
            decoded[index] = new String(ca).intern();
        }
        return decoded;
    }

    /**
     * Creates an empty text layout.
     * 
     * @param utils
     *            the graphics utilities.
     */
    public TextLayout(CezanneGraphicsUtils utils) {
        super(utils);
    }

    /**
     * Recycles this object.
     */
    public void recycle() {
        graphicsUtils.releaseTextLayout(this);
    }

    /**
     * Resets this layout.
     */
    public void reset() {
        super.initialize(null, 0.0);
        this.text = null;
        this.skipOffsets = false;
        this.metrics = null;
        this.selectedIndex = -1;
        this.lineHeight = 10;
        this.rotatedMetrics = null;
        this.head.reset();
        this.wrapText = false;
    }

    /**
     * Attaches the text layout to no rotation (<code>0</code>) with the specified associated context.
     * 
     * @param context
     *            associated context.
     */
    public void attachNoRotation(CezanneContext<?> context) {
        super.initialize(context, 0.0);
        this.skipOffsets = true;
        this.metrics = null;
        this.selectedIndex = -1;
        this.head.reset();
        this.lineHeight = 10;
        this.rotatedMetrics = null;
        this.wrapText = false;
    }

    /**
     * Attaches the text layout to the given rotation with the specified associated context.
     * 
     * @param context
     *            associated context.
     * @param rotation
     *            rotation (radian) or 0 if not rotated.
     * @param metrics
     *            text metric information.
     */
    public void attachRotated(CezanneContext<?> context, double rotation, FontMetrics metrics) {
        super.initialize(context, rotation);
        this.wrapText = CezanneUtil.isSpecialStyleForced(context.getComponent());
        this.skipOffsets = false;
        this.metrics = metrics;
        this.selectedIndex = -1;
        this.head.reset();
        this.lineHeight = 10;
        if (rotation != 0.0 && this.metrics != null) {
            // Rotated text, derive metrics from the font
            this.rotatedMetrics = graphicsUtils.getRotatedFontMetrics(context.getComponent(), metrics.getFont());
        } else {
            // No rotation, use this as is.
            this.rotatedMetrics = metrics;
        }
    }

    /**
     * @return the rotatedMetrics.
     */
    public FontMetrics getRotatedMetrics() {
        return this.rotatedMetrics;
    }

    /**
     * @return the text
     */
    public String getText() {
        StringBuilder s = new StringBuilder();
        for (Entry e = this.head; e != null; e = e.next) {
            s.append(e.text);
            if (e.altText != null) {
                s.append(e.altText);
            }
        }
        return s.toString();
    }

    /**
     * Translates this region.
     */
    public void translate(int tx, int ty) {
        this.bounds.x += tx;
        this.bounds.y += ty;
    }

    /**
     * @return the lineHeight
     */
    public int getLineHeight() {
        return this.lineHeight;
    }

    /**
     * Sets the text to be laid out as a single line with the specified bounds. The entire text will be stored as one
     * line.
     * 
     * @param renderedText
     *            the text as displayed. {@link #getText()} should return this text as well.
     * @param unmodifiedText
     *            the unmodified text as in document.
     * @param w
     *            the width.
     * @param h
     *            the height.
     */
    public void setText(String renderedText, String unmodifiedText, int w, int h) {
        this.text = unmodifiedText;
        int l = unmodifiedText == null ? 0 : unmodifiedText.length();
        this.head.init(renderedText, unmodifiedText, null, l == 0 ? -1 : 0, l == 0 ? -1 : (l - 1), w, h);
        computeLayout();
    }

    /**
     * Sets the text to be laid out as possibly multiple lines. Each line of text will be split per line. The specified
     * region defines the maximum bounds of the text layout.
     * <p>
     * If the text contains no line break, nothing is laid out and <code>false</code> is returned.
     * 
     * @param text
     *            text.
     * @param bounds
     *            maximum bounds.
     * @return flag whether successfully laid out.
     */
    public boolean layoutLines(String text, Rectangle bounds) {
        this.text = text;
        int d = text.indexOf('\n', 0);
        if (d == -1) {
            return false;
        }
        int s = 0;
        String txt;
        Entry last = null;
        do {
            int e = d;
            if (e > 0 && text.charAt(e - 1) == '\r') {
                e--;
            }
            String altText = text.substring(e, d + 1);
            txt = text.substring(s, e);
            last = layoutSegment(txt, s, e - 1, bounds, last, altText);
            s = d + 1;
            d = text.indexOf('\n', s);
        } while (d != -1);
        int l = text.length();
        if (s < l) {
            txt = text.substring(s);
            last = layoutSegment(txt, s, l - 1, bounds, last, null);
        }
        computeLayout();
        return true;
    }

    /**
     * Lays out a segment of a text line.
     * 
     * @param textSegment
     *            the segment of text.
     * @param startIndex
     *            the start index in the total text.
     * @param endIndex
     *            the end index in the total text.
     * @param maxBounds
     *            maximum bounds.
     * @param last
     *            the last entry of this layout.
     * @param altText
     *            alternative line body if part of text.
     * @return the last entry of this layout.
     */
    protected Entry layoutSegment(String textSegment, int startIndex, int endIndex, Rectangle maxBounds, Entry last,
        String altText) {
        if (this.wrapText) {
            return layoutWrapped(textSegment, startIndex, endIndex, maxBounds, last, altText);
        }
        return layoutSingle(textSegment, startIndex, endIndex, maxBounds, last, altText);
    }

    protected Entry layoutWrapped(String textSegment, int startIndex, int endIndex, Rectangle maxBounds, Entry last,
        String altText) {
        char[] a = textSegment.toCharArray();
        int l = a.length;
        if (CezanneJVMInternals.get().isComplexLayout(a, 0, l)) {
            // Disable wrapping.
            return layoutSingle(textSegment, startIndex, endIndex, maxBounds, last, altText);
        }
        Entry entry = last;
        FontMetrics fm = getRotatedMetrics();
        // We'll calculate wrapping on X dimension. Rotation will be handled
        // later.
        int height = fm.getHeight();
        int startDx = 0;
        int dx = startDx;
        int maxWidth = maxBounds.width;
        int w = 0;
        int spaceDx = -1;
        int spaceWidth = 0;
        boolean afterSpace = false;
        for (; dx < l; dx++) {
            char ch = a[dx];
            if (ch == ' ') {
                // Whitespace. Calculate breaking point
                if (afterSpace) {
                    spaceDx = dx;
                    spaceWidth = w;
                    afterSpace = false;
                }
            } else {
                afterSpace = true;
            }
            int cw = fm.charWidth(ch);
            if (w > 0 && w + cw > maxWidth) {
                // Line break
                if (spaceDx != -1) {
                    // We found a space. Add entry.
                    String txt = new String(a, startDx, spaceDx - startDx);
                    entry = appendEntry(txt, txt, startIndex + startDx, startIndex + spaceDx - 1, entry, null,
                        spaceWidth, height);
                    // Continue at next word
                    startDx = spaceDx + 1;
                    w = 0;
                    // No space present anymore at for new line at this time.
                    // Also determint width of this first space again.
                    spaceDx = -1;
                    spaceWidth = 0;
                    afterSpace = true;
                    // Cycle whitespace.
                    for (; startDx < l && a[startDx] == ' '; startDx++) {
                        // Nothing to do.
                    }
                    if (startDx < l) {
                        cw = fm.charWidth(a[startDx]);
                    }
                    dx = startDx;
                } else {
                    // No space. Cycle at last character, copy rest to next
                    // line.
                    String txt = new String(a, startDx, dx - startDx);
                    entry = appendEntry(txt, txt, startIndex + startDx, startIndex + dx - 1, entry, null, w, height);
                    // Continue at next character
                    startDx = dx;
                    w = 0;
                    // No space present anymore at for new line at this time.
                    // Also determint width of this first space again.
                    spaceDx = -1;
                    spaceWidth = 0;
                    afterSpace = true;
                }
            }
            w += cw;
        }
        if (l - startDx > 0 || l == 0) {
            String txt = new String(a, startDx, l - startDx);
            entry = appendEntry(txt, txt, startIndex + startDx, endIndex, entry, null, w, height);
        }
        if (altText != null) {
            entry.altText = altText;
        }
        return entry;
    }

    /**
     * Lays out a segment of a text line as a single line on the entire maximum bounds. The appropriate entry will be
     * appended to this object after calculations regarding size and text. Prior entries will not be modified.
     * 
     * @param textSegment
     *            the segment of text.
     * @param startIndex
     *            the start index in the total text.
     * @param endIndex
     *            the end index in the total text.
     * @param maxBounds
     *            maximum bounds.
     * @param last
     *            the last entry of this layout.
     * @param altText
     *            alternative line body if part of text.
     * @return the last entry of this layout.
     */
    protected Entry layoutSingle(String textSegment, int startIndex, int endIndex, Rectangle maxBounds, Entry last,
        String altText) {
        // Find out size and text for this segment by layouting the segment as a
        // label.
        Rectangle bounds = getBounds();
        String sText = graphicsUtils.layoutLabel(context.getComponent(), getRotatedMetrics(), textSegment, null,
            SwingConstants.LEFT, SwingConstants.TOP, SwingConstants.LEFT, SwingConstants.CENTER, maxBounds,
            new Rectangle(), bounds, 0);
        // Append entry
        Entry entry;
        if (last == null) {
            entry = this.head;
        } else {
            entry = new Entry();
            last.next = entry;
        }
        entry.init(sText, textSegment, altText, startIndex, endIndex, bounds.width, bounds.height);
        return entry;
    }

    protected Entry appendEntry(String text, String unmodifiedText, int startIndex, int endIndex, Entry last,
        String altText, int width, int height) {
        Entry entry;
        if (last == null) {
            entry = this.head;
        } else {
            entry = new Entry();
            last.next = entry;
        }
        entry.init(text, unmodifiedText, altText, startIndex, endIndex, width, height);
        return entry;
    }

    /**
     * Compute the layout including the region bounds.
     */
    protected void computeLayout() {
        int w = 0;
        int h = 0;
        for (Entry e = this.head; e != null; e = e.next) {
            w = Math.max(w, e.width);
            h += e.height;
        }
        this.bounds.width = w;
        this.bounds.height = h;
        swapSize();
        // Place entries
        int a = CezanneJavaUtil.toAbsoluteAlignment(getLineHeight(), context.getComponent().getComponentOrientation());
        int y = 0;
        for (Entry e = this.head; e != null; e = e.next) {
            switch (a) {
                case SwingConstants.CENTER:
                    e.x = (w - e.width) / 2;
                    break;
                case SwingConstants.RIGHT:
                    e.x = w - e.width;
                    break;
                default:
                    e.x = 0;
                    break;
            }
            e.y = y;
            y += e.height;
        }
        // Add hard line end markers to entries for later rendering
        for (Entry e = this.head; e != null; e = e.next) {
            if (e.text == null || e.text.isEmpty() || e.originalText == null || e.originalText.isEmpty()
                || e.text.equals(e.originalText)) {
                continue;
            }
            if (e.text != null && e.text.contains("")) {
                return;
            }
            // Characters were filtered
            int maxc = Math.min(e.text.length(), 3);
            int i = e.text.length() - maxc;
            if (i == 0) {
                e.lineEnd = true;
            } else {
                Entry en2 = splitEntry(e, i);
                en2.lineEnd = true;
                e = en2;
            }
        }
    }

    protected Entry splitEntry(Entry e, int index) {
        JComponent c = context.getComponent();
        Entry en2 = new Entry();
        en2.text = e.text.substring(index);
        en2.originalText = e.originalText.substring(index);
        en2.altText = e.altText;
        e.altText = null;
        e.text = e.text.substring(0, index);
        e.originalText = e.originalText.substring(0, index);
        en2.startIndex = e.startIndex + index;
        en2.endIndex = e.endIndex;
        e.endIndex = en2.startIndex - 1;
        e.width = graphicsUtils.getStringWidth(c, this.rotatedMetrics, e.text);
        en2.x = e.x + e.width;
        en2.y = e.y;
        en2.width = graphicsUtils.getStringWidth(c, this.rotatedMetrics, en2.text);
        en2.height = e.height;
        en2.next = e.next;
        e.next = en2;
        return en2;
    }

    /**
     * Computes the origin and orientation of the text.
     */
    protected void computeOrigin() {
        if (this.skipOffsets) {
            return;
        }
        this.baseX = this.bounds.x;
        this.baseY = this.bounds.y;
        this.ascentX = 0;
        this.ascentY = 0;
        this.lineStepX = 0;
        this.lineStepY = 0;
        this.charStepX = 0;
        this.charStepY = 0;
        if (this.rotation == Math.PI / 2) {
            // Text runs from top to bottom
            this.baseX += this.bounds.width;
            this.ascentX = -this.rotatedMetrics.getAscent();
            this.lineStepX = -1;
            this.charStepY = 1;
        } else if (this.rotation == Math.PI) {
            // Text runs right to left, upside down characters
            this.baseX += this.bounds.width;
            this.baseY += this.bounds.height;
            this.ascentY = -this.rotatedMetrics.getAscent();
            this.lineStepY = -1;
            this.charStepX = -1;
        } else if (this.rotation == Math.PI / 2 * 3) {
            // Text runs from bottom to top
            this.baseY += this.bounds.height;
            this.ascentX = this.rotatedMetrics.getAscent();
            this.lineStepX = 1;
            this.charStepY = -1;
        } else {
            // Standard: Text runs left to right
            this.ascentY = this.rotatedMetrics.getAscent();
            this.lineStepY = 1;
            this.charStepX = 1;
        }
    }

    /**
     * Sets the selected index (start) for this layout. A caret will be rendered at this position.
     * 
     * @param selectedIndex
     *            the selected index.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Paints this text layout into the given graphics. Note that the caller is responsible for binding the proper font
     * and color to the graphics before calling this method.
     * 
     * @param g
     *            the graphics target.
     */
    public void paint(Graphics g) {
        computeOrigin();
        // Paint match backgrounds first so that the text is painted above
        // them.
        paintMatches(g);
        Color color;
        // If shadow color is set, paint text in shadow as well.
        color = CezannePropertiesComponent.SHADOW_COLOR.getColor(context);
        if (color != null && color.getAlpha() != 0) {
            Point p = CezannePropertiesComponent.SHADOW_OFFSET.get(context);
            if (p != null && (p.x != 0 || p.y != 0)) {
                Color colorBefore = g.getColor();
                g.setColor(color);
                paintText(g, p.x, p.y);
                g.setColor(colorBefore);
            }
        }
        // If outline color is set, paint text outline as well.
        color = CezannePropertiesComponent.OUTLINE_COLOR.getColor(context);
        if (color != null && color.getAlpha() != 0) {
            Color colorBefore = g.getColor();
            g.setColor(color);
            paintText(g, 0, 1);
            paintText(g, 1, 0);
            paintText(g, 0, -1);
            paintText(g, -1, 0);
            g.setColor(colorBefore);
        }
        applyStyles();
        paintText(g, 0, 0);
    }

    protected void applyStyles() {
        TextStyleRangeControlImpl tsrc = TextStyleRangeControlImpl.getInstance();
        TextStyleRangeSet set = tsrc.getRangeSet(context.getComponent());
        if (set == null) {
            return;
        }
        List<TextStyleRangeImpl> ranges = set.getSegments();
        if (ranges.isEmpty()) {
            return;
        }
        // Gather break points
        int[] breakPoints = set.getBoundaries();
        for (Entry e = this.head; e != null; e = e.next) {
            if (e.lineEnd) {
                // Not splitting lines
                continue;
            }
            for (int i : breakPoints) {
                if (i > e.startIndex && i <= e.endIndex) {
                    // Break here
                    splitEntry(e, i - e.startIndex);
                    break;
                }
            }
        }
        Iterator<TextStyleRangeImpl> iter;
        TextStyleRangeImpl range;
        for (Entry e = this.head; e != null; e = e.next) {
            if (!e.lineEnd) {
                for (iter = ranges.iterator(); iter.hasNext();) {
                    range = (iter.next());
                    if (e.startIndex >= range.getStart() && e.startIndex < range.getStart() + range.getLength()) {
                        e.style = range;
                        break;
                    }
                }
                continue;
            }
            TextStyleRangeImpl style = null;
            TextStyleRangeImpl resultStyle = null;
            for (iter = ranges.iterator(); iter.hasNext();) {
                range = (iter.next());
                boolean rangeToAfterEntry = range.getStart() + range.getLength() < e.startIndex;
                boolean rangeFromAfterEntry = range.getStart() > e.endIndex;
                boolean b = rangeToAfterEntry || rangeFromAfterEntry;
                if (b) {
                    // Not matching
                    continue;
                }
                if (style == null) {
                    style = range;
                } else if (resultStyle != null) {
                    resultStyle.mergeFrom(range);
                } else {
                    // Create result style
                    resultStyle = new TextStyleRangeImpl(-1, -1);
                    resultStyle.mergeFrom(style);
                    resultStyle.mergeFrom(range);
                    style = resultStyle;
                }
            }
            e.style = style;
        }
    }

    /**
     * Paints the background of the text portions matching the pattern configured in the look and feel defaults.
     * 
     * @param g
     *            the graphics target.
     */
    protected void paintMatches(Graphics g) {
        if (this.text == null || this.text.isEmpty()) {
            return;
        }
        UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        Object value = defaults.get(LITERALS[2]);
        Pattern pattern = null;
        if (value instanceof Pattern) {
            pattern = (Pattern) value;
        } else if (value instanceof String) {
            pattern = Pattern.compile(Pattern.quote((String) value), Pattern.CASE_INSENSITIVE);
        }
        if (pattern == null) {
            return;
        }
        Color color = defaults.getColor(LITERALS[1]);
        if (color == null) {
            return;
        }
        JComponent c = context.getComponent();
        Color colorBefore = g.getColor();
        g.setColor(color);
        Matcher matcher = pattern.matcher(this.text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            for (Entry e = this.head; e != null; e = e.next) {
                int x = this.baseX + e.x * this.charStepX + e.y * this.lineStepX;
                int y = this.baseY + e.x * this.charStepY + e.y * this.lineStepY;
                int h = e.height;
                if (start <= e.endIndex && end > e.startIndex && !e.painted) {
                    int from;
                    int to;
                    if (e.lineEnd) {
                        // Line end markers are highlighted as a whole, once
                        e.painted = true;
                        from = 0;
                        to = e.text.length();
                    } else {
                        from = Math.max(0, start - e.startIndex);
                        to = Math.min(e.text.length(), end - e.startIndex);
                    }
                    int offset = graphicsUtils.getStringWidth(c, this.rotatedMetrics, e.text.substring(0, from));
                    int width = graphicsUtils.getStringWidth(c, this.rotatedMetrics, e.text.substring(from, to));
                    int rectX = x + this.charStepX * offset;
                    int rectY = y + this.charStepY * offset;
                    int rectW = this.charStepX * width + this.lineStepX * h;
                    int rectH = this.charStepY * width + this.lineStepY * h;
                    // rotated text steps backwards, as in paintText
                    g.fillRect(Math.min(rectX, rectX + rectW), Math.min(rectY, rectY + rectH), Math.abs(rectW), Math.abs(rectH));
                }
            }
        }
        g.setColor(colorBefore);
    }

    /**
     * Renders the specified text into the graphics target. This applies offsets, translation and rotation information
     * provided prior. The specified offsets will be added to the target position.
     * 
     * @param g
     *            the graphics target.
     * @param offsetX
     *            local X offset.
     * @param offsetY
     *            local Y offset.
     */
    protected void paintText(Graphics g, int offsetX, int offsetY) {
        Color defaultColor = g.getColor();
        Color activeColor = defaultColor;
        JComponent c = context.getComponent();
        for (Entry e = this.head; e != null; e = e.next) {
            int x = this.baseX + offsetX + e.x * this.charStepX + e.y * this.lineStepX;
            int y = this.baseY + offsetY + e.x * this.charStepY + e.y * this.lineStepY;
            int w = e.width * this.charStepX + e.height * this.lineStepX;
            int h = e.width * this.charStepY + e.height * this.lineStepY;
            int rectX = x;
            int rectY = y;
            Color color;
            Color styleColor;
            if (w < 0) {
                rectX += w;
                w = -w;
            }
            if (h < 0) {
                rectY += h;
                h = -h;
            }
            styleColor = e.style == null ? null : e.style.getBackground();
            if (styleColor != null) {
                g.setColor(styleColor);
                activeColor = styleColor;
                g.fillRect(rectX, rectY, w, h);
            }
            styleColor = e.style == null ? null : e.style.getForeground();
            color = styleColor == null ? defaultColor : styleColor;
            if (activeColor != color) {
                g.setColor(color);
                activeColor = color;
            }
            CezanneJVMInternals.get().paintText(c, g, e.text, x + this.ascentX, y + this.ascentY, null);
        }
        paintCaret(g, offsetX, offsetY);
        paintHighlight(g, offsetX, offsetY);
    }

    /**
     * Paints the caret into this layout's area. The specified offsets will be added to the target position.
     * 
     * @param g
     *            the graphics target.
     * @param offsetX
     *            local X offset.
     * @param offsetY
     *            local Y offset.
     */
    protected void paintCaret(Graphics g, int offsetX, int offsetY) {
        Rectangle caret = getCaretBounds();
        if (caret == null) {
            return;
        }
        g.fillRect(caret.x + offsetX, caret.y + offsetY, caret.width, caret.height);
    }

    /**
     * Paints the highlight line under each line of text. The specified offsets will be added to the target position.
     * 
     * @param g
     *            the graphics target.
     * @param offsetX
     *            local X offset.
     * @param offsetY
     *            local Y offset.
     */
    protected void paintHighlight(Graphics g, int offsetX, int offsetY) {
        JComponent c = context.getComponent();
        boolean b = c.getClientProperty(CezanneClientPropertyKeys.HIGHLIGHT_LINES) != null;
        if (!b) {
            return;
        }
        Rectangle highlight = null;
        for (Entry e = this.head; e != null; e = e.next) {
            // entries split by style ranges share the y of their line
            highlight = computeBounds(highlight, e, e.y, e.x, e.width);
            g.fillRect(highlight.x + offsetX, highlight.y + offsetY, highlight.width, highlight.height);
        }
    }

    /**
     * Returns bounds of the caret or <code>null</code> if not applicable.
     * 
     * @return bounds or <code>null</code>.
     */
    protected Rectangle getCaretBounds() {
        if (this.selectedIndex < 0) {
            return null;
        }
        // Find out bounds
        for (Entry e = this.head; e != null; e = e.next) {
            if (e.startIndex <= this.selectedIndex && e.endIndex >= this.selectedIndex) {
                // Found appropriate entry
                int relIndex = this.selectedIndex - e.startIndex;
                String caretText = e.text;
                if (relIndex >= caretText.length()) {
                    return null;
                }
                String before = caretText.substring(0, relIndex);
                int x = e.x + graphicsUtils.getStringWidth(this.context.getComponent(), this.rotatedMetrics, before);
                int width = this.rotatedMetrics.charWidth(caretText.charAt(relIndex));
                return computeBounds(null, e, e.y, x, width);
            }
        }
        return null;
    }

    /**
     * Computes the rotated bounds for the specified entry.
     * 
     * @param target
     *            target rectangle or <code>null</code> to create new one.
     * @param e
     *            entry.
     * @param localY
     *            0-based, non-rotated Y location.
     * @param localX
     *            0-based, non-rotated X location.
     * @param width
     *            width of the local bounds.
     * @return rotated region.
     */
    protected Rectangle computeBounds(Rectangle target, Entry e, int localY, int localX, int width) {
        int height = Math.max(1, e.height / 15);
        int nonRotH = (int) (localY + (rotatedMetrics.getAscent() + (0.38200003F * rotatedMetrics.getDescent() + 0.5F)));
        AffineTransform t = CezanneUtil.getFontTransform(this.metrics.getFont());
        if (t != null) {
            localX = (int) Math.round(localX + t.getTranslateX());
            nonRotH = (int) Math.round(nonRotH + t.getTranslateY());
        }
        int x;
        int y;
        int w;
        int h;
        if (this.rotation == Math.PI / 2) {
            x = this.bounds.x + this.bounds.width - nonRotH - height;
            y = this.bounds.y + localX;
            w = height;
            h = width;
        } else if (this.rotation == Math.PI) {
            x = this.bounds.x + this.bounds.width - localX - width;
            y = this.bounds.y + this.bounds.height - nonRotH - height;
            w = width;
            h = height;
        } else if (this.rotation == Math.PI / 2 * 3) {
            x = this.bounds.x + nonRotH;
            y = this.bounds.y + this.bounds.height - localX - width;
            w = height;
            h = width;
        } else {
            x = this.bounds.x + localX;
            y = this.bounds.y + nonRotH;
            w = width;
            h = height;
        }
        if (target == null) {
            target = new Rectangle();
        }
        target.setBounds(x, y, w, h);
        return target;
    }

    /**
     * @see de.torrito.cezanne.RotatableRegion#buildDescription()
     */
    @Override
    protected ToStringHelper buildDescription() {
        ToStringHelper s = super.buildDescription();
        s.addField(LITERALS[0], this.head);
        return s;
    }

    /**
     * Entry within this layout.
     * 
     * 
     */
    public static class Entry {

        /**
         * Text in this entry as painted.
         */
        public String text;

        /**
         * Unmodified text as in document.
         */
        public String originalText;

        /**
         * Line break text following this entry, if any. This text is not displayed but will be preserved nonetheless.
         */
        public String altText;

        /**
         * Start index in the total text, or <code>-1</code>.
         */
        public int startIndex;

        /**
         * End index in the total text, or <code>-1</code>.
         */
        public int endIndex;

        /**
         * X offset in 0-based, non-rotated coordinate space.
         */
        public int x;

        /**
         * Y offset in 0-based, non-rotated coordinate space.
         */
        public int y;

        /**
         * Height in non-rotated coordinate space.
         */
        public int height;

        /**
         * Width in non-rotated coordinate space.
         */
        public int width;

        /**
         * Style of this range if applicable.
         */
        public TextStyleRangeImpl style;

        /**
         * If <code>true</code>, this entry is the end of a line of text whose {@link #text} differs from
         * {@link #originalText}.
         */
        public boolean lineEnd;

        /**
         * If <code>true</code>, the match background of this line end entry has already been painted.
         */
        public boolean painted;

        /**
         * The next link entry or <code>null</code>.
         */
        public Entry next;

        /**
         * Encoded literals of this class.
         */
        private static final String[] ENTRY_LITERALS = decodeLiterals(
            new String[] { "", "", "", "", "", "", "", "", "" }, new int[] { 8, 29, 69, 123, 126 });

        /**
         * Resets an initialized object.
         */
        public void reset() {
            this.text = null;
            this.altText = null;
            this.startIndex = -1;
            this.endIndex = -1;
            this.x = 0;
            this.y = 0;
            this.width = 0;
            this.height = 0;
            this.style = null;
            this.lineEnd = false;
            this.painted = false;
            this.next = null;
        }

        public void init(String text, String unmodifiedText, String altText, int startIndex, int endIndex, int width,
            int height) {
            this.text = text;
            this.originalText = unmodifiedText;
            this.altText = altText;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.width = width;
            this.height = height;
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return dump().toString();
        }

        /**
         * @return a description of this entry.
         */
        protected ToStringHelper dump() {
            ToStringHelper s = new ToStringHelper(this);
            s.addField("", this.x);
            s.addField("", this.y);
            s.addField(ENTRY_LITERALS[1], this.width);
            s.addField(ENTRY_LITERALS[7], this.height);
            s.addField(ENTRY_LITERALS[0], this.startIndex);
            s.addField(ENTRY_LITERALS[6], this.endIndex);
            s.addField(ENTRY_LITERALS[2], this.text);
            s.addField(ENTRY_LITERALS[8], this.originalText);
            s.addField(ENTRY_LITERALS[3], this.altText);
            s.addField(ENTRY_LITERALS[5], this.next);
            s.addField(ENTRY_LITERALS[4], this.style);
            return s;
        }

    }

}
