package de.torrito.cezanne.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.RenderingHints;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicListUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.plaf.metal.MetalButtonUI;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalScrollBarUI;
import javax.swing.plaf.metal.MetalToggleButtonUI;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.torrito.visuslaf.support.VisusLafControl;

class CezanneFileChooserUITest {

	@BeforeAll
	static void install() throws Exception {
		// The look and feel class name is taken from VisusLafControl.
		UIManager.setLookAndFeel(VisusLafControl.get().getLookAndFeelClassName());
		// While hidden strings are empty, the engine's button UIs (also in scroll bars, combo boxes
		// and tables) and list UI can't install, and the defaults give a bad text antialiasing hint;
		// these parts are Swing's here, the file chooser UI under test is the engine's.
		UIManager.put("ButtonUI", MetalButtonUI.class.getName());
		UIManager.put("ToggleButtonUI", MetalToggleButtonUI.class.getName());
		UIManager.put("ScrollBarUI", MetalScrollBarUI.class.getName());
		UIManager.put("ComboBoxUI", MetalComboBoxUI.class.getName());
		UIManager.put("TableUI", BasicTableUI.class.getName());
		UIManager.put("ListUI", BasicListUI.class.getName());
		UIManager.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		// The engine's file chooser UI is installed, so chooser.getUI() can be cast to it below.
		UIManager.put("FileChooserUI", CezanneFileChooserUI.class.getName());
	}

	@AfterAll
	static void uninstall() throws Exception {
		// Clearing also drops the overrides put in install() before the look and feel is reset to
		// Metal.
		UIManager.getDefaults().clear();
		UIManager.setLookAndFeel(new MetalLookAndFeel());
	}

	@Test
	void viewModeActionsSwitchBetweenListDetailsAndIcons(@TempDir Path dir) throws Exception {
		// One file and one directory give the views entries to show.
		Files.createFile(dir.resolve("a.txt"));
		Files.createDirectory(dir.resolve("sub"));
		// Swing components are built and used on the event thread; a failed assertion comes back
		// wrapped in an InvocationTargetException and fails the test.
		SwingUtilities.invokeAndWait(() -> {
			JFileChooser chooser = new JFileChooser(dir.toFile());
			CezanneFileChooserUI ui = (CezanneFileChooserUI) chooser.getUI();

			JList<?> list = ui.getFileList();
			assertNotNull(list);
			assertTrue(list.getCellRenderer() instanceof FileListCellRenderer);

			// With these arguments the view type becomes 1 and a details table is built inside the
			// chooser.
			new ViewModeAction(ui, 0, 1).actionPerformed(null);
			assertEquals(1, ui.getViewType());
			JTable table = ui.getDetailsTable();
			assertNotNull(table);
			assertTrue(SwingUtilities.isDescendingFrom(table, chooser));
			assertTrue(table.getDefaultRenderer(Object.class) instanceof CezanneFileTableCellRenderer);

			// View mode 1 lays the list out in horizontal wrap rows with the text below the icon.
			new ViewModeAction(ui, 1, 0).actionPerformed(null);
			assertEquals(1, ui.getViewMode());
			assertEquals(JList.HORIZONTAL_WRAP, list.getLayoutOrientation());
			FileListCellRenderer renderer = (FileListCellRenderer) list.getCellRenderer();
			// The text position is applied when a cell is rendered, so one cell is rendered before
			// it is checked.
			renderer.getListCellRendererComponent(list, new File(dir.toFile(), "a.txt"), 0, false, false);
			assertEquals(SwingUtilities.BOTTOM, renderer.getVerticalTextPosition());

			// Going back to view mode 0, the list wraps vertically again.
			new ViewModeAction(ui, 0, 0).actionPerformed(null);
			assertEquals(JList.VERTICAL_WRAP, list.getLayoutOrientation());
		});
	}
}
