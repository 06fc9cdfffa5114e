/*
 * Shows a frame holding one button and drives a component panel against a Swing Explorer control.
 * The tree is rooted at the window of the control's selection, the tree and control selections
 * follow each other, and measuring fills in paint timings.
 */
package de.torrito.cezanne.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ComponentPanelTest {

	private JFrame frame;
	private JButton button;

	@BeforeEach
	void showWindow() throws Exception {
		// The frame is built and shown on the event dispatch thread, and it is disposed after each
		// test.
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

	@Test
	void treeListsTheWindowsComponentsAndSelectingOneSelectsItInTheControl() throws Exception {
		CezanneSwingExplorerControl control = new CezanneSwingExplorerControl();
		// This is selected before the panel exists, and the panel takes its tree root from it, as
		// the first assertion shows.
		control.setSelectedComponent(frame);
		SwingUtilities.invokeAndWait(() -> {
			ComponentPanel panel = new ComponentPanel(control);
			ComponentTree tree = panel.getTree();
			assertSame(frame, tree.getRootComponent());
			ExplorerTreeNode node = tree.findNode(tree.getRoot(), button);
			assertNotNull(node);

			tree.setSelectionPath(new TreePath(node.getPath()));
			assertSame(button, control.getSelectedComponent());
		});
	}

	@Test
	void measuringSetsThePaintTimingsOfEachComponent() throws Exception {
		CezanneSwingExplorerControl control = new CezanneSwingExplorerControl();
		control.setSelectedComponent(button);
		SwingUtilities.invokeAndWait(() -> {
			ComponentPanel panel = new ComponentPanel(control);
			panel.measure();
			NodeInfo info = panel.getTree().findNode(panel.getTree().getRoot(), button).getNodeInfo();
			assertNotEquals(Double.MAX_VALUE, info.getTiming(0).getTime());
			assertEquals(true, info.getTiming(1).getTime() >= info.getTiming(0).getTime());
			assertEquals(panel.getTree().getRoot().getNodeInfo().getExtent(), panel.getTimingModel().getRowCount());
		});
	}

	@Test
	void aComponentSelectedElsewhereIsSelectedInTheTreeOfItsWindow() throws Exception {
		CezanneSwingExplorerControl control = new CezanneSwingExplorerControl();
		SwingUtilities.invokeAndWait(() -> {
			ComponentPanel panel = new ComponentPanel(control);
			// Clearing the root first shows that a later selection in the control sets the root to
			// the button's window, rather than finding it already there.
			panel.getTree().setRootComponent(null);

			control.setSelectedComponent(button);

			assertSame(frame, panel.getTree().getRootComponent());
			assertSame(button, panel.getTree().getSelectedComponent());
		});
	}
}
