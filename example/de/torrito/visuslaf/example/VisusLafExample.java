/*
 * Installs the look and feel whose class name VisusLafControl reports, then builds and shows a
 * window holding one of each of many Swing components on the event dispatch thread. Every
 * component is built inside a supplier passed to create. If building one throws a runtime
 * exception, such as one from installing its UI, create reports it and puts a "-" label in its
 * place, so the rest of the window still appears. A few components get a VisusLafStyles style
 * through the shared VisusLafControl before they are added.
 */
package de.torrito.visuslaf.example;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import de.torrito.visuslaf.support.VisusLafControl;
import de.torrito.visuslaf.support.VisusLafStyles;

/**
 * A Swing program that sets the look and feel and shows the components it covers. It does the
 * host program's part and no more.
 */
public class VisusLafExample {

	/**
	 * Sets the look and feel and opens the window.
	 *
	 * @param args not used
	 * @throws Exception if the look and feel can't be set
	 */
	public static void main(String[] args) throws Exception {
		// invokeAndWait blocks main until setup is done; an exception thrown inside reaches main
		// wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				// This must come before createFrame, because each component installs its UI from
				// the current look and feel when it is constructed.
				UIManager.setLookAndFeel(VisusLafControl.get().getLookAndFeelClassName());
			} catch (Exception e) {
				// A Runnable cannot throw checked exceptions, so the failure is wrapped.
				throw new IllegalStateException(e);
			}
			createFrame().setVisible(true);
		});
	}

	/**
	 * Creates a component; one whose UI can't be installed is reported and replaced by a label.
	 */
	private static JComponent create(Supplier<? extends JComponent> creator) {
		try {
			// Only runtime exceptions are caught; errors still propagate.
			return creator.get();
		} catch (RuntimeException e) {
			System.err.println("not shown: " + e);
			return new JLabel("-");
		}
	}

	/**
	 * Builds the example window.
	 *
	 * @return the frame, not yet visible
	 */
	public static JFrame createFrame() {
		VisusLafControl control = VisusLafControl.get();
		// Zero rows with two columns lets the grid grow as needed: the twelve controls below fill
		// six rows.
		JPanel controls = new JPanel(new GridLayout(0, 2, 4, 4));
		controls.add(create(() -> new JButton("Button")));
		controls.add(create(() -> {
			JButton left = new JButton("Left");
			// The style is set inside the supplier, so a failure here also falls back to the
			// label.
			control.setStyle(left, VisusLafStyles.LEFT);
			return left;
		}));
		controls.add(create(() -> new JToggleButton("Toggle")));
		controls.add(create(() -> new JCheckBox("Check box", true)));
		controls.add(create(() -> new JRadioButton("Radio")));
		controls.add(create(() -> {
			JLabel form = new JLabel("Label");
			form.setToolTipText("Tool tip");
			control.setStyle(form, VisusLafStyles.FORM);
			return form;
		}));
		controls.add(create(() -> {
			JTextField field = new JTextField("Text field");
			control.setStyle(field, VisusLafStyles.VISUS_INPUT_FIELD);
			return field;
		}));
		controls.add(create(() -> new JPasswordField("secret")));
		controls.add(create(() -> new JComboBox<>(new String[] {"One", "Two", "Three"})));
		controls.add(create(JSpinner::new));
		controls.add(create(JSlider::new));
		controls.add(create(() -> {
			JProgressBar progress = new JProgressBar();
			// With the default range of 0 to 100, the painted string shows 40%.
			progress.setValue(40);
			progress.setStringPainted(true);
			return progress;
		}));

		// If the tabbed pane cannot be built, the controls panel is added directly in its place
		// further down.
		JComponent tabs = create(() -> {
			JTabbedPane tabbedPane = new JTabbedPane();
			tabbedPane.addTab("Controls", controls);
			return tabbedPane;
		});
		JComponent list = create(() -> new JList<>(new String[] {"Alpha", "Beta", "Gamma"}));
		JComponent table = create(() -> new JTable(new Object[][] {{"a", 1}, {"b", 2}}, new Object[] {"Name", "Value"}));
		JComponent tree = create(() -> new JScrollPane(new JTree()));
		JComponent desktop = create(() -> {
			JDesktopPane desktopPane = new JDesktopPane();
			JInternalFrame internal = new JInternalFrame("Internal frame", true, true, true, true);
			internal.setBounds(10, 10, 200, 120);
			internal.setVisible(true);
			desktopPane.add(internal);
			return desktopPane;
		});
		JComponent area = create(() -> new JTextArea("Text area", 5, 20));
		JPanel content = new JPanel(new GridLayout(0, 2, 4, 4));
		// The controls panel only goes in directly when the tabbed pane failed; otherwise it
		// already sits inside the tabs. Six parts in two columns give three rows.
		for (JComponent part : new JComponent[] {tabs instanceof JTabbedPane ? tabs : controls, list, table, tree, desktop, area}) {
			content.add(part);
		}
		JComponent split = create(() -> new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JLabel("Split"), new JLabel("pane")));

		JFrame frame = new JFrame("VisusLaf");
		// Closing the window disposes it rather than exiting the JVM.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JComponent menuBar = create(() -> {
			JMenuBar bar = new JMenuBar();
			JMenu menu = new JMenu("File");
			menu.add(new JMenuItem("Open"));
			bar.add(menu);
			return bar;
		});
		// A failed menu bar comes back as a label, which is not a JMenuBar, so the frame then gets
		// no menu bar.
		if (menuBar instanceof JMenuBar) {
			frame.setJMenuBar((JMenuBar) menuBar);
		}
		frame.getContentPane().add(create(() -> {
			JToolBar toolBar = new JToolBar();
			toolBar.add(new JButton("Tool"));
			return toolBar;
		}), BorderLayout.NORTH);
		frame.getContentPane().add(content, BorderLayout.CENTER);
		frame.getContentPane().add(split, BorderLayout.SOUTH);
		// pack sizes the frame to its preferred size; the caller makes it visible.
		frame.pack();
		return frame;
	}
}
