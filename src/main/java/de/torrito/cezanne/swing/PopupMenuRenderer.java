/*
 * Measures and paints popup menu items and the popup's column strip with one shared
 * CezanneMenuItemLayout. Each measure or paint call lays the item out, reads the computed bounds
 * and resets the layout, so nothing carries over between items. Items inside a JPopupMenu share
 * metrics stored as a client property on the popup, which prepareMenu clears before sizes are
 * gathered again. paintPopup reads the recorded text width from those metrics to place the column.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.PaintLayer;
import de.torrito.cezanne.swing.popupmenu.PopupMenuIconColumn;
import de.torrito.cezanne.swing.properties.CezannePropertiesPopupMenuIconColumn;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.View;

@CodeGroup("cezanne-core")
public class PopupMenuRenderer implements CezannePopupMenuPainter {

	/**
	 * Unbounded measuring area, so preferred sizes do not depend on the item's current size.
	 */
	protected static final Rectangle maxBounds = new Rectangle(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);

	/**
	 * Not serialized; readObject rebuilds it after the default fields are read.
	 */
	protected transient CezanneMenuItemLayout layout;

	public PopupMenuRenderer() {
		initLayout();
	}

	/**
	 * Recreates the transient layout after deserialization.
	 */
	private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {

		is.defaultReadObject();
		initLayout();
	}

	protected void initLayout() {

		this.layout = new CezanneMenuItemLayout();
	}

	@Override
	public void prepareMenu(JPopupMenu popup) {
		getPopupState(popup).clearSizes();
	}

	@Override
	public Dimension measureMenuItem(CezanneMenuElementUI<?> ui) {

		JMenuItem item = ui.getJComponent();

		CezanneMenuItemMetrics state = getItemState(item);
		layout.layoutItem(ui, state, maxBounds);

		Dimension dim = layout.getPreferredSize(state, ui);
		// Reset at once because every item and every paint call reuses this layout.
		layout.reset();
		return dim;
	}

	@Override
	public void paintMenuItem(CezanneMenuElementUI<?> ui, Graphics g) {

		try {
			JMenuItem item = ui.getJComponent();

			// Painting lays out in the item's own coordinates at its actual size.
			Rectangle bounds = new Rectangle(0, 0, item.getWidth(), item.getHeight());

			CezanneMenuItemMetrics state = getItemState(item);
			layout.layoutItem(ui, state, bounds);

			if (layout.checkIcon != null && !layout.checkIconBounds.isEmpty())
				layout.checkIcon.paintIcon(item, g, layout.checkIconBounds.x, layout.checkIconBounds.y);

			Rectangle rIcon = layout.labelBounds;
			if (layout.iconRenderer != null && !rIcon.isEmpty()) {
				layout.iconRenderer.paintIcon(item, g, rIcon.x, rIcon.y);
			}

			Rectangle rText = layout.textBounds;
			if (layout.isTextShown()) {

				CezanneContext context = ui.getContext().refresh();
				g.setFont(context.getFont());
				g.setColor(context.getColor(ColorUsage.FOREGROUND));

				// A View stored under the first key paints the text within the text bounds;
				// otherwise the layout paints plain text.
				View v = (View) item.getClientProperty(clientPropertyKeys[0]);
				if (v != null)
					v.paint(g, rText);
				else
					layout.paintText(g);
			}

			CezanneMenuElementAcceleratorUI acceleratorUI = ui.getAcceleratorUI();
			if (acceleratorUI != null && layout.acceleratorText != null && !layout.acceleratorText.isEmpty() &&
					!layout.acceleratorBounds.isEmpty()) {

				CezanneContext context = acceleratorUI.getContext().refresh();
				g.setColor(context.getColor(ColorUsage.FOREGROUND));
				g.setFont(context.getFont());

				context.paintLayer(PaintLayer.BACKGROUND, g, layout.acceleratorBounds.x, layout.acceleratorBounds.y,
						layout.acceleratorBounds.width, layout.acceleratorBounds.height);

				Insets insets = context.getInsets(new Insets(0, 0, 0, 0));

				context.getGraphicsUtils().paintText(context, g, layout.acceleratorText,
						layout.acceleratorBounds.x + insets.left, layout.acceleratorBounds.y + insets.top, -1);
			}

			if (layout.arrowIcon != null && !layout.arrowIconBounds.isEmpty())
				layout.arrowIcon.paintIcon(item, g, layout.arrowIconBounds.x, layout.arrowIconBounds.y);

		} finally {
			// In finally so the shared layout is reset even when painting throws.
			layout.reset();
		}
	}

	@Override
	public void paintPopup(CezannePopupMenuUI ui, Graphics g) {

		JPopupMenu popup = ui.getJComponent();

		CezanneMenuItemMetrics state = getPopupState(popup);

		if (!state.hasText())
			return;

		Insets insets = popup.getInsets();
		Rectangle r = new Rectangle();

		PopupMenuIconColumn ich = ui.getHelper();

		// Text-only menus span the full inner width when the icon column property allows;
		// otherwise the strip has the recorded text width after the left offset.
		boolean collapsed = state.isTextOnly()
				&& CezannePropertiesPopupMenuIconColumn.FULL_WIDTH_FOR_TEXT_ONLY.get(ich.getContext()).booleanValue();
		if (collapsed) {
			r.x = insets.left;
			r.y = 0;
			r.width = popup.getWidth() - insets.left - insets.right;
			r.height = popup.getHeight();
		} else {
			r.width = state.getSize(CezanneMenuItemMetrics.TEXT);
			r.height = popup.getHeight();
			r.y = 0;
			r.x = insets.left + state.getLeftOffset();

			// Mirrors x for right-to-left: popup width 200, x 30 and width 100 give x 70.
			if (!CezanneJavaUtil.isLeftToRight(popup))
				r.x = popup.getWidth() - r.x - r.width;
		}

		ich.setColumnBounds(r);
		ich.paintRegion(g);
	}

	protected CezanneMenuItemMetrics getPopupState(JPopupMenu popup) {

		CezanneMenuItemMetrics state = (CezanneMenuItemMetrics) popup.getClientProperty(clientPropertyKeys[2]);
		if (state == null) {
			state = new CezanneMenuItemMetrics();
			popup.putClientProperty(clientPropertyKeys[1], state);
		}
		return state;
	}

	protected CezanneMenuItemMetrics getItemState(JMenuItem item) {

		Container parent = item.getParent();
		if (parent instanceof JPopupMenu)
			return getPopupState((JPopupMenu) parent);

		// Items outside a popup get fresh metrics, so nothing they record is shared.
		return new CezanneMenuItemMetrics();
	}

	private static final String[] clientPropertyKeys;

	static {
		// tmp aliases the array; the state variable makes the loop run three times, writing
		// indices 0, 1 and 2 in order, then exit.
		String[] tmp = clientPropertyKeys = new String[3];

		String s = "";
		int state = -1;
		int index = 0;

		String s1;
		while (true) {
			char ac[] = s.toCharArray();
			// each character is xored with a five-value rolling key
			for (int bi = 0; bi < ac.length; bi++) {
				int key;
				switch (bi % 5) {
				case 0:
					key = 114;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 29;
					break;
				}
				ac[bi] = (char) (ac[bi] ^ key);
			}

			s1 = (new String(ac)).intern();
			switch (state) {
			case 0:
				tmp[index] = s1;
				tmp = clientPropertyKeys;
				index = 2;
				s = "";
				state = 1;
				continue;

			case 1:
				tmp[index] = s1;
				break;

			default:
				tmp[index] = s1;
				tmp = clientPropertyKeys;
				index = 1;
				s = "";
				state = 0;
				continue;
			}

			break;
		}
	}
}
