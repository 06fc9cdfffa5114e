/*
 * Swing delegate for a JLabel that paints, lays out and measures the label through a
 * CezanneContext and its graphics utilities. installUI creates the context before the base
 * installation (which calls installDefaults and with it updateStyle) and then installs the
 * look-and-feel style. uninstallUI removes style classes, uninstalls that style and disposes the
 * context. When the style enables rollover, the shared hover handler is registered as a mouse
 * listener and onToggled tracks the hover state, notifies the component holder and repaints. An
 * enabled label can take its region state from the component it labels.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneGraphicsUtils;
import de.torrito.cezanne.CezanneHoverHandler;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.EmptyRegionListener;
import de.torrito.cezanne.ResizeRevalidator;
import de.torrito.cezanne.RotatableIcon;
import de.torrito.cezanne.TextLayout;
import de.torrito.cezanne.ToggleListener;
import de.torrito.cezanne.swing.properties.CezannePropertiesLabel;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Delegate for a single label: it keeps that label's context, its hover listening flag and its
 * rollover state.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneLabelUI extends BasicLabelUI implements ToggleListener, CezanneUI<JLabel>, CezannePropertiesLabel
{
    /**
     * Assigned in the static initializer, only after the string table is complete.
     */
    protected static final CezanneLogger logger;
    
    protected CezanneContext<JLabel> context;
    /**
     * Whether the shared hover handler is currently registered; updateMouseListener compares it
     * with the style setting so the handler is never added or removed twice.
     */
    protected boolean mouseListening;
    /**
     * Reset to false whenever listening is switched on or off, and set only through onToggled.
     */
    protected boolean rolloverState;
    
    /**
     * Slots 0 and 1 are style classes added at the initial install, slots 2 and 3 are style
     * classes removed at uninstall, and slots 4 and 5 frame the component in the listener warning.
     */
    private static final String[] strings;
    
    // decodes the string table
    static
    {
        // Each pass of the outer loop stores one value: step -1 fills slot 0, and steps 0 to 4
        // fill slots 1 to 5. The last pass publishes the table and then creates the logger.
        String[] decoded = new String[6];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int step = -1;
        decode: while (true)
        {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1 && length > 0)
            {
                phase = 0;
            }
            else
            {
                phase = 1;
            }
            while (true)
            {
                if (phase == 0)
                {
                    char[] work = buffer;
                    int at = pos;
                    while (true)
                    {
                        char c = work[at];
                        int key;
                        switch (pos % 5)
                        {
                            case 0:
                                key = 37;
                                break;
                            case 1:
                                key = 52;
                                break;
                            case 2:
                                key = 83;
                                break;
                            case 3:
                                key = 11;
                                break;
                            default:
                                key = 5;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if ((end = end) != 0)
                        {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    phase = 1;
                    continue;
                }
                if ((end = end) <= pos)
                {
                    String value = new String(buffer).intern();
                    int last = end;
                    switch (currentStep)
                    {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            target[slot] = value;
                            strings = decoded;
                            logger = CezanneLogger.getLogger(CezanneLabelUI.class);
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c)
    {
        // A fresh delegate for every label, since each one holds its own context and rollover
        // state.
        return new CezanneLabelUI();
    }
    
    @Override
    public void installUI(JComponent c)
    {
        // Must come first: the base installation calls installDefaults and installListeners, which
        // reach the label only through the context.
        installContext((JLabel) c);
        super.installUI(c);
        CezanneUtil.installLookAndFeelStyle(context);
    }
    
    @PrivateAPI
    protected void installContext(JLabel c)
    {
        context = CezanneUtil.createContextForComponentUI(this, c);
    }
    
    @Override
    public void uninstallUI(JComponent c)
    {
        // The base uninstallation runs while the context is still alive; style classes and the
        // look-and-feel style are removed before the context is disposed and cleared.
        super.uninstallUI(c);
        context.removeStyleClasses(context.getComponent(), strings[2], strings[3]);
        CezanneUtil.uninstallLookAndFeelStyle(context);
        context.dispose();
        context = null;
    }
    
    @Override
    protected void installDefaults(JLabel c)
    {
        // The base defaults are not installed; the style applied through the context provides them
        // instead.
        updateStyle();
    }
    
    @Override
    protected void uninstallDefaults(JLabel c)
    {
        getContext().resetLayout();
    }
    
    @Override
    protected void installListeners(JLabel c)
    {
        super.installListeners(c);
        // Tied to the label itself, and removed again before the base listeners are uninstalled.
        ResizeRevalidator.updateResizeListener(getJComponent());
    }
    
    @Override
    protected void uninstallListeners(JLabel c)
    {
        ResizeRevalidator.removeResizeListener(getJComponent());
        super.uninstallListeners(c);
    }
    
    @Override
    public void installStyle(CezanneContext<JLabel> context, boolean initial, boolean onlyScale)
    {
        JLabel jComponent = getJComponent();
        // The icon-text gap is the only value applied on scale-only updates too; a null property
        // leaves the label's current gap.
        Integer iconTextGap = iconTextGapProperty.get(context);
        if (iconTextGap != null)
        {
            jComponent.setIconTextGap(iconTextGap);
        }

        if (!onlyScale)
        {
            // Each alignment and text position is set only when the style defines it, so values
            // that are not styled keep what the application set.
            Integer horizontalAlignment = horizontalAlignmentProperty.get(context);
            if (horizontalAlignment != null)
            {
                jComponent.setHorizontalAlignment(horizontalAlignment);
            }

            Integer verticalAlignment = verticalAlignmentProperty.get(context);
            if (verticalAlignment != null)
            {
                jComponent.setVerticalAlignment(verticalAlignment);
            }

            Integer horizontalTextPosition = horizontalTextPositionProperty.get(context);
            if (horizontalTextPosition != null)
            {
                jComponent.setHorizontalTextPosition(horizontalTextPosition);
            }

            Integer verticalTextPosition = verticalTextPositionProperty.get(context);
            if (verticalTextPosition != null)
            {
                jComponent.setVerticalTextPosition(verticalTextPosition);
            }
            
            if (initial)
            {
                // Style classes are added once, on the initial install, through the delegate's own
                // context.
                this.context.addStyleClasses(jComponent, strings[0], strings[1]);
            }

            // Runs on every full install, and acts only when the rollover setting has changed.
            updateMouseListener(rolloverProperty.get(context));
        }
    }
    
    protected void updateMouseListener(boolean rolloverEnabled)
    {
        // For example, switching rollover from on to off clears rolloverState and removes the
        // handler, while a second call with off does nothing.
        if (mouseListening != rolloverEnabled)
        {
            rolloverState = false;
            mouseListening = rolloverEnabled;
            JComponent c = getJComponent();
            try
            {
                if (mouseListening)
                {
                    c.addMouseListener(CezanneHoverHandler.DEFAULT_HANDLER);
                }
                else
                {
                    c.removeMouseListener(CezanneHoverHandler.DEFAULT_HANDLER);
                }
            }
            catch (Exception e)
            {
                // A failure to add or remove the handler is only logged; mouseListening still
                // holds the new value.
                logger.warn(this, strings[4] + c + strings[5], e);
            }
        }
    }

    @UnclarifiedRequirement
    @Override
    public JLabel getJComponent()
    {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JLabel> getContext()
    {
        return context;
    }

    @Override
    public int getRegionState()
    {
        int componentState = CezanneState.getComponentState(this);
        // A disabled label keeps its own state. An enabled label with labelFor set to another
        // JComponent that has a Cezanne UI takes that component's whole state instead, so it
        // shows, for example, the state of the text field it labels.
        if ((componentState & CezanneState.DISABLED) == 0)
        {
            JLabel jComponent = getJComponent();
            Component labelFor = jComponent.getLabelFor();
            if (labelFor != null && labelFor != jComponent && labelFor instanceof JComponent)
            {
                CezanneUI cezanneUI = CezanneUtil.getCezanneUI((JComponent) labelFor);
                if (cezanneUI != null)
                {
                    componentState = cezanneUI.getRegionState();
                }
            }
        }

        return componentState;
    }

    @Override
    public CezanneDirection getRegionDirection()
    {
        return null;
    }

    @Override
    public void update(Graphics g, JComponent c)
    {
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c)
    {
        getContext().refresh().paint(g, false, false);
    }
    
    @Override
    public void paint(CezanneContext<JLabel> context, Graphics g)
    {
        JLabel jComponent = getJComponent();
        // A disabled label paints its disabled icon.
        Icon icon = (jComponent.isEnabled()) ? jComponent.getIcon() : jComponent.getDisabledIcon();

        // The icon is resolved through the context's image utilities before painting, and the text
        // is drawn in the style's foreground colour and font, with the mnemonic underline at the
        // displayed index.
        Icon resolvedIcon = context.getImageUtil().resolveIcon(context, icon);

        g.setColor(context.getColor(ColorUsage.FOREGROUND));
        g.setFont(context.getFont());
        context.getGraphicsUtils().paintIconAndText(context, g, jComponent.getText(),
                resolvedIcon, jComponent.getHorizontalAlignment(), jComponent.getVerticalAlignment(),
                jComponent.getHorizontalTextPosition(), jComponent.getVerticalTextPosition(),
                jComponent.getIconTextGap(), jComponent.getDisplayedMnemonicIndex(), 0, 0);
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent pce)
    {
        // The style is updated before the base handler runs, so any relayout the base triggers
        // uses the new style.
        if (CezanneUtil.handlePropertyChange(pce, this.context))
        {
            updateStyle();
        }
        super.propertyChange(pce);
    }
    
    @Override
    public boolean isRollover()
    {
        return rolloverState;
    }
    
    @Override
    public void onToggled(boolean mouseOver)
    {
        // A repeated notification with the same state returns early, which avoids redundant holder
        // updates and repaints.
        if (mouseOver == rolloverState)
        {
            return;
        }
        rolloverState = mouseOver;
        JLabel jLabel = getJComponent();
        // The holder, if there is one, is told about the new state before the label repaints.
        EmptyRegionListener listener = CezanneUtil.getComponentHolder(jLabel);
        if (listener != null)
        {
            listener.update(jLabel, rolloverState);
        }
        getJComponent().repaint();
    }
    
    @Override
    public boolean contains(JComponent c, int x, int y)
    {
        return getContext().isInsideArea(x, y);
    }
    
    @Override
    public String getCustomStyleBindingValue()
    {
        return null;
    }
    
    @Override
    public boolean updateStyle()
    {
        return context.updateStyle();
    }
    
    @Override
    public int getBaseline(JComponent c, int width, int height)
    {
        // The base baseline is adjusted for this component before it is returned.
        return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
    }

    @Override
    protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon, Rectangle viewR, Rectangle iconR, Rectangle textR)
    {
        CezanneContext<JLabel> context = getContext();
        CezanneGraphicsUtils graphicsUtils = context.getGraphicsUtils();

        // Icon and text layouts are obtained from the graphics utilities and handed back at the
        // end; the result text is read before they are released.
        RotatableIcon iconLayout = graphicsUtils.obtainIconLayout();
        TextLayout textLayout = graphicsUtils.obtainTextLayout();

        graphicsUtils.layoutContent(context,
                text, icon,
                label.getHorizontalAlignment(), label.getVerticalAlignment(),
                label.getHorizontalTextPosition(), label.getVerticalTextPosition(),
                viewR,
                iconLayout,
                textLayout,
                label.getIconTextGap());

        // viewR is only input; iconR and textR receive the computed bounds, as the base contract
        // requires.
        iconR.setBounds(iconLayout.getBounds());
        textR.setBounds(textLayout.getBounds());

        String resultingText = textLayout.getText();
        graphicsUtils.releaseIconLayout(iconLayout);
        graphicsUtils.releaseTextLayout(textLayout);

        // The returned text is the one the text layout settled on, which the base painter then
        // draws.
        return resultingText;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public Dimension getPreferredSize(JComponent c)
    {
        JLabel label = getJComponent();
        // A tree renderer is a single label reused for every row, so its style is refreshed before
        // each measurement.
        if (label instanceof DefaultTreeCellRenderer)
        {
            updateStyle();
        }

        // Sizes are measured with the icon that would actually be painted, so a disabled label is
        // measured with its disabled icon.
        Icon icon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();

        CezanneContext<JLabel> context = getContext();
        CezanneGraphicsUtils graphicsUtils = context.getGraphicsUtils();

        return graphicsUtils
                .getPreferredSize(context,
                        label.getText(), icon,
                        label.getHorizontalAlignment(), label.getVerticalAlignment(),
                        label.getHorizontalTextPosition(), label.getVerticalTextPosition(),
                        label.getIconTextGap());
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public Dimension getMinimumSize(JComponent c)
    {
        JLabel label = getJComponent();
        Icon icon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();

        CezanneContext<JLabel> context = getContext();
        CezanneGraphicsUtils graphicsUtils = context.getGraphicsUtils();

        return graphicsUtils
                .getMinimumSize(context,
                        label.getText(), icon,
                        label.getHorizontalAlignment(), label.getVerticalAlignment(),
                        label.getHorizontalTextPosition(), label.getVerticalTextPosition(),
                        label.getIconTextGap());
    }

    @SuppressWarnings("unchecked")
    @Override
    public Dimension getMaximumSize(JComponent c)
    {
        JLabel label = getJComponent();
        Icon icon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();

        CezanneContext<JLabel> context = getContext();
        CezanneGraphicsUtils graphicsUtils = context.getGraphicsUtils();

        // The maximum size comes from the unlimited size of the same content, not from the
        // preferred size.
        return graphicsUtils
                .getUnlimitedSize(context,
                        label.getText(), icon,
                        label.getHorizontalAlignment(), label.getVerticalAlignment(),
                        label.getHorizontalTextPosition(), label.getVerticalTextPosition(),
                        label.getIconTextGap());
    }
}
