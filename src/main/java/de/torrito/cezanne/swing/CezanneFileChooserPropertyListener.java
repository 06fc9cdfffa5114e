package de.torrito.cezanne.swing;

import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.UninstallSupport.ActionSource;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

@CodeGroup("cezanne-core")
public class CezanneFileChooserPropertyListener implements PropertyChangeListener, ActionSource {

	private static final String propertyName;

	// The property name is stored encoded and decoded at class initialisation.
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		while(index < chars.length) {
			int key;
			switch(index % 5) {
			case 0: key = 107; break;
			case 1: key = 117; break;
			case 2: key = 40; break;
			case 3: key = 26; break;
			default: key = 63; break;
			}
			chars[index] = (char)(chars[index] ^ key);
			index++;
		}
		propertyName = new String(chars).intern();
	}

	protected CezanneFileChooserUI ui;
	protected PropertyChangeListener originalListener; // The listener to call back

	public CezanneFileChooserPropertyListener(CezanneFileChooserUI ui, JComponent originalListener) {
		this.ui = ui;
		PropertyChangeListener listener = (PropertyChangeListener)originalListener;

		// Replace the original listener with this one, which forwards events to it.
		JFileChooser fc = ui.getFileChooser();
		for(PropertyChangeListener l : fc.getPropertyChangeListeners()) {
			if(l == listener) {
				fc.removePropertyChangeListener(l);
				fc.addPropertyChangeListener(this);
				this.originalListener = listener;
				break;
			}
		}
	}

	@Override
	public void uninstall() {
		if(isListening()) {
			JFileChooser fc = ui.getFileChooser();
			fc.removePropertyChangeListener(this);
			fc.addPropertyChangeListener(originalListener);
			originalListener = null;
		}
	}

	protected boolean isListening() {
		return (originalListener != null);
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		if(!isListening()) {
			return;
		}

		boolean listenedTo = CezanneStrings.equals(propertyName, pce.getPropertyName());
		JTable table = null;
		TableColumnModel previousModel = null;
		if(listenedTo) {
			table = ui.getDetailsTable();
			if(table != null) {
				previousModel = table.getColumnModel();
			}
		}
		originalListener.propertyChange(pce);
		if(!listenedTo || (table == null) || (previousModel == null)) {
			return;
		}

		// The forwarded event may have replaced the column model.
		// In order not to lose the configured column widths, restore
		// their values from the previous column model.
		TableColumnModel currentModel = table.getColumnModel();
		for(int i = previousModel.getColumnCount() - 1; i >= 0; --i) {
			try {
				TableColumn oldColumn = previousModel.getColumn(i);
				TableColumn newColumn = currentModel.getColumn(currentModel.getColumnIndex(oldColumn.getIdentifier()));
				newColumn.setWidth(oldColumn.getWidth());
				newColumn.setPreferredWidth(oldColumn.getPreferredWidth());
				newColumn.setMinWidth(oldColumn.getMinWidth());
				newColumn.setMaxWidth(oldColumn.getMaxWidth());
			} catch(IllegalArgumentException ex) {
				// Column does not exist any more; ignore
			}
		}
	}
}
