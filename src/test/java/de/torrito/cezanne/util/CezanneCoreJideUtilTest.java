/*
 * Builds small JIDE component trees and checks each classification both ways, so a component that
 * passes one check fails the opposing one.
 */
package de.torrito.cezanne.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.action.CommandBar;
import com.jidesoft.grid.JideTable;
import com.jidesoft.navigation.BreadcrumbBar;
import com.jidesoft.swing.JideButton;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The rules by which the JIDE support tells JIDE components apart.
 */
class CezanneCoreJideUtilTest {

	@Test
	void aCommandBarWithMenusIsAMenuBarElseAToolBar() {
		// With only a button the bar is a tool bar; adding a JMenu turns it into a menu bar, and
		// the two answers never hold together here.
		CommandBar bar = new CommandBar();
		bar.add(new JideButton("b"));
		assertTrue(CezanneCoreJideUtil.isToolBar(bar));
		assertFalse(CezanneCoreJideUtil.isMenuBar(bar));

		bar.add(new JMenu("File"));
		assertTrue(CezanneCoreJideUtil.isMenuBar(bar));
		assertFalse(CezanneCoreJideUtil.isToolBar(bar));
	}

	@Test
	void aBreadcrumbButtonShowingTheDropDownIconDropsDown() {
		BreadcrumbBar bar = new BreadcrumbBar();
		ImageIcon dropDown = new ImageIcon(new byte[0]);
		// The drop-down button shows the very icon object set on the bar, and that is what sets it
		// apart from the ordinary step button.
		bar.setDropDownIcon(dropDown);
		JideButton step = new JideButton("step");
		JideButton dropDownButton = new JideButton(dropDown);
		bar.add(step);
		bar.add(dropDownButton);

		assertTrue(CezanneCoreJideUtil.isBreadcrumbButton(step));
		assertFalse(CezanneCoreJideUtil.isBreadcrumbDropDownButton(step));
		assertTrue(CezanneCoreJideUtil.isBreadcrumbDropDownButton(dropDownButton));
		assertFalse(CezanneCoreJideUtil.isBreadcrumbButton(dropDownButton));
	}

	@Test
	void onlyAJideTableInTheRowHeaderIsAHeaderTable() {
		// The row header table counts as a header table, the main view of the same scroll pane
		// does not, and a plain JTable in a row header does not either, since only a JideTable
		// qualifies.
		JideTable rowHeader = new JideTable(2, 1);
		JScrollPane scrollPane = new JScrollPane(new JideTable(2, 2));
		scrollPane.setRowHeaderView(rowHeader);

		assertTrue(CezanneCoreJideUtil.isHeaderTable(rowHeader));
		assertFalse(CezanneCoreJideUtil.isHeaderTable(scrollPane.getViewport().getView()));
		JScrollPane plain = new JScrollPane();
		JTable swingTable = new JTable(2, 1);
		plain.setRowHeaderView(swingTable);
		assertFalse(CezanneCoreJideUtil.isHeaderTable(swingTable));
	}
}
