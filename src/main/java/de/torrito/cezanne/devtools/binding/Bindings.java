/*
 * Creates bean models, Swing model adapters, converting models and connectors, and records each
 * one so that a single release on this object releases all of them. register lazily creates the
 * list, appends the binding and returns the same object, which lets each factory method return its
 * result with its specific type. The convert helpers build a particular Converter and pass it to
 * convert, which wraps it in a registered ConvertingValueModel. bindAction and
 * formatColorToHexString create objects without registering them. STATIC is a variant whose
 * register records nothing and whose release does nothing.
 */
package de.torrito.cezanne.devtools.binding;

import de.torrito.cezanne.devtools.binding.adapt.BoundedRangeModelAdapter;
import de.torrito.cezanne.devtools.binding.adapt.ButtonModelAdapter;
import de.torrito.cezanne.devtools.binding.adapt.ClientPropertyAdapter;
import de.torrito.cezanne.devtools.binding.adapt.ComboBoxModelAdapter;
import de.torrito.cezanne.devtools.binding.adapt.DocumentAdapter;
import de.torrito.cezanne.devtools.binding.adapt.FormattedTextFieldAdapter;
import de.torrito.cezanne.devtools.binding.adapt.TextFieldAdapter;
import de.torrito.cezanne.devtools.binding.connect.BeanConnector;
import de.torrito.cezanne.devtools.binding.connect.ColorHsbConnector;
import de.torrito.cezanne.devtools.binding.connect.ObserverConnector;
import de.torrito.cezanne.devtools.binding.connect.ValueConnector;
import de.torrito.cezanne.devtools.binding.connect.ValueModelConnector;
import de.torrito.cezanne.devtools.binding.convert.BooleanNegateConverter;
import de.torrito.cezanne.devtools.binding.convert.BooleanToSetConverter;
import de.torrito.cezanne.devtools.binding.convert.BooleanToStringConverter;
import de.torrito.cezanne.devtools.binding.convert.ColorToHexConverter;
import de.torrito.cezanne.devtools.binding.convert.DoubleToFloatConverter;
import de.torrito.cezanne.devtools.binding.convert.FloatToDoubleConverter;
import de.torrito.cezanne.devtools.binding.convert.IntegerToDoubleConverter;
import de.torrito.cezanne.devtools.binding.convert.IntegerToFloatConverter;
import de.torrito.cezanne.devtools.binding.convert.NullConverter;
import de.torrito.cezanne.devtools.binding.convert.ReverseConverter;
import de.torrito.cezanne.devtools.binding.convert.StringToFileConverter;
import de.torrito.cezanne.devtools.binding.convert.ToBooleanConverter;
import de.torrito.cezanne.devtools.binding.convert.ToStaticFieldValueConverter;
import de.torrito.cezanne.devtools.binding.convert.ToUIResourceConverter;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BoundedRangeModel;
import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Factory for bindings between beans, Swing models and value models.
 * Every binding created here is registered and released together by
 * {@link #release()}.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class Bindings implements Binding {
  /**
   * Shared factory for objects that are never recorded; callers using it must release each
   * returned binding themselves.
   */
  @PrivateAPI
  public static final Bindings STATIC = new NonTrackingBindings();

  /**
   * Null until the first register call, so a Bindings that never registers anything holds no list.
   */
  protected List<Binding> bindings;

  /**
   * Property name passed to ObserverConnector by the connectObserver overload that takes only a
   * value model.
   */
  private static final String OBSERVED_PROPERTY = decode("");

  /** Reverses the XOR scrambling of a string constant. */
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 45;
          break;
        case 1:
          key = 87;
          break;
        case 2:
          key = 110;
          break;
        case 3:
          key = 81;
          break;
        default:
          key = 34;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }

  @PrivateAPI
  public <BINDING extends Binding> BINDING register(BINDING binding) {
    // The list is created only on first use.
    if (bindings == null)
      bindings = new ArrayList<Binding>();
    // No duplicate check: registering the same binding twice adds it twice, and release then calls
    // its release twice.
    bindings.add(binding);
    return binding;
  }

  @Override
  public void release() {
    if (bindings != null) {
      // Bindings are released in the order they were registered.
      for (Binding binding : bindings)
        binding.release();
      // Clearing the list means a second release does not release the same bindings again, and
      // this object can keep registering new ones afterwards.
      bindings.clear();
    }
  }

  /**
   * propertyType is not passed on; it only fixes the PROPERTY type argument for the caller.
   */
  @PrivateAPI
  public <BEAN, PROPERTY> BeanPropertyModel<BEAN, PROPERTY> bind(BEAN object, String property,
                              Class<PROPERTY> propertyType) {
    // Uses the tracking constructor, so an IllegalArgumentException from failed listener
    // registration happens before register and leaves nothing recorded.
    return register(new BeanPropertyModel<BEAN, PROPERTY>(object, property));
  }

  @PrivateAPI
  public <BEAN, PROPERTY> BeanPropertyModel<BEAN, PROPERTY> bind(BEAN object, String property,
                                Class<PROPERTY> propertyType,
                                boolean track) {
    // With track false, no bean listener is added and the model reads the bean lazily on getValue
    // until its first setValue.
    return register(new BeanPropertyModel<BEAN, PROPERTY>(object, property, track));
  }

  @PrivateAPI
  public ButtonModelAdapter bind(ButtonModel model) {
    return register(new ButtonModelAdapter(model));
  }

  @PrivateAPI
  public BoundedRangeModelAdapter bind(BoundedRangeModel model) {
    return register(new BoundedRangeModelAdapter(model));
  }

  @PrivateAPI
  public DocumentAdapter bind(Document document) {
    return register(new DocumentAdapter(document));
  }

  @PrivateAPI
  public <PROPERTY> FormattedTextFieldAdapter<PROPERTY> bind(JFormattedTextField model) {
    return register(new FormattedTextFieldAdapter<PROPERTY>(model));
  }

  @PrivateAPI
  public <PROPERTY> ComboBoxModelAdapter<PROPERTY> bind(ComboBoxModel<PROPERTY> model) {
    return register(new ComboBoxModelAdapter<PROPERTY>(model));
  }

  @PrivateAPI
  public TextFieldAdapter bind(JTextField field) {
    return register(new TextFieldAdapter(field));
  }

  @PrivateAPI
  public <PROPERTY> ClientPropertyAdapter<PROPERTY> bindClientProperty(JComponent component, Object key,
      Class<PROPERTY> propertyType) {
    // As with bind, propertyType only fixes the type argument and is not handed to the adapter.
    return register(new ClientPropertyAdapter<PROPERTY>(component, key));
  }

  @PrivateAPI
  public <SOURCE, TARGET> ConvertingValueModel<SOURCE, TARGET> convert(ValueModel<SOURCE> source,
                                                                     Converter<SOURCE, TARGET> converter) {
    // The ConvertingValueModel constructor already listens to the source and computes its first
    // value, so the result is live before it is registered.
    return register(new ConvertingValueModel<SOURCE, TARGET>(source, converter));
  }

  @PrivateAPI
  public <TARGET> ConvertingValueModel<Boolean, Set<TARGET>> convertBooleanToSet(
      ValueModel<Boolean> source, TARGET setValue) {
    return convert(source, new BooleanToSetConverter<TARGET>(setValue));
  }

  @PrivateAPI
  public ConvertingValueModel<Boolean, String> convertBooleanToString(ValueModel<Boolean> source) {
    return convert(source, new BooleanToStringConverter());
  }

  @PrivateAPI
  public <SOURCE> ConvertingValueModel<SOURCE, Boolean> convertToBoolean(ValueModel<SOURCE> source,
                                                           SOURCE trueValue,
                                                           SOURCE falseValue,
                                                           boolean undefinedResult) {
    return convert(source, new ToBooleanConverter<SOURCE>(trueValue, falseValue, undefinedResult));
  }

  @PrivateAPI
  public <TARGET> ConvertingValueModel<Boolean, TARGET> convertFromBoolean(ValueModel<Boolean> source,
                                                           TARGET trueValue,
                                                           TARGET falseValue,
                                                           boolean undefinedResult) {
    // The ToBooleanConverter is typed over TARGET values, so wrapping it in
    // ReverseConverter<Boolean, TARGET> puts the Boolean model on the source side.
    return convert(source, new ReverseConverter<Boolean, TARGET>(
      new ToBooleanConverter<TARGET>(trueValue, falseValue, undefinedResult)));
  }

  @PrivateAPI
  public ConvertingValueModel<Boolean, Boolean> convertBooleanNegate(ValueModel<Boolean> source) {
    return convert(source, new BooleanNegateConverter());
  }

  @PrivateAPI
  public <SOURCE> ConvertingValueModel<SOURCE, SOURCE> convertToNonUIResource(ValueModel<SOURCE> source) {
    // Wraps the UIResource converter in a ReverseConverter over the same type, so the source and
    // target types stay SOURCE.
    return convert(source, new ReverseConverter<SOURCE, SOURCE>(new ToUIResourceConverter<SOURCE>()));
  }

  @PrivateAPI
  public <SOURCE> ConvertingValueModel<SOURCE, SOURCE> convertNull(ValueModel<SOURCE> source, SOURCE value) {
    return convert(source, new NullConverter<SOURCE>(value));
  }

  @PrivateAPI
  public ConvertingValueModel<Float, Double> convertFloatToDouble(ValueModel<Float> source, double offset, double scale) {
    return convert(source, new FloatToDoubleConverter(offset, scale));
  }

  @PrivateAPI
  public ConvertingValueModel<Double, Float> convertDoubleToFloat(ValueModel<Double> source, double offset, double scale) {
    return convert(source, new DoubleToFloatConverter(offset, scale));
  }

  @PrivateAPI
  public ConvertingValueModel<String, File> convertStringToFile(ValueModel<String> source) {
    return convert(source, new StringToFileConverter());
  }

  @PrivateAPI
  public ConvertingValueModel<Integer, Float> convertIntegerToFloat(ValueModel<Integer> source, float offset, float scale) {
    return convert(source, new IntegerToFloatConverter(offset, scale));
  }

  @PrivateAPI
  public ConvertingValueModel<Integer, Double> convertIntegerToDouble(ValueModel<Integer> source, double offset, double scale) {
    return convert(source, new IntegerToDoubleConverter(offset, scale));
  }

  @PrivateAPI
  public <TARGET> ConvertingValueModel<String, TARGET> convertStaticFieldsToValue(ValueModel<String> source, Class<?> cls, Class<TARGET> type, String... fieldNames) {
    return convert(source, new ToStaticFieldValueConverter<TARGET>(cls, type, fieldNames));
  }

  @PrivateAPI
  public <SOURCE> ConvertingValueModel<SOURCE, String> convertStaticFieldsToName(ValueModel<SOURCE> source, Class<?> cls, Class<SOURCE> fieldType, String... fieldNames) {
    // The same static-field converter as convertStaticFieldsToValue, wrapped in a ReverseConverter
    // so that the field value is the source and the field name is the target.
    return convert(source, new ReverseConverter<SOURCE, String>(new ToStaticFieldValueConverter<SOURCE>(cls, fieldType, fieldNames)));
  }

  @PrivateAPI
  public <T> ValueModelConnector<T> connect(ValueModel<T> source, ValueModel<T> target) {
    return register(new ValueModelConnector<T>(source, target));
  }

  @PrivateAPI
  public <PROPERTY> ObserverConnector<ValueModel<PROPERTY>, PROPERTY> connectObserver(ValueModel<PROPERTY> source, PropertyChangeListener listener) {
    // Delegates to the general overload with OBSERVED_PROPERTY as the property name, so the
    // connector is registered there.
    return connectObserver(source, OBSERVED_PROPERTY, listener);
  }

  @PrivateAPI
  public <BEAN, PROPERTY> ObserverConnector<BEAN, PROPERTY> connectObserver(BEAN source, String property, PropertyChangeListener listener) {
    return register(new ObserverConnector<BEAN, PROPERTY>(source, property, listener));
  }

  @PrivateAPI
  public ColorHsbConnector connectColorToAHSB(ValueModel<Color> source,
      ValueModel<Float> alpha,
      ValueModel<Float> hue,
      ValueModel<Float> saturation,
      ValueModel<Float> brightness) {
    return register(new ColorHsbConnector(source, alpha, hue, saturation, brightness));
  }

  @PrivateAPI
  public ConverterFormat formatColorToHexString() {
    // Returns a format rather than a Binding, so nothing is registered.
    return new ConverterFormat(new ColorToHexConverter());
  }

  @PrivateAPI
  public MethodAction bindAction(final String actionName, final Icon icon, final String tooltip,
                                 final Object executor, final String method, final Object... args) {
    // MethodAction is returned without being registered, so this object's release does not reach
    // it.
    return new MethodAction(actionName, icon, tooltip, executor, method, args);
  }

  @PrivateAPI
  public <VALUE> ValueConnector<VALUE> connect(ValueModel<VALUE> source, Object target, String method,
                                               Object... args) {
    return register(new ValueConnector<VALUE>(source, target, method, args));
  }

  @PrivateAPI
  public <BEAN> BeanConnector<BEAN> connect(BindableBean<BEAN> source, Object target, String method,
                                            Object... args) {
    return register(new BeanConnector<BEAN>(source, target, method, args));
  }

  /**
   * Backs STATIC: register and release are overridden so that the list is never created and never
   * released.
   */
  protected static class NonTrackingBindings extends Bindings {

    @Override
    public <BINDING extends Binding> BINDING register(BINDING binding) {
      // Returns the binding without recording it.
      return binding;
    }

    @Override
    public void release() {
    }
  }
}
