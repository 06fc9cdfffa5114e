/*
 * Styles a JIDE two-thumb range slider through a CezanneContext, which owns the slider's styling
 * state. installUI creates the context and the track, thumb and progress regions before calling
 * super.installUI, and uninstallUI tears them down in roughly reverse order, disposing the context
 * last. installDefaults is replaced by updateStyle, and installStyle applies focus insets, the
 * style flag, keyboard actions and label refresh from a context. Painting recalculates geometry,
 * syncs the thumb region with thumbRect, then paints the track with progress, ticks, labels and
 * both thumbs. The UI also listens to its own slider's property changes to restyle it and its
 * labels.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicRangeSliderUI;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.swing.CezanneSliderUI;
import de.torrito.cezanne.swing.SliderProgressRegion;
import de.torrito.cezanne.swing.SliderThumbRegion;
import de.torrito.cezanne.swing.SliderTrackRegion;
import de.torrito.cezanne.swing.properties.CezannePropertiesSlider;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Dictionary;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideRangeSliderUI extends BasicRangeSliderUI implements CezanneUI<JSlider>, CezannePropertiesSlider,
		PropertyChangeListener {

	/**
	 * Created in installUI and nulled at the end of uninstallUI; getJComponent and getContext read
	 * it, so both fail outside that window.
	 */
	protected CezanneContext<JSlider> context;
	/**
	 * The three regions are built in installUI; the progress region takes the thumb region, so the
	 * thumb region must be created first.
	 */
	protected SliderTrackRegion trackStyle;
	protected SliderProgressRegion highlightPainter;
	protected SliderThumbRegion thumbPainter;
	/**
	 * Set from STYLE_FLAG in installStyle, and only when the scale did not change.
	 */
	protected boolean styleFlag;
	/**
	 * Size the geometry was last computed for; compared with the current component size in
	 * recalculateIfSizeChanged.
	 */
	protected Dimension lastSize;
	/**
	 * Filled once by the static initializer below: index 0 is a property name that forces a
	 * restyle, index 1 a property name that triggers label re-styling.
	 */
	private static final String[] STRINGS;

	// decodes the string table
	static {
		String[] values = new String[2];
		String[] target = values;
		int index = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1 && length > 0) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int offset = pos;
					while (true) {
						char ch = work[offset];
						int key;
						switch (pos % 5) {
							case 0:
								key = 59;
								break;
							case 1:
								key = 117;
								break;
							case 2:
								key = 30;
								break;
							case 3:
								key = 3;
								break;
							default:
								key = 41;
								break;
						}
						work[offset] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						offset = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String decoded = new String(buffer).intern();
					int end = limit;
					switch (current) {
						case 0:
							target[index] = decoded;
							STRINGS = values;
							break decode;
						default:
							target[index] = decoded;
							target = values;
							index = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}

	/**
	 * Swing factory method; the cast means a component that is not a JSlider gets a
	 * ClassCastException.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c) {
		return new CezanneJideRangeSliderUI((JSlider) c);
	}

	public CezanneJideRangeSliderUI(final JSlider slider) {
		super(slider);
	}

	/**
	 * The context and regions must exist before super.installUI, because BasicSliderUI.installUI
	 * calls installDefaults and installListeners, which here call updateStyle and getJComponent,
	 * and installStyle calls trackStyle.refreshLabels.
	 */
	@Override
	public void installUI(final JComponent c) {
		this.context = CezanneUtil.createContextForComponentUI(this, (JSlider) c);
		this.trackStyle = new SliderTrackRegion(this);
		this.trackStyle.update();
		this.thumbPainter = new SliderThumbRegion(this);
		this.thumbPainter.update();
		this.highlightPainter = new SliderProgressRegion(this, this.thumbPainter);
		this.highlightPainter.update();

		this.trackStyle.updateLabelStyling(true);

		super.installUI(c);
	}

	/**
	 * Label styling is removed and the regions are disposed first; the context is disposed only
	 * after super.uninstallUI, because refreshContext and uninstallListeners still reach the
	 * slider through it.
	 */
	@Override
	public void uninstallUI(final JComponent c) {
		this.trackStyle.updateLabelStyling(false);
		this.trackStyle.dispose();
		this.trackStyle = null;
		this.highlightPainter.dispose();
		this.highlightPainter = null;
		this.thumbPainter.dispose();
		this.thumbPainter = null;

		refreshContext();
		super.uninstallUI(c);

		this.context.dispose();
		this.context = null;
	}

	/**
	 * Does not call super, so the base slider defaults are not installed; all styling comes from
	 * the context.
	 */
	@Override
	protected void installDefaults(final JSlider slider) {
		updateStyle();
	}

	protected void refreshContext() {
		getContext().resetLayout();
	}

	@Override
	protected void installListeners(final JSlider slider) {
		super.installListeners(slider);
		// Registered after the base listeners; getJComponent resolves through the context, which
		// installUI has already set.
		getJComponent().addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners(final JSlider slider) {
		super.uninstallListeners(slider);
		getJComponent().removePropertyChangeListener(this);
	}

	/**
	 * Focus insets are applied on every call. On a scale-only change, the style flag and keyboard
	 * actions are left alone, and keyboard actions are reinstalled only when neither style nor
	 * scale changed. Labels are refreshed in every case.
	 */
	@Override
	public void installStyle(final CezanneContext<JSlider> context, final boolean styleChanged,
			final boolean scaleChanged) {
		this.focusInsets = FOCUS_INSETS.get(context);
		if (!scaleChanged) {
			this.styleFlag = STYLE_FLAG.get(context).booleanValue();

			if (!styleChanged) {
				uninstallKeyboardActions(context.getComponent());
				installKeyboardActions(context.getComponent());
			}
		}

		this.trackStyle.refreshLabels();
	}

	@Override
	public JSlider getJComponent() {
		return this.context.getComponent();
	}

	@Override
	public de.torrito.cezanne.CezanneContext<JSlider> getContext() {
		return this.context;
	}

	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	/**
	 * Any orientation other than HORIZONTAL maps to VERTICAL.
	 */
	@Override
	public CezanneDirection getRegionDirection() {
		return getJComponent().getOrientation() == SwingConstants.HORIZONTAL ? CezanneDirection.HORIZONTAL
				: CezanneDirection.VERTICAL;
	}

	/**
	 * No-op: all drawing happens in paint(Graphics, JComponent).
	 */
	@Override
	public void paint(final CezanneContext<JSlider> context, final Graphics g) {
		// do nothing
	}

	/**
	 * Two independent checks: a restyle when the context helper reports a relevant change or the
	 * name matches STRINGS[0]. For STRINGS[1], styling is first removed from an old label
	 * Dictionary, then applied to the current labels.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent pce) {
		if (CezanneUtil.handlePropertyChange(pce, this.context) || STRINGS[0].equals(pce.getPropertyName())) {
			updateStyle();
		}

		final String propertyName = pce.getPropertyName();

		if (CezanneStrings.equals(STRINGS[1], propertyName)) {
			if (pce.getOldValue() instanceof Dictionary) {
				this.trackStyle.applyLabelStyling(false, (Dictionary<?, ?>) pce.getOldValue());
			}
			this.trackStyle.updateLabelStyling(true);
		}
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {
		// Geometry is brought up to date before any rectangle below is read.
		recalculateIfSizeChanged();
		recalculateIfInsetsChanged();
		recalculateIfOrientationChanged();
		final JSlider slider = getJComponent();

		final Rectangle clip = g.getClipBounds();

		// When the track is painted but the clip misses trackRect, geometry is recomputed before
		// the rectangles are used.
		if (!clip.intersects(this.trackRect) && slider.getPaintTrack()) {
			calculateGeometry();
		}

		// The thumb region is synced to thumbRect's size and position before the track and
		// progress are painted.
		this.thumbPainter.setThumbSize(this.thumbRect.width, this.thumbRect.height);
		this.thumbPainter.setThumbLocation(this.thumbRect.x, this.thumbRect.y, false, false);

		if (slider.getPaintTrack()) {
			paintTrack(g);
		}
		if (slider.getPaintTicks() && clip.intersects(this.tickRect)) {
			paintTicks(g);
		}
		if (slider.getPaintLabels() && clip.intersects(this.labelRect)) {
			paintLabels(g);
		}
		if (slider.hasFocus() && clip.intersects(this.focusRect)) {
			paintFocus(g);
		}

		// The thumb is painted twice: first at thumbRect as it stands, then at thumbRect after
		// adjustThumbForHighValue. The point that call returns is handed back to
		// restoreThumbForLowValue, so thumbRect ends as it started.
		if (clip.intersects(this.thumbRect)) {
			this.thumbPainter.setThumbLocation(this.thumbRect.x, this.thumbRect.y, true, false);
			paintThumb(g);
			final Point oldPoint = adjustThumbForHighValue();
			this.thumbPainter.setThumbLocation(this.thumbRect.x, this.thumbRect.y, true, false);
			paintThumb(g);
			restoreThumbForLowValue(oldPoint);
		}
	}

	/**
	 * Recomputes geometry only when the size differs from lastSize, then remembers the new size,
	 * so repeated paints at one size skip the work.
	 */
	protected void recalculateIfSizeChanged() {
		final Dimension newSize = getJComponent().getSize();
		if (!CezanneJavaUtil.equals(newSize, this.lastSize)) {
			this.lastSize = newSize;
			calculateGeometry();
		}
	}

	/**
	 * Always false; this UI reports no rollover.
	 */
	@Override
	public boolean isRollover() {
		return false;
	}

	/**
	 * No custom style binding value.
	 */
	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}

	@Override
	public boolean updateStyle() {
		return this.context.updateStyle();
	}

	/**
	 * Checks getPaintTrack itself because it is public; the progress is drawn over the track in
	 * the same trackRect.
	 */
	public void paintTrack(final Graphics g) {
		if (getJComponent().getPaintTrack()) {
			this.trackStyle.paintTrack(g, this.trackRect);
			this.highlightPainter.paintProgress(g, this.trackRect);
		}
	}

	public void paintThumb(final Graphics g) {
		this.thumbPainter.paintRegion(g);
	}

	/**
	 * No-op: no focus indicator is drawn.
	 */
	public void paintFocus(final Graphics g) {
		// do nothing
	}

	/**
	 * Dimension.clone returns a copy, so callers can change the result without touching the thumb
	 * region's size.
	 */
	protected Dimension getThumbSize() {
		return (Dimension) this.thumbPainter.getThumbSize().clone();
	}

	/**
	 * The base baseline is passed to CezanneSliderUI.computeLabelBaseline together with the
	 * slider, the label baseline flag and the lowest and highest values.
	 */
	@Override
	public int getBaseline(final JComponent c, final int width, final int height) {
		return CezanneSliderUI.computeLabelBaseline(super.getBaseline(c, width, height), getJComponent(),
				labelsHaveSameBaselines(), getLowestValue(), getHighestValue(), width, height);
	}
}
