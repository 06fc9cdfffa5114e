/*
 * Tests how scale factors combine and reach sizes, layouts and borders. setLocalScale sets a
 * factor per component and per scale type, and an inheriting factor multiplies into the
 * component's descendants. A "Cezanne.Scaling" entry in the UI defaults multiplies in as well. The
 * tests read the cumulated factor back and check its effect on insets and sizes, on a TableLayout
 * subclass, on values read through a CezanneContext, and on the insets and painting of scaled and
 * factory borders.
 */
package de.torrito.cezanne.scaling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneStyle;
import de.torrito.cezanne.lib.border.CezanneBorderFactory;
import de.torrito.cezanne.scaling.border.BorderScaling;
import de.torrito.cezanne.scaling.border.BorderStyle;
import de.torrito.cezanne.scaling.border.ScaledBorder;
import de.torrito.cezanne.scaling.border.ScaledEmptyBorder;
import de.torrito.cezanne.scaling.border.ScalingLineBorder;
import de.torrito.cezanne.scaling.layout.DefaultScalingTableLayout;
import de.torrito.cezanne.uidefaults.CezanneObjectHolder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import info.clearthought.layout.TableLayout;

import org.junit.jupiter.api.Test;

class CezanneScalingTest {

	@Test
	void localScalesCumulateAlongTheHierarchy() {
		JPanel root = new JPanel();
		JPanel middle = new JPanel();
		JLabel label = new JLabel();
		root.add(middle);
		middle.add(label);
		CezanneScaling.setLocalScale(root, 2f, 0, true);
		CezanneScaling.setLocalScale(middle, 1.5f, 0, false);
		// The root's 2 times the middle panel's 1.5 gives 3.
		assertEquals(3f, CezanneScaling.getCumulatedContextScale(middle, 0), 1e-6f);
		// a non-inheriting scale applies to its component only
		assertEquals(2f, CezanneScaling.getCumulatedContextScale(label, 0), 1e-6f);
		// a type without a scale of its own follows the common one
		assertEquals(2f, CezanneScaling.getCumulatedContextScale(label, 1), 1e-6f);
		// An inheriting 0.5 for type 1 on the label itself, times the 2 inherited from the root,
		// gives 1.
		CezanneScaling.setLocalScale(label, 0.5f, 1, true);
		assertEquals(1f, CezanneScaling.getCumulatedContextScale(label, 1), 1e-6f);
		// The label has no type 0 scale of its own, so its local scale there is the neutral 1.
		assertEquals(1f, CezanneScaling.getLocalScale(label, 0, true), 1e-6f);
	}

	@Test
	void theGlobalScaleOfTheDefaultsCumulatesWithLocalScales() {
		JPanel panel = new JPanel();
		JLabel label = new JLabel();
		panel.add(label);
		CezanneScaling.setLocalScale(panel, 2f, 0, true);
		// The global entry is a string. It is removed in finally because UIManager defaults
		// outlive the test.
		UIManager.getDefaults().put("Cezanne.Scaling", "1.5");
		try {
			assertEquals(3f, CezanneScaling.getCumulatedContextScale(label, 0), 1e-6f);
			// The empty border of 1 takes the full factor 2 * 1.5 = 3 on every side.
			assertEquals(new Insets(3, 3, 3, 3), new ScaledEmptyBorder(1, 1, 1, 1).getBorderInsets(label));
		} finally {
			UIManager.getDefaults().remove("Cezanne.Scaling");
		}
		// With the entry gone, only the panel's 2 remains.
		assertEquals(2f, CezanneScaling.getCumulatedContextScale(label, 0), 1e-6f);
	}

	@Test
	void sizesOfAScaledComponentAreScaled() {
		JPanel panel = new JPanel();
		CezanneScaling.setLocalScale(panel, 2f, 0, true);
		CezanneScaling scaling = CezanneScaling.getContextScaling(panel);
		// Each side is doubled: (1, 2, 1, 3) becomes (2, 4, 2, 6).
		assertEquals(new Insets(2, 4, 2, 6), scaling.scaleInsets(new Insets(1, 2, 1, 3), 0, true));
		// positive sizes never vanish
		CezanneScaling.setLocalScale(panel, 0.25f, 0, true);
		// At 0.25 a size of 1 would round to 0. scaleSize keeps it at 1, while scaleValue gives
		// the plain rounded 0.
		assertEquals(1, CezanneScaling.getContextScaling(panel).scaleSize(1, 0));
		assertEquals(0, CezanneScaling.getContextScaling(panel).scaleValue(1, 0));
	}

	@Test
	void aScaledTableLayoutScalesItsPixelSizesButNotItsFractions() {
		// The columns are 10 pixels, half of the remaining space, and fill; there is one row of 10
		// pixels.
		JPanel panel = new JPanel(new DefaultScalingTableLayout(new double[][] { { 10, 0.5, TableLayout.FILL }, { 10 } }));
		CezanneScaling.setLocalScale(panel, 2f, 0, true);
		JLabel half = new JLabel();
		panel.add(half, "1, 0");
		panel.setSize(220, 20);
		panel.doLayout();
		// The 10 pixel column and the row are doubled to 20. The remaining 220 - 20 = 200 is
		// halved to 100, so the label sits at x 20 with width 100 and height 20.
		assertEquals(new Rectangle(20, 0, 100, 20), half.getBounds());
	}

	@Test
	void aColumnInsertedIntoAScaledTableLayoutMovesTheComponentsBehindIt() {
		DefaultScalingTableLayout layout = new DefaultScalingTableLayout(new double[][] { { 10, 20 }, { 10 } });
		JPanel panel = new JPanel(layout);
		JLabel second = new JLabel();
		panel.add(second, "1, 0");
		// The new 5 pixel column becomes column 0, so the label placed in column 1 now sits in
		// column 2.
		layout.insertColumn(0, 5);
		panel.setSize(35, 10);
		panel.doLayout();
		// No scale is set here, so x is 5 + 10 = 15 and the width is 20, filling the 35 pixels
		// exactly.
		assertEquals(new Rectangle(15, 0, 20, 10), second.getBounds());
	}

	@Test
	void valuesReadThroughAContextFollowTheLocalScaleOfItsComponent() {
		JPanel panel = new JPanel();
		CezanneScaling.setLocalScale(panel, 2f, 0, true);
		CezanneStyle style = new CezanneStyle();
		style.setPadding(new Insets(1, 2, 3, 4));
		style.addData("gap", new CezanneObjectHolder(new Insets(1, 1, 1, 1)));
		// The context wraps the scaled panel, whose factor applies to every value read through it.
		CezanneContext<JPanel> context = new CezanneContext<JPanel>(null, panel, null);
		context.setStyle(style);
		// The padding (1, 2, 3, 4) is doubled to (2, 4, 6, 8).
		assertEquals(new Insets(2, 4, 6, 8), context.getInsets((Insets) null));
		// A named Insets value held in the style's data is scaled too: 1 becomes 2.
		assertEquals(new Insets(2, 2, 2, 2), context.getInsets("gap", 0, null));
	}

	@Test
	void bordersOfAScaledComponentAreScaled() {
		JPanel panel = new JPanel();
		CezanneScaling.setLocalScale(panel, 2f, 0, true);
		assertEquals(new Insets(4, 6, 4, 6), new ScaledEmptyBorder(2, 3, 2, 3).getBorderInsets(panel));
		// BorderScaling turns a Swing LineBorder into its scaling counterpart, so the 1 pixel
		// thickness becomes 2.
		Border scaled = new BorderScaling().createScalingBorder(new LineBorder(Color.BLACK, 1));
		assertTrue(scaled instanceof ScalingLineBorder);
		assertEquals(new Insets(2, 2, 2, 2), scaled.getBorderInsets(panel));
		// The raised bevel is 2 pixels per side before scaling, as the painting test below shows,
		// so it is 4 at factor 2.
		assertEquals(new Insets(4, 4, 4, 4), BorderStyle.RAISED_BEVEL.getInsets(CezanneScaling.getContextScaling(panel), new Insets(0, 0, 0, 0)));
	}

	@Test
	void aWrappedBorderPaintedWithQualityHintsStaysAtItsPlace() {
		JPanel panel = new JPanel();
		CezanneScaling.setLocalScale(panel, 2f, 0, true);
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		// Paints into a 20 by 20 area at (10, 10) of a transparent image.
		new ScaledBorder(new LineBorder(Color.RED, 1)).paintBorder(panel, g, 10, 10, 20, 20);
		g.dispose();
		// the one pixel line, scaled to two pixels, at the top left corner of the given area
		assertEquals(Color.RED.getRGB(), image.getRGB(10, 10));
		assertEquals(Color.RED.getRGB(), image.getRGB(11, 11));
		// Past the doubled line the image is untouched, and an untouched pixel of a fresh ARGB
		// image is 0.
		assertEquals(0, image.getRGB(12, 12));
	}

	@Test
	void etchedBordersOfTheFactoryAreScaled() {
		JPanel panel = new JPanel();
		CezanneScaling.setLocalScale(panel, 2f, 0, true);
		Border etched = CezanneBorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.RED, Color.BLUE);
		// The factory's etched border is 4 per side at factor 2, which is 2 before scaling.
		assertEquals(new Insets(4, 4, 4, 4), etched.getBorderInsets(panel));
	}

	@Test
	void bevelLinesAreScaled() {
		JPanel panel = new JPanel();
		CezanneScaling.setLocalScale(panel, 2f, 0, true);
		// The image is RGB without alpha, so pixels the bevel leaves unpainted read as opaque
		// black.
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// As the assertions show, the colours passed are in this order: inner highlight red, outer
		// highlight white, inner shadow blue, outer shadow green.
		BorderStyle.RAISED_BEVEL.paint(g, 0, 0, 20, 20, CezanneScaling.getContextScaling(panel), Color.RED, Color.WHITE,
				Color.BLUE, Color.GREEN);
		g.dispose();
		// outer highlight two pixels wide, then the inner highlight
		assertEquals(Color.WHITE.getRGB(), image.getRGB(1, 10));
		assertEquals(Color.RED.getRGB(), image.getRGB(2, 10));
		assertEquals(Color.RED.getRGB(), image.getRGB(3, 10));
		// outer shadow at the bottom right, inner shadow inside it
		assertEquals(Color.GREEN.getRGB(), image.getRGB(18, 10));
		assertEquals(Color.BLUE.getRGB(), image.getRGB(17, 10));
		assertEquals(Color.BLACK.getRGB(), image.getRGB(10, 10));
	}
}
