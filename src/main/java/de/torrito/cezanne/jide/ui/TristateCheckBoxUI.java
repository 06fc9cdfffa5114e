/*
 * Styles a JIDE TristateCheckBox by adding a mixed flag to the checkbox region state. The mixed
 * test reaches the component through three optional reflective handles whose member names come
 * from the static table. One method is used whenever it is available. Otherwise a state method's
 * result is compared by identity with a static field's value.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.swing.TristateCheckBox;

import de.torrito.cezanne.swing.CezanneCheckBoxUI;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeField;
import de.torrito.cezanne.util.SafeMethod;
import de.torrito.util.integrated.CodeGroup;

/**
 * Das CezanneCheckBoxUI für eine {@link TristateCheckBox}.
 */
@CodeGroup("cezanne-jide-common")
public class TristateCheckBoxUI extends CezanneCheckBoxUI{

	@CezanneReferenceInfo(
			id = 186,
			target = CezanneReferenceTarget.JIDE,
			optional = true
	)
	protected static final SafeMethod.NoArgMethod<TristateCheckBox,	Boolean> selectedMethod;

	@CezanneReferenceInfo(
			id = 187,
			target = CezanneReferenceTarget.JIDE,
			optional = true
	)
	protected static final SafeField<Object> mixedStateField;

	@CezanneReferenceInfo(
			id = 188,
			target = CezanneReferenceTarget.JIDE,
			optional = true
	)
	protected static final SafeMethod.NoArgMethod<TristateCheckBox, Object> stateMethod;

	/**
	 * Three member names: index 0 is the field, index 1 the state method and index 2 the method
	 * tried first.
	 */
	private static final String[] lookupNames;

	static {
		String[] names = new String[3];
		names[0] = decode("");
		names[1] = decode("");

		names[2] = decode("");

		lookupNames = names;

		// Built after the table is filled. The last argument is each method's fallback value.
		selectedMethod = new SafeMethod.NoArgMethod<TristateCheckBox,Boolean>(TristateCheckBox.class, lookupNames[2], Boolean.FALSE);
		mixedStateField = new SafeField<Object>(TristateCheckBox.class, lookupNames[0]);
		stateMethod = new SafeMethod.NoArgMethod<TristateCheckBox,Object>(TristateCheckBox.class, lookupNames[1], new Object());
	}

	/**
	 * Entschluesselt einen per XOR verschleierten Namen.
	 *
	 * @param s verschleierter Name
	 * @return entschluesselter Name
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	@Override
	public int getRegionState() {
		int state = super.getRegionState();
		if (isMixed()) {
			// Example: state 0x13 becomes 0x03 after clearing 0x10, then 0x23 after setting 0x20.
			// A state that is not mixed passes through unchanged.
			state &= ~0x10;
			state |= 0x20;
		}
		return state;
	}

	@Override
	public TristateCheckBox getJComponent() {
		return (TristateCheckBox) super.getJComponent();
	}

	/**
	 * Aktueller mixed Status.
	 *
	 * @return <code>true</code>, wenn Mixed.
	 */
	protected boolean isMixed() {
		TristateCheckBox checkBox = getJComponent();

		if (selectedMethod.isAvailable() ) {
			return selectedMethod.invoke(checkBox).booleanValue();
		}
		// get(null) reads the field without an instance. == compares identity, so only the very
		// same object counts as mixed.
		return (stateMethod.invoke(checkBox) == mixedStateField.get(null));
	}

}
