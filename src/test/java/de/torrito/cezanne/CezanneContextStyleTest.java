/*
 * Checks how a button's CezanneContext picks its style and state info from a theme built in
 * memory. It also covers three nearby pieces: copying a TransitionCache, merging state infos, and
 * the insets of three borders on a component that has no context. Before each test, setUp builds a
 * fresh theme with two styles, "button" and "padded", registered in the theme's mapping and bound
 * to the Button region by two style rules. The button style carries a PRESSED state info that is
 * opaque and a DISABLED one that is not, so isOpaque shows which info the context picked.
 */
package de.torrito.cezanne;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.color.CezanneColorRegular;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.transition.StateTransition;
import de.torrito.cezanne.transition.TransitionCache;
import de.torrito.cezanne.util.CezanneUtil;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Style and state resolution of a button's context, as the UIs use it.
 */
class CezanneContextStyleTest {
	
	/**
	 * Minimal UI whose context resolves styles against the theme given to the constructor;
	 * installStyle only counts its calls and records the initial flag, so tests can see when and
	 * how often a style was installed.
	 */
	static class TestUI extends BaseCezanneUI<JButton> {
		/**
		 * Number of installStyle calls since construction; tests compare it with 1 to show that an
		 * unchanged style is not installed again.
		 */
		int installs;
		boolean lastInitial;
		
		TestUI(JButton button, CezanneTheme theme) {
			// The anonymous subclass overrides getTheme so the context looks up the test's theme;
			// with a null theme, getTheme returns null.
			context = new CezanneContext<JButton>(this, button, CezanneSwingRegions.BUTTON) {
				@Override
				protected CezanneTheme getTheme() {
					return theme;
				}
			};
		}
		
		@Override
		public void installStyle(CezanneContext<JButton> cezanneContext, boolean initial, boolean onlyScale) {
			installs++;
			lastInitial = initial;
		}
	}
	
	CezanneTheme theme;
	CezanneStyle buttonStyle;
	CezanneStyle paddedStyle;
	CezanneStateInfo pressed;
	CezanneStateInfo disabled;
	
	/**
	 * Builds a qualifier from an eight-slot array in which only the first slot (the region) and
	 * the last (the style name) are set, and every other slot stays null.
	 */
	static CezanneStyleQualifier qualifier(String region, String styleName) {
		return new CezanneStyleQualifier(new String[] { region, null, null, null, null, null, null, styleName });
	}
	
	/**
	 * Creates an empty style and stores it in the theme's mapping under its own name, so the names
	 * the StyleRules in setUp use match it.
	 */
	static CezanneStyle style(CezanneTheme theme, String name) {
		CezanneStyle style = new CezanneStyle();
		style.setName(name);
		theme.getMapping().put(name, style);
		return style;
	}
	
	@BeforeEach
	void setUp() {
		theme = new CezanneTheme();
		buttonStyle = style(theme, "button");
		paddedStyle = style(theme, "padded");
		pressed = new CezanneStateInfo();
		pressed.setComponentState(CezanneState.PRESSED);
		pressed.setOpaque(Boolean.TRUE);
		buttonStyle.addStateInfo(pressed);
		disabled = new CezanneStateInfo();
		disabled.setComponentState(CezanneState.DISABLED);
		disabled.setOpaque(Boolean.FALSE);
		buttonStyle.addStateInfo(disabled);
		// The first rule binds Button with no style name; the second also requires
		// ":visuslaf:Padded", the name styleNameSetOnTheComponentSelectsTheMoreSpecificBinding
		// sets on its button.
		theme.getStyleStore().addRule(new StyleRule("button", qualifier("Button", null)));
		theme.getStyleStore().addRule(new StyleRule("padded", qualifier("Button", ":visuslaf:Padded")));
	}
	
	@Test
	void transitionsAddedToACopiedCacheLeaveTheOriginalAsItWas() {
		// clone must give the copy storage of its own: adding a transition to the copy must leave
		// the original empty.
		TransitionCache original = new TransitionCache();
		original.clone().addTransition(new StateTransition(null, null, 0.5));
		assertTrue(original.isEmpty());
	}

	static CezanneStateInfo pressedInfo(CezanneColor foreground) {
		CezanneStateInfo info = new CezanneStateInfo();
		info.setComponentState(CezanneState.PRESSED);
		info.setColor(foreground);
		return info;
	}

	@Test
	void stateInfosMergedIntoOneOfTheSameStateKeepTheirOwnColours() {
		// The double-brace initialiser sets the usage field to FOREGROUND, so
		// getColor(ColorUsage.FOREGROUND) finds these colours.
		CezanneColor red = new CezanneColorRegular(Color.RED) {{ usage = ColorUsage.FOREGROUND; }};
		CezanneColor blue = new CezanneColorRegular(Color.BLUE) {{ usage = ColorUsage.FOREGROUND; }};
		CezanneStateInfo first = pressedInfo(red);
		// pressed has no colours yet: it takes the first info's, then the second's
		buttonStyle.addStateInfo(first);
		buttonStyle.addStateInfo(pressedInfo(blue));
		// After both adds, pressed from setUp holds blue; the check on first then proves the merge
		// wrote into pressed and did not change the added info, which still holds red.
		assertSame(blue, pressed.getColor(ColorUsage.FOREGROUND));
		assertSame(red, first.getColor(ColorUsage.FOREGROUND));
	}

	@Test
	void buttonGetsTheStyleBoundToItsRegion() {
		TestUI ui = new TestUI(new JButton("b"), theme);
		// The first updateStyle finds buttonStyle through the Button rule, installs it with
		// initial true and returns true because the style changed.
		assertTrue(ui.updateStyle());
		assertSame(buttonStyle, ui.getContext().getStyle());
		assertEquals(1, ui.installs);
		assertTrue(ui.lastInitial);
		// an unchanged style is not installed again
		assertFalse(ui.updateStyle());
		assertEquals(1, ui.installs);
	}
	
	@Test
	void styleNameSetOnTheComponentSelectsTheMoreSpecificBinding() {
		JButton button = new JButton("b");
		CezanneUtil.setClientPropertiesStyleName(button, ":visuslaf:Padded");
		TestUI ui = new TestUI(button, theme);
		ui.updateStyle();
		assertSame(paddedStyle, ui.getContext().getStyle());
	}
	
	@Test
	void stateInfoFollowsTheComponentState() {
		JButton button = new JButton("b");
		TestUI ui = new TestUI(button, theme);
		ui.updateStyle();
		CezanneContext<JButton> context = ui.getContext();
		// refresh recomputes the state info from the component's current state; a new, enabled,
		// unpressed button matches neither the PRESSED nor the DISABLED info, so none is found.
		assertNull(context.refresh().getStateInfo());
		
		ButtonModel model = button.getModel();
		// Armed and pressed are both set, as a mouse press does; the mask limits the check to the
		// PRESSED bit, since other state bits may be set too.
		model.setArmed(true);
		model.setPressed(true);
		assertEquals(CezanneState.PRESSED, context.getRegionState() & CezanneState.PRESSED);
		assertSame(pressed, context.refresh().getStateInfo());
		assertTrue(context.isOpaque());
		
		// Clearing both flags and disabling the button moves the context to the DISABLED info,
		// whose opaque false then shows in isOpaque.
		model.setPressed(false);
		model.setArmed(false);
		button.setEnabled(false);
		assertTrue(context.refresh().isDisabledState());
		assertSame(disabled, context.getStateInfo());
		assertFalse(context.isOpaque());
	}
	
	@Test
	void withoutStyleTheUiIsInstalledOnceAndValuesFallBackToDefaults() {
		TestUI ui = new TestUI(new JButton("b"), null);
		// With a null theme no style is found, so updateStyle returns false, yet installStyle
		// still runs once; get then returns the supplied fallback 7.
		assertFalse(ui.updateStyle());
		assertNull(ui.getContext().getStyle());
		assertEquals(1, ui.installs);
		assertEquals(Integer.valueOf(7), ui.getContext().get("anything", Integer.valueOf(7)));
	}
	
	@Test
	void bordersOfAComponentWithoutAContextHaveOnlyTheirOwnInsets() {
		// no Cezanne look and feel is installed here, so no context can be found or made
		JComponent plain = new JComponent() { };
		// Each border reports only the insets it was given: none for CezanneBorder, and 1, 2, 3, 4
		// for the image border and for the scaled border after setInsets.
		assertEquals(new Insets(0, 0, 0, 0), new CezanneBorder(null).getBorderInsets(plain));
		assertEquals(new Insets(1, 2, 3, 4), new CezanneImageBorder(null, new Insets(1, 2, 3, 4)).getBorderInsets(plain));
		CezanneScaledBorder scaled = new CezanneScaledBorder(null);
		scaled.setInsets(new Insets(1, 2, 3, 4));
		assertEquals(new Insets(1, 2, 3, 4), scaled.getBorderInsets(plain));
	}
	
}
