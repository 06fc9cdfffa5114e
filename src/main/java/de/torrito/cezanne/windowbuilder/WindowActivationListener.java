/*
 * Defers a redraw of the active WindowBuilder design page until a model refresh has finished.
 * startListening registers on the root object at most once. When refreshFinallyRefresh arrives,
 * the listener unregisters from the object and refreshes the design page at once. If no page can
 * be found, it instead waits as a workbench window listener, removes itself on the next window
 * activation, and refreshes the page found then.
 */
package de.torrito.cezanne.windowbuilder;

import de.torrito.util.integrated.CodeGroup;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.core.editor.IDesignPage;
import org.eclipse.wb.core.editor.IDesignerEditor;
import org.eclipse.wb.core.editor.IMultiMode;
import org.eclipse.wb.core.model.ObjectInfo;
import org.eclipse.wb.core.model.broadcast.ObjectEventListener;
import org.eclipse.wb.internal.core.DesignerPlugin;

/**
 * Listener that refreshes the design page after the model has been refreshed
 */
@CodeGroup("cezanne-windowbuilder")
public class WindowActivationListener extends ObjectEventListener implements IWindowListener {
	
	/**
	 * The object to take as root
	 */
	protected ObjectInfo object;
	
	/**
	 * The listener has been already registered
	 */
	protected boolean registered;

	/**
	 * Simple constructor
	 */
	public WindowActivationListener(ObjectInfo object) {
		this.object = object;
	}

	/**
	 * Start listening on the root object
	 */
	public void startListening() {
		// registered is never reset, so calling startListening again after a refresh does not
		// register a second time.
		if (!registered) {
			registered = true;
			object.addBroadcastListener(this);
		}
	}

	/**
	 * Return the design page of the active editor
	 */
	protected IDesignPage findDesignPage(IWorkbenchWindow window) {
		// A null window means the active workbench window; a missing window, page, designer editor
		// or multi-mode each yields null.
		if (window == null) {
			window = DesignerPlugin.getActiveWorkbenchWindow();
			if (window == null) {
				return null;
			}
		}
		IWorkbenchPage page = window.getActivePage();
		if (page == null) {
			return null;
		}
		IEditorPart editor = page.getActiveEditor();
		// instanceof also rejects a null active editor.
		if (!(editor instanceof IDesignerEditor)) {
			return null;
		}
		IDesignerEditor designerEditor = (IDesignerEditor) editor;
		IMultiMode pageMode = designerEditor.getMultiMode();
		if (pageMode == null) {
			return null;
		}
		return pageMode.getDesignPage();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.wb.core.model.broadcast.ObjectEventListener#refreshFinallyRefresh()
	 */
	public void refreshFinallyRefresh() {
		// Unregistering first makes this a one-shot reaction to the first finished refresh.
		object.removeBroadcastListener(this);
		
		IDesignPage page = findDesignPage(null);
		if (page == null) {
			// No design page is available yet, so the redraw waits for the next window activation.
			PlatformUI.getWorkbench().addWindowListener(this);
		}
		else {
			page.refreshGEF();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWindowListener#windowActivated(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void windowActivated(final IWorkbenchWindow activationWindow) {
		// Removed before looking for the page, so only the first activation is handled, whether or
		// not a page is found then.
		PlatformUI.getWorkbench().removeWindowListener(this);
		IDesignPage page = findDesignPage(activationWindow);
		if (page != null) {
			page.refreshGEF();
		}
	}
	/**
	 * The other window events need no action.
	 */
	public void windowOpened(IWorkbenchWindow window) {
	}
	public void windowDeactivated(IWorkbenchWindow window) {
	}
	public void windowClosed(IWorkbenchWindow window) {
	}
}
