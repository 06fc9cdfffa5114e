/*
 * Keeps one Color model in sync with four Float models holding alpha, hue, saturation and
 * brightness, in that order in the targets array. The constructor pushes the current color into
 * the four components at once; afterwards MultiModelConnector sends each change of the color, or
 * of a component, to one of the two apply methods below.
 */
package de.torrito.cezanne.devtools.binding.connect;

import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.cezanne.devtools.binding.ValueModel;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;

@CodeGroup("cezanne-devtools")
public class ColorHsbConnector extends MultiModelConnector<Color> {

	public ColorHsbConnector(final ValueModel<Color> source, final ValueModel<Float> alpha, final ValueModel<Float> hue, final ValueModel<Float> saturation, final ValueModel<Float> brightness) {
		super(source, alpha, hue, saturation, brightness);
		updateTargets();
	}

	@Override
	protected void applyTargetsFromSource() {
		final float[] ahsb = CezanneColorUtil.colorToAHSB(source.getValue(), null);
		targets[0].setValue(ahsb[0]);
		targets[1].setValue(ahsb[1]);
		targets[2].setValue(ahsb[2]);
		targets[3].setValue(ahsb[3]);
	}

	@Override
	protected void applySourceFromTargets() {
		final float[] ahsb = new float[4];
		final Number a = (Number) targets[0].getValue();
		ahsb[0] = a == null ? 0f : a.floatValue();
		final Number h = (Number) targets[1].getValue();
		ahsb[1] = h == null ? 0f : h.floatValue();
		final Number s = (Number) targets[2].getValue();
		ahsb[2] = s == null ? 0f : s.floatValue();
		final Number b = (Number) targets[3].getValue();
		ahsb[3] = b == null ? 0f : b.floatValue();
		final Color color = CezanneColorUtil.adaptColor(new Color(CezanneColorUtil.ahsbToInt(ahsb), true), source.getValue());
		source.setValue(color);
	}

}
