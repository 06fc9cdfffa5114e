/*
 * Moves a styled container's components into a popup menu and back, as an OverflowLayout. The
 * popup belongs to a slot that is either one styled menu or a menu bar holding one styled menu,
 * chosen by whether the container has a JMenuBar among its direct children. Handlers decide how
 * each component travels: MenuHandler takes menus and single-menu bars and may show a
 * ButtonProxyMenuItem in place of a menu that has an Action, while PlainComponentHandler takes any
 * component. Every move goes through addComponent, which also restyles moved Swing components.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.OverflowLayout;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
public class MenuComponentAdapter extends OverflowLayout {
	
	public static class DefaultMenuAdapter extends MenuComponentAdapter implements UIResource {
		public DefaultMenuAdapter(CezanneContext<?> context) {
			super(context);
		}
	}
	
	/**
	 * Slot used when the container has no JMenuBar: its content is a single named menu whose popup
	 * becomes the slot's menu.
	 */
	protected static class MenuOnlyHandler extends AbstractSlot {
		
		public MenuOnlyHandler(JComponent container) {
			super(container);
		}

		@Override
		protected JComponent createContent() {
			return new StyledMenu();
		}

		@Override
		protected JPopupMenu createMenu() {
			return ((JMenu)getComponent()).getPopupMenu();
		}
		
		protected static class StyledMenu extends JMenu implements Marker {
			
			private static final long serialVersionUID = 1L;
			private static final String componentName = decode("");
			
			// XORs every character with a repeating five-value key
			static private String decode(String v) {
				char[] c1 = v.toCharArray();
				for (int j = 0; j < c1.length; j++) {
					int k;
					switch (j % 5) {
						case 0: k = 114; break;
						case 1: k = 32; break;
						case 2: k = 105; break;
						case 3: k = 61; break;
						default: k = 59;
					}
					c1[j] = (char)(c1[j] ^ k);
				}
				v = new String(c1).intern();
				return v;
			}
			
			public StyledMenu() {
				setName(componentName);
			}
			
		}
		
	}
	
	/**
	 * Slot used when a JMenuBar is present: the content is a bar holding one named menu, and the
	 * popup of that bar's first child serves as the slot's menu.
	 */
	protected static class MenuBarHandler extends AbstractSlot {
		
		public MenuBarHandler(JComponent container) {
			super(container);
		}

		@Override
		protected JComponent createContent() {
			return new StyledMenuBar();
		}

		@Override
		protected JPopupMenu createMenu() {
			return ((JMenu)((JMenuBar)getComponent()).getComponent(0)).getPopupMenu();
		}
		
		protected static class StyledMenuBar extends JMenuBar implements Marker {
			
			private static final long serialVersionUID = 1L;
			private static final String componentName = decode("");
			
			// XORs every character with a repeating five-value key
			static private String decode(String v) {
				char[] c1 = v.toCharArray();
				for (int j = 0; j < c1.length; j++) {
					int k;
					switch (j % 5) {
						case 0: k = 76; break;
						case 1: k = 49; break;
						case 2: k = 28; break;
						case 3: k = 50; break;
						default: k = 127;
					}
					c1[j] = (char)(c1[j] ^ k);
				}
				v = new String(c1).intern();
				return v;
			}
			
			public StyledMenuBar() {
				JMenu jm = new JMenu();
				jm.setName(componentName);
				add(jm);
			}
			
		}
		
	}
	
	/**
	 * The no-argument instance only answers accepts and wrapComponent; the two-argument
	 * constructor builds a handler bound to one menu or menu bar.
	 */
	protected static class MenuHandler extends BaseHandler<JMenu> {
		
		protected JMenuBar menuBar;
		protected JMenuItem menuItem;
		
		public MenuHandler() {
			super();
		}
		
		public MenuHandler(Component component, JPopupMenu menu) {
			if (component instanceof JMenu) {
				this.component = (JMenu)component;
			} else if (component instanceof JMenuBar) {
				this.menuBar = (JMenuBar)component;
				Component f = this.menuBar.getComponent(0);
				if (f instanceof JMenu) {
					this.component = (JMenu)f;
				}
			}
			
			component.getParent().remove(component);
			
			if (this.component != null) {
				// A menu with an Action is represented in the popup by a proxy item that clicks
				// the menu's model; a menu without one is moved into the popup itself.
				if (this.component.getAction() != null) {
					this.menuItem = new ButtonProxyMenuItem(this.component);
					addComponent(menu, this.menuItem, -1);
				} else {
					addComponent(menu, this.component, -1);
				}
			}
		}
		
		@Override
		public boolean accepts(Component component) {
			if (component instanceof JMenu) {
				return true;
			}
			if (component instanceof JMenuBar) {
				JMenuBar mb = (JMenuBar)component;
				// A bar qualifies only with exactly one child, the menu that the handler will
				// move.
				if (mb.getComponentCount() == 1) {
					return true;
				}
			}
			return false;
		}
		
		@Override
		public Handler wrapComponent(Component component, JPopupMenu menu) {
			return new MenuHandler(component, menu);
		}
		
		@Override
		public void insertAt(JComponent container, int position) {
			if (this.menuItem != null && this.menuItem.getParent() != null) {
				this.menuItem.getParent().remove(this.menuItem);
			}
			if (this.menuBar != null) {
				// The menu was moved out of the bar into the popup, so it is put back before the
				// bar returns to the container.
				if (this.component != null) {
					this.menuBar.add(this.component);
				}
				addComponent(container, this.menuBar, position);
			} else if (this.component != null) {
				addComponent(container, this.component, position);
			}
		}
		
		@Override
		public void detachFrom(JComponent container) {
			if (this.menuItem != null && this.menuItem.getParent() != null) {
				this.menuItem.getParent().remove(this.menuItem);
			}
			if (this.component != null && this.component.getParent() != null) {
				this.component.getParent().remove(this.component);
			}
		}
		
	}
	
	/**
	 * Menu item that mirrors an AbstractButton's state and turns its own activation into a click
	 * on that button's model.
	 */
	protected static class ButtonProxyMenuItem extends JMenuItem implements PropertyChangeListener, ActionListener {
		
		private static final long serialVersionUID = 1L;
		
		protected AbstractButton button;
		
		public ButtonProxyMenuItem(AbstractButton button) {
			super();
			this.button = button;
			getModel().addActionListener(this);
		}
		
		@Override
		public void addNotify() {
			super.addNotify();
			this.button.addPropertyChangeListener(this);
			// Changes made while the item was not displayed were not heard, so the state is copied
			// in full on every attach.
			syncState(null);
		}
		
		@Override
		public void removeNotify() {
			this.button.removePropertyChangeListener(this);
			super.removeNotify();
		}
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			syncState(evt);
		}
		
		protected void syncState(PropertyChangeEvent evt) {
			setEnabled(this.button.isEnabled());
			setSelected(this.button.isSelected());
			setVisible(this.button.isVisible());
			setText(this.button.getText());
			setIcon(this.button.getIcon());
			setDisabledIcon(this.button.getDisabledIcon());
			setSelectedIcon(this.button.getSelectedIcon());
			setToolTipText(this.button.getToolTipText());
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			ButtonModel bm = this.button.getModel();
			// With Swing's default button model, releasing the press while armed fires the
			// button's action, so this sequence behaves like a user click.
			bm.setArmed(true);
			bm.setPressed(true);
			bm.setPressed(false);
			bm.setArmed(false);
		}
		
	}
	
	/**
	 * Fallback handler that accepts any component and moves it unchanged between the container and
	 * the popup.
	 */
	protected static class PlainComponentHandler extends BaseHandler<Component> {
		
		public PlainComponentHandler() {
			super();
		}
		
		public PlainComponentHandler(Component component) {
			super(component);
		}

		@Override
		public boolean accepts(Component component) {
			return true;
		}
		
		@Override
		public Handler wrapComponent(Component component, JPopupMenu menu) {
			// The component goes into the popup at once; the returned handler remembers it so
			// insertAt and detachFrom can move it later.
			addComponent(menu, component, -1);
			return new PlainComponentHandler(component);
		}
		
		@Override
		public void insertAt(JComponent container, int position) {
			addComponent(container, component, position);
		}
		
		@Override
		public void detachFrom(JComponent container) {
			if (component != null && component.getParent() != null) {
				component.getParent().remove(component);
			}
		}
		
	}
	
	public MenuComponentAdapter(CezanneContext<?> context) {
		super(context);
	}
	
	@Override
	protected Slot createSlot() {
		JComponent c = this.context.getComponent();
		return hasMenuBar() ? new MenuBarHandler(c) : new MenuOnlyHandler(c);
	}

	protected boolean hasMenuBar() {
		boolean b = false;
		// Only direct children of the context component are checked.
		for (Component c : this.context.getComponent().getComponents()) {
			if (c instanceof JMenuBar) {
				b = true;
				break;
			}
		}
		return b;
	}
	
	@Override
	protected List<Handler> createHandlers() {
		List<Handler> l = new ArrayList<Handler>();
		l.add(new MenuHandler());
		l.add(new PlainComponentHandler());
		return l;
	}

	@Override
	protected void rebuildSlot() {
		// A slot of the wrong kind is released and cleared before super.rebuildSlot runs, matching
		// createSlot's choice of MenuBarHandler when a bar is present and MenuOnlyHandler
		// otherwise.
		if (hasMenuBar()) {
			if (slot instanceof MenuOnlyHandler) {
				slot.release();
				slot = null;
			}
		} else {
			if (slot instanceof MenuBarHandler) {
				slot.release();
				slot = null;
			}
		}
		super.rebuildSlot();
	}
	
	protected static void addComponent(Container container, Component component, int index) {
		// Index -1 appends at the end, as in AWT's add; each Swing component is then passed to
		// CezanneUtil.updateStyle after its move.
		container.add(component, index);
		if (component instanceof JComponent) {
			CezanneUtil.updateStyle((JComponent)component);
		}
	}

}
