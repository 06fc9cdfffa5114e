package de.torrito.cezanne;

import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.config.CezanneConfig;
import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.painter.CezannePainter;
import de.torrito.cezanne.painter.ValueLookup;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.scaling.ScalingState;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.uidefaults.ObjectHolder;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * The styling state of one region: a component (or a part of it, or a bare region) together with
 * its UI, its {@link CezanneRegion}, the {@link CezanneStyle} found for it and the
 * {@link CezanneStateInfo} of that style for its current state.
 * <p>
 * <b>Style:</b> {@link #updateStyle()} asks the theme's {@link StyleResolver} for the style whose
 * binding best matches the values the region accessor reads from the component and its ancestors
 * (region, name, tag, orientation, direction, custom value, style name). Without a theme or a
 * matching binding the context has no style; the UI is still asked to install its style once, and
 * every value then comes from the defaults of the properties.
 * <p>
 * <b>State:</b> {@link #refresh()} reads the state bits from the UI (see {@link CezanneState}) unless
 * a state was set, and resolves the style's state info for them.
 * <p>
 * <b>Values:</b> a named value is looked up along the style chain: the state infos for the state
 * (from the style up its parents), then the style and its parents; the first holder with a value wins.
 *
 * @param <T> the component type
 */
@CodeGroup("cezanne-core")
public class CezanneContext<T extends JComponent> implements Cloneable {
	
	protected CezanneLookAndFeel lookAndFeel;
	protected CezanneUI<T> ui;
	protected T component;
	protected CezanneRegion region;
	protected CezanneRegionAccessor regionAccessor;
	
	protected CezanneContext<?> parent;
	protected List<Object> children;
	
	protected CezanneStyle style;
	protected CezanneStateInfo stateInfo;
	/**
	 * regionState is used only while regionStateSet is true. Otherwise the state is the UI's bits
	 * without ignoredStates, plus forcedStates.
	 */
	protected int regionState;
	protected boolean regionStateSet;
	protected int ignoredStates;
	protected int forcedStates;
	
	/**
	 * This is set by the first updateStyle even when no style is found. refresh uses it to look
	 * the style up only once.
	 */
	protected boolean initialized;
	protected boolean styleEnabled = true;
	/**
	 * While locked, updateStyle keeps the current style instead of looking one up.
	 */
	protected boolean locked;
	protected boolean active;
	protected boolean animating;
	protected boolean ignoreComponentFont;
	protected boolean repaintEnabled = true;
	protected boolean layoutValid;
	
	protected boolean backgroundPainted = true;
	protected boolean contentPainted = true;
	protected boolean borderPainted;
	/**
	 * This counts nested paintBackground calls; isPainting is true while it is above zero.
	 */
	protected int paintDepth;
	
	protected Graphics graphics;
	protected ScalingState scalingState;
	protected LinkedList<ValueLookup> painters;
	protected Set<String> styleClasses;
	
	/**
	 * Creates the context of a component (or of a part of it, when the UI is a sub-region UI).
	 * 
	 * @param ui the UI of the component or part
	 * @param component the component
	 * @param region the region, or null for the region of the component
	 */
	public CezanneContext(CezanneUI<T> ui, T component, CezanneRegion region) {
		this.ui = ui;
		this.component = component;
		this.lookAndFeel = findLookAndFeel(component);
		this.region = region;
		// The region is taken from the region store only when none is given and both the look and
		// feel and the component exist; otherwise it stays null.
		if (this.region == null && lookAndFeel != null && component != null) {
			this.region = lookAndFeel.getRegionStore().getRegionFor(component);
		}
		// The default accessor answers this context's region for its own component, so a style
		// lookup for a part sees the part's region rather than the component's.
		this.regionAccessor = new RegionBoundAccessor(CezanneStandardRegionAccessor.INSTANCE);
		// A context without a component starts inactive.
		this.active = component != null;
	}
	
	/**
	 * Creates the context of a region of the look and feel, not bound to a component of its own.
	 * 
	 * @param lookAndFeel the look and feel
	 * @param region the region
	 * @param ui a UI whose component the values are read from, or null
	 */
	public CezanneContext(CezanneLookAndFeel lookAndFeel, CezanneRegion region, CezanneUI<T> ui) {
		this.lookAndFeel = lookAndFeel;
		this.region = region;
		this.ui = ui;
		// The active flag is not set here, so a context made this way starts inactive even when
		// the UI has a component.
		this.component = ui == null ? null : ui.getJComponent();
		this.regionAccessor = new RegionBoundAccessor(CezanneStandardRegionAccessor.INSTANCE);
	}
	
	protected static CezanneLookAndFeel findLookAndFeel(JComponent component) {
		CezanneLookAndFeel result = component == null ? null : CezanneUtil.getCezanneLookAndFeel(component);
		// The installed look and feel is used only when it is a CezanneLookAndFeel. Otherwise the
		// result is null, there is no theme, and so there is no style.
		if (result == null && UIManager.getLookAndFeel() instanceof CezanneLookAndFeel) {
			result = (CezanneLookAndFeel) UIManager.getLookAndFeel();
		}
		return result;
	}
	
	/* ---------------------------------------------------------------- structure */
	
	public T getComponent() {
		return component;
	}
	
	public CezanneUI<T> getUI() {
		return ui;
	}
	
	public CezanneLookAndFeel getLookAndFeel() {
		return lookAndFeel;
	}
	
	/**
	 * @return the theme the style is looked up in, or null
	 */
	protected CezanneTheme getTheme() {
		return lookAndFeel == null ? null : lookAndFeel.getTheme();
	}
	
	/**
	 * @return the configuration of the look and feel, or null
	 */
	public CezanneConfig getConfig() {
		return lookAndFeel == null ? null : lookAndFeel.getConfig();
	}
	
	public CezanneRegion getRegion() {
		return region;
	}
	
	/**
	 * @return the accessor reading the style selecting values; it answers the region of this context
	 */
	public CezanneRegionAccessor getRegionAccessor() {
		return regionAccessor;
	}
	
	/**
	 * Replaces the accessor reading the style selecting values.
	 */
	public void setRegionAccessor(CezanneRegionAccessor regionAccessor) {
		// Passing null restores the default accessor, so getRegionAccessor never returns null.
		this.regionAccessor = regionAccessor == null ? new RegionBoundAccessor(CezanneStandardRegionAccessor.INSTANCE) : regionAccessor;
	}
	
	/**
	 * @return the context this one is a part of, or null
	 */
	public CezanneContext<?> getParentContext() {
		return parent;
	}
	
	/**
	 * @return true if this context is a part of another one
	 */
	public boolean isSubContext() {
		return parent != null;
	}
	
	/**
	 * Adds the context of a part of this region.
	 */
	public void addChildContext(CezanneContext<?> child) {
		// Only child contexts get a parent link. get() reads only CezanneComponentUI children,
		// never child contexts.
		child.parent = this;
		addChild(child);
	}
	
	/**
	 * Adds a part painted with this context; its properties can be read by {@link #get(String)}.
	 */
	public void addChildContext(CezanneComponentUI child) {
		addChild(child);
	}
	
	protected void addChild(Object child) {
		if (children == null) {
			children = new ArrayList<Object>();
		}
		children.add(child);
	}
	
	public void removeChildContext(CezanneContext<?> child) {
		if (children != null) {
			children.remove(child);
		}
		// The parent is cleared only if it points here, so removing a child from the wrong context
		// leaves its real parent intact.
		if (child.parent == this) {
			child.parent = null;
		}
	}
	
	public void removeChildContext(CezanneComponentUI child) {
		if (children != null) {
			children.remove(child);
		}
	}
	
	/**
	 * @return true once the style was looked up the first time
	 */
	public boolean isInitialized() {
		return initialized;
	}
	
	/* ---------------------------------------------------------------- style */
	
	public CezanneStyle getStyle() {
		return style;
	}
	
	/**
	 * Sets the style; it stays until {@link #trySetLocked(boolean)} unlocks it.
	 */
	public void setStyle(CezanneStyle newStyle) {
		CezanneStyle old = style;
		style = newStyle;
		// A style that is set is locked. Setting null unlocks, so the next updateStyle looks the
		// style up again.
		locked = newStyle != null;
		// The state info is resolved at once, so getStateInfo matches the new style without a
		// refresh. Unlike updateStyle, this neither clears caches nor calls ui.installStyle.
		stateInfo = newStyle == null ? null : newStyle.resolveStateInfo(getRegionState());
		if (old != newStyle) {
			styleChanged(old, newStyle);
		}
	}
	
	/**
	 * Looks the style up again and lets the UI install it when it changed (and the first time, even without a style).
	 * 
	 * @return true if the style changed
	 */
	public boolean updateStyle() {
		if (!styleEnabled) {
			return false;
		}
		// When locked, newStyle is the current style, so changed is false and only a first call
		// installs.
		CezanneStyle newStyle = locked ? style : lookupStyle();
		// first must be read before initialized is set.
		boolean first = !initialized;
		initialized = true;
		CezanneStyle old = style;
		boolean changed = newStyle != old;
		if (changed) {
			style = newStyle;
			clearCaches();
			styleChanged(old, newStyle);
		}
		// The state is resolved after the style swap so the state info belongs to the new style;
		// this also runs when nothing changed.
		refreshState();
		// Only a context with both a UI and a component installs. A context with a parent leaves
		// the font and colors to the component's own context. installDefaults runs before
		// installStyle so the UI sees them already set.
		if ((changed || first) && ui != null && component != null) {
			if (parent == null) {
				installDefaults();
			}
			ui.installStyle(this, first, false);
		}
		return changed;
	}
	
	/**
	 * @return the style the theme binds to this context, or null
	 */
	protected CezanneStyle lookupStyle() {
		CezanneTheme theme = getTheme();
		if (theme == null || theme.getStyleStore() == null) {
			return null;
		}
		return theme.getStyleStore().findStyle(this);
	}
	
	/**
	 * Called when the style changed.
	 */
	protected void styleChanged(CezanneStyle from, CezanneStyle to) {
		layoutValid = false;
	}
	
	/**
	 * Removes the style from this context.
	 */
	public void uninstallStyle() {
		CezanneStyle old = style;
		style = null;
		stateInfo = null;
		locked = false;
		if (old != null) {
			styleChanged(old, null);
		}
	}
	
	/**
	 * Enables or disables the style lookup of {@link #updateStyle()}.
	 */
	public void setStyleEnabled(boolean styleEnabled) {
		this.styleEnabled = styleEnabled;
	}
	
	/**
	 * Locks the style set by {@link #setStyle(CezanneStyle)} (only if one is set) or unlocks it.
	 */
	public void trySetLocked(boolean lock) {
		locked = lock && style != null;
	}
	
	/**
	 * Drops the values cached for the current style.
	 */
	public void clearCaches() {
		layoutValid = false;
	}
	
	/**
	 * Names the style classes of the component (kept by this context while the style is installed).
	 */
	public void addStyleClasses(JComponent c, String... names) {
		if (styleClasses == null) {
			styleClasses = new LinkedHashSet<String>();
		}
		Collections.addAll(styleClasses, names);
	}
	
	public void removeStyleClasses(JComponent c, String... names) {
		if (styleClasses != null) {
			for (String name : names) {
				styleClasses.remove(name);
			}
		}
	}
	
	/* ---------------------------------------------------------------- state */
	
	/**
	 * @return the state bits: the set ones, else those of the UI
	 */
	public int getRegionState() {
		// A set state wins completely; ignored and forced bits don't apply to it. For example, UI
		// bits FOCUSED|ROLLOVER with rollover ignored give FOCUSED.
		if (regionStateSet) {
			return regionState;
		}
		int state = ui == null ? 0 : ui.getRegionState();
		return (state & ~ignoredStates) | forcedStates;
	}
	
	/**
	 * Fixes the state bits, e.g. for a frame of a transition or for painting a state.
	 */
	public void setRegionState(int state) {
		regionState = state;
		regionStateSet = true;
		// Setting the state resolves the state info at once, for the current style only.
		stateInfo = style == null ? null : style.resolveStateInfo(state);
	}
	
	/**
	 * @param ignoreFocus true to leave the focus out of the state
	 * @param ignoreRollover true to leave the rollover out of the state
	 */
	public void setStateFlags(boolean ignoreFocus, boolean ignoreRollover) {
		// Each call replaces both ignored flags. forcedStates is applied after the mask, so a
		// forced focus shows even with ignoreFocus set.
		ignoredStates = (ignoreFocus ? CezanneState.FOCUSED : 0) | (ignoreRollover ? CezanneState.ROLLOVER : 0);
	}
	
	/**
	 * Shows the region as focused (or not) regardless of the focus of its component.
	 */
	public void setFocusState(boolean focused) {
		forcedStates = focused ? (forcedStates | CezanneState.FOCUSED) : (forcedStates & ~CezanneState.FOCUSED);
	}
	
	public boolean isDisabledState() {
		return (getRegionState() & CezanneState.DISABLED) != 0;
	}
	
	/**
	 * @return the state info of the style for the current state, or null
	 */
	public CezanneStateInfo getStateInfo() {
		return stateInfo;
	}
	
	/**
	 * Resolves the state info for the current state.
	 * 
	 * @return this
	 */
	public CezanneContext<T> refreshState() {
		// Call this after the UI's state changes; until then getStateInfo still returns the info
		// for the old state.
		stateInfo = style == null ? null : style.resolveStateInfo(getRegionState());
		return this;
	}
	
	/**
	 * Brings the context up to date for painting: looks the style up if that never happened, and resolves the state.
	 * 
	 * @return this
	 */
	public CezanneContext<T> refresh() {
		// The style is looked up here only once, and only with a component. Later style changes
		// need updateStyle.
		if (!initialized && component != null) {
			updateStyle();
		}
		return refreshState();
	}
	
	/* ---------------------------------------------------------------- values */
	
	/**
	 * @return the infos values are read from, in order: state infos, then styles
	 */
	protected List<CezanneBaseInfo> getChain() {
		if (style == null) {
			return Collections.emptyList();
		}
		// Without a style the chain is empty, and values come only from the child component UIs or
		// the callers' defaults.
		return style.collectChain(stateInfo);
	}
	
	/**
	 * @return the holder of the named value along the style chain, or null
	 */
	public ObjectHolder getHolder(String name) {
		for (CezanneBaseInfo info : getChain()) {
			ObjectHolder holder = info.getHolder(name);
			if (holder != null) {
				return holder;
			}
		}
		return null;
	}
	
	/**
	 * @return the named value of the style chain, else of a part painted with this context, or null
	 */
	public Object get(String name) {
		for (CezanneBaseInfo info : getChain()) {
			ObjectHolder holder = info.getHolder(name);
			if (holder != null) {
				// A holder whose value is null does not end the search. getHolder, by contrast,
				// returns the first holder even if its value is null.
				Object value = holder.getHeldValue(this, null);
				if (value != null) {
					return value;
				}
			}
		}
		// Child component UIs are asked only after the whole chain, in the order they were added;
		// the first non-null value wins.
		if (children != null) {
			for (Object child : children) {
				if (child instanceof CezanneComponentUI) {
					Object value = ((CezanneComponentUI) child).getProperty(name);
					if (value != null) {
						return value;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * @return the named value if it is set and of the default's type (any type for a null default), else the default
	 */
	@SuppressWarnings("unchecked")
	public <V> V get(String name, V defaultValue) {
		Object value = get(name);
		if (value == null) {
			return defaultValue;
		}
		// A value of another type yields the default: with default 5 and value "7", the result is
		// 5. A null default accepts any type, but the unchecked cast can then fail at the caller.
		if (defaultValue != null && !defaultValue.getClass().isInstance(value)) {
			return defaultValue;
		}
		return (V) value;
	}
	
	public Boolean getBoolean(String name, Boolean defaultValue) {
		Object value = get(name);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof String) {
			// A String is parsed with Boolean.valueOf: "true" in any case gives true, and any
			// other text gives false, not the default.
			return Boolean.valueOf((String) value);
		}
		return defaultValue;
	}
	
	public Integer getInteger(String name, Integer defaultValue) {
		Object value = get(name);
		// The number is truncated by intValue, so 2.7 gives 2, and a long outside the int range
		// wraps.
		return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : defaultValue;
	}
	
	public Long getLong(String name, Long defaultValue) {
		Object value = get(name);
		return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : defaultValue;
	}
	
	public String getString(String name, String defaultValue) {
		Object value = get(name);
		// Any non-null value is turned into a string with toString.
		return value == null ? defaultValue : value.toString();
	}
	
	/**
	 * @return the named integer (else the default) scaled with the given scale type
	 */
	public Integer getScaledInteger(String name, int scaleType, Integer defaultValue) {
		// The default is scaled too, unlike the defaults of getInsets, getDimension and getPoint,
		// which are returned unscaled.
		Integer value = getInteger(name, defaultValue);
		CezanneScaling scaling = getScaling();
		if (value == null || scaling == null) {
			return value;
		}
		return Integer.valueOf(scaling.scale(value.intValue(), scaleType));
	}
	
	/**
	 * @return a scaled copy of the named insets, else the default
	 */
	public Insets getInsets(String name, int scaleType, Insets defaultValue) {
		Object value = get(name);
		if (!(value instanceof Insets)) {
			return defaultValue;
		}
		// Only a clone reaches the scaling, so the insets held by the style are never passed on.
		Insets insets = (Insets) ((Insets) value).clone();
		CezanneScaling scaling = getScaling();
		return scaling == null ? insets : scaling.scaleInsets(insets, scaleType, false);
	}
	
	/**
	 * @return a scaled copy of the named dimension, else the default
	 */
	public Dimension getDimension(String name, int scaleType, Dimension defaultValue) {
		Object value = get(name);
		if (!(value instanceof Dimension)) {
			return defaultValue;
		}
		Dimension d = new Dimension((Dimension) value);
		CezanneScaling scaling = getScaling();
		if (scaling != null) {
			d.width = scaling.scale(d.width, scaleType);
			d.height = scaling.scale(d.height, scaleType);
		}
		return d;
	}
	
	/**
	 * @return a scaled copy of the named point, else the default
	 */
	public Point getPoint(String name, int scaleType, Point defaultValue) {
		Object value = get(name);
		if (!(value instanceof Point)) {
			return defaultValue;
		}
		Point p = new Point((Point) value);
		CezanneScaling scaling = getScaling();
		if (scaling != null) {
			p.x = scaling.scale(p.x, scaleType);
			p.y = scaling.scale(p.y, scaleType);
		}
		return p;
	}
	
	public Icon getIcon(String name) {
		Object value = get(name);
		return value instanceof Icon ? (Icon) value : null;
	}
	
	public Font getFont(String name, Font defaultValue) {
		Object value = get(name);
		if (value instanceof Font) {
			return (Font) value;
		}
		if (value instanceof CezanneFont) {
			return ((CezanneFont) value).getFont();
		}
		return defaultValue;
	}
	
	public Color getColor(String name, Color defaultValue) {
		Object value = get(name);
		if (value instanceof Color) {
			return (Color) value;
		}
		if (value instanceof CezanneColor) {
			Color color = ((CezanneColor) value).getColor(this);
			// A CezanneColor that resolves to null gives the default.
			return color == null ? defaultValue : color;
		}
		return defaultValue;
	}
	
	/**
	 * @return the theme color of the style chain for the usage, or null
	 */
	public CezanneColor getCezanneColor(ColorUsage usage) {
		for (CezanneBaseInfo info : getChain()) {
			CezanneColor color = info.getColor(usage);
			if (color != null) {
				return color;
			}
		}
		return null;
	}
	
	public CezanneColor getCezanneColor(String name, CezanneColor defaultValue) {
		Object value = get(name);
		return value instanceof CezanneColor ? (CezanneColor) value : defaultValue;
	}
	
	/* ---------------------------------------------------------------- colors, font, opacity */
	
	/**
	 * @return the color for the usage, a color set on the component by the application first
	 */
	public Color getColor(ColorUsage usage) {
		return resolveColor(usage, true, true, true, true, true);
	}
	
	/**
	 * @param smart true to let smart colors adapt to their surroundings
	 * @return the color for the usage, a color set on the component by the application first
	 */
	public Color getColor(ColorUsage usage, boolean smart) {
		return resolveColor(usage, true, smart, true, true, true);
	}
	
	/**
	 * @return the color of the style for the usage, ignoring colors set on the component, or null
	 */
	public Color resolveDefaultColor(ColorUsage usage) {
		return resolveColor(usage, false, true, true, true, true);
	}
	
	/**
	 * Resolves a color: the component's own color if it is asked for and was set by the application
	 * (not installed by the look and feel), else the style chain's color, else (if asked for) the component's color.
	 */
	public Color resolveColor(ColorUsage usage, boolean useComponent, boolean smart, boolean applyOverride,
			boolean applyParametersFilter, boolean applyThemeFilter) {
		Color componentColor = useComponent ? getComponentColor(usage) : null;
		// The component's color wins only if it is not a UIResource and differs from the color
		// installDefaults put there. A color equal to the installed one counts as installed, even
		// if the application set it.
		if (componentColor != null && !(componentColor instanceof UIResource)) {
			// componentColor is non-null here, so the component is non-null.
			Color installed = CezanneUtil.getComponentInfo(component).getInstalledColor(usage);
			if (!componentColor.equals(installed)) {
				return componentColor;
			}
		}
		for (CezanneBaseInfo info : getChain()) {
			CezanneColor color = info.getColor(usage);
			if (color != null) {
				Color result = color.getColor(this, smart, applyOverride, applyParametersFilter, applyThemeFilter);
				if (result != null) {
					return result;
				}
			}
		}
		// The last fallback is the component's own color, which may be a UIResource or the
		// installed color; it is null when useComponent is false.
		return componentColor;
	}
	
	protected Color getComponentColor(ColorUsage usage) {
		if (component == null) {
			return null;
		}
		switch (usage) {
			case FOREGROUND: return component.getForeground();
			case BACKGROUND: return component.getBackground();
			// Only the foreground and background come from the component; other usages come from
			// the style chain alone.
			default: return null;
		}
	}
	
	/**
	 * @return the font the style sets, or null if its chain sets none
	 */
	public Font getDerivedFont() {
		if (style == null) {
			return null;
		}
		// The state info's font is used if one is resolved, else the style's.
		CezanneFont font = stateInfo != null ? stateInfo.getFont() : style.getFont();
		for (CezanneFont f : font.collectChain()) {
			// The font is returned only if some link of its chain sets a family, style or size;
			// otherwise null, so the caller falls back.
			if (f.family != null || f.style != null || f.size != null) {
				return font.getFont();
			}
		}
		return null;
	}
	
	/**
	 * @return the font to paint with: a font set on the component by the application, else the
	 *         style's font, else the component's font; with a font style overridden for the component
	 */
	public Font getFont() {
		Font result = null;
		Font componentFont = component == null ? null : component.getFont();
		// The component's font follows the same rule as its colors: not a UIResource, and not the
		// installed font.
		if (!ignoreComponentFont && componentFont != null && !(componentFont instanceof UIResource)
				&& !componentFont.equals(CezanneUtil.getComponentInfo(component).getInstalledFont())) {
			result = componentFont;
		}
		if (result == null) {
			result = getDerivedFont();
		}
		if (result == null) {
			result = componentFont != null ? componentFont : UIManager.getFont("Label.font");
		}
		StyleHolder holder = component == null ? null : CezanneUtil.getStyleHolder(component);
		if (result != null && holder != null && holder.getValue() != null) {
			// deriveFont(int) replaces the font style bits and keeps the size, so a held Font.BOLD
			// gives a bold font of the same size.
			result = result.deriveFont(holder.getValue().intValue());
		}
		return result;
	}
	
	/**
	 * Lets {@link #getFont()} ignore fonts set on the component.
	 */
	public void setIgnoreComponentFont(boolean ignoreComponentFont) {
		this.ignoreComponentFont = ignoreComponentFont;
	}
	
	public FontMetrics getFontMetrics() {
		Font font = getFont();
		if (component != null) {
			return component.getFontMetrics(font);
		}
		// Without a component the metrics come from the graphics of a 1x1 image, which is disposed
		// afterwards.
		Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
		try {
			return g.getFontMetrics(font);
		} finally {
			g.dispose();
		}
	}
	
	/**
	 * @return the opacity the style sets, else the component's
	 */
	public boolean isOpaque() {
		Boolean opaque = getStyleOpaque();
		if (opaque != null) {
			return opaque.booleanValue();
		}
		// Without a component and without an opacity in the style, the result is false.
		return component != null && component.isOpaque();
	}
	
	/**
	 * @return the opacity the style sets, else false
	 */
	public boolean isDefaultOpaque() {
		Boolean opaque = getStyleOpaque();
		return opaque != null && opaque.booleanValue();
	}
	
	protected Boolean getStyleOpaque() {
		for (CezanneBaseInfo info : getChain()) {
			if (info.getOpaque() != null) {
				return info.getOpaque();
			}
		}
		return null;
	}
	
	/* ---------------------------------------------------------------- geometry */
	
	/**
	 * @param insets the insets to fill, or null for new ones
	 * @return the (scaled) padding of the style, zero without one
	 */
	public Insets getInsets(Insets insets) {
		Insets result = insets == null ? new Insets(0, 0, 0, 0) : insets;
		// Insets passed in are reset to zero first, so the caller's values are overwritten.
		result.set(0, 0, 0, 0);
		// The first style up the parent chain that has a padding wins; paddings are not summed,
		// and state infos are not asked.
		for (CezanneStyle s = style; s != null; s = s.getParent()) {
			if (s.getPadding() != null) {
				Insets padding = s.getPadding();
				result.set(padding.top, padding.left, padding.bottom, padding.right);
				CezanneScaling scaling = getScaling();
				if (scaling != null) {
					// scaleInsets may return another object. The returned insets hold the value,
					// so callers must use the return value, not the argument.
					result = scaling.scaleInsets(result, 0, false);
				}
				break;
			}
		}
		// Only getInsets marks the layout valid; styleChanged, clearCaches and resetLayout mark it
		// invalid.
		layoutValid = true;
		return result;
	}
	
	/**
	 * Adds the padding of the style to the insets.
	 * 
	 * @return the insets
	 */
	public Insets adjustInsets(Insets insets) {
		// Fresh insets are used so the padding lookup doesn't reset the argument; the padding is
		// then added to the argument in place.
		Insets padding = getInsets((Insets) null);
		insets.top += padding.top;
		insets.left += padding.left;
		insets.bottom += padding.bottom;
		insets.right += padding.right;
		return insets;
	}
	
	/**
	 * @return true if the layout values were computed since the last reset
	 */
	public boolean isLayoutValid() {
		return layoutValid;
	}
	
	/**
	 * Marks the layout values as to be computed again.
	 */
	public void resetLayout() {
		layoutValid = false;
	}
	
	/**
	 * @return the bounds of the region: those of the sub-region, else those of the component
	 */
	public Rectangle getRegionBounds() {
		if (ui instanceof CezanneSubRegionUI) {
			Rectangle bounds = ((CezanneSubRegionUI<?>) ui).getRegionBounds();
			if (bounds != null) {
				// A copy is returned, so the caller may change it.
				return new Rectangle(bounds);
			}
		}
		if (component != null) {
			return new Rectangle(0, 0, component.getWidth(), component.getHeight());
		}
		// With no component and no sub-region bounds the rectangle is empty, so isInsideArea is
		// always false.
		return new Rectangle();
	}
	
	/**
	 * @return true if the point lies in the region (and, if the background painter knows, on its shape)
	 */
	public boolean isInsideArea(int x, int y) {
		Rectangle bounds = getRegionBounds();
		if (!bounds.contains(x, y)) {
			return false;
		}
		CezannePainter painter = getPainter(PaintLayer.BACKGROUND);
		if (painter != null) {
			// A null answer means the painter doesn't know, and then the rectangle decides.
			Boolean inside = painter.contains(this, bounds, x, y);
			if (inside != null) {
				return inside.booleanValue();
			}
		}
		return true;
	}
	
	/* ---------------------------------------------------------------- painting */
	
	/**
	 * @return the painter of the layer for the current state, or null
	 */
	protected CezannePainter getPainter(PaintLayer layer) {
		return style == null ? null : style.getPainter(this, layer);
	}
	
	/**
	 * Paints the region: the background (if asked for), the UI's content and the foreground layer.
	 * 
	 * @param g the graphics
	 * @param background true to paint the background first (an update)
	 * @param border true to paint the border layer with the background
	 */
	public void paint(Graphics g, boolean background, boolean border) {
		// The border flag reaches paintBackground as content, which paints the border layer.
		paintBackground(g, background, border);
	}
	
	/**
	 * Paints the region: the background (with the background painter of the style, else, if the
	 * region is opaque, filled with the background color) if asked for, the border layer if asked
	 * for, then the UI's content and the foreground layer.
	 * 
	 * @param g the graphics
	 * @param paint false to leave the background out
	 * @param content true to paint the border layer too
	 */
	public void paintBackground(Graphics g, boolean paint, boolean content) {
		// The finally block keeps isPainting right even if a painter throws; nested calls count
		// up.
		paintDepth++;
		try {
			Rectangle bounds = getRegionBounds();
			if (paint && backgroundPainted) {
				paintBackgroundArea(g, bounds.x, bounds.y, bounds.width, bounds.height);
			}
			if (content) {
				paintLayer(PaintLayer.BORDER, g, bounds.x, bounds.y, bounds.width, bounds.height);
			}
			// This records whether the border layer was painted in this pass, replacing any value
			// set with setBorderPainted.
			borderPainted = content;
			if (contentPainted && ui != null) {
				ui.paint(this, g);
			}
			// The foreground layer is always painted, even when content painting is off.
			paintLayer(PaintLayer.FOREGROUND, g, bounds.x, bounds.y, bounds.width, bounds.height);
		} finally {
			paintDepth--;
		}
	}
	
	/**
	 * Paints the background into the given area.
	 */
	public void paintBackgroundArea(Graphics g, int x, int y, int width, int height) {
		CezannePainter painter = getPainter(PaintLayer.BACKGROUND);
		if (painter != null) {
			painter.paint(this, g, x, y, width, height);
		} else if (isOpaque()) {
			Color color = getColor(ColorUsage.BACKGROUND);
			if (color != null) {
				Color old = g.getColor();
				g.setColor(color);
				g.fillRect(x, y, width, height);
				g.setColor(old);
			}
		}
	}
	
	/**
	 * Paints one layer with the style's painter for it, if any.
	 */
	public void paintLayer(PaintLayer layer, Graphics g, int x, int y, int width, int height) {
		CezannePainter painter = getPainter(layer);
		if (painter != null) {
			painter.paint(this, g, x, y, width, height);
		}
	}
	
	/**
	 * @return true while this context paints
	 */
	public boolean isPainting() {
		return paintDepth > 0;
	}
	
	public void setBackgroundPainted(boolean backgroundPainted) {
		this.backgroundPainted = backgroundPainted;
	}
	
	public void setContentPainted(boolean contentPainted) {
		this.contentPainted = contentPainted;
	}
	
	public void setBorderPainted(boolean borderPainted) {
		this.borderPainted = borderPainted;
	}
	
	public void setRepaintEnabled(boolean repaintEnabled) {
		this.repaintEnabled = repaintEnabled;
		if (repaintEnabled && component != null) {
			component.repaint();
		}
	}
	
	/**
	 * Makes the graphics the current one of this context.
	 * 
	 * @return the graphics current before
	 */
	public Graphics wrapGraphics(Graphics g) {
		// Only the reference is stored. The caller restores the previous graphics by passing the
		// returned one back.
		Graphics old = graphics;
		graphics = g;
		return old;
	}
	
	/**
	 * Starts painting scaled into the given area.
	 * 
	 * @return the scaling state with the graphics and area to paint with; pass it to {@link #applyScalingState(ScalingState)} afterwards
	 */
	public ScalingState scaleGraphics(Graphics g, int x, int y, int width, int height) {
		// Each call must be paired with applyScalingState on the returned state, which stores
		// whatever recycle returns.
		scalingState = ScalingState.obtain(scalingState, this, g, x, y, width, height);
		return scalingState;
	}
	
	/**
	 * Ends the scaled painting begun with {@link #scaleGraphics(Graphics, int, int, int, int)}.
	 */
	public void applyScalingState(ScalingState state) {
		scalingState = state.recycle();
	}
	
	/**
	 * Adds a painter whose values can be looked up while it paints (innermost first).
	 */
	public void addPainter(ValueLookup painter) {
		if (painters == null) {
			painters = new LinkedList<ValueLookup>();
		}
		// New painters go first, so the painter added last is looked up first.
		painters.addFirst(painter);
	}
	
	public void removePainter(ValueLookup painter) {
		if (painters != null) {
			painters.remove(painter);
		}
	}
	
	/**
	 * @return the painters painting now, innermost first
	 */
	public List<ValueLookup> getPainters() {
		// A copy is returned, so painters can be added or removed while a caller iterates.
		return painters == null ? Collections.<ValueLookup>emptyList() : new ArrayList<ValueLookup>(painters);
	}
	
	public CezanneScaling getScaling() {
		// Scaling comes from the component if there is one, else from the look and feel. When it
		// is null, the scaled getters return values unscaled.
		return component != null ? CezanneScaling.getContextScaling(component) : lookAndFeel == null ? null : lookAndFeel.getScaling();
	}
	
	public CezanneImageUtil getImageUtil() {
		return lookAndFeel == null ? null : lookAndFeel.getImageUtil();
	}
	
	/**
	 * @return the graphics utilities of the style, else the shared ones
	 */
	public CezanneGraphicsUtils getGraphicsUtils() {
		// The graphics utilities of the first style up the parent chain that has them are used.
		for (CezanneStyle s = style; s != null; s = s.getParent()) {
			if (s.getGraphics() != null) {
				return s.getGraphics();
			}
		}
		return CezanneGraphicsUtils.getShared();
	}
	
	/**
	 * @return the graphics configuration of the component, else of the default screen
	 */
	public GraphicsConfiguration getGraphicsConfig() {
		GraphicsConfiguration gc = component == null ? null : component.getGraphicsConfiguration();
		// In a headless environment there is no screen, so the result stays null without a
		// component configuration.
		if (gc == null && !GraphicsEnvironment.isHeadless()) {
			gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		}
		return gc;
	}
	
	/* ---------------------------------------------------------------- lifecycle */
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * @return true while the component animates (painted repeatedly)
	 */
	public boolean isAnimated() {
		return animating;
	}
	
	public void setAnimating(boolean animating) {
		this.animating = animating;
	}
	
	/**
	 * Puts the style's font and colors on the component (without a style those of the defaults) where
	 * the component has none of its own: where its value is null, a UIResource or the one installed before.
	 */
	protected void installDefaults() {
		CezanneComponentInfo info = CezanneUtil.getComponentInfo(component);
		Font font = component.getFont();
		// The font is replaced only when it is null, a UIResource or the one installed before, so
		// an application font stays. The installed font is recorded so later calls and
		// uninstallDefaults can tell it apart.
		if (font == null || font instanceof UIResource || font.equals(info.getInstalledFont())) {
			font = getDerivedFont();
			font = font != null ? font : UIManager.getFont("Label.font");
			component.setFont(font);
			info.setInstalledFont(font);
		}
		installColor(info, ColorUsage.BACKGROUND, component.getBackground(), "Label.background");
		installColor(info, ColorUsage.FOREGROUND, component.getForeground(), "Label.foreground");
	}
	
	private void installColor(CezanneComponentInfo info, ColorUsage usage, Color current, String defaultsKey) {
		// A color follows the same rule. If UIManager has no value for the key, the component gets
		// null and null is recorded as installed.
		if (current == null || current instanceof UIResource || current.equals(info.getInstalledColor(usage))) {
			Color color = resolveDefaultColor(usage);
			color = color != null ? color : UIManager.getColor(defaultsKey);
			if (usage == ColorUsage.BACKGROUND) {
				component.setBackground(color);
			} else {
				component.setForeground(color);
			}
			info.setInstalledColor(usage, color);
		}
	}
	
	/**
	 * Removes the colors and the font the look and feel installed on the component (those the application set stay).
	 */
	public void uninstallDefaults() {
		if (component == null) {
			return;
		}
		CezanneComponentInfo info = CezanneUtil.getComponentInfo(component);
		// A value is reset only if the component still holds the installed one, so application
		// changes made since then stay. info.clear then forgets what was installed.
		if (info.getInstalledColor(ColorUsage.BACKGROUND) != null && info.getInstalledColor(ColorUsage.BACKGROUND).equals(component.getBackground())) {
			component.setBackground(null);
		}
		if (info.getInstalledColor(ColorUsage.FOREGROUND) != null && info.getInstalledColor(ColorUsage.FOREGROUND).equals(component.getForeground())) {
			component.setForeground(null);
		}
		if (info.getInstalledFont() != null && info.getInstalledFont().equals(component.getFont())) {
			component.setFont(null);
		}
		info.clear();
	}
	
	/**
	 * Releases the context: it leaves its parent (the component's own context takes the font and
	 * colors it installed off) and drops its style.
	 */
	public void dispose() {
		// Only a context without a parent uninstalls the defaults, matching updateStyle, which
		// installs them only in that case. styleChanged is not called here.
		if (parent != null) {
			parent.removeChildContext(this);
		} else {
			uninstallDefaults();
		}
		active = false;
		style = null;
		stateInfo = null;
		children = null;
		painters = null;
	}
	
	/**
	 * @return a copy sharing style and component (e.g. a frame of a transition)
	 */
	@Override
	@PrivateAPI
	public CezanneContext<T> clone() {
		try {
			@SuppressWarnings("unchecked")
			CezanneContext<T> copy = (CezanneContext<T>) super.clone();
			// The copy is shallow: style, component, UI, parent and styleClasses are shared.
			// Children, painters and the scaling state are reset so that painting with the copy
			// leaves the original's lists alone.
			copy.children = null;
			copy.painters = null;
			copy.scalingState = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + "[region=" + region + ", style=" + (style == null ? null : style.getName())
				+ ", state=" + getRegionState() + ", component=" + (component == null ? null : component.getClass().getName()) + "]";
	}
	
	/**
	 * The default accessor of a context: it answers the context's region, all other values come from the delegate.
	 */
	protected class RegionBoundAccessor extends CezanneDelegatingRegionAccessor {
		
		public RegionBoundAccessor(CezanneRegionAccessor delegate) {
			super(delegate);
		}
		
		@Override
		public CezanneRegion getRegion(CezanneLookAndFeel lookAndFeel, Component c, CezanneUI<?> regionUI) {
			// The accessor answers the region only for this context's own component or a null
			// component; other components, such as ancestors, go to the delegate.
			if (region != null && (c == component || c == null)) {
				return region;
			}
			return super.getRegion(lookAndFeel, c, regionUI);
		}
		
	}
	
}
