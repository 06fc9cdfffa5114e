package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.swing.properties.CezannePropertiesSliderTrack;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JSlider;

/**
 * The track of a slider: paints the track and styles the labels of the slider's label table, which
 * the slider paints but doesn't hold as children.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class SliderTrackRegion extends SubRegionUIBase<CezanneUI<JSlider>, JSlider> implements CezannePropertiesSliderTrack {

	/** The region of slider tracks. */
	public static final CezanneRegion REGION = CezanneSwingRegions.SLIDER.subRegion("Track");

	public SliderTrackRegion(CezanneUI<JSlider> sliderUI) {
		super(sliderUI, REGION);
	}

	/**
	 * Paints the track into the given bounds.
	 *
	 * @param g the graphics of the slider
	 * @param trackRect the bounds of the track
	 */
	public void paintTrack(Graphics g, Rectangle trackRect) {
		// The region paints into its own bounds, so they are taken over from the slider's track
		// rectangle first; painting before this would use the previous track's bounds.
		copyRegionBounds(trackRect);
		paintRegion(g);
	}

	/**
	 * Styles the labels of the slider's current label table as parts of the slider, or releases them.
	 *
	 * @param install true to style the labels, false to release them
	 */
	public void updateLabelStyling(boolean install) {
		JSlider slider = getJComponent();
		// Without a slider there is no label table, so nothing is styled or released.
		if (slider != null) {
			applyLabelStyling(install, slider.getLabelTable());
		}
	}

	/**
	 * Styles the given labels as parts of the slider, or releases them.
	 *
	 * @param install true to style the labels, false to release them
	 * @param labels the label table, may be <code>null</code>
	 */
	public void applyLabelStyling(boolean install, Dictionary<?, ?> labels) {
		if (labels == null) {
			return;
		}
		JSlider slider = getJComponent();
		// Only JComponent entries are styled; other values in the table are skipped.
		for (Enumeration<?> e = labels.elements(); e.hasMoreElements();) {
			Object label = e.nextElement();
			if (label instanceof JComponent) {
				JComponent component = (JComponent) label;
				// On release the styling parent is set to null, so the label no longer takes its
				// style from the slider. The style is updated right after, so the change shows at
				// once.
				CezanneUtil.setDedicatedStylingParent(component, install ? slider : null);
				CezanneUtil.updateStyle(component);
			}
		}
	}

	/**
	 * Updates the style of the labels after the slider's style changed and resizes them to their
	 * preferred sizes.
	 */
	public void refreshLabels() {
		JSlider slider = getJComponent();
		Dictionary<?, ?> labels = slider == null ? null : slider.getLabelTable();
		if (labels == null) {
			return;
		}
		for (Enumeration<?> e = labels.elements(); e.hasMoreElements();) {
			Object label = e.nextElement();
			if (label instanceof JComponent) {
				CezanneUtil.updateStyle((JComponent) label);
				((Component) label).setSize(((Component) label).getPreferredSize());
			}
		}
	}

	/**
	 * Left empty: the track keeps no style values of its own.
	 */
	@Override
	public void installStyle(CezanneContext<JSlider> context, boolean initial, boolean onlyScale) {
	}
}
