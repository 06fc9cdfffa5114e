package de.torrito.cezanne.windowbuilder;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.eclipse.wb.internal.core.utils.execution.RunnableEx;
import org.eclipse.wb.internal.swing.laf.model.LafInfo;

/**
 * Apply a lookAndFeel
 */
class LookAndFeelApplier implements RunnableEx {

	/**
	 * The lookAndFeel to apply
	 */
	final LafInfo lafInfo;

	/**
	 * The listener to use as root
	 */
	final LookAndFeelEditorListener owner;

	/**
	 * The UIManager key under which the ClassLoader of the LookAndFeel is stored
	 */
	private static final String classLoaderKey;
	static {

		// decode the obfuscated constant
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 56;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 41;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		classLoaderKey = new String(chars).intern();
	}

	LookAndFeelApplier(LookAndFeelEditorListener owner, LafInfo lafInfo) {
		this.owner = owner;
		this.lafInfo = lafInfo;
	}

	/**
	 * @throws java.lang.Exception
	 */
	public void run() throws Exception {
		
		// apply lookAndFeel
		LookAndFeel lf = owner.extension.createLookAndFeel(lafInfo);
		UIManager.put(classLoaderKey, lf.getClass().getClassLoader());
	    UIManager.setLookAndFeel(lf);
	}
}
