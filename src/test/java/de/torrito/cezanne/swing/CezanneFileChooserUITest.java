/*
 * Tests the engine's file chooser UI while Swing's own UIs serve the buttons, scroll bars, combo
 * boxes, tables and lists it is built from. One test drives ViewModeAction through the chooser's
 * list, details and icon views over a temporary folder. The other hands a loaded image to a
 * CezanneFileChooserIcon and checks that it is painted unchanged when the UI has no icon filter.
 * The look and feel settings are put before all tests and cleared after them, since UIManager
 * state is shared by the whole JVM.
 */
package de.torrito.cezanne.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.ImageIcon;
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
		// FileChooserUI is set explicitly so JFileChooser gets the engine's delegate, which both
		// tests cast getUI to.
		UIManager.put("FileChooserUI", CezanneFileChooserUI.class.getName());
	}

	@AfterAll
	static void uninstall() throws Exception {
		// Clearing the defaults drops every entry put above before Metal is installed again.
		UIManager.getDefaults().clear();
		UIManager.setLookAndFeel(new MetalLookAndFeel());
	}

	@Test
	void viewModeActionsSwitchBetweenListDetailsAndIcons(@TempDir Path dir) throws Exception {
		Files.createFile(dir.resolve("a.txt"));
		Files.createDirectory(dir.resolve("sub"));
		SwingUtilities.invokeAndWait(() -> {
			JFileChooser chooser = new JFileChooser(dir.toFile());
			CezanneFileChooserUI ui = (CezanneFileChooserUI) chooser.getUI();

			// The list view exists from the start and uses the engine's file list renderer.
			JList<?> list = ui.getFileList();
			assertNotNull(list);
			assertTrue(list.getCellRenderer() instanceof FileListCellRenderer);

			// Arguments (0, 1) make view type 1 current. Its details table must be built into the
			// chooser's hierarchy, with the engine's cell renderer for Object columns.
			new ViewModeAction(ui, 0, 1).actionPerformed(null);
			assertEquals(1, ui.getViewType());
			JTable table = ui.getDetailsTable();
			assertNotNull(table);
			assertTrue(SwingUtilities.isDescendingFrom(table, chooser));
			assertTrue(table.getDefaultRenderer(Object.class) instanceof CezanneFileTableCellRenderer);

			// Arguments (1, 0) set view mode 1, which lays the list out in horizontal wrap.
			new ViewModeAction(ui, 1, 0).actionPerformed(null);
			assertEquals(1, ui.getViewMode());
			assertEquals(JList.HORIZONTAL_WRAP, list.getLayoutOrientation());
			FileListCellRenderer renderer = (FileListCellRenderer) list.getCellRenderer();
			// The renderer is run on one cell first, so the text position read back is the one
			// used in this mode: text below the icon.
			renderer.getListCellRendererComponent(list, new File(dir.toFile(), "a.txt"), 0, false, false);
			assertEquals(SwingUtilities.BOTTOM, renderer.getVerticalTextPosition());

			// Back in mode 0 the list wraps vertically again.
			new ViewModeAction(ui, 0, 0).actionPerformed(null);
			assertEquals(JList.VERTICAL_WRAP, list.getLayoutOrientation());
		});
	}

	@Test
	void aLoadedFileIconIsPaintedWhenNoIconFilterApplies(@TempDir Path dir) throws Exception {
		File file = Files.createFile(dir.resolve("a.txt")).toFile();
		// A fully red 8 by 8 image, so the centre pixel shows whether it was drawn unchanged.
		BufferedImage loaded = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		Graphics2D lg = loaded.createGraphics();
		lg.setColor(Color.RED);
		lg.fillRect(0, 0, 8, 8);
		lg.dispose();
		SwingUtilities.invokeAndWait(() -> {
			JFileChooser chooser = new JFileChooser(dir.toFile());
			chooser.setEnabled(false);
			CezanneFileChooserUI ui = (CezanneFileChooserUI) chooser.getUI();
			// No icon filter is installed, which is the condition for the loaded image to be
			// painted without filtering.
			assertNull(ui.getIconFilter());
			CezanneFileChooserIcon icon = new CezanneFileChooserIcon(ui, file, new Dimension(8, 8), false);
			icon.getIconWidth();
			// The loaded image is handed over directly through onIconLoaded, so nothing loads in
			// the background.
			icon.onIconLoaded(new ImageIcon(loaded));
			// The target image takes the icon's size as it is after loading.
			BufferedImage painted = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = painted.createGraphics();
			icon.paintIcon(chooser, g, 0, 0);
			g.dispose();
			assertEquals(Color.RED.getRGB(), painted.getRGB(painted.getWidth() / 2, painted.getHeight() / 2));
		});
	}
}
