package de.torrito.cezanne.explorer;

import de.torrito.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.swingexplorer.internal.FrmSwingExplorer;

/**
 * The component explorer: the {@link ComponentTree} of a window of the
 * application and the paint timings of its components
 * ({@link TimingTableModel}). Selecting a component in the tree selects it in
 * the {@link CezanneSwingExplorerControl}, and the other way round.
 */
@CodeGroup("cezanne-explorer")
public class ComponentPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected final CezanneSwingExplorerControl control;
	protected final ComponentTree tree;
	protected final TimingTableModel timingModel;

	/** Set while the tree follows the control, so that it does not select back. */
	protected boolean updating;

	/**
	 * Creates the component explorer tab.
	 * 
	 * @param control
	 *            the control of the Swing Explorer
	 */
	public ComponentPanel(CezanneSwingExplorerControl control) {
		super(new BorderLayout());
		this.control = control;
		this.tree = new ComponentTree();
		// The timing model reads the tree, so the tree has to exist first.
		this.timingModel = new TimingTableModel(tree);

		JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEADING));
		JButton refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(event -> refresh());
		toolBar.add(refreshButton);
		JButton measureButton = new JButton("Measure");
		measureButton.addActionListener(event -> measure());
		toolBar.add(measureButton);
		add(toolBar, BorderLayout.NORTH);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree),
				new JScrollPane(new JTable(timingModel)));
		split.setResizeWeight(0.4);
		add(split, BorderLayout.CENTER);

		// The updating flag keeps a selection the panel makes itself from going back to the
		// control. A cleared selection is not passed on.
		tree.addTreeSelectionListener(event -> {
			Component selected = tree.getSelectedComponent();
			if (!updating && selected != null) {
				control.setSelectedComponent(selected);
			}
		});
		control.addChangeListener(event -> showSelection());

		// Runs last, once the tree, the model and both listeners are in place.
		refresh();
	}

	/**
	 * @return the component tree
	 */
	public ComponentTree getTree() {
		return tree;
	}

	/**
	 * @return the paint timings of the tree's components
	 */
	public TimingTableModel getTimingModel() {
		return timingModel;
	}

	/**
	 * Builds the tree anew: of the window of the selected component, else of
	 * the first window showing that is not the explorer's.
	 */
	public void refresh() {
		Component selected = control.getSelectedComponent();
		// A window is its own window. Any other component uses its ancestor window, which is null
		// if it is in none.
		Window window = selected == null ? null
				: selected instanceof Window ? (Window) selected : SwingUtilities.getWindowAncestor(selected);
		if (window == null) {
			// The fallback skips hidden windows and the explorer's own. If none is left, the
			// window stays null and the tree is emptied.
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && !isExplorerWindow(w)) {
					window = w;
					break;
				}
			}
		}
		// Setting the root and the selection fires tree selection events. The flag stops them
		// reaching the control.
		updating = true;
		try {
			tree.setRootComponent(window);
			tree.setSelectedComponent(selected);
		} finally {
			updating = false;
		}
		refreshTimings();
	}

	/**
	 * Measures the paint timings of the tree's components and shows them.
	 */
	public void measure() {
		tree.measure();
		refreshTimings();
	}

	protected void refreshTimings() {
		// An empty tree leaves no rows.
		if (tree.getRoot() == null) {
			timingModel.getRows().clear();
			timingModel.fireTableDataChanged();
		} else {
			timingModel.refreshRows();
		}
	}

	/**
	 * Selects the control's selected component in the tree, building the tree
	 * of its window first if needed.
	 */
	protected void showSelection() {
		Component selected = control.getSelectedComponent();
		// Nothing to show, or already shown, so a selection the tree itself passed to the control
		// ends here.
		if (selected == null || selected == tree.getSelectedComponent()) {
			return;
		}
		// The component is outside the current tree, so the tree is rebuilt from its window.
		// refresh() selects it too.
		if (tree.findNode(tree.getRoot(), selected) == null) {
			refresh();
		} else {
			updating = true;
			try {
				tree.setSelectedComponent(selected);
			} finally {
				updating = false;
			}
		}
	}

	/**
	 * @param window
	 *            a window
	 * @return whether it is the Swing Explorer's frame or owned by it
	 */
	protected static boolean isExplorerWindow(Window window) {
		// Follows the owner chain, so dialogs owned by the explorer frame count as its windows
		// too.
		for (Window w = window; w != null; w = w.getOwner()) {
			if (w instanceof FrmSwingExplorer) {
				return true;
			}
		}
		return false;
	}
}
