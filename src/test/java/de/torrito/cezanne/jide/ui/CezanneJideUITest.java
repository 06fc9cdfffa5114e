/*
 * Runs JIDE components under the engine's look and feel. It is installed once on the event thread
 * before all tests and replaced by Metal afterwards, since UIManager settings are global. Each
 * test builds its components inside invokeAndWait and checks the attached UI delegate. The checks
 * cover the split button's painting, which UI the panel factory gives plain and JIDE panels, the
 * direction a dockable frame takes when it slides out of an auto-hide side pane, and that
 * restyling leaves a border set by the application alone.
 */
package de.torrito.cezanne.jide.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.SlidingOverFrameContainer;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.SidePaneGroup;
import com.jidesoft.swing.SidePaneItem;

import de.torrito.cezanne.CezanneDirection;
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
				// The Runnable cannot throw checked exceptions, so a failure to set the look and
				// feel is rethrown unchecked and surfaces as the cause of invokeAndWait's
				// exception.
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
			// Blue is set on the button itself, so finding it in the image shows the text is
			// painted in the component's own foreground.
			button.setForeground(Color.BLUE);
			// Sizing the button to its preferred size lets the image hold the whole button, text
			// included.
			button.setSize(button.getPreferredSize());
			BufferedImage image = new BufferedImage(button.getWidth(), button.getHeight(), BufferedImage.TYPE_INT_ARGB);
			button.paint(image.getGraphics());
			boolean ink = false;
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					// Only an exact match counts, so the test needs at least one fully blue pixel
					// somewhere in the image.
					ink |= image.getRGB(x, y) == Color.BLUE.getRGB();
				}
			}
			assertTrue(ink);
		});
	}

	@Test
	void panelFactoryGivesJidePanelsTheirUIsAndOtherPanelsThePreviousOne() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// A plain JPanel gets the engine's panel UI and a JideSplitPane gets SplitPaneUI from
			// this package. A CollapsiblePane's UI is the attached one found through CezanneUtil,
			// not its getUI.
			assertInstanceOf(CezannePanelUI.class, new JPanel().getUI());
			assertInstanceOf(SplitPaneUI.class, new JideSplitPane().getUI());
			assertInstanceOf(CezanneJideCollapsiblePaneAUI.class, CezanneUtil.getAttachedUI(new CollapsiblePane()));
		});
	}

	@Test
	void aFrameSlidingOutOfTheWestSidePaneTakesThatDirection() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DefaultDockingManager manager = new DefaultDockingManager();
			DockableFrame frame = new DockableFrame("f");
			frame.setDockingManager(manager);
			SidePaneGroup group = new SidePaneGroup();
			group.add(new SidePaneItem("f", null, frame));
			manager.getAutoHideContainer(8).addGroup(group);
			// The frame's parent is a bare panel that implements SlidingOverFrameContainer, the
			// only sliding container the test gives it.
			class SlidingContainer extends JPanel implements SlidingOverFrameContainer {
			}
			new SlidingContainer().add(frame);
			CezanneJideDockableFrameAUI ui = assertInstanceOf(CezanneJideDockableFrameAUI.class, CezanneUtil.getAttachedUI(frame));
			// The direction is computed by updateAutoHideState, so that call comes before
			// getRegionDirection is read.
			ui.updateAutoHideState();
			assertEquals(CezanneDirection.WEST, ui.getRegionDirection());
		});
	}

	@Test
	void aStyleChangeKeepsTheBorderTheApplicationSetOnAnAttachedComponent() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CollapsiblePane pane = new CollapsiblePane();
			Border own = BorderFactory.createLineBorder(Color.RED);
			pane.setBorder(own);
			CezanneJideCollapsiblePaneAUI ui = assertInstanceOf(CezanneJideCollapsiblePaneAUI.class, CezanneUtil.getAttachedUI(pane));
			// Reinstalling the style with both flags false must leave the application's red line
			// border in place, checked by identity.
			ui.installStyle(ui.getContext(), false, false);
			assertSame(own, pane.getBorder());
		});
	}
}
