/*
 * Lays out an optional icon and text, with the text optionally turned by quarter turns, inside a
 * view rectangle, and either paints that layout or measures it for minimum, preferred and
 * unbounded sizes. Sizing and painting share one path: obtain a pooled RotatableIcon and
 * TextLayout, run layoutContent (a quick single-line attempt, then the Swing compound-label
 * layout), read or paint the resulting bounds, and release both objects to their pools. The line
 * and rectangle helpers can draw axis-aligned strokes as filled rectangles and use the plain
 * Graphics calls when canFastDraw refuses. Client properties looked up under decoded keys switch
 * between rotated and unrotated layout and between View-based and TextLayout-based text.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.painter.CezannePainter;
import de.torrito.cezanne.swing.properties.CezannePropertiesButton;
import de.torrito.cezanne.swing.properties.CezannePropertiesComponent;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneGraphicsUtils {
	
/*
|--------------------------------------------------------------------------
| Constants
|--------------------------------------------------------------------------
*/
	
	public static final CezanneGraphicsUtils shared = new CezanneGraphicsUtils();
	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneGraphicsUtils.class);
	/**
	 * Layout area of Short.MAX_VALUE in both directions, used by computeSize so content is
	 * measured without clipping; it is one object shared by every call, so it must not be
	 * modified.
	 */
	protected static final Rectangle unboundedRect = new Rectangle(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);

/*
|--------------------------------------------------------------------------
| Members
|--------------------------------------------------------------------------
*/
	
	protected boolean debugLayout;
	
	/**
	 * Stack of reusable icon layouts: entries 0 to iconLayoutTop are free, and a top of -1 means
	 * the stack is empty. Being transient, it is rebuilt by readObject.
	 */
	protected transient RotatableIcon[] iconLayoutPool;
	protected transient int iconLayoutTop;
	/**
	 * Same stack scheme as the icon pool, for text layouts.
	 */
	protected transient TextLayout[] textLayoutPool;
	protected transient int textLayoutTop;
	/**
	 * Filled lazily by canFastDraw and null until the first query.
	 */
	protected transient Boolean graphicsCapable;

/*
|--------------------------------------------------------------------------
| Initialization
|--------------------------------------------------------------------------
*/
	
	@PrivateAPI
	public static CezanneGraphicsUtils getShared() {
		return shared;
	}
	
	/**
	 * The pools must exist before any obtain or release call, since release indexes the arrays
	 * directly.
	 */
	public CezanneGraphicsUtils() {
		initPools();
	}
	
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		// After deserialization the transient arrays are null and both tops are 0, so obtain would
		// index a null pool; both stacks are rebuilt empty here.
		initPools();
	}
	
	protected void initPools() {
		// Each pool holds at most ten instances; any further released objects are dropped.
		iconLayoutPool = new RotatableIcon[10];
		iconLayoutTop = -1;
		textLayoutPool = new TextLayout[10];
		textLayoutTop = -1;
	}

/*
|--------------------------------------------------------------------------
| Drawing
|--------------------------------------------------------------------------
*/
	
	/**
	 * Enables or disables the debug mode for the layouting procedure that shows the positions of
	 * the icon and text if rendered.
	 */
	@PrivateAPI
	public void setDebugLayout(boolean debugLayout) {
		// Read on every paintLayout call, which then outlines the icon and text bounds.
		this.debugLayout = debugLayout;
	}

	/**
	 * Delegates to {@link #fillLine} which first tries to use an optimized drawing method
	 * and if this fails delegates to {@code drawLine}.
	 */
	@PrivateAPI
	public void drawLine(CezanneContext<?> context, Object paintKey, Graphics g, int x1, int y1, int x2, int y2) {
		// fillLine returns true only after it has already filled the line, so the Graphics call
		// runs just in the fallback case.
		if (!fillLine(context, paintKey, g, x1, y1, x2, y2)) {
			g.drawLine(x1, y1, x2, y2);
		}
	}
	
	/**
	 * Draws a horizontal or vertical line as a filled rectangle, if possible. Returns {@code false}
	 * if the line has to be drawn the regular way.
	 */
	protected boolean fillLine(CezanneContext<?> context, Object paintKey, Graphics g, int x1, int y1, int x2, int y2) {
		// Checked first, so no stroke inspection happens when filled rectangles are not allowed.
		if (!canFastDraw(g)) {
			return false;
		}
		if (x1 != x2 && y1 != y2) {
			return false; // diagonal lines are not supported
		}
		// These defaults stand for a one-pixel line with no end extension and are used as they are
		// for a plain Graphics.
		int lineWidth = 1;
		int lineStart = 0;
		int lineLen = 0;
		int delta = 0;
		
		Stroke oldStroke = null;
		if (g instanceof Graphics2D) {
			oldStroke = ((Graphics2D) g).getStroke();
			// Only an integer-width BasicStroke maps exactly to whole-pixel rectangles; any other
			// stroke, or a fractional width, falls back to drawLine.
			if (!(oldStroke instanceof BasicStroke)) return false;
			BasicStroke basicStroke = (BasicStroke) oldStroke;
			float lineWidthFloat = basicStroke.getLineWidth();
			lineWidth = Math.round(lineWidthFloat);
			if (lineWidthFloat != lineWidth) return false;
			// A square cap extends each end by half the width, so the start moves back by
			// lineWidth/2 and the length grows by twice that. A butt cap adds nothing, and round
			// caps are refused.
			switch (basicStroke.getEndCap()) {
				case BasicStroke.CAP_SQUARE:
					lineStart -= lineWidth/2;
					lineLen += 2 * (lineWidth/2);
					break;
				case BasicStroke.CAP_BUTT:
					break;
				default:
					return false; // unsupported line end
			}
		}
		
		// Centres the thickness on the line coordinate. Example: horizontal (10,5)-(20,5), width
		// 3, square caps gives fillRect(9, 4, 13, 3), covering x 9..21 and y 4..6; the +1 in the
		// length keeps both end pixels, as drawLine does.
		int lineStartDelta = -lineWidth/2;
		if (y1 == y2) {
			g.fillRect(Math.min(x1, x2) + lineStart, y1 + lineStartDelta, Math.abs(x2 - x1) + 1 + lineLen, lineWidth);
		} else {
			g.fillRect(x1 + lineStartDelta, Math.min(y1, y2) + lineStart, lineWidth, Math.abs(y2 - y1) + 1 + lineLen);
		}
		return true;
	}
	
	/**
	 * Draws a configured dashed line on the graphics using {@link #drawLine}.
	 */
	public void drawDashedLine(CezanneContext<?> context, Object paintKey, Graphics g, int x1, int y1, int x2, int y2) {
		if (!(g instanceof Graphics2D)) {
			// cannot support a dashed line effect
			drawLine(context, paintKey, g, x1, y1, x2, y2);
			return;
		}
		
		// A zero-length line draws nothing. Returning here also matters because both direction
		// signs would otherwise be zero and the line would count as both horizontal and vertical.
		if (x1 == x2 && y1 == y2) {
			return;
		}
		
		// Dash, gap and stroke width all equal the context's scaled value for 5, so the pattern
		// period is twice that value.
		float s = context.getScaling().getCumulatedScale(5);
		float[] dash1 = {s, s};
		float width1 = s;
		float miterlimit = 1;
		float dash_phase = 0;
		
		// Only the sign of each delta is kept: -1, 0 or 1.
		int dxDir = x2 - x1;
		if (dxDir > 0) {
			dxDir = 1;
		} else if (dxDir < 0) {
			dxDir = -1;
		}
		
		int dyDir = y2 - y1;
		if (dyDir > 0) {
			dyDir = 1;
		} else if(dyDir < 0) {
			dyDir = -1;
		}
		
		boolean horizontal = dyDir == 0;
		boolean vertical = dxDir == 0;
		if (horizontal || vertical) {
			// For an axis-aligned line one delta is zero, so this swaps exactly when the line runs
			// toward smaller coordinates.
			if (x2 < x1 || y2 < y1) {
				// swap points so that the line starts at the smaller coordinate
				int d = x1;
				x1 = x2;
				x2 = d;
				d = y1;
				y1 = y2;
				y2 = d;
			}
			float dashWidth = 2 * s;
			if (horizontal) {
				// Offsets the pattern by where the start coordinate falls within the period, so
				// dashes line up with absolute coordinates and abutting segments continue one
				// pattern. Example: s=5, period 10, x1=23 gives p=2.3 and phase 3. Diagonal lines
				// keep phase 0.
				float p = x1 / dashWidth;
				dash_phase = dashWidth * (p - (int) p);
			} else {
				float p = y1 / dashWidth;
				dash_phase = dashWidth * (p - (int) p);
			}
		}
		
		Graphics2D g2d = (Graphics2D) g;
		// The caller's stroke is saved and restored after the draw, so the dash setting does not
		// leak into later painting.
		Stroke oldStroke = g2d.getStroke();
		g2d.setStroke(new BasicStroke(width1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, miterlimit, dash1, dash_phase));
		
		drawLine(context, paintKey, g, x1, y1, x2, y2);
		
		g2d.setStroke(oldStroke);
	}

	/**
	 * Delegates to {@link #fillRectFrame} which first tries to use an optimized drawing method
	 * and if this fails delegates to {@code drawRect}.
	 */
	@PrivateAPI
	public void drawRect(CezanneContext<?> context, Object paintKey, Graphics g, int x, int y, int width, int height) {
		// The arguments follow Graphics.drawRect, whose outline covers width+1 by height+1 pixels.
		if (!fillRectFrame(context, paintKey, g, x, y, width, height)) {
			g.drawRect(x, y, width, height);
		}
	}
	
	/**
	 * Draws the rectangle frame as four filled rectangles, if possible. Returns {@code false}
	 * if the rectangle has to be drawn the regular way.
	 */
	protected boolean fillRectFrame(CezanneContext<?> context, Object paintKey, Graphics g, int x, int y, int width, int height) {
		if (!canFastDraw(g)) {
			return false;
		}
		int lineWidth = 1;
		int lineStart = 0;
		int lineLen = 0;
		int delta = 0;
		
		Stroke oldStroke = null;
		if (g instanceof Graphics2D) {
			oldStroke = ((Graphics2D) g).getStroke();
			// Same stroke checks as fillLine: only an integer-width BasicStroke with square or
			// butt caps is accepted.
			if (!(oldStroke instanceof BasicStroke)) return false;
			BasicStroke basicStroke = (BasicStroke) oldStroke;
			float lineWidthFloat = basicStroke.getLineWidth();
			lineWidth = Math.round(lineWidthFloat);
			if (lineWidthFloat != lineWidth) return false;
			switch (basicStroke.getEndCap()) {
				case BasicStroke.CAP_SQUARE:
					lineStart -= lineWidth/2;
					lineLen += 2 * (lineWidth/2);
					break;
				case BasicStroke.CAP_BUTT:
					break;
				default:
					return false; // unsupported line end
			}
		}
		
		int lineStartDelta = -lineWidth/2;
		// The top and bottom edges span the full width plus one line width, so they cover the
		// corners. The sides start below the top edge and are one line width shorter. Example:
		// width-1 butt stroke and rect (0,0,10,5) give top (0,0,11,1), bottom (0,5,11,1), left
		// (0,1,1,4) and right (10,1,1,4), the same pixels drawRect covers.
		g.fillRect(x + lineStart, y + lineStartDelta, width + lineLen + lineWidth, lineWidth);
		g.fillRect(x + lineStart, y + lineStartDelta + height, width + lineLen + lineWidth, lineWidth);
		g.fillRect(x + lineStartDelta, y + lineStart + lineWidth, lineWidth, height + lineLen - lineWidth);
		g.fillRect(x + lineStartDelta + width, y + lineStart + lineWidth, lineWidth, height + lineLen - lineWidth);
		return true;
	}

	protected boolean canFastDraw(Graphics g) {
		// fast drawing is currently disabled
		if (graphicsCapable == null) {
			graphicsCapable = false;
		}
		return graphicsCapable;
	}

/*
|--------------------------------------------------------------------------
| Layout
|--------------------------------------------------------------------------
*/
	
	public RotatableIcon obtainIconLayout() {
		// Pops a pooled instance when the stack is non-empty, and otherwise creates one bound to
		// this utility. Each obtain is paired with a release once the bounds are no longer needed.
		// Synchronizing on this keeps the index and the array consistent across threads.
		synchronized (this) {
			if (iconLayoutTop < 0) {
				return new RotatableIcon(this);
			} else {
				return iconLayoutPool[iconLayoutTop--];
			}
		}
	}
	
	public TextLayout obtainTextLayout() {
		synchronized (this) {
			if (textLayoutTop < 0) {
				return new TextLayout(this);
			} else {
				return textLayoutPool[textLayoutTop--];
			}
		}
	}
	
	public void releaseIconLayout(RotatableIcon iconLayout) {
		synchronized (this) {
			// The object is reset before being stored, so the next obtain sees a clean layout.
			// Once ten are pooled, further releases are left to garbage collection. A released
			// object must not be used again, and releasing the same object twice would hand it to
			// two callers.
			int newTop = iconLayoutTop + 1;
			if (newTop < iconLayoutPool.length) {
				iconLayout.reset();
				iconLayoutPool[newTop] = iconLayout;
				iconLayoutTop = newTop;
			} // else: discarded to be garbage collected
		}
	}
	
	public void releaseTextLayout(TextLayout textLayout) {
		synchronized (this) {
			// Works like releaseIconLayout, for text layouts.
			int newTop = textLayoutTop + 1;
			if (newTop < textLayoutPool.length) {
				textLayout.reset();
				textLayoutPool[newTop] = textLayout;
				textLayoutTop = newTop;
			} // else: discarded to be garbage collected
		}
	}
	
	/**
	 * Calculates the rotation angle in radians for the given font. Possible values are
	 * 0 (rad), PI/2, PI (Math.PI) or 3PI/2.
	 */
	protected double getRotationAngle(Font font) {
		double rotation = CezanneUtil.getFontRotation(font);
		if (rotation == 0) {
			return rotation;
		}

		double angle;
		// Rounds to the nearest quarter turn. Example: -PI/2 gives quarter -1 and maps to 3PI/2,
		// while 0.1 rad rounds to 0 and yields 0. Quarters outside -2..2 also end at 0.
		int quarter = (int) Math.round(rotation * 2 / Math.PI);
		switch (quarter) {
			case -2:
			case 2:
				angle = Math.PI;
				break;
			case -1:
				angle = Math.PI/2 * 3;
				break;
			case 1:
				angle = Math.PI/2;
				break;
			default:
				angle = 0;
				break;
		}
		return angle;
	}
	
	public void layoutContent(CezanneContext<?> context, String text, Icon icon, int hAlign, int vAlign, int hTextPos, int vTextPos,
			Rectangle viewR, RotatableIcon iconLayout, TextLayout textLayout, int iconTextGap) {
		// The icon is validated against the context before its size is read.
		CezanneUtil.validateIcon(icon, context);
		JComponent c = context.getComponent();
		FontMetrics fm;
		// A non-null client property under the second decoded key selects the unrotated path. That
		// path uses no font metrics, does not apply the uppercase setting and goes straight to the
		// full layout.
		boolean unrotated = c.getClientProperty(propertyKeys[1]) != null;
		double rotation;
		if (unrotated) {
			rotation = 0;
			fm = null;
			textLayout.attachNoRotation(context);
			iconLayout.setIcon(context, 0, icon);
		} else {
			Font f = context.getFont();
			rotation = unrotated ? 0 : getRotationAngle(f);
			fm = unrotated ? null : getFontMetricsFor(c, f);
			// The icon is set, then the text layout is attached with the rotation and metrics, and
			// the text is uppercased here when the context asks for it, so both layout paths below
			// see the final string.
			iconLayout.setIcon(context, 0, icon);
			textLayout.attachRotated(context, rotation, fm);
			text = localizeText(context, text);
		}
		
		// The short-circuit skips layoutSingleLine for unrotated content; otherwise the full
		// layout runs only when the quick layout declines.
		if (unrotated || !layoutSingleLine(context, text, icon, hAlign, vAlign, hTextPos, vTextPos, viewR, iconLayout, textLayout, iconTextGap)) {
			layoutIconAndText(context, text, icon, hAlign, vAlign, hTextPos, vTextPos, viewR, iconLayout, textLayout, iconTextGap);
		}
	}
	
	/**
	 * Note: The text is expected to have a localized string. This will be the case if the text was
	 * layouted before.
	 */
	protected void layoutIconAndText(CezanneContext<?> context, String text, Icon icon, int hAlign, int vAlign, int hTextPos, int vTextPos,
			Rectangle viewR, RotatableIcon iconLayout, TextLayout textLayout, int iconTextGap) {
		Rectangle paintIconR;
		Rectangle paintTextR;

		paintIconR = iconLayout.getBounds();
		paintTextR = textLayout.getBounds();
		
		String clippedText;
		// Quarter-turned text is laid out in its own unrotated frame. First the icon's space is
		// removed: its width comes off the height when the text sits above or below it, and its
		// height comes off the width when the text sits beside it. Then width and height are
		// swapped. Example: viewR 100x40, icon 16x16, gap 4, text left of the icon gives width 80,
		// swapped to 40x80.
		if (textLayout.isQuarterTurn()) { // rotated text
			// get bounds which equal the text bounds rotated by PI/2 (or -PI/2)
			Rectangle viewRText = new Rectangle();
			viewRText.setBounds(viewR);
			if (icon != null) {
				if (hTextPos == SwingConstants.CENTER) {
					if (vTextPos != SwingConstants.CENTER) {
						viewRText.height -= (icon.getIconWidth() + iconTextGap);
					}
				} else {
					viewRText.width -= (icon.getIconHeight() + iconTextGap);
				}
			}
			int width = viewRText.width;
			viewRText.width = viewRText.height;
			viewRText.height = width;
			
			// layout, rotate the text bounds back
			clippedText = layoutLabel(context.getComponent(), textLayout.getRotatedMetrics(), text, null,
					hAlign, vAlign, hTextPos, vTextPos, viewRText, new Rectangle(),
					paintTextR, iconTextGap);
			// Swing laid out the text alone, with a null icon and a throwaway icon rectangle. The
			// clipped and full strings are stored with the resulting size, and positionLayouts
			// then places icon and text together.
			textLayout.setText(clippedText, text, paintTextR.width, paintTextR.height);
			positionLayouts(context, hAlign, vAlign, hTextPos, vTextPos, viewR, iconLayout, textLayout, iconTextGap);
		} else { // non-rotated text
			// Unrotated text lets Swing place the icon and the text in one pass, and the computed
			// positions are copied straight onto the layouts.
			clippedText = layoutLabel(context.getComponent(), textLayout.getRotatedMetrics(), text, icon,
					hAlign, vAlign, hTextPos, vTextPos, viewR, paintIconR,
					paintTextR, iconTextGap);
			iconLayout.setLocation(paintIconR.x, paintIconR.y);
			textLayout.setText(clippedText, text, paintTextR.width, paintTextR.height);
			textLayout.setLocation(paintTextR.x, paintTextR.y);
		}
	}
	
	/**
	 * Tries a quick layout of the text via the text layout. Returns {@code false} if the
	 * regular layout has to be used.
	 */
	protected boolean layoutSingleLine(CezanneContext<?> context, String text, Icon icon, int hAlign, int vAlign, int hTextPos, int vTextPos,
			Rectangle viewR, RotatableIcon iconLayout, TextLayout textLayout, int iconTextGap) {
		// The quick path is used only for animated contexts with non-empty text; every other case
		// returns false and takes the full layout.
		if (!context.isAnimated() || text == null || text.isEmpty()) {
			return false;
		}
		
		// A copy is reduced, so the caller's viewR stays untouched for positionLayouts.
		Rectangle viewRText = new Rectangle();
		viewRText.setBounds(viewR);
		
		// The rotated case reduces and swaps the area exactly as layoutIconAndText does. Unrotated
		// text beside the icon loses the icon width plus the gap, while text horizontally centred
		// on the icon keeps the full width.
		if (textLayout.isQuarterTurn()) { // rotated text
			if (icon != null) {
				if (hTextPos == SwingConstants.CENTER) {
					if (vTextPos != SwingConstants.CENTER) {
						viewRText.height -= (icon.getIconWidth() + iconTextGap);
					}
				} else {
					viewRText.width -= (icon.getIconHeight() + iconTextGap);
				}
			}
			int width = viewRText.width;
			viewRText.width = viewRText.height;
			viewRText.height = width;
		} else if (icon != null && hTextPos != SwingConstants.CENTER) {
			// non-rotated text
			viewRText.width -= icon.getIconWidth() + iconTextGap;
		}
		
		// A false result from layoutLines sends the caller to the full layout, and nothing is
		// positioned here.
		if (!textLayout.layoutLines(text, viewRText)) {
			return false;
		}
		positionLayouts(context, hAlign, vAlign, hTextPos, vTextPos, viewR, iconLayout, textLayout, iconTextGap);
		return true;
	}
	
	protected String layoutLabel(JComponent c, FontMetrics fm, String text, Icon icon, int hAlign, int vAlign,
			int hTextPos, int vTextPos, Rectangle viewR, Rectangle iconR, Rectangle textR, int iconTextGap) {
		
		// Both output rectangles are zeroed so no stale values reach Swing. This method takes
		// horizontal values first, while layoutCompoundLabel takes vertical values first. The
		// returned string is the text as clipped to fit.
		textR.setBounds(0, 0, 0, 0);
		iconR.setBounds(0, 0, 0, 0);
		return SwingUtilities.layoutCompoundLabel(c, fm, text, icon, vAlign, hAlign,
			vTextPos, hTextPos, viewR, iconR, textR, iconTextGap);
	}
	
	/**
	 * Moves the layouts to their correct position
	 * relative to the given content area, linked via by their translation.
	 */
	protected void positionLayouts(CezanneContext<?> context, int hAlign, int vAlign,
			int hTextPos, int vTextPos, Rectangle viewR, RotatableIcon iconLayout,
			TextLayout textLayout, int iconTextGap) {
		// Resolves LEADING and TRAILING to LEFT or RIGHT by component orientation. Without a
		// component they stay unresolved and reach the centre branch for hAlign and the right
		// branch for hTextPos.
		JComponent c = context.getComponent();
		if (c != null) {
			hAlign = CezanneJavaUtil.resolveHorizontalAlignment(hAlign, c.getComponentOrientation());
			hTextPos = CezanneJavaUtil.resolveHorizontalAlignment(hTextPos, c.getComponentOrientation());
		}
		
		Rectangle paintIconR = iconLayout.getBounds();
		Rectangle paintTextR = textLayout.getBounds();


		// Offsets are relative to the icon placed at the origin. The text offset comes from the
		// text position, and then the box around both is aligned in viewR.
		int textDX = 0, textDY = 0;
		int iconDX = 0, iconDY = 0;
		
		int full_dx1 = iconDX, full_dx2 = iconDX + paintIconR.width;
		int full_dy1 = iconDY, full_dy2 = iconDY + paintIconR.height;
		
		int full_x = 0, full_y = 0, full_height = 0, full_width = 0;
		
		// An empty icon adds no gap.
		int sep = (iconLayout.getBounds().isEmpty() ? 0 : iconTextGap);
		
		// Text above the icon is lifted by its height plus the gap only when it is horizontally
		// centred; beside the icon, TOP shares the icon's top edge. For BOTTOM, text beside the
		// icon aligns bottom edges, and centred text sits under the icon plus the gap.
		if (vTextPos == SwingConstants.TOP) {
			if (hTextPos == SwingConstants.CENTER) {
				textDY = -(paintTextR.height + sep);
			}
		} else if (vTextPos == SwingConstants.CENTER) {
			textDY = (paintIconR.height / 2) - (paintTextR.height / 2);
		} else { // bottom
			if (hTextPos != SwingConstants.CENTER) {
				textDY = paintIconR.height - paintTextR.height;
			} else {
				textDY = (paintIconR.height + sep);
			}
		}
		
		if (hTextPos == SwingConstants.LEFT) {
			textDX = -(paintTextR.width + sep);
		} else if (hTextPos == SwingConstants.CENTER) {
			textDX = (paintIconR.width / 2) - (paintTextR.width / 2);
		} else { // right
			textDX = (paintIconR.width + sep);
		}
		
		// The union of the icon and text offsets gives the box to align. Example: icon 16x16, text
		// 40x12, gap 4, text RIGHT and CENTER gives textDX 20, textDY 2 and a box 60 wide and 16
		// high.
		full_dx1 = Math.min(full_dx1, textDX);
		full_dx2 = Math.max(full_dx2, textDX + paintTextR.width);
		full_dy1 = Math.min(full_dy1, textDY);
		full_dy2 = Math.max(full_dy2, textDY + paintTextR.height);
		
		full_dx1 = Math.min(full_dx1, iconDX);
		full_dx2 = Math.max(full_dx2, iconDX + paintIconR.width);
		full_dy1 = Math.min(full_dy1, iconDY);
		full_dy2 = Math.max(full_dy2, iconDY + paintIconR.height);

		full_width = full_dx2 - full_dx1;
		full_height = full_dy2 - full_dy1;
		int dx = 0, dy = 0;
		
		// Continuing the example with viewR (0,0,100,20), LEFT and CENTER: dy = 10 - 8 = 2 and dx
		// = 0, so the icon lands at (0,2) and the text at (20,4).
		if (vAlign == SwingConstants.TOP) {
			dy = viewR.y - full_dy1;
		} else if (vAlign == SwingConstants.CENTER) {
			dy = (viewR.y + (viewR.height / 2)) - (full_dy1 + (full_height / 2));
		} else { // bottom
			dy = (viewR.y + viewR.height) - (full_dy1 + full_height);
		}
		
		if (hAlign == SwingConstants.LEFT) {
			dx = viewR.x - full_dx1;
		} else if (hAlign == SwingConstants.RIGHT) {
			dx = (viewR.x + viewR.width) - (full_dx1 + full_width);
		} else { // center
			dx = (viewR.x + (viewR.width / 2)) - (full_dx1 + (full_width / 2));
		}
		
		dx += full_x;
		dy += full_y;
		
		int textTx = dx + textDX;
		int textTy = dy + textDY;
		// Both layouts move by the same shift, which keeps their relative offsets.
		iconLayout.setLocation(dx + iconDX, dy + iconDY);
		textLayout.setLocation(textTx, textTy);
	}

/*
|--------------------------------------------------------------------------
| Size calculation
|--------------------------------------------------------------------------
*/
	
	public int getStringWidth(JComponent c, FontMetrics fm, String text) {
		return CezanneJVMInternals.get().stringWidth(c, fm, text);
	}

	public FontMetrics getFontMetricsFor(JComponent c, Font font) {
		return c != null ? c.getFontMetrics(font) : CezanneJavaUtil.getFontMetrics(font); // preferably use the component font metrics
	}
	
	public FontMetrics getRotatedFontMetrics(JComponent c, Font font) {
		// The angle is read from the font transform, and angles within 0.01 rad of zero count as
		// unrotated and use the font as it is. Otherwise the transform is turned back by that
		// angle, and the metrics come from the derived font.
		AffineTransform at = font.getTransform();
		double rotation = Math.atan2(at.getShearY(), at.getScaleY());
		if (rotation > -0.01 && rotation < 0.01) {
			return getFontMetricsFor(c, font);
		}
		at.rotate(-rotation);
		return getFontMetricsFor(c, font.deriveFont(at));
	}
	
	public Dimension getMinimumSize(CezanneContext<?> context, String text, Icon icon, int hAlign, int vAlign,
			int hTextPos, int vTextPos, int iconTextGap) {
		// The minimum starts from the normal layout size. When a View is stored under the fifth
		// decoded key, the width shrinks by its preferred minus minimum span; for example, spans
		// of 120 and 80 reduce the width by 40.
		Dimension d = computeSize(context, text, icon, hAlign, vAlign, hTextPos, vTextPos, iconTextGap, false);
		View v = (View) context.getComponent().getClientProperty(propertyKeys[4]);
		if (v == null) return d;

		d.width -= v.getPreferredSpan(View.X_AXIS) - v.getMinimumSpan(View.X_AXIS);
		return d;
	}
	
	public Dimension getUnlimitedSize(CezanneContext<?> context, String text, Icon icon, int hAlign, int vAlign,
			int hTextPos, int vTextPos, int iconTextGap) {
		// The special-size layout is used only when the component forces its special style.
		return computeSize(context, text, icon, hAlign, vAlign, hTextPos, vTextPos, iconTextGap,
				CezanneUtil.isSpecialStyleForced(context.getComponent()));
	}

	public Dimension getPreferredSize(CezanneContext<?> context, String text, Icon icon, int hAlign, int vAlign,
			int hTextPos, int vTextPos, int iconTextGap) {
		// Width comes from the unbounded layout, and a forced special style can only raise the
		// height, taking the larger of the two.
		Dimension d = computeSize(context, text, icon, hAlign, vAlign, hTextPos, vTextPos, iconTextGap, false);
		if (CezanneUtil.isSpecialStyleForced(context.getComponent())) {
			Dimension specialSize = computeSize(context, text, icon, hAlign, vAlign, hTextPos, vTextPos, iconTextGap, true);
			d.height = Math.max(d.height, specialSize.height);
		}
		
		// A View under the first decoded key widens the result by its maximum minus preferred
		// span.
		View v = (View) context.getComponent().getClientProperty(propertyKeys[0]);
		if (v == null) return d;
		
		d.width += v.getMaximumSpan(View.X_AXIS) - v.getPreferredSpan(View.X_AXIS);
		return d;
	}
	
	/**
	 * Computes the size for the given Icon, text and properties.
	 * 
	 * @param isSpecialSize If {@code true} the content is layouted within the current padded bounds
	 *	of the component, unlimited in the text direction; otherwise within unlimited bounds.
	 */
	public Dimension computeSize(CezanneContext<?> context, String text, Icon icon, int hTextAlign, int vTextAlign, int hTextPos, int vTextPos,
			int iconTextGap, boolean isSpecialSize) {
		JComponent c = context.getComponent();
		Insets insets = new Insets(0, 0, 0, 0);
		
		// include padding
		Insets paintViewInsets;
		// Insets come from the context once it is initialized, and otherwise from the component;
		// both fill the same scratch object.
		if (context.isInitialized()) {
			paintViewInsets = context.getInsets(insets);
		} else {
			paintViewInsets = c.getInsets(insets);
		}
		FontMetrics fm = context.getFontMetrics();
		// Without text or font metrics there is nothing to lay out, so the size is the icon size,
		// or zero, plus insets.
		if (text == null || fm == null) {
			CezanneUtil.validateIcon(icon, context);
			Dimension d = new Dimension();
			if (icon != null) {
				d.width += icon.getIconWidth();
				d.height += icon.getIconHeight();
			}
			CezanneJavaUtil.addInsets(d, paintViewInsets);
			return d;
		}

		// Both objects go back to the pools below, after their bounds are read.
		RotatableIcon iconLayout = obtainIconLayout();
		TextLayout textLayout = obtainTextLayout();
		Rectangle viewRect = unboundedRect;
		
		if (isSpecialSize) {
			// Here the fourth decoded key marks unrotated content. vertical holds for rotation 0
			// or PI, and then the height is left unbounded; for the other rotations the width is.
			boolean unrotated = c.getClientProperty(propertyKeys[3]) != null;
			double rotation = unrotated ? 0 : getRotationAngle(context.getFont());
			boolean vertical = rotation == 0 || rotation == Math.PI;

			// get padded bounds
			viewRect = context.getRegionAccessor().getBounds(context.getLookAndFeel(), c, context.getUI());
			viewRect.x = viewRect.y = 0;
			// A component not yet sized yields zero bounds, which would clip the content, so the
			// area falls back to unbounded.
			if (viewRect.width == 0 || viewRect.height == 0) {
				viewRect.width = viewRect.height = Short.MAX_VALUE;
			} else {
				CezanneJavaUtil.subtractInsets(viewRect, context.adjustInsets(new Insets(0, 0, 0, 0)));
				if (vertical) {
					viewRect.height = Short.MAX_VALUE;
				} else {
					viewRect.width = Short.MAX_VALUE;
				}
			}
			// Insets larger than the bounds would leave negative sizes, so those are clamped to
			// zero.
			viewRect.width = Math.max(0, viewRect.width);
			viewRect.height = Math.max(0, viewRect.height);
		}

		layoutContent(context, text, icon, hTextAlign, vTextAlign, hTextPos, vTextPos, viewRect, iconLayout, textLayout, iconTextGap);
		Rectangle paintTextR = textLayout.getBounds();
		// A positive left side bearing overhang means glyphs reach left of the text origin, so the
		// text rectangle is widened leftward by that amount.
		int baseline = CezanneJVMInternals.get().getLeftSideBearingOverhang(c, fm, text);
		if (baseline > 0) {
			paintTextR.x -= baseline;
			paintTextR.width += baseline;
		}

		// The size is the box covering icon and text, taken before both layouts return to the
		// pools.
		Rectangle paintEntryR = paintTextR.union(iconLayout.getBounds());
		Dimension d = paintEntryR.getSize();
		releaseIconLayout(iconLayout);
		releaseTextLayout(textLayout);
		CezanneJavaUtil.addInsets(d, paintViewInsets);
		return d;
	}

	public int getFontHeight(FontMetrics fm) {
		// Leading is not included.
		return fm.getAscent() + fm.getDescent();
	}
	
/*
|--------------------------------------------------------------------------
| Painting
|--------------------------------------------------------------------------
*/
	
	/**
	 * Simple text rendering including rotation support. Does not paint any icon.
	 */
	public void paintText(CezanneContext<?> context, Graphics g, String text, int textRGB, int selectrdRGB, int selectedIndex) {
		// Bounds of Short.MAX_VALUE with left-top alignment lay the text out without clipping.
		paintTextInBounds(context, g, text, textRGB, selectrdRGB, Short.MAX_VALUE, Short.MAX_VALUE, SwingConstants.LEFT,
				SwingConstants.TOP, selectedIndex);
	}
	
	/**
	 * Simple text rendering including rotation support. Does not paint any icon though.
	 */
	public void paintTextInBounds(CezanneContext<?> context, Graphics g, String text, int textRGB, int selectedRGB,
			int bounds_width, int bounds_height, int horizontalAlignment, int verticalAlignment, int selectedIndex) {
		// change the case of the text if requested and layout the text accordingly
		text = localizeText(context, text);

		// Rotation and metrics come from the Graphics font rather than the context font. The
		// selected index is set before layout, and the text is laid out with no icon and a zero
		// gap, then painted, and the text layout is released.
		TextLayout textLayout = obtainTextLayout();
		Font font = g.getFont();
		FontMetrics fm = getFontMetricsFor(context.getComponent(), font);
		double rotation = getRotationAngle(font);
		textLayout.attachRotated(context, rotation, fm);
		textLayout.setSelectedIndex(selectedIndex);
		layoutIconAndText(context, text, null, horizontalAlignment, verticalAlignment, SwingConstants.LEFT, SwingConstants.TOP,
				new Rectangle(textRGB, selectedRGB, bounds_width, bounds_height), obtainIconLayout(), textLayout, 0);
		textLayout.paint(g);
		releaseTextLayout(textLayout);
	}
	
	/**
	 * Changes the case of the string if the property is enabled. The original text is always returned
	 * if the string was not modified.
	 */
	protected String localizeText(CezanneContext<?> context, String text) {
		// A null or false property keeps the text, returning the same String.
		Boolean uppercase = CezannePropertiesComponent.TEXT_UPPERCASE.get(context);
		if (Boolean.TRUE.equals(uppercase)) text = CezanneStrings.toUpperCase(text);
		return text;
	}
	
	/**
	 * Lays out and paints the icon and text within the padded bounds of the component, moved by the
	 * given translation. See also {@link #paintLayout}.
	 */
	public void paintIconAndText(CezanneContext<?> context, Graphics g, String text, Icon icon, int hAlign,
			int vAlign, int hTextPos, int vTextPos,
			int iconTextGap, int selectrdRGB, int translateX, int translateY) {
		// Nothing is drawn when both are null; an empty string still proceeds.
		if (icon == null && text == null) {
			return;
		}
		
		JComponent c = context.getComponent();
		// The padded content area is the region bounds minus the adjusted insets, shifted by the
		// translation.
		Rectangle viewRect = context.getRegionAccessor().getBounds(context.getLookAndFeel(), c, context.getUI());
		CezanneJavaUtil.subtractInsets(viewRect, context.adjustInsets(new Insets(0, 0, 0, 0)));
		viewRect.x += translateX;
		viewRect.y += translateY;
		
		paintLayout(context, g, viewRect, text, icon, hAlign, vAlign, hTextPos, vTextPos, iconTextGap, selectrdRGB);
	}

	/**
	 * The layout is already translated, if necessary.
	 */
	public void paintLayout(CezanneContext<?> context, Graphics g, Rectangle viewRect, String text, Icon icon, int hAlign, int vAlign, int hTextPos,
			int vTextPos, int iconTextGap, int selectrdRGB) {
		// Layout and painting use the same pooled pair, released at the end.
		RotatableIcon paintIconLayout = obtainIconLayout();
		TextLayout paintTextLayout = obtainTextLayout();
		
		layoutContent(context, text, icon, hAlign, vAlign, hTextPos, vTextPos, viewRect, paintIconLayout, paintTextLayout, iconTextGap);
		
		// The icon is painted first, so the text is drawn over it.
		paintIconLayout.paintIcon(context, g);
		
		View v;
		// A View under the third decoded key paints into the text bounds and replaces both the
		// text layout painting and the text painter.
		if ((v = (View) context.getComponent().getClientProperty(propertyKeys[2])) != null) {
			v.paint(g, paintTextLayout.getBounds());
		} else {
			paintTextLayout.setSelectedIndex(selectrdRGB);
			paintTextLayout.paint(g);
			if (text != null && !text.isEmpty()) {
				// The optional TEXT_PAINTER runs after the text over the same bounds, and only for
				// non-empty text.
				CezannePainter painter = CezannePropertiesButton.TEXT_PAINTER.get(context);
				if (painter != null) {
					Rectangle paintTextR = paintTextLayout.getBounds();
					painter.paint(context, g, paintTextR.x, paintTextR.y, paintTextR.width, paintTextR.height);
				}
			}
		}
		
		if (debugLayout) {
			// Debug outlines use half-transparent red. Width and height are reduced by one because
			// drawRect covers one pixel beyond them.
			g.setColor(new Color(0x80ff0000, true));
			Rectangle paintEntryR = paintIconLayout.getBounds();
			if (!paintEntryR.isEmpty()) {
				g.drawRect(paintEntryR.x, paintEntryR.y, paintEntryR.width - 1, paintEntryR.height - 1);
			}
			paintEntryR = paintTextLayout.getBounds();
			if (!paintEntryR.isEmpty()) {
				g.drawRect(paintEntryR.x, paintEntryR.y, paintEntryR.width - 1, paintEntryR.height - 1);
			}
		}
		
		// Released after painting; neither object may be used past this point.
		releaseIconLayout(paintIconLayout);
		releaseTextLayout(paintTextLayout);
	}

/*
|--------------------------------------------------------------------------
| Internal API - Properties
|--------------------------------------------------------------------------
*/
	
	private static final String[] propertyKeys = decodeKeys(new String[] { "", "", "", "", "" });
	
	/**
	 * Decodes the obfuscated client property keys.
	 */
	private static String[] decodeKeys(String[] encoded) {
		// Each character is XORed with a mask chosen by its position modulo 5 from five fixed
		// values, so the pattern repeats every five characters, and applying it twice restores the
		// input.
		String[] keys = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++) {
			char[] chars = encoded[k].toCharArray();
			for (int n = 0; n < chars.length; n++) {
				int mask;
				switch (n % 5) {
					case 0:
						mask = 102;
						break;
					case 1:
						mask = 36;
						break;
					case 2:
						mask = 109;
						break;
					case 3:
						mask = 30;
						break;
					default:
						mask = 90;
						break;
				}
				chars[n] = (char) (chars[n] ^ mask);
			}
			// Interned, so equal keys share one String instance.
			keys[k] = new String(chars).intern();
		}
		return keys;
	}
}
