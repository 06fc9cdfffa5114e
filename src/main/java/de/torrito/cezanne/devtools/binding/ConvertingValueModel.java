/*
 * Exposes a converted view of a source ValueModel and writes edits back to it. It listens to the
 * source, and on each source event it recomputes its own value with converter.convert, passing
 * both the source value and its current value. setValue computes a source value with convertBack,
 * writes it while updating is raised so that the source's resulting event is skipped, and then
 * stores and fires the new target value. release detaches the listener from the source.
 */
package de.torrito.cezanne.devtools.binding;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ConvertingValueModel<SOURCE, TARGET> extends ValueHolder<TARGET>
  implements Binding, PropertyChangeListener {

  protected ValueModel<SOURCE> source;
  protected Converter<SOURCE, TARGET> converter;
  protected boolean updating;

  @PrivateAPI
  public ConvertingValueModel(ValueModel<SOURCE> value, Converter<SOURCE, TARGET> converter) {
    this.source = value;
    if (source != null)
      source.addPropertyChangeListener(this);
    // The converter must be assigned before update runs, because update calls it.
    this.converter = converter;
    update();
  }

  @Override
  public void release() {
    if (source != null)
      source.removePropertyChangeListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent pce) {
    if (updating)
      return;
    if (pce.getSource() == source)
      update();
  }

  protected void update() {
    // The current target value is passed along, so a converter can base its result on it.
    super.setValue(converter.convert(getSourceValue(), getValue()));
  }

  protected SOURCE getSourceValue() {
    return source.getValue();
  }

  @Override
  public void setValue(TARGET value) {
    try {
      updating = true;
      // convertBack also receives the current source value; if writeSource throws, finally clears
      // the flag and the target value is left unchanged.
      writeSource(converter.convertBack(getSourceValue(), value));
    } finally {
      updating = false;
    }
    super.setValue(value);
  }

  protected void writeSource(SOURCE newValue) {
    source.setValue(newValue);
  }
}
