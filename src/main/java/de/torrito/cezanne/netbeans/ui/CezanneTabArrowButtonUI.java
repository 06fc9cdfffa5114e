/*
 * Styles tab control buttons, telling each button apart by the index carried in its TabArrowIcon.
 * getIconIndex reads that index from the button's icon and caches it. updateIconState turns the
 * index into a component name through getIconName and into a region direction: WEST for 9, EAST
 * for 10, NORTH otherwise. A change of direction triggers updateStyle. Each style install sets the
 * preferred size from the arrow-button size override, and update paints only through the context.
 */
package de.torrito.cezanne.netbeans.ui;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.swing.CezanneArrowButtonUI;
import de.torrito.cezanne.swing.CezanneButtonUI;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;

import org.netbeans.swing.tabcontrol.plaf.TabControlButton;

/**
 * UI class for the buttons in a {@link CezanneTabControlBar}.
 */
@CodeGroup("cezanne-netbeans")
public class CezanneTabArrowButtonUI extends CezanneButtonUI {
	
	/**
	 * Stays null until updateIconState runs for a button with a TabArrowIcon.
	 */
	protected CezanneDirection direction;
	/**
	 * -1 means the index has not been resolved yet.
	 */
	protected int iconIndex;
	/**
	 * Twelve entries: slot 0 is the custom style binding value, and slots 1 to 11 are the names
	 * returned by getIconName.
	 */
	private static final String[] strings;

	static {
		// Uses the same slot-by-slot loop as the other tables. Steps -1 to 10 fill slots 0 to 11
		// in order, and step 10 publishes the array.
		String[] result = new String[12];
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
								key = 3;
								break;
							case 1:
								key = 16;
								break;
							case 2:
								key = 35;
								break;
							case 3:
								key = 98;
								break;
							default:
								key = 43;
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
							target = result;
							slot = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
							target[slot] = value;
							target = result;
							slot = 3;
							encoded = "";
							next = 2;
							continue decode;
						case 2:
							target[slot] = value;
							target = result;
							slot = 4;
							encoded = "";
							next = 3;
							continue decode;
						case 3:
							target[slot] = value;
							target = result;
							slot = 5;
							encoded = "";
							next = 4;
							continue decode;
						case 4:
							target[slot] = value;
							target = result;
							slot = 6;
							encoded = "";
							next = 5;
							continue decode;
						case 5:
							target[slot] = value;
							target = result;
							slot = 7;
							encoded = "";
							next = 6;
							continue decode;
						case 6:
							target[slot] = value;
							target = result;
							slot = 8;
							encoded = "";
							next = 7;
							continue decode;
						case 7:
							target[slot] = value;
							target = result;
							slot = 9;
							encoded = "";
							next = 8;
							continue decode;
						case 8:
							target[slot] = value;
							target = result;
							slot = 10;
							encoded = "";
							next = 9;
							continue decode;
						case 9:
							target[slot] = value;
							target = result;
							slot = 11;
							encoded = "";
							next = 10;
							continue decode;
						case 10:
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
	
	@Override
	public void installUI(JComponent jc) {
		// Reset before super.installUI, so the index is looked up again for the button being
		// installed instead of reusing an earlier one.
		iconIndex = -1;
		super.installUI(jc);
	}
	
	protected int getIconIndex() {
		// The result is cached only once a TabArrowIcon is found; until then every call looks at
		// the icon again.
		if (iconIndex == -1) {
			Icon icon = getJComponent().getIcon();
			if (icon instanceof TabArrowIcon) {
				iconIndex = ((TabArrowIcon) icon).getIndex();
			}
		}
		return iconIndex;
	}
	
	@Override
	protected void installContext(AbstractButton jc) {
		context = CezanneUtil.createContext(this, jc, CezanneSwingRegions.ARROW_BUTTON);
	}
	
	@Override
	protected void installDefaults(AbstractButton jc) {
		// Arrow buttons never take focus and do show rollover.
		jc.setFocusable(false);
		jc.setRolloverEnabled(true);
		jc.setContentAreaFilled(true);
		jc.setBorderPainted(true);
		
		// Runs before super.installDefaults, so the name and direction are set first.
		updateIconState(false);
		
		super.installDefaults(jc);
	}
	
	public void updateIconState(boolean initial) {
		int iconIndex = getIconIndex();
		// Without a TabArrowIcon, the name and direction are left unchanged.
		if (iconIndex == -1) return;
		
		this.getJComponent().setName(getIconName(iconIndex));
		// Example: index 9 gives name strings[8] and WEST; index 3 gives strings[9] and NORTH.
		switch (iconIndex) {
			case 9:
				setRegionDirection(CezanneDirection.WEST);
				break;
			case 10:
				setRegionDirection(CezanneDirection.EAST);
				break;
			default:
				setRegionDirection(CezanneDirection.NORTH);
				break;
		}
	}
	
	protected String getIconName(int iconIndex) {
		// Indexes 9 and 10 share a name and differ only in direction; 0 and any value outside 1 to
		// 12 give null.
		switch (iconIndex) {
			case 1:
				return strings[6];
			case 2:
				return strings[10];
			case 3:
				return strings[9];
			case 4:
				return strings[7];
			case 5:
				return strings[4];
			case 6:
				return strings[5];
			case 7:
				return strings[2];
			case 8:
				return strings[3];
			case 9:
			case 10:
				return strings[8];
			case 11:
				return strings[1];
			case 12:
				return strings[11];
			default:
				return null;
		}
	}
	
	@Override
	public void installStyle(CezanneContext<AbstractButton> context, boolean refresh, boolean init) {
		super.installStyle(context, refresh, init);
		
		Dimension overrideDimension = CezanneArrowButtonUI.getSizeOverride(context);
		// Replaces the preferred size on every style install, including refreshes.
		getJComponent().setPreferredSize(overrideDimension);
	}
	
	@Override
	public TabControlButton getJComponent() {
		return (TabControlButton) super.getJComponent();
	}
	
	public void setRegionDirection(CezanneDirection newDirection) {
		// Compares by identity, so repeated updateIconState calls with the same index do not
		// restyle.
		if (direction == newDirection) {
			return;
		}
		direction = newDirection;
		updateStyle();
	}
	
	@Override
	public CezanneDirection getRegionDirection() {
		return direction;
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return strings[0];
	}
	
	@Override
	protected Icon getIcon(CezanneContext<AbstractButton> context) {
		// The TabArrowIcon paints nothing, so the visible icon comes from the style's default
		// icon.
		return getDefaultIcon(context);
	}
	
	@Override
	public void update(Graphics g, JComponent c) {
		// super.update is not called, so all painting comes from the refreshed context.
		getContext().refresh().paint(g, true, false);
	}
	
	/**
	 * Icon that paints nothing and only carries the button's icon index.
	 */
	public static class TabArrowIcon implements Icon {
		/**
		 * Zero width and height keep this icon from taking space in the button layout.
		 */
		protected int index;
		public TabArrowIcon(int index) {
			this.index = index;
		}
		
		public int getIndex() {
			return index;
		}
		@Override
		public int getIconWidth() {
			return 0;
		}
		@Override
		public int getIconHeight() {
			return 0;
		}
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
		}
	}
	
}
