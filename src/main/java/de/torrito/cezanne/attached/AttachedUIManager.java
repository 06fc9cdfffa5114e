package de.torrito.cezanne.attached;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.util.CezanneClientPropertyKeys;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Manager object for attached UIs. Basically, this class attaches or detaches the custom
 * {@link CezanneAttachedUI} instances when the responsible one has changed.
 */
@CodeGroup("cezanne-core")
public class AttachedUIManager implements PropertyChangeListener
{
	private static final String[] TEXTS = {decode(""), decode(""), decode("")};
	
	protected static final CezanneLogger log = CezanneLogger.getLogger(AttachedUIManager.class);
	
	protected static final Object NO_UI = new Object();
	
	/**
	 * Reverses the character masking of the stored texts.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 33; break;
				case 1: key = 12; break;
				case 2: key = 79; break;
				case 3: key = 100; break;
				default: key = 65; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Returns the {@link CezanneAttachedUI} assigned to the component, if any.
	 */
	public <T extends JComponent> CezanneAttachedUI<T> getUI(T c)
	{
		if(c == null) return null;
		Object value = c.getClientProperty(CezanneClientPropertyKeys.ATTACHED_UI);
		return value instanceof CezanneAttachedUI ? (CezanneAttachedUI<T>) value: null;
	}
	
	public <T extends JComponent> void setUI(T c, CezanneAttachedUI<? extends T> r)
	{
		if(c == null) return;
		c.putClientProperty(CezanneClientPropertyKeys.ATTACHED_UI, r);
		// only track in case of a relevant value
		if(r != null) c.addPropertyChangeListener(this);
	}

	public void clearUI(JComponent c)
	{
		if(c == null) return;
		c.putClientProperty(CezanneClientPropertyKeys.ATTACHED_UI, NO_UI);
	}

	public boolean hasUI(JComponent c)
	{
		if(c == null) return false;
		return c.getClientProperty(CezanneClientPropertyKeys.ATTACHED_UI) != null;
	}

	protected <T extends JComponent> CezanneAttachedUI<T> getInstalledUI(T c)
	{
		if(c == null) return null;
		return (CezanneAttachedUI<T>) c.getClientProperty(CezanneClientPropertyKeys.INSTALLED_ATTACHED_UI);
	}

	/**
	 * Ensures the installed UI is updated on the component.
	 */
	public <T extends JComponent> void refreshUI(T c)
	{
		if(c == null) return;
		CezanneAttachedUI<T> newUI = getUI(c);
		if(newUI != null)
		{
			CezanneContext context = newUI.getContext();
			if(context != null && context.getLookAndFeel() == CezanneUtil.getCezanneLookAndFeel(c))
			{
				// just install (either new or an update for the current)
				c.putClientProperty(CezanneClientPropertyKeys.INSTALLED_ATTACHED_UI, newUI);
			}
			else
			{
				// switch off in case there is not a valid attached ui found, uninstalling the installed one
				c.putClientProperty(CezanneClientPropertyKeys.INSTALLED_ATTACHED_UI, null);
				setUI(c, null);
			}
		}	
	}
	
	/**
	 * Attaches an external UI to a target and installs it if it fits the component's look and feel.
	 */
	public <T extends JComponent> void attachUI(T c, CezanneAttachedUI<T> r)
	{
		if(c == null) return;
		setUI(c, r);
		refreshUI(c);
	}
	
	/**
	 * Removes the attached UI from a <code>JComponent</code>.
	 */
	public <T extends JComponent> void detachUI(T c)
	{
		if(c == null) return;
		// forcefully remove mapped properties
		c.putClientProperty(CezanneClientPropertyKeys.INSTALLED_ATTACHED_UI, null);
		c.putClientProperty(CezanneClientPropertyKeys.ATTACHED_UI, null);
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		Object source = e.getSource();
		if(!(source instanceof JComponent)) return;
		JComponent c = (JComponent) source;
		String prop = e.getPropertyName();
		if(CezanneClientPropertyKeys.ATTACHED_UI.toString().equals(prop))
		{
			if(e.getOldValue() == null) return;
			c.removePropertyChangeListener(this);
		}
		else if(CezanneClientPropertyKeys.INSTALLED_ATTACHED_UI.toString().equals(prop))
		{
			CezanneAttachedUI<?> prev = (CezanneAttachedUI<?>) e.getOldValue();
			CezanneAttachedUI<?> next = (CezanneAttachedUI<?>) e.getNewValue();
			
			if(prev != null) prev.uninstallUI(c);
			if(next != null) next.installUI(c);
		}
		else if(TEXTS[2].equals(prop))
		{
			refreshUI(c);
		}
		else if(CezanneStrings.equals(TEXTS[1], prop))
		{
			CezanneAttachedUI<?> ui = getUI(c);
			
			if(ui != null && getInstalledUI(c) != ui)
			{
				log.debug(this, TEXTS[0], ui, c);
				refreshUI(c);
			}
		}
	}
}
