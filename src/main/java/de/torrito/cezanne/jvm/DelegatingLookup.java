package de.torrito.cezanne.jvm;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import sun.swing.DefaultLookup;

@CodeGroup("cezanne-jvm")
@CezanneReferenceInfo(id = 141, target = CezanneReferenceTarget.JVM)
public class DelegatingLookup extends DefaultLookup {

	protected LookupSource source;

	public DelegatingLookup(LookupSource source) {
		this.source = source;
	}

	@Override
	public Object getDefault(JComponent c, ComponentUI componentUI, String key) {
		Object o = source.getLookupObject(c, componentUI, key);
		if (o == null) {
			o = super.getDefault(c, componentUI, key);
		}
		return o;
	}
	
}
