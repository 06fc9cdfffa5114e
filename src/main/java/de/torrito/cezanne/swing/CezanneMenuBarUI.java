/*
 * Installs Cezanne styling on a Swing menu bar through a styling context. As in the list UI, the
 * context is created before BasicMenuBarUI's setup and disposed of after its teardown.
 * installStyle decides the layout: only a missing or UI-owned layout is replaced, either by the
 * menu adapter layout or by a horizontal box layout, depending on a style property. On uninstall,
 * the same rule removes a UI-owned layout, releasing its overflow slot first. Painting draws only
 * the context background.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneBoxLayout2;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesMenuBar;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.OverflowLayout;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Graphics;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicMenuBarUI;

@CodeGroup("cezanne-core")
@ReflectionTarget
public class CezanneMenuBarUI
		extends BasicMenuBarUI
		implements CezanneUI<JMenuBar>, CezannePropertiesMenuBar, PropertyChangeListener  {

	/** Whether the menu bar lays its menus out with the menu adapter layout instead of a box layout. */
	protected static final BooleanProperty MenuAdapterLayoutStyleSource = new BooleanProperty("menuAdapterLayout", false);
	
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneMenuBarUI();
	}
	
	@Override
	public void installUI(JComponent c) {
		this.context = CezanneUtil.createContextForComponentUI(this, (JMenuBar) c);
		super.installUI(c);
	}
	
	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		this.context.dispose();
		this.context = null;
	}
	
	@Override
	protected void installDefaults() {
		// BasicMenuBarUI's defaults are skipped, and all setup comes from the style pass.
		updateStyle();
	}
	
	@Override
	protected void uninstallDefaults() {
		LayoutManager lm = getJComponent().getLayout();
		// A layout set by the application is not a UIResource and is left in place. Only a missing
		// or UI-owned layout is cleared.
		if (lm == null || (lm instanceof UIResource)) {
			replaceLayout(null);
		}
		getContext().resetLayout();
	}
	
	@Override
	protected void installListeners() {
		super.installListeners();
		getJComponent().addPropertyChangeListener(this);
	}
	
	@Override
	protected void uninstallListeners() {
		getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public void installStyle(CezanneContext<JMenuBar> context, boolean initial, boolean onlyScale) {
		if (!onlyScale) {
			JMenuBar component = context.getComponent();
			LayoutManager lm = component.getLayout();
			// The same ownership rule as uninstallDefaults, so a layout set by the application
			// survives restyling.
			if (lm == null || (lm instanceof UIResource)) {
				if (MenuAdapterLayoutStyleSource.get(context)) {
					component.setLayout(new MenuComponentAdapter.DefaultMenuAdapter(context));
				} else {
					component.setLayout(new CezanneBoxLayout2.AxisBoxLayout(component, BoxLayout.LINE_AXIS));
				}
			}
			// On restyle, the keyboard actions are reinstalled so the bindings follow the new
			// style.
			if (!initial) {
				uninstallKeyboardActions();
				installKeyboardActions();
			}
		}
	}
	
	protected void replaceLayout(LayoutManager lm) {
		JMenuBar component = getJComponent();
		LayoutManager oldLayout = component.getLayout();
		// An overflow layout gives up its slot before it is replaced.
		if (oldLayout instanceof OverflowLayout) {
			((OverflowLayout) oldLayout).releaseSlot();
		}
		component.setLayout(lm);
	}
	
	@UnclarifiedRequirement
	@Override
	public JMenuBar getJComponent() {
		return this.context.getComponent();
	}
	
	@Override
	public CezanneContext<JMenuBar> getContext() {
		return this.context;
	}
	
	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}
	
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
	
	@Override
	public void paint(CezanneContext<JMenuBar> context, Graphics g) {
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		if (CezanneUtil.handlePropertyChange(pce, this.context)) {
			updateStyle();
		}
	}
	
	@Override
	public boolean isRollover() {
		return false;
	}
	
	@Override
	public boolean contains(JComponent c, int x, int y) {
		return getContext().isInsideArea(x, y);
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}
	
	@Override
	public boolean updateStyle() {
		return this.context.updateStyle();
	}
	
	// <menuBar>
	
	protected CezanneContext<JMenuBar> context;
	
	// </menuBar>

}
