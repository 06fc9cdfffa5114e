package de.torrito.cezanne.devtools.binding;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.cezanne.util.ReflectionHelper;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An {@link AbstractAction} that is used to invoke a method of an object.
 */
@CodeGroup("cezanne-devtools")
public class MethodAction extends AbstractAction {

	/**
	 * Our serialization version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The object on which to invoke the method.
	 */
	protected Object target;

	/**
	 * The {@link Method} to invoke.
	 */
	protected Method method;

	/**
	 * The arguments of the method call.
	 */
	protected Object[] args;

	/**
	 * True to pass the {@link ActionEvent} to the method.
	 */
	protected boolean passEvent;

	/**
	 * Creates a new instance.
	 * 
	 * @param name       The name of the action.
	 * @param icon       The icon of the action or null.
	 * @param desc       The desc of the action or null.
	 * @param target     The object on which to invoke the method.
	 * @param methodName The name of the method to invoke.
	 * @param args       The arguments of the method.
	 */
	public MethodAction(String name, Icon icon, String desc, Object target, String methodName, Object... args) {
		super(name);
		if (desc != null) {
			putValue(texts[2], desc);
			putValue(texts[4], desc);
		}
		if (icon != null) {
			putValue(texts[3], icon);
			putValue(texts[5], icon);
		}
		this.target = target;
		this.args = args;
		if (this.args == null) {
			this.args = new Object[] { null };
		}
		Class<?> targetType = this.target.getClass();

		/* We start by assuming that the first parameter of the method takes the ActionEvent */
		passEvent = true;
		Class<?>[] classes = new Class<?>[this.args.length + 1];
		classes[0] = ActionEvent.class;
		for (int i = 0; i < this.args.length; i++) {
			classes[1 + i] = (this.args[i] == null ? null : this.args[i].getClass());
		}
		this.method = ReflectionHelper.findMethod(targetType, methodName, classes);

		if (this.method == null) {
			/* We try again without the ActionEvent */
			passEvent = false;
			classes = new Class<?>[this.args.length];
			for (int i = 0; i < this.args.length; i++) {
				classes[i] = (this.args[i] == null ? null : this.args[i].getClass());
			}
			this.method = ReflectionHelper.findMethod(targetType, methodName, classes);
		}

		if (this.method == null) {
			throw new IllegalArgumentException(texts[0] + methodName + texts[1] + this.target);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@CezanneReferenceInfo(id = 13, target = CezanneReferenceTarget.DYNAMIC, dynamic = true)
	public void actionPerformed(ActionEvent e) {
		try {
			Object[] args = new Object[this.args.length + (passEvent ? 1 : 0)];
			int argsCount = 0;
			if (passEvent) {
				args[argsCount++] = e;
			}
			for (Object arg : this.args) {
				args[argsCount++] = arg;
			}
			CezanneReflection.invoke2(method, target, args);
		} catch (Exception ex) {
			throw new RuntimeException(texts[7] + method.getName() + texts[6] + target, ex);
		}
	}

	/**
	 * Texts for the action keys and error messages, decoded when the class is loaded.
	 */
	private static final String[] texts;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		texts = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			texts[i] = decode(encoded[i]);
		}
	}

	/**
	 * Decodes a text by XOR-ing each character with a key that repeats every five characters.
	 * 
	 * @param s The encoded text.
	 * @return The decoded, interned text.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 125;
				break;
			case 1:
				key = 38;
				break;
			case 2:
				key = 95;
				break;
			case 3:
				key = 93;
				break;
			default:
				key = 50;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
