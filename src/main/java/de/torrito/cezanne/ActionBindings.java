/*
 * Keeps an insertion-ordered map from binding keys to named actions for one component, and turns
 * those bindings into arrow buttons on a UI's component. bind reads the key as a String; a
 * trailing "(...)" part gives both the command name (the text before it) and, when no action is
 * passed, the name to look up in the component's action map. refreshBindings first removes every
 * existing CezanneActionArrowButton child. It then adds one new button per binding stored under
 * the BUTTONOVERLAYS client property.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.util.CezanneClientPropertyKeys;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;

@CodeGroup("cezanne-core")
public class ActionBindings
{
	public ActionBindings(JComponent component)
	{
		this.component = component;
		// LinkedHashMap keeps bindings in the order their keys were first bound, which is the
		// order the buttons are added.
		this.bindings = new LinkedHashMap<Object, ActionBinding>();
	}
	
	/**
	 * Creates a binding which is added visually to the component.<br>
	 * If the given action is <code>null</code> and the key's string value has the form of <code>'SOME OTHER KEY(some Action key)'</code> the action will be looked up with the key
	 * from the component's action map.
	 */
	public void bind(Object key, Action action)
	{
		String commandName;
		// Keys must be Strings; any other key type throws ClassCastException here.
		commandName = (String)key;
		if (commandName.endsWith(")"))
		{
			int brapIndex;
			// 40 is the char code of '(', so this finds the last opening bracket.
			brapIndex = commandName.lastIndexOf(40);
			if (brapIndex != -1)
			{
				if (action == null)
				{
					String keyString;
					// For "SAVE(save-action)" the bracket index is 4, so the lookup name is
					// "save-action" and the command name becomes "SAVE".
					keyString = commandName.substring(brapIndex + 1, commandName.length() - 1);
					action = this.component.getActionMap().get(keyString);
				}
				// The suffix is stripped even when an action was passed in.
				commandName = commandName.substring(0, brapIndex);
			}
		}
		{
			ActionBinding binding;
			binding = new ActionBinding(key, commandName, action);
			// Rebinding an existing key replaces its binding but keeps its original position in
			// the order.
			this.bindings.put(key, binding);
		}
	}
	
	public void unbind(Object key)
	{
		this.bindings.remove(key);
	}
	
	public ActionBinding getBinding(Object key)
	{
		return this.bindings.get(key);
	}
	
	public Collection<ActionBinding> getBindings()
	{
		// Returns the live map view, so later bind or unbind calls show through it.
		return this.bindings.values();
	}
	
	public static void refreshBindings(CezanneUI<? extends JComponent> ui, boolean addBindings)
	{
		JComponent component;
		component = ui.getJComponent();
		// getComponents returns an array, so removing children inside this loop does not disturb
		// the iteration.
		for (Component child : component.getComponents())
		{
			if (child instanceof CezanneActionArrowButton)
			{
				component.remove(child);
			}
		}
		if (!addBindings)
		{
			return;
		}
		Object maybeBindings;
		// If the property is missing or not an ActionBindings, the old buttons stay removed and
		// none are added.
		maybeBindings = component.getClientProperty(CezanneClientPropertyKeys.BUTTONOVERLAYS);
		if (!(maybeBindings instanceof ActionBindings))
		{
			return;
		}
		for (ActionBinding binding : ((ActionBindings)maybeBindings).getBindings())
		{
			component.add(new CezanneActionArrowButton(binding.getCommandName(), binding.getAction()));
		}
	}
	
	public static class ActionBinding
	{
		public ActionBinding(Object key, String commandName, Action action)
		{
			this.key = key;
			this.commandName = commandName;
			this.action = action;
		}
	
		public String getCommandName()
		{
			return this.commandName;
		}
	
		public Action getAction()
		{
			return this.action;
		}
		
		protected Object key;
		protected String commandName;
		protected Action action;
	}
	
	
	protected JComponent component;
	protected Map<Object, ActionBinding> bindings;
}
