package de.torrito.cezanne.windowbuilder;

import de.torrito.util.integrated.CodeGroup;

import java.util.List;

import javax.swing.UIManager;

import org.eclipse.wb.core.model.broadcast.EditorActivatedListener;
import org.eclipse.wb.core.model.broadcast.EditorActivatedRequest;
import org.eclipse.wb.core.model.broadcast.ObjectEventListener;
import org.eclipse.wb.internal.core.DesignerPlugin;
import org.eclipse.wb.internal.swing.laf.LafSupport;
import org.eclipse.wb.internal.swing.laf.model.LafInfo;
import org.eclipse.wb.internal.swing.laf.ui.LafSelectionItem;
import org.eclipse.wb.internal.swing.model.component.ComponentInfo;
import org.eclipse.wb.internal.swing.utils.SwingUtils;

/**
 * Keeps the selected LookAndFeel of a component applied.
 */
@CodeGroup("cezanne-windowbuilder")
public class LookAndFeelEditorListener extends ObjectEventListener implements EditorActivatedListener {

	/**
	 * Main extension
	 */
	protected CezanneWindowBuilderExtension extension;
	
	/**
	 * Component to be locked in a LookAndFeel
	 */
	protected ComponentInfo component;
	
	/**
	 * Shown menu item
	 */
	protected LafSelectionItem selectionItem;
	
	/**
	 * Create listener on component
	 */
	public LookAndFeelEditorListener(CezanneWindowBuilderExtension extension, ComponentInfo component) {
		this.extension = extension;
		this.component = component;
	}
    
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.wb.core.model.broadcast.ObjectEventListener#addHierarchyActions(java.util.List)
	 */
	public void addHierarchyActions(List<Object> actions) throws Exception {
		if (selectionItem == null) {
			selectionItem = new LafSelectionItem(component);
		}
		actions.add(selectionItem);
    }

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.wb.core.model.broadcast.ObjectEventListener#refreshBeforeCreate()
	 */
	public void refreshBeforeCreate() throws Exception {

		// get the selected LAF
		LafInfo laf = LafSupport.getSelectedLAF(component);
		if (laf != null) {

			// skip for use of the same laf
			String lafClass = laf.getClassName();
			String lastClass = UIManager.getLookAndFeel().getClass().getName();
			if (lafClass.equals(lastClass)) {
				return;
			}
		}

		// activate the laf
		applyLookAndFeel(laf);
	}
	
	/**
	 * Apply a new LookAndFeel
	 */
	protected void applyLookAndFeel(LafInfo laf) {
	    try {
			SwingUtils.runLaterAndWait(new LookAndFeelApplier(this, laf));
		} catch (Throwable e) {
			DesignerPlugin.log(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.wb.core.model.broadcast.EditorActivatedListener#invoke(org.eclipse.wb.core.model.broadcast.EditorActivatedRequest)
	 */
	public void invoke(EditorActivatedRequest request) throws Exception {
		if (selectionItem != null) {
			selectionItem.update();
		}
	}
}
