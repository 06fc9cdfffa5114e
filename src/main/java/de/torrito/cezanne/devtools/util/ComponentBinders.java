package de.torrito.cezanne.devtools.util;

import de.torrito.cezanne.devtools.binding.Bindings;
import de.torrito.cezanne.devtools.binding.ValueModel;
import de.torrito.cezanne.devtools.binding.adapt.FormattedTextFieldAdapter;
import de.torrito.cezanne.devtools.fastj.FastJFormattedTextField;
import de.torrito.cezanne.devtools.fastj.FastJSlider;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.Format;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSlider;

/**
 * A factory for creating components that set/get values of a {@link ValueModel}.
 */
@CodeGroup("cezanne-devtools")
public class ComponentBinders {

	/** Singleton instance. */
	protected static ComponentBinders instance;

	/**
	 * Property names passed to {@link Bindings} for binding the enabled state of the created components.
	 */
	private static final String[] propertyNames = { "", "", "" };

	/**
	 * Returns the singleton.
	 */
	public static ComponentBinders getInstance() {
		if (instance == null) {
			instance = new ComponentBinders();
		}
		return instance;
	}

	/**
	 * Creates a {@link JFormattedTextField}.
	 * 
	 * @param model Yields the initial value and container for value changes.
	 * @param width Number of columns.
	 * @param format Optional, may be <tt>null</tt>. Used to create textual presentation of the value.
	 * @param enabled Optional, may be <tt>null</tt>. Yields whether the text field is enabled.
	 */
	public <T> JFormattedTextField createFormattedField(ValueModel<T> model, int width, Format format, ValueModel<Boolean> enabled) {
		// create
		JFormattedTextField widget;
		if (format == null) {
			widget = new FastJFormattedTextField();
		} else {
			 widget = new FastJFormattedTextField(format);
		}
		widget.setColumns(width);
		TextFieldStyler.style(widget);
		{
			// set
			FormattedTextFieldAdapter modelObject = Bindings.STATIC.bind(widget);
			Bindings.STATIC.connect(model, modelObject).update2();
		}
		// handle dis/enabling
		if (enabled != null) {
			ValueModel<Boolean> modelEnabled = Bindings.STATIC.bind(widget, propertyNames[0], Boolean.class);
			Bindings.STATIC.connect(enabled, modelEnabled).update2();
		}
		return widget;
	}

	/**
	 * Creates a {@link JSlider}.
	 * 
	 * @param model Yields the initial value and a container for value changes.
	 * @param minimum The minimum position of the slider.
	 * @param maximum The maximum position of the slider.
	 * @param enabled Optional, may be <tt>null</tt>. Yields whether the slider is enabled.
	 */
	public JSlider createSlider(ValueModel<Float> model, float minimum, float maximum, ValueModel<Boolean> enabled) {
		// create
		JSlider widget = new FastJSlider(0, 1000, 0);
		{
			// set
			ValueModel<Float> modelFloat = Bindings.STATIC.convertIntegerToFloat(Bindings.STATIC.bind(widget.getModel()), minimum, (maximum - minimum) / 1000);
			Bindings.STATIC.connect(model, modelFloat).update2();
		}
		// handle dis/enabling
		if (enabled != null) {
			ValueModel<Boolean> modelEnabled = Bindings.STATIC.bind(widget, propertyNames[2], Boolean.class);
			Bindings.STATIC.connect(enabled, modelEnabled).update2();
		}
		return widget;
	}

	/**
	 * Creates a {@link JFormattedTextField} whose value can also be changed by the mouse wheel.
	 * 
	 * @param model Yields the initial value and a container for value changes.
	 * @param minimum The minimum value reachable by the mouse wheel.
	 * @param maximum The maximum value reachable by the mouse wheel.
	 * @param format Optional, may be <tt>null</tt>. Used to create textual presentation of the value.
	 * @param enabled Optional, may be <tt>null</tt>. Yields whether the text field is enabled.
	 */
	public JFormattedTextField createRangeField(ValueModel<Float> model, float minimum, float maximum, Format format, ValueModel<Boolean> enabled) {
		JFormattedTextField widget = createFormattedField(Bindings.STATIC.convertFloatToDouble(model, 0.0, 1.0), 6, format, enabled);
		widget.addMouseWheelListener(new WheelValueAdjuster(widget, minimum, maximum));
		return widget;
	}

	/**
	 * Creates a {@link JComboBox}.
	 * 
	 * @param model Yields the initial value and a container for value changes.
	 * @param data The options offered by the combo box.
	 * @param enabled Optional, may be <tt>null</tt>. Yields whether the combo box is enabled.
	 */
	public <T> JComboBox<T> createComboBox(ValueModel<T> model, T[] data, ValueModel<Boolean> enabled) {
		JComboBox<T> widget = new JComboBox<>(data);
		Bindings.STATIC.connect(model, Bindings.STATIC.bind(widget.getModel())).update2();
		if (enabled != null) {
			ValueModel<Boolean> modelEnabled = Bindings.STATIC.bind(widget, propertyNames[1], Boolean.class);
			Bindings.STATIC.connect(enabled, modelEnabled).update2();
		}
		return widget;
	}

	/**
	 * Makes a number field editable by mouse wheel.
	 */
	protected static class WheelValueAdjuster implements MouseWheelListener {

		/** The observed field. */
		protected JFormattedTextField field;

		/** The accepted minimum. */
		protected float minValue;

		/** The accepted maximum. */
		protected float maxValue;

		/**
		 * Installs the listener.
		 * @param field The observed field.
		 * @param minValue The accepted minimum.
		 * @param maxValue The accepted maximum.
		 */
		public WheelValueAdjuster(JFormattedTextField field, float minValue, float maxValue) {
			this.field = field;
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			float visualSpan = maxValue - minValue;
			float diff = -e.getScrollAmount() * e.getWheelRotation() * visualSpan / 1000;
			Number num = (Number)field.getValue();
			float value = num == null ? 0f : num.floatValue();
			value += diff;
			value = Math.max(minValue, Math.min(maxValue, value));
			field.setValue(value);
		}

	}

}
