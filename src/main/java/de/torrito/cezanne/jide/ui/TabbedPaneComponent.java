/*
 * A lightweight component bound to one JideTabbedPane that always uses a TabbedPaneControlBoxUI.
 * The constructor stores the pane, sets the component name and installs the UI. refreshTabs then
 * asks that UI to lay out the control box. It is marked UIResource.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.swing.JideTabbedPane;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-jide-common")
public class TabbedPaneComponent extends JComponent implements UIResource {
	
	private static final long serialVersionUID = 1L;

	protected JideTabbedPane tabPane;
	
	private static final String[] strings = {
		decode(""),
		decode("")
	};
	
	// Reverses the XOR masking of the string constants.
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 93;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
		
    public TabbedPaneComponent(JideTabbedPane tp) {
  	  // Stored before updateUI, so the pane is already set when the UI is installed.
  	  this.tabPane = tp;
  	  setName(strings[0]);
  	  updateUI();
  }

  @Override
public String getUIClassID() {
	  return strings[1];
  }   

  @Override
public void updateUI() {
	  // Each updateUI call, such as one from SwingUtilities.updateComponentTreeUI, installs a new
	  // TabbedPaneControlBoxUI directly and does not look up UIManager by getUIClassID.
	  setPaneUI(new TabbedPaneControlBoxUI());
  } 
  
  public TabbedPaneControlBoxUI getPaneUI()
  {
      // Casts the inherited ui field. This fails if a different UI type was installed through
      // setUI.
      return (TabbedPaneControlBoxUI)ui;
  }
  
  public void setPaneUI(TabbedPaneControlBoxUI paneUI)
  {
      super.setUI(paneUI);
  }

	public JideTabbedPane getTabPane() {
		return tabPane;
	}
  
  public void refreshTabs() {
	  // Needs the UI installed by the constructor's updateUI call.
	  getPaneUI().layoutControlBox();
  }
}
