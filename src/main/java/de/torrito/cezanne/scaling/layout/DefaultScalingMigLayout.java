/*
 * Wraps a MiGLayout so that its sizes, gaps, insets and positions follow the scale that
 * CezanneScaling reports for the container being laid out. Each constraint is kept twice: once as
 * given by the caller (string, typed object or null) and once parsed into LC, AC or CC objects. A
 * third, scaled copy built from the parsed form is what the wrapped MigLayout actually holds.
 * Every sizing or layout call first runs applyScale, which rebuilds the scaled copies only when
 * the cumulated scale has changed. getOriginalLayout can hand the MigLayout back with the caller's
 * constraints restored.
 */
package de.torrito.cezanne.scaling.layout;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.BoundSize;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.ConstraintParser;
import net.miginfocom.layout.DimConstraint;
import net.miginfocom.layout.LC;
import net.miginfocom.layout.LayoutCallback;
import net.miginfocom.layout.UnitValue;
import net.miginfocom.swing.MigLayout;

/**
 * Implements LayoutManager2 by delegating to the wrapped MigLayout, and acts as a
 * ScalingLayoutFactory through supports and wrap.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class DefaultScalingMigLayout implements ScalingMigLayout, Serializable, LayoutManager2 {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds one set of constraints: layout, column, row and per-component. It is generic so the
	 * same holder serves the raw caller values and the parsed LC/AC/CC values.
	 */
	protected static class ConstraintStore<LAYOUT, COLUMN, ROW, COMPONENT> implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		protected LAYOUT layoutConstraints;
		protected COLUMN columnConstraints;
		protected ROW rowConstraints;
		/**
		 * Keyed by identity, so two components that are equal by equals() still keep separate
		 * constraints.
		 */
		protected Map<Component, COMPONENT> componentMap = new IdentityHashMap<>();
		
		public ConstraintStore() {
		}
		
		public LAYOUT getLayoutConstraints() {
			return this.layoutConstraints;
		}
		
		public void setLayoutConstraints(final LAYOUT layoutConstraints) {
			this.layoutConstraints = layoutConstraints;
		}
		
		public COLUMN getColumnConstraints() {
			return this.columnConstraints;
		}
		
		public void setColumnConstraints(final COLUMN columnConstraints) {
			this.columnConstraints = columnConstraints;
		}
		
		public ROW getRowConstraints() {
			return this.rowConstraints;
		}
		
		public void setRowConstraints(final ROW rowConstraints) {
			this.rowConstraints = rowConstraints;
		}
		
		public COMPONENT getComponentConstraints(final Component component) {
			return this.componentMap.get(component);
		}
		
		public void setComponentConstraints(final Component component, final COMPONENT constraints) {
			this.componentMap.put(component, constraints);
		}
		
		public Map<Component, COMPONENT> getComponentMap() {
			return this.componentMap;
		}
		
	}
	
	/**
	 * Receives only scaled constraints; the unscaled forms live in the two stores below.
	 */
	protected MigLayout layout;
	/**
	 * Caller-supplied values exactly as given, returned by the getters and restored by
	 * getOriginalLayout.
	 */
	protected ConstraintStore<Object, Object, Object, Object> originalConstraints;
	/**
	 * Parsed but unscaled constraints, used as the source each time the scale changes.
	 */
	protected ConstraintStore<LC, AC, AC, CC> scaledConstraints;
	/**
	 * True only when built through the (MigLayout, Container) constructor, that is, by wrap. It
	 * makes getOriginalLayout return the layout instead of null.
	 */
	protected boolean replaced;
	/**
	 * Scale most recently pushed into the layout. It starts at 0, which forces the first
	 * applyScale to rebuild everything unless the reported scale is itself 0.
	 */
	protected float scale;
	
	/** Encoded error message prefixes. */
	private static final String[] MESSAGES = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	/**
	 * XORs each character with a key picked by its position modulo 5, so the five keys repeat in a
	 * cycle. Used only to build the MESSAGES prefixes.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded texts share one String instance.
		return new String(chars).intern();
	}
	
	/**
	 * These convenience constructors mirror the MigLayout constructors and pass a null container,
	 * so the first scale lookup goes through CezanneScaling with null.
	 */
	public DefaultScalingMigLayout() {
		initialize(new MigLayout(), null);
	}
	
	public DefaultScalingMigLayout(final String layoutConstraints) {
		initialize(new MigLayout(layoutConstraints), null);
	}
	
	public DefaultScalingMigLayout(final String layoutConstraints, final String colConstraints) {
		initialize(new MigLayout(layoutConstraints, colConstraints), null);
	}
	
	public DefaultScalingMigLayout(final String layoutConstraints, final String colConstraints, final String rowConstraints) {
		initialize(new MigLayout(layoutConstraints, colConstraints, rowConstraints), null);
	}
	
	public DefaultScalingMigLayout(final LC layoutConstraints) {
		initialize(new MigLayout(layoutConstraints), null);
	}
	
	public DefaultScalingMigLayout(final LC layoutConstraints, final AC colConstraints) {
		initialize(new MigLayout(layoutConstraints, colConstraints), null);
	}
	
	public DefaultScalingMigLayout(final LC layoutConstraints, final AC colConstraints, final AC rowConstraints) {
		initialize(new MigLayout(layoutConstraints, colConstraints, rowConstraints), null);
	}
	
	/**
	 * Wraps an existing MigLayout, capturing its current constraints as the originals, and marks
	 * it as replaced so it can be handed back later.
	 */
	public DefaultScalingMigLayout(final MigLayout replacedLayout, final Container container) {
		initialize(replacedLayout, container);
		this.replaced = true;
	}
	
	/**
	 * Only MigLayout instances can be wrapped; wrap casts without checking and relies on this test
	 * having passed.
	 */
	@Override
	public boolean supports(final LayoutManager manager) {
		return manager instanceof MigLayout;
	}
	
	@Override
	public ScalingLayoutFactory wrap(final LayoutManager manager, final Container container) {
		return new DefaultScalingMigLayout((MigLayout) manager, container);
	}
	
	/**
	 * The order matters: capture the raw constraints, parse them, then scale. applyScale reads the
	 * parsed store, so it must run after the store is filled.
	 */
	protected void initialize(final MigLayout migLayout, final Container container) {
		this.layout = migLayout;
		this.originalConstraints = new ConstraintStore<>();
		this.scaledConstraints = new ConstraintStore<>();
		this.originalConstraints.setLayoutConstraints(this.layout.getLayoutConstraints());
		this.originalConstraints.setColumnConstraints(this.layout.getColumnConstraints());
		this.originalConstraints.setRowConstraints(this.layout.getRowConstraints());
		// Copies the entries one by one into the store's own identity map, so later edits here do
		// not alter the MigLayout's map.
		for (final Map.Entry<Component, Object> component : this.layout.getConstraintMap().entrySet()) {
			this.originalConstraints.setComponentConstraints(component.getKey(), component.getValue());
		}
		this.scaledConstraints.setLayoutConstraints(parseLayoutConstraints(this.originalConstraints.getLayoutConstraints()));
		this.scaledConstraints.setColumnConstraints(parseColumnConstraints(this.originalConstraints.getColumnConstraints()));
		this.scaledConstraints.setRowConstraints(parseRowConstraints(this.originalConstraints.getRowConstraints()));
		for (final Map.Entry<Component, Object> component : this.originalConstraints.getComponentMap().entrySet()) {
			this.scaledConstraints.setComponentConstraints(component.getKey(), parseComponentConstraints(component.getValue()));
		}
		// Pushes scaled copies into the MigLayout right away, so it never keeps unscaled values
		// after construction.
		applyScale(container);
	}
	
	/**
	 * Returns null when this wrapper created its own MigLayout. Otherwise it writes the caller's
	 * original constraints back and returns that layout.
	 */
	@Override
	public LayoutManager getOriginalLayout() {
		if (!this.replaced) {
			return null;
		}
		// Zeroing the scale makes the next applyScale rebuild the scaled copies, because the
		// constraints written below overwrite them.
		resetScale();
		this.layout.setLayoutConstraints(this.originalConstraints.getLayoutConstraints());
		this.layout.setColumnConstraints(this.originalConstraints.getColumnConstraints());
		this.layout.setRowConstraints(this.originalConstraints.getRowConstraints());
		for (final Map.Entry<Component, Object> component : this.originalConstraints.getComponentMap().entrySet()) {
			this.layout.setComponentConstraints(component.getKey(), component.getValue());
		}
		return this.layout;
	}
	
	/**
	 * Reads the container's cumulated scale and, only if it differs from the stored one, rebuilds
	 * the layout, column, row and component constraints from the parsed store.
	 */
	protected void applyScale(final Container container) {
		final float cumulatedScale = getScaling(container).getCumulatedScale(6);
		// Exact float comparison: any change to the scale, however small, triggers a rebuild, and
		// an equal value skips all work.
		if (this.scale == cumulatedScale) {
			return;
		}
		this.scale = cumulatedScale;
		this.layout.setLayoutConstraints(scaleLayoutConstraints(this.scaledConstraints.getLayoutConstraints()));
		this.layout.setColumnConstraints(scaleAxisConstraints(this.scaledConstraints.getColumnConstraints()));
		this.layout.setRowConstraints(scaleAxisConstraints(this.scaledConstraints.getRowConstraints()));
		for (final Map.Entry<Component, CC> entry : this.scaledConstraints.getComponentMap().entrySet()) {
			this.layout.setComponentConstraints(entry.getKey(), scaleComponentConstraints(entry.getValue()));
		}
	}
	
	/**
	 * Separate method so that subclasses can look up the scale in another way.
	 */
	protected CezanneScaling getScaling(final Container container) {
		return CezanneScaling.getContextScaling(container);
	}
	
	/**
	 * Only clears the cached scale; the layout keeps its current constraints until applyScale runs
	 * again.
	 */
	protected void resetScale() {
		this.scale = 0;
	}
	
	/**
	 * null and String inputs both go through ConstraintParser.prepare and then the parser. An LC
	 * object is used as it is. Any other type throws, with a message made of a MESSAGES prefix
	 * followed by the object.
	 */
	protected LC parseLayoutConstraints(final Object obj) {
		if (obj == null || obj instanceof String) {
			return ConstraintParser.parseLayoutConstraint(ConstraintParser.prepare((String) obj));
		} else if (obj instanceof LC) {
			return (LC) obj;
		} else {
			throw new IllegalArgumentException(MESSAGES[0] + obj);
		}
	}
	
	/**
	 * Same scheme as parseLayoutConstraints, for column constraints as AC.
	 */
	protected AC parseColumnConstraints(final Object obj) {
		if (obj == null || obj instanceof String) {
			return ConstraintParser.parseColumnConstraints(ConstraintParser.prepare((String) obj));
		} else if (obj instanceof AC) {
			return (AC) obj;
		} else {
			throw new IllegalArgumentException(MESSAGES[2] + obj);
		}
	}
	
	/**
	 * Same scheme as parseLayoutConstraints, but uses the row parser.
	 */
	protected AC parseRowConstraints(final Object obj) {
		if (obj == null || obj instanceof String) {
			return ConstraintParser.parseRowConstraints(ConstraintParser.prepare((String) obj));
		} else if (obj instanceof AC) {
			return (AC) obj;
		} else {
			throw new IllegalArgumentException(MESSAGES[3] + obj);
		}
	}
	
	/**
	 * Same scheme as parseLayoutConstraints, for component constraints as CC.
	 */
	protected CC parseComponentConstraints(final Object obj) {
		if (obj == null || obj instanceof String) {
			return ConstraintParser.parseComponentConstraint(ConstraintParser.prepare((String) obj));
		} else if (obj instanceof CC) {
			return (CC) obj;
		} else {
			throw new IllegalArgumentException(MESSAGES[1] + obj);
		}
	}
	
	/**
	 * Builds a new LC: flags, alignments and counts are copied as they are, while gaps, sizes,
	 * pack sizes and insets are passed through the unit scaling. The parsed LC stays unchanged and
	 * can be scaled again later.
	 */
	protected LC scaleLayoutConstraints(final LC obj) {
		if (obj == null) {
			return null;
		}
		final LC res = new LC();
		res.setAlignX(obj.getAlignX());
		res.setAlignY(obj.getAlignY());
		res.setDebugMillis(obj.getDebugMillis());
		res.setFillX(obj.isFillX());
		res.setFillY(obj.isFillY());
		res.setFlowX(obj.isFlowX());
		res.setHideMode(obj.getHideMode());
		res.setLeftToRight(obj.getLeftToRight());
		res.setNoCache(obj.isNoCache());
		res.setNoGrid(obj.isNoGrid());
		res.setPackHeightAlign(obj.getPackHeightAlign());
		res.setPackWidthAlign(obj.getPackWidthAlign());
		res.setTopToBottom(obj.isTopToBottom());
		res.setVisualPadding(obj.isVisualPadding());
		res.setWrapAfter(obj.getWrapAfter());
		res.setGridGapX(scaleBoundSize(obj.getGridGapX()));
		res.setGridGapY(scaleBoundSize(obj.getGridGapY()));
		res.setHeight(scaleBoundSize(obj.getHeight()));
		res.setInsets(scaleUnitValues(obj.getInsets()));
		res.setPackHeight(scaleBoundSize(obj.getPackHeight()));
		res.setPackWidth(scaleBoundSize(obj.getPackWidth()));
		res.setWidth(scaleBoundSize(obj.getWidth()));
		return res;
	}
	
	/**
	 * Scales each DimConstraint of the AC and sets the result on a fresh AC. A null AC passes
	 * through as null.
	 */
	protected AC scaleAxisConstraints(final AC obj) {
		if (obj == null) {
			return null;
		}
		final DimConstraint[] constaints = obj.getConstaints();
		for (int i = 0; i < constaints.length; ++i) {
			constaints[i] = scaleDimConstraint(constaints[i]);
		}
		final AC res = new AC();
		res.setConstaints(constaints);
		return res;
	}
	
	/**
	 * Copies the cell, span, dock, id and flow settings of the CC as they are, and scales the
	 * horizontal and vertical DimConstraints, the gap sizes, the padding and the pos values.
	 */
	protected CC scaleComponentConstraints(final CC obj) {
		if (obj == null) {
			return null;
		}
		final CC res = new CC();
		res.setCellX(obj.getCellX());
		res.setCellY(obj.getCellY());
		res.setDockSide(obj.getDockSide());
		res.setExternal(obj.isExternal());
		res.setFlowX(obj.getFlowX());
		res.setHideMode(obj.getHideMode());
		res.setId(obj.getId());
		res.setNewline(obj.isNewline());
		res.setPushX(obj.getPushX());
		res.setPushY(obj.getPushY());
		res.setSkip(obj.getSkip());
		res.setSpanX(obj.getSpanX());
		res.setSpanY(obj.getSpanY());
		res.setSplit(obj.getSplit());
		res.setTag(obj.getTag());
		res.setWrap(obj.isWrap());
		res.setHorizontal(scaleDimConstraint(obj.getHorizontal()));
		res.setNewlineGapSize(scaleBoundSize(obj.getNewlineGapSize()));
		res.setPadding(scaleUnitValues(obj.getPadding()));
		res.setPos(scaleUnitValues(obj.getPos()));
		res.setVertical(scaleDimConstraint(obj.getVertical()));
		res.setWrapGapSize(scaleBoundSize(obj.getWrapGapSize()));
		return res;
	}
	
	/**
	 * Scales only the gap before, the gap after and the size; grow and shrink weights, priorities
	 * and groups are copied as they are.
	 */
	protected DimConstraint scaleDimConstraint(final DimConstraint obj) {
		if (obj == null) {
			return null;
		}
		final DimConstraint res = new DimConstraint();
		res.setAlign(obj.getAlign());
		res.setEndGroup(obj.getEndGroup());
		res.setFill(obj.isFill());
		res.setGrow(obj.getGrow());
		res.setGrowPriority(obj.getGrowPriority());
		res.setNoGrid(obj.isNoGrid());
		res.setShrink(obj.getShrink());
		res.setShrinkPriority(obj.getShrinkPriority());
		res.setSizeGroup(obj.getSizeGroup());
		res.setGapAfter(scaleBoundSize(obj.getGapAfter()));
		res.setGapBefore(scaleBoundSize(obj.getGapBefore()));
		res.setSize(scaleBoundSize(obj.getSize()));
		return res;
	}
	
	/**
	 * Scales min, preferred and max separately and keeps the gap-push flag.
	 */
	protected BoundSize scaleBoundSize(final BoundSize obj) {
		if (obj == null) {
			return null;
		}
		return new BoundSize(scaleUnitValue(obj.getMin()), scaleUnitValue(obj.getPreferred()), scaleUnitValue(obj.getMax()), obj.getGapPush(), null);
	}
	
	/**
	 * A null or empty array is returned as it is; otherwise each entry is scaled into a new array
	 * of the same length.
	 */
	protected UnitValue[] scaleUnitValues(final UnitValue[] obj) {
		if (obj == null || obj.length == 0) {
			return obj;
		}
		final UnitValue[] res = new UnitValue[obj.length];
		for (int i = 0; i < obj.length; ++i) {
			res[i] = scaleUnitValue(obj[i]);
		}
		return res;
	}
	
	/**
	 * A null value stays null. A value built from an operation, rather than a plain static number,
	 * throws IllegalArgumentException. Static values in absolute or lookup units are multiplied by
	 * the current scale; values in any other unit are returned unchanged.
	 */
	protected UnitValue scaleUnitValue(UnitValue value) {
		if (value == null) {
			return null;
		} else if (value.getOperation() != UnitValue.STATIC) {
			// only plain (non-computed) values can be scaled
			throw new IllegalArgumentException(MESSAGES[4] + value);
		} else {
			// these units are multiplied by the current scale, all others stay as they are
			switch (value.getUnit()) {
				case UnitValue.PIXEL:
				case UnitValue.LPX:
				case UnitValue.LPY:
				case UnitValue.MM:
				case UnitValue.CM:
				case UnitValue.INCH:
				case UnitValue.PT:
				case UnitValue.LOOKUP:
					// For example, 10 px at a scale of 1.5 becomes 15 px with the same unit.
					value = new UnitValue(value.getValue() * this.scale, value.getUnit(), null);
					break;
				default:
					break;
			}
		}
		return value;
	}
	
	/**
	 * Returns what the caller set, not the parsed or scaled form.
	 */
	@API
	public Object getLayoutConstraints() {
		return this.originalConstraints.getLayoutConstraints();
	}
	
	/**
	 * Updates all three forms at once. The live value is scaled with the scale last applied, not
	 * looked up again.
	 */
	@API
	public void setLayoutConstraints(final Object constr) {
		this.originalConstraints.setLayoutConstraints(constr);
		final LC lc = parseLayoutConstraints(constr);
		this.scaledConstraints.setLayoutConstraints(lc);
		this.layout.setLayoutConstraints(scaleLayoutConstraints(lc));
	}
	
	@API
	public Object getColumnConstraints() {
		return this.originalConstraints.getColumnConstraints();
	}
	
	@API
	public void setColumnConstraints(final Object constr) {
		this.originalConstraints.setColumnConstraints(constr);
		final AC ac = parseColumnConstraints(constr);
		this.scaledConstraints.setColumnConstraints(ac);
		this.layout.setColumnConstraints(scaleAxisConstraints(ac));
	}
	
	@API
	public Object getRowConstraints() {
		return this.originalConstraints.getRowConstraints();
	}
	
	@API
	public void setRowConstraints(final Object constr) {
		this.originalConstraints.setRowConstraints(constr);
		final AC ac = parseRowConstraints(constr);
		this.scaledConstraints.setRowConstraints(ac);
		this.layout.setRowConstraints(scaleAxisConstraints(ac));
	}
	
	/**
	 * Returns an identity map filled from the raw store, so changes to the returned map do not
	 * reach this layout.
	 */
	@API
	public Map<Component, Object> getConstraintMap() {
		return new IdentityHashMap<Component, Object>(this.originalConstraints.getComponentMap());
	}
	
	/**
	 * Replaces every component entry. The raw, parsed and scaled maps are all rebuilt from the
	 * argument, and only the scaled one is handed to MigLayout.
	 */
	@API
	public void setConstraintMap(final Map<Component, Object> map) {
		final Map<Component, Object> originalMap = this.originalConstraints.getComponentMap();
		final Map<Component, CC> scaledMap = this.scaledConstraints.getComponentMap();
		final Map<Component, Object> liveMap = new HashMap<Component, Object>();
		// Clearing before the loop drops any components that are missing from the new map.
		originalMap.clear();
		scaledMap.clear();
		for (final Map.Entry<Component, Object> entry : map.entrySet()) {
			final Component c = entry.getKey();
			originalMap.put(c, entry.getValue());
			final CC cc = parseComponentConstraints(entry.getValue());
			scaledMap.put(c, cc);
			liveMap.put(c, scaleComponentConstraints(cc));
		}
		this.layout.setConstraintMap(liveMap);
	}
	
	@API
	public Object getComponentConstraints(final Component comp) {
		return this.originalConstraints.getComponentConstraints(comp);
	}
	
	@API
	public void setComponentConstraints(final Component comp, final Object constr) {
		this.originalConstraints.setComponentConstraints(comp, constr);
		final CC cc = parseComponentConstraints(constr);
		this.scaledConstraints.setComponentConstraints(comp, cc);
		this.layout.setComponentConstraints(comp, scaleComponentConstraints(cc));
	}
	
	/**
	 * Asks the wrapped layout, which holds the same set of components as the stores.
	 */
	@API
	public boolean isManagingComponent(final Component c) {
		return this.layout.isManagingComponent(c);
	}
	
	@API
	public void addLayoutCallback(final LayoutCallback callback) {
		this.layout.addLayoutCallback(callback);
	}
	
	@API
	public void removeLayoutCallback(final LayoutCallback callback) {
		this.layout.removeLayoutCallback(callback);
	}
	
	/**
	 * Scaling must run before delegating so that MigLayout lays out with constraints that match
	 * the current scale.
	 */
	@API
	@Override
	public void layoutContainer(final Container parent) {
		applyScale(parent);
		this.layout.layoutContainer(parent);
	}
	
	/**
	 * Like every size query here, it refreshes the scale first, so the reported size follows the
	 * container's current scale.
	 */
	@API
	@Override
	public Dimension minimumLayoutSize(final Container parent) {
		applyScale(parent);
		return this.layout.minimumLayoutSize(parent);
	}
	
	@API
	@Override
	public Dimension preferredLayoutSize(final Container parent) {
		applyScale(parent);
		return this.layout.preferredLayoutSize(parent);
	}
	
	/**
	 * AWT's string-first signature; forwards to the two-argument form with the arguments swapped.
	 */
	@API
	@Override
	public void addLayoutComponent(final String s, final Component comp) {
		addLayoutComponent(comp, s);
	}
	
	/**
	 * Removes the component from both stores as well as from MigLayout, so it is not added back on
	 * the next rescale.
	 */
	@API
	@Override
	public void removeLayoutComponent(final Component comp) {
		this.originalConstraints.getComponentMap().remove(comp);
		this.scaledConstraints.getComponentMap().remove(comp);
		this.layout.removeLayoutComponent(comp);
	}
	
	/**
	 * Records the raw value, parses it, and registers the component with MigLayout using the
	 * scaled CC. A constraint type other than null, String or CC makes the parse step throw before
	 * MigLayout sees the component.
	 */
	@API
	@Override
	public void addLayoutComponent(final Component comp, final Object constraints) {
		this.originalConstraints.setComponentConstraints(comp, constraints);
		final CC cc = parseComponentConstraints(constraints);
		this.scaledConstraints.setComponentConstraints(comp, cc);
		this.layout.addLayoutComponent(comp, scaleComponentConstraints(cc));
	}
	
	@API
	@Override
	public Dimension maximumLayoutSize(final Container parent) {
		applyScale(parent);
		return this.layout.maximumLayoutSize(parent);
	}
	
	/**
	 * Alignment needs no scaling, so it is delegated without applyScale; the Y variant below works
	 * the same way.
	 */
	@API
	@Override
	public float getLayoutAlignmentX(final Container parent) {
		return this.layout.getLayoutAlignmentX(parent);
	}
	
	@API
	@Override
	public float getLayoutAlignmentY(final Container parent) {
		return this.layout.getLayoutAlignmentY(parent);
	}
	
	/**
	 * Clears only MigLayout's cached layout data. The stored scale is kept, so no rescale is
	 * forced.
	 */
	@API
	@Override
	public void invalidateLayout(final Container target) {
		this.layout.invalidateLayout(target);
	}
	
}
