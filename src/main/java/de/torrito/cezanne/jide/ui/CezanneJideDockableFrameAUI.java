/*
 * Styles a JIDE DockableFrame and moves it between the docking-view and fast-view style regions,
 * depending on whether its parent is a SlidingOverFrameContainer. updateAutoHideState recomputes
 * that region and, while the frame slides out, the side it slides from. It runs before installUI
 * so the first style uses the right context. It runs again on one watched property, and a restyle
 * follows only if something changed. installStyle builds a new CezanneBorder on each full pass,
 * and installBorder applies it unless the frame already carries a border that is neither null nor
 * a UIResource. The two fields carry this state between calls.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.SlidingOverFrameContainer;
import com.jidesoft.swing.SidePaneItem;

import de.torrito.cezanne.CezanneBorder;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.versatile.VersatileRegions;
import de.torrito.cezanne.versatile.properties.CezannePropertiesDockingFastView;
import de.torrito.cezanne.versatile.properties.CezannePropertiesDockingView;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

@ReflectionTarget
@CodeGroup("cezanne-jide-dock")
public class CezanneJideDockableFrameAUI extends AbstractAttachedUI<DockableFrame> implements CezannePropertiesDockingView, CezannePropertiesDockingFastView {

	/**
	 * Container state from the last check, so the context is rebuilt only when the parent actually
	 * changes.
	 */
	protected boolean slidingOverFrame;
	/**
	 * Border built by the latest full style pass; propertyChange compares the frame's border to it
	 * by identity.
	 */
	protected Border border;

	@SuppressWarnings("unused")
	public CezanneJideDockableFrameAUI(DockableFrame component) {
		super(component, VersatileRegions.DOCKING_VIEW);		
	}

	@ReflectionTarget
	@SuppressWarnings("unused")
	public static ComponentUI createUI(JComponent c) {
		final DockableFrame component = (DockableFrame)c;
		return CezanneUtil.createUI(component, new CezanneJideDockableFrameAUI(component), names[0]);
	}

	@Override
	public void installUI(JComponent c) {
		// Runs before super.installUI so the context already has the region that matches the
		// frame's current container.
		updateAutoHideState();
		super.installUI(c);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		final String name = evt.getPropertyName();

		if (CezanneStrings.equals(name, names[1])) {
			// If the frame's border is not the styled one, it is reinstalled with force set. That
			// skips the UIResource test, so a border set by the application is replaced too.
			if (getJComponent().getBorder() != border) {
				installBorder(getContext(), true);
			}
		} else if (CezanneStrings.equals(name, names[2])) {
			// A restyle runs only when the region or the direction changed, so repeated events for
			// an unchanged state cost nothing.
			if (updateAutoHideState()) {
				updateStyle();
			}
		} else {
			// Only events other than the two watched names reach the base class.
			super.propertyChange(evt);
		}
	}

	protected boolean updateAutoHideState() {
		boolean r = false;

		final DockableFrame component = getJComponent();
		final boolean b = component.getParent() instanceof SlidingOverFrameContainer;
		if (b != slidingOverFrame) {
			slidingOverFrame = b;
			// The old context is released before one is created for the other region.
			releaseContext();
			if (slidingOverFrame) {
				context = CezanneUtil.createContext(this, component, VersatileRegions.DOCKING_FAST_VIEW);				
			} else {
				context = CezanneUtil.createContext(this, component, VersatileRegions.DOCKING_VIEW);				
			}
			r = true;
		}

		CezanneDirection direction = null;

		if (slidingOverFrame) {
			// Sides are tried in the order 1, 2, 4, 8, and the first auto-hide container holding
			// an item for this frame decides the direction. For example, a match at side 4 gives
			// EAST.
			final int[] sides = new int[]{1, 2, 4, 8};
			final DockingManager manager = component.getDockingManager();
			for (int side : sides) {
				final SidePaneItem item = manager.getAutoHideContainer(side).getSidePaneItem(component);
				if (item != null) {
					switch (side) {
					case 2:
						direction = CezanneDirection.SOUTH;
						break;
					case 1:
						direction = CezanneDirection.NORTH;
						break;
					case 4:
						direction = CezanneDirection.EAST;
						break;
					case 8:
						direction = CezanneDirection.WEST;
						break;
					}
					break;
				}
			}
		}

		// direction stays null when the frame is not sliding or no side holds it. Returning from
		// slide-out therefore clears any direction set earlier.
		if (getRegionDirection() != direction) {
			setRegionDirection(direction);
			r = true;
		}

		return r;
	}

	@Override
	public void installStyle(CezanneContext<DockableFrame> context, boolean reset, boolean onlyScale) {
		if (!onlyScale) {
			// Scale-only passes keep the previous border object, so the identity check in
			// propertyChange still holds.
			border = new CezanneBorder(context);
		}

		super.installStyle(context, reset, onlyScale);
	}

	@Override
	protected void installBorder(CezanneContext<DockableFrame> context, boolean forceOverwrite) {
		final DockableFrame component = context.getComponent();
		boolean overwrite = forceOverwrite;
		if (!overwrite) {
			Border b = component.getBorder();
			// Without force, only a missing border or a UIResource one is replaced, so a border
			// the application set explicitly survives.
			overwrite = b == null || b instanceof UIResource;
		}

		if (overwrite) {
			component.setBorder(border);
		}

	}

	// Strings are stored XOR-encoded and decoded once when the class is loaded.
	private static String decode(String encoded) {
		final char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 103;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 29;
				break;
			default:
				key = 71;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	/**
	 * names[0] is the key passed to CezanneUtil.createUI; names[1] and names[2] are the property
	 * names that trigger the border check and the auto-hide check.
	 */
	private static final String[] names;
	static {
		names = new String[] {decode(""), decode(""), decode("")};
	}
}
