package de.torrito.cezanne;

import de.torrito.cezanne.util.CezanneClientPropertyKeys;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/** This ComponentUI manufacturer selects a UI delegate based on the look and feel 
  * stored in the component's client property, falling back to a Swing UI delegate. */
@CodeGroup("cezanne-core")
public class CezanneComponentUIFactory
{
	/** Encoded string constants, decoded once when the class is loaded. */
	private static final String[] STRINGS;
	
	static
	{
		String[] encoded = { "", "", "" };
		STRINGS = new String[encoded.length];
		for(int i = 0; i < encoded.length; i++)
			STRINGS[i] = decode(encoded[i]);
	}
	
	/** Reverses the XOR encoding of a string constant. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 54;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	static public LookAndFeel getLookAndFeel(JComponent comp)
	{
		LookAndFeel lookAndFeel = null;
		if(comp != null)
			lookAndFeel = (LookAndFeel)comp.getClientProperty(CezanneClientPropertyKeys.LOOK_AND_FEEL);
		if(lookAndFeel == null)
			lookAndFeel = UIManager.getLookAndFeel();
		return lookAndFeel;
	}
	
	@ReflectionTarget
	static public ComponentUI createUI(JComponent c)
	{
		CezanneComponentUIFactory fac = (CezanneComponentUIFactory)UIManager.getDefaults().get(STRINGS[1]);
		if(fac == null) {
			throw new IllegalStateException(STRINGS[2]);
		}
		return fac.createPluggableUI(c);
	}

	/** Map from the LookAndFeels to their UIDefaults, maintained by 
	  * {@link #getUIDefaults(LookAndFeel)}. */
	protected Map<LookAndFeel, UIDefaults> uiDefaultsCache;
	
	/** Creates a ComponentUI for the specified component. */
	protected ComponentUI createPluggableUI(JComponent c)
	{
		LookAndFeel lookAndFeel = (LookAndFeel)c.getClientProperty(CezanneClientPropertyKeys.LOOK_AND_FEEL);
		if(lookAndFeel != null) {
			UIDefaults def = getUIDefaults(lookAndFeel);
			return def.getUI(c);
		}
		else {
			String id = c.getUIClassID();
			id = STRINGS[0] + id;
			return CezanneUtil.createSwingUI(c, id);
		}
	}
	
	/** Returns the UIDefaults that correspond to the specified LookAndFeel.
	  * The method remembers the defaults for every LAF so that it can return them
	  * for subsequent calls. */
	protected UIDefaults getUIDefaults(LookAndFeel lafID)
	{
		if(uiDefaultsCache == null)
			uiDefaultsCache = new HashMap<>();
		UIDefaults def = uiDefaultsCache.get(lafID);
		if(def == null) {
			def = lafID.getDefaults();
			uiDefaultsCache.put(lafID, def);
		}
		return def;
	}
}
