package de.torrito.visuslaf.example;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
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
		SwingUtilities.invokeAndWait(() -> {
			try {
				UIManager.setLookAndFeel(VisusLafControl.get().getLookAndFeelClassName());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			createFrame().setVisible(true);
		});
	}

	/**
	 * Builds the example window.
	 *
	 * @return the frame, not yet visible
	 */
	public static JFrame createFrame() {
		VisusLafControl control = VisusLafControl.get();
		JPanel controls = new JPanel(new GridLayout(0, 2, 4, 4));
		JButton button = new JButton("Button");
		controls.add(button);
		JButton left = new JButton("Left");
		control.setStyle(left, VisusLafStyles.LEFT);
		controls.add(left);
		controls.add(new JToggleButton("Toggle"));
		controls.add(new JCheckBox("Check box", true));
		controls.add(new JRadioButton("Radio"));
		JLabel form = new JLabel("Label");
		control.setStyle(form, VisusLafStyles.FORM);
		controls.add(form);
		JTextField field = new JTextField("Text field");
		control.setStyle(field, VisusLafStyles.VISUS_INPUT_FIELD);
		controls.add(field);
		controls.add(new JPasswordField("secret"));
		controls.add(new JComboBox<>(new String[] {"One", "Two", "Three"}));
		controls.add(new JSpinner());
		controls.add(new JSlider());
		JProgressBar progress = new JProgressBar();
		progress.setValue(40);
		controls.add(progress);

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Controls", controls);
		tabs.addTab("List", new JScrollPane(new JList<>(new String[] {"Alpha", "Beta", "Gamma"})));
		tabs.addTab("Table", new JScrollPane(new JTable(new Object[][] {{"a", 1}, {"b", 2}}, new Object[] {"Name", "Value"})));
		tabs.addTab("Tree", new JScrollPane(new JTree()));
		JDesktopPane desktop = new JDesktopPane();
		JInternalFrame internal = new JInternalFrame("Internal frame", true, true, true, true);
		internal.setBounds(10, 10, 200, 120);
		internal.setVisible(true);
		desktop.add(internal);
		tabs.addTab("Desktop", desktop);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs, new JScrollPane(new JTextArea("Text area", 5, 20)));
		JToolBar toolBar = new JToolBar();
		toolBar.add(new JButton("Tool"));
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("File");
		menu.add(new JMenuItem("Open"));
		menuBar.add(menu);

		JFrame frame = new JFrame("VisusLaf");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setJMenuBar(menuBar);
		frame.getContentPane().add(toolBar, BorderLayout.NORTH);
		frame.getContentPane().add(split, BorderLayout.CENTER);
		frame.pack();
		return frame;
	}
}
