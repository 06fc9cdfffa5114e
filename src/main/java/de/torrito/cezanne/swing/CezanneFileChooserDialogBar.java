/*
 * Takes the file name label and field, the filter label and selector, and the approve and cancel
 * buttons out of the chooser's existing component tree by fixed child indices. It renames them and
 * re-adds them to this named panel under a CellLayout. It listens for property changes on the
 * chooser so that one watched property keeps both buttons' visibility in step with
 * getControlButtonsAreShown. dispose detaches the listener and clears chooserUI, so nothing that
 * goes through getChooser may be called afterwards.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.util.CellLayout;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.Disposal;
import de.torrito.cezanne.util.NamedPanel;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@CodeGroup("cezanne-core")
public class CezanneFileChooserDialogBar
extends NamedPanel
implements PropertyChangeListener, Disposal.ActionSource
{
	
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Each entry is used by its fixed index throughout the class; entry 0 is the property name
	 * that propertyChange reacts to.
	 */
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};
	
	
	protected CezanneFileChooserUI chooserUI;
	protected JButton approveButton;
	protected JButton cancelButton;
	
	
	public
	CezanneFileChooserDialogBar(CezanneFileChooserUI chooserUI)
	{
		// The layout is installed by the super call, before chooserUI is assigned, so nothing in
		// it can reach the chooser.
		super(strings[6], new CellLayout(strings[1], strings[9], strings[2]));
		
		this.chooserUI = chooserUI;
		
		final JFileChooser chooser = getChooser();
		chooser.addPropertyChangeListener(this);
		
		// Depends on the chooser's own UI having built its children in a fixed order: child 3 is
		// the main panel, and its children 0, 2 and 3 are the file name, filter and button panels.
		// Any other structure throws ClassCastException or ArrayIndexOutOfBoundsException.
		JPanel mainPanel = (JPanel)chooser.getComponent(3);
		JPanel filenamePanel = (JPanel)mainPanel.getComponent(0);
		JLabel fileNameLabel = (JLabel)filenamePanel.getComponent(0);
		JTextField fileNameField = (JTextField)filenamePanel.getComponent(1);
		
		JPanel filterPanel = (JPanel)mainPanel.getComponent(2);
		JLabel filterLabel = (JLabel)filterPanel.getComponent(0);
		JComboBox filterSelector = (JComboBox)filterPanel.getComponent(1);
		
		JPanel buttons = (JPanel)mainPanel.getComponent(3);
		approveButton = (JButton)buttons.getComponent(0);
		cancelButton = (JButton)buttons.getComponent(1);
		
		// layout
		fileNameLabel.setName(strings[8]);
		// A component has one parent, so each add here also removes it from its panel inside the
		// chooser. The add order is the order in which the CellLayout receives them.
		add(fileNameLabel);
		
		fileNameField.setName(strings[4]);
		add(fileNameField);
		
		approveButton.setName(strings[10]);
		add(approveButton);
		
		filterLabel.setName(strings[7]);
		add(filterLabel);
		
		filterSelector.setName(strings[3]);
		add(filterSelector);
		
		cancelButton.setName(strings[5]);
		add(cancelButton);
		
		// The listener only sees later changes, so the current state is applied once here.
		setControlButtonsVisible(getChooser().getControlButtonsAreShown());
		
	} // new
	
	
	
	// XOR-decodes an obfuscated string constant
	private static
	String decode(String s)
	{
		char[] cs = s.toCharArray();
		for(int i = 0; i < cs.length; ++i)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 67;
					break;
				case 1:
					key = 66;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 92;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		
		return(new String(cs).intern());
	}
	
	
	@ReflectionTarget
	public
	boolean getControlButtonsAreShown()
	{
		return(chooserUI.getFileChooser().getControlButtonsAreShown());
	}
	
	protected
	void setControlButtonsVisible(boolean visible)
	{
		// The null checks cover a call after dispose, which replaces both fields with whatever
		// Disposal.dispose returns.
		if(cancelButton != null)
		{
			cancelButton.setVisible(visible);
		}
		
		if(approveButton != null)
		{
			approveButton.setVisible(visible);
		}
	}
	
	
	@Override
	public
	void dispose()
	{
		// The order matters: the listener is removed while chooserUI is still set, because
		// getChooser would throw a NullPointerException once chooserUI is null.
		cancelButton = Disposal.dispose(cancelButton);
		approveButton = Disposal.dispose(approveButton);
		
		JFileChooser chooser = getChooser();
		chooser.removePropertyChangeListener(this);
		
		chooserUI = null;
	}
	
	
	protected
	JFileChooser getChooser()
	{
		return(chooserUI.getFileChooser());
	}
	
	
	@Override
	public
	void propertyChange(PropertyChangeEvent e)
	{
		// Every other property change is ignored.
		if(CezanneStrings.equals(e.getPropertyName(), strings[0]))
		{
			setControlButtonsVisible(getChooser().getControlButtonsAreShown());
		}
	}
	
	
} // class CezanneFileChooserDialogBar
