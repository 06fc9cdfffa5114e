/*
 * Styles a collapsible pane and its title bar as two linked attached UIs. Installing the pane
 * picks a style binding from the pane's style number, wraps its layout manager, and attaches a
 * TitlePaneAUI to the first title-pane child, which delegates direction and binding back to its
 * owner. The title UI swaps the pane's expand/collapse icons for a blank placeholder and paints
 * its own icon centred on the named toggle button. After the original layout runs, the wrapper
 * stretches the content component along the title pane's cross axis and gives it the space left
 * along the sliding axis.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.plaf.basic.BasicCollapsiblePaneTitlePane;

import de.torrito.cezanne.CezanneComponentInfo;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.jide.CezanneJideThemePainter;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.versatile.VersatileRegions;
import de.torrito.cezanne.versatile.properties.CezannePropertiesCollapsiblePane;
import de.torrito.cezanne.versatile.properties.CezannePropertiesCollapsiblePaneTitlePane;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

@ReflectionTarget
@CodeGroup("cezanne-jide-components")
public class CezanneJideCollapsiblePaneAUI extends AbstractAttachedUI<CollapsiblePane> implements
		CezannePropertiesCollapsiblePane {

	/**
	 * Set during installUI only when a title-pane child exists and cleared on uninstall; the
	 * layout wrapper skips its adjustment while it is null.
	 */
	protected TitlePaneAUI titlePaneUI;

	public CezanneJideCollapsiblePaneAUI(CollapsiblePane jComponent) {
		super(jComponent);
	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		CollapsiblePane collapsibleContainer = (CollapsiblePane) c;
		// styleKeys[0] is the binding used at creation; installUI later replaces it with one
		// chosen by style.
		return CezanneUtil.createUI(collapsibleContainer, new CezanneJideCollapsiblePaneAUI(collapsibleContainer), styleKeys[0]);
	}

	public TitlePaneAUI getTitlePaneUI() {
		return titlePaneUI;
	}

	/**
	 * Returns null when no pane is attached, otherwise the pane's actual content component.
	 */
	public JComponent getContentComponent() {
		CollapsiblePane collapsiblePane = getJComponent();
		if (collapsiblePane == null) {
			return null;
		}
		return collapsiblePane.getActualComponent();
	}

	/**
	 * Returning early skips super.installUI entirely, so a childless pane gets no style, no layout
	 * wrapper and no title UI.
	 */
	@Override
	public void installUI(JComponent c) {
		// a pane without children has nothing to decorate
		if (c.getComponentCount() == 0) return;

		CollapsiblePane cp = (CollapsiblePane) c;
		String binding = null;
		// Maps pane style 1 to styleKeys[4], 2 to [3], 3 to [2], and any other value to [1]; the
		// binding is set before super.installUI runs.
		switch (cp.getStyle()) {
			case 1:
				binding = styleKeys[4];
				break;
			case 2:
				binding = styleKeys[3];
				break;
			case 3:
				binding = styleKeys[2];
				break;
			default:
				binding = styleKeys[1];
				break;
		}
		setCustomStyleBinding(binding);
		super.installUI(c);

		cp.setFocusPainted(false);
		// The existing layout manager becomes the delegate, so its sizing stays in charge and the
		// wrapper only adjusts the result.
		cp.setLayout(new LayoutWrapper(cp.getLayout()));
		BasicCollapsiblePaneTitlePane titlePane = null;
		// Only the first BasicCollapsiblePaneTitlePane child gets a TitlePaneAUI.
		for (Component component : cp.getComponents()) {
			if (component instanceof BasicCollapsiblePaneTitlePane) {
				titlePane = (BasicCollapsiblePaneTitlePane) component;
				break;
			}
		}
		if (titlePane != null) {
			titlePaneUI = new TitlePaneAUI(this, titlePane);
			CezanneUtil.attachUIExact(titlePane, titlePaneUI);
		}
		// refresh the style of the content component
		CezanneUtil.updateStyle(getJComponent().getActualComponent());
	}

	@Override
	public void installStyle(CezanneContext<CollapsiblePane> context, boolean firstInstall, boolean justScaleChanged) {
		super.installStyle(context, firstInstall, justScaleChanged);
		// The pane background becomes the transparent color only on a full install and only if it
		// is null or a UIResource.
		if (!justScaleChanged && (getJComponent().getBackground() == null || getJComponent().getBackground() instanceof UIResource)) {
			getJComponent().setBackground(CezanneUtil.transparentColor);
		}
	}

	@Override
	public void uninstallUI(JComponent c) {
		// drop the reference to the title pane UI
		titlePaneUI = null;
		// Clearing titlePaneUI first makes the layout wrapper return early from then on.
		super.uninstallUI(c);
	}

	/**
	 * False when the content area is not filled; otherwise the content must be visible and have
	 * positive width and height. The title UI feeds this into its state bits.
	 */
	public boolean isContentShown() {
		if (!getJComponent().isContentAreaFilled()) return false;

		JComponent contentPane = getContentComponent();
		return contentPane.isVisible() && contentPane.getWidth() > 0 && contentPane.getHeight() > 0;
	}

	@Override
	public CezanneDirection getRegionDirection() {
		// Converts the sliding direction's Swing constant to a direction and flips it on both
		// axes.
		CezanneDirection direction = CezanneDirection.fromSwingConstant(getJComponent().getSlidingDirection()).flipBoth();
		return direction;
	}

	/**
	 * Styles the title bar under its own region while asking the owning pane UI for direction,
	 * binding and pane state.
	 */
	protected static class TitlePaneAUI extends AbstractAttachedUI<JComponent> implements CezannePropertiesCollapsiblePaneTitlePane {

		protected CezanneJideCollapsiblePaneAUI owner;
		protected Icon expandedIcon;
		protected Icon collapsedIcon;

		public TitlePaneAUI(CezanneJideCollapsiblePaneAUI owner, JComponent jComponent) {
			super(jComponent, VersatileRegions.COLLAPSIBLE_PANE_TITLE);
			this.owner = owner;
		}

		@Override
		public int getRegionState() {
			// Focus is taken from the pane, not the title bar; bit 0x20 is added when content is
			// not shown and bit 0x40 when the pane is emphasized.
			int fs = super.getRegionState();
			CollapsiblePane cpc = owner.getJComponent();
			if (cpc.isFocusOwner())
				fs |= CezanneState.FOCUSED;
			if (!owner.isContentShown())
				fs |= 0x20;
			if (cpc.isEmphasized())
				fs |= 0x40;
			return fs;
		}

		@Override
		public CezanneDirection getRegionDirection() {
			return owner.getRegionDirection();
		}

		@Override
		public String getCustomStyleBindingValue() {
			return owner.getCustomStyleBindingValue();
		}

		@Override
		public void uninstallUI(JComponent c) {
			super.uninstallUI(c);
			// super.uninstallUI runs while owner is still set; afterwards owner is null.
			owner = null;
		}

		@Override
		public void installStyle(CezanneContext<JComponent> context, boolean firstInstall, boolean onlyScale) {
			super.installStyle(context, firstInstall, onlyScale);
			CollapsiblePane cpc = owner.getJComponent();
			// Cached icons are painted later in paint.
			expandedIcon = expandedIconSource.get(context);
			collapsedIcon = collapsedIconSource.get(context);
			// Replacing unset or UIResource icons with blankIcon lets paint detect, by identity,
			// which icons are still the placeholder.
			if (cpc.getCollapsedIcon() == null || cpc.getCollapsedIcon() instanceof UIResource)
				cpc.setCollapsedIcon(CezanneJideThemePainter.blankIcon);
			if (cpc.getExpandedIcon() == null || cpc.getExpandedIcon() instanceof UIResource)
				cpc.setExpandedIcon(CezanneJideThemePainter.blankIcon);
			// Each label child with a Cezanne UI has its context focus state set to true.
			for (Component c : getJComponent().getComponents()) {
				if (c instanceof JLabel) {
					CezanneUI cui = CezanneUtil.getCezanneUI((JLabel) c);
					if (cui != null)
						cui.getContext().setFocusState(true);
				}
			}

		}

		@Override
		public void paint(CezanneContext<JComponent> context, Graphics g) {
			CollapsiblePane cpc = owner.getJComponent();
			// The foreground is replaced when it is a UIResource or the same object recorded as
			// last installed.
			Color foreground = cpc.getForeground();
			CezanneComponentInfo info = CezanneUtil.getComponentInfo(cpc);
			Color current = info.getInstalledColor(ColorUsage.FOREGROUND);
			if (foreground instanceof UIResource || foreground == current) {
				Color cc = context.getColor(ColorUsage.FOREGROUND);
				// The copy keeps alpha but is a plain Color, not a UIResource, so later paints
				// recognise it only through the identity check against the recorded installed
				// color.
				Color color = new Color(cc.getRGB(), true);
				cpc.setForeground(color);
				info.setInstalledColor(ColorUsage.FOREGROUND, color);
			}
			JButton button = null;
			for (Component c : getJComponent().getComponents()) {
				// The toggle button is found by matching the child's name against buttonName.
				if (c instanceof JButton && buttonName.equals(c.getName())) {
					button = (JButton) c;
					break;
				}
			}
			// Nothing is drawn when no such button exists, it is hidden, or it has zero width or
			// height.
			if (button == null || !button.isVisible() || button.getWidth() <= 0 || button.getHeight() <= 0) return;

			// paint our own icon only where the pane still shows the blank placeholder
			Icon icon = null;
			int style = cpc.getStyle();
			boolean collapsed = cpc.isCollapsed();
			// Styles 1 and 2 draw the cached icon only while the pane's matching icon is still
			// blankIcon; styles 0 and 3 fetch a title icon on every paint; any other style draws
			// nothing.
			if (style == 1 || style == 2) {
				if (collapsed) {
					if (cpc.getCollapsedIcon() == CezanneJideThemePainter.blankIcon)
						icon = collapsedIcon;
				} else {
					if (cpc.getExpandedIcon() == CezanneJideThemePainter.blankIcon)
						icon = expandedIcon;
				}
			} else if (style == 0 || style == 3) {
				icon = (collapsed ? collapsedTitleIconSource : expandedTitleIconSource).get(context);
			}
			if (icon != null) {
				// center the icon on the button
				int iw = icon.getIconWidth();
				int ih = icon.getIconHeight();
				// Example: button x=10, width 20, icon width 16 gives x = 10 + (20 - 16) / 2 = 12;
				// an icon wider than the button gets a negative offset and overhangs on both
				// sides.
				int x = button.getX() + (button.getWidth() - iw) / 2;
				int y = button.getY() + (button.getHeight() - ih) / 2;
				icon.paintIcon(getJComponent(), g, x, y);
			}

		}
	}

	/**
	 * Wraps the pane's original layout manager, forwarding every call and then adjusting sizes and
	 * the content bounds.
	 */
	protected static class LayoutWrapper implements LayoutManager {

		protected LayoutManager delegate;

		public LayoutWrapper(LayoutManager delegate) {
			this.delegate = delegate;
		}

		@Override
		public void addLayoutComponent(String name, Component comp) {
			delegate.addLayoutComponent(name, comp);
		}

		@Override
		public void removeLayoutComponent(Component comp) {
			delegate.removeLayoutComponent(comp);
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			// The size along the sliding axis is one pixel less than the delegate's: with NORTH or
			// SOUTH, 100x40 becomes 100x39; otherwise the width shrinks.
			Dimension size = delegate.minimumLayoutSize(parent);
			if (parent instanceof CollapsiblePane) {
				CollapsiblePane cp = (CollapsiblePane) parent;
				int sd = cp.getSlidingDirection();
				if (sd == SwingConstants.NORTH || sd == SwingConstants.SOUTH) {
					size.height--;
				} else {
					size.width--;
				}
			}
			return size;
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			// Same one-pixel reduction along the sliding axis as the minimum size.
			Dimension size = delegate.preferredLayoutSize(parent);
			if (parent instanceof CollapsiblePane) {
				CollapsiblePane cp = (CollapsiblePane) parent;
				int sd = cp.getSlidingDirection();
				if (sd == SwingConstants.NORTH || sd == SwingConstants.SOUTH) {
					size.height--;
				} else {
					size.width--;
				}
			}
			return size;
		}

		@Override
		public void layoutContainer(Container parent) {
			// first, let the wrapped layout lay out the container
			delegate.layoutContainer(parent);

			CollapsiblePane cp = null;
			if (parent instanceof CollapsiblePane) {
				cp = (CollapsiblePane) parent;
			} else {
				return;
			}
			// The adjustment needs both the attached pane UI and its title UI; without either, the
			// delegate's layout stands.
			CezanneJideCollapsiblePaneAUI cpcui = (CezanneJideCollapsiblePaneAUI) CezanneUtil.getAttachedUI(cp);
			if (cpcui == null) return;
			Dimension parentSize = cp.getSize();
			// align the content component with the title pane and give it the remaining space
			TitlePaneAUI tpcui = cpcui.getTitlePaneUI();
			if (tpcui == null) return;
			Rectangle r1 = tpcui.getJComponent().getBounds();
			JComponent contentPane = cpcui.getContentComponent();
			Rectangle r2 = contentPane.getBounds();
			boolean vertical = cp.getSlidingDirection() == SwingConstants.NORTH || cp.getSlidingDirection() == SwingConstants.SOUTH;
			// Vertical sliding gives the content the title's x and width and the leftover height,
			// e.g. parent height 200 and title height 24 give 176. The content's y is kept; the
			// horizontal case does the same with y, height and width.
			if (vertical) {
				r2.x = r1.x;
				r2.width = r1.width;
				r2.height = parentSize.height - r1.height;
			} else {
				r2.y = r1.y;
				r2.height = r1.height;
				r2.width = parentSize.width - r1.width;
			}
			contentPane.setBounds(r2);
		}
	}

	/**
	 * Index 0 is used at creation and indices 1 to 4 by the style switch in installUI.
	 */
	private final static String[] styleKeys = { "", "", "", "", "" };

	/**
	 * Name compared against title-pane children to find the toggle button.
	 */
	private final static String buttonName = "";

}
