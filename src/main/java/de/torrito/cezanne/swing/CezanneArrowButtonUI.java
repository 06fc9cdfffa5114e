package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.swing.properties.CezannePropertiesArrowButton;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Container;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;

/**
 * The Cezanne LnF UI for CezanneArrowButton.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneArrowButtonUI extends CezanneButtonUI implements CezannePropertiesArrowButton {

    private static final String[] STRINGS = { decode(""), decode("") };

    /**
     * Decodes a string constant stored in encoded form.
     */
    private static String decode(String encoded) {
	char[] chars = encoded.toCharArray();
	for(int i = 0; i < chars.length; i++) {
	    int key;
	    switch(i % 5) {
	    case 0:
		key = 48;
		break;
	    case 1:
		key = 100;
		break;
	    case 2:
		key = 16;
		break;
	    case 3:
		key = 78;
		break;
	    default:
		key = 97;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }

    /**
     * @see de.torrito.cezanne.swing.CezanneButtonUI#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
	super.propertyChange(pce);
	String propertyName = pce.getPropertyName();

	if(CezanneStrings.equals(STRINGS[0], propertyName)) {
	    updateStyle();
	    getJComponent().repaint();
	} else if(CezanneStrings.equals(STRINGS[1], propertyName)) {
	    revalidateIfNeeded();
	}
    }

    /**
     * Revalidates the component if {@link #isFlagEnabled()} returns true.
     */
    protected void revalidateIfNeeded() {
	if(isFlagEnabled()) {
	    getJComponent().revalidate();
	}
    }

    @Override
    public int getRegionState() {
	int regionState = super.getRegionState();

	Container parent = getJComponent().getParent();
	if(parent != null && parent.hasFocus()) {
	    // state bit for a focused parent
	    regionState |= CezanneState.FOCUSED;
	}

	return regionState;
    }

    @Override
    public CezanneDirection getRegionDirection() {
	return ((CezanneArrowButton) getJComponent()).getDirection();
    }

    @Override
    public String getCustomStyleBindingValue() {
	return ((CezanneArrowButton) getJComponent()).getCustomStyleBindingValue();
    }

    /**
     * @see de.torrito.cezanne.swing.CezanneButtonUI#getPreferredSize(javax.swing.JComponent)
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
	if(isDisabledAndVisible()) {
	    return new Dimension(0, 0);
	}
	return getMinimumSize(c);
    }

    /**
     * @see de.torrito.cezanne.swing.CezanneButtonUI#getMaximumSize(javax.swing.JComponent)
     */
    @Override
    public Dimension getMaximumSize(JComponent c) {
	if(isDisabledAndVisible()) {
	    return new Dimension(0, 0);
	}

	Dimension fixedSize = CezannePropertiesArrowButton.strings.get(getContext());

	if(fixedSize != null) {
	    return new Dimension(fixedSize);
	}

	return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * @see de.torrito.cezanne.swing.CezanneButtonUI#getMinimumSize(javax.swing.JComponent)
     */
    @Override
    public Dimension getMinimumSize(JComponent c) {
	if(isDisabledAndVisible()) {
	    return new Dimension(0, 0);
	}

	CezanneContext<?> context = getContext();

	Dimension fixedSize = CezannePropertiesArrowButton.strings.get(context);

	if(fixedSize != null) {
	    return new Dimension(fixedSize);
	}

	Dimension min = CezannePropertiesArrowButton.minimumSizes.get(context);

	if(min == null) {
	    min = CezanneUtil.emptyDimension;
	}

	Dimension pref = super.getPreferredSize(c);

	if(pref == null) {
	    return new Dimension(min);
	}

	pref.width = Math.max(min.width, pref.width);
	pref.height = Math.max(min.height, pref.height);

	return pref;
    }

    /**
     * Returns the size override, if existing, for context.
     * 
     * @param context
     *            The context to look for the size override. If null, the
     *            default value of the look and feel is used.
     * 
     * @return A new {@link Dimension} instance returning the size override for
     *         <code>context</code>, or null if no such exists.
     */
    public static Dimension getSizeOverride(CezanneContext<?> context) {
	Dimension d = null;
	if(context == null) {
	    d = CezannePropertiesArrowButton.minimumSizes.getDefaultValue(CezanneUtil.getCezanneLookAndFeel(null));
	} else {
	    d = CezannePropertiesArrowButton.strings.get(context);
	    if(d == null) {
		d = CezannePropertiesArrowButton.minimumSizes.get(context);
	    }
	}
	if(d != null) {
	    d = new Dimension(d);
	}
	return d;
    }

    /**
     * Returns true, if the flag is enabled and the component is not enabled.
     * 
     * @return true, if the flag is enabled and the component is not enabled.
     */
    protected boolean isDisabledAndVisible() {
	if(isFlagEnabled() && !getJComponent().isEnabled()) {
	    return true;
	}
	return false;
    }

    protected boolean isFlagEnabled() {
	return CezannePropertiesArrowButton.enabledFlags.get(getContext()).booleanValue();
    }
}
