/*
 * Swing text-field UI delegate that installs either through BasicTextFieldUI or, when
 * customUiEnabled is set and all four reflected BasicTextUI members resolved, by storing the
 * component into the base class and wiring its listener, mouse handler and transfer handler
 * itself. On both paths installUI creates a CezanneContext first, then wraps the field's layout in
 * a CezanneTextFieldLayout and applies the style. getJComponent and most other methods read the
 * component through that context, so they work only between installUI and uninstallUI. Painting
 * hands this UI to CezanneJVMInternals as a TextPainter, and paintText2 draws an optional
 * placeholder before the normal text. Size queries widen the base result for the caret and for
 * visible arrow-button children.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.ActionBindings;
import de.torrito.cezanne.CezanneActionArrowButton;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneGraphicsUtils;
import de.torrito.cezanne.CezanneHoverHandler;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.jvm.TextPainter;
import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneColorProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesTextField;
import de.torrito.cezanne.swing.textcomponent.CezanneCaret;
import de.torrito.cezanne.swing.textcomponent.CezanneTextFieldLayout;
import de.torrito.cezanne.swing.textcomponent.FocusRepaintListener;
import de.torrito.cezanne.swing.textcomponent.TextFieldKeyboardActions;
import de.torrito.cezanne.util.CezanneClientPropertyKeys;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.SafeField;
import de.torrito.cezanne.util.SafeMethod;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * The Cezanne text field UI.
 * 
 * When all reflected internals of BasicTextUI are available and the custom installation is enabled,
 * the UI is installed by setting these internals directly. Otherwise, the BasicTextFieldUI installation is used.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTextFieldUI extends BasicTextFieldUI implements CezanneTextComponentUI<JTextField>, TextPainter,
    CezannePropertiesTextField {

  /** Whether the field shows the rollover state. */
  protected static final BooleanProperty HoverEnabledSource = new BooleanProperty("hoverEnabled", false);

  /** Color of the placeholder text shown in an empty field; <code>null</code> for the foreground at half alpha. */
  protected static final CezanneColorProperty PlaceholderColorSource = new CezanneColorProperty("placeholderColor", (CezanneColor) null);
  
  /**
   * Creates the UI. Looked up by reflection.
   */
  @ReflectionTarget
  public static ComponentUI createUI(JComponent ta) {
    // Returns a new instance per component, because each instance holds its own context,
    // listeners, keyboard handler and rollover flag.
    return new CezanneTextFieldUI();
  }
  
  /**
   * Whether the custom installation via the reflected internals is used.
   */
  public static boolean customUiEnabled = false;
  
  /**
   * Whether all reflected internals are available.
   */
  protected static final boolean reflectionAvailable;
  
  /*
   * These are internals we want to install
   * 
   * The model and keyboard stuff needs to be installed overriding the methods, other stuff like mouse events 
   * and listeners do not. 
   * 
   * We also want to install the layout manager defined here.
   */
  
  @CezanneReferenceInfo(id = 252, target = CezanneReferenceTarget.JVM, required = false)
  protected static final SafeField<JTextComponent> textComponentField;
  
  /**
   * The listener, which is also installed as the layout.
   */
  @CezanneReferenceInfo(id = 253, target = CezanneReferenceTarget.JVM, required = false)
  protected static final SafeField<Object> listenerField;
  
  /**
   * The mouse handler will be installed.
   */
  @CezanneReferenceInfo(id = 254, target = CezanneReferenceTarget.JVM, required = false)
  protected static final SafeField<Object> mouseHandlerField;
  
  /**
   * Get the transfer handler for installing a UI.
   */
  @CezanneReferenceInfo(id = 255, target = CezanneReferenceTarget.JVM, required = false)
  protected static final SafeMethod.NoArgMethod<BasicTextUI, TransferHandler> transferHandlerMethod;
  
  /**
   * Ten names used by the reflection setup and the property-change handling, filled once by the
   * static block below and read by position.
   */
  private static final String[] strings;
  
  // Decodes the string table.
  static {
    // Each pass of the outer loop turns the current encoded text into one entry; step starts at -1
    // and counts up, and the switch below uses it to pick the slot that receives the result and
    // the slot that comes next, so slots 0 through 9 are filled in order.
    String[] decoded = new String[10];
    String[] target = decoded;
    int index = 0;
    String encoded = "";
    int step = -1;
    outer: while (true) {
      int currentStep = step;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int end = length;
      char[] buffer = chars;
      int phase;
      // A one-char input goes straight to the XOR phase; otherwise the check phase runs first and
      // sends each unprocessed position to the XOR phase one at a time.
      if (length <= 1 && length > 0) {
        phase = 0;
      } else {
        phase = 1;
      }
      while (true) {
        if (phase == 0) {
          char[] work = buffer;
          int at = pos;
          while (true) {
            // The key cycles with period five over the char position; XOR is its own inverse, so
            // applying the same cycle twice restores the input.
            char c = work[at];
            int key;
            switch (pos % 5) {
              case 0:
                key = 35;
                break;
              case 1:
                key = 95;
                break;
              case 2:
                key = 20;
                break;
              case 3:
                key = 108;
                break;
              default:
                key = 66;
                break;
            }
            work[at] = (char) (c ^ key);
            pos++;
            // With a non-empty buffer this inner loop handles exactly one char and then returns to
            // the check phase.
            if (end != 0) {
              break;
            }
            work = buffer;
            at = end;
          }
          phase = 1;
          continue;
        }
        // Once every position has been XORed, the buffer becomes the interned string for the
        // current slot.
        if (end <= pos) {
          String value = new String(buffer).intern();
          switch (currentStep) {
            case 0:
              target[index] = value;
              target = decoded;
              index = 2;
              encoded = "";
              step = 1;
              continue outer;
            case 1:
              target[index] = value;
              target = decoded;
              index = 3;
              encoded = "";
              step = 2;
              continue outer;
            case 2:
              target[index] = value;
              target = decoded;
              index = 4;
              encoded = "";
              step = 3;
              continue outer;
            case 3:
              target[index] = value;
              target = decoded;
              index = 5;
              encoded = "";
              step = 4;
              continue outer;
            case 4:
              target[index] = value;
              target = decoded;
              index = 6;
              encoded = "";
              step = 5;
              continue outer;
            case 5:
              target[index] = value;
              target = decoded;
              index = 7;
              encoded = "";
              step = 6;
              continue outer;
            case 6:
              target[index] = value;
              target = decoded;
              index = 8;
              encoded = "";
              step = 7;
              continue outer;
            case 7:
              target[index] = value;
              target = decoded;
              index = 9;
              encoded = "";
              step = 8;
              continue outer;
            // Slot 9 is the last: storing it publishes the filled array to strings and leaves the
            // outer loop.
            case 8:
              target[index] = value;
              strings = decoded;
              break outer;
            // Reached on the first pass, while step is still -1; fills slot 0 and moves on to slot
            // 1.
            default:
              target[index] = value;
              target = decoded;
              index = 1;
              encoded = "";
              step = 0;
              continue outer;
          }
        }
        phase = 0;
      }
    }
  }
  
  static {
    // Each handle targets a BasicTextUI member named by the string table; none of the lookups is
    // marked required, and the outcome is read back only through isAvailable below.
    textComponentField = new SafeField<JTextComponent>(false, 
        BasicTextUI.class, 
        strings[8]); //$NON-NLS-1$
    listenerField = new SafeField<Object>(false, 
        BasicTextUI.class, 
        strings[7]); //$NON-NLS-1$
    mouseHandlerField = new SafeField<Object>(false, 
        BasicTextUI.class, 
        strings[9]); //$NON-NLS-1$
    
    transferHandlerMethod = new SafeMethod.NoArgMethod<BasicTextUI, TransferHandler>(false, 
        BasicTextUI.class, 
        strings[6], //$NON-NLS-1$
        null);
    
    // The custom path needs all four handles, so one missing member makes installUI fall back to
    // super.installUI even when customUiEnabled is set.
    reflectionAvailable = textComponentField.isAvailable() 
        && listenerField.isAvailable()
        && mouseHandlerField.isAvailable()
        && transferHandlerMethod.isAvailable();
  }
  
  /*
   * The Cezanne context of the installed component.
   */
  protected CezanneContext<JTextField> context;
  
  /**
   * The focus listener.
   */
  protected FocusRepaintListener focusListener;
  
  /**
   * The additional action registered in the UI action map of this component.
   */
  protected TextFieldKeyboardActions keyboardHandler;
  
  /**
   * Whether the component is in rollover state.
   */
  protected boolean rollover;
  
  /**
   * Install the UI.
   * <ul>
   *   <li>Create and assign a CezanneContext.</li>
   *   <li>Call super.installUI(c) in unsupported cases.</li>
   *   <li>In supported cases, set the BasicTextUI internals directly.
   *       <ul>
   *         <li>Set textComponentField to c.</li>
   *         <li>Install defaults, interaction handlers, listeners, keyboard actions.</li>
   *         <li>Install layout from listener.</li>
   *       </ul>
   *   </li>
   * </ul>
   * Finally, set the layout and update style.
   */
  @Override
  public void installUI(JComponent c) {
    // The cast throws ClassCastException for any component that is not a JTextField.
    final JTextField field = (JTextField) c;
    
    // The context must exist before either install path, because getJComponent, used by
    // installCustomUI and by the overridden install hooks, reads the component from it.
    this.context = CezanneUtil.createContextForComponentUI(this, field);
    if (reflectionAvailable && customUiEnabled) {
      installCustomUI();
    } else {
      super.installUI(c);
    }
    
    // Set the layout, where every child component fills the whole rect
    CezanneTextFieldLayout layout = new CezanneTextFieldLayout(this, field.getLayout());
    // The layout that the install path just set is handed to the wrapper, and getVisibleEditorRect
    // later asks this wrapper for the text bounds.
    field.setLayout(layout);
    
    // Style is applied last, once listeners, keyboard actions and layout are in place.
    updateStyle();
  }
  
  
  /** 
   * Installs the UI by setting the BasicTextUI internals directly.
   */
  protected void installCustomUI() {
    // The component is written into the base class before any inherited install step runs, since
    // the steps below are called without the component as an argument.
    final JTextField jComponent = getJComponent();
    // Move in the text component
    textComponentField.set(this, jComponent);
    
    // LookAndFeel.installProperty sets Boolean.TRUE only if the client has not already set that
    // property itself.
    LookAndFeel.installProperty(jComponent, strings[2], Boolean.TRUE); //$NON-NLS-1$
    // Compare to what is usually done in super.installUI(c)
    // ---------------------------------------------------------------------------
    // Step 1: Install defaults 
    installDefaults();
    
    // Start doing the listener stuff
    installInteractionHandlers();
    
    // One base-class object serves as property-change listener, as document listener and, further
    // down, as layout manager; the two listener roles are wired only when the field holds an
    // object.
    Object listenerObject = listenerField.get(this);
    if (listenerObject != null) {
      jComponent.addPropertyChangeListener((PropertyChangeListener) listenerObject);
    }
    
    // Step 2: Install model with listener, install layout manager listener
    Document document = jComponent.getDocument();
    // Without a document, neither the document listener nor modelChanged is applied here.
    if (document != null) {
      if (listenerObject != null) {
        document.addDocumentListener((DocumentListener) listenerObject);
        // This is done in super.installUI(c)
        modelChanged();
      }
    }
    // Dispatches to this class's installListeners override, which also adds the focus repaint
    // listener, before keyboard actions are installed.
    installListeners();
    
    installKeyboardActions();
    LayoutManager layout = jComponent.getLayout();
    // The base listener becomes the layout only when none is set or the current one came from a
    // UI; a layout set by the application is kept.
    if (layout == null || layout instanceof UIResource) {
      jComponent.setLayout((LayoutManager) listenerObject);
    }
    // ---------------------------------------------------------------------------
  }
  
  /**
   * Install mouse handler, highlighter and transfer handler.
   */
  protected void installInteractionHandlers() {
    final JTextField jComponent = getJComponent();
    
    // Step 1: Mouse listeners
    Object mouseHandler = mouseHandlerField.get(this);
    jComponent.addMouseListener((MouseListener) mouseHandler);
    jComponent.addMouseMotionListener((MouseMotionListener) mouseHandler);
    
    // Step 2: Highlighter
    final Highlighter highlighter = jComponent.getHighlighter();
    // As with the layout, a highlighter or transfer handler set by the application is kept; only a
    // missing or UI-supplied one is replaced.
    if (highlighter == null || highlighter instanceof UIResource) {
      jComponent.setHighlighter(createHighlighter());
    }
    
    // Step 3: Transfer handler
    final TransferHandler transferHandler = jComponent.getTransferHandler();
    if (transferHandler == null || transferHandler instanceof UIResource) {
      // The transfer handler comes from a reflected base-class method invoked on this UI.
      jComponent.setTransferHandler(transferHandlerMethod.invoke(this));
    }
  }
  
  /**
   * First, call super, then release the context.
   */
  @Override
  public void uninstallUI(JComponent c) {
    // super.uninstallUI runs first, while the context still exists for the overridden uninstall
    // hooks that call getJComponent.
    super.uninstallUI(c);
    ActionBindings.refreshBindings(this, false);
    // After the bindings are cleared, the context restores the layout and is disposed; once the
    // reference is null, any call through getJComponent throws until installUI runs again.
    context.resetLayout();
    
    context.dispose();
    context = null;
    
  }
  
  /*
   * Defaults are not installed by this UI.
   */
  
  
  @Override
  protected void installDefaults() { }
  
  
  /**
   * Unless onlyRefresh is set, keyboard actions are re-registered (skipped on the initial install,
   * where the install path already did it), the hover handler follows the hoverEnabled property,
   * caches are cleared and action bindings refreshed; in every case the parent is then revalidated
   * so a changed size takes effect.
   */
  @Override
  public void installStyle(CezanneContext<JTextField> context, boolean initialInstall, boolean onlyRefresh) {
    JTextField c = getJComponent();
    if (!onlyRefresh) {
      
      if (!initialInstall) {
        uninstallKeyboardActions();
        installKeyboardActions();
      }
      
      if (HoverEnabledSource.get(context).booleanValue()) {
        c.addMouseListener(CezanneHoverHandler.DEFAULT_HANDLER);
      } else {
        c.removeMouseListener(CezanneHoverHandler.DEFAULT_HANDLER);
      }
      
      getContext().refresh().clearCaches();
      
      ActionBindings.refreshBindings(this, true);
    }
    
    final Container container = c.getParent();
    if (container != null) {
      // A JComponent parent is revalidated lazily; a plain AWT container is invalidated, validated
      // and repainted at once.
      if (container instanceof JComponent) {
        ((JComponent) container).revalidate();
      } else {
        container.invalidate();
        container.validate();
        container.repaint();
      }
    }
  }
  
  /**
   * Reads through the context, so it throws NullPointerException before installUI and after
   * uninstallUI.
   */
  @Override
  @UnclarifiedRequirement
  public JTextField getJComponent() {
    return context.getComponent();
  }

  @Override
  public CezanneContext<JTextField> getContext() {
    return context;
  }

  /**
   * Adds bit 0x40 to the component state flags when the field is not editable; for example, state
   * 0x01 becomes 0x41.
   */
  @Override
  public int getRegionState() {
    int stateFlags = CezanneState.getComponentState(this);
    if (!getJComponent().isEditable()) {
      stateFlags |= 0x40;
    }
    return stateFlags;
  }
  
  @Override
  public CezanneDirection getRegionDirection() {
    return null;
  }
  
  
  /**
   * The whole update goes to the refreshed context's paintBackground instead of the base
   * fill-and-paint sequence.
   */
  @Override
  public void update(Graphics g, JComponent c) {
    getContext().refresh().paintBackground(g, true, false);
  }
  
  /**
   * Marks the background as not painted, then runs the base paint on a copy of the Graphics so
   * color, clip or transform changes made while painting stay off the caller's Graphics.
   */
  @Override
  public void paint(CezanneContext<JTextField> context, Graphics g) {
    context.setBackgroundPainted(false);
    Graphics graphics = g.create();
    try {
      super.paint(graphics, context.getComponent());
    } finally {
      graphics.dispose();
    }
  }
  
  @Override
  protected void propertyChange(PropertyChangeEvent evt) {
    // The context decides first whether the change touches style; the name checks below then
    // choose between clearing caches and refreshing bindings.
    if (CezanneUtil.handlePropertyChange(evt, context)) {
      updateStyle();
    }
    boolean updateCache = false;
    String propertyName = evt.getPropertyName();
    if (strings[4].equals(propertyName)) { //$NON-NLS-1$
      updateCache = true;
      Caret caret = getJComponent().getCaret();
      if (caret != null) {
        // setDot followed by moveDot to the same offset moves the caret to the start and leaves no
        // selection.
        caret.setDot(0);
        caret.moveDot(0);
      }
    }
    
    else {
      if (strings[5].equals(propertyName)) { //$NON-NLS-1$
        updateCache = true;
      } 
      else if (CezanneStrings.equals(propertyName, strings[3])) { //$NON-NLS-1$
        updateCache = true;
      } else if (CezanneStrings.equals(propertyName, CezanneClientPropertyKeys.BUTTONOVERLAYS.toString())) {
        // A change of the button-overlay client property refreshes action bindings rather than
        // clearing caches.
        ActionBindings.refreshBindings(this, true);
      }
    }
    if (updateCache) {
      getContext().refresh().clearCaches();
    }
  }
  
  @Override
  public boolean isRollover() {
    return rollover;
  }
  
  @Override
  public void onToggled(boolean isRollover) {
    // Repeats of the current state return early, so the context is refreshed only on a real
    // rollover change.
    if (isRollover == this.rollover) {
      return;
    }
    this.rollover = isRollover;
    getContext().refreshState();
  }
  
  @Override
  public boolean contains(JComponent c, int x, int y) {
    // Hit testing follows the context's area rather than the full component bounds.
    return getContext().isInsideArea(x, y);
  }
  
  
  @Override
  public String getCustomStyleBindingValue() {
    return null;
  }
  
  /**
   * Update the style of the context.
   */
  @Override
  public boolean updateStyle() {
    return context.updateStyle();
  }
  
  
  
  /**
   * After the base map is built, one extra action is added, but only when the map has no entry for
   * strings[1]; any previous handler is released before the new one is stored under strings[0].
   */
  @Override
  protected void installKeyboardActions() {
    // Super configures the action map. 
    super.installKeyboardActions();
    
    final JTextField jComponent = getJComponent();
    ActionMap map = SwingUtilities.getUIActionMap(jComponent);
    if (map != null) {
      if (map.get(strings[1]) == null) { //$NON-NLS-1$
        if (keyboardHandler != null) {
          keyboardHandler.release();
        }
        keyboardHandler = new TextFieldKeyboardActions(jComponent);
        map.put(strings[0], keyboardHandler); //$NON-NLS-1$
      }
    }
  }
  
  @Override
  protected void uninstallKeyboardActions() {
    // The handler is released and dropped before the base class removes the UI action map.
    if (keyboardHandler != null) {
      keyboardHandler.release();
      keyboardHandler = null;
    }
    super.uninstallKeyboardActions();
  }
  
  
  /**
   * Takes the text bounds from CezanneTextFieldLayout when that layout is installed and returns a
   * rectangle; otherwise uses the base rectangle.
   */
  @Override
  protected Rectangle getVisibleEditorRect() {
    final JTextField jComponent = getJComponent();
    LayoutManager manager = jComponent.getLayout();
    if (manager instanceof CezanneTextFieldLayout) {
      Rectangle r = ((CezanneTextFieldLayout) manager).getTextFieldBounds(jComponent);
      if (r != null) {
        return r;
      }
    }
    return super.getVisibleEditorRect();
  }
  
  
  @Override
  public int getBaseline(JComponent c, int width, int height) {
    return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
  }
  
  
  @Override
  protected void modelChanged() {
    // Skip when there is no document
    if (getJComponent().getDocument() == null) {
      return;
    }
    super.modelChanged();
  }
  
  /**
   * Paint the text - use the paint text callback to paint a placeholder string.
   */
  @Override
  protected void paintSafely(Graphics g) {
    // Passes this UI as the TextPainter callback; paintText2 below draws the placeholder and then
    // the base text.
    CezanneJVMInternals.get().paintText(getJComponent(), g, null, 0, 0, this);
  }
  
  @Override
  public void paintText2(CezanneJVMInternals internals, JComponent component, Graphics graphics, String text, int x, int y) {
    // The placeholder is drawn first so the base text, caret and highlights paint over it;
    // super.paintSafely skips this class's override and so does not re-enter CezanneJVMInternals.
    paintPlaceholder(graphics);
    
    super.paintSafely(graphics);
  }
  
  /**
   * Paint a placeholder string (client property {@link CezanneClientPropertyKeys#TEXTHINT})
   * 
   * @param g the graphics to paint on
   */
  protected void paintPlaceholder(Graphics g) {
    JTextField jComponent = getJComponent();
    
    // The placeholder is shown only while the field is unfocused, its document is empty and the
    // TEXTHINT client property holds a String; a value of any other type is ignored.
    if (jComponent.isFocusOwner()) {
      return;
    }
    if (hasDocumentText()) {
      return;
    }
    
    String placeholdertext = null;
    Object propertyValue = jComponent.getClientProperty(CezanneClientPropertyKeys.TEXTHINT);
    if (propertyValue instanceof String) {
      placeholdertext = (String) propertyValue;
    } 
    // If we have no placeholder text, we are done.
    if (placeholdertext == null) {
      return;
    }

    Rectangle visibleEditorRect = getVisibleEditorRect();
    if (visibleEditorRect == null) {
      return;
    }
    
    CezanneContext<JTextField> context = getContext();
    CezanneGraphicsUtils graphicsUtils = context.getGraphicsUtils();
    
    // Without a configured placeholderColor, the foreground is reused at half its alpha.
    Color color = PlaceholderColorSource.getColor(context);
    if (color == null) {
      color = context.getColor(ColorUsage.FOREGROUND);
      if (color != null) {
        // Foreground with half of its alpha
        int rgba = color.getRGB();
        int rgb = rgba & 0x00FFFFFF;
        // The arithmetic shift sign-extends alpha values of 0x80 and above, so the mask on the
        // next line is needed; opaque black 0xFF000000 gives -1, masked to 0xFF, halved to 0x7F,
        // and yields 0x7F000000.
        int a = (rgba & 0xFF000000) >> 24;
        a = (a & 0xFF) / 2;
        int rgba2 = rgb | (a << 24);
        color = new Color(rgba2, true);
      }
    }
    if (color == null) {
      return;
    }
    
    
    // Painted on a copy so the color and font changes stay local; the text is left-aligned and
    // vertically centered in the editor rectangle.
    Graphics g2 = g.create();
    try {
      g2.setColor(color);
      g2.setFont(jComponent.getFont());
      graphicsUtils.paintTextInBounds(context, g2, placeholdertext, visibleEditorRect.x, visibleEditorRect.y, visibleEditorRect.width, visibleEditorRect.height, SwingConstants.LEFT, SwingConstants.CENTER, -1);
    } finally {
      g2.dispose();
    }
  }
  
  /**
   * Counts any document content, so a document holding only spaces still hides the placeholder.
   */
  protected boolean hasDocumentText() {
    Document document = getJComponent().getDocument();
    if (document == null) {
      return false;
    }
    return document.getLength() > 0;
  }
  
  @Override
  protected void installListeners() {
    // The focus listener added here is removed in uninstallListeners, along with the shared hover
    // handler that installStyle may have added.
    super.installListeners();
    focusListener = new FocusRepaintListener(getJComponent());
    getJComponent().addFocusListener(focusListener);
  }
  
  @Override
  protected void uninstallListeners() {
    getJComponent().removeMouseListener(CezanneHoverHandler.DEFAULT_HANDLER);
    getJComponent().removeFocusListener(focusListener);
    focusListener = null;
    super.uninstallListeners();
  }
  
  
  @Override
  protected void paintBackground(Graphics g) {
    // Do nothing
  }
  
  
  
  /**
   * Preferred, minimum and maximum sizes all get the same two widenings of the base result: first
   * the caret width, then visible arrow buttons.
   */
  @Override
  public Dimension getPreferredSize(JComponent c) {
    Dimension size = super.getPreferredSize(c);
    adjustForCaret(size);
    adjustForChildren(size);
    return size;
  }
  
  @Override
  public Dimension getMinimumSize(JComponent c) {
    Dimension size = super.getMinimumSize(c);
    adjustForCaret(size);
    adjustForChildren(size);
    return size;
  }
  
  @Override
  public Dimension getMaximumSize(JComponent c) {
    Dimension size = super.getMaximumSize(c);
    adjustForCaret(size);
    adjustForChildren(size);
    return size;
  }
  
  protected void adjustForCaret(Dimension size) {
    // The width is 1 unless the installed caret is a CezanneCaret; the Math.max keeps the old
    // width if the sum overflows to a negative value, for example when the width is
    // Integer.MAX_VALUE.
    int caretWidth = 1;
    if (getJComponent() != null) {
      Caret caret = getJComponent().getCaret();
      if (caret instanceof CezanneCaret) {
        CezanneCaret cezanneCaret = (CezanneCaret) caret;
        caretWidth = cezanneCaret.getCaretWidth();
      }
    }
    // Add room for the caret.
    size.width = Math.max(size.width, size.width + caretWidth);
  }
  
  /**
   * Each visible CezanneActionArrowButton child adds its preferred width, and the height grows to
   * fit the tallest button plus the top and bottom insets; a 100x20 base with insets 2 and 2 and
   * one 16x18 button gives 116x22.
   */
  protected void adjustForChildren(Dimension size) {
    final JTextField jComponent = getJComponent();
    Insets insets = null;
    for (Component c : jComponent.getComponents()) {
      if (c instanceof CezanneActionArrowButton) {
        CezanneActionArrowButton button = (CezanneActionArrowButton) c;
        if (button.isVisible()) {
          Dimension preferredSize = button.getPreferredSize();
          if (insets == null) {
            insets = jComponent.getInsets();
          }
          
          // The long addition caps the width at Integer.MAX_VALUE, which matters for the
          // maximum-size query.
          size.width = (int) Math.min(Integer.MAX_VALUE, (long) size.width + preferredSize.width);
          size.height = Math.min(Integer.MAX_VALUE, Math.max(size.height, preferredSize.height + insets.top + insets.bottom));
        }
      }
    }
  }
  
  /*
   * These methods are used to override the default behavior
   */
  
  @Override
  public Rectangle caretAdjustVisibility(CezanneCaret caret, Rectangle visibleRect) {
    // Passes the rectangle through unchanged, so the caret's own visibility rectangle is used.
    return visibleRect;
  }
  
  
  @Override
  public Point caretSettingMagicCaretPosition(CezanneCaret cezanneCaret, Point magicCaretPosition) {
    // Passes the magic caret position through unchanged.
    return magicCaretPosition;
  }
}
