/*
 * Paints a JProgressBar through a CezanneContext and a ProgressBarProgressRegion painter, in place
 * of the basic UI's cell drawing. installUI creates the context before the superclass install,
 * because the superclass then calls installDefaults and installListeners, which use it;
 * uninstallUI runs the superclass first and disposes the context last. paint(context, g) sizes the
 * painter from the percent complete through computeFillRect, optionally clipping it, then
 * paintString draws the text twice, the second time clipped to the filled area. installStyle fills
 * the fields that painting and sizing read.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.swing.properties.CezannePropertiesProgressBar;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * A cezanne L&F implementation of ProgressBarUI.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneProgressBarUI extends BasicProgressBarUI implements CezanneUI<JProgressBar>, CezannePropertiesProgressBar,
		PropertyChangeListener {
	/**
	 * Set in installUI and null after uninstallUI; nearly every method dereferences it, so they
	 * work only while the UI is installed.
	 */
	protected CezanneContext<JProgressBar>		context;
	protected ProgressBarProgressRegion			painter;
	/**
	 * Scratch rectangle handed back into computeFillRect and computeBounds so they can reuse it;
	 * paintBar and paintString both overwrite it, so its contents are valid only right after a
	 * call.
	 */
	protected Rectangle							fillRect;
	/**
	 * Read from the style on every installStyle call, including scale-only ones;
	 * getPreferredInner* return copies of it.
	 */
	protected Dimension							preferredInnerSize;
	/**
	 * When true, a determinate bar's painter covers the whole bar and is clipped to the filled
	 * part instead of being squeezed into it.
	 */
	protected boolean							clipEnabled;
	protected boolean							repaintOnAnimation;

	/**
	 * Returns a new instance for each component, because the UI keeps per-component state in its
	 * fields.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneProgressBarUI();
	}

	// ------------------------------------------------------------------------
	// ComponentUI

	@Override
	public void installUI(JComponent c) {
		// Must come before super.installUI: the superclass calls installDefaults (updateStyle on
		// the context) and installListeners (getJComponent), and both would fail on a null
		// context.
		context = CezanneUtil.createContextForComponentUI(this, (JProgressBar) c);

		painter = createPainter();

		// The painter is created before this call but installed only after the superclass has set
		// up defaults and listeners.
		super.installUI(c);

		painter.install();
	}

	@Override
	public void uninstallUI(JComponent c) {
		// The superclass runs first because it calls uninstallDefaults and uninstallListeners,
		// which still need the context; the context is disposed and cleared only afterwards.
		super.uninstallUI(c);

		painter.uninstall();
		painter = null;

		context.dispose();
		context = null;
	}

	@Override
	protected void installDefaults() {
		// Does not call the superclass, so the basic UI's defaults are not installed; all values
		// come from the style through the context.
		updateStyle();
	}

	@Override
	protected void uninstallDefaults() {
		getContext().uninstallStyle();
	}

	@Override
	protected void installListeners() {
		super.installListeners();

		getJComponent().addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners() {
		// Removed before the superclass listeners, the reverse of installListeners.
		getJComponent().removePropertyChangeListener(this);

		super.uninstallListeners();
	}

	// ------------------------------------------------------------------------
	// CezanneUI

	@Override
	public void installStyle(CezanneContext<JProgressBar> context, boolean initial, boolean onlyScale) {
		preferredInnerSize = PREFERRED_INNER_SIZE.get(context);

		if (!onlyScale) {
			// A cell length of 1 with no spacing makes the basic UI treat the bar as one
			// continuous fill.
			setCellLength(1);
			setCellSpacing(0);

			clipEnabled = CLIP_ENABLED.get(context);
			repaintOnAnimation = REPAINT_ON_ANIMATION.get(context);
		}
	}

	@Override
	@UnclarifiedRequirement
	public JProgressBar getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<JProgressBar> getContext() {
		return context;
	}

	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	@Override
	public CezanneDirection getRegionDirection() {
		// Any orientation other than HORIZONTAL maps to the vertical direction.
		return getJComponent().getOrientation() == JProgressBar.HORIZONTAL ? CezanneDirection.HORIZONTAL : CezanneDirection.VERTICAL;
	}

	// ------------------------------------------------------------------------
	// ComponentUI painting

	@Override
	public void update(Graphics g, JComponent c) {
		// update and paint both refresh the context and delegate to paintBackground, differing
		// only in the first flag.
		getContext().refresh().paintBackground(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent component) {
		getContext().refresh().paintBackground(g, false, false);
	}

	/**
	 * Renders the progress bar and its string.
	 */
	@Override
	public void paint(CezanneContext<JProgressBar> context, Graphics g) {
		paintBar(context, g);
	}

	// ------------------------------------------------------------------------
	// PropertyChangeListener

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		final String prop = pce.getPropertyName();

		// The style is updated when the context handles the change itself, or when the property
		// name matches one of two entries of lookupStrings.
		if (CezanneUtil.handlePropertyChange(pce, context) || CezanneStrings.equals(lookupStrings[2], prop) || CezanneStrings.equals(lookupStrings[3], prop)) {
			updateStyle();
		}
	}

	// ------------------------------------------------------------------------
	// public access

	/**
	 * Progress bars never report a rollover state.
	 */
	@Override
	public boolean isRollover() {
		return false;
	}

	/**
	 * Delegates the hit test to the context.
	 */
	@Override
	public boolean contains(JComponent c, int x, int y) {
		return getContext().isInsideArea(x, y);
	}

	/**
	 * Value used for the style binding, depending on whether the bar is indeterminate.
	 */
	@Override
	public String getCustomStyleBindingValue() {
		// Picks one of two entries of lookupStrings by the indeterminate flag, so the style
		// binding changes when the bar switches mode.
		return getJComponent().isIndeterminate() ? lookupStrings[1] : lookupStrings[0];
	}

	/**
	 * Updates all values according to the styles.
	 */
	@Override
	public boolean updateStyle() {
		return context.updateStyle();
	}

	@Override
	public int getBaseline(JComponent c, int width, int height) {
		return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
	}

	@Override
	protected void setAnimationIndex(int newValue) {
		// When the style asks for it, the whole component is repainted on each animation step, on
		// top of whatever the superclass repaints.
		super.setAnimationIndex(newValue);
		if (repaintOnAnimation)
			getJComponent().repaint();
	}

	// ------------------------------------------------------------------------
	// basic extended

	protected ProgressBarProgressRegion createPainter() {
		// Overridable hook for subclasses that need a different painter; it is called once per
		// installUI.
		return new ProgressBarProgressRegion(this);
	}

	@Override
	protected int getBoxLength(int availableLength, int otherDimension) {
		// The bouncing box is a sixth of the available length, rounded: 200 px gives 200 / 6 =
		// 33.33, so 33.
		return (int) Math.round(availableLength / 6d);
	}

	// ------------------------------------------------------------------------
	// basic override

	protected void paintBar(CezanneContext<JProgressBar> context, Graphics g) {
		final JProgressBar component = context.getComponent();
		// Clipping applies only to determinate bars; indeterminate bars always take the else
		// branch and paint the box directly.
		if (!component.isIndeterminate() && clipEnabled) {
			fillRect = computeFillRect(context, fillRect);
			if (!fillRect.isEmpty()) {
				// clip to the fill rectangle, then let the painter cover the
				// entire bar

				Shape clipShape = g.getClip();
				g.clipRect(fillRect.x, fillRect.y, fillRect.width, fillRect.height);

				// After clipping, fillRect is reused to hold the full inner bounds, so the painter
				// lays out the whole bar and only the clipped part shows.
				fillRect = computeBounds(context, fillRect);

				painter.setBounds(fillRect);
				painter.paint(g);

				// Restores the caller's clip so the string and later painting are not limited to
				// the fill area.
				g.setClip(clipShape);
			}
		} else {
			fillRect = computeFillRect(context, fillRect);
			if (!fillRect.isEmpty()) {
				painter.setBounds(fillRect);
				painter.paint(g);
			}
		}

		// Drawn after the bar so the text sits on top of it.
		if (component.isStringPainted()) {
			paintString(context, g, component.getString());
		}
	}

	/**
	 * Returns the rectangle of the area to be filled in proportion to the progress value.
	 */
	protected Rectangle computeFillRect(CezanneContext<JProgressBar> context, Rectangle result) {
		final JProgressBar component = context.getComponent();

		if (!component.isIndeterminate()) {
			final double done = component.getPercentComplete();
			// At zero progress an empty rectangle is returned, which makes paintBar and
			// paintString skip painting.
			if (done == 0) {
				if (result == null) {
					result = new Rectangle();
				} else {
					result.setBounds(0, 0, 0, 0);
				}
			} else {
				result = computeBounds(context, result);

				if (component.getOrientation() == JProgressBar.HORIZONTAL) {
					int fillLength = computeFillLength(context, done, result.width);
					// Right-to-left bars fill from the right edge: width 100 with a fill of 40
					// moves x by 60.
					if (!CezanneJavaUtil.isLeftToRight(component)) {
						result.x += result.width - fillLength;
					}
					result.width = fillLength;
				} else {
					int fillLength = computeFillLength(context, done, result.height);
					// Vertical bars always fill from the bottom: height 100 with a fill of 30
					// moves y down by 70.
					result.y += result.height - fillLength;
					result.height = fillLength;
				}
			}

		} else {
			// Indeterminate bars use the basic UI's current bouncing-box rectangle.
			result = getBox(result);
		}

		return result;
	}

	protected int computeFillLength(CezanneContext<JProgressBar> context, double factor, int fullLength) {
		// Rounds the proportional length, then snaps it down to a multiple of FILL_LENGTH_STEP,
		// capped at fullLength: 0.47 of 200 gives 94, and with a step of 10 that becomes 90. A
		// step of 1 leaves the value unchanged.
		int fillLength = (int) Math.round(factor * fullLength);

		int tickEvery = FILL_LENGTH_STEP.get(context);
		if (tickEvery != 1) {
			fillLength = Math.min(fillLength / tickEvery * tickEvery, fullLength);
		}

		return fillLength;
	}

	/**
	 * Returns a rectangle with the bounds of the whole progressBar, not of a
	 * fill area.
	 */
	protected Rectangle computeBounds(CezanneContext<JProgressBar> context, Rectangle result) {
		JProgressBar component = context.getComponent();

		if (result == null) {
			result = new Rectangle();
		}

		// The position is reset to the origin so a reused rectangle holds no stale offset; the
		// result is the component size minus its insets.
		result.y = 0;
		result.x = 0;
		result.width = component.getWidth();
		result.height = component.getHeight();

		CezanneJavaUtil.subtractInsets(result, component.getInsets());

		return result;
	}

	protected void paintString(CezanneContext<JProgressBar> context, Graphics g, String s) {
		JProgressBar component = context.getComponent();

		if (!component.isStringPainted()) {
			return;
		}

		// The text area is the component size minus the component insets and then minus the
		// style's string insets.
		Rectangle full = new Rectangle(component.getSize());
		CezanneJavaUtil.subtractInsets(full, component.getInsets());
		CezanneJavaUtil.subtractInsets(full, STRING_INSETS.get(context));

		// Font and colour are saved here and restored at the end, so the caller's Graphics state
		// is left unchanged.
		Font fontBefore = g.getFont();
		Color colorBefore = g.getColor();

		g.setFont(context.getFont());
		g.setColor(context.getColor(ColorUsage.FOREGROUND));
		context.getGraphicsUtils().paintLayout(context, g, full, s, null, 0, 0, 0, 0, 0, -1);

		// Second pass, clipped to the filled part, in the painter's foreground colour, so text
		// over the fill can differ in colour from text over the empty track.
		fillRect = computeFillRect(context, fillRect);
		if (!fillRect.isEmpty()) {

			Shape clipShape = g.getClip();

			g.clipRect(fillRect.x, fillRect.y, fillRect.width, fillRect.height);
			g.setColor(painter.getContext().getColor(ColorUsage.FOREGROUND));
			context.getGraphicsUtils().paintLayout(context, g, full, s, null, 0, 0, 0, 0, 0, -1);
			g.setClip(clipShape);
		}

		g.setFont(fontBefore);
		g.setColor(colorBefore);
	}

	/**
	 * Returns a new instance of {@code preferredInnerSize}.
	 */
	@Override
	protected Dimension getPreferredInnerHorizontal() {
		// Returns a copy so callers cannot modify the shared field.
		return new Dimension(preferredInnerSize);
	}

	/**
	 * Returns a new instance of {@code preferredInnerSize}.
	 */
	@Override
	protected Dimension getPreferredInnerVertical() {
		return new Dimension(preferredInnerSize);
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		final JProgressBar jc = getJComponent();

		Dimension size = jc.getOrientation() == JProgressBar.HORIZONTAL ? new Dimension(getPreferredInnerHorizontal()) : new Dimension(
				getPreferredInnerVertical());
		// Preferred size is the styled inner size plus the component insets, raised to at least
		// the minimum size in each dimension.
		CezanneJavaUtil.addInsets(size, jc.getInsets());

		Dimension minSize = getMinimumSize(c);
		size.width = Math.max(size.width, minSize.width);
		size.height = Math.max(size.height, minSize.height);

		return size;
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		final JProgressBar jc = getJComponent();

		boolean h = jc.getOrientation() == JProgressBar.HORIZONTAL;
		// The minimum is 10 px along the bar's axis and 0 across it, before the text and insets
		// are added.
		Dimension size = h ? new Dimension(10, 0) : new Dimension(0, 10);

		if (jc.isStringPainted()) {
			String s = jc.getString();
			FontMetrics fm = getContext().getGraphicsUtils().getFontMetricsFor(jc, jc.getFont());
			int sw = CezanneJVMInternals.get().stringWidth(jc, fm, s);
			int sh = fm.getAscent() + fm.getDescent();

			// For vertical bars the text width and height are swapped, so a 60 px wide, 14 px high
			// string gives a minimum of 14 by 60 before insets.
			if (h) {
				size.width = Math.max(size.width, sw);
				size.height = Math.max(size.height, sh);
			} else {
				size.width = Math.max(size.width, sh);
				size.height = Math.max(size.height, sw);
			}

			// String insets are added only when a string is painted; the component insets are
			// always added.
			CezanneJavaUtil.addInsets(size, CezannePropertiesProgressBar.STRING_INSETS.get(getContext()));
		}

		CezanneJavaUtil.addInsets(size, jc.getInsets());

		return size;
	}

	// ------------------------------------------------------------------------

	private static final String[] lookupStrings = { decode(""), decode(""), decode(""), decode("") };

	/**
	 * Decodes an XOR-obfuscated string.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys picked by its index modulo 5, so the key
		// sequence repeats every five characters; the result is interned so equal results share
		// one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 47;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
