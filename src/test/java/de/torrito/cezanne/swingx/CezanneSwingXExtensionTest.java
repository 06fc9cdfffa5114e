/*
 * Checks that SwingX task panes get the library's UI under the Visus look and feel, that they lay
 * out and paint, that collapsing and marking special set region state bits, and that switching to
 * Metal removes the library UI. Each test installs the look and feel by class name and restores
 * the previous one afterwards, so later tests see the original.
 */
package de.torrito.cezanne.swingx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.swingx.ui.CezanneSwingXTaskPaneUI;

class CezanneSwingXExtensionTest {

	private LookAndFeel previous;

	@BeforeEach
	void setUp() throws Exception {
		previous = UIManager.getLookAndFeel();
		UIManager.setLookAndFeel("de.torrito.visuslaf.VisusLookAndFeel");
	}

	@AfterEach
	void tearDown() throws Exception {
		UIManager.setLookAndFeel(previous);
	}

	/**
	 * The size is at least 50×20 so the image gets a positive width and height, which
	 * BufferedImage requires; the test passes if layout and painting throw nothing.
	 */
	static void paint(JComponent c) {
		Dimension size = c.getPreferredSize();
		c.setSize(Math.max(size.width, 50), Math.max(size.height, 20));
		c.doLayout();
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		c.paint(g);
		g.dispose();
	}

	@Test
	void taskPaneGetsTheEngineUIAndPaints() {
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("Tasks");
		assertInstanceOf(CezanneSwingXTaskPaneUI.class, pane.getUI());
		paint(pane);
	}

	@Test
	void collapsedTitleAndSpecialPaneSetTheirRegionBits() {
		JXTaskPane pane = new JXTaskPane();
		pane.add(new JLabel("Task"));
		// Animation is turned off so setCollapsed takes effect at once.
		pane.setAnimated(false);
		paint(pane);
		// The pane's border is cast to CezanneUI; its region state holds the bit that collapsing
		// sets, checked before and after.
		CezanneUI<?> title = (CezanneUI<?>) pane.getBorder();
		assertEquals(0, title.getRegionState() & 0x20);
		pane.setCollapsed(true);
		paint(pane);
		assertEquals(0x20, title.getRegionState() & 0x20);
		pane.setSpecial(true);
		assertEquals(0x40, ((CezanneUI<?>) pane.getUI()).getRegionState() & 0x40);
	}

	@Test
	void theUIsLeaveWithTheLookAndFeel() throws Exception {
		UIManager.setLookAndFeel(new MetalLookAndFeel());
		// A pane created after the switch gets Metal's UI, not the library one.
		assertFalse(new JXTaskPane().getUI() instanceof CezanneSwingXTaskPaneUI);
	}
}
