/*
 * Extends NamedLabel into a label that stays quiet when it changes: invalidate, validate,
 * revalidate and every repaint overload do nothing, boolean property changes are dropped, and
 * object property changes reach listeners only for two entries of propertyNames. setToolTipText
 * stores the text as a client property instead of calling the inherited method. reshape writes the
 * bounds through four static SafeField handles declared on Component when the first reports it is
 * available, and falls back to the inherited reshape otherwise.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Rectangle;

@CodeGroup("cezanne-core")
public class ReflectiveLabel extends NamedLabel {

	private static final long serialVersionUID = 1L;
	
	private static final String[] propertyNames = new String[] {
		"",
		"",
		"",
		"",
		"",
	};

	/**
	 * The handles are static, so each is created once for the class and shared by every instance;
	 * widthField and heightField take their names from entries 4 and 3 of propertyNames.
	 */
	@CezanneReferenceInfo(
		id = 468, target = CezanneReferenceTarget.JVM,
		staticMember = false, finalMember = false
	)
	protected static final SafeField<Integer> xField =
		new SafeField<>(false, Component.class, "");
	@CezanneReferenceInfo(
		id = 469, target = CezanneReferenceTarget.JVM,
		staticMember = false, finalMember = false
	)
	protected static final SafeField<Integer> yField =
		new SafeField<>(false, Component.class, "");
	@CezanneReferenceInfo(
		id = 470, target = CezanneReferenceTarget.JVM,
		staticMember = false, finalMember = false
	)
	protected static final SafeField<Integer> widthField =
		new SafeField<>(false, Component.class, propertyNames[4]);
	@CezanneReferenceInfo(
		id = 471, target = CezanneReferenceTarget.JVM,
		staticMember = false, finalMember = false
	)
	protected static final SafeField<Integer> heightField =
		new SafeField<>(false, Component.class, propertyNames[3]);
	
	public ReflectiveLabel(String name) {
		super(name);
	}

	public void setToolTipText(String text) {
		this.putClientProperty(propertyNames[0], text);
	}

	/**
	 * As no-ops, these mean changes to text or bounds do not by themselves cause layout or
	 * repainting of this label.
	 */
	public void invalidate() { }
	public void validate() { }
	public void revalidate() { }
	public void repaint(long tm, int x, int y, int width, int height) { }
	public void repaint(Rectangle r) { }
	public void repaint() { }
  
	protected void firePropertyChange(
		String propertyName, Object oldValue, Object newValue
	) {
		// Only these two names get through; every other object-valued change, and every boolean
		// one below, is never fired.
		if (
			propertyNames[2].equals(propertyName)
			|| propertyNames[1].equals(propertyName)
		) {
			super.firePropertyChange(propertyName, oldValue, newValue);
		}
	}
  
	public void firePropertyChange(
		String propertyName, boolean oldValue, boolean newValue
	) { }

	public void reshape(int x, int y, int width, int height) {
		// Only xField is checked, so the four writes rely on the other three handles being
		// available whenever it is.
		if (xField.isAvailable()) {
			xField.set(this, x);
			yField.set(this, y);
			widthField.set(this, width);
			heightField.set(this, height);
		} else {
			super.reshape(x, y, width, height);
		}
	}
}
