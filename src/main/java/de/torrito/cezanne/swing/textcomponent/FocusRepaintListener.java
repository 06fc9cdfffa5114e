package de.torrito.cezanne.swing.textcomponent;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * Repaints the view every time the focus changes.
 */
@CodeGroup("cezanne-core")
public class FocusRepaintListener implements FocusListener
{
	protected JTextComponent component;

	public FocusRepaintListener(JTextComponent component)
	{
		this.component = component;
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		refresh();
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		refresh();
	}

	/**
	 * Refresh the Cezanne context if it is available or repaints a non-Cezanne component.
	 */
	protected void refresh()
	{
		if (component != null)
		{
			CezanneContext<?> context = CezanneUtil.getContext(component);

			if (context != null)
				context.refreshState();
			else
				component.repaint();
		}
	}
}
