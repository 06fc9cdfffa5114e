/*
 * Gives UI-defaults classes helpers to add and remove key bindings in a Swing InputMap. It also
 * resolves values by calling, through reflection, a no-argument method of the runtime subclass
 * chosen by name. That name joins a fixed prefix, the requested value, a kind separating plain
 * from alternate values, and the region of the selector's resolved context. shortcutMask holds the
 * platform's shortcut modifier for use in bindings.
 */
package de.torrito.cezanne.uidefaults;

import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.InputEvent;
import java.lang.reflect.Method;

import javax.swing.InputMap;
import javax.swing.KeyStroke;

@CodeGroup("cezanne-core")
public abstract class UiDefaultsBase {
	/**
	 * The boolean is passed to KeyStroke as its onKeyRelease flag, so true binds the key release
	 * and false the key press.
	 */
	protected void bindKey(InputMap inputMap, int keyCode, int modifiers, boolean pressed, String actionName) {
		KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, modifiers, pressed);
		inputMap.put(keyStroke, actionName);
	}
	
	/**
	 * A Character with modifiers gives a KEY_TYPED keystroke, matching the typed character rather
	 * than a key code.
	 */
	protected void bindCharKey(InputMap inputMap, char key, int modifiers, String actionName) {
		KeyStroke keyStroke = KeyStroke.getKeyStroke(Character.valueOf(key), modifiers);
		inputMap.put(keyStroke, actionName);
	}
	
	/**
	 * Removes the entry only from this InputMap; a parent map may still hold the same keystroke.
	 */
	protected void unbindKey(InputMap inputMap, int keyCode, int modifiers, boolean pressed) {
		KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, modifiers, pressed);
		inputMap.remove(keyStroke);
	}
	
    public Object resolveValue(StyleSelector selector, String value) {
    	return invokeLookup(VALUE_KIND, selector, value);
    }
    
    public Object resolveAltValue(StyleSelector selector, String value) {
    	return invokeLookup(ALT_VALUE_KIND, selector, value);
    }
    /**
     * The region is turned into text by string concatenation, so the subclass method name must
     * contain that text. Any exception thrown in the lookup or the call, including one from the
     * target method, is rethrown as a RuntimeException naming the method and the class.
     */
    @CezanneReferenceInfo(id = 421, target = CezanneReferenceTarget.CEZANNE, active = true)
    protected Object invokeLookup(String key, StyleSelector selector, String value) {
    	String methodName = METHOD_PREFIX + value + key + selector.resolveContext().getRegion();
    	Object result;
    	try {
    		Method method = CezanneReflection.getMethod2(getClass(), methodName, new Class[0]);
    		result = CezanneReflection.invoke2(method, this, new Object[0]);
    	} catch (Exception ex) {
    		throw new RuntimeException(ERROR_PREFIX + methodName + ERROR_INFIX + getClass().getName() + ERROR_SUFFIX, ex);
    	}
    	return result;
    }
    /**
     * Static and non-final; the block below sets it once when the class loads, to the command key
     * on Mac and control elsewhere.
     */
    public static int shortcutMask;
    static {
    	shortcutMask = 0;
    	// both the old and the extended modifier bits
    	if (PlatformUtil.getInstance().isMac())
    		shortcutMask = InputEvent.META_DOWN_MASK | InputEvent.META_MASK;
    	else
    		shortcutMask = InputEvent.CTRL_DOWN_MASK | InputEvent.CTRL_MASK;
    }
    private static final String VALUE_KIND = decode("");
    private static final String ERROR_PREFIX = decode("");
    private static final String ALT_VALUE_KIND = decode("");
    private static final String ERROR_INFIX = decode("");
    private static final String ERROR_SUFFIX = decode("");
    private static final String METHOD_PREFIX = decode("");

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
    	char[] chars = s.toCharArray();
    	for (int i = 0; i < chars.length; i++) {
    		int key;
    		switch (i % 5) {
    		case 0:
    			key = 11;
    			break;
    		case 1:
    			key = 34;
    			break;
    		case 2:
    			key = 75;
    			break;
    		case 3:
    			key = 100;
    			break;
    		default:
    			key = 101;
    			break;
    		}
    		chars[i] = (char) (chars[i] ^ key);
    	}
    	return new String(chars).intern();
    }
}
