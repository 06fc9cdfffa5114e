/*
 * Provides a bar whose UI, on install, moves every child of a given container into the bar. Among
 * those children, tab arrow buttons get their icon state updated. The UI then installs a linear
 * layout built from style properties, and it keeps the gap and direction read from the style. The
 * bar's getDirection passes through to that UI. Uninstalling removes a UI-installed layout and all
 * children, and a shared empty mouse adapter stays attached while listeners are installed.
 */
package de.torrito.cezanne.netbeans.ui;

import de.torrito.cezanne.BaseCezanneUI;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPaneControlBox;
import de.torrito.cezanne.util.CezanneLinearLayout;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.UIResource;

import org.netbeans.swing.tabcontrol.plaf.TabControlButton;

/**
 * Bar hosting tab control buttons taken over from another container.
 */
@CodeGroup("cezanne-netbeans")
public class CezanneTabControlBar extends JComponent implements UIResource {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Slot 0 is the component name and slot 1 the UI class ID; both are filled by the static block
	 * below.
	 */
	private static final String[] strings;

	static {
		// Same slot-by-slot loop as in the other classes, here for two entries.
		String[] result = new String[2];
		String[] target = result;
		int slot = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int step = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1 && length > 0) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int position = index;
					while (true) {
						char ch = work[position];
						int key;
						switch (index % 5) {
							case 0:
								key = 32;
								break;
							case 1:
								key = 74;
								break;
							case 2:
								key = 88;
								break;
							case 3:
								key = 1;
								break;
							default:
								key = 65;
								break;
						}
						work[position] = (char) (ch ^ key);
						index++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						position = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= index) {
					String value = new String(buffer).intern();
					switch (step) {
						case 0:
							target[slot] = value;
							strings = result;
							break decode;
						default:
							target[slot] = value;
							target = result;
							slot = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}
	
	public CezanneTabControlBar(Container initialComponents) {
		// The name is set before the UI is installed, so it is in place when the children are
		// moved in.
		setName(strings[0]);
		// Installing the UI here is what moves the children out of initialComponents.
		this.setTabUI(new CezanneTabControlBarUI(initialComponents));
	}
	
	@Override
	public ComponentOrientation getComponentOrientation() {
		// Always left-to-right, whatever orientation was set on the component.
		return ComponentOrientation.LEFT_TO_RIGHT;
	}
	
	public void setStyleName(String styleName) {
		CezanneUtil.setTagRecursively(this, styleName);
	}
	
	@Override
	public String getUIClassID() {
		return strings[1];
	}

	public CezanneTabControlBarUI getTabUI(){
		// Expects the installed UI to be the CezanneTabControlBarUI set by the constructor.
		return (CezanneTabControlBarUI)ui;
	}

	public void setTabUI(CezanneTabControlBarUI ui){
		super.setUI(ui);
	}
	
	public CezanneDirection getDirection() {
		// Returns null until installStyle has run at least once with init false.
		return getTabUI().getDirection();
	}
	
	/**
	 * UI of {@link CezanneTabControlBar}; lays out the bar's buttons with a linear layout
	 * configured from the style.
	 */
	protected static class CezanneTabControlBarUI extends BaseCezanneUI<CezanneTabControlBar> implements CezannePropertiesTabbedPaneControlBox, PropertyChangeListener {
		
		/**
		 * Empty handler shared by all bars; having mouse listeners makes Swing deliver mouse
		 * events to the bar instead of to the components behind it.
		 */
		protected static final MouseInputAdapter mouseHandler = new MouseInputAdapter() {};
		
		/**
		 * Container whose children are taken over once; set to null after the move.
		 */
		protected Container initialComponents;
		
		protected CezanneDirection direction;
		protected int gap;

		public CezanneTabControlBarUI(Container initialComponents) {
			super();
			this.initialComponents = initialComponents;
		}
		
		@Override
		public void installUI(JComponent jc) {
			// super.installUI comes first, so the context that applyLayout reads from exists.
			super.installUI(jc);
			addChildComponents();
			applyLayout();
		}
		
		@Override
		public void uninstallUI(JComponent jc) {
			removeLayout();
			super.uninstallUI(jc);
		}
		
		protected void applyLayout() {
			JComponent jc = getJComponent();
			// A layout set by the application, not a UIResource, is kept.
			if (jc.getLayout() == null || jc.getLayout() instanceof UIResource) { // only replace a missing or UI-installed layout
				CezanneContext<CezanneTabControlBar> context = getContext();
				CezanneDirection horizontalOrientation = ORIENTATION.get(context);
				int horizontalGap = BUTTON_GAP.get(context);
				CezanneDirection verticalAlignment = VERTICAL_ALIGNMENT.get(context);
				boolean keepSize = KEEP_SIZE.get(context);
				Dimension defaultButtonSize = BUTTON_SIZE.get(context);
				// The first argument is true only when ORIENTATION is HORIZONTAL. The resource
				// subclass marks the layout as UIResource, so later applyLayout and removeLayout
				// calls recognise it.
				jc.setLayout(new CezanneLinearLayout.CezanneLinearLayoutResource(horizontalOrientation == CezanneDirection.HORIZONTAL, horizontalGap, verticalAlignment, keepSize, defaultButtonSize));
			}
		}
		
		protected void removeLayout() {
			JComponent jc = getJComponent();
			// Only a layout this UI installed is removed.
			if (jc.getLayout() instanceof UIResource) {
				jc.setLayout(null);
			}
		}
		
		@Override
		protected void onUninstalled() {
			// The moved children are dropped, not returned to their original container.
			getJComponent().removeAll();
		}
		
		@Override
		protected void addPropertyListener() {
			super.addPropertyListener();
			CezanneTabControlBar jc = getJComponent();
			jc.addMouseListener(mouseHandler);
			jc.addMouseMotionListener(mouseHandler);
		}
		
		@Override
		protected void removePropertyListener() {
			CezanneTabControlBar jc = getJComponent();
			jc.removeMouseListener(mouseHandler);
			jc.removeMouseMotionListener(mouseHandler);
			super.removePropertyListener();
		}

		@Override
		public void installStyle(CezanneContext<CezanneTabControlBar> context, boolean refresh, boolean init) {
			super.installStyle(context, refresh, init);

			gap = GAP.get(context);
			// On the initial install the direction keeps its previous value, which is null the
			// first time.
			if (!init) {
				direction = DIRECTION.get(context);
			}
			
			// doLayout still uses the current layout; applyLayout then swaps in a layout built
			// from the new style values.
			context.getComponent().doLayout();
			applyLayout(); // refresh layout manager if necessary
		}
		
		@Override
		public CezanneDirection getRegionDirection()  {
			return CezanneDirection.NORTH;
		}

		public CezanneDirection getDirection()   {
			return direction;
		}

		public int getGap()   {
			return gap;
		}
		
		// moves the components of the initial container into this bar, once
		protected void addChildComponents() {
			CezanneTabControlBar jc = getJComponent();
			if (initialComponents != null) {
				// getComponents returns a copy, so moving each child out of initialComponents does
				// not disturb this loop.
				for (Component c : initialComponents.getComponents()) {
					jc.add(c);
					if (c instanceof TabControlButton) {
						ButtonUI ui = ((TabControlButton) c).getUI();
						// Refreshes the name and direction of arrow buttons once they sit in this
						// bar.
						if (ui instanceof CezanneTabArrowButtonUI) {
							((CezanneTabArrowButtonUI) ui).updateIconState(true);
						}
					}
				}
				// Cleared so that installing the UI again does not repeat the move.
				initialComponents = null;
			}
		}
		
		
		
	}

}
