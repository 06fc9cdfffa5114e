package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.UIResource;

/**
 * A button with an arrow pointing in a {@link CezanneDirection}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneArrowButton extends JButton implements SwingConstants, UIResource {

    private static final long serialVersionUID = 1L;

    /**
     * The direction this component is pointing to.
     */
    protected CezanneDirection direction;

    /**
     * The custom style binding value.
     */
    protected String customStyleBindingValue;

    private static final String[] STRINGS = { decode(""), decode("") };

    /**
     * Creates a new <code>CezanneArrowButton</code> instance.
     * 
     * @param name
     *            The name of the component.
     * @param customStyleBindingValue
     *            The custom style binding value.
     * @param direction
     *            The direction of the arrow.
     */
    @PrivateAPI
    public CezanneArrowButton(String name, String customStyleBindingValue,
				    CezanneDirection direction) {
	this(name, customStyleBindingValue, direction,
		new CezanneArrowButtonUI());
    }

    /**
     * Creates a new <code>CezanneArrowButton</code> instance.
     * 
     * @param name
     *            The name of the component.
     * @param customStyleBindingValue
     *            The custom style binding value.
     * @param newDirection
     *            The direction of the arrow.
     * @param ui
     *            The ui to use for this component.
     */
    @PrivateAPI
    public CezanneArrowButton(String name, String customStyleBindingValue,
				    CezanneDirection newDirection, ButtonUI ui) {
	super();
	if(name != null) {
	    setName(name);
	}
	this.customStyleBindingValue = customStyleBindingValue;

	setRequestFocusEnabled(false);
	direction = newDirection;
	setDefaultCapable(false);
	setUI(ui);
    }

    /**
     * Decodes a string constant stored in encoded form.
     */
    private static String decode(String encoded) {
	char[] chars = encoded.toCharArray();
	for(int i = 0; i < chars.length; i++) {
	    int key;
	    switch(i % 5) {
	    case 0:
		key = 117;
		break;
	    case 1:
		key = 45;
		break;
	    case 2:
		key = 1;
		break;
	    case 3:
		key = 82;
		break;
	    default:
		key = 118;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }

    /**
     * Returns the name of the L&F class that renders this component.
     * 
     * @see JComponent#getUIClassID
     * @see UIDefaults#getUI
     */
    @Override
    public String getUIClassID() {
	return STRINGS[0];
    }

    /**
     * Notification from the <code>UIManager</code> that the L&F has changed.
     * Reinstalls the current UI object.
     * 
     * @see JComponent#updateUI
     */
    @Override
    public void updateUI() {
	setUI(getUI());
    }

    /**
     * Sets the direction of the arrow.
     * 
     * @param newDirection
     *            The direction of the arrow.
     */
    @PrivateAPI
    public void setDirection(CezanneDirection newDirection) {
	CezanneDirection oldValue = direction;
	if(newDirection == oldValue) {
	    return;
	}
	direction = newDirection;
	firePropertyChange(STRINGS[1], oldValue, direction);
    }

    /**
     * Returns the direction the arrow is pointing.
     * 
     * @return the direction the arrow is pointing
     */
    @PrivateAPI
    public CezanneDirection getDirection() {
	return direction;
    }

    /**
     * Returns the custom style binding value.
     * 
     * @return The custom style binding value.
     */
    public String getCustomStyleBindingValue() {
	return customStyleBindingValue;
    }

    /**
     * This component is not focus traversable.
     */
    @Override
    public boolean isFocusTraversable() {
	return false;
    }
}
