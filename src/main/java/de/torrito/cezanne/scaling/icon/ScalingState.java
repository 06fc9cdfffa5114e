/*
 * Per-icon cache of the bound component, its CezanneContext, the image util, the scale and the
 * Graphics used for painting. The component is held weakly so that an icon does not keep it alive,
 * while reset drops everything else so it is looked up again on demand. setComponent and
 * setContext both reset first, so a new binding never reuses a scale or context from the old one.
 */
package de.torrito.cezanne.scaling.icon;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.image.CezanneImageCache;
import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

@CodeGroup("cezanne-core")
public class ScalingState {

	protected Reference<Component> componentRef;
	protected CezanneContext<?> context;
	protected CezanneImageUtil imageUtil;
	/**
	 * Zero means not yet computed; getScale fills it in lazily.
	 */
	protected float scale = 0f;
	protected Graphics graphics;

	public ScalingState() {}

	public float getScale() {
		if (scale == 0f) {
			CezanneContext<?> current = getContext(false);
			// Without a context the scale is 1; otherwise it is the cumulated scale of the
			// context's scaling.
			scale = current == null ? 1f : current.getScaling()
					.getCumulatedScale(0);
		}
		return scale;
	}
	
	public void setComponent(Component component) {
		reset();
		if (component != null) {
			// The reference is replaced only when the component differs, so the same component is
			// not wrapped again.
			if (componentRef == null || componentRef.get() != component) {
				componentRef = new WeakReference<Component>(component);
			}
		}
	}

	public void setContext(CezanneContext<?> context) {
		reset();
		if (context != null) {
			this.context = context;
			// The context's own component becomes the bound component and replaces any earlier
			// one.
			JComponent component = context.getComponent();
			if (componentRef == null || componentRef.get() != component) {
				componentRef = new WeakReference<Component>(component);
			}
		}
	}

	public Component getComponent() {
		return componentRef == null ? null : componentRef.get();
	}

	public CezanneContext<?> getContext(boolean create) {
		// Resolves again on each call and stores the result, so a context cleared by reset is
		// found again from the component.
		context = CezanneUtil.getRelatedContext(context, getComponent(), create);
		return context;
	}

	public void setGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	public Graphics getGraphics() {
		return graphics;
	}

	public GraphicsConfiguration getGraphicsConfiguration() {

		GraphicsConfiguration gc = null;

		// Tries the Graphics first, then the context, then the component, and returns null if none
		// of them yields a configuration.
		if (graphics != null) {
			gc = getImageUtil().getGraphicsConfiguration(graphics);
		}

		if (gc == null) {
			CezanneContext<?> ctx = getContext(false);
			if (ctx != null) {
				gc = ctx.getGraphicsConfig();
			}
		}

		if (gc == null) {
			Component component = getComponent();
			if (component != null) {
				gc = component.getGraphicsConfiguration();
			}
		}

		return gc;
	}

	public void reset() {
		// Clears only cached lookups; the component reference survives, so lookups can start from
		// it again.
		scale = 0f;
		context = null;
		graphics = null;
		imageUtil = null;
	}

	public CezanneImageUtil getImageUtil() {
		if (imageUtil == null) {
			imageUtil = CezanneImageUtil.get(getContext(false));
		}
		return imageUtil;
	}

	public CezanneImageCache getImageCache() {
		// Unlike the image util, the cache is not stored and is looked up from the context on
		// every call.
		return CezanneUtil.getImageCache(getContext(false));
	}

}
