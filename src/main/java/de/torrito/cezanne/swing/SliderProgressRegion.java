package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.swing.properties.CezannePropertiesSliderProgress;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JSlider;

/**
 * The part of a slider's track between the minimum end and the thumb, painted above the track.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class SliderProgressRegion extends SubRegionUIBase<CezanneUI<JSlider>, JSlider>
		implements CezannePropertiesSliderProgress {

	/** The region of the progress part of slider tracks. */
	public static final CezanneRegion REGION = CezanneSwingRegions.SLIDER.subRegion("Progress");

	/** The thumb whose center ends the progress part. */
	protected SliderThumbRegion thumbRegion;

	public SliderProgressRegion(CezanneUI<JSlider> sliderUI, SliderThumbRegion thumbRegion) {
		super(sliderUI, REGION);
		this.thumbRegion = thumbRegion;
	}

	/**
	 * Paints the progress part of the track: from the end of the minimum value to the thumb's center.
	 *
	 * @param g the graphics of the slider
	 * @param trackRect the bounds of the whole track
	 */
	public void paintProgress(Graphics g, Rectangle trackRect) {
		JSlider slider = getJComponent();
		Rectangle thumb = thumbRegion.getRegionBounds();
		Rectangle progress = new Rectangle(trackRect);
		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			// The thumb's center is clamped into the track. Example: a track at x 10 and 200 wide
			// with a thumb at x 100 and 11 wide gives a center of 105 and a progress 95 wide.
			int center = Math.max(trackRect.x, Math.min(trackRect.x + trackRect.width, thumb.x + thumb.width / 2));
			// The minimum lies at the left when left to right and not inverted, or right to left
			// and inverted.
			boolean minimumAtLeft = CezanneJavaUtil.isLeftToRight(slider) != slider.getInverted();
			if (minimumAtLeft) {
				progress.width = center - trackRect.x;
			} else {
				progress.x = center;
				progress.width = trackRect.x + trackRect.width - center;
			}
		} else {
			int center = Math.max(trackRect.y, Math.min(trackRect.y + trackRect.height, thumb.y + thumb.height / 2));
			// In a vertical slider the minimum is at the bottom unless inverted; the progress runs
			// from the center to that end.
			if (slider.getInverted()) {
				progress.height = center - trackRect.y;
			} else {
				progress.y = center;
				progress.height = trackRect.y + trackRect.height - center;
			}
		}
		// With the thumb at the minimum end the progress has no size and is not painted; the old
		// region bounds stay.
		if (progress.width > 0 && progress.height > 0) {
			copyRegionBounds(progress);
			paintRegion(g);
		}
	}
}
