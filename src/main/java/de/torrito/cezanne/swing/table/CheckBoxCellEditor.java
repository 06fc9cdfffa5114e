/*
 * Cell editor whose editing component is a centered, opaque check box; the nested
 * CheckBoxEditorComponent adds nothing to JCheckBox except the CezanneCellComponent type.
 */
package de.torrito.cezanne.swing.table;

import de.torrito.cezanne.CezanneCellComponent;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.plaf.UIResource;

/**
 * Editiergerueste
 * 
 */
@CodeGroup("cezanne-core")
public class CheckBoxCellEditor extends DefaultCellEditor implements UIResource
{
    private static final long   serialVersionUID    = 1L;

    public static class CheckBoxEditorComponent extends JCheckBox implements CezanneCellComponent
    {

		private static final long serialVersionUID = 1L;
 
    }
	
	/** 
	 * Initialisierung
	 * 
	 */
	public CheckBoxCellEditor() 
	{
		super(new CheckBoxEditorComponent());
		// The cast holds because the superclass constructor was just given a
		// CheckBoxEditorComponent.
		CheckBoxEditorComponent component = (CheckBoxEditorComponent)getComponent();
		component.setHorizontalAlignment(JLabel.CENTER );
		component.setOpaque(true);
	} 
}
