/*
 * Keeps a scroll pane's border and viewport border in step with the component it displays. The
 * constructor creates a view observer that calls back into this service. install attaches the
 * observer and runs viewChanged once so styling applies immediately, and uninstall detaches it
 * again. Each viewChanged builds context keys from the view's type and state, resolves borders
 * through lookupBorder, wraps them in ColoredViewportBorder and sets them only when they differ
 * from the current ones. A static initializer fills nineteen key slots when the class loads.
 */
package de.torrito.visuslaf;

import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.swing.CezanneScrollPaneUI;
import de.torrito.cezanne.swing.CezanneViewportBorder;
import de.torrito.cezanne.swing.scrollpane.CezanneScrollPaneService;
import de.torrito.cezanne.swing.scrollpane.CezanneScrollPaneViewObserver;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.border.Border;
import javax.swing.plaf.ScrollPaneUI;
import javax.swing.plaf.UIResource;
import javax.swing.text.JTextComponent;

@ReflectionTarget
public class DefaultScrollPaneService extends CezanneScrollPaneService  {
    
    /**
     * ViewListener zum automatischen Wechsel des Borders vom ScrollPane je nach
     * View.
     */
    protected CezanneScrollPaneViewObserver viewObserver;
    
    /**
     * Slots 0 to 6 are property names that skip the border update. Slots 7 and 8 are border kinds;
     * 9, 11, 13, 14 and 16 are view-type segments; 10, 12 and 15 are state suffixes. Slot 17 is
     * the common prefix and slot 18 the property installed for file choosers.
     */
    private static final String [] lookupKeys;
    
    // Die Lookup-Schluessel werden beim Laden der Klasse per XOR entschluesselt.
    static {
        String[] keys = new String[19];
        String[] target = keys;
        int index = 0;
        String encoded = "";
        int next = -1;
        // States run from -1 through 17. The default branch fills slot 0, and each state n fills
        // slot n+1 and moves on to n+1. State 17 fills slot 18 and publishes the array.
        decode: while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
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
                        char ch = work[at];
                        int mask;
                        // The mask cycles with the character position modulo 5, so position 12
                        // uses the same mask as position 2.
                        switch (pos % 5) {
                            case 0:
                                mask = 46;
                                break;
                            case 1:
                                mask = 102;
                                break;
                            case 2:
                                mask = 111;
                                break;
                            case 3:
                                mask = 87;
                                break;
                            default:
                                mask = 45;
                                break;
                        }
                        work[at] = (char) (ch ^ mask);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                // When pos has reached limit the buffer is fully processed and is stored as an
                // interned string in the current slot.
                if ((limit = limit) <= pos) {
                    String decoded = new String(buffer).intern();
                    int end = limit;
                    switch (state) {
                        case 0:
                            target[index] = decoded;
                            target = keys;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = keys;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = keys;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue decode;
                        case 3:
                            target[index] = decoded;
                            target = keys;
                            index = 5;
                            encoded = "";
                            next = 4;
                            continue decode;
                        case 4:
                            target[index] = decoded;
                            target = keys;
                            index = 6;
                            encoded = "";
                            next = 5;
                            continue decode;
                        case 5:
                            target[index] = decoded;
                            target = keys;
                            index = 7;
                            encoded = "";
                            next = 6;
                            continue decode;
                        case 6:
                            target[index] = decoded;
                            target = keys;
                            index = 8;
                            encoded = "";
                            next = 7;
                            continue decode;
                        case 7:
                            target[index] = decoded;
                            target = keys;
                            index = 9;
                            encoded = "";
                            next = 8;
                            continue decode;
                        case 8:
                            target[index] = decoded;
                            target = keys;
                            index = 10;
                            encoded = "";
                            next = 9;
                            continue decode;
                        case 9:
                            target[index] = decoded;
                            target = keys;
                            index = 11;
                            encoded = "";
                            next = 10;
                            continue decode;
                        case 10:
                            target[index] = decoded;
                            target = keys;
                            index = 12;
                            encoded = "";
                            next = 11;
                            continue decode;
                        case 11:
                            target[index] = decoded;
                            target = keys;
                            index = 13;
                            encoded = "";
                            next = 12;
                            continue decode;
                        case 12:
                            target[index] = decoded;
                            target = keys;
                            index = 14;
                            encoded = "";
                            next = 13;
                            continue decode;
                        case 13:
                            target[index] = decoded;
                            target = keys;
                            index = 15;
                            encoded = "";
                            next = 14;
                            continue decode;
                        case 14:
                            target[index] = decoded;
                            target = keys;
                            index = 16;
                            encoded = "";
                            next = 15;
                            continue decode;
                        case 15:
                            target[index] = decoded;
                            target = keys;
                            index = 17;
                            encoded = "";
                            next = 16;
                            continue decode;
                        case 16:
                            target[index] = decoded;
                            target = keys;
                            index = 18;
                            encoded = "";
                            next = 17;
                            continue decode;
                        case 17:
                            target[index] = decoded;
                            lookupKeys = keys;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = keys;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }
    
    /**
     * The observer receives this service as its callback, so view changes on any pane it is
     * attached to come back through viewChanged.
     */
    public DefaultScrollPaneService() {
        viewObserver = new CezanneScrollPaneViewObserver(this);
    }
    
    @Override
    public void install(CezanneScrollPaneUI scrollPaneUI) {
        viewObserver.attachTo(scrollPaneUI.getJComponent());
        // A null property name runs the full border update once at install, before any view change
        // has been observed.
        viewChanged(scrollPaneUI.getJComponent(), null);
    }
    
    @Override
    public void uninstall(CezanneScrollPaneUI scrollPaneUI) {
        viewObserver.detachFrom(scrollPaneUI.getJComponent());
    }
    
    @Override
    public void viewChanged(final JScrollPane scrollPane, String propertyName) {
        if (null == scrollPane) {
            return;
        }
        
        // isRepaintProperty always returns false in this class, so this branch runs only in
        // subclasses that override it. There, a property listed by isSyncProperty causes a repaint
        // and no border update.
        if (isRepaintProperty(propertyName)) {
            scrollPane.repaint();
            
            if (isSyncProperty(propertyName)) {
                return;
            }
        }
        
        Component _view = null;
        JViewport viewport = scrollPane.getViewport();
        if (null != viewport) {
            _view = viewport.getView();
        }
        
        // A non-opaque file chooser view turns the property named by slot 18 to false on the
        // scroll pane and makes the viewport non-opaque. LookAndFeel.installProperty does not
        // override a value the application set explicitly.
        if (_view instanceof JFileChooser && !_view.isOpaque()) {
            LookAndFeel.installProperty(scrollPane, lookupKeys[18], Boolean.FALSE);
            
            if (null != viewport)
                viewport.setOpaque(false);
        }
        
        final Border viewportBorder = scrollPane.getViewportBorder();
        // Borders are recomputed only while the current one is null or a UIResource, so this
        // method keeps a border the application set itself.
        if (null == viewportBorder || viewportBorder instanceof UIResource) {
            // The viewport border comes from createBorder, which uses slot 8; the outer border
            // further down comes from createViewportBorder, which uses slot 7.
            final Border newViewportBorder = createBorder(scrollPane, viewport, _view);
            updateViewportBorder(scrollPane, newViewportBorder);
        }
        
        final Border border = scrollPane.getBorder();
        if (null == border || border instanceof UIResource) {
            final Border newBorder = createViewportBorder(scrollPane, viewport, _view);
            updateBorder(scrollPane, newBorder);
        }
    }
    
    /**
     * Methode zum Pruefen, ob nach einem Repaint fuer diese Property die
     * Aktualisierung der Border entfallen kann.
     *
     * @param propertyName
     *            die erhaltende Property
     * @return true, falls die Border fuer diese Property nicht aktualisiert werden
     */
    protected boolean isSyncProperty(String propertyName) {
        // Plain string comparison against slots 0 to 6; a null name matches none of them.
        return lookupKeys[2].equals(propertyName) || lookupKeys[5].equals(propertyName) ||
                lookupKeys[3].equals(propertyName) || lookupKeys[6].equals(propertyName) ||
                lookupKeys[1].equals(propertyName) || lookupKeys[0].equals(propertyName) ||
                lookupKeys[4].equals(propertyName);
    }
    
    /**
     * Methode zum Pruefen, ob die Properties einen repaint erfordern.
     *
     * @param propertyName
     *            die erhaltende Property
     * @return true, falls die Property einen repaint benoetigt
     */
    protected boolean isRepaintProperty(String propertyName) {
        // Returning false turns off the repaint branch of viewChanged for this class.
        return false;
    }
    
    protected void updateViewportBorder(JScrollPane scrollPane, Border newViewportBorder) {
        // The border is set and repainted only when it differs by CezanneJavaUtil.equals. Because
        // lookupBorder wraps each result in a new ColoredViewportBorder, this comparison relies on
        // ColoredViewportBorder.equals.
        if (!CezanneJavaUtil.equals(scrollPane.getViewportBorder(), newViewportBorder)) {
            scrollPane.setViewportBorder(newViewportBorder);
            // Only the area of the viewport border is repainted, not the whole pane.
            scrollPane.repaint(scrollPane.getViewportBorderBounds());
        }
    }
    
    protected void updateBorder(JScrollPane scrollPane, Border newBorder) {
        if (!CezanneJavaUtil.equals(scrollPane.getBorder(), newBorder)) {
            scrollPane.setBorder(newBorder);
            scrollPane.repaint(scrollPane.getBounds());
        }
    }
    
    protected Border createViewportBorder(JScrollPane scrollPane, JViewport viewport, Component view) {
        return lookupBorder(scrollPane, viewport, view, lookupKeys[7]);
    }
    
    protected Border createBorder(JScrollPane scrollPane, JViewport viewport, Component view) {
        return lookupBorder(scrollPane, viewport, view, lookupKeys[8]);
    }
    
    /**
     * Returns null when the pane is not painted by a CezanneScrollPaneUI, when it has no view,
     * when the view is a list backed by a ComboBoxModel, or when the context has no entry for the
     * composed key. viewChanged passes that null on to the update methods.
     */
    protected Border lookupBorder(JScrollPane scrollPane, JViewport viewport, Component view, String borderKey) {
        ScrollPaneUI renderUI = scrollPane.getUI();
        if (!(renderUI instanceof CezanneScrollPaneUI))
            return null;
        
        CezanneScrollPaneUI cezanneScrollPaneUI = (CezanneScrollPaneUI) renderUI;
        
        if (null == view)
            return null;
        
        StringBuilder keyBuilder = new StringBuilder(lookupKeys[17]);
        // Type checks run in this order: text components and labels take slot 11, tables 13, lists
        // 9 and trees 16, and any other view falls through to slot 14.
        if (view instanceof JTextComponent|| view instanceof JLabel) {
            keyBuilder.append(lookupKeys[11]);
        } else if (view instanceof JTable) {
            keyBuilder.append(lookupKeys[13]);
        } else if (view instanceof JList) {
            JList list = (JList) view;
            // A list whose model is a ComboBoxModel gets no border from this service.
            if (list.getModel() instanceof ComboBoxModel) {
                return null;
            }
            
            keyBuilder.append(lookupKeys[9]);
        } else if (view instanceof JTree) {
            keyBuilder.append(lookupKeys[16]);
        } else {
            keyBuilder.append(lookupKeys[14]);
        }
        
        keyBuilder.append("");
        keyBuilder.append(borderKey);
        keyBuilder.append("");
        
        // Disabled is tested before focus, so a disabled view that still owns focus gets the
        // disabled suffix. Example: an enabled, focused JTable passed through createBorder yields
        // slot 17 + slot 13 + slot 8 + slot 12.
        if (!view.isEnabled()) {
            keyBuilder.append(lookupKeys[10]);
        } else if (view.isFocusOwner())
            keyBuilder.append(lookupKeys[12]);
        else
            keyBuilder.append(lookupKeys[15]);
        
        String key = keyBuilder.toString();
        // The context value must be a Border or null, since any other type makes this cast throw
        // ClassCastException.
        Border newBorder = (Border)cezanneScrollPaneUI.getContext().get(key);
        if (null == newBorder) {
            return null;
        }
        
        // Wrapping adds a background fill of the border insets beneath the looked-up border.
        newBorder = new ColoredViewportBorder(newBorder);
        
        return newBorder;
    }
    
    /**
     * Border fuer Viewports, der die Randbereiche mit der Hintergrundfarbe
     * der View, des Viewports oder des ScrollPanes fuellt.
     */
    protected static class ColoredViewportBorder extends CezanneViewportBorder {
        
        public ColoredViewportBorder(Border border) {
            super(border);
        }
        
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // The strips are filled first so that the wrapped border paints over them.
            paintBackgroundStrips (c, g, x, y, width, height);
            
            super.paintBorder(c, g, x, y, width, height);
        }
        
        protected void paintBackgroundStrips(Component c, Graphics g, int x, int y, int width, int height) {
            // Only scroll panes get strips; for any other component only the wrapped border is
            // painted.
            if (c instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) c;
                
                Color newBackgroundColor = getBackgroundColor(scrollPane);
                if (null != newBackgroundColor) {
                    Insets borderInsets = getBorderInsets(c);
                    g.setColor(newBackgroundColor);
                    // Four rectangles cover the insets without overlap: top and bottom span the
                    // full width, while left and right cover only the height between them.
                    // Example: width 100, height 50 and all insets 2 give top (x, y, 100, 2),
                    // bottom (x, y+48, 100, 2), left (x, y+2, 2, 46) and right (x+98, y+2, 2, 46).
                    g.fillRect(x, y, width, borderInsets.top);
                    g.fillRect (x, y+height-borderInsets.bottom, width, borderInsets.bottom);
                    g.fillRect (x, y+borderInsets.top, borderInsets.left, height-borderInsets.top-borderInsets.bottom);
                    g.fillRect (x+width-borderInsets.right, y+borderInsets.top, borderInsets.right, height-borderInsets.top-borderInsets.bottom);
                }
            }
        }
        
        /**
         * The color comes from an opaque view, else an opaque viewport, else an opaque scroll
         * pane. If none of them is opaque, null is returned and paintBackgroundStrips paints
         * nothing.
         */
        protected Color getBackgroundColor(JScrollPane scrollPane) {
            Component backComp = null;
            JViewport viewport = scrollPane.getViewport();
            if (null != viewport) {
                Component view = viewport.getView();
                if (null != view && view.isOpaque()) {
                    backComp = view;
                } else if (viewport.isOpaque()) {
                    backComp = viewport;
                }
            }
            
            if (null == backComp && scrollPane.isOpaque()) {
                backComp = scrollPane;
            }
            
            if (null == backComp) {
                return null;
            }
            
            if (backComp instanceof JComponent) {
                JComponent jComponent = (JComponent) backComp;
                
                // For a component with a Cezanne UI, the background color comes from its context
                // after refresh(); any other component reports its own getBackground.
                CezanneUI cezanneUI = CezanneUtil.getCezanneUI(jComponent);
                
                if (null != cezanneUI) {
                    return cezanneUI.getContext().refresh().getColor(ColorUsage.BACKGROUND);
                }
            }
            
            return backComp.getBackground();
        }
        
        
        @Override
        public int hashCode() {
            // The class is mixed into the superclass hash, matching equals, which requires the
            // exact same class.
            return HashCodeUtil.hash(super.hashCode(), getClass());
        }
        
        @Override
        public boolean equals(Object obj) {
            
            if (obj == this)
                return true;
            // Instances are equal only when the runtime classes match exactly and the superclass
            // equality also holds.
            if (null == obj || getClass() != obj.getClass())
                return false;
            if (!super.equals(obj))
                return false;
            
            return true;
        }
    }
}
