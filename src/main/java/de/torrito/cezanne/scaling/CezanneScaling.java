package de.torrito.cezanne.scaling;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;

/**
 * The scaling of the look and feel. Scales are kept per scale type (0 for common sizes, 1 for font
 * sizes, 2 for dividers, 3 for row heights; further types are used internally, e.g. for strokes,
 * layouts, borders and images). A type without a scale of its own follows the common scale.
 * <p>
 * The look and feel holds the global scales in its instance ({@link CezanneLookAndFeel#getScaling()}).
 * A component may carry local scales: an inheriting local scale applies to the component and all its
 * descendants, a non-inheriting one to the component only. The cumulated scale of a component is the
 * global scale multiplied by all local scales that apply to it; {@link #getContextScaling(Component)}
 * returns the scaling object that scales sizes of a component by its cumulated scale.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneScaling {

	/** The number of scale types. */
	public static final int TYPE_COUNT = 16;

	/** A scaling that never scales. */
	public static final CezanneScaling NONE = new CezanneScaling(null, null, true);

	/** A scaling that never scales, used to render the unscaled original of images. */
	public static final CezanneScaling UNSCALED = new CezanneScaling(null, null, true);

	/** A scaling that follows the global scale of the current look and feel. */
	public static final CezanneScaling DEFAULT = new CezanneScaling(null, null, false);

	/** Client property key under which the local scales of a component are stored. */
	protected static final Object LOCAL_SCALES_KEY = new Object();

	/**
	 * Key of the global defaults under which applications may store the initial common scale as text
	 * (see the deprecated <code>CezanneLookAndFeelControl.setGlobalScale(float)</code>).
	 */
	protected static final String DEFAULTS_KEY_SCALE = "Cezanne.Scaling";

	/** Scales below this distance from 1 count as unscaled. */
	protected static final float EPSILON = 0.0001f;

	/** The look and feel, <code>null</code> for the shared instances and detached components. */
	protected final CezanneLookAndFeel lookAndFeel;

	/** The component whose cumulated scale is used, <code>null</code> for the global scaling. */
	protected final Reference<Component> componentRef;

	/** Whether this scaling never scales. */
	protected final boolean fixed;

	/** The global scales per type, -1 where unset; only used in the instance of the look and feel. */
	protected final float[] globalScales;

	/** The scale already applied to the graphics being painted into, see {@link #setCurrentScale(float)}. */
	protected float currentScale = 1f;

	/**
	 * Creates the global scaling of the given look and feel.
	 * 
	 * @param lookAndFeel the look and feel
	 */
	public CezanneScaling(CezanneLookAndFeel lookAndFeel) {
		this(lookAndFeel, null, false);
	}

	protected CezanneScaling(CezanneLookAndFeel lookAndFeel, Component component, boolean fixed) {
		this.lookAndFeel = lookAndFeel;
		// Held weakly so a scaling does not keep its component alive. Once the component is gone,
		// only the global scale applies.
		this.componentRef = component == null ? null : new WeakReference<Component>(component);
		this.fixed = fixed;
		// Every instance gets the array, but only the look and feel's instance is read and
		// written.
		this.globalScales = new float[TYPE_COUNT];
		Arrays.fill(globalScales, -1f);
	}

	// ---------------------------------------------------------------- static access

	/**
	 * Returns the scaling of the given component: it scales by the cumulated scale of the component.
	 * 
	 * @param component the component, may be <code>null</code>
	 * @return the scaling of the component
	 */
	public static CezanneScaling getContextScaling(Component component) {
		JComponent jc = component instanceof JComponent ? (JComponent) component : null;
		// A new scaling on each call; nothing is cached. A component outside a Cezanne look and
		// feel gets a null look and feel, and the current one is used.
		return new CezanneScaling(CezanneUtil.getCezanneLookAndFeel(jc), component, false);
	}

	/**
	 * Returns the global scale of the given type as set, -1 if none is set.
	 * 
	 * @param lookAndFeel the look and feel
	 * @param type the scale type
	 * @return the global scale or -1
	 */
	public static float getGlobalScale(CezanneLookAndFeel lookAndFeel, int type) {
		CezanneScaling global = getGlobalScaling(lookAndFeel);
		if (global == null || !isValidType(type)) {
			return -1f;
		}
		return global.globalScales[type];
	}

	/**
	 * Returns the effective global scale of the given type: the scale set for the type, else the
	 * common scale, else 1.
	 * 
	 * @param lookAndFeel the look and feel
	 * @param type the scale type
	 * @return the effective global scale
	 */
	public static float getScale(CezanneLookAndFeel lookAndFeel, int type) {
		float scale = getGlobalScale(lookAndFeel, type);
		// The fallback chain runs: the type's scale, then the common scale, then the defaults,
		// then 1. A value of zero or less counts as unset. Example: font type unset, common 1.5
		// gives 1.5.
		if (scale <= 0f && type != 0) {
			scale = getGlobalScale(lookAndFeel, 0);
		}
		if (scale <= 0f) {
			scale = getDefaultsScale();
		}
		return scale <= 0f ? 1f : scale;
	}

	/**
	 * @return the common scale stored in the global defaults, -1 if none is stored
	 */
	protected static float getDefaultsScale() {
		// The defaults may hold a number or text; text that does not parse counts as unset.
		Object value = UIManager.getDefaults().get(DEFAULTS_KEY_SCALE);
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		if (value instanceof String) {
			try {
				return Float.parseFloat(((String) value).trim());
			} catch (NumberFormatException e) {
				return -1f;
			}
		}
		return -1f;
	}

	/**
	 * Sets the global scale of the given type and updates the scaling of all windows.
	 * 
	 * @param lookAndFeel the look and feel
	 * @param scale the scale, -1 to unset it
	 * @param type the scale type
	 */
	public static void setGlobalScale(CezanneLookAndFeel lookAndFeel, float scale, int type) {
		CezanneScaling global = getGlobalScaling(lookAndFeel);
		// Invalid types are ignored. An unchanged scale (exact float equality) skips the costly
		// update of all windows.
		if (global == null || !isValidType(type) || global.globalScales[type] == scale) {
			return;
		}
		global.globalScales[type] = scale;
		// Every window with a root pane is updated deeply, so all open windows take up the new
		// scale.
		for (Window window : Window.getWindows()) {
			if (window instanceof RootPaneContainer) {
				JRootPane rootPane = ((RootPaneContainer) window).getRootPane();
				if (rootPane != null) {
					updateScaling(rootPane, true);
				}
			}
		}
	}

	/**
	 * Returns the local scale of the given type set on the component.
	 * 
	 * @param component the component
	 * @param type the scale type
	 * @param inheriting whether the inheriting or the component-only local scale is queried
	 * @return the local scale, 1 if none is set
	 */
	public static float getLocalScale(JComponent component, int type, boolean inheriting) {
		LocalScales local = getLocalScales(component);
		if (local == null || !isValidType(type)) {
			return 1f;
		}
		float scale = local.get(type, inheriting);
		// An unset scale (NaN) reads as 1.
		return Float.isNaN(scale) ? 1f : scale;
	}

	/**
	 * Sets a local scale of the given type on the component and updates the scaling of the
	 * component and its descendants.
	 * 
	 * @param component the component
	 * @param scale the local scale
	 * @param type the scale type
	 * @param inheriting whether the scale applies to the descendants too
	 */
	public static void setLocalScale(JComponent component, float scale, int type, boolean inheriting) {
		if (component == null || !isValidType(type)) {
			return;
		}
		LocalScales local = getLocalScales(component);
		if (local == null) {
			local = new LocalScales();
			// The scales live in a client property under a private key object, so no other
			// property can clash with it.
			component.putClientProperty(LOCAL_SCALES_KEY, local);
		}
		// NaN never equals itself, so setting NaN always goes on to the update.
		if (local.get(type, inheriting) == scale) {
			return;
		}
		local.set(type, inheriting, scale);
		// The update is deep even for a component-only scale.
		updateScaling(component, true);
	}

	/**
	 * Returns the cumulated scale of the given type of the component.
	 * 
	 * @param component the component
	 * @param type the scale type
	 * @return the cumulated scale
	 */
	public static float getCumulatedContextScale(JComponent component, int type) {
		return getContextScaling(component).getCumulatedScale(type);
	}

	/**
	 * Applies a changed scale: the styles of the component (and of its descendants if
	 * <code>deep</code>) are installed again, then the component is laid out and repainted.
	 * 
	 * @param component the component
	 * @param deep whether the descendants are updated too
	 */
	public static void updateScaling(JComponent component, boolean deep) {
		if (component == null) {
			return;
		}
		// Styles are renewed before the layout, so the layout sees the newly scaled sizes.
		updateStyle(component, deep);
		component.revalidate();
		component.repaint();
	}

	protected static void updateStyle(Component component, boolean deep) {
		if (component instanceof JComponent) {
			ComponentUI ui = ((JComponent) component).getUI();
			if (ui instanceof CezanneUI) {
				CezanneContext<?> context = ((CezanneUI<?>) ui).getContext();
				if (context != null) {
					context.updateStyle();
				}
			}
		}
		// Children that are not JComponents are still walked, to reach JComponents inside them.
		if (deep && component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				updateStyle(child, true);
			}
		}
	}

	protected static CezanneScaling getGlobalScaling(CezanneLookAndFeel lookAndFeel) {
		if (lookAndFeel == null) {
			// Without a look and feel, the current Cezanne look and feel is used, if there is one.
			lookAndFeel = CezanneUtil.getCezanneLookAndFeel(null);
		}
		return lookAndFeel == null ? null : lookAndFeel.getScaling();
	}

	protected static LocalScales getLocalScales(JComponent component) {
		Object value = component == null ? null : component.getClientProperty(LOCAL_SCALES_KEY);
		// Any other value under the key is ignored.
		return value instanceof LocalScales ? (LocalScales) value : null;
	}

	protected static boolean isValidType(int type) {
		return type >= 0 && type < TYPE_COUNT;
	}

	// ---------------------------------------------------------------- scale factors

	/**
	 * Returns the cumulated scale of the given type: the global scale multiplied by the local
	 * scales of the component and the inheriting local scales of its ancestors, divided by the
	 * scale already applied to the graphics.
	 * 
	 * @param type the scale type
	 * @return the cumulated scale
	 */
	public float getCumulatedScale(int type) {
		if (fixed) {
			return 1f;
		}
		float scale = getScale(lookAndFeel, type);
		Component component = componentRef == null ? null : componentRef.get();
		boolean own = true;
		// Inheriting scales apply from the component and every ancestor; the component-only scale
		// applies just to the component itself. Example: global 2, parent inheriting 1.5,
		// component-only 0.5 gives 2 * 1.5 * 0.5 = 1.5.
		while (component != null) {
			if (component instanceof JComponent) {
				LocalScales local = getLocalScales((JComponent) component);
				if (local != null) {
					scale *= local.resolve(type, true);
					if (own) {
						scale *= local.resolve(type, false);
					}
				}
			}
			own = false;
			component = component.getParent();
		}
		// The scale already on the graphics is divided out. Example: 1.5 with a current scale of
		// 1.5 gives 1.
		return scale / currentScale;
	}

	/**
	 * Returns the factor used to select resources (e.g. images made for a scale).
	 * 
	 * @return the common cumulated scale
	 */
	public float getScaleFactor() {
		return getCumulatedScale(0);
	}

	/**
	 * Sets the scale already applied to the graphics being painted into; sizes are scaled by the
	 * remaining factor only.
	 * 
	 * @param currentScale the scale of the graphics, 1 when it is not scaled
	 */
	public void setCurrentScale(float currentScale) {
		this.currentScale = currentScale <= 0f ? 1f : currentScale;
	}

	/**
	 * @param ratio a scale
	 * @return whether the scale does not change sizes
	 */
	public boolean isUnscaled(float ratio) {
		// Values within EPSILON of 1 count as unscaled, to absorb float rounding.
		return Math.abs(ratio - 1f) < EPSILON;
	}

	/**
	 * @param type the scale type
	 * @return whether sizes of the type are scaled
	 */
	public boolean isScaled(int type) {
		return !isUnscaled(getCumulatedScale(type));
	}

	/**
	 * @param type the scale type
	 * @return whether quality rendering hints are to be used when painting sizes of the type
	 */
	public boolean isHintEnabled(int type) {
		return isScaled(type);
	}

	// ---------------------------------------------------------------- scaling values

	/**
	 * Scales a value, rounding to the nearest integer.
	 * 
	 * @param value the value
	 * @param type the scale type
	 * @return the scaled value
	 */
	public int scale(int value, int type) {
		// Math.round rounds halves up. Example: 3 at scale 1.5 is 4.5, which gives 5.
		return Math.round(value * getCumulatedScale(type));
	}

	/**
	 * Scales a value.
	 * 
	 * @param value the value
	 * @param type the scale type
	 * @return the scaled value
	 */
	public float scale(float value, int type) {
		return value * getCumulatedScale(type);
	}

	/**
	 * Scales a value.
	 * 
	 * @param value the value
	 * @param type the scale type
	 * @return the scaled value
	 */
	public double scale(double value, int type) {
		return value * getCumulatedScale(type);
	}

	/**
	 * Scales a dimension, rounding to the nearest integers.
	 * 
	 * @param size the dimension, may be <code>null</code>
	 * @param type the scale type
	 * @param copy whether a scaled copy is returned instead of scaling the given dimension
	 * @return the scaled dimension
	 */
	public Dimension scale(Dimension size, int type, boolean copy) {
		if (size == null) {
			return null;
		}
		Dimension result = copy ? copy(size) : size;
		// The scaled values are read from the given dimension before setSize, so scaling it in
		// place works too.
		result.setSize(scale(size.width, type), scale(size.height, type));
		return result;
	}

	/**
	 * Scales a value, rounding to the nearest integer; a positive size stays at least 1.
	 * 
	 * @param size the size
	 * @param type the scale type
	 * @return the scaled size
	 */
	public int scaleSize(int size, int type) {
		int scaled = scale(size, type);
		// Only positive sizes are kept at 1 or more. Example: 1 at scale 0.25 rounds to 0 and
		// becomes 1. Zero and negative sizes are not clamped.
		return size > 0 && scaled < 1 ? 1 : scaled;
	}

	/**
	 * Scales a dimension; positive sizes stay at least 1.
	 * 
	 * @param size the dimension, may be <code>null</code>
	 * @param type the scale type
	 * @param copy whether a scaled copy is returned instead of scaling the given dimension
	 * @return the scaled dimension
	 */
	public Dimension scaleSize(Dimension size, int type, boolean copy) {
		if (size == null) {
			return null;
		}
		Dimension result = copy ? copy(size) : size;
		result.setSize(scaleSize(size.width, type), scaleSize(size.height, type));
		return result;
	}

	/**
	 * Scales insets; positive sizes stay at least 1.
	 * 
	 * @param insets the insets, may be <code>null</code>
	 * @param type the scale type
	 * @param copy whether scaled copies are returned instead of scaling the given insets
	 * @return the scaled insets
	 */
	public Insets scaleInsets(Insets insets, int type, boolean copy) {
		if (insets == null) {
			return null;
		}
		Insets result = insets;
		if (copy) {
			// A UIResource copy stays a UIResource, so the look and feel still treats it as its
			// own value and replaces it on the next UI change.
			result = insets instanceof UIResource ? new InsetsUIResource(0, 0, 0, 0) : new Insets(0, 0, 0, 0);
		}
		// Insets.set takes top, left, bottom, right, in that order.
		result.set(scaleSize(insets.top, type), scaleSize(insets.left, type), scaleSize(insets.bottom, type),
				scaleSize(insets.right, type));
		return result;
	}

	/**
	 * Scales a value, rounding to the nearest integer (a positive value may become 0).
	 * 
	 * @param value the value
	 * @param type the scale type
	 * @return the scaled value
	 */
	public int scaleValue(int value, int type) {
		// Unlike scaleSize, a positive value may become 0.
		return scale(value, type);
	}

	protected static Dimension copy(Dimension size) {
		return size instanceof UIResource ? new DimensionUIResource(size.width, size.height)
				: new Dimension(size);
	}

	// ---------------------------------------------------------------- local scales

	/** The local scales of a component, NaN where unset. */
	protected static class LocalScales {

		protected final float[] inheriting = new float[TYPE_COUNT];
		protected final float[] own = new float[TYPE_COUNT];

		protected LocalScales() {
			// NaN marks an unset scale, apart from any scale that can be set.
			Arrays.fill(inheriting, Float.NaN);
			Arrays.fill(own, Float.NaN);
		}

		protected float get(int type, boolean inheritingScale) {
			return inheritingScale ? inheriting[type] : own[type];
		}

		protected void set(int type, boolean inheritingScale, float scale) {
			(inheritingScale ? inheriting : own)[type] = scale;
		}

		/** Returns the scale of the type, else the common one, else 1. */
		protected float resolve(int type, boolean inheritingScale) {
			float scale = get(type, inheritingScale);
			// An unset type falls back to the common scale of the same kind only (inheriting or
			// component-only), never to the other kind.
			if (Float.isNaN(scale) && type != 0) {
				scale = get(0, inheritingScale);
			}
			return Float.isNaN(scale) ? 1f : scale;
		}
	}
}
