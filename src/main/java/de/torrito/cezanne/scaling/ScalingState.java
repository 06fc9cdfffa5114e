package de.torrito.cezanne.scaling;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.JViewport;

/**
 * A {@link Graphics} context wrapper for use inside of complex rendering chains. It
 * can be used to manage the cumulated scaling for drawing children.
 * 
 * The pooled variant is not thread-safe.
 */
@CodeGroup("cezanne-core")
public class ScalingState {
	protected static final CezanneLogger log = CezanneLogger.getLogger(ScalingState.class);
	protected static final ScalingState[] pool = new ScalingState[8];
	protected static int poolSize = -1;

	protected ScalingState parent;
	protected Graphics graphics;
	protected int originalX;
	protected int originalY;
	protected int originalWidth;
	protected int originalHeight;
	protected boolean active;
	protected double scale;
	protected boolean scaled;
	protected CezanneScaling scaling;
	protected int scaledX;
	protected int scaledY;
	protected int scaledWidth;
	protected int scaledHeight;
	protected AffineTransform identityTransform;
	protected AffineTransform scaledTransform;
	
	/** Use {@link #obtain(ScalingState, CezanneContext, Graphics, Rectangle)} instead. */
	protected ScalingState() {
	}

	public static ScalingState obtain(ScalingState parent, CezanneContext<?> context, 
			Graphics graphics, Rectangle bounds) {
		return obtain(parent, context, graphics, bounds.x, bounds.y, bounds.width, bounds.height);
	}
	
	public static ScalingState obtain(ScalingState parent, CezanneContext<?> context, 
			Graphics graphics, int originalX, int originalY, int originalWidth, int originalHeight) {
		ScalingState state = null;
		if(poolSize >= 0) {
			state = pool[poolSize];
			poolSize--;
		} else {
			state = new ScalingState();
		}
		state.parent = parent;
		state.init(context, graphics, originalX, originalY, originalWidth, originalHeight);
		return state;
	}
	
	/**
	 * Returns the parent ScalingState for convenience. Do not use again until
	 * explicitly obtained again.
	 */
	public ScalingState recycle() {
		setScaled(false);
		this.scaling = null;
		this.graphics = null;
		this.identityTransform = null;
		this.scaledTransform = null;
		this.originalX = 0;
		this.originalY = 0;
		this.originalWidth = 0;
		this.originalHeight = 0;
		this.active = false;
		this.scale = 0.0;
		this.scaledX = 0;
		this.scaledY = 0;
		this.scaledWidth = 0;
		this.scaledHeight = 0;
		ScalingState parentState = this.parent;
		this.parent = null;
		if(poolSize < (pool.length - 1)) {
			poolSize++;
			pool[poolSize] = this;
		}
		return parentState;
	}

	protected void init(CezanneContext<?> context, Graphics graphics,
			int originalX, int originalY, int originalWidth, int originalHeight) {
		this.graphics = graphics;
		this.originalX = originalX;
		this.originalY = originalY;
		this.originalWidth = originalWidth;
		this.originalHeight = originalHeight;
	}

	public boolean isScaled() {
		return scaled;
	}

	public void setScaled(boolean scaled) {
		if(this.scaled == scaled) {
			return;
		}
		this.scaled = scaled;
		if(this.active) {
			if(this.scaled) {
				if(scaling != null) {
					scaling.setCurrentScale((float) scale);
				}
				((Graphics2D)graphics).setTransform(scaledTransform);
			} else {
				if(scaling != null) {
					scaling.setCurrentScale(1.0f);
				}
				((Graphics2D)graphics).setTransform(identityTransform);
			}
		}
	}
	
	/**
	 * Returns the position of the screen bounds of the given component
	 * in the current scaling context aligned to the next lower scaling
	 * position on the given unit grid.
	 */
	public Point alignPoint(JComponent component, Rectangle bounds, int unitWidth, int unitHeight) {
		Point screenPos = new Point();
		try {
			offsetToRoot(screenPos, component);
		} catch(Throwable e) {
			//errors while walking the hierarchy are ignored
		}
		if(active && scaled) {
			screenPos.x = (int) Math.floor(screenPos.x * scale);
			screenPos.y = (int) Math.floor(screenPos.y * scale);
		}
		//align to unit grid
		screenPos.x += (bounds.x - screenPos.x) / unitWidth * unitWidth;
		screenPos.y += (bounds.y - screenPos.y) / unitHeight * unitHeight;
		return screenPos;
	}

	/**
	 * Offsets the given point instance from the coordinate system of the
	 * given component up to the root of the component hierarchy.
	 */
	protected void offsetToRoot(Point p, Component c) {
		while(c != null && !(c instanceof Window)) {
			if(c instanceof JViewport) {
				JViewport port = (JViewport) c;
				if(port.getScrollMode() != JViewport.SIMPLE_SCROLL_MODE) {
					Point pos = port.getViewPosition();
					p.x -= pos.x;
					p.y -= pos.y;
				}
			}
			p.x -= c.getX();
			p.y -= c.getY();
			c = c.getParent();
		}
	}

	public Graphics getGraphics() {
		return graphics;
	}


	public int getX() {
		return scaled ? scaledX : originalX;
	}


	public int getY() {
		return scaled ? scaledY : originalY;
	}


	public int getWidth() {
		return scaled ? scaledWidth : originalWidth;
	}


	public int getHeight() {
		return scaled ? scaledHeight : originalHeight;
	}
}
