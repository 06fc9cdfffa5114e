package de.torrito.cezanne.swing;

import de.torrito.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches a file chooser to a view given by a view mode and a view type
 * (see {@link CezanneFileChooserUI#setViewMode(int, int)}).
 */
@CodeGroup("cezanne-core")
public class ViewModeAction
extends AbstractAction
{
	
	private static final long serialVersionUID = 1L;
	
	
	protected CezanneFileChooserUI chooserUI;
	/**
	 * Also the index of the icon size.
	 */
	protected int viewMode;
	protected int viewType;
	
	
	/**
	 * Creates the action.
	 * 
	 * @param chooserUI the UI of the file chooser
	 * @param viewMode the view mode, also the index of the icon size
	 * @param viewType the view type
	 */
	public
	ViewModeAction(CezanneFileChooserUI chooserUI, int viewMode, int viewType)
	{
		super();
		this.chooserUI = chooserUI;
		this.viewMode = viewMode;
		this.viewType = viewType;
	}
	
	
	@Override
	public
	void actionPerformed(ActionEvent e)
	{
		// Mode and type are fixed at construction, so every invocation applies the same view,
		// whatever the event.
		chooserUI.setViewMode(viewMode, viewType);
	}
	
	
} // class ViewModeAction
