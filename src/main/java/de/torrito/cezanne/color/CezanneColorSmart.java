/*
 * When smart resolution is possible, derives a color from the style's reference color for its
 * usage; otherwise it resolves like a regular color. The derivation records once how this color's
 * own value differs from the style color, then applies that difference to the color the component
 * or the smart style currently gives. A per-thread flag blocks reentry, because resolving the
 * style and fallback colors calls back into color resolution.
 */
package de.torrito.cezanne.color;

import de.torrito.cezanne.CezanneComponentInfo;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneStyle;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.TreeNode;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorSmart extends CezanneColorRegular {

	/**
	 * Per-thread reentry guard, true while resolveDerivedColor runs on the current thread.
	 */
	protected static final ThreadLocal<AtomicBoolean>	resolving	= new ThreadLocal<AtomicBoolean>() {

																		@Override
																		protected AtomicBoolean initialValue() {
																			return new AtomicBoolean();
																		}
																	};

	/**
	 * Four values from calculateDerivation, computed on the first successful fallback lookup and
	 * then kept.
	 */
	protected float[]									derivation;

	@Override
	public CezanneColor createChild() {
		CezanneColorSmart child = new CezanneColorSmart();
		child.secondaryParent = new TreeNode<>(child, this);
		return child;
	}

	@Override
	public Color getOverrideColor(CezanneContext<?> cc, boolean smart, boolean applyOverride) {
		if (!applyOverride) {
			return null;
		}
		AtomicBoolean b = resolving.get();
		// When the component carries a color its look and feel did not install, the override is
		// suppressed so the component's own color wins.
		if (canResolve(cc, smart, b)) {
			Color comCol = getComponentColor(cc, getUsage());
			if (comCol != null) {
				return null;
			}
		}
		return overrideColor;
	}

	@Override
	protected Color getResolvedColor(CezanneContext<?> cc, boolean smart,
			boolean applyOverride, boolean applyParametersFilter,
			boolean applyThemeFilter) {
		AtomicBoolean b = resolving.get();

		Color col = null;
		if (canResolve(cc, smart, b)) {
			try {
				// The flag is cleared in finally so an exception cannot leave smart resolution
				// blocked on this thread; false is correct because canResolve only passes when the
				// flag was false.
				b.set(true);
				col = resolveDerivedColor(cc);
				col = resolveThemeColor(col, cc, applyThemeFilter);
			} finally {
				b.set(false);
			}
		}
		if (col == null) {
			col = super.getResolvedColor(cc, smart, applyOverride, applyParametersFilter, applyThemeFilter);
		}
		return col;
	}

	protected boolean canResolve(CezanneContext<?> cc, boolean smart, AtomicBoolean b) {
		// Runs only for smart requests on a not yet initialized context that has a style, and
		// never while this thread is already resolving.
		return smart && cc != null && cc.getStyle() != null && !cc.isInitialized() && !b.get();
	}

	protected Color resolveDerivedColor(CezanneContext<?> cc) {
		CezanneStyle style = cc.getStyle();
		ColorUsage usage = getUsage();
		CezanneColor refCol = null;
		// Only BACKGROUND and FOREGROUND have a reference color; any other usage leaves refCol
		// null and ends derivation.
		switch (usage) {
			case BACKGROUND:
				refCol = style.getColor(ColorUsage.BACKGROUND);
				break;

			case FOREGROUND:
				refCol = style.getColor(ColorUsage.FOREGROUND);
				break;
		}
		if (refCol == null) {
			return null;
		}

		Color styleColor = getColorSafely(refCol, cc, false, false, true, false);
		if (styleColor == null) {
			return null;
		}

		Color componentColor = getComponentColor(cc, usage);
		Color overriddenColor = componentColor;
		// Without an explicit component color, the smart, overridden style color is used, but only
		// when it differs from the plain style color.
		if (componentColor == null) {
			Color smartColor = getColorSafely(refCol, cc, true, true, true, false);
			boolean equals = CezanneColorUtil.isSameColor(smartColor, styleColor);
			if (!equals) {
				overriddenColor = smartColor;
			}
		}
		if (overriddenColor == null) {
			return null;
		}

		// Example: the style background is A and this color's own value is B, so the derivation
		// records A to B once. If the component later sets C, the result is C shifted the same
		// way. Without a fallback the derivation stays unset and the color is returned unchanged.
		if (derivation == null) {
			Color fallbackColor = resolveFallbackColor(cc);
			if (fallbackColor != null) {
				derivation = CezanneColorUtil.calculateDerivation(styleColor, fallbackColor);
			}
		}
		if (derivation == null) {
			return overriddenColor;
		}
		return CezanneColorUtil.deriveColor(overriddenColor, derivation[0], derivation[1], derivation[2], derivation[3]);
	}

	protected Color getComponentColor(CezanneContext<?> cc, ColorUsage usage) {
		JComponent com = cc.getComponent();
		if (com == null) {
			return null;
		}
		Color comCol = usage == ColorUsage.BACKGROUND ? com.getBackground() : com.getForeground();
		if (comCol == null) {
			return null;
		}

		CezanneComponentInfo info = CezanneUtil.getComponentInfo(com);
		if (info == null) {
			return comCol;
		}
		Color installedCol = info.getInstalledColor(usage);
		// A color equal to the installed one counts as not set by the application, so null is
		// returned.
		boolean unspecified = CezanneColorUtil.isSameColor(comCol, installedCol);
		if (unspecified) {
			return null;
		}
		return comCol;
	}

	protected Color resolveFallbackColor(CezanneContext<?> cc) {
		// Called with smart false, so canResolve fails and this reaches the superclass's fixed
		// color instead of recursing into derivation.
		Color color = getResolvedColor(cc, false, false, false, false);
		if (color == null) {
			color = getInheritedColor(cc, false, false, true, false);
		}
		return color;
	}

	protected Color getColorSafely(CezanneColor col, CezanneContext<?> cc, boolean smart,
			boolean applyOverride, boolean applyParametersFilter, boolean applyThemeFilter) {
		if (col == null) {
			return null;
		}
		try {
			return col.getColor(cc, smart, applyOverride, applyParametersFilter, applyThemeFilter);
		} catch (Exception e) {
			return null;
		}
	}

}
