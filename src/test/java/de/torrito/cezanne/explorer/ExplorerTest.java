/*
 * Tests of the repaint explorer on a real Swing window. Before each test a visible frame holding
 * one button is built on the event dispatch thread, and it is disposed afterwards. One test checks
 * that recording logs repaint requests of other components but not the explorer's own, and that
 * the logged rows fit the column classes of the table model. The other checks that recording swaps
 * the current RepaintManager and that stopping brings back the previous instance.
 */
package de.torrito.cezanne.explorer;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ExplorerTest {

	private JFrame frame;
	private JButton button;

	@BeforeEach
	void showWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			button = new JButton("b");
			frame.add(button);
			frame.setSize(200, 100);
			frame.setVisible(true);
		});
	}

	@AfterEach
	void closeWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/**
	 * Compares action and view by identity, so only a row for exactly this component counts; an
	 * empty model gives false.
	 */
	private static boolean recorded(Explorer explorer, RepaintAction action, Component view) {
		for (ExplorerRow row : explorer.getModel().getRows()) {
			if (row.getAction() == action && row.getView() == view) {
				return true;
			}
		}
		return false;
	}

	@Test
	void recordingCountsARepaintOfAnotherWindowButNotOfItsOwn() throws Exception {
		Explorer explorer = new Explorer(new CezanneSwingExplorerControl());
		JFrame own = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			own.add(explorer);
			own.setSize(300, 200);
			own.setVisible(true);
			// Both repaints are requested in the same event task, right after recording starts, so
			// they reach the recording manager.
			explorer.setRecording(true);
			button.repaint();
			explorer.repaint();
		});
		// Flushing in a later event task moves the collected requests into the model before the
		// assertions read it.
		SwingUtilities.invokeAndWait(() -> explorer.flush());

		assertTrue(recorded(explorer, RepaintAction.ADD_DIRTY, button));
		assertTrue(!recorded(explorer, RepaintAction.ADD_DIRTY, explorer));
		assertTrue(explorer.getModel().getRowCount() > 0);
		ExplorerTableModel model = explorer.getModel();
		// Checks row 0 only: each value must be null or an instance of the class its column
		// declares.
		for (int column = 0; column < model.getColumnCount(); column++) {
			Object value = model.getValueAt(0, column);
			assertTrue(value == null || model.getColumnClass(column).isInstance(value), "column " + column);
		}
		SwingUtilities.invokeAndWait(() -> own.dispose());
	}

	@Test
	void stoppingGivesTheRepaintManagerBack() throws Exception {
		Explorer explorer = new Explorer(new CezanneSwingExplorerControl());
		SwingUtilities.invokeAndWait(() -> {
			RepaintManager before = RepaintManager.currentManager(button);
			explorer.setRecording(true);
			assertTrue(RepaintManager.currentManager(button) instanceof ExplorerRepaintManager);
			explorer.setRecording(false);
			// The check is by identity, not by type: the exact manager seen before recording must
			// come back.
			assertSame(before, RepaintManager.currentManager(button));
		});
	}
}
