/*
 * Routes mouse input on file chooser components through one filter. replaceMouseListeners takes a
 * component's listeners, stores them and installs this object in their place. Enter, exit, press
 * and release events are forwarded at once. Single clicks wait in a queue that a one-shot timer
 * releases. An even left click count or a list selection change empties the queue. After queued
 * JList clicks are forwarded, a newly visible text field is moved over its cell's text, and
 * right-to-left tables get click x positions remapped before forwarding.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * Takes over the mouse listeners of file chooser components. Single clicks are held back
 * for a second and then forwarded to the original listeners; double clicks and selection
 * changes drop the held back clicks.
 */
@CodeGroup("cezanne-core")
public class FileChooserClickFilter implements MouseListener, ListSelectionListener {

	protected CezanneFileChooserUI chooserUI;
	/**
	 * Original listeners keyed by component; events from components never passed to
	 * replaceMouseListeners are forwarded to no one.
	 */
	protected Map<JComponent, MouseListener[]> savedListeners;
	/**
	 * One-shot timer, restarted by every single click, so the queue flushes one second after the
	 * last one.
	 */
	protected Timer clickTimer;
	protected List<MouseEvent> pendingClicks;

	public FileChooserClickFilter(CezanneFileChooserUI chooserUI) {

		this.chooserUI = chooserUI;

		this.savedListeners = new HashMap<JComponent, MouseListener[]>();

		this.clickTimer = new Timer(1000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				flushPendingClicks();
			}
		});
		clickTimer.setRepeats(false);
		pendingClicks = new ArrayList<MouseEvent>();
	}

	public void replaceMouseListeners(JComponent c) {

		// Components seen before are skipped; saving again would record this filter as its own
		// original and forward events back into itself.
		if (!savedListeners.containsKey(c)) {
			MouseListener[] listeners = c.getMouseListeners();
			savedListeners.put(c, listeners);
			for (MouseListener l : listeners)
				c.removeMouseListener(l);
			c.addMouseListener(this);
		}
	}

	public void cancelPendingClicks() {
		if (clickTimer.isRunning())
			clickTimer.stop();
		pendingClicks.clear();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		cancelPendingClicks();
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		// Counts 2, 4, ... with the left button are double clicks; a third rapid click (count 3)
		// is queued like a single one.
		boolean doubleClick = SwingUtilities.isLeftMouseButton(e) && e.getClickCount() % 2 == 0;
		if (doubleClick) {
			// Queued singles are dropped first so they are not also delivered a second after the
			// double click.
			cancelPendingClicks();
			dispatchClick(e);
		} else {
			// Clicks at 0 ms and 600 ms are both delivered together at 1600 ms, unless dropped
			// first.
			clickTimer.restart();
			pendingClicks.add(e);
		}
	}

	protected void flushPendingClicks() {

		// Only the first queued event's component decides whether text field alignment runs.
		boolean delayed = !pendingClicks.isEmpty() && (pendingClicks.get(0).getComponent() instanceof JList);
		// A field already visible before forwarding is left in place; only one that appears
		// because of the forwarded clicks gets aligned.
		JTextField prevTextf = delayed ? findVisibleTextField() : null;

		for (MouseEvent e : pendingClicks)
			dispatchClick(e);
		pendingClicks.clear();

		// A rename text field that appeared in response to the forwarded clicks is aligned
		// to the cell it edits.
		if (delayed && prevTextf == null) {
			JTextField textf = findVisibleTextField();
			if (textf != null)
				alignToCell(textf);
		}
	}

	/** Returns the visible text field inside the file list, or null. */
	protected JTextField findVisibleTextField() {
		JList list = chooserUI.getFileList();
		if (list == null)
			return null;

		for (Component c : list.getComponents())
			if (c.isVisible() && (c instanceof JTextField))
				return (JTextField) c;
		return null;
	}

	/** Moves the text field onto the text area of the list cell below its center. */
	protected void alignToCell(JTextField tf) {

		JList list = chooserUI.getFileList();

		Rectangle textcBounds = tf.getBounds();
		// The field's center decides which cell it belongs to.
		Point cellPoint = new Point(textcBounds.x + textcBounds.width / 2, textcBounds.y + textcBounds.height / 2);
		int cellIndex = list.locationToIndex(cellPoint);
		Object cellValue = list.getModel().getElementAt(cellIndex);
		if (cellIndex == -1)
			return;

		// Renders the cell unselected and unfocused to read the label's insets, icon and gap;
		// non-label renderers leave the field untouched.
		Component rendererc = list.getCellRenderer().getListCellRendererComponent(list, cellValue, cellIndex, false, false);
		if (!(rendererc instanceof JLabel))
			return;

		JLabel label = (JLabel) rendererc;

		Rectangle listRect = list.getCellBounds(cellIndex, cellIndex);
		int horzpos = label.getHorizontalTextPosition();
		if (horzpos == SwingConstants.TRAILING || horzpos == SwingConstants.RIGHT) {
			// was rendered horizontal
			if (CezanneJavaUtil.isLeftToRight(list)) {

				int offset = 0;
				offset += label.getInsets().left;
				Icon icon = label.getIcon();
				if (icon != null)
					offset += icon.getIconWidth() + label.getIconTextGap();

				// Example: left inset 2, icon width 16 and gap 4 give offset 22, so in a cell from
				// x 0 to 300 the field spans x 22 to 300 at full cell height.
				textcBounds.x = listRect.x + offset;
				textcBounds.y = listRect.y;
				textcBounds.width = listRect.width - offset;
				textcBounds.height = listRect.height;
				tf.setBounds(textcBounds);
			}
		} else if (horzpos == SwingConstants.CENTER) {
			// Centered text below the icon counts as a vertical layout; the field then starts
			// below inset, icon and gap and keeps the full cell width.
			if (label.getVerticalTextPosition() == SwingConstants.BOTTOM) {
				// was rendered vertical
				int offset = 0;
				offset += label.getInsets().top;

				Icon icon = label.getIcon();
				if (icon != null) {
					offset += icon.getIconHeight() + label.getIconTextGap();
				}
				textcBounds.x = listRect.x;
				textcBounds.y = listRect.y + offset;
				textcBounds.width = listRect.width;
				textcBounds.height = listRect.height - offset;

				tf.setBounds(textcBounds);
			}
		}
	}

	protected void dispatchClick(MouseEvent e) {
		MouseEvent event = adjustForRtlTable(e);
		for (MouseListener l : listenersFor(event))
			l.mouseClicked(event);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		MouseEvent event = adjustForRtlTable(e);
		for (MouseListener l : listenersFor(event))
			l.mouseEntered(event);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		MouseEvent event = adjustForRtlTable(e);
		for (MouseListener l : listenersFor(event))
			l.mouseExited(event);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		MouseEvent event = adjustForRtlTable(e);
		for (MouseListener l : listenersFor(event))
			l.mousePressed(event);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		MouseEvent event = adjustForRtlTable(e);
		for (MouseListener l : listenersFor(event))
			l.mouseReleased(event);
	}

	/**
	 * Shared zero-length array, so forwarding loops do nothing for unknown components.
	 */
	protected static final MouseListener[] EMPTY_LISTENERS = new MouseListener[0];

	protected MouseListener[] listenersFor(MouseEvent e) {
		MouseListener[] list = savedListeners.get(e.getComponent());
		if (list == null)
			return EMPTY_LISTENERS;
		return list;
	}

	/**
	 * For right-to-left tables, moves a click in the first model column horizontally to
	 * an edge of its cell before it is handed to the original listeners.
	 */
	protected MouseEvent adjustForRtlTable(MouseEvent e) {

		if (e.getSource() instanceof JTable && !CezanneJavaUtil.isLeftToRight(e.getComponent())) {
			JTable table = (JTable) e.getSource();

			Point clickPoint = e.getPoint();
			int row = table.rowAtPoint(clickPoint);
			int dcol = table.columnAtPoint(clickPoint);
			int col = table.convertColumnIndexToModel(dcol);
			// Only clicks in the first model column, on an existing row, are remapped, wherever
			// that column is displayed.
			if (col == 0 && row != -1) {

				// First identify whether the click was on the rendered content
				TableCellRenderer renderer = table.getCellRenderer(row, dcol);
				Object value = table.getValueAt(row, dcol);
				Component component = renderer.getTableCellRendererComponent(table, value, false,
						false, row, dcol);

				Dimension pref_dim = component.getPreferredSize();
				Rectangle cellRect = table.getCellRect(row, dcol, false);
				// Content is taken as right-aligned at its preferred size: in a cell from x 0 to
				// 200 with preferred width 80, a click at x 150 is on the content and moves to x
				// 0, while one at x 50 moves to x 199.
				boolean onRenderedContent = clickPoint.x > cellRect.x + cellRect.width - pref_dim.width
						&& clickPoint.x < cellRect.x + cellRect.width
						&& clickPoint.y >= cellRect.y
						&& clickPoint.y <= cellRect.y + pref_dim.height;
				// translatePoint changes the event in place, so every listener sees the new x; y
				// stays unchanged.
				if (onRenderedContent) {
					// On the content: move to the left edge of the cell.
					e.translatePoint(cellRect.x - clickPoint.x, 0);
				} else {

					// Elsewhere: move to the right edge of the cell.
					e.translatePoint(cellRect.x + cellRect.width - 1 - clickPoint.x, 0);
				}
			}
		}
		return e;
	}
}
