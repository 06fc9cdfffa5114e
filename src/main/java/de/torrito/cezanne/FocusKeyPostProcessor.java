/*
 * Post-processes Alt-modified key events that no earlier handler consumed and that carry a defined
 * character. A press is always passed on; a release is passed on only if its char equals the char
 * of the last press. Each passed event is rebuilt with the upper-cased char as its key code and
 * handed, with a pressed flag, to focusDispatcher on the focused JComponent. Every path returns
 * false, so the processor never claims an event as handled.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeMethod;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

@CodeGroup("cezanne-core")
public class FocusKeyPostProcessor implements KeyEventPostProcessor
{
	/**
	 * Char of the last forwarded press; every release clears it, so one press matches at most one
	 * release.
	 */
	protected char pendingChar = KeyEvent.CHAR_UNDEFINED;

	@Override
	public boolean postProcessKeyEvent(KeyEvent event)
	{
		// When the target method is unavailable, every event is ignored.
		if (!focusDispatcher.isAvailable())
		{
			return false;
		}
		if (event.isConsumed())
		{
			return false;
		}
		// Alt must be down; other modifiers may be down as well.
		if ((event.getModifiersEx() & KeyEvent.ALT_DOWN_MASK) != KeyEvent.ALT_DOWN_MASK)
		{
			return false;
		}
		if (event.getKeyChar() == KeyEvent.CHAR_UNDEFINED)
		{
			return false;
		}
		boolean pressed;
		pressed = (event.getID() == KeyEvent.KEY_PRESSED);
		// KEY_TYPED and any other event IDs stop here.
		if (!pressed && (event.getID() != KeyEvent.KEY_RELEASED))
		{
			return false;
		}
		char c;
		c = event.getKeyChar();
		if (pressed)
		{
			this.pendingChar = c;
		}
		else
		{
			//only forward a release that matches the last press
			char pendingChar;
			pendingChar = this.pendingChar;
			// The field is cleared before the check, so a second release of the same key finds no
			// pending press.
			this.pendingChar = KeyEvent.CHAR_UNDEFINED;
			if (c != pendingChar)
			{
				return false;
			}
		}
		KeyboardFocusManager keyboardFocusManager;
		keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Component focused;
		focused = keyboardFocusManager.getFocusOwner();
		if (!(focused instanceof JComponent))
		{
			return false;
		}
		JComponent focusOwner;
		focusOwner = (JComponent)focused;
		// Only chars below 256 are upper-cased; 'a' becomes 'A', giving key code 65, while higher
		// chars keep their own value.
		if (c < 256)
		{
			c = Character.toUpperCase(c);
		}
		KeyEvent upperEvent;
		//the upper case char is used as key code
		upperEvent = new KeyEvent((Component)event.getSource(), event.getID(), event.getWhen(), event.getModifiers() | event.getModifiersEx(), c, event.getKeyChar(), event.getKeyLocation());
		focusDispatcher.invoke(focusOwner, upperEvent, pressed);
		return false;
	}



	private static final String targetMethodName;
	static
	{
		targetMethodName = ("");
	}

	/**
	 * Describes a method on JComponent that takes a KeyEvent and a boolean and returns a Boolean;
	 * its name comes from targetMethodName.
	 */
	@CezanneReferenceInfo(id = 328, target = CezanneReferenceTarget.JVM)
	protected static final SafeMethod.TwoArgMethod<JComponent, Boolean,KeyEvent, Boolean> focusDispatcher = new SafeMethod.TwoArgMethod<JComponent, Boolean,KeyEvent, Boolean>(JComponent.class, targetMethodName, KeyEvent.class, boolean.class, null);
	
	/** Logger for this type. */
	protected static final CezanneLogger logger = CezanneLogger.getLogger(FocusKeyPostProcessor.class);
}
