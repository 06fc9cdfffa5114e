package de.torrito.cezanne.jvm;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@CodeGroup("cezanne-util")
public interface LookupSource {
	
	public Object getLookupObject(JComponent c, ComponentUI componentUI, String key);

}
