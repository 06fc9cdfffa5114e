package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.swing.properties.CezannePropertiesOptionPane;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.UiGuardedSeparator;
import de.torrito.cezanne.util.NamedPanel;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

/**
 * {@link javax.swing.plaf.basic.BasicOptionPaneUI} implementation
 * supporting Cezanne styling.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneOptionPaneUI extends BasicOptionPaneUI implements CezanneUI<JOptionPane>,
        CezannePropertiesOptionPane, PropertyChangeListener {

    /**
     * Creates a UI for a {@link JComponent}.
     *
     * @param comp JComponent requesting a UI, must be {@link JOptionPane}
     * @return a new CezanneOptionPaneUI
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent comp) {
        return new CezanneOptionPaneUI();
    }

    /**
     * The context in use.
     */
    protected CezanneContext<JOptionPane> context;

    /**
     * Icon for warning messages.
     */
    protected Icon warningIcon;

    /**
     * Icon for error messages.
     */
    protected Icon errorIcon;

    /**
     * Icon for question messages.
     */
    protected Icon questionIcon;

    /**
     * Icon for information messages.
     */
    protected Icon informationIcon;

    /**
     * Margin applied to the option buttons.
     */
    protected Insets buttonMargin;

    /**
     * Whether the option buttons are sized to the same width.
     */
    protected boolean sizeButtonsToSameWidth;

    /**
     * Listener attached to the option buttons.
     */
    protected OptionButtonListener buttonListener;

    /**
     * {@inheritDoc}
     */
    @Override
    public void installUI(JComponent c) {
        context = CezanneUtil.createContextForComponentUI(this, (JOptionPane) c);
        super.installUI(c);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        context.dispose();
        context = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void installDefaults() {
        updateStyle();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void uninstallDefaults() {
        getContext().resetLayout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void installListeners() {
        super.installListeners();
        getJComponent().addPropertyChangeListener(this);
    }

    /**
     * Add ActionListeners to JOptionPane buttons.
     */
    protected void addButtonListeners() {
        removeButtonListeners();
        Object[] buttons = getJComponent().getOptions();
        if (buttons == null || buttons.length == 0) {
            return;
        }
        buttonListener = new OptionButtonListener(this);
        for (Object option : buttons) {
            if (option instanceof AbstractButton) {
                AbstractButton b = (AbstractButton) option;
                b.addActionListener(buttonListener);
            }
        }
    }

    /**
     * Remove ActionListeners from JOptionPane buttons.
     */
    protected void removeButtonListeners() {
        if (buttonListener == null) {
            return;
        }
        Object[] buttons = getJComponent().getOptions();
        if (buttons == null || buttons.length == 0) {
            return;
        }
        for (Object option : buttons) {
            if (option instanceof AbstractButton) {
                AbstractButton b = (AbstractButton) option;
                for (ActionListener listener : b.getActionListeners()) {
                    if (listener instanceof OptionButtonListener) {
                        b.removeActionListener(listener);
                    }
                }
            }
        }
        buttonListener = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void uninstallListeners() {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void installStyle(CezanneContext<JOptionPane> ctx, boolean initial, boolean onlyScale) {
        minimumSize = minimumSizeSource.get(ctx);
        buttonMargin = buttonMarginSource.get(ctx);
        if (!onlyScale) {
            sizeButtonsToSameWidth = sizeButtonsSource.get(ctx);
            warningIcon = warningIconSource.get(ctx);
            errorIcon = errorIconSource.get(ctx);
            questionIcon = questionIconSource.get(ctx);
            informationIcon = informationIconSource.get(ctx);
            if (!initial) {
                uninstallKeyboardActions();
                installKeyboardActions();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @UnclarifiedRequirement
    public JOptionPane getJComponent() {
        return context.getComponent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CezanneContext<JOptionPane> getContext() {
        return context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CezanneDirection getRegionDirection() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(Graphics g, JComponent c) {
        getContext().refresh().paintBackground(g, true, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    /**
     * Paints the contents of the component; nothing is painted here.
     *
     * @param ctx a {@link CezanneContext}.
     * @param g   the {@link Graphics} object used for painting.
     */
    @Override
    public void paint(CezanneContext<JOptionPane> ctx, Graphics g) {
    }

    /**
     * Watches {@link JOptionPane} property changes.
     *
     * @param pce a {@link PropertyChangeEvent} object describing the event source
     *            and the property that has changed.
     */
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        if (CezanneUtil.handlePropertyChange(pce, context)) {
            updateStyle();
        }
    }

    /**
     * Calls {@link CezanneContext#updateStyle()}.
     */
    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRollover() {
        // does not support mouse rollovers
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contains(JComponent c, int x, int y) {
        // hit testing is delegated to the context
        return getContext().isInsideArea(x, y);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCustomStyleBindingValue() {
        // no custom style properties stored by this component UI
        return null;
    }

    /**
     * Creates the message area, the separator and the button area,
     * then adds ActionListeners to the option buttons.
     */
    @Override
    protected void installComponents() {
        JOptionPane pane = getJComponent();
        pane.add(createMessageArea());
        Container buttonArea = createButtonArea();
        if (buttonArea.getComponentCount() > 0) {
            pane.add(createSeparator());
            pane.add(buttonArea);
        }
        pane.applyComponentOrientation(pane.getComponentOrientation());
        addButtonListeners();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void uninstallComponents() {
        removeButtonListeners();
        super.uninstallComponents();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Container createButtonArea() {
        Container c = super.createButtonArea();
        if (c instanceof JComponent) {
            JComponent jc = (JComponent) c;
            Border bdr = getButtonAreaBorder(this);
            if (bdr != null) {
                jc.setBorder(bdr);
            }
        }
        return c;
    }

    /**
     * Get default button area border for <code>JOptionPaneUI</code>
     * subclass.
     *
     * @param joptUI the <code>JOptionPaneUI</code> subclass, having
     *               either implemented the <code>CezanneUI</code>
     *               interface or not.
     * @return <code>Border</code> to use with instances of <code>joptUI</code>.
     */
    public static Border getButtonAreaBorder(CezanneUI<? extends JOptionPane> joptUI) {
        // prefer UIDefaults lookup
        ComponentUI cui = null;
        if (joptUI instanceof ComponentUI) {
            cui = (ComponentUI) joptUI;
        }
        Border bdr = CezanneJVMInternals.get().getDefaultLookupBorder(joptUI.getJComponent(),
            cui, strings[7], null);
        if (bdr == null) {
            // optional pad border
            Insets pad = paddingSource.get(joptUI.getContext());
            if (pad != null) {
                bdr = new BorderUIResource.EmptyBorderUIResource(pad);
            }
        }
        return bdr;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean getSizeButtonsToSameWidth() {
        return sizeButtonsToSameWidth;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Container createMessageArea() {
        JPanel top = new NamedPanel(strings[4], new BorderLayout());
        NamedPanel body = new NamedPanel(strings[0], new GridBagLayout());
        NamedPanel bodyWrapper = new NamedPanel(strings[6], new BorderLayout());

        if (getIcon() != null) {
            bodyWrapper.add(new NamedPanel(strings[5], new BorderLayout()), strings[1]);
        }
        bodyWrapper.add(body, strings[2]);

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.gridheight = 1;
        cons.anchor = alignmentSource.get(getContext());
        cons.insets = new Insets(0, 0, 3, 0);
        addMessageComponents(body, cons, getMessage(),
            getMaxCharactersPerLineCount(), false);

        top.add(bodyWrapper, strings[3]);
        addIcon(top);
        return top;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Container createSeparator() {
        return new UiGuardedSeparator(strings[8], SwingConstants.HORIZONTAL);
    }

    /**
     * Override parent method to inject option pane's icons.
     *
     * @param messageType one of {@link JOptionPane#ERROR_MESSAGE},
     *                    {@link JOptionPane#INFORMATION_MESSAGE},
     *                    {@link JOptionPane#WARNING_MESSAGE},
     *                    {@link JOptionPane#QUESTION_MESSAGE} or
     *                    {@link JOptionPane#PLAIN_MESSAGE}
     * @return the icon for that {@link JOptionPane}.
     */
    @Override
    protected Icon getIconForType(int messageType) {
        if (messageType < 0 || messageType > 3) {
            return null;
        }
        switch (messageType) {
            case JOptionPane.ERROR_MESSAGE:
                return errorIcon;
            case JOptionPane.INFORMATION_MESSAGE:
                return informationIcon;
            case JOptionPane.WARNING_MESSAGE:
                return warningIcon;
            case JOptionPane.QUESTION_MESSAGE:
                return questionIcon;
            default:
                return null;
        }
    }

    /**
     * Reset entry fields to empty.
     */
    protected void resetInput() {
        resetInputValue();
    }

    /**
     * Lets the parent add the buttons, then applies the styled button margin.
     */
    @Override
    protected void addButtonComponents(Container container, Object[] buttons, int initialIndex) {
        super.addButtonComponents(container, buttons, initialIndex);
        if (buttonMargin != null) {
            for (Component comp : container.getComponents()) {
                if (comp instanceof AbstractButton) {
                    AbstractButton button = (AbstractButton) comp;
                    button.setMargin(buttonMargin);
                }
            }
        }
    }

    /**
     * Listener attached to the option buttons of the pane.
     */
    protected static class OptionButtonListener implements ActionListener {

        private static final String[] actionStrings;

        static {
            // decodes the obfuscated names used by this listener
            String[] encoded = {"", "", ""};
            String[] decoded = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                decoded[index] = decode(encoded[index], 119, 65, 5, 67, 85);
            }
            actionStrings = decoded;
        }

        /**
         * Holds the owner of this listener.
         */
        protected CezanneOptionPaneUI optionPaneUI;

        /**
         * Store an instance of the parent UI for its inner use.
         *
         * @param optionPaneUI the parent UI
         */
        public OptionButtonListener(final CezanneOptionPaneUI optionPaneUI) {
            this.optionPaneUI = optionPaneUI;
        }

        /**
         * Special action listener for the button area of the dialog.
         *
         * @param event The Event object sent from the button it is registered to.
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            if (!(event.getSource() instanceof AbstractButton)) {
                return;
            }
            AbstractButton clicked = (AbstractButton) event.getSource();
            Object clicker = clicked.getClientProperty(actionStrings[2]);
            if (clicker == null) {
                return;
            }
            String clickerName = clicker.toString();
            boolean actionPerformed = false;
            if (CezanneStrings.equals(clickerName, actionStrings[0])) {
                optionPaneUI.resetInput();
                actionPerformed = true;
            } else {
                if (CezanneStrings.equals(clickerName, actionStrings[1])) {
                    actionPerformed = true;
                }
            }
            if (actionPerformed) {
                optionPaneUI.getJComponent().setValue(clicked);
            }
        }// actionPerformed

    }// OptionButtonListener

    private static final String[] strings;

    static {
        // decodes the obfuscated names used by this UI
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index], 56, 105, 28, 3, 62);
        }
        strings = decoded;
    }

    /**
     * XORs each character with the key value chosen by its position modulo five
     * and returns the interned result.
     */
    private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
