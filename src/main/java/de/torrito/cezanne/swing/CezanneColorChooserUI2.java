/*
 * Swing look-and-feel delegate for the JColorChooser returned by getJComponent. It places the
 * chooser panels either in a tabbed pane or, when there is just one, in a single centered panel,
 * and shows the preview inside a container that may carry a titled border. installUI installs
 * defaults and listeners before it sets the chooser panels, so the listener is already registered
 * when that call fires its events. One shared ColorChooserListener reacts to selection changes by
 * refreshing the preview, starts drags from the preview, and rebuilds the layout when the
 * chooser's panels, preview, model or orientation change. uninstallUI undoes these steps and drops
 * the references, and property names and layout keys come from string tables decoded once at class
 * load.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CenterLayout;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.NamedPanel;
import de.torrito.cezanne.util.UiGuardedTabbedPane;
import de.torrito.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorChooserComponentFactory;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ColorChooserUI;
import javax.swing.plaf.UIResource;

/**
 * Subclasses supply the chooser through getJComponent, and every method here acts on that chooser,
 * not on the component passed to installUI or uninstallUI.
 */
@CodeGroup("cezanne-core")
public abstract class
CezanneColorChooserUI2
extends ColorChooserUI
{
  /**
   * Holds the chooser panels when there are two or more; with exactly one, singlePanel holds it
   * instead.
   */
  protected JTabbedPane tabbedPane;
  protected JPanel singlePanel;

  protected JPanel previewContainer;
  protected JComponent previewPanel;
  protected boolean previewSet = false;

  /**
   * One handler shared by every instance, created in the static initializer; installDefaults sets
   * it only where the chooser has no handler of its own.
   */
  protected static TransferHandler transferHandler;

  protected AbstractColorChooserPanel[] chooserPanels;
  /**
   * changeListener and propertyChangeListener both point to the same ColorChooserListener that
   * getChooserListener returns.
   */
  protected ChangeListener changeListener;
  protected PropertyChangeListener propertyChangeListener;

  /**
   * Created lazily, so the instance added to the preview and to the chooser is the same one that
   * is later removed.
   */
  protected ColorChooserListener chooserListener;

  abstract public JColorChooser getJComponent();


  public CezanneColorChooserUI2 ()
  {
    return;
  }

  @Override
  public void installUI (final JComponent c) {
    JColorChooser cc= getJComponent();

    // Clearing the preview first means installPreview finds no preview panel and falls back to
    // createPreviewPanel.
    cc.setPreviewPanel(null);
    installDefaults();
    installListeners();
    tabbedPane = new UiGuardedTabbedPane(strings[2]);
    tabbedPane.setInheritsPopupMenu(true);
    singlePanel = new NamedPanel(strings[4], new CenterLayout());
    singlePanel.setInheritsPopupMenu(true);
    cc.setLayout(new BorderLayout());

    chooserPanels = createChooserPanels();
    cc.setChooserPanels(chooserPanels);

    previewContainer= new NamedPanel(strings[0], new CenterLayout());

    // The title border is created unless the UI default lookup says otherwise; true is passed as
    // the fallback.
    final boolean createTitle= CezanneJVMInternals.get ().getDefaultLookupBoolean(cc, this, strings[1], true);
    if (createTitle) {
      final String text= UIManager.getString(strings[3], cc.getLocale());
      TitledBorder border= new TitledBorder(text);
      previewContainer.setBorder(border);
      }

    previewContainer.setInheritsPopupMenu(true);

    // Must run after previewContainer exists, because installPreview adds the preview into it and
    // the container into the chooser.
    installPreview();

    // Re-applying the chooser's own orientation pushes it down to the containers and panels just
    // added.
    cc.applyComponentOrientation(cc.getComponentOrientation ());
    }


  protected AbstractColorChooserPanel[] createChooserPanels () {
    return ColorChooserComponentFactory.getDefaultChooserPanels ();
    }

  /**
   * The array is fetched before any removal, so removing panels during the loop does not skip
   * entries.
   */
  protected void removeChooserPanels () {
    final JColorChooser cc= getJComponent();
    final AbstractColorChooserPanel[] cps= cc.getChooserPanels();

    for (final AbstractColorChooserPanel element : cps) {
      cc.removeChooserPanel(element);
    }
  }


  @Override
  public void uninstallUI (final JComponent c) {
    // chooserListener is cleared only at the end, because uninstallPreview calls
    // getChooserListener and must get back the instance that was added to the preview.
    final JColorChooser cc= getJComponent();

    cc.remove(tabbedPane);
    cc.remove(singlePanel);
    cc.remove(previewContainer);
    removeChooserPanels();
    uninstallListeners();
    uninstallPreview();
    uninstallDefaults();
    if (previewPanel != null) {
      previewContainer.remove(previewPanel);
    }

    // Only a preview marked UIResource is cleared from the chooser; a preview without that marker
    // stays set.
    if (previewPanel instanceof UIResource) {
      cc.setPreviewPanel (null);
    }

    previewContainer = null;
    previewPanel = null;
    chooserPanels = null;
    tabbedPane = null;
    chooserListener = null;
  }

  /**
   * Three cases: no preview set gives the default from createPreviewPanel; a plain JPanel with no
   * children means no preview; anything else is used as given.
   */
  protected void installPreview() {
    final JColorChooser cc= getJComponent();
    JComponent component= cc.getPreviewPanel();
    if (component==null) {
      component= createPreviewPanel();
    }
    else if (JPanel.class.equals(component.getClass()) && 0==component.getComponentCount()) {
      // A plain, empty JPanel as preview panel means no preview.
      component = null;
    }

    previewPanel = component;
    if (component != null) {
      // The container joins the chooser only when there is a preview, so an empty preview leaves
      // no bordered box behind.
      cc.add(previewContainer,strings[5]);
      // The preview shows the selection through its foreground, which updatePreview keeps in step
      // afterwards.
      component.setForeground(cc.getColor());
      previewContainer.add(component);
      // Lets a mouse press on the preview start a drag, through ColorChooserListener.mousePressed.
      component.addMouseListener(getChooserListener());
      component.setInheritsPopupMenu(true);
    }
  }

  /**
   * When no preview was installed only the container removal runs, so this works after
   * installPreview chose no preview.
   */
  protected void uninstallPreview () {
    if (previewPanel != null) {
      previewPanel.removeMouseListener(getChooserListener());
      previewContainer.remove(previewPanel);
    }

    final JColorChooser cc= getJComponent();
    cc.remove(previewContainer);
  }

  protected JComponent createPreviewPanel () {
    return ColorChooserComponentFactory.getPreviewPanel ();
  }


  protected void installDefaults() {
    final JColorChooser cc= getJComponent();

    LookAndFeel.installProperty(cc, strings[6], Boolean.TRUE);

    LookAndFeel.installColorsAndFont(cc, strings[8], strings[9], strings[7]);

    final TransferHandler th= cc.getTransferHandler();
    // A handler that is neither null nor a UIResource belongs to the application and is left
    // alone.
    if (th == null || th instanceof UIResource) {
      cc.setTransferHandler(transferHandler);
    }
  }

  protected void uninstallDefaults() {
    final JColorChooser cc= getJComponent();

    if (cc.getTransferHandler() instanceof UIResource) {
      cc.setTransferHandler(null);
    }
  }

  protected void installListeners() {
    final JColorChooser cc= getJComponent();

    propertyChangeListener = getChooserListener();
    cc.addPropertyChangeListener(propertyChangeListener);
    changeListener = getChooserListener();
    cc.getSelectionModel().addChangeListener(changeListener);
  }


  protected void uninstallListeners() {
    final JColorChooser cc= getJComponent();

    cc.removePropertyChangeListener(propertyChangeListener);
    cc.getSelectionModel().removeChangeListener(changeListener);

    changeListener = null;
  }

  protected ColorChooserListener getChooserListener() {
    if (chooserListener == null) {
      chooserListener = new ColorChooserListener();
    }
    return chooserListener;
  }



  /**
   * The preview gets the model's selected color as its foreground and is repainted; after that,
   * each non-null chooser panel is told to update.
   */
  protected void updatePreview () {
    if (previewPanel!=null) {
      final ColorSelectionModel model
        = getJComponent().getSelectionModel();
      previewPanel.setForeground(model.getSelectedColor());
      previewPanel.repaint();
    }

    if (PlatformUtil.getInstance().getJavaVersion().compareVersion(1, 7, 0, null, 0) >= 0) {
      // The chooser panels are only refreshed on version 1.7.0 or later.
      AbstractColorChooserPanel[] panels=
        getJComponent().getChooserPanels();
      if (panels != null) {
        for (AbstractColorChooserPanel element : panels) {
          if (element != null) {
            element.updateChooser();
          }
        }
      }
    }
  }   // updatePreview()



  /**
   * Transfers the chooser property named by transferKey; being a UIResource lets installDefaults
   * and uninstallDefaults treat it as owned by the UI.
   */
  static class ColorChooserTransferHandler
  extends TransferHandler
  implements UIResource
  {
    private static final long serialVersionUID = 1L;
    private static final String transferKey;

    static {
      // Each character is XORed with one of five values picked by its position modulo 5, and the
      // result is interned.
      char[] temp = "".toCharArray();
      int from = 0;

      while (from < temp.length) {
        int actual;
        switch (from%5) {
        case 0: actual = 5; break;
        case 1: actual = 58; break;
        case 2: actual = 10; break;
        case 3: actual = 3; break;
        default: actual = 96;
        }
        temp[from] = (char) (temp[from] ^ actual);
        ++from;
      }

      transferKey = new String(temp).intern();
    }

    ColorChooserTransferHandler () {
      super(transferKey);
      return;
    }
  }


  // ***************************************************************
  // ColorChooserListener Class
  // ***************************************************************

  protected class ColorChooserListener
  extends MouseAdapter
  implements ChangeListener, PropertyChangeListener
  { // inner class ColorChooserListener

    /**
     * Property names and layout keys compared against in propertyChange, decoded once when the
     * class loads.
     */
    private static final String[] keys;

    static {
      keys= new String[6];
      keys[0]= decodeKey("");
      keys[1]= decodeKey("");
      keys[2]= decodeKey("");
      keys[3]= decodeKey("");
      keys[4]= decodeKey("");
      keys[5]= decodeKey("");
    }

    // Decodes one entry of the key table.
    private static String decodeKey (final String encoded) {
      // Position modulo 5 picks the XOR value, so position 7 uses the case-2 value, 51; interning
      // lets equal results share one instance.
      final char[] temp= encoded.toCharArray();
      int from= 0;

      while (from<temp.length) {
        int actual;
        switch (from%5) {
        case 0: actual= 62; break;
        case 1: actual= 94; break;
        case 2: actual= 51; break;
        case 3: actual= 21; break;
        default: actual= 21;
        }
        temp[from]= (char) (temp[from]^actual);
        ++from;
      }

      return new String(temp).intern();
    }

    public ColorChooserListener () {
      return;
    }


    @Override
    public void stateChanged (final ChangeEvent e) {
      updatePreview();
    } // stateChanged()


    /**
     * Drags start only when the chooser has drag enabled, and they export through whatever
     * transfer handler the chooser holds, as a copy.
     */
    @Override
    public void mousePressed (final MouseEvent e) {
      final JColorChooser cc= getJComponent();
      if (cc.getDragEnabled()) {
        cc.getTransferHandler().exportAsDrag(cc, e, TransferHandler.COPY);
      }
    } // mousePressed()


    @Override
    public void propertyChange (final PropertyChangeEvent e) {
      final String name= e.getPropertyName();
      final JColorChooser cc= getJComponent();

      if (CezanneStrings.equals(name, keys[0])) {
        // New panels have been installed, remove the
        // existing panels and install the new ones.

        final AbstractColorChooserPanel[] oldPanels= (AbstractColorChooserPanel[])e.getOldValue();
        final AbstractColorChooserPanel[] newPanels= (AbstractColorChooserPanel[])e.getNewValue();

        // Each old panel sits inside a wrapper panel whose parent is tabbedPane or singlePanel, so
        // the wrapper is removed from that grandparent; panels with no parent are skipped
        // entirely.
        for (final AbstractColorChooserPanel oldPanel : oldPanels) {
          final Container panel= oldPanel.getParent();

          if (panel != null) {
            final Container grandParent= panel.getParent();
            if (grandParent != null) {
              grandParent.remove(panel);
            }
            oldPanel.uninstallChooserPanel(cc);
          }
        }
        // Layout follows the panel count: zero removes both containers, one goes into singlePanel
        // without tabs, two or more become tabs.
        final int num= newPanels.length;

        if (num==0) {
          // If there are no panels, we don't need
          // no stinking tabs.
          cc.remove(tabbedPane);
          cc.remove(singlePanel);
          return;
        }
        else if (num==1) {
          // If there is one panel, put it directy
          // into the UI, no need for tabs.
          cc.remove(tabbedPane);

          // The wrapper centers the panel, and it is this wrapper that getParent returns when the
          // panel is later replaced.
          final JPanel hack= new JPanel(new CenterLayout ());
          hack.add(newPanels[0]);
          singlePanel.add(hack, keys[3]);
          cc.add(singlePanel);
        }
        else {
          // The switch to tabs happens only when coming from fewer than two panels: going from 1
          // to 3 swaps singlePanel for tabbedPane, while going from 3 to 4 keeps tabbedPane in
          // place.
          if (oldPanels.length<2) {
            // If there was one or less items
            // prior to this, there is currently
            // no tabbedpane
            cc.remove(singlePanel);
            cc.add(tabbedPane, keys[4]);
          }
          // Tabs are appended in array order, so index i is both the panel index and the tab index
          // used by the mnemonic setters.
          for (int i= 0; i<newPanels.length; i++) {
            final JPanel hack= new JPanel(new CenterLayout ());
            final String title= newPanels[i].getDisplayName();
            final int mnemonic= newPanels[i].getMnemonic();

            hack.add(newPanels[i]);
            tabbedPane.addTab(title, hack);
            // A mnemonic of zero or less sets none; the underlined position is set only when the
            // panel reports a non-negative index.
            if (mnemonic > 0) {
              tabbedPane.setMnemonicAt(i, mnemonic);
              final int index= newPanels[i].getDisplayedMnemonicIndex();
              if (index >= 0) {
                tabbedPane.setDisplayedMnemonicIndexAt(i, index);
              }
            }
          }
        }

        //on apply la componentOrientation
        cc.applyComponentOrientation(cc.getComponentOrientation ());

        // And finally install the panels.
        for (final AbstractColorChooserPanel panel : newPanels) {
          // Panels are installed only after they are placed and oriented, so each one is already
          // in its container when it installs.
          panel.installChooserPanel(cc);
        }
      }
      else if (CezanneStrings.equals(name, keys[5])) {
        // The old preview and its listener are removed before the chooser's current preview panel
        // is installed.
        uninstallPreview();
        installPreview();
      }
      else if (CezanneStrings.equals(name, keys[2])) {
        ((ColorSelectionModel) e.getOldValue()).
          removeChangeListener(changeListener);
        ((ColorSelectionModel) e.getNewValue()).
          addChangeListener(changeListener);
        updatePreview();
      }
      else if (CezanneStrings.equals(name, keys[1])) {
        final ComponentOrientation o= (ComponentOrientation) e.getNewValue();
        // Reference comparison is enough because ComponentOrientation values are shared constants;
        // layout is redone only on a real change.
        if (o != (ComponentOrientation) e.getOldValue()) {
          cc.applyComponentOrientation(o);
          cc.updateUI();
        }
      }

    } // propertyChange()

  } // inner class ColorChooserListener


  /**
   * Indexed table of layout keys, names and UI default keys used throughout the delegate.
   */
  private static final String[] strings;

  // Decodes one entry of the string table.
  private static String decodeString (final String encoded) {
    // Same position-modulo-5 XOR scheme as the other tables, with its own five values; position 0
    // uses 105.
    final char[] temp= encoded.toCharArray();
    int from= 0;

    while (from<temp.length) {
      int actual;
      switch (from%5) {
      case 0: actual= 105; break;
      case 1: actual= 2; break;
      case 2: actual= 67; break;
      case 3: actual= 6; break;
      default: actual= 2;
      }
      temp[from]= (char) (temp[from]^actual);
      ++from;
    }

    return new String(temp).intern();
  }

  static {
    // The table is filled before transferHandler is created, and that handler is then shared by
    // all instances.
    strings= new String[10];

    strings[0] = decodeString("");
    strings[1] = decodeString("");
    strings[2] = decodeString("");
    strings[3] = decodeString("");
    strings[4] = decodeString("");
    strings[5] = decodeString("");
    strings[6] = decodeString("");
    strings[7] = decodeString("");
    strings[8] = decodeString("");
    strings[9] = decodeString("");

    transferHandler = new ColorChooserTransferHandler();
  }

};
