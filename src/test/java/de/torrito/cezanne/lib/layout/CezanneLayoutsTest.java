/*
 * Checks that each library layout manager places children exactly as its Swing or library
 * counterpart does. Every test builds two panels through layOut with the same constraints, one
 * with the reference manager and one with the library manager, and assertSameLayout compares the
 * resulting child bounds one by one. The manager is created from a function of the target panel
 * because BoxLayout needs that panel in its constructor.
 */
package de.torrito.cezanne.lib.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.function.Function;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import info.clearthought.layout.TableLayout;
import net.miginfocom.swing.MigLayout;

/**
 * Each layout of the library lays its children out as its Swing (or library) counterpart does, at the
 * default scale.
 */
class CezanneLayoutsTest {

	/**
	 * Minimum size is half the preferred size, so managers that fall back to minimum sizes also
	 * get matching inputs; for example box(40, 25) has a minimum of 20×12 after integer division.
	 */
	private static JPanel box(int width, int height) {
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(width, height));
		panel.setMinimumSize(new Dimension(width / 2, height / 2));
		return panel;
	}

	/** Lays out three children with the given layout and constraints and returns their bounds. */
	private static Rectangle[] layOut(Function<JPanel, LayoutManager> layout, Object... constraints) {
		JPanel target = new JPanel();
		target.setLayout(layout.apply(target));
		// Child i has a preferred size of 30+10i by 20+5i, so three children are 30×20, 40×25 and
		// 50×30; one child is added per constraint, null constraints included.
		for (int i = 0; i < constraints.length; i++) {
			target.add(box(30 + 10 * i, 20 + 5 * i), constraints[i]);
		}
		// The fixed 200×150 size is set before doLayout because the manager lays out against the
		// current size, and no window ever realizes this panel.
		target.setSize(200, 150);
		target.doLayout();
		Rectangle[] bounds = new Rectangle[target.getComponentCount()];
		for (int i = 0; i < bounds.length; i++) {
			Component child = target.getComponent(i);
			bounds[i] = child.getBounds();
		}
		return bounds;
	}

	private static void assertSameLayout(Rectangle[] expected, Rectangle[] actual) {
		// Comparing lengths first keeps the loop from indexing past the shorter array; the message
		// names the child whose bounds differ.
		assertEquals(expected.length, actual.length);
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], actual[i], "child " + i);
		}
	}

	@Test
	void borderLayoutPlacesLikeSwing() {
		// Horizontal gap 4 and vertical gap 3 go to both managers, so the gaps between north,
		// center and east are compared too.
		Object[] c = { BorderLayout.NORTH, BorderLayout.CENTER, BorderLayout.EAST };
		assertSameLayout(layOut(p -> new BorderLayout(4, 3), c), layOut(p -> new CezanneBorderLayout(4, 3), c));
	}

	@Test
	void flowLayoutPlacesLikeSwing() {
		Object[] c = { null, null, null };
		assertSameLayout(layOut(p -> new FlowLayout(FlowLayout.LEFT, 7, 2), c),
				layOut(p -> new CezanneFlowLayout(FlowLayout.LEFT, 7, 2), c));
	}

	@Test
	void gridLayoutPlacesLikeSwing() {
		Object[] c = { null, null, null };
		// Two rows by two columns with three children leaves one cell empty.
		assertSameLayout(layOut(p -> new GridLayout(2, 2, 3, 4), c), layOut(p -> new CezanneGridLayout(2, 2, 3, 4), c));
	}

	@Test
	void gridBagLayoutPlacesLikeSwing() {
		// first sits in column 0 with uneven insets, second sits in column 1 and takes all extra
		// width, and third starts row 1 and spans both columns.
		GridBagConstraints first = new GridBagConstraints();
		first.gridx = 0;
		first.insets = new java.awt.Insets(2, 3, 4, 5);
		GridBagConstraints second = new GridBagConstraints();
		second.gridx = 1;
		second.weightx = 1;
		second.fill = GridBagConstraints.HORIZONTAL;
		GridBagConstraints third = new GridBagConstraints();
		third.gridy = 1;
		third.gridwidth = 2;
		Object[] c = { first, second, third };
		assertSameLayout(layOut(p -> new GridBagLayout(), c), layOut(p -> new CezanneGridBagLayout(), c));
		// The same function configures both managers, giving columns minimum widths of 90 and 20
		// and putting all extra vertical space into row 1.
		Function<GridBagLayout, LayoutManager> columns = layout -> {
			layout.columnWidths = new int[] { 90, 20 };
			layout.rowWeights = new double[] { 0, 1 };
			return layout;
		};
		assertSameLayout(layOut(p -> columns.apply(new GridBagLayout()), c), layOut(p -> columns.apply(new CezanneGridBagLayout()), c));
	}

	@Test
	void boxLayoutPlacesLikeSwing() {
		Object[] c = { null, null, null };
		assertSameLayout(layOut(p -> new BoxLayout(p, BoxLayout.Y_AXIS), c),
				layOut(p -> new CezanneBoxLayout(p, BoxLayout.Y_AXIS), c));
	}

	@Test
	void migLayoutPlacesLikeMigLayout() {
		// "wrap" ends the first row after the second child, so the third child starts row two and
		// spans both columns of "[][grow]".
		Object[] c = { "", "wrap", "span 2" };
		assertSameLayout(layOut(p -> new MigLayout("insets 5", "[][grow]"), c),
				layOut(p -> new CezanneMigLayout("insets 5", "[][grow]"), c));
	}

	@Test
	void tableLayoutPlacesLikeTableLayout() {
		// Columns are 50 pixels and the remaining width; rows are the preferred height and 40
		// pixels; "0, 1, 1, 1" places the third child from column 0 to column 1 in row 1.
		double[][] size = { { 50, TableLayout.FILL }, { TableLayout.PREFERRED, 40 } };
		Object[] c = { "0, 0", "1, 0", "0, 1, 1, 1" };
		assertSameLayout(layOut(p -> new TableLayout(size), c), layOut(p -> new CezanneTableLayout(size), c));
	}
}
