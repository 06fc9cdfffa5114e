/*
 * Swing look-and-feel delegate for a JInternalFrame that sends painting, hit testing and styling
 * through a CezanneContext, which is created in installUI and disposed in uninstallUI. The context
 * must exist before the base installation runs, because every getJComponent call reads the frame
 * from it. The base installation then calls installDefaults, which sets the layout and applies the
 * style. Property changes refresh the style and retry attaching the component listener to the
 * parent, with the attachment tracked through two reflective fields of BasicInternalFrameUI. The
 * north pane is a CezanneInternalFrameTitlePane, and border drags start only on the left mouse
 * button.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.image.CezanneImage;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.scaling.icon.MultiSizeImageIcon.MultiSizeImageIconUIResource;
import de.torrito.cezanne.swing.internalframe.CezanneInternalFrameTitlePane;
import de.torrito.cezanne.swing.internalframe.InternalFrameLayout;
import de.torrito.cezanne.swing.properties.CezannePropertiesInternalFrame;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.SafeField;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Delegate for a single frame: it keeps that frame's context and style-derived values, and it also
 * listens to the frame's own property changes.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneInternalFrameUI extends BasicInternalFrameUI
        implements CezanneUI<JInternalFrame>, CezannePropertiesInternalFrame, PropertyChangeListener
{

    /** Images ({@link java.awt.Image} or CezanneImage) of the frame icon the style gives frames without an own icon. */
    protected static final CezanneProperty<Object[]> frameIconProperty = new CezanneProperty<Object[]>("frameIcon", Object[].class, (Object[]) null);

    /** Whether the frame shows the rollover state. */
    protected static final BooleanProperty rolloverProperty = new BooleanProperty("rollover", false);
    /**
     * Reflective access to a Boolean field of BasicInternalFrameUI, named by strings[2];
     * attachParentListener proceeds only while it reads FALSE and sets it to TRUE once the
     * listener is added.
     */
    @CezanneReferenceInfo(id = 154, target = CezanneReferenceTarget.JVM)
    protected final static SafeField<Boolean> parentListenerAttached;
    /**
     * Reflective access to a Rectangle field of BasicInternalFrameUI, named by strings[3]; it gets
     * the parent's bounds at the moment the component listener is attached.
     */
    @CezanneReferenceInfo(id = 155, target = CezanneReferenceTarget.JVM)
    protected final static SafeField<Rectangle> parentBounds;
    
    /**
     * Null before installUI and after uninstallUI; getJComponent, getContext and updateStyle all
     * depend on it being set.
     */
    protected CezanneContext<JInternalFrame> context;
    /**
     * Read from the rollover style property on every full style install.
     */
    protected boolean rolloverEnabled;
    /**
     * Captured only on the initial style install and not changed by later restyles.
     */
    protected Border originalBorder;
    
    /**
     * Filled once by the static initializer: slot 0 is compared with changed property names, slot
     * 1 is removed from the look-and-feel defaults, and slots 2 and 3 name the reflective fields.
     */
    private static final String[] strings;
    
    // decodes the string table
    static
    {
        // Each pass of the outer loop stores one value: step -1 fills slot 0, and steps 0 to 2
        // fill slots 1 to 3. The last pass publishes the table and only then creates the two
        // SafeFields, because their field names come from slots 2 and 3.
        String[] decoded = new String[4];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int step = -1;
        decode: while (true)
        {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1 && length > 0)
            {
                phase = 0;
            }
            else
            {
                phase = 1;
            }
            while (true)
            {
                if (phase == 0)
                {
                    char[] work = buffer;
                    int at = pos;
                    while (true)
                    {
                        char c = work[at];
                        int key;
                        switch (pos % 5)
                        {
                            case 0:
                                key = 1;
                                break;
                            case 1:
                                key = 121;
                                break;
                            case 2:
                                key = 1;
                                break;
                            case 3:
                                key = 92;
                                break;
                            default:
                                key = 62;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if ((end = end) != 0)
                        {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    phase = 1;
                    continue;
                }
                if ((end = end) <= pos)
                {
                    String value = new String(buffer).intern();
                    int last = end;
                    switch (currentStep)
                    {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            strings = decoded;
                            parentListenerAttached = new SafeField<>(BasicInternalFrameUI.class, CezanneInternalFrameUI.strings[2]);
                            parentBounds = new SafeField<>(BasicInternalFrameUI.class, CezanneInternalFrameUI.strings[3]);
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }
    
    /**
     * Swing calls this reflectively, and each frame gets its own delegate because the delegate
     * holds per-frame state.
     */
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c)
    {
        return new CezanneInternalFrameUI((JInternalFrame) c);
    }
    
    public CezanneInternalFrameUI(JInternalFrame internalFrame)
    {
        // The base class stores the frame in its frame field, which getRegionDirection and
        // getFrame read.
        super(internalFrame);
    }
    
    @Override
    public void installUI(JComponent c)
    {
        // Created before the base installation, whose installDefaults, installListeners and
        // installComponents all reach the frame through the context; attachParentListener runs
        // last, after the base has set up componentListener.
        context = CezanneUtil.createContextForComponentUI(this, (JInternalFrame) c);
        super.installUI(c);
        attachParentListener();
    }
    
    @Override
    public void uninstallUI(JComponent c)
    {
        // The base uninstallation still needs the context to reach the frame, so the context is
        // disposed only afterwards.
        super.uninstallUI(c);
        context.dispose();
        context = null;
    }
    
    @Override
    protected void installDefaults()
    {
        // The base defaults are not installed here; the style applied through the context takes
        // their place.
        internalFrameLayout = createLayoutManager();
        getJComponent().setLayout(internalFrameLayout);
        updateStyle();
    }
    
    @Override
    protected void uninstallDefaults()
    {
        getContext().resetLayout();
        // The layout is cleared only if it is still the one installed here, so a layout the
        // application set later is kept.
        if (getJComponent().getLayout() == internalFrameLayout)
        {
            getJComponent().setLayout(null);
        }
    }
    
    @Override
    protected void installListeners()
    {
        super.installListeners();
        // Registered in addition to the base class's own property listener, so both react to each
        // change.
        getJComponent().addPropertyChangeListener(this);
    }
    
    @Override
    protected void uninstallListeners()
    {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }
    
    @Override
    public void installStyle(CezanneContext<JInternalFrame> context, boolean initial, boolean onlyScale)
    {
        // Scale-only updates skip all of this.
        if (!onlyScale)
        {
            Icon frameIcon = getJComponent().getFrameIcon();
            // Icons the application set itself (not UIResource) are kept; only a missing icon or
            // an icon from the look and feel is replaced.
            if (frameIcon == null || frameIcon instanceof UIResource)
            {
                Object[] os = frameIconProperty.get(context);
                if (os != null && os.length > 0)
                {
                    List<Image> list = new ArrayList<Image>();
                    // Plain Images are used as they are, CezanneImages are rendered as toolkit
                    // images, and other entries are skipped; for example, one Image plus one
                    // CezanneImage gives a two-entry list. If no entry converts, the icon is still
                    // built from an empty list.
                    for (Object o : os)
                    {
                        Image image = null;
                        if (o instanceof Image)
                        {
                            image = (Image) o;
                        }
                        else if (o instanceof CezanneImage)
                        {
                            image = ((CezanneImage) o).getImage(context, ImageType.TOOLKIT, Boolean.TRUE, CezanneScaling.DEFAULT, null, null);
                        }
                        if (image != null)
                        {
                            list.add(image);
                        }
                    }
                    MultiSizeImageIconUIResource icon = new MultiSizeImageIconUIResource(getJComponent(), list, 16, 16);
                    getJComponent().setFrameIcon(icon);
                }
            }
    
            rolloverEnabled = rolloverProperty.get(context);
    
            // On restyles, the keyboard actions are reinstalled so that they pick up the new
            // style; the initial install instead records the frame's border.
            if (!initial)
            {
                uninstallKeyboardActions();
                installKeyboardActions();
            }
            else
            {
                originalBorder = context.getComponent().getBorder();
            }
        }
    }

    @UnclarifiedRequirement
    @Override
    public JInternalFrame getJComponent()
    {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JInternalFrame> getContext()
    {
        return context;
    }

    @Override
    public int getRegionState()
    {
        int componentState = CezanneState.getComponentState(this);
        if (getJComponent().isSelected())
        {
            // For example, an enabled, selected frame reports its component state with the
            // SELECTED bit added.
            componentState |= CezanneState.SELECTED;
        }
        return componentState;
    }

    @Override
    public CezanneDirection getRegionDirection()
    {
        // The direction only marks maximized frames; otherwise there is no direction.
        return (frame.isMaximum()) ? CezanneDirection.MAXIMIZED : null;
    }
    
    @Override
    public void update(final Graphics g, final JComponent c)
    {
        getContext().refresh().paint(g, true, false);
    }
    
    @Override
    public void paint(final Graphics g, final JComponent c)
    {
        getContext().refresh().paint(g, false, false);
    }
    
    @Override
    public void paint(final CezanneContext<JInternalFrame> context, final Graphics g)
    {
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent pce)
    {
        // Both checks can be true for one event, in which case the style is updated twice and the
        // title pane is restyled as well.
        if (CezanneUtil.handlePropertyChange(pce, context))
        {
            updateStyle();
        }
        if (strings[0].equals(pce.getPropertyName()))
        {
            updateStyle();
            CezanneUtil.updateStyleRecursively(getNorthPane());
        }
        // Called on every property change, so the listener gets attached as soon as the frame, or
        // its desktop icon, gains a parent.
        attachParentListener();
    }
    
    @Override
    public boolean isRollover()
    {
        return false;
    }
    
    @Override
    public boolean contains(JComponent c, int x, int y)
    {
        // Hit testing follows the style's area rather than the rectangular bounds.
        return getContext().isInsideArea(x, y);
    }
    
    @Override
    public String getCustomStyleBindingValue()
    {
        return null;
    }
    
    @Override
    public boolean updateStyle()
    {
        return context.updateStyle();
    }
    
    @Override
    protected void installKeyboardActions()
    {
        super.installKeyboardActions();
        // Runs after the base installation, so the entry is removed after the base has installed
        // its actions.
        UIManager.getLookAndFeelDefaults().remove(strings[1]);
    }
    
    protected void attachParentListener()
    {
        // registers the component listener at the parent (or the desktop icon's parent) once it is known
        if (!Boolean.FALSE.equals(parentListenerAttached.get(this)))
        {
            return;
        }
        Container parent = getJComponent().getParent();
        if (parent == null)
        {
            // An iconified frame has no parent of its own, so the parent of its desktop icon is
            // used.
            JInternalFrame.JDesktopIcon desktopIcon = getJComponent().getDesktopIcon();
            if (desktopIcon != null)
            {
                parent = desktopIcon.getParent();
            }
        }
        // With no parent yet, nothing is recorded, and the next property change tries again.
        if (parent != null)
        {
            parent.addComponentListener(componentListener);
            parentListenerAttached.set(this, Boolean.TRUE);
            parentBounds.set(this, parent.getBounds());
        }
    }
    
    public JInternalFrame getFrame()
    {
        return frame;
    }

    public boolean isRolloverEnabled()
    {
        return rolloverEnabled;
    }

    @Override
    protected LayoutManager createLayoutManager()
    {
        return new de.torrito.cezanne.swing.internalframe.InternalFrameLayout(this);
    }

    @Override
    protected void uninstallComponents()
    {
        // A popup menu the application set is left in place; only one from the look and feel is
        // removed.
        if (getJComponent().getComponentPopupMenu() instanceof UIResource)
        {
            getJComponent().setComponentPopupMenu(null);
        }
        JComponent northPane = getNorthPane();
        // The title pane's UI is disposed before the base class removes the pane.
        if (northPane instanceof CezanneInternalFrameTitlePane)
        {
            ((CezanneInternalFrameTitlePane) northPane).disposeUI();
        }
        super.uninstallComponents();
    }

    @Override
    protected JComponent createNorthPane(JInternalFrame frame)
    {
        CezanneInternalFrameTitlePane pane = new CezanneInternalFrameTitlePane(frame);
        pane.installPopupMenu(pane);
        // Also stored in the base titlePane field, which the base class uses for the title pane.
        titlePane = pane;
        return titlePane;
    }

    @Override
    protected MouseInputAdapter createBorderListener(JInternalFrame internalFrame)
    {
        return new LeftButtonBorderListener();
    }

    protected class LeftButtonBorderListener extends BasicInternalFrameUI.BorderListener
    {
        @Override
        public void mousePressed(MouseEvent event)
        {
            // Only left-button presses reach the base handler, so other buttons never start a move
            // or resize; releases and drags are not filtered.
            if (event.getButton() == MouseEvent.BUTTON1)
            {
                super.mousePressed(event);
            }
        }
    }
}
