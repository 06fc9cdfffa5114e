package de.torrito.cezanne.jide.ui;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideSplitPane;

import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.visuslaf.support.VisusLafControl;

/**
 * JIDE components under the look and feel, with the JIDE extension it registers.
 */
class CezanneJideUITest {

	@BeforeAll
	static void install() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				// setLookAndFeel throws checked exceptions, which the Runnable cannot pass on, so
				// they are wrapped.
				UIManager.setLookAndFeel(VisusLafControl.get().getLookAndFeelClassName());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@AfterAll
	static void uninstall() throws Exception {
		UIManager.setLookAndFeel(new MetalLookAndFeel());
	}

	@Test
	void splitButtonPaintsItsTextInTheForegroundOfItsContext() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JideSplitButton button = new JideSplitButton("Split");
			assertInstanceOf(CezanneJideSplitButtonUI.class, button.getUI());
			button.setForeground(Color.BLUE);
			// The button is sized to its preferred size first, because a zero-size image cannot be
			// created.
			button.setSize(button.getPreferredSize());
			BufferedImage image = new BufferedImage(button.getWidth(), button.getHeight(), BufferedImage.TYPE_INT_ARGB);
			button.paint(image.getGraphics());
			boolean ink = false;
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					// At least one pixel must match the foreground exactly.
					ink |= image.getRGB(x, y) == Color.BLUE.getRGB();
				}
			}
			assertTrue(ink);
		});
	}

	@Test
	void panelFactoryGivesJidePanelsTheirUIsAndOtherPanelsThePreviousOne() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// A plain JPanel keeps the look and feel's own panel UI; JIDE panels get theirs from
			// the registered extension.
			assertInstanceOf(CezannePanelUI.class, new JPanel().getUI());
			assertInstanceOf(SplitPaneUI.class, new JideSplitPane().getUI());
			assertInstanceOf(CezanneJideCollapsiblePaneAUI.class, CezanneUtil.getAttachedUI(new CollapsiblePane()));
		});
	}
}
