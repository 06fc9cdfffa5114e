/*
 * Exercises the Visus look and feel built on the Cezanne engine. install makes it the Swing look
 * and feel once for the class and uninstall puts Metal back, so every test starts with it active,
 * and tests that switch to Metal switch back before they end. paintsInk renders a component into
 * an image and looks for a pixel of exactly one colour; most tests use it to prove that text,
 * cells or icons were drawn in the expected colour. The remaining tests drive the engine's text
 * layout, style ranges, attached UIs, layout scaling, themes, icon scaling and dynamic icons
 * directly.
 */
package de.torrito.visuslaf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.torrito.cezanne.CezanneActionArrowButton;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneImageIcon;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneStyle;
import de.torrito.cezanne.CezanneStyleQualifier;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.StyleRule;
import de.torrito.cezanne.TextLayout;
import de.torrito.cezanne.api.TextStyleRange;
import de.torrito.cezanne.api.TextStyleRangeControl;
import de.torrito.cezanne.attached.AttachedUIManager;
import de.torrito.cezanne.attached.CezanneAttachedUI;
import de.torrito.cezanne.image.CezanneImage;
import de.torrito.cezanne.lib.icon.DynamicIconFactory;
import de.torrito.cezanne.lib.icon.DynamicIconSource;
import de.torrito.cezanne.scaling.layout.ScalingFlowLayout;
import de.torrito.cezanne.scaling.layout.ScalingLayoutInstaller;
import de.torrito.cezanne.swing.CezanneLabelUI;
import de.torrito.cezanne.swing.CezanneListUI;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.swing.CezanneSliderUI;
import de.torrito.cezanne.swing.CezanneTableUI;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.uidefaults.CezanneObjectHolder;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.visuslaf.support.VisusLafControl;

class VisusLookAndFeelTest {

	@BeforeAll
	static void install() throws Exception {
		UIManager.setLookAndFeel(VisusLafControl.get().getLookAndFeelClassName());
	}

	@AfterAll
	static void uninstall() throws Exception {
		UIManager.setLookAndFeel(new MetalLookAndFeel());
	}

	private static boolean paintsInk(JComponent component, Color ink) {
		// Without a size the component would be 0 by 0, and BufferedImage rejects a zero width.
		// The preferred size leaves room for the content.
		component.setSize(component.getPreferredSize());
		component.doLayout();
		BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		component.paint(g);
		g.dispose();
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				// The comparison covers all ARGB bits, so partly transparent edge pixels do not
				// count. Color.BLUE, for example, must appear as 0xFF0000FF, and one such pixel is
				// enough.
				if (image.getRGB(x, y) == ink.getRGB()) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void installedLookAndFeelGivesTheEngineUisAndPaintsText() {
		assertEquals(VisusLookAndFeel.class, UIManager.getLookAndFeel().getClass());
		JLabel label = new JLabel("Text");
		// Each standard component must receive the engine's UI delegate as soon as it is created.
		assertTrue(label.getUI() instanceof CezanneLabelUI);
		assertTrue(new JList<>(new String[] {"a"}).getUI() instanceof CezanneListUI);
		assertTrue(new JPanel().getUI() instanceof CezannePanelUI);
		assertTrue(new JSlider().getUI() instanceof CezanneSliderUI);
		label.setForeground(Color.BLUE);
		// The text must be drawn in the label's own foreground colour, not in a colour taken from
		// the theme.
		assertTrue(paintsInk(label, Color.BLUE));
	}

	@Test
	void contextPaintsTheContentOfTheUi() {
		JList<String> list = new JList<>(new String[] {"one", "two", "three"});
		list.setForeground(Color.BLUE);
		// The list is not selected, so its items must be painted in the list's foreground.
		assertTrue(paintsInk(list, Color.BLUE));
	}

	@Test
	void styledComponentsGetTheDefaultsFontAndColoursUntilTheLookAndFeelChanges() throws Exception {
		JLabel label = new JLabel("Text");
		assertNotNull(label.getFont());
		assertNotNull(label.getBackground());
		assertNotNull(label.getForeground());
		JTextField field = new JTextField("Text");
		field.setForeground(Color.BLUE);
		assertTrue(paintsInk(field, Color.BLUE));
		// Switching to Metal and updating the label must clear the font the engine recorded as
		// installed. Switching back must record the font the label then shows.
		UIManager.setLookAndFeel(new MetalLookAndFeel());
		SwingUtilities.updateComponentTreeUI(label);
		assertNull(CezanneUtil.getComponentInfo(label).getInstalledFont());
		UIManager.setLookAndFeel(VisusLafControl.get().getLookAndFeelClassName());
		SwingUtilities.updateComponentTreeUI(label);
		assertEquals(label.getFont(), CezanneUtil.getComponentInfo(label).getInstalledFont());
	}

	@Test
	void aWrappingLabelsTextBrokenBeforeTrailingSpacesIsLaidOut() {
		JLabel label = new JLabel();
		CezanneUtil.setSpecialStyleForced(label, true);
		CezanneContext<?> context = CezanneUtil.getContext(label);
		FontMetrics metrics = label.getFontMetrics(label.getFont());
		TextLayout layout = context.getGraphicsUtils().obtainTextLayout();
		layout.attachRotated(context, 0, metrics);
		// The width fits "ab " but the line goes on with five spaces, so the break falls before
		// the trailing spaces, and layoutLines must still report success.
		assertTrue(layout.layoutLines("x\nab     ", new Rectangle(0, 0, metrics.stringWidth("ab "), 100)));
	}

	@Test
	void aWrappingLabelKeepsALeadingAndABlankLineBreak() {
		JLabel label = new JLabel();
		CezanneUtil.setSpecialStyleForced(label, true);
		CezanneContext<?> context = CezanneUtil.getContext(label);
		TextLayout layout = context.getGraphicsUtils().obtainTextLayout();
		layout.attachRotated(context, 0, label.getFontMetrics(label.getFont()));
		assertTrue(layout.layoutLines("\na\n\nb", new Rectangle(0, 0, 100, 100)));
		// Text that starts with a newline and holds an empty line must come back unchanged, so
		// neither line break is dropped.
		assertEquals("\na\n\nb", layout.getText());
	}

	@Test
	void theCaretInAStyledPartOfALineStaysOnThatLine() {
		JLabel label = new JLabel("abcdef");
		// The red style range lies inside the first line, away from index 0 and index 5.
		TextStyleRangeControl.get().addTextStyleRange(label, TextStyleRangeControl.get().createRange(2, 2).setForeground(Color.RED));
		CezanneUtil.setSpecialStyleForced(label, true);
		CezanneContext<?> context = CezanneUtil.getContext(label);
		// The anonymous subclass lets the test call setSelectedIndex and getCaretBounds; caret
		// combines the two into one call.
		var layout = new TextLayout(context.getGraphicsUtils()) {
			Rectangle caret(int index) {
				setSelectedIndex(index);
				return getCaretBounds();
			}
		};
		layout.attachRotated(context, 0, label.getFontMetrics(label.getFont()));
		assertTrue(layout.layoutLines("abcdef\nx", new Rectangle(0, 0, 100, 100)));
		// painting splits the line at the range into three entries
		layout.paint(new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB).createGraphics());
		// Index 0 lies before the styled part and index 5 after it, both on the first line, so
		// their carets must share one y even after the line is split.
		assertEquals(layout.caret(0).y, layout.caret(5).y);
	}

	@Test
	void theLookAndFeelNameGetterGivesItsName() {
		assertEquals(UIManager.getLookAndFeel().getName(), CezanneUtil.getCezanneLookAndFeelName());
	}

	@Test
	void removingATextStyleRangeRemovesThatRangeAndNotAnotherOfTheSameColors() {
		JLabel label = new JLabel("abcdef");
		TextStyleRangeControl control = TextStyleRangeControl.get();
		TextStyleRange first = control.createRange(0, 2).setForeground(Color.RED);
		TextStyleRange second = control.createRange(4, 2).setForeground(Color.RED);
		control.addTextStyleRange(label, first);
		control.addTextStyleRange(label, second);
		// Both ranges have the same colour, so removal must go by identity. The range that remains
		// must be first itself, not an equal copy.
		control.removeTextStyleRange(label, second);
		assertEquals(1, control.getTextStyleRanges(label).size());
		assertSame(first, control.getTextStyleRanges(label).get(0));
	}

	@Test
	@SuppressWarnings("unchecked")
	void anAttachedUIIsUninstalledOnceTheLookAndFeelOfItsContextIsReplaced() throws Exception {
		JLabel label = new JLabel();
		CezanneContext<?> context = CezanneUtil.getContext(label);
		List<String> calls = new ArrayList<String>();
		// A dynamic proxy implements the attached UI. It answers getContext with the label's
		// context and answers equals and hashCode by identity, so the manager can find it again.
		// It records the name of every other call.
		CezanneAttachedUI<JLabel> ui = (CezanneAttachedUI<JLabel>) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { CezanneAttachedUI.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getContext":
						return context;
					case "equals":
						return proxy == args[0];
					case "hashCode":
						return System.identityHashCode(proxy);
					default:
						calls.add(method.getName());
						return null;
					}
				});
		AttachedUIManager manager = new AttachedUIManager();
		manager.attachUI(label, ui);
		// Replacing the look and feel and updating the label leaves the attached UI tied to a
		// context of the old look and feel, so refreshUI must uninstall it.
		UIManager.setLookAndFeel(new MetalLookAndFeel());
		try {
			SwingUtilities.updateComponentTreeUI(label);
			manager.refreshUI(label);
		} finally {
			// The restore runs in finally so that later tests keep Visus even if the update
			// throws.
			UIManager.setLookAndFeel(VisusLafControl.get().getLookAndFeelClassName());
		}
		// attachUI must lead to installUI and refreshUI to uninstallUI, in that order, with no
		// other calls.
		assertEquals(Arrays.asList("installUI", "uninstallUI"), calls);
	}

	@Test
	void tableWithoutBooleanColumnsInstallsAndPaintsItsCells() {
		// Both columns hold strings, so no cell uses a boolean renderer.
		JTable table = new JTable(new Object[][] {{"a", "b"}}, new Object[] {"A", "B"});
		table.setForeground(Color.BLUE);
		assertTrue(table.getUI() instanceof CezanneTableUI);
		assertTrue(paintsInk(table, Color.BLUE));
	}

	@Test
	void aGroupLayoutIsLeftUnscaledWhileOtherLayoutsAreWrapped() {
		ScalingLayoutInstaller installer = ((CezanneLookAndFeel) UIManager.getLookAndFeel()).getLayoutScaling();
		JPanel grouped = new JPanel();
		GroupLayout group = new GroupLayout(grouped);
		grouped.setLayout(group);
		installer.applyScaling(grouped);
		// A GroupLayout must stay the same instance, while a panel's default layout is replaced by
		// a ScalingFlowLayout.
		assertSame(group, grouped.getLayout());
		JPanel flowing = new JPanel();
		installer.applyScaling(flowing);
		assertTrue(flowing.getLayout() instanceof ScalingFlowLayout);
	}

	@Test
	void aFieldWithAnActionButtonKeepsAPositiveMaximumWidth() {
		JTextField field = new JTextField("Text");
		// the engine's button UI stops at a hidden key here, so the button takes Swing's
		field.add(new CezanneActionArrowButton("go", null) {
			@Override
			public void setUI(ButtonUI ui) {
				// Whatever UI is passed in, BasicButtonUI is installed instead.
				super.setUI(new BasicButtonUI());
			}
		});
		// With the button inside, the field's maximum width must remain exactly Integer.MAX_VALUE,
		// which keeps it positive.
		assertEquals(Integer.MAX_VALUE, field.getMaximumSize().width);
	}

	@Test
	void aListStyledWithStripedRowsFromItsFirstInstallLeavesTheRowStateToTheStripes() {
		// the shipped theme stops at hidden names, so the list's style comes from a theme of the test's own
		CezanneLookAndFeel laf = (CezanneLookAndFeel) UIManager.getLookAndFeel();
		CezanneTheme theme = new CezanneTheme();
		CezanneStyle striped = new CezanneStyle();
		striped.setName("striped");
		// The style named striped carries stripedRows set to true, wrapped in a
		// CezanneObjectHolder.
		striped.addData("stripedRows", new CezanneObjectHolder(Boolean.TRUE));
		theme.getMapping().put("striped", striped);
		// The rule gives the striped style to List components: List fills the first of the eight
		// qualifier slots and the rest are null.
		theme.getStyleStore().addRule(new StyleRule("striped", new CezanneStyleQualifier(new String[] { "List", null, null, null, null, null, null, null })));
		// The theme is set before the list is created, so the list is styled from its first
		// install.
		laf.setTheme(theme);
		try {
			JList<String> list = new JList<>(new String[] {"a"});
			// Row 0 is requested as selected and without focus.
			JLabel cell = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, "a", 0, true, false);
			// Although the cell was requested as selected, its UI state must lack the SELECTED
			// bit, which leaves the row's look to the stripes.
			assertEquals(0, CezanneState.getComponentState((CezanneUI<?>) cell.getUI()) & CezanneState.SELECTED);
		} finally {
			// Runs in finally so that the custom theme does not carry over into later tests.
			laf.setTheme(null);
		}
	}

	@Test
	void aClonedIconBoundElsewhereKeepsTheOriginalsScale() {
		JPanel scaled = new JPanel();
		VisusLafControl.get().setLocalScale(scaled, 2f);
		// With no image, the icon's size comes from the 10 by 10 override alone.
		CezanneImageIcon icon = new CezanneImageIcon((CezanneImage) null);
		icon.setOverrideSize(new java.awt.Dimension(10, 10));
		icon.bindComponent(scaled);
		int width = icon.getIconWidth();
		icon.clone().bindComponent(new JPanel());
		assertEquals(width, icon.getIconWidth());
		// Bound to a panel with local scale 2, the icon must be 10 * 2 * global scale wide; with a
		// global scale of 1 that is 20. The delta of 1 allows for rounding. Binding the clone
		// elsewhere must leave this width unchanged.
		assertEquals(20 * VisusLafControl.get().getGlobalScale(), width, 1);
	}

	@Test
	void localScaleIsSetReadAndCumulated() {
		VisusLafControl control = VisusLafControl.get();
		JPanel parent = new JPanel();
		JLabel child = new JLabel("x");
		parent.add(child);
		control.setLocalScale(parent, 2f);
		assertEquals(2f, control.getLocalScale(parent), 0.001f);
		// The child has no scale of its own but takes the parent's, multiplied by the global
		// scale; with a global scale of 1.5 that gives 3.
		assertEquals(2f * control.getGlobalScale(), control.getEffectiveScale(child), 0.001f);
	}

	@Test
	void iconOfADynamicIconFactoryFollowsTheStateOfItsSource() {
		// An array so that the anonymous source can read a value the test changes later.
		Color[] state = { Color.RED };
		DynamicIconSource source = new DynamicIconSource() {
			@Override
			public Object getSpecifier() {
				// The specifier is the current colour, so it differs once the state turns green.
				return state[0];
			}

			@Override
			public Image getIconImage(Object specifier, int width, int height) {
				BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = image.createGraphics();
				g.setColor(state[0]);
				g.fillRect(0, 0, 4, 4);
				g.dispose();
				return image;
			}

			@Override
			public URL[] getIconLocations(Object specifier) {
				return new URL[0];
			}
		};
		JLabel label = new JLabel(new DynamicIconFactory(source, null).getImageIcon("dot", 4, 4));
		assertTrue(paintsInk(label, Color.RED));
		state[0] = Color.GREEN;
		// The repaint must show green, so the icon asks the source again instead of keeping the
		// red image.
		assertTrue(paintsInk(label, Color.GREEN));
	}

	@Test
	void iconOfADynamicIconFactoryTakesTheColourOfTheDefaultsOnAToolkitImage() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		BufferedImage white = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		// All sixteen pixels are -1, opaque white, so any blue that appears later comes from
		// tinting.
		white.setRGB(0, 0, 4, 4, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 }, 0, 4);
		ImageIO.write(white, "png", png);
		DynamicIconSource source = new DynamicIconSource() {
			@Override
			public Object getSpecifier() {
				return null;
			}

			@Override
			public Image getIconImage(Object specifier, int width, int height) {
				// not loaded yet when the factory colours it
				return Toolkit.getDefaultToolkit().createImage(png.toByteArray());
			}

			@Override
			public URL[] getIconLocations(Object specifier) {
				return new URL[0];
			}
		};
		// The colour is stored under the key the factory is given, which makes it the tint for the
		// white image. The finally block removes it again.
		UIManager.getLookAndFeelDefaults().put("Test.iconColor", Color.BLUE);
		try {
			JLabel label = new JLabel(new DynamicIconFactory(source, "Test.iconColor").getImageIcon("blank", 4, 4));
			// The image comes from the toolkit and may not be loaded yet, yet the painted icon
			// must still show the colour from the defaults.
			assertTrue(paintsInk(label, Color.BLUE));
		} finally {
			UIManager.getLookAndFeelDefaults().remove("Test.iconColor");
		}
	}
}
