/*
 * A JXTaskPaneContainer delegate that keeps one CezanneContext per installed container. That
 * context handles styling, background painting and hit testing. The delegate also listens to its
 * own container's property changes and restyles when CezanneUtil reports that a change affects the
 * style. Whenever the style is installed, a gap from the style is applied to the default
 * VerticalLayout. The context is created before the inherited install and disposed after the
 * inherited uninstall, because getJComponent and the style methods read it.
 */
package de.torrito.cezanne.swingx.ui;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.versatile.properties.CezannePropertiesCollapsiblePaneContainer;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.plaf.basic.BasicTaskPaneContainerUI;

/**
 * CezanneUI Delegate for JXTaskPaneContainer.
 */
@ReflectionTarget @CodeGroup("cezanne-swingx")
public class CezanneSwingXTaskPaneContainerUI extends BasicTaskPaneContainerUI
		implements CezanneUI<JXTaskPaneContainer>, CezannePropertiesCollapsiblePaneContainer,
		PropertyChangeListener {

	protected CezanneContext<JXTaskPaneContainer> context;

	private static final String styleBindingValue;

	static {
		// the value is stored XOR-encoded
		char[] chars = "".toCharArray();
		int[] keys = { 47, 26, 101, 125, 75 };
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ keys[i % 5]);
		}
		styleBindingValue = new String(chars).intern();
	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneSwingXTaskPaneContainerUI();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void installUI(JComponent c) {
		JXTaskPaneContainer taskPaneContainer = (JXTaskPaneContainer) c;
		// The context must exist before super.installUI, since getJComponent and updateStyle read
		// it.
		this.context = CezanneUtil.createContextForComponentUI(this, taskPaneContainer);
		super.installUI(taskPaneContainer);
		// The listener is registered after the inherited install, once getJComponent can reach the
		// container.
		registerPropertyListener();
		applyLayoutGap(getContext());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void uninstallUI(JComponent c) {
		// The listener is removed while the context still exists, because getJComponent depends on
		// it.
		unregisterPropertyListener();
		super.uninstallUI(c);
		// The null check stops a second uninstall from resetting or disposing a context that is
		// already gone.
		if (this.context != null) {
			uninstallDefaults();
			this.context.dispose();
			this.context = null;
		}
	}

	/**
	 * Calls only #updateStyle()
	 *
	 * {@inheritDoc}
	 */
	protected void installDefaults() {
		// All inherited defaults are replaced by the context's style update.
		updateStyle();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean updateStyle() {
		return this.context.updateStyle();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void uninstallDefaults() {
		getContext().resetLayout();
	}

	/**
	 * Register the current containers property-listener.
	 */
	protected void registerPropertyListener() {
		getJComponent().addPropertyChangeListener(this);
	}

	/**
	 * Unregister the previously registred property-listener.
	 */
	protected void unregisterPropertyListener() {
		getJComponent().removePropertyChangeListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void installStyle(CezanneContext<JXTaskPaneContainer> context, boolean firstTime, boolean schemeModified) {
		// Runs on every style install, so a changed gap takes effect without a reinstall.
		applyLayoutGap(context);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected LayoutManager createDefaultLayout() {
		return super.createDefaultLayout();
	}

	/**
	 * Override the JXTaskPaneContainer's VerticalLayout's gap, if the
	 * style defines one and the layout is the default one.
	 */
	protected void applyLayoutGap(CezanneContext<JXTaskPaneContainer> context) {
		// A null gap means the style defines none, and the current layout gap is kept.
		Integer gap = TASK_GAP.get(context);
		if (gap == null) {
			return;
		}
		LayoutManager layout = getJComponent().getLayout();
		// Only the default layout (a VerticalLayout marked UIResource) is changed; a layout set by
		// the application keeps its gap.
		if (layout instanceof VerticalLayout && layout instanceof UIResource) {
			((VerticalLayout) layout).setGap(gap.intValue());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JXTaskPaneContainer getJComponent() {
		// This throws after uninstall, because the context is then null.
		return this.context.getComponent();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CezanneContext<JXTaskPaneContainer> getContext() {
		return this.context;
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

	// Painting

	/**
	 * {@inheritDoc}
	 * <p>
	 * Doesn't call super.
	 * </p>
	 */
	@Override
	public void update(Graphics g, JComponent c) {
		// The context is refreshed before painting, and the inherited painting is skipped
		// entirely.
		getContext().refresh().paintBackground(g, true, false);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Doesn't call super.
	 * </p>
	 */
	@Override
	public void paint(Graphics g, JComponent c) {
		getContext().refresh().paintBackground(g, false, false);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Not used.
	 * </p>
	 */
	@Override
	public void paint(CezanneContext<JXTaskPaneContainer> context, Graphics g) {
	}

	/**
	 * {@inheritDoc}
	 * Listens to all property-change events.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// Restyles only when the change is one the context's style depends on.
		if (CezanneUtil.handlePropertyChange(pce, this.context)) {
			updateStyle();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isRollover() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(JComponent c, int x, int y) {
		// Hit testing uses the context's area instead of the component's rectangular bounds.
		return getContext().isInsideArea(x, y);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCustomStyleBindingValue() {
		return CezanneSwingXTaskPaneContainerUI.styleBindingValue;
	}

}
