/*
 * Checks VisusLafControl with its look and feel installed for the class. The tests cover the style
 * property editor's tag list, the side bar button overlap scaled per container, the text field
 * hint kept as a client property, and adding and removing a resource bundle in the look and feel
 * defaults. uninstall removes the overlap default before returning to Metal.
 */
package de.torrito.visuslaf.support;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Panel;
import java.util.Arrays;
import java.util.ListResourceBundle;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.torrito.cezanne.util.CezanneClientPropertyKeys;

class VisusLafControlTest {

	/** A bundle for the resource bundle round trip. */
	public static class Bundle extends ListResourceBundle {
		@Override
		protected Object[][] getContents() {
			// A single key whose value should appear in the look and feel defaults once the bundle
			// is added.
			return new Object[][] {{"VisusLafControlTest.value", "bundled"}};
		}
	}

	@BeforeAll
	static void install() throws Exception {
		UIManager.setLookAndFeel(VisusLafControl.get().getLookAndFeelClassName());
	}

	@AfterAll
	static void uninstall() throws Exception {
		UIManager.put(VisusLafControl.UIDEFAULTS_KEY_SIDEBAR_BUTTON_OVERLAP, null);
		UIManager.setLookAndFeel(new MetalLookAndFeel());
	}

	@Test
	void styleEditorListsTheVisusLafStylesAfterANoStyleEntry() {
		VisusLafStylePropertyEditor editor = new VisusLafStylePropertyEditor();
		String[] tags = editor.getTags();
		// Entry 0 is null for "no style" and is followed by the 17 styles, and STYLE_PREFIX is not
		// among them.
		assertNull(tags[0]);
		assertEquals(17, tags.length - 1);
		assertTrue(Arrays.asList(tags).containsAll(Arrays.asList(VisusLafStyles.CONTAINER, VisusLafStyles.SIDE_BAR_WEST,
				VisusLafStyles.VALUE_LABEL)));
		assertFalse(Arrays.asList(tags).contains(VisusLafStyles.STYLE_PREFIX));
		String[] rest = Arrays.copyOfRange(tags, 1, tags.length);
		String[] sorted = rest.clone();
		Arrays.sort(sorted);
		// The styles after the null entry come in sorted order.
		assertArrayEquals(sorted, rest);
		editor.setAsText(VisusLafStyles.PADDED);
		assertEquals(VisusLafStyles.PADDED, editor.getValue());
		// An empty text sets the value to null, which reads back as empty text.
		editor.setAsText("");
		assertNull(editor.getValue());
		assertEquals("", editor.getAsText());
	}

	@Test
	void sideBarButtonOverlapIsScaledWithTheContainer() {
		VisusLafControl control = VisusLafControl.get();
		JPanel sideBar = new JPanel();
		// Without the default the overlap is 0.
		assertEquals(0, control.getSideBarButtonOverlap(sideBar));
		UIManager.put(VisusLafControl.UIDEFAULTS_KEY_SIDEBAR_BUTTON_OVERLAP, 3);
		control.setLocalScale(sideBar, 1.5f);
		// An overlap of 3 at a local scale of 1.5 gives 4.5, which comes back as 5.
		assertEquals(5, control.getSideBarButtonOverlap(sideBar));
		// A container without a local scale gets the plain 3.
		assertEquals(3, control.getSideBarButtonOverlap(new Panel()));
	}

	@Test
	void textFieldHintRoundTripsThroughTheEngineUnderTheKeyTheTextFieldUiPaints() {
		VisusLafControl control = VisusLafControl.get();
		JTextField field = new JTextField(12);
		assertNull(control.getTextFieldHint(field));
		control.setTextFieldHint(field, "Search");
		assertEquals("Search", control.getTextFieldHint(field));
		// The hint is kept as the TEXTHINT client property of the field.
		assertEquals("Search", field.getClientProperty(CezanneClientPropertyKeys.TEXTHINT));
		control.setTextFieldHint(field, null);
		// Setting null clears the hint again.
		assertNull(control.getTextFieldHint(field));
	}

	@Test
	void resourceBundleIsAddedAndRemovedInTheEngine() {
		VisusLafControl control = VisusLafControl.get();
		String baseName = Bundle.class.getName();
		// The base name is this test's nested bundle class, loaded through the test's class
		// loader.
		control.addResourceBundle(baseName, getClass().getClassLoader());
		assertEquals("bundled", UIManager.getLookAndFeelDefaults().get("VisusLafControlTest.value"));
		control.removeResourceBundle(baseName);
		// Removing the bundle takes its key out of the defaults again.
		assertNull(UIManager.getLookAndFeelDefaults().get("VisusLafControlTest.value"));
	}
}
