package de.torrito.cezanne.scaling.border;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeField;
import de.torrito.cezanne.util.SafeType;
import de.torrito.util.integrated.CodeGroup;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * This border paints a rectangle outline using a {@link BasicStroke} whose line width
 * and dashes are scaled by the cumulated stroke scale of the component's context.
 * Without a {@link Paint} the component's foreground color is used.
 */
@CodeGroup("cezanne-core")
public class StrokeBorder extends AbstractBorder implements WrappedBorder {
	private static final long serialVersionUID = 1L;
	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode("") };
	@CezanneReferenceInfo(id = 352, volatileFlag = true, target = CezanneReferenceTarget.JVM)
	protected static final SafeType safeType = new SafeType(strings[4], true);
	@CezanneReferenceInfo(id = 353, target = CezanneReferenceTarget.JVM)
	protected static final SafeField<BasicStroke> strokeField = new SafeField<BasicStroke>(safeType, strings[3]);
	@CezanneReferenceInfo(id = 354, target = CezanneReferenceTarget.JVM)
	protected static final SafeField<Paint> paintField = new SafeField<Paint>(safeType, strings[2]);

	protected Border innerBorder;
	protected BasicStroke stroke, scaledStroke;
	protected Paint paint;

	protected float lastScale;

	/**
	 * Creates a new StrokeBorder using the given stroke
	 * for rendering and the component's foreground color.
	 * @param stroke the stroke for rendering
	 */
	public StrokeBorder(BasicStroke stroke) {
		this(stroke, null);
	}

	/**
	 * Creates a new StrokeBorder using the given stroke
	 * and paint for rendering.
	 * @param stroke the stroke for rendering
	 * @param paint the paint for rendering
	 */
	public StrokeBorder(BasicStroke stroke, Paint paint) {
		if(stroke == null) {
			throw new NullPointerException(strings[0]);
		}
		this.stroke = stroke;
		this.paint = paint;
		init();
	}

	public StrokeBorder(Border border) {
		if(safeType.isInstance(border)) {
			stroke = strokeField.get(border);
			paint = paintField.get(border);
		} else if(border instanceof StrokeBorder) {
			StrokeBorder other = (StrokeBorder) border;
			stroke = other.stroke;
			paint = other.paint;
		} else {
			throw new IllegalArgumentException(strings[1] 
					+ border.getClass().getName());
		}
		innerBorder = border;
		init();
	}
	
	/** XOR-decodes one of the obfuscated string constants of this class. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while(index < chars.length) {
			chars[index] = (char) (chars[index] ^ keyAt(index));
			index++;
		}
		return new String(chars).intern();
	}

	private static int keyAt(int index) {
		switch(index % 5) {
		case 0:
			return 100;
		case 1:
			return 15;
		case 2:
			return 32;
		case 3:
			return 63;
		default:
			return 101;
		}
	}
	
	protected CezanneScaling getScaling(Component component) {
		return CezanneScaling.getContextScaling(component);
	}
	

	protected void init() {
	}

	@Override
	public Border getInnerBorder() {
		return innerBorder;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		updateStroke(c);
		int val = (int) Math.ceil(scaledStroke.getLineWidth());
		insets.set(val, val, val, val);
		return insets;
	}

	@Override
	public void paintBorder(Component c, Graphics graphics, int x, int y, int width, int height) {
		updateStroke(c);
		float lineWidth = scaledStroke.getLineWidth();
		if(lineWidth <= 0) {
			return;
		}
		Graphics subG = graphics.create();
		if(subG instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) subG;
			g2d.setStroke(scaledStroke);
			Paint paint = this.paint;
			if(paint == null && c != null) {
				paint = c.getForeground();
			}
			g2d.setPaint(paint);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.draw(new Rectangle2D.Float(x + lineWidth / 2, y + lineWidth / 2, width - lineWidth, height - lineWidth));
		}
		subG.dispose();
	}
	
	protected void updateStroke(Component c) {
		CezanneScaling scaling = getScaling(c);
		float ratio = scaling.getCumulatedScale(5);
		if(scaledStroke == null || lastScale != ratio) {
			if(scaling.isUnscaled(ratio)) {
				scaledStroke = stroke;
			} else {
				scaledStroke = scaleStroke(stroke, ratio);
			}
			lastScale = ratio;
		}
	}
	
	protected BasicStroke scaleStroke(BasicStroke orig, float ratio) {
		float width = orig.getLineWidth() * ratio;
		float[] dashArray = null;
		float[] origDashes = orig.getDashArray();
		if(origDashes != null) {
			//the stroke returns a copy of its dashes, so they can be
			//scaled in place
			dashArray = origDashes;
			for(int i = 0; i < dashArray.length; i++) {
				dashArray[i] *= ratio;
			}
		}
		float dashPhase = orig.getDashPhase() * ratio;
		return new BasicStroke(width, orig.getEndCap(), orig.getLineJoin(),orig.getMiterLimit(),
				dashArray, dashPhase);
	}

	public static boolean isSupportedClass(Class<? extends Border> borderClass) {
		return borderClass == StrokeBorder.class || borderClass == safeType.resolveClass();
	}

}
