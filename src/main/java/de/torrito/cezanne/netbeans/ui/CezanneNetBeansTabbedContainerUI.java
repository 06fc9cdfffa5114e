/*
 * Swing UI delegate for a NetBeans TabbedContainer that adds Cezanne region styling on top of
 * DefaultTabbedContainerUI. install builds an AbstractAttachedUI for the tabbed-pane region.
 * installListeners registers this object as a property listener, so that the container's client
 * properties tag is copied to the tab and content displayers whenever a handled change arrives.
 * Containers other than the sliding and toolbar types get TabContainerLayout, which places up to
 * eleven tracked components into a top row, a bottom strip, side strips and a remaining area. Two
 * TabStripPanel instances are created lazily on request, and uninstall removes them together with
 * the attached region and the listener state recorded through a field handle on the superclass.
 */
package de.torrito.cezanne.netbeans.ui;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPaneContent;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.SafeField;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

import org.netbeans.swing.tabcontrol.TabDisplayerUI;
import org.netbeans.swing.tabcontrol.TabbedContainer;
import org.netbeans.swing.tabcontrol.plaf.DefaultTabbedContainerUI;

@ReflectionTarget
@CodeGroup("cezanne-netbeans")
public class CezanneNetBeansTabbedContainerUI extends
        DefaultTabbedContainerUI implements PropertyChangeListener {

  /**
   * Handle on a field of DefaultTabbedContainerUI whose name is lookupStrings[4]. install and
   * uninstall touch it only when isAvailable reports true, and use it to record whether this class
   * attached the model and selection listeners.
   */
  @CezanneReferenceInfo(id = 211, target = CezanneReferenceTarget.NETBEANS)
  protected static final SafeField<Boolean> modelAttachedFlag;
  /**
   * Created in install and dropped in uninstall; once it is null, propertyChange passes a null
   * context.
   */
  protected AbstractAttachedUI<TabbedContainer> attachedRegion;
  /**
   * Both strip panels stay null until getPrimaryPanel or getSecondaryPanel is first called, and
   * are reset to null when uninstall removes them from the container.
   */
  protected JComponent primaryPanel;
  protected JComponent secondaryPanel;

//------------------------------------------------------------------------------
  static {

    // Builds lookupStrings by XORing each character of every entry with a mask picked by its
    // position modulo 5, then interning the result. The array is assigned here although the field
    // is declared below, which Java allows for a blank static final field.
    String[] _keys = new String[5];

    // Encoded strings, each decoded with a repeating five-step XOR mask
    String[] _encoded = { "", "", "", "", "" };
    for (int _index = 0; _index < _encoded.length; _index++) {
      char[] _chars = _encoded[_index].toCharArray();
      for (int _pos = 0; _pos < _chars.length; _pos++) {
        int _mask;
        switch (_pos % 5) {
          case 0:
            _mask = 52;
            break;
          case 1:
            _mask = 113;
            break;
          case 2:
            _mask = 11;
            break;
          case 3:
            _mask = 95;
            break;
          default:
            _mask = 32;
            break;
        }
        _chars[_pos] = (char) (_chars[_pos] ^ _mask);
      }
      _keys[_index] = new String(_chars).intern();
    }

    lookupStrings = _keys;
    // Created only after lookupStrings is assigned, because it reads entry 4.
    modelAttachedFlag = new SafeField<>(DefaultTabbedContainerUI.class,
            CezanneNetBeansTabbedContainerUI.lookupStrings[4]);
  }
  /**
   * Entries 0 and 1 are the constraints for the two strip panels, 2 the custom style binding, 3
   * the default client tag for view containers and 4 the superclass field name.
   */
  private static final String[] lookupStrings;

//------------------------------------------------------------------------------
  @ReflectionTarget
  public CezanneNetBeansTabbedContainerUI(JComponent aComponent) {
      // The cast throws ClassCastException if this UI is given anything but a TabbedContainer.
      super((TabbedContainer) aComponent);
  }

//------------------------------------------------------------------------------
  @Override
  protected void installContentDisplayer() {
      // Only view-type containers that have no tag yet get the default one, and it is set before
      // the superclass installs the content displayer; an existing tag is left alone.
      if (container.getType() == TabbedContainer.TYPE_VIEW &&
              CezanneUtil.getClientPropertiesTag(container) == null) {
        CezanneUtil.setClientPropertiesTag(container, lookupStrings[3]);
      }
      super.installContentDisplayer();
  }

//------------------------------------------------------------------------------
  @Override
  protected void install() {
    super.install();
    // The region's style binding and north direction are configured before installUI, so they are
    // already in place when it installs on the container.
    attachedRegion = new AbstractAttachedUI<>(container,
            CezanneSwingRegions.TABBED_PANE);
    attachedRegion.setCustomStyleBinding(lookupStrings[2]);
    attachedRegion.setRegionDirection(CezanneDirection.NORTH);
    attachedRegion.installUI(container);

    // Listeners are attached here only when the container is already showing and the flag field is
    // reachable. Setting the flag to TRUE is what lets uninstall detach them once and only once.
    if (modelAttachedFlag.isAvailable() && container.isShowing()) {
      attachModelAndSelectionListeners();
      modelAttachedFlag.set(this, Boolean.TRUE);
    }
  }

//------------------------------------------------------------------------------
  @Override
  protected void uninstall() {
    // Teardown order: listeners recorded by the flag are detached and the flag cleared, then the
    // attached region and both strip panels are removed. super.uninstall comes last, so these
    // steps run before the superclass tears down its own state.
    if (modelAttachedFlag.isAvailable() &&
            Boolean.TRUE.equals(modelAttachedFlag.get(this))) {
      detachModelAndSelectionListeners();
      modelAttachedFlag.set(this, Boolean.FALSE);
    }
    if (attachedRegion != null) {
      attachedRegion.uninstallUI(container);
      attachedRegion = null;
    }
    if (primaryPanel != null) {
      container.remove(primaryPanel);
      primaryPanel = null;
    }
    if (secondaryPanel != null) {
      container.remove(secondaryPanel);
      secondaryPanel = null;
    }
    super.uninstall();
  }

//------------------------------------------------------------------------------
  @Override
  protected void uninstallDisplayers() {
      // The tab displayer's own UI is uninstalled before the superclass removes the displayers; a
      // missing displayer or UI is skipped.
      if (tabDisplayer != null) {
        TabDisplayerUI _ui = tabDisplayer.getUI();
        if (_ui != null) {
          _ui.uninstallUI(tabDisplayer);
        }
      }
      super.uninstallDisplayers();
  }

//------------------------------------------------------------------------------
  @Override
  protected void installListeners() {
      // Registration follows the superclass listeners. The tag is synced once at once, so the
      // displayers match the container even before any property event arrives.
      super.installListeners();
      container.addPropertyChangeListener(this);
      syncClientPropertiesTag();
  }

//------------------------------------------------------------------------------
  @Override
  protected void uninstallListeners() {
      // Undone in the opposite order to installListeners.
      container.removePropertyChangeListener(this);
      super.uninstallListeners();
  }

//------------------------------------------------------------------------------
  @Override
  protected LayoutManager createLayout() {
    // Sliding and toolbar containers keep the superclass layout; every other type uses
    // TabContainerLayout.
    int _type = container.getType();
    return (_type == TabbedContainer.TYPE_SLIDING || _type == TabbedContainer.TYPE_TOOLBAR) ?
      super.createLayout() : new TabContainerLayout();
  }

//------------------------------------------------------------------------------
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // The tag is re-synced only when handlePropertyChange returns true for this event and the
    // region context.
    if (CezanneUtil.handlePropertyChange(aEvent,
            attachedRegion == null ? null : attachedRegion.getContext())) {
      syncClientPropertiesTag();
    }
  }

//------------------------------------------------------------------------------
  protected void syncClientPropertiesTag() {
    // The container's tag, possibly null, is written to both displayers so that they carry the
    // same tag as the container.
    String _clientTag = CezanneUtil.getClientPropertiesTag(container);
    CezanneUtil.setClientPropertiesTag(tabDisplayer, _clientTag);
    CezanneUtil.setClientPropertiesTag(contentDisplayer, _clientTag);
  }

//------------------------------------------------------------------------------
  @Override
  protected JPanel createContentDisplayer() {
      // Replaces the UI of the panel the superclass creates with ContentPanelUI, so the content
      // area gets the tabbed-pane-content region.
      JPanel _displayer = super.createContentDisplayer();
      _displayer.setUI(new ContentPanelUI());
      return _displayer;
  }

//------------------------------------------------------------------------------
  protected void installBorders() {
    // intentionally installs no borders
  }

//------------------------------------------------------------------------------
  public void refreshTabDisplayer() {
    // Does nothing before the tab displayer exists. Only a CezanneNetBeansEditorTabDisplayerUI has
    // a layout cache to clear; any displayer is then revalidated and repainted so it lays out
    // again.
    if (tabDisplayer != null) {
      TabDisplayerUI _ui = tabDisplayer.getUI();
      if (_ui instanceof CezanneNetBeansEditorTabDisplayerUI) {
        ((CezanneNetBeansEditorTabDisplayerUI) _ui).clearLayoutCache();
      }
      tabDisplayer.revalidate();
      tabDisplayer.repaint();
    }
  }

//------------------------------------------------------------------------------
  public JComponent getPrimaryPanel() {
    // Created once and added under lookupStrings[0]. When TabContainerLayout is in use, the
    // constraint reaches its addLayoutComponent, which throws IllegalArgumentException for a key
    // it does not match.
    if (primaryPanel == null) {
      primaryPanel = new TabStripPanel(this, true);
      container.add(primaryPanel, lookupStrings[0]);
    }
    return primaryPanel;
  }

//------------------------------------------------------------------------------
  public JComponent getSecondaryPanel() {
    // Same as getPrimaryPanel, with constraint lookupStrings[1] and the non-primary panel name.
    if (secondaryPanel == null) {
      secondaryPanel = new TabStripPanel(this, false);
      container.add(secondaryPanel, lookupStrings[1]);
    }
    return secondaryPanel;
  }

//------------------------------------------------------------------------------
  public TabbedContainer getTabbedContainer() {
    return container;
  }

//==============================================================================
  protected static class TabStripPanel extends JPanel
          implements UIResource {

    private static final long serialVersionUID = 1L;

    /**
     * initialized is false while the JPanel superclass constructor runs, and that constructor
     * already calls updateUI before owner and the layout are set; updateUI ignores that early
     * call.
     */
    protected CezanneNetBeansTabbedContainerUI owner;
    protected boolean initialized;

  //----------------------------------------------------------------------------
    static {

      // Builds panelNames with the same position-modulo-5 XOR scheme and its own masks; entry 1
      // names the primary panel and entry 0 the secondary one.
      String[] _suffix = new String[2];

      // Encoded strings, each decoded with a repeating five-step XOR mask
      String[] _encoded = { "", "" };
      for (int _index = 0; _index < _encoded.length; _index++) {
        char[] _chars = _encoded[_index].toCharArray();
        for (int _pos = 0; _pos < _chars.length; _pos++) {
          int _mask;
          switch (_pos % 5) {
            case 0:
              _mask = 55;
              break;
            case 1:
              _mask = 97;
              break;
            case 2:
              _mask = 105;
              break;
            case 3:
              _mask = 6;
              break;
            default:
              _mask = 103;
              break;
          }
          _chars[_pos] = (char) (_chars[_pos] ^ _mask);
        }
        _suffix[_index] = new String(_chars).intern();
      }

      panelNames = _suffix;
    }
    private static final String[] panelNames;

  //----------------------------------------------------------------------------
    public TabStripPanel(CezanneNetBeansTabbedContainerUI aOwner,
            boolean aPrimary) {
      owner = aOwner;
      setLayout(new BorderLayout());
      setOpaque(false);
      setName(aPrimary ? panelNames[1] : panelNames[0]);
      // A null owner leaves the tag and orientation unset, but the panel is still named and marked
      // initialized.
      if (owner != null) {
        TabbedContainer _container = owner.getTabbedContainer();
        applyClientPropertiesTag(CezanneUtil.getClientPropertiesTag(_container));
        applyComponentOrientation(_container.getComponentOrientation());
      }
      // Only after initialized is true does updateUI reach the superclass, so the UI is installed
      // once all state exists.
      initialized = true;
      updateUI();
    }

  //----------------------------------------------------------------------------
    @Override
    public void updateUI() {
      if (!initialized) {
        return;
      }
      super.updateUI();
    }

  //----------------------------------------------------------------------------
    public void applyClientPropertiesTag(String aClientTag) {
      // setTagRecursively applies the tag to this panel and its descendants, not only the panel
      // itself.
      CezanneUtil.setTagRecursively(this, aClientTag);
    }

  }

//==============================================================================
  protected static class TabContainerLayout extends BorderLayout {

    private static final long serialVersionUID = 1L;

    /**
     * Eleven slots, each holding at most one component. Adding under a key already in use replaces
     * the reference without removing the old component from the container.
     */
    protected Component centerComponent;
    protected Component topLeftComponent;
    protected Component bottomComponent;
    protected Component leftComponent;
    protected Component topComponent;
    protected Component bottomLeftComponent;
    protected Component rightComponent;
    protected Component topRightComponent;
    protected Component bottomRightComponent;
    protected Component firstTrailingComponent;
    protected Component secondTrailingComponent;

  //----------------------------------------------------------------------------
    static {

      // Builds layoutKeys with the same XOR scheme. Each method uses its own range of indices: 19
      // to 31 in addLayoutComponent, 0 to 11 in getLayoutComponent(Object), 32 to 39 in the
      // orientation-aware lookup, 40 to 46 in findComponent, 47 to 53 in getLayoutSize, 12 to 18
      // in layoutContainer and 54 to 64 in getConstraints.
      String[] _keys = new String[65];

      // Encoded strings, each decoded with a repeating five-step XOR mask
      String[] _encoded = {
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", ""
      };
      for (int _index = 0; _index < _encoded.length; _index++) {
        char[] _chars = _encoded[_index].toCharArray();
        for (int _pos = 0; _pos < _chars.length; _pos++) {
          int _mask;
          switch (_pos % 5) {
            case 0:
              _mask = 47;
              break;
            case 1:
              _mask = 96;
              break;
            case 2:
              _mask = 107;
              break;
            case 3:
              _mask = 34;
              break;
            default:
              _mask = 42;
              break;
          }
          _chars[_pos] = (char) (_chars[_pos] ^ _mask);
        }
        _keys[_index] = new String(_chars).intern();
      }

      layoutKeys = _keys;
    }
    private static final String[] layoutKeys;

  //----------------------------------------------------------------------------
    @Override
    public void addLayoutComponent(String aConstraint,
            Component aComponent) {
      // A null constraint falls back to the key at index 19 instead of failing.
      if (aConstraint == null) {
        aConstraint = layoutKeys[19];
      }
      // Slots are updated under the AWT tree lock so they don't change mid-layout. Keys are
      // compared with equals, and an unmatched key throws IllegalArgumentException whose message
      // starts with layoutKeys[28].
      synchronized (aComponent.getTreeLock()) {
        if (layoutKeys[20].equals(aConstraint)) {
          centerComponent = aComponent;
        } else if (layoutKeys[22].equals(aConstraint)) {
          topLeftComponent = aComponent;
        } else if (layoutKeys[27].equals(aConstraint)) {
          bottomComponent = aComponent;
        } else if (layoutKeys[24].equals(aConstraint)) {
          leftComponent = aComponent;
        } else if (layoutKeys[30].equals(aConstraint)) {
          topComponent = aComponent;
        } else if (layoutKeys[31].equals(aConstraint)) {
          rightComponent = aComponent;
        } else if (layoutKeys[26].equals(aConstraint)) {
          bottomLeftComponent = aComponent;
        } else if (layoutKeys[25].equals(aConstraint)) {
          topRightComponent = aComponent;
        } else if (layoutKeys[23].equals(aConstraint)) {
          bottomRightComponent = aComponent;
        } else if (layoutKeys[29].equals(aConstraint)) {
          firstTrailingComponent = aComponent;
        } else if (layoutKeys[21].equals(aConstraint)) {
          secondTrailingComponent = aComponent;
        } else {
          throw new IllegalArgumentException(layoutKeys[28] +
                  aConstraint);
        }
      }
    }

  //----------------------------------------------------------------------------
    @Override
    public void removeLayoutComponent(Component aComponent) {
      // Clears, by identity, whichever slot refers to the component; a component in no slot leaves
      // every slot as it was.
      synchronized (aComponent.getTreeLock()) {
        if (aComponent == centerComponent) {
          centerComponent = null;
        } else if (aComponent == topLeftComponent) {
          topLeftComponent = null;
        } else if (aComponent == bottomComponent) {
          bottomComponent = null;
        } else if (aComponent == leftComponent) {
          leftComponent = null;
        } else if (aComponent == topComponent) {
          topComponent = null;
        } else if (aComponent == rightComponent) {
          rightComponent = null;
        } else if (aComponent == bottomLeftComponent) {
          bottomLeftComponent = null;
        }
        if (aComponent == topRightComponent) {
          topRightComponent = null;
        } else if (aComponent == bottomRightComponent) {
          bottomRightComponent = null;
        } else if (aComponent == firstTrailingComponent) {
          firstTrailingComponent = null;
        } else if (aComponent == secondTrailingComponent) {
          secondTrailingComponent = null;
        }
      }
    }

  //----------------------------------------------------------------------------
    @Override
    public Component getLayoutComponent(Object aConstraint) {
      // Looks up a slot by constraint alone with equals, ignoring orientation. A null or unknown
      // constraint reaches the else branch and throws IllegalArgumentException.
      if (layoutKeys[4].equals(aConstraint)) {
        return centerComponent;
      } else if (layoutKeys[11].equals(aConstraint)) {
        return topLeftComponent;
      } else if (layoutKeys[9].equals(aConstraint)) {
        return bottomComponent;
      } else if (layoutKeys[0].equals(aConstraint)) {
        return leftComponent;
      } else if (layoutKeys[1].equals(aConstraint)) {
        return topComponent;
      } else if (layoutKeys[6].equals(aConstraint)) {
        return bottomLeftComponent;
      } else if (layoutKeys[3].equals(aConstraint)) {
        return rightComponent;
      } else if (layoutKeys[8].equals(aConstraint)) {
        return topRightComponent;
      } else if (layoutKeys[5].equals(aConstraint)) {
        return bottomRightComponent;
      } else if (layoutKeys[10].equals(aConstraint)) {
        return firstTrailingComponent;
      } else if (layoutKeys[7].equals(aConstraint)) {
        return secondTrailingComponent;
      } else {
        throw new IllegalArgumentException(layoutKeys[2] +
                aConstraint);
      }
    }

  //----------------------------------------------------------------------------
    @Override
    public Component getLayoutComponent(Container aTarget,
            Object aConstraint) {
      // Resolves slots by the target's orientation: the two trailing slots swap for right-to-left,
      // and several keys fall back to a second slot when the first is empty. For example, on a
      // left-to-right target with no firstTrailingComponent, the key at index 38 returns
      // bottomLeftComponent.
      boolean _ltr = aTarget.getComponentOrientation().isLeftToRight();
      Component _comp = null;

      if (layoutKeys[32].equals(aConstraint)) {
        _comp = centerComponent;
      } else if (layoutKeys[39].equals(aConstraint)) {
        _comp = topLeftComponent;
      } else if (layoutKeys[33].equals(aConstraint)) {
        _comp = (topRightComponent != null) ? topRightComponent : leftComponent;
      } else if (layoutKeys[34].equals(aConstraint)) {
        _comp = (bottomRightComponent != null) ? bottomRightComponent : topComponent;
      } else if (layoutKeys[38].equals(aConstraint)) {
        _comp = (_ltr) ? firstTrailingComponent : secondTrailingComponent;

        if (_comp == null) {
          _comp = bottomLeftComponent;
        }
      } else if (layoutKeys[37].equals(aConstraint)) {
        _comp = (_ltr) ? secondTrailingComponent : firstTrailingComponent;

        if (_comp == null) {
          _comp = rightComponent;
        }
      } else if (layoutKeys[35].equals(aConstraint)) {
        _comp = bottomComponent;
      } else {
        throw new IllegalArgumentException(layoutKeys[36] +
                aConstraint);
      }
      return _comp;
    }

  //----------------------------------------------------------------------------
    @Override
    public Object getConstraints(Component aChild) {
      // Reverse of addLayoutComponent by identity: returns the key of the slot holding the child,
      // or null for a null or untracked child.
      if (aChild == null) {
        return null;
      } else if (aChild == centerComponent) {
        return layoutKeys[60];
      } else if (aChild == topLeftComponent) {
        return layoutKeys[61];
      } else if (aChild == bottomComponent) {
        return layoutKeys[54];
      } else if (aChild == leftComponent) {
        return layoutKeys[59];
      } else if (aChild == topComponent) {
        return layoutKeys[57];
      } else if (aChild == bottomLeftComponent) {
        return layoutKeys[58];
      } else if (aChild == rightComponent) {
        return layoutKeys[62];
      } else if (aChild == topRightComponent) {
        return layoutKeys[55];
      } else if (aChild == bottomRightComponent) {
        return layoutKeys[64];
      } else if (aChild == firstTrailingComponent) {
        return layoutKeys[56];
      } else if (aChild == secondTrailingComponent) {
        return layoutKeys[63];
      } else {
        return null;
      }
    }

  //----------------------------------------------------------------------------
    protected Component findComponent(String aConstraint,
            boolean aLtr) {
      // Keys are compared by reference, not equals, so callers must pass the interned layoutKeys
      // entries. The center and topLeft slots swap with orientation, and the trailing keys fall
      // back as in the orientation-aware getLayoutComponent; an unmatched key yields null.
      Component _comp = null;

      if (aConstraint == layoutKeys[41]) {
        _comp = (aLtr) ? centerComponent : topLeftComponent;
      } else if (aConstraint == layoutKeys[44]) {
        _comp = (aLtr) ? topLeftComponent : centerComponent;
      } else if (aConstraint == layoutKeys[45]) {
        _comp = (topRightComponent != null) ? topRightComponent : leftComponent;
      } else if (aConstraint == layoutKeys[40]) {
        _comp = (bottomRightComponent != null) ? bottomRightComponent : topComponent;
      } else if (aConstraint == layoutKeys[42]) {
        _comp = (aLtr) ? firstTrailingComponent : secondTrailingComponent;

        if (_comp == null) {
          _comp = bottomLeftComponent;
        }
      } else if (aConstraint == layoutKeys[43]) {
        _comp = (aLtr) ? secondTrailingComponent : firstTrailingComponent;

        if (_comp == null) {
          _comp = rightComponent;
        }
      } else if (aConstraint == layoutKeys[46]) {
        _comp = bottomComponent;
      }

      // Invisible components are treated as absent.
      return (_comp != null && !_comp.isVisible()) ? null : _comp;
    }

  //----------------------------------------------------------------------------
    @Override
    public Dimension minimumLayoutSize(Container aTarget) {
      // Both size queries share getLayoutSize, and the flag picks preferred or minimum component
      // sizes.
      return getLayoutSize(aTarget, false);
    }

  //----------------------------------------------------------------------------
    @Override
    public Dimension preferredLayoutSize(Container aTarget) {
      return getLayoutSize(aTarget, true);
    }

  //----------------------------------------------------------------------------
    protected Dimension getLayoutSize(Container aTarget, boolean aPreferred) {
      Dimension _dim;
      // Measures under the tree lock: one row of up to three components laid side by side, then a
      // second row, then a bottom component, with insets added last.
      synchronized (aTarget.getTreeLock()) {
        _dim = new Dimension(0, 0);
        boolean _ltr = aTarget.getComponentOrientation().isLeftToRight();
        Dimension _d;
        int _w = 0, _h = 0;
        Component _comp;

        // A horizontal gap follows each of the first two components only when present; widths 40
        // and 60 with hgap 5, plus a third of 100, give 40+5+60+5+100=210.
        if ((_comp = findComponent(layoutKeys[52], _ltr)) != null) {
          _d = getComponentSize(_comp, aPreferred);
          _dim.width += _d.width + getHgap();
          _dim.height = Math.max(_d.height, _dim.height);
        }

        if ((_comp = findComponent(layoutKeys[53], _ltr)) != null) {
          _d = getComponentSize(_comp, aPreferred);
          _dim.width += _d.width + getHgap();
          _dim.height = Math.max(_d.height, _dim.height);
        }

        if ((_comp = findComponent(layoutKeys[50], _ltr)) != null) {
          _d = getComponentSize(_comp, aPreferred);
          _dim.width += _d.width;
          _dim.height = Math.max(_d.height, _dim.height);
        }

        // These three go through getComponentSize even when absent, which yields the empty
        // dimension, so a missing member adds zero width and no gaps are added between them.
        _d = getComponentSize(findComponent(layoutKeys[47], _ltr), aPreferred);
        _w += _d.width;
        _h = Math.max(_h, _d.height);
        _d = getComponentSize(findComponent(layoutKeys[51], _ltr), aPreferred);
        _w += _d.width;
        _h = Math.max(_h, _d.height);
        _d = getComponentSize(findComponent(layoutKeys[48], _ltr), aPreferred);
        _w += _d.width;
        _h = Math.max(_h, _d.height);
        // The result takes the wider of the two rows, and the second row's height plus vgap is
        // stacked on the first; with heights 30 and 24 and vgap 2 the height is 30+24+2=56.
        _dim.width = Math.max(_w, _dim.width);
        _dim.height += _h + getVgap();

        if ((_comp = findComponent(layoutKeys[49], _ltr)) != null) {
          _d = getComponentSize(_comp, aPreferred);
          _dim.width = Math.max(_d.width, _dim.width);
          _dim.height += _d.height + getVgap();
        }

        Insets insets = aTarget.getInsets();
        _dim.width += insets.left + insets.right;
        _dim.height += insets.top + insets.bottom;
      }

      return _dim;
    }

  //----------------------------------------------------------------------------
    protected Dimension getComponentSize(Component aComponent,
            boolean aPreferred) {
      // Null and invisible components measure as the shared CezanneUtil.emptyDimension, so a
      // caller that changes the result must copy it first.
      if (aComponent == null || !aComponent.isVisible()) {
        return CezanneUtil.emptyDimension;
      }
      if (aPreferred) {
        return aComponent.getPreferredSize();
      }
      return aComponent.getMinimumSize();
    }

  //----------------------------------------------------------------------------
    @Override
    public void layoutContainer(Container aTarget) {
      synchronized (aTarget.getTreeLock()) {
        Insets insets = aTarget.getInsets();
        int _top = insets.top;
        int _bottom = aTarget.getHeight() - insets.bottom;
        int _left = insets.left;
        int _right = aTarget.getWidth() - insets.right;

        boolean _ltr = aTarget.getComponentOrientation().isLeftToRight();
        Component _c;

        // The top row is filled from these three; findComponent returns null for absent or
        // invisible components, which then measure zero.
        Component _leadingComponent = findComponent(layoutKeys[12], _ltr);
        Component _centerComponent = findComponent(layoutKeys[16], _ltr);
        Component _trailingComponent = findComponent(layoutKeys[18], _ltr);

        // Calculate sizes of the leading, center and trailing components

        Dimension _leadingDim = new Dimension(getComponentSize(_leadingComponent, true));
        // Like the leading size above, each size is a fresh copy, since its fields are overwritten
        // below and getComponentSize may return the shared empty dimension.
        Dimension _centerDim = new Dimension(getComponentSize(_centerComponent, true));
        Dimension _trailingDim = new Dimension(getComponentSize(_trailingComponent, true));

        // Common height of the top row

        int _sidesHeight = Math.min(_bottom - _top,
                Math.max(Math.max(_leadingDim.height, _centerDim.height), _trailingDim.height));

        // All three take the tallest preferred height, capped by the inner height; heights 24, 30
        // and 20 in a 400-high target give a 30-pixel row.
        _leadingDim.height = _sidesHeight;
        _centerDim.height = _sidesHeight;
        _trailingDim.height = _sidesHeight;

        // Width is given to leading first, then trailing, each capped by what is left, and center
        // gets the rest. With an inner width of 500, leading 100 and trailing 80, center gets 320;
        // if leading wanted 600 it would get 500 and the others 0.
        int _remainingWidth = _right - _left;
        _leadingDim.width = Math.min(_remainingWidth, _leadingDim.width);
        _remainingWidth -= _leadingDim.width;
        _trailingDim.width = Math.min(_remainingWidth, _trailingDim.width);
        _remainingWidth -= _trailingDim.width;

        // The center component takes the remaining width.

        _centerDim.width = _remainingWidth;

        if (_leadingComponent != null) {
          _leadingComponent.setBounds(_left, _top, _leadingDim.width, _leadingDim.height);
        }
        if (_centerComponent != null) {
          _centerComponent.setBounds(_left + _leadingDim.width, _top, _centerDim.width, _centerDim.height);
        }
        if (_trailingComponent != null) {
          // Trailing is aligned to the right edge instead of placed after center; the two meet
          // because center's width is exactly what remains.
          _trailingComponent.setBounds(_right - _trailingDim.width, _top, _trailingDim.width, _trailingDim.height);
        }
        // The lower area starts below the row plus a vertical gap, even when the row is empty and
        // its height is zero.
        _top += _sidesHeight + getVgap();

        // Now the area below the top row

        if ((_c = findComponent(layoutKeys[14], _ltr)) != null) {
          // The width is set before asking for the preferred size, so a component whose height
          // depends on its width reports it for the full span. It is then pinned to the bottom,
          // and the bottom edge moves up by its height plus vgap.
          _c.setSize(_right - _left, _c.getHeight());
          Dimension _d = _c.getPreferredSize();
          _c.setBounds(_left, _bottom - _d.height, _right - _left, _d.height);
          _bottom -= _d.height + getVgap();
        }

        if ((_c = findComponent(layoutKeys[17], _ltr)) != null) {
          // Same two-step sizing with the height fixed first; this strip takes the right edge and
          // shrinks _right by its width plus hgap.
          _c.setSize(_c.getWidth(), _bottom - _top);
          Dimension _d = _c.getPreferredSize();
          _c.setBounds(_right - _d.width, _top, _d.width, _bottom - _top);
          _right -= _d.width + getHgap();
        }

        if ((_c = findComponent(layoutKeys[13], _ltr)) != null) {
          // The left strip does the same from the left edge, after the bottom and right strips
          // have claimed their space.
          _c.setSize(_c.getWidth(), _bottom - _top);
          Dimension _d = _c.getPreferredSize();
          _c.setBounds(_left, _top, _d.width, _bottom - _top);
          _left += _d.width + getHgap();
        }

        if ((_c = findComponent(layoutKeys[15], _ltr)) != null) {
          // The last component fills the rectangle left between the four moved edges.
          _c.setBounds(_left, _top, _right - _left, _bottom - _top);
        }
      }
    }
  }

//==============================================================================
  protected static class ContentPanelUI extends CezannePanelUI
          implements CezannePropertiesTabbedPaneContent {

    @Override
    public void installContext(JPanel aPanel) {
      // Creates the context for the tabbed-pane content region and sets it inactive at once.
      context = CezanneUtil.createContext(this, aPanel,
              CezanneSwingRegions.TABBED_PANE_CONTENT);
      context.setActive(false);
    }

  //----------------------------------------------------------------------------
    @Override
    public CezanneDirection getRegionDirection() {
      // Returns NORTH, the same direction install gives the container's attached region.
      return CezanneDirection.NORTH;
    }

  }

}
