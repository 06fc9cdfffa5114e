/*
 * Supplies the look-and-feel delegate for Swing buttons, with styling, painting, hit testing and
 * sizing all passing through one context created per installed component. installUI must build
 * that context before the base class runs, because installDefaults, installListeners and
 * installStyle all read it through getContext or getJComponent. The button model's pressed, armed,
 * rollover and selected flags are folded into a region state bitmask, and that mask picks the
 * icon, the content shift and the rollover reporting. A nested listener keeps the rollover flag in
 * step with mouse entry and forwards rollover changes to a component holder.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.property.CezanneInsetsProperty;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneGraphicsUtils;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.EmptyRegionListener;
import de.torrito.cezanne.ResizeRevalidator;
import de.torrito.cezanne.RotatableIcon;
import de.torrito.cezanne.TextLayout;
import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesButton;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneButtonUI extends BasicButtonUI implements CezanneUI<AbstractButton>, CezannePropertiesButton,
      PropertyChangeListener {

   /** Margin of the button where the application sets none. */
   protected static final CezanneInsetsProperty MarginSource = new CezanneInsetsProperty("margin", 0, new Insets(2, 14, 2, 14));

   /** Gap between icon and text, scaled. */
   protected static final ScaledIntegerProperty FontStyleSource = new ScaledIntegerProperty("iconTextGap", 0, 4);

   /**
    * Set by installContext and cleared in uninstallUI, so any method that reads it between those
    * calls (getJComponent, painting, sizing) would fail on a null context.
    */
   protected CezanneContext<AbstractButton> context;

   /**
    * Filled once by the static block below and indexed throughout the class as property names,
    * style classes and exception messages.
    */
   private static final String[] STRINGS;

   static {
      // Strings are stored XOR-encoded with a five-value key and decoded at class load.
      final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "" };
      STRINGS = new String[encoded.length];
      // Each character is XORed with a mask picked by its position modulo five, so the masks
      // repeat every five characters.
      for (int i = 0; i < encoded.length; i++) {
         final char[] chars = encoded[i].toCharArray();
         for (int j = 0; j < chars.length; j++) {
            final int mask;
            switch (j % 5) {
               case 0:
                  mask = 10;
                  break;
               case 1:
                  mask = 70;
                  break;
               case 2:
                  mask = 42;
                  break;
               case 3:
                  mask = 48;
                  break;
               default:
                  mask = 28;
                  break;
            }
            chars[j] = (char) (chars[j] ^ mask);
         }
         // Interning lets the later equals checks against property names compare against a shared
         // instance.
         STRINGS[i] = new String(chars).intern();
      }
   }

   @ReflectionTarget
   public static ComponentUI createUI(JComponent component) {
      return new CezanneButtonUI();
   }

   @Override
   public void installUI(JComponent component) {
      // Must come before super.installUI, which calls installDefaults and installListeners, and
      // both of those reach the context.
      installContext((AbstractButton) component);
      super.installUI(component);
      CezanneUtil.installLookAndFeelStyle(context);
   }

   @PrivateAPI
   protected void installContext(AbstractButton component) {
      context = CezanneUtil.createContextForComponentUI(this, component);
   }

   @Override
   public void uninstallUI(JComponent component) {
      // Runs first so uninstallDefaults and uninstallListeners still see a live context; the
      // context is disposed and nulled only afterwards.
      super.uninstallUI(component);
      context.removeStyleClasses(context.getComponent(), STRINGS[8], STRINGS[3], STRINGS[7], STRINGS[9], STRINGS[4],
            STRINGS[6], STRINGS[5]);
      CezanneUtil.uninstallLookAndFeelStyle(context);
      context.dispose();
      context = null;
   }

   @Override
   protected void installDefaults(AbstractButton button) {
      // Styling is applied through the context rather than the default UIManager lookups of the
      // base class.
      updateStyle();
   }

   @Override
   protected void uninstallDefaults(AbstractButton b) {
      getContext().resetLayout();
   }

   @Override
   protected void installListeners(AbstractButton b) {
      super.installListeners(b);
      final AbstractButton component = getJComponent();
      component.addPropertyChangeListener(this);
      // Registered after the property listener so the component is fully wired before resize
      // handling is set up.
      ResizeRevalidator.updateResizeListener(component);
   }

   @Override
   protected void uninstallListeners(AbstractButton b) {
      final AbstractButton component = getJComponent();
      // Removal runs in the reverse order of installListeners.
      ResizeRevalidator.removeResizeListener(component);
      component.removePropertyChangeListener(this);
      super.uninstallListeners(b);
   }

   @Override
   public void installStyle(CezanneContext<AbstractButton> context, boolean initial, boolean onlyScale) {
      final AbstractButton component = context.getComponent();
      // Only a missing margin or one placed by a look and feel (a UIResource) is replaced, so a
      // margin the application set itself survives restyling.
      if (component.getMargin() == null || component.getMargin() instanceof UIResource) {
         component.setMargin(MarginSource.get(context));
      }
      final Dimension size = PREFERRED_SIZE.get(context);
      if (size != null) {
         component.setPreferredSize(size);
      }
      // LookAndFeel.installProperty skips the write when the client has already set that property
      // explicitly.
      LookAndFeel.installProperty(component, STRINGS[16], FontStyleSource.get(context));
      // On a pure scale update only the size-dependent values above are refreshed; alignment, text
      // position and style classes stay as they are.
      if (onlyScale) {
         return;
      }
      // A value of -1 means the style gives no alignment, so the component keeps its current
      // setting; the same holds for the three checks below.
      final int horizontalAlignment = HORIZONTAL_ALIGNMENT.get(context);
      if (horizontalAlignment != -1) {
         component.setHorizontalAlignment(horizontalAlignment);
      }
      final int verticalAlignment = VERTICAL_ALIGNMENT.get(context);
      if (verticalAlignment != -1) {
         component.setVerticalAlignment(verticalAlignment);
      }
      final int horizontalTextPosition = HORIZONTAL_TEXT_POSITION.get(context);
      if (horizontalTextPosition != -1) {
         component.setHorizontalTextPosition(horizontalTextPosition);
      }
      final int verticalTextPosition = VERTICAL_TEXT_POSITION.get(context);
      if (verticalTextPosition != -1) {
         component.setVerticalTextPosition(verticalTextPosition);
      }
      LookAndFeel.installProperty(component, STRINGS[11], INSTALLED_PROPERTY.get(context));
      LookAndFeel.installProperty(component, STRINGS[12], INSTALLED_SETTING.get(context));
      // On a restyle the keyboard actions are removed and installed again so bindings pick up the
      // new style; at first install the base class installs them itself.
      if (!initial) {
         uninstallKeyboardActions(component);
         installKeyboardActions(component);
      }
      if (initial) {
         // Style classes are added only on the initial pass so repeated restyles do not add them
         // again.
         this.context.addStyleClasses(component, STRINGS[17], STRINGS[18], STRINGS[19], STRINGS[10], STRINGS[14],
               STRINGS[13], STRINGS[15]);
      }
   }

   @Override
   @UnclarifiedRequirement
   public AbstractButton getJComponent() {
      return context.getComponent();
   }

   @Override
   public CezanneContext<AbstractButton> getContext() {
      return context;
   }

   @Override
   public int getRegionState() {
      // Starts from the generic component state and ORs in the button-model flags on top of it.
      int bindingState = CezanneState.getComponentState(this);
      final AbstractButton button = getJComponent();
      final ButtonModel buttonModel = button.getModel();
      if (buttonModel.isPressed()) {
         // A press counts as PRESSED only while armed; if the mouse was pressed on the button and
         // dragged off, it becomes ROLLOVER. For example, pressed true and armed false gives
         // ROLLOVER with no PRESSED bit.
         if (buttonModel.isArmed()) {
            bindingState |= CezanneState.PRESSED;
         } else {
            bindingState |= CezanneState.ROLLOVER;
         }
      }
      if (buttonModel.isRollover()) {
         bindingState |= CezanneState.ROLLOVER;
      }
      if (buttonModel.isSelected()) {
         bindingState |= CezanneState.SELECTED;
      }
      if (button instanceof JButton && ((JButton) button).isDefaultButton()) {
         bindingState |= 0x20;
      }
      return bindingState;
   }

   @Override
   public CezanneDirection getRegionDirection() {
      return null;
   }

   @Override
   public void update(Graphics g, JComponent c) {
      // The background is filled when the button is opaque or its content area is filled, so a
      // transparent button with setContentAreaFilled(false) gets no fill.
      getContext().refresh().paintBackground(g, (getJComponent().isOpaque()) || getJComponent().isContentAreaFilled(), false);
   }

   @Override
   public void paint(Graphics g, JComponent c) {
      // Unlike update, this call never fills the background.
      getContext().refresh().paintBackground(g, false, false);
   }

   @Override
   @PrivateAPI
   public void paint(CezanneContext<AbstractButton> context, Graphics g) {
      final AbstractButton b = getJComponent();
      g.setColor(context.getColor(ColorUsage.FOREGROUND));
      g.setFont(context.getFont());
      // The same shift is passed for x and y, so pressed or selected content moves diagonally by
      // one amount.
      final int contentShift = getContentShift(context);
      context.getGraphicsUtils().paintIconAndText(context, g, b.getText(), getIcon(context), b.getHorizontalAlignment(),
            b.getVerticalAlignment(), b.getHorizontalTextPosition(), b.getVerticalTextPosition(), b.getIconTextGap(),
            b.getDisplayedMnemonicIndex(), contentShift, contentShift);
   }

   @Override
   public void propertyChange(PropertyChangeEvent pce) {
      // A true result means the change affects styling, so the style is rebuilt before the name
      // checks below.
      if (CezanneUtil.handlePropertyChange(pce, context)) {
         updateStyle();
      }
      // This property also changes layout, so it triggers revalidate as well as repaint, while the
      // next one only triggers repaint.
      if (STRINGS[21].equals(pce.getPropertyName())) {
         getJComponent().revalidate();
         getJComponent().repaint();
      }
      if (STRINGS[20].equals(pce.getPropertyName())) {
         getJComponent().repaint();
      }
   }

   @Override
   public boolean isRollover() {
      final ButtonModel model = getJComponent().getModel();
      // Same rule as getRegionState: a press without armed counts as rollover, as does a plain
      // model rollover.
      if ((model.isPressed() && !model.isArmed()) || model.isRollover()) {
         return true;
      }
      return false;
   }

   @Override
   public boolean contains(JComponent c, int x, int y) {
      // Hit testing uses the styled area from the context instead of the full bounds rectangle.
      return getContext().isInsideArea(x, y);
   }

   @Override
   public String getCustomStyleBindingValue() {
      return null;
   }

   @Override
   public boolean updateStyle() {
      return context.updateStyle();
   }

   @Override
   public int getBaseline(JComponent c, int width, int height) {
      if (c == null) {
         throw new NullPointerException(STRINGS[1]);
      }
      if (width < 0 || height < 0) {
         throw new IllegalArgumentException(STRINGS[0]);
      }
      final AbstractButton jButton = getJComponent();
      final String text = jButton.getText();
      // A button with null or empty text reports no baseline (-1).
      if (text == null || "".equals(text)) {
         return -1;
      }
      final Insets insets = jButton.getInsets();
      final Rectangle viewRect = new Rectangle();
      viewRect.x = insets.left;
      viewRect.y = insets.top;
      // The view rectangle is the component size minus its insets; for insets 2,14,2,14 and a
      // 100x30 button it becomes x 14, y 2, width 72, height 26.
      viewRect.width = width - (insets.right + viewRect.x);
      viewRect.height = height - (insets.bottom + viewRect.y);
      final CezanneContext<AbstractButton> context = getContext();
      final CezanneGraphicsUtils utils = context.getGraphicsUtils();
      final RotatableIcon iconRotatable = utils.obtainIconLayout();
      final TextLayout textRotatable = utils.obtainTextLayout();
      // Lays out icon and text into the pooled layout objects obtained above, which are handed
      // back to the utilities at the end.
      utils.layoutContent(context, jButton.getText(), getEffectiveIcon(context), jButton.getHorizontalAlignment(),
            jButton.getVerticalAlignment(), jButton.getHorizontalTextPosition(), jButton.getVerticalTextPosition(),
            viewRect, iconRotatable, textRotatable, jButton.getIconTextGap());
      // Rotated text has no horizontal baseline, so -1 is returned.
      if (textRotatable.getRotation() != 0) {
         return -1;
      }
      // This client property holds an HTML view when the text is rendered as HTML, and its
      // baseline is then taken from the view.
      final View v = (View) jButton.getClientProperty(STRINGS[2]);
      int baseLine = -1;
      final Rectangle textRect = textRotatable.getBounds();
      if (v != null) {
         baseLine = BasicHTML.getHTMLBaseline(v, textRect.width, textRect.height);
         // A negative HTML baseline means none exists and is returned unchanged; otherwise it is
         // shifted into component coordinates by the text rectangle's y.
         if (baseLine >= 0) {
            baseLine += textRect.y;
         }
      } else {
         final FontMetrics fm = context.getFontMetrics();
         // For plain text the baseline is the text top plus the font ascent, for example y 8 with
         // ascent 12 gives 20, before the final adjustment.
         baseLine = textRect.y + fm.getAscent();
         baseLine = CezanneJavaUtil.adjustBaseline(baseLine, jButton);
      }
      utils.releaseIconLayout(iconRotatable);
      utils.releaseTextLayout(textRotatable);
      return baseLine;
   }

   @Override
   protected BasicButtonListener createButtonListener(AbstractButton b) {
      // Replaces the default listener so rollover tracking and opacity handling follow the rules
      // in RolloverButtonListener.
      return new RolloverButtonListener(this, b);
   }

   protected int getContentShift(CezanneContext<AbstractButton> context) {
      final AbstractButton button = context.getComponent();
      final ButtonModel buttonModel = button.getModel();
      // A supplied pressed icon already shows the press, so the content is shifted only when no
      // pressed icon is set, or whenever the button is selected.
      if ((buttonModel.isArmed() && buttonModel.isPressed() && button.getPressedIcon() == null) || buttonModel.isSelected()) {
         return PRESSED_CONTENT_SHIFT.get(context);
      } else {
         return 0;
      }
   }

   @Override
   public Dimension getMinimumSize(JComponent c) {
      // A button with child components and a layout manager returns null, which lets JComponent
      // fall back to the layout manager's size; the same check appears in the two methods below.
      if (c.getComponentCount() > 0 && c.getLayout() != null) {
         return null;
      }
      final CezanneContext<AbstractButton> bc = getContext();
      final AbstractButton b = bc.getComponent();
      return bc.getGraphicsUtils().getMinimumSize(bc, b.getText(), getEffectiveIcon(bc), b.getHorizontalAlignment(),
            b.getVerticalAlignment(), b.getHorizontalTextPosition(), b.getVerticalTextPosition(), b.getIconTextGap());
   }

   @Override
   public Dimension getPreferredSize(JComponent c) {
      if (c.getComponentCount() > 0 && c.getLayout() != null) {
         return null;
      }
      final CezanneContext<AbstractButton> bc = getContext();
      final AbstractButton b = bc.getComponent();
      return bc.getGraphicsUtils().getPreferredSize(bc, b.getText(), getEffectiveIcon(bc), b.getHorizontalAlignment(),
            b.getVerticalAlignment(), b.getHorizontalTextPosition(), b.getVerticalTextPosition(), b.getIconTextGap());
   }

   @Override
   public Dimension getMaximumSize(JComponent c) {
      if (c.getComponentCount() > 0 && c.getLayout() != null) {
         return null;
      }
      final CezanneContext<AbstractButton> bc = getContext();
      final AbstractButton b = bc.getComponent();
      // Uses the preferred-size computation, so layouts asking for the maximum get the same
      // dimensions as the preferred size.
      return bc.getGraphicsUtils().getPreferredSize(bc, b.getText(), getEffectiveIcon(bc), b.getHorizontalAlignment(),
            b.getVerticalAlignment(), b.getHorizontalTextPosition(), b.getVerticalTextPosition(), b.getIconTextGap());
   }

   @PrivateAPI
   protected Icon getIcon(CezanneContext<AbstractButton> context) {
      Icon icon = null;
      final int regionState = context.getRegionState();
      final AbstractButton button = context.getComponent();
      // Disabled is checked first, so it outranks pressed, selected and rollover; each branch then
      // tries the state-specific icon before the plainer ones.
      if ((regionState & CezanneState.DISABLED) != 0) {
         if ((regionState & CezanneState.SELECTED) != 0) {
            icon = chooseIcon(button.getDisabledSelectedIcon(), button.getSelectedIcon(), button.getIcon());
         } else {
            icon = chooseIcon(button.getDisabledIcon(), button.getIcon(), null);
         }
      } else if ((regionState & CezanneState.PRESSED) != 0) {
         // With no pressed icon the selected icon is tried next, then the plain icon.
         icon = chooseIcon(button.getPressedIcon(), button.getSelectedIcon(), button.getIcon());
      } else if ((regionState & CezanneState.SELECTED) != 0) {
         if ((regionState & CezanneState.ROLLOVER) != 0) {
            // Example: a selected button under the mouse with no rollover-selected icon falls back
            // to the selected icon, and then to the plain icon.
            icon = chooseIcon(button.getRolloverSelectedIcon(), button.getSelectedIcon(), button.getIcon());
         } else {
            icon = chooseIcon(button.getSelectedIcon(), button.getIcon(), null);
         }
      } else if ((regionState & CezanneState.ROLLOVER) != 0) {
         icon = chooseIcon(button.getRolloverIcon(), button.getIcon(), null);
      } else {
         icon = button.getIcon();
      }
      // The chosen icon is resolved through the image utilities, and the style's default icon is
      // used only when that yields null.
      final Icon imageIcon = context.getImageUtil().resolveIcon(context, icon);
      if (imageIcon == null) {
         final Icon defaultIcon = getDefaultIcon(context);
         if (defaultIcon != null) {
            return defaultIcon;
         }
      }
      return imageIcon;
   }

   protected Icon getDefaultIcon(CezanneContext<AbstractButton> context) {
      return DEFAULT_ICON.get(context);
   }

   /**
    * Returns the first non-null argument, or null when all three are null.
    */
   protected Icon chooseIcon(Icon a, Icon b, Icon c) {
      if (a != null) {
         return a;
      }
      if (b != null) {
         return b;
      }
      return c;
   }

   protected Icon getEffectiveIcon(CezanneContext<AbstractButton> context) {
      // The plain icon wins whenever one is set, so sizing and baseline use it and state icons
      // come in only when no plain icon exists.
      Icon icon = context.getComponent().getIcon();
      if (icon == null) {
         icon = getIcon(context);
      }
      return icon;
   }

   public static class RolloverButtonListener extends BasicButtonListener {

      protected CezanneButtonUI ui;

      /**
       * Last rollover value seen in stateChanged, used to forward only actual changes.
       */
      protected boolean rollover;

      public RolloverButtonListener(CezanneButtonUI ui, AbstractButton b) {
         super(b);
         this.ui = ui;
      }

      @Override
      protected void checkOpacity(AbstractButton b) {
         // Only turns opacity off when the content area is not filled; it never turns it back on.
         if ((!b.isContentAreaFilled() && b.isOpaque())) {
            b.setOpaque(false);
         }
      }

      @Override
      public void mouseEntered(MouseEvent e) {
         final AbstractButton b = (AbstractButton) e.getSource();
         final ButtonModel model = b.getModel();
         if (b.isRolloverEnabled()) {
            // While the left button is held, rollover is set only if this button's model is
            // already pressed, so dragging a press from elsewhere across the button does not light
            // it up.
            if (SwingUtilities.isLeftMouseButton(e)) {
               if (model.isPressed()) {
                  model.setRollover(true);
               }
            } else {
               model.setRollover(true);
            }
         }
         // A press that left the button and comes back re-arms the model, so releasing now fires
         // the action.
         if (model.isPressed()) {
            model.setArmed(true);
         }
      }

      @Override
      public void stateChanged(ChangeEvent e) {
         final AbstractButton b = (AbstractButton) e.getSource();
         final ButtonModel model = b.getModel();
         // The component holder is told only when the rollover flag actually flips, not on every
         // model change.
         if (rollover != model.isRollover()) {
            rollover = model.isRollover();
            final EmptyRegionListener componentHolder = CezanneUtil.getComponentHolder(b);
            if (componentHolder != null) {
               componentHolder.update(b, rollover);
            }
         }
         // Runs after the rollover bookkeeping so the base listener's repaint sees the updated
         // state.
         super.stateChanged(e);
      }

   }

}
