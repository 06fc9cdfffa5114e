/*
 * Checks that the state of a component inside a tab of a tabbed panel carries the selected bit
 * only when its tab is the selected one.
 */
package de.torrito.cezanne.infonode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import de.torrito.cezanne.CezanneState;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.titledtab.TitledTab;

class ComponentSupportTest {

	@Test
	void partsOfTheHighlightedTabAreSelectedThoseOfOtherTabsNot() {
		TabbedPanel panel = new TabbedPanel();
		TitledTab first = new TitledTab("First", null, new JLabel("first"), null);
		TitledTab second = new TitledTab("Second", null, new JLabel("second"), null);
		panel.addTab(first);
		panel.addTab(second);
		panel.setSelectedTab(first);
		// The first child of each titled tab serves as a part of that tab. Only the first tab is
		// selected, so only its part may have the bit.
		Component selectedPart = first.getComponent(0);
		Component otherPart = second.getComponent(0);
		assertTrue((ComponentSupport.getComponentState(selectedPart) & CezanneState.SELECTED) != 0);
		assertEquals(0, ComponentSupport.getComponentState(otherPart) & CezanneState.SELECTED);
	}
}
