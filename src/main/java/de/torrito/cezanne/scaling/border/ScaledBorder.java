package de.torrito.cezanne.scaling.border;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
* This class can be used as a wrapper for borders which are not scaled by the
* Cezanne scaling system. The insets of the wrapped border are scaled; if the
* scaling hint <tt>8</tt> is enabled, the wrapped border is painted into a
* clipped and scaled copy of the graphics context.
*/
@CodeGroup("cezanne-core")
public class ScaledBorder extends AbstractBorder implements WrappedBorder {
	private static final long serialVersionUID = 1L;
	
	protected Border innerBorder;

	/**
	 * Creates a new ScaledBorder instance with the specified Border
	 * implementation.
	 */
	public ScaledBorder(Border innerBorder) {
		this.innerBorder = innerBorder;
	}

	protected CezanneScaling getScaling(Component component) {
		return CezanneScaling.getContextScaling(component);
	}

	@Override
	public Border getInnerBorder() {
		return innerBorder;
	}
	
	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		return scaleInsets(c, insets, getScaling(c));
	}
	
	protected Insets scaleInsets(Component c, Insets insets, CezanneScaling scaling) {
		if(innerBorder instanceof AbstractBorder) {
			insets = ((AbstractBorder)innerBorder).getBorderInsets(c, insets);
		} else {
			Insets bi = innerBorder.getBorderInsets(c);
			insets.set(bi.top, bi.left, bi.bottom, bi.right);
		}
		scaling.scaleInsets(insets, 0, false);
		return insets;
	}

	@Override
	public boolean isBorderOpaque() {
		return innerBorder.isBorderOpaque();
	}
		
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D clipped = null;
		CezanneScaling scaling = getScaling(c);
		if(scaling.isHintEnabled(8) && g instanceof Graphics2D) {
			Graphics c2 = g.create(x, y, width, height);
			if(c2 instanceof Graphics2D) {
				clipped = (Graphics2D) c2;
				//apply hints to the copy only, not to the given context
				clipped.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				clipped.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				clipped.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				clipped.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
				clipped.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				clipped.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				Insets ins = innerBorder.getBorderInsets(c);
				Insets insets = scaling.scaleInsets(ins, 0, true);
				//find the maximum scaling factor created by the scaled insets
				//of the border
				float scale = 0;
				scale = maxScale(scale, insets.top, ins.top);
				scale = maxScale(scale, insets.left, ins.left);
				scale = maxScale(scale, insets.bottom, ins.bottom);
				scale = maxScale(scale, insets.right, ins.right);
				Area clip = new Area();
				clip.add(new Area(new Rectangle(
						0, 0, 
						width, insets.top)));
				clip.add(new Area(new Rectangle(
						0, height - insets.bottom, 
						width, insets.bottom)));
				clip.add(new Area(new Rectangle(
						0, insets.top, 
						insets.left, height - insets.top - insets.bottom)));
				clip.add(new Area(new Rectangle(
						width - insets.right, insets.top, 
						insets.right, height - insets.top - insets.bottom)));
				clipped.clip(clip);
				clipped.scale(scale, scale);
				clipped.setStroke(new TranslatedStroke(clipped.getStroke()));
				width = (int) (width / scale + 0.5f);
				height = (int) (height / scale + 0.5f);
				// the copy already starts at x, y
				x = 0;
				y = 0;
				g = clipped;
			}
		}
		innerBorder.paintBorder(c, g, x, y, width, height);
		if(clipped != null) {
			clipped.dispose();
		}
	}

	protected float maxScale(float maxScale, float cur, float total) {
		if(cur > 0 && total > 0) {
			maxScale = Math.max(maxScale, cur / total);
		}
		return maxScale;
	}

}
