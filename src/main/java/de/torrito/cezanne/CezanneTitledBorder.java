package de.torrito.cezanne;

import de.torrito.cezanne.config.CezanneConfig;
import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneInsetsProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.CezanneStringProperty;
import de.torrito.cezanne.scaling.border.WrappedBorder;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.properties.CezannePropertiesTitledBorder;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.NamedLabel;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Path2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
public class CezanneTitledBorder extends TitledBorder implements WrappedBorder, CezanneSubRegionUI<JComponent>, CezannePropertiesTitledBorder {
	
	/**
	 * The title-related layout information of the border.
	 */
	protected static class TitleLayout {
		
		/** Encoded string constants. */
		private static final String[] STRINGS = { decode(""), decode("") };
		
		/** The title label. */
		public JLabel titleLabel;
		
		/** The insets of the border. */
		public Insets labelInsets;
		
		/** The preferred size of the border, cached in {@link CezanneTitledBorder#updateLayout(Component, int, int, int, int)}. */
		public Dimension preferredSize;
		
		/** The title label bounds, used in {@link CezanneTitledBorder#updateLayout(Component, int, int, int, int)} and {@link CezanneTitledBorder#paintBorder(Component, Graphics, int, int, int, int)}. */
		public Rectangle titleBounds;
		
		/** The shape that allows drawings (e.g. borders) outside the title bounds. */
		public Shape clipShape;
		
		/** The region bounds. */
		public Rectangle regionBounds;
		
		/**
		 * Constructor.
		 */
		public TitleLayout() {
			titleLabel = new NamedLabel(STRINGS[0], null);
			titleLabel.setOpaque(false);
			titleLabel.putClientProperty(STRINGS[1], null);
			labelInsets = new Insets(0, 0, 0, 0);
			preferredSize = new Dimension();
			titleBounds = new Rectangle();
			regionBounds = new Rectangle();
		}
		
		/**
		 * Decodes an obfuscated string constant.
		 */
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			int index = 0;
			while (index < chars.length) {
				int key;
				switch (index % 5) {
					case 0: key = 49; break;
					case 1: key = 112; break;
					case 2: key = 83; break;
					case 3: key = 34; break;
					default: key = 108; break;
				}
				chars[index] = (char)(chars[index] ^ key);
				index++;
			}
			return new String(chars).intern();
		}
		
	}
	
	private static final long serialVersionUID = 1L;
	
	/** Encoded string constants. */
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode("") };
	
	/** Insets of the border outside the line of the border. */
	protected static final CezanneInsetsProperty RtlFlipProperty = new CezanneInsetsProperty("externalBorder", 0, new Insets(0, 0, 0, 0));

	/** Insets between the title label and the line of the border. */
	protected static final CezanneInsetsProperty labelInsetsProperty = new CezanneInsetsProperty("labelInsets", 0, new Insets(0, 0, 0, 0));

	/** Where the title sits on the border. */
	protected static final CezanneProperty<CezanneDirection> directionProperty = new CezanneProperty<CezanneDirection>("direction", CezanneDirection.class, CezanneDirection.NORTH_WEST);

	/** Insets of the gap the title cuts into the line of the border. */
	protected static final CezanneInsetsProperty cutoutInsetsProperty = new CezanneInsetsProperty("cutoutInsets", 0, new Insets(0, 0, 0, 0));

	/** Whether the title lies inside the line of the border instead of on it. */
	protected static final BooleanProperty titleInsideProperty = new BooleanProperty("titleInside", false);

	/** Style tag the border puts on the component it surrounds; <code>null</code> for none. */
	protected static final CezanneStringProperty autoTagProperty = new CezanneStringProperty("autoTag", null);

	/** The context of this region. */
	protected CezanneContext<JComponent> regionContext;
	protected String autoTagName;
	
	/** The wrapped framework-independent border. */
	protected TitledBorder wrappedBorder;
	
	/** The container of the title-related layout information. */
	protected TitleLayout layout;
	
	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0: key = 118; break;
				case 1: key = 18; break;
				case 2: key = 51; break;
				case 3: key = 91; break;
				default: key = 84; break;
			}
			chars[index] = (char)(chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
	/**
	 * Creates an empty titled border with the specified title.
	 */
	public CezanneTitledBorder(String title) {
		super(title);
		initLayout();
	}
	
	/**
	 * Creates a titled border with an empty title and the specified border object.
	 */
	public CezanneTitledBorder(Border border) {
		super(border);
		initLayout();
	}
	
	/**
	 * Creates a titled border with the specified border and title.
	 */
	public CezanneTitledBorder(Border border, String title) {
		super(border, title);
		initLayout();
	}
	
	/**
	 * Creates a titled border with the specified border, title, justification and position.
	 */
	public CezanneTitledBorder(Border border, String title, int titleJustification, int titlePosition) {
		super(border, title, titleJustification, titlePosition);
		initLayout();
	}
	
	/**
	 * Creates a titled border with the specified border, title, justification, position and font.
	 */
	public CezanneTitledBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont) {
		super(border, title, titleJustification, titlePosition, titleFont);
		initLayout();
	}
	
	/**
	 * Creates a titled border with the specified border, title, justification, position, font, and color.
	 */
	public CezanneTitledBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont, Color titleColor) {
		super(border, title, titleJustification, titlePosition, titleFont, titleColor);
		initLayout();
	}
	
	/**
	 * Creates a Cezanne titled border from the specified border.
	 */
	public CezanneTitledBorder(TitledBorder border, CezanneContext<?> context) {
		super(border.getBorder(), border.getTitle(), border.getTitleJustification(), border.getTitlePosition());
		titleFont = border.getTitleFont() instanceof UIResource ? null : border.getTitleFont();
		titleColor = border.getTitleColor() instanceof UIResource ? null : border.getTitleColor();
		wrappedBorder = border;
		updateContext((CezanneContext<JComponent>)context);
		initLayout();
	}
	
	/**
	 * Initializes all fields related to the {@link #layout}.
	 */
	protected void initLayout() {
		layout = new TitleLayout();
	}
	
	/**
	 * Returns true if this object has a {@link #regionContext}, i.e. when the Cezanne UI is installed.
	 */
	protected boolean hasContext() {
		return regionContext != null;
	}
	
	/**
	 * Updates this region context from the specified parent context. If this object is bound to another context, the old
	 * region context will be disposed and a new one will be created and registered using
	 * {@link CezanneUtil#createSubRegionContext}. If the new {@code context} is null, this
	 * object will also lose its region context.
	 * 
	 * @param context
	 *          the region's parent context
	 * @return {@code true} if this object is enabled (a region context exists)
	 */
	protected boolean updateContext(CezanneContext<JComponent> context) {
		if (regionContext != null && regionContext.getParentContext() != context) {
			removeAutoTag();
			regionContext.dispose();
			regionContext = null;
		}
		if (regionContext == null && context != null && context.getUI() != null && context.getComponent() != null) {
			regionContext = CezanneUtil.createSubRegionContext(this, context.getComponent(), context, CezanneSwingRegions.TITLED_BORDER);
			updateStyle();
		}
		return hasContext();
	}
	
	/**
	 * Updates this region context from the specified {@code component}. This convenience method calls
	 * {@link #updateContext(CezanneContext)} if {@code component} is a {@link JComponent}.
	 * <p>
	 * This has the side effect that the object will lose its region context if {@code component} is null or does not have
	 * a Cezanne component UI context.
	 * 
	 * @param component
	 *          the component to retrieve the region's parent context from
	 * @return {@code true} if this border is enabled (a region context exists)
	 */
	protected boolean updateContextFrom(Component component) {
		CezanneContext<JComponent> context = null;
		if (component instanceof JComponent) {
			context = CezanneUtil.<JComponent>getContext((JComponent)component);
		}
		return updateContext(context);
	}
	
	/**
	 * Implemented for {@link WrappedBorder}.
	 */
	@Override
	public Border getInnerBorder() {
		return wrappedBorder;
	}
	
	/**
	 * Returns true if this object's border is null or a non-user border instance.
	 */
	protected boolean isBorderEmpty() {
		if (wrappedBorder == null) {
			return true;
		}
		Border border = wrappedBorder.getBorder();
		return border == null || border instanceof UIResource;
	}
	
	/**
	 * Returns true if this object should behave exactly like the wrapped UI border would do, and false if the
	 * styled border painting properties should be considered.
	 */
	protected boolean isStyledBorderActive() {
		CezanneConfig config = regionContext == null ? null : regionContext.getConfig();
		if (config == null) {
			return true;
		}
		switch (config.getBorderConfig().getLevel()) {
			case Off: return true;
			case Medium: return !isBorderEmpty();
			default: return false;
		}
	}
	
	/**
	 * Updates the {@link #layout} object, and also loads the {@link #regionContext}.
	 * <p>
	 * If there is no Cezanne component UI and context installed, the wrapped border is simply painted as-is (i.e. this
	 * Cezanne border is then only a proxy).
	 * 
	 * @param c
	 *          the component for which this border is being painted
	 * @param x
	 *          the x position of the painted border
	 * @param y
	 *          the y position of the painted border
	 * @param width
	 *          the width of the painted border
	 * @param height
	 *          the height of the painted border
	 * @return {@code true} if this object is enabled and the Cezanne properties are taken into account
	 */
	protected boolean updateLayout(Component c, int x, int y, int width, int height) {
		if (!updateContextFrom(c) || isStyledBorderActive()) {
			return false;
		}
		CezanneContext<JComponent> context = getContext().refresh();
		String title = getTitle();
		boolean hasTitle = title != null && !title.isEmpty();
		Insets externalBorder = RtlFlipProperty.get(context);
		Insets labelInsets = labelInsetsProperty.get(context);
		CezanneDirection direction = directionProperty.get(context);
		Insets cutoutInsets = cutoutInsetsProperty.get(context);
		boolean titleInside = titleInsideProperty.get(context).booleanValue();
		// prepare title label
		if (hasTitle) {
			layout.titleLabel.setText(title);
			layout.titleLabel.setFont(getFont(c));
			layout.titleLabel.setForeground(resolveTitleColor(c));
			layout.titleLabel.setComponentOrientation(c.getComponentOrientation());
			layout.titleLabel.setEnabled(c.isEnabled());
		}
		// find out the title bounds and insets
		Dimension labelPreferredSize;
		Rectangle titleBounds;
		if (hasTitle) {
			labelPreferredSize = layout.titleLabel.getPreferredSize();
			CezanneJavaUtil.addInsets(labelPreferredSize, labelInsets);
			Rectangle borderBounds = new Rectangle(x, y, width, height);
			if (!titleInside) {
				CezanneJavaUtil.subtractInsets(borderBounds, externalBorder);
			}
			titleBounds = CezanneUtil.alignBounds(borderBounds, labelPreferredSize, direction);
			CezanneJavaUtil.subtractInsets(titleBounds, labelInsets);
		} else {
			labelPreferredSize = CezanneUtil.emptyDimension;
			titleBounds = CezanneUtil.emptyRectangle;
		}
		layout.titleBounds.setBounds(titleBounds);
		// find out rectangle and insets
		int top, bottom;
		int iy, ih; // inner top/bottom for 'region' rect
		if (isNorthDirection(direction)) {
			top = y + labelPreferredSize.height + externalBorder.top;
			bottom = y + height - externalBorder.bottom;
			iy = titleInside ? y + labelPreferredSize.height : y;
			ih = y + height;
		} else {
			top = y + externalBorder.top;
			bottom = y + height - labelPreferredSize.height - externalBorder.bottom;
			iy = y;
			ih = titleInside ? y + height - labelPreferredSize.height : y + height;
		}
		layout.regionBounds.setBounds(x, iy, width, ih - iy);
		layout.labelInsets.set(top - y, externalBorder.left, y + height - bottom, externalBorder.right);
		// update clip shape
		if (cutoutInsets != null && hasTitle) {
			Rectangle rect = (Rectangle)titleBounds.clone();
			CezanneJavaUtil.addInsets(rect, cutoutInsets);
			Path2D shape = new Path2D.Float();
			shape.append(new Rectangle(x, y, width, rect.y - y), false); // top
			shape.append(new Rectangle(x, rect.y, rect.x - x, rect.height), false); // left
			shape.append(new Rectangle(rect.x + rect.width, rect.y, x + width - rect.x - rect.width, rect.height), false); // right
			shape.append(new Rectangle(x, rect.y + rect.height, width, y + height - rect.y - rect.height), false); // bottom
			layout.clipShape = shape;
		} else {
			layout.clipShape = null;
		}
		// update cached preferred size
		layout.preferredSize.width = Math.max(labelPreferredSize.width, layout.labelInsets.left + layout.labelInsets.right);
		layout.preferredSize.height = layout.labelInsets.top + layout.labelInsets.bottom;
		return true;
	}
	
	@Override
	protected Font getFont(Component c) {
		if (titleFont != null) {
			return titleFont;
		}
		if (hasContext()) {
			Font font = getContext().refresh().getFont();
			if (font != null) {
				return font;
			}
		}
		if (c != null) {
			Font font = c.getFont();
			if (font != null) {
				return font;
			}
		}
		return new Font(STRINGS[1], Font.PLAIN, 12);
	}
	
	protected Color resolveTitleColor(Component c) {
		if (titleColor != null) {
			return titleColor;
		}
		if (hasContext()) {
			Color color = getContext().refresh().getColor(ColorUsage.FOREGROUND);
			if (color != null) {
				return color;
			}
		}
		return c != null ? c.getForeground() : null;
	}
	
	//
	// The following methods call #updateLayout() to process the
	// Cezanne properties; super is only called if that returns false.
	//
	
	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		if (!updateLayout(c, 0, 0, c.getWidth(), c.getHeight())) {
			return super.getBorderInsets(c, insets);
		} else {
			insets.set(layout.labelInsets.top, layout.labelInsets.left, layout.labelInsets.bottom, layout.labelInsets.right);
			return insets;
		}
	}
	
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (!updateLayout(c, x, y, width, height)) {
			super.paintBorder(c, g, x, y, width, height);
			return;
		}
		if (layout.clipShape == null) {
			paintContent(g, x, y, width, height);
		} else {
			Graphics clipped = g.create();
			if (clipped instanceof Graphics2D) {
				((Graphics2D)clipped).clip(layout.clipShape);
			}
			paintContent(clipped, x, y, width, height);
			clipped.dispose();
		}
		if (!layout.titleBounds.isEmpty()) {
			g.translate(layout.titleBounds.x, layout.titleBounds.y);
			layout.titleLabel.setSize(layout.titleBounds.width, layout.titleBounds.height);
			layout.titleLabel.paint(g);
			g.translate(-layout.titleBounds.x, -layout.titleBounds.y);
		}
	}
	
	protected void paintContent(Graphics g, int x, int y, int width, int height) {
		paintTitle(g);
	}
	
	@Override
	public Dimension getMinimumSize(Component c) {
		if (!updateLayout(c, 0, 0, c.getWidth(), c.getHeight())) {
			return super.getMinimumSize(c);
		} else {
			return new Dimension(layout.preferredSize);
		}
	}
	
	@Override
	public int getBaseline(Component c, int width, int height) {
		if (c == null) {
			throw new NullPointerException(STRINGS[3]);
		}
		if (width < 0) {
			throw new IllegalArgumentException(STRINGS[2]);
		}
		if (height < 0) {
			throw new IllegalArgumentException(STRINGS[4]);
		}
		if (!updateLayout(c, 0, 0, width, height)) {
			return super.getBaseline(c, width, height);
		} else {
			return layout.titleBounds.y + layout.titleLabel.getBaseline(layout.titleBounds.width, layout.titleBounds.height);
		}
	}
	
	@Override
	public Component.BaselineResizeBehavior getBaselineResizeBehavior(Component c) {
		if (c == null) {
			throw new NullPointerException(STRINGS[0]);
		}
		if (!hasContext()) {
			return super.getBaselineResizeBehavior(c);
		} else {
			CezanneDirection direction = directionProperty.get(regionContext);
			if (isNorthDirection(direction)) {
				return Component.BaselineResizeBehavior.CONSTANT_ASCENT;
			} else if (isSouthDirection(direction)) {
				return Component.BaselineResizeBehavior.CONSTANT_DESCENT;
			} else {
				return Component.BaselineResizeBehavior.OTHER;
			}
		}
	}
	
	/**
	 * Returns true if {@link CezanneDirection#NORTH}, {@link CezanneDirection#NORTH_WEST} or {@link CezanneDirection#NORTH_EAST}.
	 */
	protected boolean isNorthDirection(CezanneDirection direction) {
		return direction == CezanneDirection.NORTH_WEST || direction == CezanneDirection.NORTH || direction == CezanneDirection.NORTH_EAST;
	}
	
	/**
	 * Returns true if {@link CezanneDirection#SOUTH}, {@link CezanneDirection#SOUTH_WEST} or {@link CezanneDirection#SOUTH_EAST}.
	 */
	protected boolean isSouthDirection(CezanneDirection direction) {
		return direction == CezanneDirection.SOUTH_WEST || direction == CezanneDirection.SOUTH || direction == CezanneDirection.SOUTH_EAST;
	}
	
	@Override
	public String getRegionName() {
		return regionContext.getRegionAccessor().getName(regionContext.getLookAndFeel(), regionContext.getComponent(), regionContext.getParentContext().getUI());
	}
	
	@Override
	public String getRegionTag() {
		return regionContext.getRegionAccessor().getTag(regionContext.getLookAndFeel(), regionContext.getComponent(), regionContext.getParentContext().getUI());
	}
	
	@Override
	public boolean isRollover() {
		return regionContext.getParentContext().getUI().isRollover();
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return regionContext.getParentContext().getUI().getCustomStyleBindingValue();
	}
	
	@Override
	public int getRegionState() {
		return regionContext.getParentContext().getUI().getRegionState();
	}
	
	@Override
	public CezanneDirection getRegionDirection() {
		return regionContext.getParentContext().getUI().getRegionDirection();
	}
	
	@Override
	public boolean contains(JComponent c, int x, int y) {
		return regionContext.isInsideArea(x, y);
	}
	
	protected void removeAutoTag() {
		if (autoTagName == null) {
			return;
		}
		JComponent component = regionContext == null ? null : regionContext.getComponent();
		if (component != null) {
			CezanneUtil.removeClientPropertiesAutoTag(component, autoTagName);
		}
	}
	
	protected void addAutoTag() {
		if (autoTagName == null) {
			return;
		}
		JComponent component = regionContext == null ? null : regionContext.getComponent();
		if (component != null) {
			CezanneUtil.setClientPropertiesAutoTag(component, autoTagName);
		}
	}
	
	@Override
	public void installStyle(CezanneContext<JComponent> context, boolean fromCustomStyle, boolean inheritedContext) {
		// only update properties that are not maintained by #updateLayout()
		if (isStyledBorderActive()) {
			return;
		}
		if (!inheritedContext) {
			removeAutoTag();
			autoTagName = autoTagProperty.get(context);
			addAutoTag();
		}
	}
	
	@Override
	public boolean updateStyle() {
		return regionContext.updateStyle();
	}
	
	@Override
	public void paint(CezanneContext<JComponent> context, Graphics g) {
	}
	
	@Override
	public JComponent getJComponent() {
		return regionContext.getComponent();
	}
	
	@Override
	public CezanneContext<JComponent> getContext() {
		return regionContext;
	}
	
	@Override
	public Rectangle getRegionBounds() {
		return layout.regionBounds;
	}
	
	@Override
	public Color getColor2(CezanneContext<?> context, ColorUsage usage) {
		return context.getColor(usage, false);
	}
	
	/**
	 * Paints the region's background using the refreshed context.
	 */
	public void paintTitle(Graphics g) {
		if (isStyledBorderActive()) {
			return;
		}
		getContext().refresh().paintBackground(g, true, true);
	}
	
}
