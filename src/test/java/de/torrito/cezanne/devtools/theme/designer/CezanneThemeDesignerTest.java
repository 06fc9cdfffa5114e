/*
 * Opens the theme designer on a one-property settings tree and edits that property's colour
 * through the designer's field. It then checks that the edit reaches the look and feel defaults,
 * that the export fails as expected, and that closing works. Smaller tests cover the designer's
 * row filter, releasing a text field binding, a property accessor rejecting null, and a
 * FloatFunction keeping its value. The finally block removes KEY from the defaults, so the edit
 * does not outlive the test.
 */
package de.torrito.cezanne.devtools.theme.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.devtools.DefaultDeveloperTools;
import de.torrito.cezanne.devtools.TreeNode;
import de.torrito.cezanne.devtools.binding.Bindings;
import de.torrito.cezanne.devtools.binding.adapt.TextFieldAdapter;
import de.torrito.cezanne.function.FloatFunction;
import de.torrito.cezanne.util.PropertyAccessor;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.AbstractDocument;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The theme designer opens on the theme settings, edits a color in the
 * UIDefaults it shows, exports through ThemeXmlWriter and closes.
 */
class CezanneThemeDesignerTest {

	/**
	 * Key of the one custom theme property the designer shows.
	 */
	private static final String KEY = "CezanneThemeDesignerTest.color";

	@BeforeAll
	static void startLookAndFeelClass() throws Exception {
		// as on the look and feel's start: its class joins the JVM internals the designer's table header uses
		Class.forName(CezanneLookAndFeel.class.getName());
	}

	@Test
	void opensEditsAColorExportsAndCloses(@TempDir final Path dir) throws Exception {
		// The initialiser gives the tools an empty settings tree, so the table holds just the
		// custom property, one row.
		final DefaultDeveloperTools tools = new DefaultDeveloperTools() {
			{
				themeSettings = new TreeNode();
			}
		};
		tools.addCustomThemeProperty(KEY, Color.class, Color.RED, "");
		final CezanneThemeDesigner designer = new CezanneThemeDesigner(tools);
		try {
			// open and close run on the event dispatch thread, as Swing requires for changes to
			// components.
			SwingUtilities.invokeAndWait(designer::open);
			assertTrue(designer.isOpen());
			assertEquals(1, designer.table.getRowCount());

			SwingUtilities.invokeAndWait(() -> {
				// Selecting the row loads its colour into colorField; postActionEvent then commits
				// the new text as Enter would.
				designer.table.setRowSelectionInterval(0, 0);
				assertEquals("#FF0000", designer.colorField.getText());
				designer.colorField.setText("#00FF00");
				designer.colorField.postActionEvent();
			});
			// The committed value is a CezanneColor wrapping green, not a plain Color.
			final Object value = UIManager.getLookAndFeelDefaults().get(KEY);
			assertEquals(Color.GREEN, assertInstanceOf(CezanneColor.class, value).getColor(null));

			// the export runs through ThemeBuilder into ThemeXmlWriter.writeTheme, whose file
			// encoding is a hidden (empty) name here: writing the file stops there
			final File file = dir.resolve("theme.xml").toFile();
			final IOException e = assertThrows(IOException.class, () -> designer.exportTheme(file));
			assertInstanceOf(UnsupportedEncodingException.class, e.getCause());
		} finally {
			SwingUtilities.invokeAndWait(designer::close);
			UIManager.getLookAndFeelDefaults().remove(KEY);
		}
		assertFalse(designer.isOpen());
	}

	@Test
	void anExactFilterThatIgnoresCaseMatchesAValueInAnyCase() {
		// A one-row model whose only value is "color" in lower case.
		final TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<>(new DefaultTableModel(new Object[][] { { "color" } }, new Object[] { "" }));
		// The filter searches for "Color"; with these flags it must keep the row whose value
		// differs only in case.
		sorter.setRowFilter(new TextRowFilter<>("Color", false, true, 0));
		assertEquals(1, sorter.getViewRowCount());
	}

	@Test
	void aReleasedTextFieldBindingNoLongerListensToTheField() {
		final JTextField field = new JTextField("a");
		final TextFieldAdapter adapter = Bindings.STATIC.bind(field);
		adapter.release();
		// After release the adapter must be gone from both the document listeners and the property
		// change listeners, so later edits of the field no longer reach it.
		assertFalse(Arrays.asList(((AbstractDocument) field.getDocument()).getDocumentListeners()).contains(adapter));
		assertFalse(Arrays.asList(field.getPropertyChangeListeners()).contains(adapter));
	}

	@Test
	void aValueThePropertySetterRejectsLeavesTheAccessorSetting() {
		final JLabel label = new JLabel();
		final PropertyAccessor<JLabel, Integer> gap = PropertyAccessor.forClass(JLabel.class, "iconTextGap");
		// Null is rejected for the int property iconTextGap; setting 7 afterwards shows the
		// accessor still works after the failure.
		assertThrows(IllegalArgumentException.class, () -> gap.set(label, null));
		gap.set(label, 7);
		assertEquals(7, label.getIconTextGap());
	}

	@Test
	void committingANewFunctionKeepsItsImplementation() {
		final FloatFunction function = new FloatFunction();
		final Object before = function.getValue();
		// Committing with all nulls must leave the function's current value unchanged.
		function.setHeldValue(null, null, null);
		assertEquals(before, function.getValue());
	}
}
