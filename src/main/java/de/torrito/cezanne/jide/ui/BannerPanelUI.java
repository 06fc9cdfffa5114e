/*
 * Styles a JIDE BannerPanel. installUI creates a second style context for a sub-region and
 * registers a one-shot listener that styles the title labels once the title label's container is
 * added. Painting covers only the area from the component held under one BorderLayout constraint
 * down to the panel's bottom edge, and it is drawn through that sub-region context. The region,
 * label, constraint and font names all come from a table filled once in the static initializer.
 * The sub-region context exists only between installUI and uninstallUI.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.dialog.BannerPanel;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.PaintLayer;
import de.torrito.cezanne.RegionInfoUI;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.FontUIResource;

/**
 * Das UI für ein {@link BannerPanel}.
 */
@CodeGroup("cezanne-jide-common")
public class BannerPanelUI extends CezannePanelUI implements RegionInfoUI<JPanel> {

	protected static final Font defaultFont;


	/**
	 * Context for the sub-region that paintBackground draws with. It is created in installUI and
	 * disposed and cleared in uninstallUI.
	 */
	@SuppressWarnings("hiding")
	protected SubRegionUIBase<BannerPanelUI, JPanel> styleContext;

	/**
	 * Six names resolved once at class load: the region name, the title and subtitle label names,
	 * the sub-region name, a BorderLayout constraint and the default font family.
	 */
	private static final String[] lookupNames;

	static {
		String[] names = new String[6];
		names[0] = decode("");
		names[1] = decode("");
		names[2] = decode("");
		names[3] = decode("");
		names[4] = decode("");
		names[5] = decode("");
		lookupNames = names;
		// This must come after the table is assigned, because the font family is read from it.
		defaultFont = new FontUIResource(lookupNames[5], Font.PLAIN, 8);
	}

	/**
	 * Entschluesselt einen per XOR verschleierten Namen.
	 *
	 * @param s verschleierter Name
	 * @return entschluesselter Name
	 */
	private static String decode(String s) {
		// Each character is XORed with a key chosen by its index modulo 5, cycling 4, 5, 31, 77,
		// 37. For example, index 7 gives 7 % 5 = 2 and so key 31.
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	@Override
	public Rectangle getRegionBounds() {
		// The rectangle starts at the origin and has the component's size, so the bounds are in
		// the panel's own coordinates.
		return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
	}

	@Override
	public String getRegionName() {
		return lookupNames[0];
	}

	protected BannerPanel getBannerPanel() {
		return (BannerPanel) getJComponent();
	}

	@Override
	public String getRegionTag(){
		return CezanneUtil.getClientPropertiesTag(getJComponent());
	}

	@Override
	public Color getColor2(CezanneContext<?> context, ColorUsage usage) {
		return context.getColor(usage, false);
	}

	@Override
	public void installUI(JComponent jComponent) {
		super.installUI(jComponent);
		// The returned listener is not kept, because it detaches itself once it fires.
		BannerPanelListener.install(this);

		// Built after super.installUI and updated at once, so paintBackground and propertyChange
		// can use it until uninstallUI.
		styleContext = new SubRegionUIBase<BannerPanelUI, JPanel>(this, CezanneSwingRegions.PANEL);
		styleContext.setRegionName(lookupNames[3]);
 		styleContext.getContext().setStyleEnabled(true);
		styleContext.update();
	}

	/**
	 * Called by the listener once the title label's parent is added. For each label present, the
	 * font and color are first taken from the label's Cezanne context, or null when it has none.
	 * The label is then named, and the last two calls set the panel's font and color from what the
	 * label itself reports, replacing the values set just before.
	 */
	protected void applyTitleStyles() {
		BannerPanel panel = getBannerPanel();
		JComponent label = panel.getTitleLabel();
		if (label != null) {
			CezanneContext<?> context = CezanneUtil.getContext(label);
			panel.setTitleFont(context == null ? null : context.getDerivedFont());
			panel.setTitleColor(context == null ? null : context.resolveDefaultColor(ColorUsage.FOREGROUND));
			label.setName(lookupNames[1]);
			panel.setTitleFont(label.getFont());
			panel.setTitleColor((label.getForeground()));
		}
		label = (JComponent) panel.getSubtitleLabel();
		if (label != null) {
			CezanneContext<?> context = CezanneUtil.getContext(label);
			panel.setSubTitleFont(context == null ? null : context.getDerivedFont());
			panel.setSubTitleColor(context == null ? null : context.resolveDefaultColor(ColorUsage.FOREGROUND));
			// Only the subtitle label has its border cleared.
			label.setBorder(null);
			label.setName(lookupNames[2]);
			panel.setSubTitleFont(label.getFont());
			panel.setSubTitleColor((label.getForeground()));
		}
	}

	@Override
	public void uninstallUI(JComponent jComponent) {
		// Disposed and cleared before the superclass uninstalls; installUI must run again before
		// this UI paints or handles property changes.
		styleContext.dispose();
		styleContext = null;
		super.uninstallUI(jComponent);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Both contexts are restyled only when the helper reports the change as relevant, the main
		// context first and then the sub-region.
		if (CezanneUtil.handlePropertyChange(evt, context)) {
			updateStyle();
			styleContext.updateStyle();
		}
	}

	@Override
	public void paint(CezanneContext<JPanel> context, Graphics g) {
		JPanel bar = getJComponent();
		LayoutManager layout = bar.getLayout();

		// Nothing is painted unless the layout is a BorderLayout holding a component under the
		// fifth table name. Example: on a 200×60 panel with that component at y = 20, the painted
		// rectangle is (0, 20, 200, 40), running from the component's top edge to the panel's
		// bottom.
		if (layout instanceof BorderLayout) {
			Component comp = ((BorderLayout) layout).getLayoutComponent(bar, lookupNames[4]);
			if (comp != null) {
				paintBackground(context, g, new Rectangle(0, comp.getY(), bar.getWidth(), bar.getHeight() - comp.getY()));
			}
		}

	}

	protected void paintBackground(CezanneContext<JPanel> context, Graphics g, Rectangle rect) {
		// refreshState updates the sub-region state before drawing; the context passed in is not
		// used here.
		CezanneContext<JPanel> subContext = styleContext.getContext().refreshState();

		// The area is filled only for an opaque sub-region. The three layers follow in a fixed
		// order, so the border draws over the foreground, which draws over the background.
		if (subContext.isOpaque()) {
			subContext.paintBackgroundArea(g, rect.x, rect.y, rect.width, rect.height);
		}

		subContext.paintLayer(PaintLayer.BACKGROUND, g, rect.x, rect.y, rect.width, rect.height);
		subContext.paintLayer(PaintLayer.FOREGROUND, g, rect.x, rect.y, rect.width, rect.height);
		subContext.paintLayer(PaintLayer.BORDER, g, rect.x, rect.y, rect.width, rect.height);
	}


	/**
	 * Listener, der Container und PCD vom {@link BannerPanel} abhandelt
	 * und das UI in diesem Fall entsprechend aktualisiert.
	 */
	protected static class BannerPanelListener extends ContainerAdapter implements PropertyChangeListener{

		/**
		 * Resolved with this nested class's own decode, whose key cycle differs from the outer
		 * one.
		 */
		private static final String watchedProperty = decode("");

		BannerPanelUI owner;

		/**
		 * Entschluesselt einen per XOR verschleierten Namen.
		 *
		 * @param s verschleierter Name
		 * @return entschluesselter Name
		 */
		private static String decode(String s) {
			// Same XOR scheme as the outer decode, with keys 88, 89, 19, 98, 44 chosen by index
			// modulo 5.
			char[] chars = s.toCharArray();
			int i = 0;
			while (i < chars.length) {
				int key;
				switch (i % 5) {
					case 0:
						key = 88;
						break;
					case 1:
						key = 89;
						break;
					case 2:
						key = 19;
						break;
					case 3:
						key = 98;
						break;
					default:
						key = 44;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			}
			return new String(chars).intern();
		}

		public BannerPanelListener(BannerPanelUI owner) {
			this.owner = owner;
		}

		/**
		 * Installiert benoetigte Listener.
		 *
		 * @param ui UI, von dem ausgehend der Container bestimmt wird.
		 * @return der installierte Listener oder <code>null</code>, wenn kein BannerPanel vorhanden ist.
		 */
		public static BannerPanelListener install(BannerPanelUI ui) {
			BannerPanel panel = ui.getBannerPanel();
			// getBannerPanel only casts the installed component, so null here means there is no
			// component and nothing is registered.
			if (panel == null) {
				return null;
			}
			BannerPanelListener listener = new BannerPanelListener(ui);
			panel.addContainerListener(listener);
			panel.addPropertyChangeListener(listener);
			return listener;
		}

		/**
		 * Entferne die nicht benoetigten Listener.
		 */
		public void removeListeners() {
			BannerPanel panel = owner.getBannerPanel();
			if (panel != null) {
				panel.removeContainerListener(this);
				panel.removePropertyChangeListener(this);
			}
		}

		@Override
		public void componentAdded(ContainerEvent e) {
			BannerPanel panel = owner.getBannerPanel();
			if (panel != null) {
				JComponent label = panel.getTitleLabel();
				// Fires when the added child is the container holding the title label. The
				// listeners come off first, so the styling runs only once.
				if (label != null && e.getChild() == (label.getParent())) {
					removeListeners();
					owner.applyTitleStyles();
				}
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// When the watched property changes, the listener detaches without applying the title
			// styles.
			if (CezanneStrings.equals(evt.getPropertyName(), watchedProperty)) {
				removeListeners();
			}
		}

	}

}
