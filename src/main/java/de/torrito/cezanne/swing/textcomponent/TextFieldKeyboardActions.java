package de.torrito.cezanne.swing.textcomponent;

import de.torrito.cezanne.CezanneActionArrowButton;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

/**
 * Keyboard action of a Cezanne text field: presses the first enabled action button the field shows
 * (the buttons of its action bindings), so that what the mouse reaches by the button the keyboard
 * reaches too. The text field UI puts it into the field's action map and releases it on uninstall.
 */
@CodeGroup("cezanne-core")
public class TextFieldKeyboardActions extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	protected JTextField textField;

	public TextFieldKeyboardActions(JTextField textField)
	{
		this.textField = textField;
	}

	@Override
	public boolean isEnabled()
	{
		// Enablement is computed from the buttons on every call and never stored, so setEnabled
		// has no lasting effect. With no usable button the action reports itself disabled.
		return getActionButton() != null;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		CezanneActionArrowButton button = getActionButton();
		// Check again: the buttons may have changed since the key binding asked isEnabled.
		if (button != null)
		{
			button.doClick();
		}
	}

	/**
	 * @return the first visible and enabled action button of the field, or <code>null</code>
	 */
	protected CezanneActionArrowButton getActionButton()
	{
		if (textField == null || !textField.isEnabled())
		{
			return null;
		}
		// Child order decides: the first qualifying button wins, even if later buttons also
		// qualify.
		for (Component child : textField.getComponents())
		{
			if (child instanceof CezanneActionArrowButton && child.isVisible() && child.isEnabled())
			{
				return (CezanneActionArrowButton) child;
			}
		}
		return null;
	}

	/**
	 * Lets go of the text field.
	 */
	public void release()
	{
		// After this the action stays disabled for good, because getActionButton returns null
		// without a field.
		textField = null;
	}
}
