/*
 * Builds the top tool bar of a Cezanne file chooser from the chooser's current-directory label and
 * combo box, plus buttons wired to actions prepared by CezanneFileChooserUI. The label and combo
 * box are taken from the first child panel of the file chooser and moved into this bar. The up,
 * home and new-folder buttons run their actions, and four toggle buttons in one ButtonGroup each
 * switch the view by a (mode, type) pair. selectCurrentView brings the toggles in line with the
 * UI's current view. dispose releases the buttons, drops the UI and empties the bar.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.util.ActionButtons;
import de.torrito.cezanne.util.CellLayout;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;

@CodeGroup("cezanne-core")
public class FileChooserToolBar 
	extends JToolBar implements ActionButtons.ActionSource {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The owning UI; dispose sets it to null.
	 */
	protected CezanneFileChooserUI fileChooserUI;

	protected JButton upButton;
	protected JButton homeButton;
	protected JButton newFolderButton;
	protected JToggleButton listViewButton;
	protected JToggleButton detailsViewButton;
	protected JToggleButton iconViewButton;
	protected JToggleButton treeViewButton;


	public FileChooserToolBar(CezanneFileChooserUI fileChooserUI) {
		this.fileChooserUI = fileChooserUI;
		// Relies on the chooser's structure: child 0 must be a JPanel whose children 1 and 2 are
		// the label and the combo box, otherwise a cast throws ClassCastException or getComponent
		// throws ArrayIndexOutOfBoundsException. Adding them below moves them out of that panel,
		// since a component has one parent.
		JPanel accessoryPanel =
			(JPanel)this.fileChooserUI.getFileChooser().getComponent(0);
		JLabel currentDirectoryLabel =
			(JLabel)accessoryPanel.getComponent(1);
		JComboBox currentDirectoryField =
			(JComboBox)accessoryPanel.getComponent(2);

		setLayout(new CellLayout("", s[1], s[11]));
		setFloatable(false);
		setName(s[14]);

		currentDirectoryLabel.setAlignmentY(CENTER_ALIGNMENT);
		add(currentDirectoryLabel);

		currentDirectoryField.setName(s[13]);
		// A prototype value lets the combo box take its size from one value instead of measuring
		// every entry.
		currentDirectoryField.setPrototypeDisplayValue(new File(""));
		currentDirectoryField.putClientProperty(s[2], s[4]);
		currentDirectoryField.setAlignmentY(CENTER_ALIGNMENT);
		add(currentDirectoryField);

		// prepareAction receives a key from the text table along with the action; createButton
		// hides the button if the result is null.
		upButton = createButton(this.fileChooserUI.prepareAction(s[7],
		this.fileChooserUI.getChangeToParentDirectoryAction()));
		add(upButton);

		homeButton = createButton(this.fileChooserUI.prepareAction(s[3],
		this.fileChooserUI.getGoHomeAction()));
		add(homeButton);

		// There is no ready-made action for a new folder, so this one calls createNewFolder on the
		// UI passed to the constructor, which the anonymous class captures.
		newFolderButton = createButton(this.fileChooserUI.prepareAction(s[9], new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {
				fileChooserUI.createNewFolder();
			}
		}));
		add(newFolderButton);
		// Hidden when the UIManager flag is true; a missing key reads as false, so the button
		// stays shown.
		if(UIManager.getBoolean(s[12])) newFolderButton.setVisible(false);

		// One group keeps at most one view toggle selected at a time.
		ButtonGroup viewButtonGroup = new ButtonGroup();
		// The (mode, type) pairs are list 0,0, details 0,1, icon 0,2 and tree 1,0, which are the
		// same pairs selectCurrentView maps back.
		listViewButton = createToggleButton(this.fileChooserUI.prepareAction(s[6],
		new ViewModeAction(this.fileChooserUI, 0, 0)), viewButtonGroup);
		add(listViewButton);
		detailsViewButton = createToggleButton(this.fileChooserUI.prepareAction(s[5],
		new ViewModeAction(this.fileChooserUI, 0, 1)), viewButtonGroup);
		add(detailsViewButton);
		iconViewButton = createToggleButton(this.fileChooserUI.prepareAction(s[10],
		new ViewModeAction(fileChooserUI, 0, 2)), viewButtonGroup);
		add(iconViewButton);
		treeViewButton = createToggleButton(this.fileChooserUI.prepareAction(s[8],
		new ViewModeAction(this.fileChooserUI, 1, 0)), viewButtonGroup);
		add(treeViewButton);
	}

	@Override
	public void dispose() {
		// Each button field is replaced by what ActionButtons.release returns; then the UI
		// reference is dropped and all children are removed.
		upButton = ActionButtons.release(upButton);
		homeButton = ActionButtons.release(homeButton);
		newFolderButton = ActionButtons.release(newFolderButton);
		listViewButton = ActionButtons.release(listViewButton);
		detailsViewButton = ActionButtons.release(detailsViewButton);
		iconViewButton = ActionButtons.release(iconViewButton);
		treeViewButton = ActionButtons.release(treeViewButton);
		fileChooserUI = null;
		removeAll();
	}

	public void setHomeVisible(boolean visible) {
		homeButton.setVisible(visible);
	}

	/**
	 * A null action gives a hidden button; otherwise the accessible name comes from a value stored
	 * in the action.
	 */
	protected JButton createButton(Action action) {
		JButton button = new JButton(action);
		if(action == null) {
			button.setVisible(false);
		} else {
			button.getAccessibleContext().setAccessibleName((String)action.getValue(s[15]));
		}
		button.setAlignmentY(CENTER_ALIGNMENT);
		button.setFocusPainted(false);
		return button;
	}

	/**
	 * Here action must not be null, because its value is read for the accessible name; group may
	 * be null to leave the button ungrouped.
	 */
	protected JToggleButton createToggleButton(Action action, ButtonGroup group) {
		JToggleButton button = new JToggleButton(action);
		button.getAccessibleContext().setAccessibleName((String)action.getValue(s[0]));
		if (group != null) {
			group.add(button);
		}
		button.setAlignmentY(CENTER_ALIGNMENT);
		button.setFocusPainted(false);
		return button;
	}

	/**
	 * Mode 0 chooses by type: 1 selects details, 2 selects icon and any other type selects list.
	 * Mode 1 selects tree, and other modes leave the selection as it is. Within the group,
	 * selecting one button deselects the others.
	 */
	public void selectCurrentView() {
		int viewMode = this.fileChooserUI.getViewMode();
		int viewType = this.fileChooserUI.getViewType();

		switch (viewMode) {
		case 0:
			switch (viewType) {
			case 1:
				detailsViewButton.setSelected(true);
				break;
			case 2:
				iconViewButton.setSelected(true);
				break;
			default:
				listViewButton.setSelected(true);
				break;
			}
			break;
		case 1:
			treeViewButton.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Text table of 16 entries, filled once by the static block below and read by index for
	 * component names, layout arguments, action keys and a UIManager key.
	 */
	private static final String[] s;
	// Decodes the string table.
	static {
		String[] strings = new String[16];
		String[] target = strings;
		int slot = 0;
		String encoded = "";
		int nextCase = -1;
		// Each pass XORs one encoded string with a mask picked by position modulo 5, interns the
		// result and stores it in the next slot, from 0 up to 15. The case that fills slot 15
		// publishes the array to s.
		outer: while (true) {
			int currentCase = nextCase;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1 && length > 0) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int index = pos;
					while (true) {
						char ch = work[index];
						int mask;
						switch (pos % 5) {
						case 0:
							mask = 104;
							break;
						case 1:
							mask = 119;
							break;
						case 2:
							mask = 95;
							break;
						case 3:
							mask = 48;
							break;
						default:
							mask = 61;
							break;
						}
						work[index] = (char) (ch ^ mask);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						index = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String decoded = new String(buffer).intern();
					int end = limit;
					switch (currentCase) {
					case 0:
						target[slot] = decoded;
						target = strings;
						slot = 2;
						encoded = "";
						nextCase = 1;
						continue outer;
					case 1:
						target[slot] = decoded;
						target = strings;
						slot = 3;
						encoded = "";
						nextCase = 2;
						continue outer;
					case 2:
						target[slot] = decoded;
						target = strings;
						slot = 4;
						encoded = "";
						nextCase = 3;
						continue outer;
					case 3:
						target[slot] = decoded;
						target = strings;
						slot = 5;
						encoded = "";
						nextCase = 4;
						continue outer;
					case 4:
						target[slot] = decoded;
						target = strings;
						slot = 6;
						encoded = "";
						nextCase = 5;
						continue outer;
					case 5:
						target[slot] = decoded;
						target = strings;
						slot = 7;
						encoded = "";
						nextCase = 6;
						continue outer;
					case 6:
						target[slot] = decoded;
						target = strings;
						slot = 8;
						encoded = "";
						nextCase = 7;
						continue outer;
					case 7:
						target[slot] = decoded;
						target = strings;
						slot = 9;
						encoded = "";
						nextCase = 8;
						continue outer;
					case 8:
						target[slot] = decoded;
						target = strings;
						slot = 10;
						encoded = "";
						nextCase = 9;
						continue outer;
					case 9:
						target[slot] = decoded;
						target = strings;
						slot = 11;
						encoded = "";
						nextCase = 10;
						continue outer;
					case 10:
						target[slot] = decoded;
						target = strings;
						slot = 12;
						encoded = "";
						nextCase = 11;
						continue outer;
					case 11:
						target[slot] = decoded;
						target = strings;
						slot = 13;
						encoded = "";
						nextCase = 12;
						continue outer;
					case 12:
						target[slot] = decoded;
						target = strings;
						slot = 14;
						encoded = "";
						nextCase = 13;
						continue outer;
					case 13:
						target[slot] = decoded;
						target = strings;
						slot = 15;
						encoded = "";
						nextCase = 14;
						continue outer;
					case 14:
						target[slot] = decoded;
						s = strings;
						break outer;
					default:
						target[slot] = decoded;
						target = strings;
						slot = 1;
						encoded = "";
						nextCase = 0;
						continue outer;
					}
				}
				state = 0;
			}
		}
	}
}
