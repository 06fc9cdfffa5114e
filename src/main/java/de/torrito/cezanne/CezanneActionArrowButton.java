package de.torrito.cezanne;

import de.torrito.cezanne.swing.CezanneArrowButton;
import de.torrito.cezanne.swing.properties.CezannePropertiesArrowButton;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.plaf.ButtonUI;

/**
 * An arrow button that can trigger an {@link Action}.
 * 
 */
@CodeGroup("cezanne-core")
public class CezanneActionArrowButton extends CezanneArrowButton
{
	private static final long serialVersionUID = 1L;

	private static final String ARROW_TAG = "".intern();



	/**
	 * Create an action arrow button.
	 * 
	 * @param tag
	 *        tag for {@link CezanneUtil#setClientPropertiesTag}
	 * @param action
	 *        action behind the button
	 */
	public CezanneActionArrowButton(String tag, Action action)
	{
		super(ARROW_TAG, null, null);
		CezanneUtil.setClientPropertiesTag(this, tag);
		setCursor(Cursor.getDefaultCursor());
		setHideActionText(true);
		setAction(action);
	}



	public CezanneDirection getThemeDirection()
	{
		CezanneContext context = null;
		final ButtonUI buttonUI = getUI();
		if (buttonUI instanceof CezanneUI)
		{
			context = ((CezanneUI) buttonUI).getContext();
		}
		CezanneDirection direction = CezannePropertiesArrowButton.DIRECTION.get(context);
		if (direction == null)
		{
			direction = CezanneDirection.EAST;
		}
		return direction;
	}



	@Override
	protected void fireActionPerformed(ActionEvent event)
	{
		ActionEvent ae2 = null;

		// The event is created lazily, only if there is a listener.

		// Guaranteed to return a non-null array
		final Object[] listeners = listenerList.getListenerList();

		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == ActionListener.class)
			{
				if (ae2 == null)
				{
					String actionCommand = event.getActionCommand();

					if(actionCommand == null) {
						actionCommand = getActionCommand();
					}
					
					ae2 = new ActionEvent(getParent(),
											ActionEvent.ACTION_PERFORMED,
											actionCommand,
											event.getWhen(),
											event.getModifiers());
				}
				((ActionListener) listeners[i + 1]).actionPerformed(ae2);
			}
		}
	}
}
