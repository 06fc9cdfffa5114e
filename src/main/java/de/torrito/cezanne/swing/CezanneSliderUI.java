/*
 * Slider UI that lets BasicSliderUI handle geometry, value changes and input, while the track, a
 * progress overlay and the thumb are drawn by three region painters tied to a CezanneContext.
 * installUI builds the context and painters before calling super.installUI, because super's
 * installDefaults runs updateStyle through the context and styling reaches the painters. Each
 * geometry change made through calculateGeometry, calculateThumbSize or setThumbLocation is copied
 * into the thumb painter so it follows thumbRect. A property listener re-applies style and label
 * styling. The nested track listener drives the thumb's rollover and pressed looks.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneInsetsProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesSlider;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Dictionary;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

/** A "theme-aware" {@link javax.swing.plaf.SliderUI} implementation for the Cezanne API. */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneSliderUI extends BasicSliderUI implements CezanneUI<JSlider>, CezannePropertiesSlider,
		PropertyChangeListener {

	/** Insets of the focus area. */
	protected static final CezanneInsetsProperty InsetsStyleSource = new CezanneInsetsProperty("focusInsets", 0, new Insets(0, 0, 0, 0));

	/** Whether the thumb shows the rollover state. */
	protected static final BooleanProperty ThumbRolloverStyleSource = new BooleanProperty("thumbRollover", true);

	/** Whether the thumb snaps to the ticks while it is dragged. */
	protected static final BooleanProperty SnappingStyleSource = new BooleanProperty("snapping", false);
	/**
	 * Property names that propertyChange compares against, filled once by the static block below;
	 * every entry is interned.
	 */
	private static final String[] SLIDER_STRINGS;
	
	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			// XOR-decodes the characters with a cyclic five-value key
			while(index < chars.length) {
				int key;
				switch(index % 5) {
					case 0: key = 70; break;
					case 1: key = 108; break;
					case 2: key = 55; break;
					case 3: key = 75; break;
					default: key = 54; break;
				}
				chars[index] = (char)(chars[index] ^ key);
				index++;
			}
			decoded[n] = new String(chars).intern();
		}
		SLIDER_STRINGS = decoded;
	}
	
	/** Factory method as used by the {@link javax.swing.UIManager}. */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent comp) { return new CezanneSliderUI((JSlider)comp); }
	/** Standard constructor. */
	public CezanneSliderUI(JSlider comp) { super(comp); }
	
	/**
	 * Set in installUI and cleared to null at the end of uninstallUI; getJComponent, getContext
	 * and updateStyle all dereference it, so they only work between those two calls.
	 */
	protected CezanneContext<JSlider> context;
	
	/**
	 * Created in installUI and disposed and nulled in uninstallUI; trackOverlay is built from
	 * thumbPainter, so thumbPainter must exist first.
	 */
	protected SliderTrackRegion trackPainter;
	protected SliderProgressRegion trackOverlay;
	protected SliderThumbRegion thumbPainter;
	/**
	 * Copied from ThumbRolloverStyleSource on every style pass that is not scale-only.
	 */
	protected boolean thumbRollover;
	/**
	 * Size seen at the last paint; it starts null.
	 */
	protected Dimension lastSize;
	
	@Override
	public void installUI(JComponent comp) {
		context = CezanneUtil.createContextForComponentUI(this, (JSlider)comp);
		trackPainter = new SliderTrackRegion(this);
		trackPainter.update();
		
		thumbPainter = new SliderThumbRegion(this);
		thumbPainter.update();
		
		trackOverlay = new SliderProgressRegion(this, thumbPainter);
		trackOverlay.update();
		// Styles the labels already in the slider's label table before super installs anything.
		trackPainter.updateLabelStyling(true);
		super.installUI(comp);
	}
	
	
	@Override
	public void uninstallUI(JComponent comp) {
		// Label styling is removed while trackPainter still exists, then each painter is disposed.
		trackPainter.updateLabelStyling(false);
		trackPainter.dispose(); trackPainter = null;
		trackOverlay.dispose(); trackOverlay = null;
		thumbPainter.dispose(); thumbPainter = null;
		
		clearContextStyle();
		super.uninstallUI(comp);
		// The context goes last because super.uninstallUI calls uninstallListeners, which reaches
		// the component through getJComponent and so through the context.
		context.dispose(); context = null;
	}
	
	
	/**
	 * Does not call super, so BasicSliderUI's UIManager defaults are not installed; focusInsets
	 * comes from installStyle instead.
	 */
	@Override protected void installDefaults(JSlider slider) {
		updateStyle();
	}
	
	protected void clearContextStyle() {
		getContext().resetLayout();
	}
	
	
	/**
	 * No resize listener is installed; paint detects size changes itself through
	 * updateSizeIfChanged.
	 */
	@Override protected ComponentListener createComponentListener(JSlider slider) {
		return null;
	}
	
	@Override protected void installListeners(JSlider slider) {
		super.installListeners(slider);
		getJComponent().addPropertyChangeListener(this);
	}
	
	@Override protected void uninstallListeners(JSlider slider) {
		super.uninstallListeners(slider);
		getJComponent().removePropertyChangeListener(this);
	}
	
	
	@Override
	public void installStyle(CezanneContext<JSlider> ctx, boolean initial, boolean scaleOnly) {
		// Focus insets are read on every pass, including scale-only ones.
		super.focusInsets = InsetsStyleSource.get(ctx);
		if(!scaleOnly) {
			thumbRollover = ThumbRolloverStyleSource.get(ctx);
			thumbPainter.setSnapping(SnappingStyleSource.get(ctx));
			
			// The first pass skips this because BasicSliderUI.installUI installs keyboard actions
			// after installDefaults; later full passes remove them and install them again.
			if(!initial) {
				uninstallKeyboardActions(ctx.getComponent());
				installKeyboardActions(ctx.getComponent());
			}
		}
		// Labels are refreshed on every pass, including scale-only ones.
		trackPainter.refreshLabels();
	}
	
	
	@UnclarifiedRequirement
	@Override public JSlider getJComponent() { return context.getComponent(); }
	@Override public CezanneContext<JSlider> getContext() { return context; }
	@Override
	public int getRegionState() { return CezanneState.getComponentState(this); }
	@Override
	public CezanneDirection getRegionDirection() {
		return getJComponent().getOrientation() == JSlider.HORIZONTAL ? CezanneDirection.HORIZONTAL :
			CezanneDirection.VERTICAL;
	}
	
	@Override public void paint(CezanneContext<JSlider> ctx, Graphics g) {}
	@Override public void propertyChange(PropertyChangeEvent pce) {
		// Style is updated when the context reports the change as handled, or when the name
		// matches the second entry.
		if(CezanneUtil.handlePropertyChange(pce, context) || SLIDER_STRINGS[1].equals(pce.getPropertyName()))
			updateStyle();
		String pname = pce.getPropertyName();
		// When the label table changes, the old table's labels lose their styling before the
		// current labels are styled.
		if(CezanneStrings.equals(SLIDER_STRINGS[0], pname)) {
			if(pce.getOldValue() instanceof Dictionary) {
				trackPainter.applyLabelStyling(false, (Dictionary)pce.getOldValue());
			}
			trackPainter.updateLabelStyling(true);
		}
	}
	
	
	@Override public void paint(Graphics g, JComponent d) {
		// Geometry is brought up to date lazily before any drawing.
		updateSizeIfChanged();
		recalculateIfInsetsChanged();
		recalculateIfOrientationChanged();
		JSlider mainComp = getJComponent();
		Rectangle clipRect = g.getClipBounds();
		if(!clipRect.intersects(trackRect) && mainComp.getPaintTrack()) {
			calculateGeometry();
		}
		// The thumb painter is synced to thumbRect with both flags false, while setThumbLocation
		// passes true, true and calculateGeometry passes true, false.
		thumbPainter.setThumbSize(thumbRect.width, thumbRect.height);
		thumbPainter.setThumbLocation(thumbRect.x, thumbRect.y, false, false);
		if(mainComp.getPaintTrack()) {
			paintTrack(g);
		}
		// Each part is drawn only when its rectangle meets the clip. paintFocus is empty here, so
		// the focus branch draws nothing.
		if(mainComp.getPaintTicks() && clipRect.intersects(tickRect)) {
			paintTicks(g);
		}
		if(mainComp.getPaintLabels() && clipRect.intersects(labelRect)) {
			paintLabels(g);
		}
		if(mainComp.hasFocus() && clipRect.intersects(focusRect)) {
			paintFocus(g);
		}
		if(clipRect.intersects(thumbRect)) {
			paintThumb(g);
		}
	}
	
	/**
	 * Recalculates the control geometry if the component's dimensions have changed since the last painting pass.
	 * Calls {@link BasicSliderUI#calculateGeometry()} if the dimensions changed.
	 */
	protected void updateSizeIfChanged() {
		// The Dimension returned by getSize is kept as the new reference.
		Dimension newSize = getJComponent().getSize();
		if(!CezanneJavaUtil.equals(newSize, lastSize)) {
			lastSize = newSize;
			calculateGeometry();
		}
	}
	
	
	/**
	 * Always false; thumb hover is tracked by the thumb painter instead.
	 */
	@Override public boolean isRollover() { return false; }
	@Override public boolean contains(JComponent com, int x, int y) {
		// Hit testing uses the context's area rather than the component bounds.
		return getContext().isInsideArea(x, y);
	}
	@Override public String getCustomStyleBindingValue() { return null; }
	@Override public boolean updateStyle() { return context.updateStyle(); }
	
	
	
	/** Paints the track and its progress overlay on request. */
	@Override public void paintTrack(Graphics g) {
		// The check is repeated so direct callers also skip drawing. The overlay is drawn after
		// the track so it sits on top.
		if(getJComponent().getPaintTrack()) {
			trackPainter.paintTrack(g, trackRect);
			trackOverlay.paintProgress(g, trackRect);
		}
	}
	
	/* Uses our painter. */
	@Override public void paintThumb(Graphics g) {
		thumbPainter.paintThumb(g);
	}
	
	/* Overriden to trigger thumb painter updates. */
	@Override
	public void setThumbLocation(int x, int y) {
		// Does not call super; it moves thumbRect and tells the painter with both flags true.
		thumbRect.setLocation(x, y);
		thumbPainter.setThumbLocation(x, y, true, true);
	}
	
	@Override protected void calculateGeometry() {
		super.calculateGeometry();
		// Runs after super has recomputed all rectangles, so the painter gets the final thumb
		// position.
		thumbPainter.setThumbLocation(thumbRect.x, thumbRect.y, true, false);
	}
	
	@Override protected void calculateThumbSize() {
		super.calculateThumbSize();
		thumbPainter.setThumbSize(thumbRect.width, thumbRect.height);
	}
	
	@Override public void paintFocus(Graphics g) {}
	
	/* Use own track listener. */
	@Override
	protected TrackListener createTrackListener(JSlider slider) {
		return new SliderTrackListener();
	}
	
	
	@Override protected Dimension getThumbSize() {
		// Returns a clone so callers cannot change the painter's own Dimension.
		return (Dimension)thumbPainter.getThumbSize().clone();
	}
	
	@Override protected boolean isDragging() { return super.isDragging(); }
	
	/* Added for convenience. */
	protected Rectangle getThumbBounds() { return thumbRect; }
	
	
	
	/* Show tooltips when state changed. */
	@Override public void scrollByBlock(int dir) {
		super.scrollByBlock(dir);
		// After a block or unit step changes the value, the thumb painter is asked to show it.
		thumbPainter.showValue();
	}
	
	/* Show tooltips when state changed. */
	@Override public void scrollByUnit(int unit) {
		super.scrollByUnit(unit);
		thumbPainter.showValue();
	}
	
	
	
	/** Computes the label baseline for the given bounds. */
	@Override
	public int getBaseline(JComponent c, int width, int height) {
		// Super's baseline is the starting point that computeLabelBaseline adjusts.
		int baseline = super.getBaseline(c, width, height);
		JSlider slider = getJComponent();
		return computeLabelBaseline(baseline, slider, labelsHaveSameBaselines(), getLowestValue(), getHighestValue(),
			width, height);
	}
	
	
	/** Computes a slider's label baseline for the given bounds.
	 *  This method is meant to be used as a delegate for method overrides similar to {@link #getBaseline(JComponent,
	 *  int, int)}. */
	public static int computeLabelBaseline(int baseline, JSlider slider, boolean labelsHaveSameBaselines,
			Integer lowestValue, Integer highestValue, int width, int height) {
		// Returns -1 unless labels are painted and share one baseline. Both branches come to
		// baseline - ascent + labelBaseline; in the vertical branch the two height/2 terms cancel.
		// Example: baseline 30, ascent 12, label baseline 11 gives 29.
		if(slider.getPaintLabels() && labelsHaveSameBaselines) {
			
			FontMetrics metrics = slider.getFontMetrics(slider.getFont());
			
			if(slider.getOrientation() == JSlider.HORIZONTAL) {
				int fixedBaseline = baseline - metrics.getAscent();
				
				/* compute the actual label with respective values: */
				Component labelComp = (Component)slider.getLabelTable().elements().nextElement();
				Dimension size = labelComp.getPreferredSize();
				int preferredLabelBaseline = labelComp.getBaseline(size.width, size.height);
				return fixedBaseline + preferredLabelBaseline;
			} else {
				// An inverted slider uses the label at the lowest value, otherwise the one at the
				// highest. When that value is null the method falls through to -1.
				Integer relevantValue = slider.getInverted() ? lowestValue : highestValue;
				if(relevantValue != null) {
					int modifiedBaseline = baseline + metrics.getHeight() / 2 - metrics.getAscent();
					/* compute the actual label with respective values: */
					Component labelComp = (Component)slider.getLabelTable().get(relevantValue);
					Dimension size = labelComp.getPreferredSize();
					int preferredLabelBaseline = labelComp.getBaseline(size.width, size.height);
					return modifiedBaseline - metrics.getHeight() / 2 + preferredLabelBaseline;
				}
			}
		}
		
		return -1;
	}
	
	
	
	/** A track listener implementation that handles articulation updates. */
	protected class SliderTrackListener extends TrackListener {
		/**
		 * Leaving the slider always clears thumb rollover.
		 */
		@Override public void mouseExited(MouseEvent e) { thumbPainter.setThumbRollover(false); }
		@Override public void mousePressed(MouseEvent e) {
			super.mousePressed(e);
			// The pressed look is set only when super started a drag, that is when the press hit
			// the thumb.
			if(isDragging()) thumbPainter.setPressed(true);
		}
		@Override public void mouseReleased(MouseEvent e) {
			super.mouseReleased(e);
			// On release, rollover is set again from whether the pointer is still over the thumb.
			thumbPainter.setThumbRollover(getThumbBounds().contains(e.getX(), e.getY()));
			thumbPainter.setPressed(false);
		}
		@Override public void mouseDragged(MouseEvent e) {
			super.mouseDragged(e);
			// Rollover stays on while the value is adjusting, even if the pointer leaves the thumb
			// bounds.
			if(CezanneSliderUI.this.getJComponent().getValueIsAdjusting()) thumbPainter.setThumbRollover(true);
		}
		@Override public void mouseMoved(MouseEvent e) {
			thumbPainter.setThumbRollover(getThumbBounds().contains(e.getX(), e.getY() ));
		}
	}
}
