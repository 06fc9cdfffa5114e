/*
 * Installs VisusLookAndFeel once for the class, then checks the list, table, scroll pane and combo
 * box services against the engine UIs of real components. For each, it checks which service the
 * engine UI uses by default and how the VisusLaf service treats opacity, colours and borders.
 * Borders and colours that are UIResource instances are replaced, while those set by the component
 * itself are kept. uninstall clears the Metal UI overrides and goes back to Metal.
 */
package de.torrito.visuslaf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.torrito.cezanne.swing.CezanneComboBoxUI;
import de.torrito.cezanne.swing.CezanneListUI;
import de.torrito.cezanne.swing.CezanneScrollPaneUI;
import de.torrito.cezanne.swing.CezanneTableUI;
import de.torrito.cezanne.swing.combobox.CezanneComboBoxService;
import de.torrito.cezanne.swing.list.CezanneListService;
import de.torrito.cezanne.swing.properties.CezannePropertiesScrollPane;
import de.torrito.cezanne.swing.properties.CezannePropertiesTable;
import de.torrito.cezanne.swing.scrollpane.CezanneScrollPaneService;
import de.torrito.cezanne.swing.table.CezanneTableService;

/**
 * The four VisusLaf services, called with the engine UIs of real components. Buttons and scroll bars get
 * Metal's UIs here: the engine's button UIs can't be installed (hidden property names), and tables, scroll
 * panes and combo boxes create buttons.
 */
class VisusLafServicesTest {

	/**
	 * Each key is turned into Metal's class of the same name by a prefix, so "ButtonUI" becomes
	 * MetalButtonUI.
	 */
	private static final String[] METAL_UIS = {"ButtonUI", "CheckBoxUI", "ToggleButtonUI", "RadioButtonUI", "ScrollBarUI"};

	@BeforeAll
	static void install() throws Exception {
		UIManager.setLookAndFeel(new VisusLookAndFeel());
		for (String key : METAL_UIS) {
			UIManager.put(key, "javax.swing.plaf.metal.Metal" + key);
		}
	}

	@AfterAll
	static void uninstall() throws Exception {
		for (String key : METAL_UIS) {
			// Putting null removes the override, so the look and feel's own entries apply again.
			UIManager.put(key, null);
		}
		UIManager.setLookAndFeel(new MetalLookAndFeel());
	}

	private static Border uiBorder() {
		// A BorderUIResource marks the border as coming from the look and feel, unlike a plain
		// LineBorder.
		return new BorderUIResource.LineBorderUIResource(Color.RED);
	}

	@Test
	void listServiceMakesRenderersOpaqueAndReplacesOnlyLookAndFeelBorders() {
		JList<String> list = new JList<>(new String[] {"a", "b"});
		list.setSelectedIndex(0);
		CezanneListUI ui = (CezanneListUI) list.getUI();
		// without a theme the list UI uses the engine's base service
		assertEquals(CezanneListService.class, ui.getListService().getClass());
		JLabel selected = new JLabel("a");
		selected.setBorder(uiBorder());
		// Row 0 is the selected one, and its renderer turns opaque and loses the look-and-feel
		// border.
		new DefaultListService().styleRenderComponent(ui, selected, 0);
		assertTrue(selected.isOpaque());
		assertNull(selected.getBorder());
		JLabel own = new JLabel("b");
		Border border = new LineBorder(Color.GREEN);
		own.setBorder(border);
		// A plain LineBorder is not a UIResource, so the same instance stays even though the
		// renderer turns opaque.
		new DefaultListService().styleRenderComponent(ui, own, 1);
		assertTrue(own.isOpaque());
		assertSame(border, own.getBorder());
	}

	@Test
	void tableServiceMakesEditorsOpaqueAndKeepsTheirLooks() {
		JTable table = new JTable(2, 2);
		CezanneTableUI ui = (CezanneTableUI) table.getUI();
		// The table service is looked up in the UI's context under the properties key.
		assertEquals(CezanneTableService.class, CezannePropertiesTable.TABLE_SERVICE.get(ui.getContext()).getClass());
		JTextField editor = new JTextField();
		editor.setOpaque(false);
		editor.setBackground(Color.PINK);
		Border border = editor.getBorder();
		// The editor turns opaque while its own background and border are kept.
		new BasicTableService().styleEditComponent(ui, editor);
		assertTrue(editor.isOpaque());
		assertEquals(Color.PINK, editor.getBackground());
		assertSame(border, editor.getBorder());
	}

	@Test
	void scrollPaneServiceReplacesOnlyLookAndFeelBordersOfTheScrollPane() {
		JScrollPane scrollPane = new JScrollPane(new JList<>(new String[] {"a"}));
		CezanneScrollPaneUI ui = (CezanneScrollPaneUI) scrollPane.getUI();
		assertEquals(CezanneScrollPaneService.class, CezannePropertiesScrollPane.SERVICE.get(ui.getContext()).getClass());
		scrollPane.setBorder(uiBorder());
		scrollPane.setViewportBorder(uiBorder());
		DefaultScrollPaneService service = new DefaultScrollPaneService();
		// install sets both the scroll pane border and the viewport border to null, since both are
		// UIResources.
		service.install(ui);
		assertNull(scrollPane.getBorder());
		assertNull(scrollPane.getViewportBorder());
		Border border = new LineBorder(Color.GREEN);
		scrollPane.setBorder(border);
		// After viewChanged a plain border set on the scroll pane is kept.
		service.viewChanged(scrollPane, null);
		assertSame(border, scrollPane.getBorder());
		service.uninstall(ui);
	}

	/**
	 * A BasicArrowButton stands in for the engine's arrow button so no engine button UI is needed,
	 * and service() exposes the UI's protected service field to the test.
	 */
	static class PlainArrowComboBoxUI extends CezanneComboBoxUI {
		@Override
		protected JButton createArrowButton() {
			return new BasicArrowButton(SwingConstants.SOUTH);
		}

		CezanneComboBoxService service() {
			return comboBoxService;
		}
	}

	@Test
	void comboBoxServiceComesFromTheFactoryAndColoursRenderersByState() {
		// the combo box gets Metal's UI while it is created, then the engine's UI with a plain arrow button
		UIManager.put("ComboBoxUI", "javax.swing.plaf.metal.MetalComboBoxUI");
		JComboBox<String> comboBox = new JComboBox<>(new String[] {"a"});
		// Removing the override again leaves later components with the engine's combo box UI.
		UIManager.put("ComboBoxUI", null);
		PlainArrowComboBoxUI ui = new PlainArrowComboBoxUI();
		// Installing the engine UI here is what fetches its service from the factory.
		comboBox.setUI(ui);
		comboBox.setForeground(Color.BLUE);
		comboBox.setBackground(Color.YELLOW);
		// VisusLookAndFeel registers the service with the engine's factory
		assertTrue(ui.service() instanceof DefaultComboBoxService);
		CezanneComboBoxService service = ui.service();

		JLabel enabled = new JLabel("a");
		enabled.setOpaque(true);
		enabled.setForeground(new ColorUIResource(Color.BLACK));
		enabled.setBackground(new ColorUIResource(Color.WHITE));
		service.styleRenderComponent(ui, enabled);
		// While enabled, the renderer turns transparent and takes the combo box's foreground, but
		// keeps its white UIResource background.
		assertFalse(enabled.isOpaque());
		assertEquals(Color.BLUE, enabled.getForeground());
		assertEquals(Color.WHITE, enabled.getBackground());

		comboBox.setEnabled(false);
		JLabel disabled = new JLabel("a");
		disabled.setForeground(new ColorUIResource(Color.BLACK));
		disabled.setBackground(new ColorUIResource(Color.WHITE));
		service.styleRenderComponent(ui, disabled);
		assertEquals(Color.BLUE, disabled.getForeground());
		// While disabled, both UIResource colours are replaced by the combo box's foreground and
		// background.
		assertEquals(Color.YELLOW, disabled.getBackground());

		JLabel own = new JLabel("a");
		own.setForeground(Color.MAGENTA);
		service.styleRenderComponent(ui, own);
		// A foreground that is not a UIResource is left alone.
		assertEquals(Color.MAGENTA, own.getForeground());
	}
}
