package de.torrito.cezanne.util;

import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JRootPane;

/**
 * Sets the opacity of the root pane of a handled component to the opacity of
 * that component and restores the former opacity of the root pane when the
 * component leaves it.
 */
@CodeGroup("cezanne-core")
public class RootPaneOpacityHandler
extends AbstractUIHandler
<CezanneUI<?>> {

	/** Property names, client property keys and debug messages. */
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * The CezanneLogger for this class.
	 */
	
	protected 
	
	static
	
	final
	
	CezanneLogger logger = CezanneLogger.getLogger(RootPaneOpacityHandler.class);

	/**
	 * XORs every character with a repeating sequence of five values.
	 *
	 * @param s the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 93;
					break;
				default:
					mask = 82;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public void attach(CezanneUI<?> ui) {
		ui.getJComponent().addPropertyChangeListener(strings[0],this);
		super.attach(ui);
	}

	@Override
	public void detach(CezanneUI<?> ui) {
		ui.getJComponent().removePropertyChangeListener(strings[1],this);
		super.detach(ui);
	}

	@Override
	public void propertyChange(PropertyChangeEvent pe) {
		super.propertyChange(pe);	
		
		Object obj  = pe.getSource();
		
		if (CezanneStrings.equals(strings[5], pe.getPropertyName()) && obj instanceof JComponent) {
					
					onComponentChange((JComponent)obj);					
					{										
						if(pe.getOldValue() instanceof JComponent)
							restoreRootPaneOpacity(findRootPane((JComponent)pe.getOldValue()));
					}
		}			
	}


	@Override
	protected void onComponentChange(JComponent c) {
		JRootPane rp = findRootPane(c); if (rp == null) return;
		
		boolean hasFound= c.isOpaque(), isOpaque = rp.isOpaque();
		
		if(hasFound == isOpaque) return;
										
		if(rp.getClientProperty(strings[3])==null)
				rp.putClientProperty(strings[2], isOpaque); 
		if (logger.isDebugEnabled(this)) {
												
				logger.debug(this,strings[4],isOpaque, hasFound, ComponentUtil.toDebugString(rp));		
				
		} 
		
		rp.setOpaque(hasFound);							
	}
	
	/** 
	 * Restores the opacity of the root pane that was stored as client property,
	 * or makes it opaque if none was stored.
	 *
	 * @param rp the root pane, may be <code>null</code>
	 */
	@SuppressWarnings("boxing")
	protected void restoreRootPaneOpacity(JRootPane rp) {
		if(rp==null) return;
		boolean oldOpaque = true;
		Object oldOpaqueObj = rp.getClientProperty(strings[6]);
			 rp.putClientProperty(strings[9], null);   
			 rp.putClientProperty(strings[7], null);
			 
		oldOpaque=(oldOpaqueObj instanceof Boolean)?(Boolean) oldOpaqueObj : oldOpaque;			 
		
		if(oldOpaque==rp.isOpaque()) return;
		
		if (logger.isDebugEnabled(this)) {
		logger.debug(this,strings[8], oldOpaque, ComponentUtil.toDebugString(rp));				
		
		}
		// Restore the opacity of the rootpane
		rp.setOpaque(oldOpaque);
	}
	
	/**
	 * Finds the rootPane of a {@link Component}.
	 *
	 * @param component the component
	 * @return the root pane among the first four ancestors of the <code>component</code> or <code>null</code>
	 */
	protected JRootPane findRootPane(Component component) {
		if(!ComponentUtil.isSupported(component)) return null;
		
		int index = 0; Component currentHierarchyLevel=component; do {
			
			// Get the parent
			currentHierarchyLevel=currentHierarchyLevel.getParent();
		
			// That's the end of the hierarchy if parent is null
			if(currentHierarchyLevel==null) return null;
			
			if(currentHierarchyLevel instanceof JRootPane) return (JRootPane) currentHierarchyLevel;
											
			// Only the first four ancestors are searched
		
		} while(++index<4);
	
		return null;
	}

}
