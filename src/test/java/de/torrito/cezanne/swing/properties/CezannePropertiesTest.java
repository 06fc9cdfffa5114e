/*
 * Checks typed style properties of several component kinds: with no style each property yields its
 * default, a style entry under the property's name replaces it, and some defaults depend on the
 * component's orientation.
 */
package de.torrito.cezanne.swing.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneStyle;
import de.torrito.cezanne.uidefaults.CezanneObjectHolder;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

class CezannePropertiesTest {

	/**
	 * Only the component is given; a context without a style makes every property fall back to its
	 * default.
	 */
	private static <T extends JComponent> CezanneContext<T> contextOf(T component) {
		return new CezanneContext<T>(null, component, null);
	}

	@Test
	void propertiesYieldTheirDefaultsWhereNothingSetsThem() {
		CezanneContext<JButton> button = contextOf(new JButton());
		// The button's horizontal alignment defaults to -1, and no shadow color is defined, so
		// getColor gives null.
		assertEquals(Integer.valueOf(-1), CezannePropertiesButton.HORIZONTAL_ALIGNMENT.get(button));
		assertNull(CezannePropertiesComponent.SHADOW_COLOR.getColor(button));
		// inherited by the sub-sheets
		assertEquals(Integer.valueOf(0), CezannePropertiesToggleButton.PRESSED_CONTENT_SHIFT.get(button));
		CezanneContext<JMenuItem> item = contextOf(new JMenuItem());
		assertEquals(new Insets(2, 2, 2, 2), CezannePropertiesMenuItem.MARGIN.get(item));
		assertEquals(Boolean.TRUE, CezannePropertiesProgressBar.CLIP_ENABLED.get(contextOf(new JProgressBar())));
	}

	@Test
	void aValueSetInTheStyleReplacesTheDefault() {
		CezanneContext<JProgressBar> context = contextOf(new JProgressBar());
		CezanneStyle style = new CezanneStyle();
		// Entries are keyed by the property's own name and wrapped in CezanneObjectHolder, which
		// is where the property looks them up.
		style.addData(CezannePropertiesProgressBar.CLIP_ENABLED.getName(), new CezanneObjectHolder(Boolean.FALSE));
		style.addData(CezannePropertiesProgressBar.FILL_LENGTH_STEP.getName(), new CezanneObjectHolder(Integer.valueOf(5)));
		// Setting the style on the context is what makes the two entries visible to the properties
		// read below.
		context.setStyle(style);
		assertFalse(CezannePropertiesProgressBar.CLIP_ENABLED.get(context));
		assertEquals(Integer.valueOf(5), CezannePropertiesProgressBar.FILL_LENGTH_STEP.get(context));
		// a property the style does not set keeps its default
		assertEquals(Boolean.FALSE, CezannePropertiesProgressBar.REPAINT_ON_ANIMATION.get(context));
	}

	@Test
	void progressBarSizeDefaultIsTransposedForVerticalBars() {
		// The horizontal default of 146 by 12 becomes 12 by 146 for a vertical bar, with width and
		// height swapped.
		assertEquals(new Dimension(146, 12),
				CezannePropertiesProgressBar.PREFERRED_INNER_SIZE.get(contextOf(new JProgressBar())));
		assertEquals(new Dimension(12, 146), CezannePropertiesProgressBar.PREFERRED_INNER_SIZE
				.get(contextOf(new JProgressBar(JProgressBar.VERTICAL))));
	}

	@Test
	void sortIconDirectionDefaultFollowsTheOrientation() {
		JTableHeader header = new JTableHeader();
		assertEquals(CezanneDirection.EAST, CezannePropertiesTableHeader.SORT_ICON_DIRECTION.get(contextOf(header)));
		// A left-to-right header points the sort icon EAST; switching it to right-to-left turns
		// the default to WEST.
		header.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		assertEquals(CezanneDirection.WEST, CezannePropertiesTableHeader.SORT_ICON_DIRECTION.get(contextOf(header)));
	}
}
