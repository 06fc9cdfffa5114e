/*
 * Times a single reflective call on the root pane of the focused JFrame or JDialog, or on a
 * component stored in one of its client properties, instead of a repaint through the
 * RepaintManager. It keeps FrameRateAction's sampling and reporting but never changes the window
 * title. A private string table, filled once at class load, supplies the method name, the client
 * property key and the label.
 */
package de.torrito.cezanne.devtools.action;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

@CodeGroup("cezanne-devtools")
public class RootPaneFrameRateAction extends FrameRateAction {

	private static final long serialVersionUID = 1L;
	
	public RootPaneFrameRateAction() {
		// Turns off only the title update; console output and the toast stay on.
		updateTitle = false;
	}
	
	@Override
	protected String getActionLabel() {
		return strings[2];
	}
	
	@Override
	@CezanneReferenceInfo(id = 344, target = CezanneReferenceTarget.JVM, required = false)
	protected long measureOnce(final Window window) {
		// Any other window type, or a missing root pane, yields a 0 sample, which is counted like
		// any other sample.
		JComponent rootPane = null;
		if (window instanceof JFrame) {
			rootPane = ((JFrame) window).getRootPane();
		} else if (window instanceof JDialog) {
			rootPane = ((JDialog) window).getRootPane();
		}
		if (rootPane == null) {
			return 0l;
		}
		// When this client property holds a JComponent, that component becomes the target instead
		// of the root pane.
		final Object contentPane = rootPane.getClientProperty(strings[1]);
		if (contentPane instanceof JComponent) {
			rootPane = (JComponent) contentPane;
		}
		// The call covers the whole target, from 0,0 to its current width and height, with the
		// values boxed as Integer arguments.
		final Object[] params = new Object[] { 0, 0, rootPane.getWidth(), rootPane.getHeight() };
		final Method targetMethod;
		try {
			// The method is looked up before the clock starts, so lookup cost is not timed. Any
			// failure in lookup or invocation is printed and gives a 0 sample.
			targetMethod = de.torrito.cezanne.util.ReflectionHelper.findMethod(JComponent.class, strings[0], int.class, int.class, int.class, int.class);
		} catch (final Exception e) {
			e.printStackTrace();
			return 0l;
		}
		final long start = System.nanoTime();
		try {
			CezanneReflection.invoke2(targetMethod, rootPane, params);
		} catch (final Exception e) {
			e.printStackTrace();
			return 0l;
		}
		final long end = System.nanoTime();
		return end - start;
	}
	
	/**
	 * Private to this class and separate from the base class's private table of the same name.
	 */
	private final static String[] strings;

    static {
        // Decodes three entries with the same five-key XOR cycle. The state variable steps through
        // -1, 0 and 1, so the entries go to indexes 0, 1 and 2 in turn before the loop leaves
        // through break decode.
        String[] tmp = new String[3];
        int tmpIndex = 0;
        int state = -1;

        {
            String tmpString = "";
            
            decode: do {
                char[] chars = tmpString.toCharArray();
                int i = 0;
                for (int l=chars.length; i<l; i++) {
                    switch (i % 5) {
                    case 0: chars[i] = (char) (chars[i] ^ 'n'); break;
                    case 1: chars[i] = (char) (chars[i] ^ 'e'); break;
                    case 2: chars[i] = (char) (chars[i] ^ '%'); break;
                    case 3: chars[i] = (char) (chars[i] ^ 'I'); break;
                    default: chars[i] = (char) (chars[i] ^ 1); break;
                    }
                }
                tmpString = new String(chars);

                switch (state) {
                case 0: {
                    tmp[tmpIndex] = tmpString.intern();
                    tmpIndex = 2;
                    tmpString = "";
                    state = 1;
                    break;
                }
                case 1: {
                    tmp[tmpIndex] = tmpString.intern();
                    break decode;
                }
                default: {
                    tmp[tmpIndex] = tmpString.intern();
                    tmpIndex = 1;
                    tmpString = "";
                    state = 0;
                    break;
                }
                }
            } while (true);
        }
        strings = tmp;
    }

}
