/*
 * Lays out a split pane through a delegate LayoutManager2 by giving it one wrapper component per
 * slot (left, right, divider) in place of the real children. Each wrapper reports its child's
 * sizes enlarged by insets from the split pane UI. When the delegate positions a wrapper, it
 * records the left and right bounds in the UI, mirrors them for right to left, and passes the
 * child its bounds reduced by those insets. layoutContainer first rescales the divider location if
 * the cumulated scale changed since the last layout, saves scale and size in the UI, and then lets
 * the delegate place the wrappers. Children already present are moved onto the wrappers in the
 * constructor; later ones arrive through addLayoutComponent.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.scaling.layout.ScalingLayout;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

import javax.swing.JSplitPane;
import javax.swing.plaf.UIResource;

/**
 * Wraps split pane components, manages bounds and insets.
 */
@CodeGroup("cezanne-core")
public class CezanneSplitPaneLayout implements LayoutManager2, UIResource, ScalingLayout {
	/**
	 * Positions the wrappers; every sizing, alignment and invalidation call is forwarded to it
	 * unchanged.
	 */
	protected LayoutManager2 delegate;
	protected CezanneSplitPaneUI splitPaneUI;
	/**
	 * Fixed wrappers for slot 0 left, 1 right and 2 divider; the same index selects the real child
	 * in components.
	 */
	protected SplitChildComponent[] wrappers;
	/**
	 * Real child per slot, null while the slot is empty; wrappers read it on every call, so
	 * replacing a child needs no new wrapper.
	 */
	protected Component[] components;
	private static final String[] strings;

	static {
		// Fills the eleven entries in order 0 to 10 and assigns strings only after the last one;
		// the constructor and addLayoutComponent use them as constraint names and message parts.
		String[] decoded = new String[11];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int end = length;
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
					int offset = position;
					while (true) {
						char ch = work[offset];
						int key;
						switch (position % 5) {
						case 0:
							key = 124;
							break;
						case 1:
							key = 9;
							break;
						case 2:
							key = 58;
							break;
						case 3:
							key = 6;
							break;
						default:
							key = 85;
							break;
						}
						work[offset] = (char) (ch ^ key);
						position++;
						if ((end = end) != 0) {
							break;
						}
						work = buffer;
						offset = end;
					}
					state = 1;
					continue;
				}
				if ((end = end) <= position) {
					String value = new String(buffer).intern();
					int last = end;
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
					case 8:
						target[index] = value;
						target = decoded;
						index = 10;
						encoded = "";
						step = 9;
						continue outer;
					case 9:
						target[index] = value;
						strings = decoded;
						break outer;
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "";
						step = 0;
						continue outer;
					}
				}
				state = 0;
			}
		}
	}

	/**
	 * @param splitPaneUI
	 *            Split pane UI whose child components are wrapped.
	 * @param delegate
	 *            Layout manager which lays out the wrappers.
	 */
	public CezanneSplitPaneLayout(CezanneSplitPaneUI splitPaneUI, LayoutManager2 delegate) {
		this.splitPaneUI = splitPaneUI;
		this.delegate = delegate;

		components = new Component[3];
		wrappers = new SplitChildComponent[] { new SplitChildComponent(0), new SplitChildComponent(1),
				new SplitChildComponent(2), };

		JSplitPane sp = splitPaneUI.getJComponent();
		Component[] subComponents = sp.getComponents();
		// Each existing child is matched against the left component, the right component and the
		// divider; a match is taken out of the delegate and its wrapper is added there instead.
		// Children matching none stay with the delegate as they are.
		for (Component c : subComponents) {
			if (c == sp.getLeftComponent()) {
				components[0] = c;
				delegate.removeLayoutComponent(c);
				delegate.addLayoutComponent(strings[1], wrappers[0]);
			} else if (c == sp.getRightComponent()) {
				components[1] = c;
				delegate.removeLayoutComponent(c);
				delegate.addLayoutComponent(strings[2], wrappers[1]);
			} else if (c == splitPaneUI.getDivider()) {
				components[2] = c;
				delegate.removeLayoutComponent(c);
				delegate.addLayoutComponent(strings[3], wrappers[2]);
			}
		}
		// The divider starts at the leading inset: left for horizontal splits, top for vertical
		// ones, 0 when the pane has no insets.
		updateDividerLocation();
	}

	protected void updateDividerLocation() {
		JSplitPane j = splitPaneUI.getJComponent();
		// Returns without change when the UI has no split pane.
		if (j == null) return;

		int dividerLocation = 0;
		Insets insets = j.getInsets();
		if (insets != null) {
			if (j.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
				dividerLocation = insets.left;
			} else {
				dividerLocation = insets.top;
			}
		}
		splitPaneUI.setDividerLocation(j, dividerLocation);
	}

	@Override
	public void addLayoutComponent(Component component, Object constraints) {
		if (constraints == null || constraints instanceof String) {
			addLayoutComponent((String) constraints, component);
		} else {
			// Only String or null constraints are accepted, matching the string constraints
			// JSplitPane uses for its slots.
			throw new IllegalArgumentException(strings[0] + constraints);
		}
	}

	@Override
	public void addLayoutComponent(String name, Component component) {
		// Known names put the child into its slot and hand the delegate the wrapper instead; the
		// divider has one name, the left and right slots two each. The non-continuous divider name
		// is passed through unwrapped, and any other name throws. A second child added under a
		// slot's name replaces the first in components.
		if (CezanneStrings.equals(strings[7], name)) {
			components[2] = component;
			component = wrappers[2];
		} else if (CezanneStrings.equals(strings[9], name) || CezanneStrings.equals(strings[10], name)) {
			components[0] = component;
			component = wrappers[0];
		} else if (CezanneStrings.equals(strings[4], name) || CezanneStrings.equals(strings[6], name)) {
			components[1] = component;
			component = wrappers[1];
		} else if (!CezanneStrings.equals(CezanneSplitPaneUI.getNonContinuousDividerName(), name)) {
			throw new IllegalArgumentException(strings[5] + name + strings[8]); //$NON-NLS-1$
		}
		delegate.addLayoutComponent(name, component);
	}

	@Override
	public void removeLayoutComponent(Component c) {
		// Clears every slot holding c but leaves the wrappers registered with the delegate; an
		// empty wrapper reports itself invisible, returns zero sizes and ignores setBounds.
		for (int i = 0; i < components.length; i++) {
			if (components[i] == c) {
				components[i] = null;
			}
		}
		delegate.removeLayoutComponent(c);
	}

	@Override
	public void layoutContainer(Container container) {
		JSplitPane splitPane = (JSplitPane) container;

		float newScale = splitPaneUI.getContext().getScaling().getCumulatedScale(0);
		boolean leftReleased = splitPaneUI.isOnlyRightVisible();
		boolean rightReleased = splitPaneUI.isOnlyLeftVisible();
		// Both sides shown means the current divider location is rescaled; with only one side
		// shown the last divider location is rescaled instead.
		boolean defaultBehavior = !(leftReleased || rightReleased);

		int width = splitPane.getWidth();
		int height = splitPane.getHeight();
		float oldScale = splitPaneUI.getScale();
		Dimension lastSize = splitPaneUI.getSavedSize();
		// Rescaling needs a scale and size saved by an earlier layout and a changed scale; a
		// negative location is left alone.
		if (oldScale > 0 && lastSize != null && oldScale != newScale) {
			int newLocation = defaultBehavior ? splitPane.getDividerLocation() : splitPane.getLastDividerLocation();
			if (newLocation >= 0) {
				boolean orientHorizontal = splitPaneUI.isHorizontal();
				int newDimension = orientHorizontal ? width : height;
				int oldDimension = orientHorizontal ? lastSize.width : lastSize.height;

				// Update the divider location according to last location, component size change and resize weight.
				double weight = splitPane.getResizeWeight();
				// Example: old scale 1, new scale 2, old width 300, new width 700, location 100,
				// weight 0.5. The old width scaled is 600, so 100 pixels are new; the location
				// scales to 200 and gains 0.5 * 100 = 50, giving 250.
				double oldComponentsSize = newDimension - newScale / oldScale * oldDimension;
				double oldDividerLocation = newScale / oldScale * newLocation; // calculate location for new relative
																				// size
				int newDividerLocation = Math.max(0, (int) Math.round(oldDividerLocation + weight * oldComponentsSize));
				if (defaultBehavior) {
					splitPane.setDividerLocation(newDividerLocation);
				} else {
					splitPane.setLastDividerLocation(newDividerLocation);
				}
			}
		}
		// Scale and size are saved on every layout, even when nothing was rescaled, so the next
		// layout compares against this one.
		splitPaneUI.setScale(newScale);
		if (lastSize == null) {
			lastSize = new Dimension(width, height);
		} else {
			// The saved Dimension is updated in place and then stored again.
			lastSize.setSize(width, height);
		}
		splitPaneUI.setSavedSize(lastSize);

		// Final layout ...
		delegate.layoutContainer(container);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return delegate.getLayoutAlignmentX(target);
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return delegate.getLayoutAlignmentY(target);
	}

	@Override
	public void invalidateLayout(Container target) {
		delegate.invalidateLayout(target);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return delegate.maximumLayoutSize(target);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return delegate.minimumLayoutSize(target);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return delegate.preferredLayoutSize(parent);
	}

	/**
	 * Component the delegate lays out for slot index; it holds no child itself and reads
	 * components[index] on every call, so it follows replacements.
	 */
	protected class SplitChildComponent extends Component {
		private static final long serialVersionUID = 1L;

		protected int index;

		public SplitChildComponent(int index) {
			this.index = index;
		}

		@Override
		public boolean isVisible() {
			Component child = getChildComponent();
			// An empty or hidden slot is reported invisible.
			if (child != null && child.isVisible()) return true;

			return false;
		}

		@Override
		public Dimension getMinimumSize() {
			Component child = getChildComponent();
			if (child == null) return new Dimension();

			Dimension result = child.getMinimumSize();
			// Sizes grow by the slot's insets, which setBounds removes again before placing the
			// child; the divider slot has no insets.
			CezanneJavaUtil.addInsets(result, getChildInsets());
			return result;
		}

		@Override
		public Dimension getPreferredSize() {
			Component child = getChildComponent();
			if (child == null) return new Dimension();

			Dimension result = child.getPreferredSize();
			CezanneJavaUtil.addInsets(result, getChildInsets());
			return result;
		}

		@Override
		public Dimension getMaximumSize() {
			Component child = getChildComponent();
			if (child == null) return new Dimension();

			Dimension result = child.getMaximumSize();
			CezanneJavaUtil.addInsets(result, getChildInsets());
			return result;
		}

		/**
		 * Records the bounds of the split children and passes the bounds reduced by the insets to the wrapped
		 * component.
		 */
		@Override
		public void setBounds(int x, int y, int width, int height) {
			Component child = getChildComponent();
			if (child == null) return;

			CezanneSplitPaneUI ui = splitPaneUI;
			// Example: pane width 500, insets left 10 and right 20, left slot width 200. The width
			// becomes 190 and x becomes 500 - 20 - 190 = 290, so the slot ends at the right inset.
			// The divider is mirrored about the pane width.
			if (ui.isRtlFlipped()) {
				// Mirror the bounds for right to left orientation.
				JSplitPane sp = ui.getJComponent();
				int spw = sp.getWidth();
				Insets mia = sp.getInsets();
				switch (index) {
				case 0:
					width += mia.left - mia.right;
					x = spw - mia.right - width;
					break;
				case 1:
					width += mia.right - mia.left;
					x = mia.left;
					break;
				case 2:
					x = spw - x - width;
					break;
				}

			}

			// Record the bounds of the split children ...
			switch (index) {
			case 0:
				ui.setLeftBounds(x, y, width, height);
				break;
			case 1:
				ui.setRightBounds(x, y, width, height);
				break;
			case 2:
				break;
			}

			// The wrapper keeps the full slot bounds; only the child gets the reduced ones, with
			// width and height clamped at zero.
			super.setBounds(x, y, width, height);
			Insets insets = getChildInsets();
			if (insets != null) {
				x += insets.left;
				y += insets.top;
				width = Math.max(0, width - insets.left - insets.right);
				height = Math.max(0, height - insets.top - insets.bottom);
			}
			ui.setChildBounds(child, x, y, width, height);
		}

		protected Component getChildComponent() {
			return components[index];
		}

		/**
		 * Insets are fetched from the UI on each call, so changed insets take effect at the next
		 * size query or layout.
		 */
		protected Insets getChildInsets() {
			CezanneSplitPaneUI ui = splitPaneUI;
			switch (index) {
			case 0:
				return ui.getLeftInsets();
			case 1:
				return ui.getRightInsets();
			case 2:
				return null; // divider always with no insets
			default:
				return null;
			}
		}

	}

}
