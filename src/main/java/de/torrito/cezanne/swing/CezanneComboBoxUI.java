/*
 * Combo box look and feel delegate that leaves the background and border to a CezanneContext and
 * styles the renderer and editor through a CezanneComboBoxService. installUI creates both before
 * the Basic install runs, because that install calls back into installDefaults and
 * configureEditor, which use them; uninstallUI disposes them only after the Basic uninstall.
 * Property changes of the box are passed to the context, and those it reports lead to a style
 * update; installStyle answers later updates by revalidating and repainting. The current value is
 * painted over the context's background without a background of its own.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.swing.combobox.CezanneComboBoxService;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Cezanne UI of {@link JComboBox}: the context paints the background and the border; the renderer of
 * the current value and the editor are styled by the {@link CezanneComboBoxService}.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneComboBoxUI extends BasicComboBoxUI implements CezanneUI<JComboBox<?>>, PropertyChangeListener {

	protected CezanneContext<JComboBox<?>> context;

	protected CezanneComboBoxService comboBoxService;

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneComboBoxUI();
	}

	@Override
	public void installUI(JComponent c) {
		// Created first, because super.installUI calls installDefaults, whose updateStyle goes
		// through this context.
		context = CezanneUtil.createContextForComponentUI(this, (JComboBox<?>) c);
		comboBoxService = CezanneFactory.get().create(this, CezanneComboBoxService.class);
		// The factory may return no service; the default keeps paintCurrentValue and
		// configureEditor working.
		if (comboBoxService == null) {
			comboBoxService = new CezanneComboBoxService();
		}
		super.installUI(c);
	}

	@Override
	public void uninstallUI(JComponent c) {
		// The Basic uninstall runs uninstallDefaults, which still resets the layout through the
		// context, so the context is disposed only after it.
		super.uninstallUI(c);
		comboBoxService = null;
		context.dispose();
		context = null;
	}

	@Override
	protected void installDefaults() {
		super.installDefaults();
		updateStyle();
	}

	@Override
	protected void uninstallDefaults() {
		getContext().resetLayout();
		super.uninstallDefaults();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		comboBox.addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners() {
		comboBox.removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	@Override
	public void installStyle(CezanneContext<JComboBox<?>> context, boolean initial, boolean onlyScale) {
		// The first install needs no extra step; later style changes can alter size and look, so
		// the box is laid out and painted again.
		if (!initial) {
			JComboBox<?> c = context.getComponent();
			c.revalidate();
			c.repaint();
		}
	}

	@Override
	protected JButton createArrowButton() {
		return new CezanneArrowButton(null, null, CezanneDirection.SOUTH);
	}

	@Override
	public void configureEditor() {
		super.configureEditor();
		// Skips styling when there is no editor, or once uninstallUI has cleared the service.
		if (editor != null && comboBoxService != null) {
			comboBoxService.styleEditComponent(this, editor);
		}
	}

	@Override
	public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
		@SuppressWarnings("unchecked")
		ListCellRenderer<Object> renderer = (ListCellRenderer<Object>) comboBox.getRenderer();
		@SuppressWarnings("unchecked")
		JList<Object> list = (JList<Object>) listBox;
		// Index -1 asks for the value shown in the box rather than a list row; it is never drawn
		// as selected and shows focus only while the popup is closed.
		Component c = renderer.getListCellRendererComponent(list, comboBox.getSelectedItem(), -1,
				hasFocus && !isPopupVisible(comboBox), false);
		c.setFont(comboBox.getFont());
		comboBoxService.styleRenderComponent(this, c);
		// A renderer with child components is validated so those children are laid out before
		// painting.
		boolean shouldValidate = c instanceof JComponent && ((JComponent) c).getComponentCount() > 0;
		currentValuePane.paintComponent(g, c, comboBox, bounds.x, bounds.y, bounds.width, bounds.height,
				shouldValidate);
	}

	@Override
	public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
		// the context paints the background of the whole combo box
	}

	@UnclarifiedRequirement
	@Override
	public JComboBox<?> getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<JComboBox<?>> getContext() {
		return context;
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
	public void paint(CezanneContext<JComboBox<?>> context, Graphics g) {
		// For a non-editable box the Basic paint draws the current value, calling the empty
		// background hook first.
		super.paint(g, context.getComponent());
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// Only changes that the context reports as relevant lead to a new style.
		if (CezanneUtil.handlePropertyChange(pce, context)) {
			updateStyle();
		}
	}

	@Override
	public boolean isRollover() {
		return false;
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		// Hit testing follows the context's area instead of the plain bounds of the box.
		return getContext().isInsideArea(x, y);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}

	@Override
	public boolean updateStyle() {
		return context.updateStyle();
	}
}
