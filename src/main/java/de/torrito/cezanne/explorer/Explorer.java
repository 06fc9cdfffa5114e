package de.torrito.cezanne.explorer;

import de.torrito.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableColumnModel;

/**
 * The repaint explorer: while recording, an {@link ExplorerRepaintManager}
 * records the RepaintManager operations on the components of the other
 * windows into an {@link ExplorerTableModel}; selecting a row shows the calls
 * that led to it.
 */
@CodeGroup("cezanne-explorer")
public class Explorer extends JPanel {

	private static final long serialVersionUID = 1L;

	protected final CezanneSwingExplorerControl control;

	/** The recorded rows. */
	protected final ExplorerTableModel model;

	/** The view of the explorer; its window is not recorded. */
	protected final ExplorerUI ui;

	/** The time (see {@link #currentTime()}) the recording started. */
	protected double startTime;

	/** The manager recording, null while not recording. */
	protected ExplorerRepaintManager repaintManager;

	/** Passes the rows added to the table. */
	protected final Timer flushTimer;

	/**
	 * Creates the explorer tab.
	 * 
	 * @param control
	 *            the control of the Swing Explorer
	 */
	public Explorer(CezanneSwingExplorerControl control) {
		super(new BorderLayout());
		this.control = control;
		this.model = new ExplorerTableModel();
		// Row times count from creation until the first clear().
		this.startTime = currentTime();
		this.ui = new ExplorerUI(this);
		add(ui, BorderLayout.CENTER);
		// Started in addNotify, stopped in removeNotify.
		flushTimer = new Timer(250, event -> flush());
		flushTimer.setRepeats(true);
	}

	/**
	 * @return the seconds of a monotonic clock
	 */
	public static double currentTime() {
		// Only differences of these values mean anything, since System.nanoTime() has no fixed
		// origin.
		return System.nanoTime() / 1e9;
	}

	/**
	 * @return the recorded rows
	 */
	public ExplorerTableModel getModel() {
		return model;
	}

	/**
	 * Adds a recorded row; the table gets it with the next flush.
	 * 
	 * @param row
	 *            the row
	 */
	public void addRow(ExplorerRow row) {
		model.addRow(row);
	}

	/**
	 * Passes the rows added since the last flush to the table.
	 */
	protected void flush() {
		// Ending one batch and opening the next happen under the model's lock, which clear() takes
		// too.
		synchronized (model) {
			model.endUpdate();
			model.beginUpdate();
		}
	}

	/**
	 * Drops the recorded rows; the times of new rows count from now.
	 */
	public void clear() {
		// Dropping the rows, opening a new batch and resetting the start time happen as one step
		// against flush().
		synchronized (model) {
			model.clearRows();
			model.beginUpdate();
			startTime = currentTime();
		}
	}

	/**
	 * @return whether the RepaintManager operations are recorded
	 */
	public boolean isRecording() {
		return repaintManager != null;
	}

	/**
	 * Starts or stops recording: puts an {@link ExplorerRepaintManager} in
	 * front of the current RepaintManager, or gives the place back.
	 * 
	 * @param recording
	 *            whether to record
	 */
	public void setRecording(boolean recording) {
		// Makes repeated calls harmless. removeNotify relies on this when not recording, and a
		// manager is never installed twice.
		if (recording == isRecording()) {
			return;
		}
		if (recording) {
			repaintManager = new ExplorerRepaintManager(this);
			repaintManager.install();
		} else {
			repaintManager.uninstall();
			repaintManager = null;
		}
		// Keeps the box in step when code changes the recording. setSelected fires no action
		// event, so the box's listener is not called again.
		ui.recordBox.setSelected(recording);
	}

	/**
	 * Starts passing the rows to the table when the explorer is shown in a
	 * window.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		flushTimer.start();
	}

	/**
	 * Stops recording and the timer when the explorer leaves its window.
	 */
	@Override
	public void removeNotify() {
		// Recording stops before the view leaves its window, so the manager does not outlive the
		// view.
		setRecording(false);
		flushTimer.stop();
		super.removeNotify();
	}

	/**
	 * The view: a tool bar, the table of the rows and the calls of the
	 * selected row.
	 */
	protected static class ExplorerUI extends JPanel {

		private static final long serialVersionUID = 1L;

		protected final Explorer explorer;
		protected final JTable table;
		protected final JTextArea stackArea;
		protected final JCheckBox recordBox;

		protected ExplorerUI(Explorer explorer) {
			super(new BorderLayout());
			this.explorer = explorer;

			JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEADING));
			recordBox = new JCheckBox("Record");
			recordBox.addActionListener(event -> explorer.setRecording(recordBox.isSelected()));
			toolBar.add(recordBox);
			JButton clearButton = new JButton("Clear");
			clearButton.addActionListener(event -> explorer.clear());
			toolBar.add(clearButton);
			add(toolBar, BorderLayout.NORTH);

			table = new JTable(explorer.model);
			TableColumnModel columns = table.getColumnModel();
			for (int i = 0; i < columns.getColumnCount(); i++) {
				columns.getColumn(i).setCellRenderer(explorer.model.createRenderer(i));
			}
			// One row at a time, since the stack area shows the calls of a single row.
			table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(event -> showStack());
			stackArea = new JTextArea();
			stackArea.setEditable(false);

			JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table),
					new JScrollPane(stackArea));
			split.setResizeWeight(0.8);
			add(split, BorderLayout.CENTER);
		}

		/**
		 * @return the window of the view, null while not shown
		 */
		public Window getWindow() {
			return SwingUtilities.getWindowAncestor(this);
		}

		/**
		 * Shows the calls that led to the selected row.
		 */
		protected void showStack() {
			int index = table.getSelectedRow();
			StringBuilder text = new StringBuilder();
			// Guards against a selection index left over after the rows were cleared.
			if (index >= 0 && index < explorer.model.getRowCount()) {
				for (StackTraceElement element : explorer.model.getRow(index).getStack()) {
					text.append(element).append('\n');
				}
			}
			stackArea.setText(text.toString());
		}
	}
}
