/*
 * Swing UI delegate that styles a JideButton through a CezanneContext rather than through fixed
 * look-and-feel defaults. installUI creates the context before the superclass installs anything,
 * so every later step, including installDefaults, can reach the button and its style.
 * installDefaults first settles the custom style name and direction, then applies the style.
 * installStyle then copies properties such as gap, margin, alignment, per-state icons, cursor and
 * tool tip from the context onto the button. Painting and property changes go back through the
 * same context, and child components get a style name whose previous name is kept in a client
 * property so uninstallUI can restore it.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.navigation.BreadcrumbBar;
import com.jidesoft.plaf.basic.BasicJideButtonUI;
import com.jidesoft.swing.ButtonStyle;
import com.jidesoft.swing.JideButton;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.RegionInfoUI;
import de.torrito.cezanne.jide.ui.properties.CezannePropertiesJideButton;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.jvm.TextPainter;
import de.torrito.cezanne.property.CezanneInsetsProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.CezanneStringProperty;
import de.torrito.cezanne.property.IconProperty;
import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.cezanne.util.CezanneCoreJideUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.NullSentinels;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideButtonUI extends BasicJideButtonUI implements RegionInfoUI<JideButton>, CezannePropertiesJideButton, PropertyChangeListener, TextPainter {
	/**
	 * Owned by this delegate: created in installContext, disposed and set to null in uninstallUI,
	 * so no method should be called before install or after uninstall.
	 */
	protected CezanneContext<JideButton> context;
	/**
	 * Null for a horizontal button; otherwise set by updateOrientation or, for breadcrumb buttons,
	 * by updateDirection, so the later call wins.
	 */
	protected CezanneDirection direction;
	/**
	 * Style name picked by updateCustomStyle; when null, getRegionName falls back to the component
	 * name.
	 */
	protected String customStyle;
	
	/**
	 * Foreground taken from the context at the start of each paint and handed out by
	 * getForegroundOfState.
	 */
	protected Color foreground;
	
	/** Gap between icon and text, scaled. */
	protected static final ScaledIntegerProperty IconTextGapSource = new ScaledIntegerProperty("iconTextGap", 0, 4);
	
	/** Icon of the button in the region state asked for; none keeps the button's own. */
	protected static final IconProperty IconSource = new IconProperty("icon");
	
	/** Cursor installed on the button; none by default. */
	protected static final CezanneProperty<Cursor> CursorSource = new CezanneProperty<Cursor>("cursor", Cursor.class, (Cursor) null);
	
	/** Tool tip text installed on the button; none by default. */
	protected static final CezanneStringProperty ToolTipTextSource = new CezanneStringProperty("toolTipText", null);
	
	/** Margin of the button; unset keeps the button's own. */
	protected static final CezanneInsetsProperty MarginSource = new CezanneInsetsProperty("margin", 0, null);
	
	/** Encoded string table, decoded once when the class is initialized. */
	private static final String[] STRINGS = new String[33];
	
	static {
		// Every entry is decoded the same way in the loop below.
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", ""
		};
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int key;
				// The key depends only on the character's position modulo 5, so the same five keys
				// repeat along each string.
				switch (position % 5) {
					case 0:
						key = 39;
						break;
					case 1:
						key = 30;
						break;
					case 2:
						key = 35;
						break;
					case 3:
						key = 50;
						break;
					default:
						key = 120;
						break;
				}
				// XOR with the same key is its own inverse, so this step both encodes and decodes.
				chars[position] = (char) (chars[position] ^ key);
			}
			// Interning makes each entry the same object as any equal interned string, so
			// comparing with == is enough where the code does it.
			STRINGS[index] = new String(chars).intern();
		}
	}
	
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneJideButtonUI();
	}
	
	@Override
	public void installUI(JComponent c) {
		// Must run before super.installUI, because the superclass calls installDefaults, which
		// needs getJComponent and so the context.
		installContext((JideButton)c);
		super.installUI(c);
		
		JideButton jComponent = getJComponent();
		// Only existing children are renamed here; children added later are handled by the
		// container listener.
		if (CezanneCoreJideUtil.hasStyledChildren(jComponent)) {
			for (Component component : jComponent.getComponents()) {
				applyChildStyle(component);
			}
		}
	}
	
	@PrivateAPI
	protected void installContext(JideButton component) {
		context = CezanneUtil.createContextForComponentUI(this, component);
	}
	
	@Override
	public void uninstallUI(JComponent c) {
		JideButton jComponent = getJComponent();
		// Names are restored while the context still exists; the context is disposed only after
		// super.uninstallUI, whose uninstallDefaults still calls getContext.
		if (CezanneCoreJideUtil.hasStyledChildren(jComponent)) {
			for (Component component : jComponent.getComponents()) {
				restoreName(component);
			}
		}
		super.uninstallUI(c);
		context.dispose();
		context = null;
	}
	
	@Override
	protected void installDefaults(AbstractButton button) {
		// The style name and direction must be known before updateStyle runs, because style lookup
		// reads getRegionName and getRegionDirection.
		updateCustomStyle();
		updateOrientation();
		super.installDefaults(button);
		updateStyle();
	}
	
	@Override
	protected void uninstallDefaults(AbstractButton button) {
		getContext().resetLayout();
		super.uninstallDefaults(button);
	}
	
	@Override
	protected void installListeners(AbstractButton button) {
		super.installListeners(button);
		JideButton jComponent = getJComponent();
		jComponent.addPropertyChangeListener(this);
		// One shared stateless listener serves all buttons, so removing it in uninstallListeners
		// affects only this button.
		jComponent.addContainerListener(ContainerAddedAdapter.addedListener);
	}
	
	@Override
	protected void uninstallListeners(AbstractButton button) {
		JideButton jComponent = getJComponent();
		jComponent.removeContainerListener(ContainerAddedAdapter.addedListener);
		jComponent.removePropertyChangeListener(this);
		super.uninstallListeners(button);
	}
	
	/**
	 * @return
	 *            If the style was updated.
	 */
	@Override
	public boolean updateStyle() {
		return context.updateStyle();
	}
	
	@Override
	public void installStyle(CezanneContext<JideButton> context, boolean initial, boolean onlyScale) {
		JideButton component = context.getComponent();
		
		// LookAndFeel.installProperty leaves a property alone if the application has already set
		// it, so style values never override explicit settings.
		LookAndFeel.installProperty(component, STRINGS[27], IconTextGapSource.get(context));
		
		// A scale-only update refreshes just the scaled gap and keeps all other installed
		// properties.
		if (onlyScale)
			return;
		
		installMargin();
		
		// -1 means the style does not define a value
		int tmp;
		tmp = HORIZONTAL_ALIGNMENT.get(context);
		if (tmp != -1)
			component.setHorizontalAlignment(tmp);
		tmp = VERTICAL_ALIGNMENT.get(context);
		if (tmp != -1)
			component.setVerticalAlignment(tmp);
		tmp = HORIZONTAL_TEXT_POSITION.get(context);
		if (tmp != -1)
			component.setHorizontalTextPosition(tmp);
		tmp = VERTICAL_TEXT_POSITION.get(context);
		if (tmp != -1)
			component.setVerticalTextPosition(tmp);
		
		// query the icon of each button state, then restore the current state
		int regionState = context.getRegionState();
		
		Icon icon;
		// Each state whose style defines no icon keeps the icon the button already has.
		icon = IconSource.get(context);
		if (icon != null)
			component.setIcon(icon);
		context.setRegionState(CezanneState.ROLLOVER);
		icon = IconSource.get(context);
		if (icon != null)
			component.setRolloverIcon(icon);
		context.setRegionState(CezanneState.PRESSED);
		icon = IconSource.get(context);
		if (icon != null)
			component.setPressedIcon(icon);
		context.setRegionState(CezanneState.DISABLED);
		icon = IconSource.get(context);
		if (icon != null)
			component.setDisabledIcon(icon);
		context.setRegionState(regionState);
		
		LookAndFeel.installProperty(component, STRINGS[28], CursorSource.get(context));
		LookAndFeel.installProperty(component, STRINGS[29], ToolTipTextSource.get(context));
		
		if (!initial) {
			// Reinstalling keyboard actions lets them pick up the changed style; on the first
			// install the superclass has just installed them.
			uninstallKeyboardActions(component);
			installKeyboardActions(component);
		}
	}
	
	protected void installMargin() {
		// Unlike other properties, the margin is set only when the style defines one, so an unset
		// style keeps the button's own margin.
		Insets margin = MarginSource.get(getContext(), false);
		if (margin != null)
			getJComponent().setMargin(margin);
	}
	
	@Override
	public JideButton getJComponent() {
		return context.getComponent();
	}
	@Override
	public CezanneContext<JideButton> getContext() {
		return context;
	}
	
	@Override
	public Rectangle getRegionBounds() {
		return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
	}
	
	@Override
	public String getRegionTag() {
		return CezanneUtil.getClientPropertiesTag(getJComponent());
	}
	@Override
	public String getRegionName() {
		if (customStyle != null)
			return customStyle;
		return getJComponent().getName();
	}
	@Override
	public int getRegionState() {
		// Starts from the generic component state and adds button-model flags. For example,
		// pressed and armed gives PRESSED, while pressed with the mouse dragged off (not armed)
		// counts as ROLLOVER.
		int result = CezanneState.getComponentState(this);
		
		JideButton jComponent = getJComponent();
		ButtonModel model = jComponent.getModel();
		if (model.isPressed())
			if (model.isArmed())
				result |= CezanneState.PRESSED;
			else
				result |= CezanneState.ROLLOVER;
		if (model.isRollover())
			result |= CezanneState.ROLLOVER;
		if (model.isSelected())
			result |= CezanneState.SELECTED;
		// The default button adds one more state bit beyond the CezanneState constants used here.
		if (jComponent.isDefaultButton())
			result |= 0x20;
		return result;
	}
	@Override
	public CezanneDirection getRegionDirection() {
		return direction;
	}
	@Override
	public Color getColor2(CezanneContext<?> context, ColorUsage colorUsage) {
		return context.getColor(colorUsage, false);
	}
	
	@Override
	public void update(Graphics g, JComponent component) {
		JideButton jComponent = getJComponent();
		// The background is filled only for opaque or content-area-filled buttons; paint below
		// never fills it.
		getContext().refresh().paint(g, jComponent.isOpaque() || jComponent.isContentAreaFilled(), false);
	}
	@Override
	public void paint(Graphics g, JComponent component) {
		getContext().refresh().paint(g, false, false);
	}
	
	@Override
	public void paint(CezanneContext<JideButton> context, Graphics g) {
		// Cached here so that text painted during super.paint uses the style's foreground for the
		// current state.
		foreground = context.getColor(ColorUsage.FOREGROUND);
		g.setFont(context.getComponent().getFont());
		super.paint(g, context.getComponent());
	}
	
	@Override
	protected void paintText(Graphics g, JComponent component, Rectangle textRect, String text) {
		// Passes this delegate as the TextPainter; paintText2 is the path that ends in the
		// superclass text painting.
		CezanneJVMInternals.get().paintText(component, g, text, textRect.x, textRect.y, this);
	}
	@Override
	public void paintText2(CezanneJVMInternals jvmInternals, JComponent component, Graphics graphics, String text, int x, int y) {
		super.paintText(graphics, component, textRect, text);
	}
	
	protected Color getForegroundOfState(AbstractButton button) {
		return foreground;
	}
	
	protected void paintBackground(Graphics g, AbstractButton b) {
		// the background is painted by the context
	}
	
	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		// Events can still arrive after uninstallUI has set the context to null; they are ignored.
		if (context == null)
			return;
		
		String propertyName = event.getPropertyName();
		if (CezanneStrings.equals(propertyName, STRINGS[20])) {
			updateCustomStyle();
		} else if (STRINGS[25].equals(propertyName)) {
			// An orientation change only restyles when the direction actually changed, then
			// returns without the generic handling below.
			if (updateOrientation())
				updateStyle();
			return;
		} else if (!STRINGS[19].equals(propertyName)) {
			if (STRINGS[18].equals(propertyName)) {
				if (STRINGS[26].equals(getRegionName()))
					installMargin();
			} else if (getRegionName() == STRINGS[23] && STRINGS[22].equals(propertyName)) {
				updateDirection();
			}
		}
		
		// This property forces a full style update and skips the generic handling.
		if (STRINGS[21].equals(propertyName)) {
			context.updateStyle();
			return;
		}
		// Any other property is passed to the shared handler, which reports whether the style must
		// be updated.
		if (CezanneUtil.handlePropertyChange(event, context))
			updateStyle();
		
		if (STRINGS[24].equals(propertyName)) {
			getJComponent().revalidate();
			getJComponent().repaint();
		}
	}
	
	@Override
	public boolean isRollover() {
		ButtonModel model = getJComponent().getModel();
		// Same rule as getRegionState: a press with the mouse outside the button counts as
		// rollover.
		return model.isPressed() && !model.isArmed() || model.isRollover();
	}
	@Override
	public boolean contains(JComponent c, int x, int y) {
		// Hit testing follows the area painted by the context, not the full bounding rectangle.
		return getContext().isInsideArea(x, y);
	}
	@Override
	public String getCustomStyleBindingValue() {
		return getStyleName(getJComponent());
	}
	
	protected void updateDirection() {
		JideButton jComponent = getJComponent();
		Container parent = jComponent.getParent();
		// Only buttons inside a BreadcrumbBar get a direction. The icon is compared by identity
		// with the bar's next and drop-down icons, and any other icon gives null.
		if (parent instanceof BreadcrumbBar) {
			BreadcrumbBar breadcrumbBar = (BreadcrumbBar)parent;
			Icon icon = jComponent.getIcon();
			CezanneDirection direction = null;
			if (icon == breadcrumbBar.getNextIcon())
				direction = CezanneDirection.EAST;
			else if (icon == breadcrumbBar.getDropDownIcon())
				direction = CezanneDirection.SOUTH;
			// Restyles only on a real change, so repeated property events cost nothing.
			if (direction != this.direction) {
				this.direction = direction;
				updateStyle();
			}
		}
	}
	
	protected void updateCustomStyle() {
		JideButton jComponent = getJComponent();
		String newStyle = null;
		// Checks run in order and the first match wins; a button that matches none gets null and
		// is styled by its own name.
		if (CezanneCoreJideUtil.isTitleBarButton(jComponent))
			newStyle = STRINGS[8];
		else if (CezanneCoreJideUtil.isFrameControlButton(jComponent))
			if (CezanneCoreJideUtil.isMinimizeButton(jComponent))
				newStyle = STRINGS[12];
			else
				newStyle = STRINGS[10];
		else if (CezanneCoreJideUtil.isButtonBarButton(jComponent)) {
			newStyle = STRINGS[6];
			
			Container parent = jComponent.getParent();
			if (CezanneCoreJideUtil.isAttachableBar(parent)) {
				JComponent bar = (JComponent) parent;
				// The attached UI is installed once per bar; later buttons of the same bar find it
				// and skip this.
				if (CezanneUtil.getAttachedUI(bar) == null) {
					AttachedUIInstaller.install(bar);
				}
			}
		} else if (CezanneCoreJideUtil.isMenuButton(jComponent)) {
			newStyle = STRINGS[14];
			
			// For menu buttons the bar is the grandparent, not the direct parent.
			JComponent bar = (JComponent) jComponent.getParent().getParent();
			if (CezanneUtil.getAttachedUI(bar) == null) {
				MenuAttachedUIInstaller.install(bar);
			}
		} else if (CezanneCoreJideUtil.isBreadcrumbButton(jComponent)) {
			newStyle = STRINGS[15];
			// Marks the button with a client property flag before its direction is computed.
			jComponent.putClientProperty(STRINGS[11], Boolean.TRUE);
			updateDirection();
		} else if (CezanneCoreJideUtil.isBreadcrumbDropDownButton(jComponent)) {
			newStyle = STRINGS[13];
			jComponent.putClientProperty(STRINGS[9], Boolean.TRUE);
			updateDirection();
		} else if (CezanneCoreJideUtil.isToolBarButton(jComponent)) {
			newStyle = STRINGS[7];
		}
		customStyle = newStyle;
	}
	protected boolean updateOrientation() {
		int orientation = getJComponent().getOrientation();
		CezanneDirection currentDirection = direction;
		// HORIZONTAL maps to null and every other value to VERTICAL. The return reports a change,
		// for example true when going from horizontal (null) to vertical.
		direction = orientation == SwingConstants.HORIZONTAL ? null : CezanneDirection.VERTICAL;
		return currentDirection != direction;
	}
	
	protected static void applyChildStyle(Component component) {
		if (component == null)
			return;
		
		// A child with the matching name is always renamed; a label is renamed only when its icon
		// counts as styled.
		if (STRINGS[32].equals(component.getName())) {
			setNameKeepingOld(component, STRINGS[30]);
		} else if (component instanceof JLabel) {
			if (CezanneCoreJideUtil.isStyledIcon(((JLabel)component).getIcon()))
				setNameKeepingOld(component, STRINGS[31]);
		}
	}
	
	protected static void setNameKeepingOld(Component component, String newName) {
		if (!(component instanceof JComponent))
			return;
		JComponent jComponent = (JComponent) component;
		String old = jComponent.getName();
		jComponent.setName(newName);
		// The old name is saved only when that client property is absent. Wrapping through
		// NullSentinels lets a null old name be stored and later told apart from no saved name.
		if (jComponent.getClientProperty(STRINGS[5]) == null)
			jComponent.putClientProperty(STRINGS[4], NullSentinels.wrapNullString(old));
	}
	protected static void restoreName(Component component) {
		if (!(component instanceof JComponent))
			return;
		JComponent jComponent = (JComponent) component;
		Object oldName = jComponent.getClientProperty(STRINGS[16]);
		// A child that was never renamed has no saved name and is left as it is.
		if (oldName == null)
			return;
		// Setting a client property to null removes it, so a later rename saves the then-current
		// name again.
		jComponent.putClientProperty(STRINGS[17], null);
		jComponent.setName((String) NullSentinels.unwrapNull(oldName));
	}
	
	public static String getStyleName(ButtonStyle buttonStyle) {
		// Maps the JIDE button style to a style name; any style not listed, including the normal
		// one, gets the default name.
		switch (buttonStyle.getButtonStyle()) {
			case ButtonStyle.TOOLBOX_STYLE:
				return STRINGS[2];
			case ButtonStyle.FLAT_STYLE:
				return STRINGS[0];
			case ButtonStyle.HYPERLINK_STYLE:
				return STRINGS[3];
			default:
				return STRINGS[1];
		}
	}
	
	protected static class ContainerAddedAdapter extends ContainerAdapter {
		@Override
		public void componentAdded(ContainerEvent e) {
			// Gives each child added after installation the same naming as children present at
			// install time.
			applyChildStyle(e.getChild());
		}
		
		protected static final ContainerAddedAdapter addedListener = new ContainerAddedAdapter();
	}
}
