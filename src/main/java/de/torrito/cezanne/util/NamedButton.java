/*
 * JButton that sets a component name when one is given and holds back UI installation until its
 * own constructor has finished.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.Icon;
import javax.swing.JButton;

@CodeGroup("cezanne-core")
public class NamedButton extends JButton {

    private static final long serialVersionUID = 1L;

    public NamedButton(String name) {
        if (name != null) {
            setName(name);
        }
        // JButton's constructors call updateUI before uiReady is assigned, and the override skips
        // that early call. This call installs the UI once, after the name is set.
        uiReady = true;
        updateUI();
    }

    public NamedButton(String name, String text, Icon icon) {
        super(text, icon);
        if (name != null) {
            setName(name);
        }
        uiReady = true;
        updateUI();
    }

    public void updateUI() {
        if (uiReady) {
            super.updateUI();
        }
    }

    protected boolean uiReady;

}
