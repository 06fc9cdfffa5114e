package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesColorChooser;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorChooserComponentFactory;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorChooserUI extends CezanneColorChooserUI2 implements CezanneUI<JColorChooser>, CezannePropertiesColorChooser, PropertyChangeListener {

    protected CezanneContext<JColorChooser> context;
    
    /**
     * A factory method that creates the {@code ComponentUI}
     * for the specified {@link JColorChooser} component.
     *
     * @param c the {@link JColorChooser} component
     * @return the {@code ComponentUI} object for {@code c}
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
	return new CezanneColorChooserUI();
    }
    
    /**
     * @see javax.swing.plaf.ComponentUI#installUI(javax.swing.JComponent)
     */
    @Override
    public void installUI(JComponent c) {
	context = CezanneUtil.createContextForComponentUI(this, (JColorChooser) c);
	
	super.installUI(c);
    }

    /**
     * @see javax.swing.plaf.ComponentUI#uninstallUI(javax.swing.JComponent)
     */
    @Override
    public void uninstallUI(JComponent c) {
	super.uninstallUI(c);
	context.dispose();
	context = null;
    }

    /**
     * Updates the style and installs the transfer handler of the ui.
     */
    @Override
    protected void installDefaults() {
	updateStyle();
	
	JColorChooser component;
	
	component = getJComponent();
	/*
	 * Install the transfer handler unless one was set by the user.
	 */
	TransferHandler currentHandler = component.getTransferHandler();
	if(currentHandler == null || currentHandler instanceof UIResource) {
	    component.setTransferHandler(transferHandler);
	}
    }

    /**
     * Removes any installed properties from the component.
     */
    @Override
    protected void uninstallDefaults() {
	getContext().resetLayout();
	super.uninstallDefaults();
    }

    /**
     * Attaches listeners to the component.
     */
    @Override
    protected void installListeners() {
	super.installListeners();
	getJComponent().addPropertyChangeListener(this);
    }

    /**
     * Detaches listeners from the component.
     */
    @Override
    protected void uninstallListeners() {
	getJComponent().removePropertyChangeListener(this);
	super.uninstallListeners();
    }
    
    /**
     * Descendants must override this to install style objects
     */
    @Override
    public void installStyle(CezanneContext<JColorChooser> context, boolean initial, boolean onlyScale) {
	
    }
    
    /**
     * Return the component of the associated context.
     *
     * @return The component.
     */
    @Override
    @UnclarifiedRequirement
    public JColorChooser getJComponent() {
	return context.getComponent();
    }

    /**
     * Return the associated context.
     *
     * @return The associated context.
     */
    @Override
    public CezanneContext<JColorChooser> getContext() {
	return context;
    }

    /**
     * Return the associated region state.
     *
     * @return The associated region state.
     */
    @Override
    public int getRegionState() {
	return CezanneState.getComponentState(this);
    }

    /**
     * Return the associated region direction.
     *
     * @return The associated region direction.
     */
    @Override
    public CezanneDirection getRegionDirection() {
	return null;
    }
    
    @Override
    public void update(Graphics g, JComponent c) {
	getContext().refresh().paintBackground(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
	getContext().refresh().paintBackground(g, false, false);
    }

    /**
     * {@inheritDoc}<br/><br/>
     *
     * Descendants must override this to do custom painting.
     */
    @Override
    public void paint(CezanneContext<JColorChooser> context, Graphics g) {
	
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
	if(CezanneUtil.handlePropertyChange(pce, context)) {
	    updateStyle();
	}
    }
    
    /**
     * Returns true if the UI is a rollover UI.
     * 
     * @return True to enable rollover.
     */
    @Override
    public boolean isRollover() {
	return false;
    }
    
    /**{@inheritDoc}*/
    @Override
    public boolean contains(JComponent c, int x, int y) {
	return getContext().isInsideArea(x, y);
    }
    
    /**
     * {@inheritDoc}<br/><br/>
     * This class returns <code>null</code>. If this component supports a 
     * custom style binding value, then this method must be overwritten.
     * 
     * @return <code>null</code> for this component.
     */
    @Override
    public String getCustomStyleBindingValue() {
	return null;
    }
    
    /**
     * Call this method to notify the UI, that the associated context's style
     * has/may be changed.
     * 
     * @return True, if the style object was changed, false otherwise.
     */
    @Override
    public boolean updateStyle() {
	return context.updateStyle();
    }
    
    @Override
    protected AbstractColorChooserPanel[] createChooserPanels() {
	AbstractColorChooserPanel[] style = CezannePropertiesColorChooser.panelStyles.get(getContext());
	if(style == null) {
	    style = ColorChooserComponentFactory.getDefaultChooserPanels();
	}
	return style;
    }
    
    @Override
    protected JComponent createPreviewPanel() {
	JComponent ret = super.createPreviewPanel();
	ret.setOpaque(false);
	ret.setBackground(new Color(0, true));
	return ret;
    }
}
