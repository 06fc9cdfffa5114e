/*
 * Styles the divider of a JIDE split pane through the Cezanne panel UI machinery. Installing the
 * UI puts a DividerLayout on the divider unless the application has already set a layout that is
 * not a UIResource. That layout places the first two one-touch buttons using offset, fixed size
 * and fill values read from the style context. While the property listeners are installed, a mouse
 * handler writes client properties on press and release and repaints, and getRegionState adds bit
 * 4 when a Boolean client property is true. Applying a style sends the divider size to the owning
 * pane's SplitPaneUI and the gripper flag to the pane, and painting draws background, content and
 * foreground layers.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSplitPaneDivider;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.PaintLayer;
import de.torrito.cezanne.swing.CezanneDividerLayout;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesSplitPaneDivider;
import de.torrito.cezanne.util.CezanneCoreJideUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.PanelUI;
import javax.swing.plaf.UIResource;

/**
 * Panel UI for {@linkplain JideSplitPaneDivider JideSplitPaneDivider}.
 */

@CodeGroup("cezanne-jide-common")
public class SplitPaneDividerUI extends CezannePanelUI implements CezannePropertiesSplitPaneDivider {

	/**
	 * The layout is reinstalled together with the style only when the watched property gets a
	 * non-null new value. Events with a null new value are passed to the base class and nothing
	 * else.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange (evt);
		String propertyName = evt.getPropertyName ();
		if (CezanneStrings.equals (strings [1], propertyName) && evt.getNewValue () != null) {
			context.updateStyle ();
			installLayout ();
		}
	}

	public void installUI(JComponent c) {
		super.installUI (c);
		installLayout ();
	}

	/**
	 * The handler is kept in mouseHandler so that removePropertyListener can detach the same
	 * instance later.
	 */
	protected void addPropertyListener() {
		super.addPropertyListener ();
		JideSplitPaneDivider divider = getJComponent ();
		divider.addMouseListener (mouseHandler = new DividerMouseHandler (divider));
	}

	/**
	 * The handler is detached before the base removal and the reference is cleared. If no handler
	 * was added, removeMouseListener receives null, which AWT ignores.
	 */
	protected void removePropertyListener() {
		getJComponent ().removeMouseListener (mouseHandler);
		mouseHandler = null;
		super.removePropertyListener ();
	}
	
	/**
	 * Both installUI and propertyChange call this, so an existing DividerLayout is left alone
	 * rather than replaced. Only a null or UIResource layout is swapped, which keeps any layout
	 * the application set itself.
	 */
	protected void installLayout() {
		JideSplitPaneDivider divider = getJComponent ();
		
		final LayoutManager current = divider.getLayout () ;
		
		if (current instanceof DividerLayout) {
			return;
		}
		
		if (current == null || current instanceof UIResource) {
			divider.setLayout (new DividerLayout (this));
		}
	}

	public void uninstallUI(JComponent c) {
		uninstallLayout ();
		super.uninstallUI (c);
	}

	/**
	 * Only a UIResource layout is cleared, and the DividerLayout installed above is one; an
	 * application layout stays in place.
	 */
	protected void uninstallLayout() {
		final JideSplitPaneDivider divider = getJComponent ();
		if (divider.getLayout () instanceof UIResource) {
			divider.setLayout (null);
		}
	}
	
	public void installContext(JPanel c) {
		super.installContext (c);
		context.setStyleEnabled (false);
	}
	
	public String getCustomStyleBindingValue() {
		return strings [0];
	}

	public JideSplitPaneDivider getJComponent() {
		return (JideSplitPaneDivider) super.getJComponent ();
	}

	/**
	 * The direction describes the divider line itself, so it is the opposite of the pane's split:
	 * HORIZONTAL_SPLIT gives VERTICAL and any other orientation gives HORIZONTAL. While the
	 * divider has no pane, this returns null.
	 */
	public CezanneDirection getRegionDirection() {
		final JideSplitPane splitPane = getJComponent ().getJideSplitPane ();
		
		if (splitPane == null) {
			return null;
		}
		
		return splitPane.getOrientation () == JideSplitPane.HORIZONTAL_SPLIT ? CezanneDirection.VERTICAL : CezanneDirection.HORIZONTAL;
	}
	
	/**
	 * Bit 4 is added only when the client property holds Boolean.TRUE; null, false or a
	 * non-Boolean value leaves the base state unchanged. For example, a base state of 1 with the
	 * flag set returns 1 | 4 = 5.
	 */
	public int getRegionState() {
		int state = super.getRegionState ();
		
		final Object value = getJComponent ().getClientProperty (strings [2]);
		
		if (value instanceof Boolean && (Boolean) value) {
			state |= 4;
		}
		
		return state;
	}
	
	/**
	 * This is non-null only between addPropertyListener and removePropertyListener.
	 */
	protected DividerMouseHandler mouseHandler;

	/**
	 * Each CezanneDividerLayout hook is answered from the owner's divider and style context.
	 * Implementing UIResource marks the layout as UI-installed, which is how installLayout and
	 * uninstallLayout tell it apart from an application layout.
	 */
	protected static class DividerLayout extends CezanneDividerLayout implements UIResource {
		
		protected SplitPaneDividerUI owner;
		
		public DividerLayout(SplitPaneDividerUI owner) {
			this.owner = owner;
		}

		@Override
		protected JComponent getFirstComponent() {
			return getOneTouchButton (0);
		}
		
		@Override
		protected JComponent getSecondComponent() {
			return getOneTouchButton (1);
		}
		
		/**
		 * Only children that are one-touch buttons are counted, because && skips the ++cnt for
		 * other children. With children [button, label, button], index 1 returns the third child.
		 * If fewer matching buttons exist, the result is null.
		 */
		protected JComponent getOneTouchButton(int index) {
			int cnt = -1;
			for (Component component : owner.getJComponent ().getComponents ()) {
				if (CezanneCoreJideUtil.isOneTouchButton (component) && ++cnt == index) {
					return (JButton) component;
				}
			}
			
			return null;
		}

		protected JideSplitPane getSplitPane() {
			return owner.getJComponent ().getJideSplitPane ();
		}
		
		/**
		 * A divider that is not attached to a pane has no one-touch behavior to lay out.
		 */
		@Override
		protected boolean isOneTouch() {
			JideSplitPane splitPane = getSplitPane ();
			
			if (splitPane == null) {
				return false;
			}
			
			return splitPane.isOneTouchExpandable ();
		}
		
		@Override
		protected int getOffset() {
			return CezannePropertiesSplitPaneDivider.OFFSET.get (owner.getContext ());
		}
		
		@Override
		protected Integer getFixedSize() {
			return CezannePropertiesSplitPaneDivider.FIXED_SIZE.get (owner.getContext ());
		}
		
		@Override
		protected boolean isFill() {
			return CezannePropertiesSplitPaneDivider.FILL.get (owner.getContext ());
		}
		
		/**
		 * This agrees with getRegionDirection: a HORIZONTAL_SPLIT pane has a vertical divider. A
		 * divider without a pane defaults to vertical.
		 */
		@Override
		protected boolean isVertical() {
			JideSplitPane splitPane = getSplitPane ();
			
			if (splitPane == null) {
				return true;
			}
			
			return splitPane.getOrientation () == JideSplitPane.HORIZONTAL_SPLIT;
		}
	}

	/**
	 * Each press and release is recorded as a client property on the divider, followed by a
	 * repaint so the painted state follows the mouse.
	 */
	protected class DividerMouseHandler extends MouseAdapter {
		protected JideSplitPaneDivider divider;

		public DividerMouseHandler(JideSplitPaneDivider divider) {
			this.divider = divider;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			divider.putClientProperty (propertyKeys [1], Boolean.TRUE);
			divider.repaint ();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			divider.putClientProperty (propertyKeys [0], Boolean.FALSE);
			divider.repaint ();
		}

		private static final String[] propertyKeys;
		static {
			// Each key is built by XOR-ing every character with one of five values chosen by its
			// position modulo 5, then interning the result. For example, position 7 uses the value
			// for 7 % 5 = 2.
			String[] encoded = { "", "" };
			String[] decoded = new String[encoded.length];
			
			for (int index = 0; index < encoded.length; index++) {
				char[] chars = encoded [index].toCharArray ();
				int pos = 0;
				
				while (pos < chars.length) {
					int key;
					switch (pos % 5) {
					case 0:
						key = 18;
						break;
					case 1:
						key = 28;
						break;
					case 2:
						key = 28;
						break;
					case 3:
						key = 92;
						break;
					default:
						key = 67;
						break;
					}
					
					chars [pos] = (char) (chars [pos] ^ key);
					pos++;
				}
				
				decoded [index] = new String (chars).intern ();
			}
			
			propertyKeys = decoded;
		}
	}

	/**
	 * After the base style is applied, mouse listening is turned on and style values are pushed to
	 * the pane. The divider size is forwarded only while the divider has no layout or the
	 * DividerLayout, and only if the pane's UI is SplitPaneUI. The gripper flag is set whenever a
	 * pane exists.
	 */
	public void installStyle(CezanneContext<JPanel> context, boolean actual, boolean force) {
		super.installStyle (context, actual, force);

		setMouseListening (true);

		final JideSplitPaneDivider divider = getJComponent ();
		
		final JideSplitPane splitPane = divider.getJideSplitPane ();
		
		if (splitPane != null) {
			final LayoutManager layout = divider.getLayout ();
			
			if (layout == null || layout instanceof DividerLayout) {
				final PanelUI ui = splitPane.getUI ();
				
				if (ui instanceof SplitPaneUI) {
					((SplitPaneUI) ui).setDividerSize (DIVIDER_SIZE.get (getContext ()));
				}
			}
			
			splitPane.setShowGripper (SHOW_GRIPPER.get (getContext ()));
		}
	}
	
	@Override
	public void paint(Graphics g, JComponent c) {
		paintRegion (g, false);
	}

	/**
	 * This overrides the default update so that the background area and the BACKGROUND layer are
	 * painted here; paint skips both.
	 */
	@Override
	public void update(Graphics g, JComponent c) {
		paintRegion (g, true);
	}
	
	/**
	 * The context is refreshed before the bounds are read, so painting uses the current state. The
	 * order is: background area and BACKGROUND layer (only when buffer is true), then region
	 * content, then the FOREGROUND layer. The foreground is skipped only when an attached pane
	 * hides its gripper.
	 */
	public void paintRegion(Graphics g, boolean buffer) {
		CezanneContext<JPanel> context = getContext ().refresh ();
		
		Rectangle bounds = context.getRegionAccessor ().getBounds (context.getLookAndFeel (), context.getComponent (), this);
		
		if (buffer) {
			context.paintBackgroundArea (g, bounds.x, bounds.y, bounds.width, bounds.height);
			context.paintLayer (PaintLayer.BACKGROUND, g, bounds.x, bounds.y, bounds.width, bounds.height);
		}
		
		paint (context, g);
		
		final JideSplitPane splitPane = getJComponent ().getJideSplitPane ();
		
		if (splitPane == null || splitPane.isShowGripper ()) {
			context.paintLayer (PaintLayer.FOREGROUND, g, bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}
	
	private static final String[] strings;
	static {
		// These names are built the same way as the mouse handler's keys, using this class's own
		// five XOR values, and then interned.
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded [index].toCharArray ();
			int pos = 0;
			
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 23;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 3;
					break;
				}
				
				chars [pos] = (char) (chars [pos] ^ key);
				pos++;
			}
			
			decoded [index] = new String (chars).intern ();
		}
		
		strings = decoded;
	}
}
