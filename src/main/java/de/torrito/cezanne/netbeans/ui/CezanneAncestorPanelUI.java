/*
 * Gives a panel a vertical-centring pass on top of its own layout, set up once the panel first
 * gains an ancestor. addPropertyListener registers an AncestorHandler, and its ancestorAdded calls
 * wrapLayout. wrapLayout either wraps the current plain LayoutManager in a CenteringLayoutManager
 * or logs a warning, and then detaches the handler. The wrapped layout is kept in originalLayout,
 * and uninstallUI puts it back. A null layout or a LayoutManager2 is never replaced.
 */
package de.torrito.cezanne.netbeans.ui;

import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.util.CezanneCoreNetBeansUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Panel UI that, once the panel has been added to a component hierarchy (first call to
 * {@link AncestorListener#ancestorAdded(javax.swing.event.AncestorEvent)}), wraps its layout
 * manager in one that centers qualifying direct child components vertically.
 */
@CodeGroup("cezanne-netbeans")
public class CezanneAncestorPanelUI extends CezannePanelUI implements AncestorAware {
	
	/**
	 * Assigned only at the last step of the static block below, together with strings.
	 */
	protected static final CezanneLogger logger;
	/**
	 * Warning texts used by wrapLayout: slot 0 when the panel has no layout, slot 1 when the
	 * layout is a LayoutManager2.
	 */
	private static final String[] strings;

	static {
		// Builds the table one slot at a time. Each pass XORs the chars of encoded with a key that
		// cycles through five values by index, interns the result and stores it at slot. Step -1
		// fills slot 0 and schedules slot 1. Step 0 fills slot 1, publishes strings and creates
		// the logger.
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
								key = 76;
								break;
							case 1:
								key = 56;
								break;
							case 2:
								key = 14;
								break;
							case 3:
								key = 123;
								break;
							default:
								key = 115;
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
							logger = CezanneLogger.getLogger(CezanneAncestorPanelUI.class);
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
	
	/**
	 * Passes all sizing and component registration to the delegate; only layoutContainer adds its
	 * own pass.
	 */
	protected static class CenteringLayoutManager implements LayoutManager {

		protected LayoutManager delegate;

		/**
		 * Message of the NullPointerException thrown by the constructor, built the same way as the
		 * outer table.
		 */
		private static final String nullMessage;

		static {
			char[] chars = "".toCharArray();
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
								key = 58;
								break;
							case 1:
								key = 43;
								break;
							case 2:
								key = 13;
								break;
							case 3:
								key = 107;
								break;
							default:
								key = 29;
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
					nullMessage = value;
					break;
				}
				state = 0;
			}
		}

		public CenteringLayoutManager(LayoutManager delegate) {
			super();
			// A null delegate is rejected here rather than failing later inside a layout call.
			if (delegate == null) {
				throw new NullPointerException(nullMessage);
			}
			this.delegate = delegate;
		}

		@Override
		public void addLayoutComponent(String name, Component comp) {
			delegate.addLayoutComponent(name, comp);
		}

		@Override
		public void layoutContainer(Container parent) {
			// The delegate runs first, so each child already has bounds that the loop can adjust.
			delegate.layoutContainer(parent);
			Component[] components = parent.getComponents();
			for (Component c : components) {
				if (!(c instanceof JComponent)) {
					continue;
				}
				JComponent jc;
				try {
					jc = (JComponent) c;
					// Only children for which isVerticallyCentered is true are moved; all others
					// keep the bounds the delegate gave them.
					if (!CezanneCoreNetBeansUtil.isVerticallyCentered(jc)) {
						continue;
					}
				} catch (NullPointerException e) {
					throw e;
				}
				Dimension d = c.getPreferredSize();
				Rectangle bounds = c.getBounds();
				// The child keeps x and width, takes its preferred height and is centred in the
				// old slot. Example: y=10, height=40, preferred 20 gives y=10+(40-20)/2=20 and
				// height 20. With a preferred height of 50 instead, the offset is -5, so the child
				// grows upward. Integer division drops odd halves.
				c.setBounds(bounds.x, bounds.y + (bounds.height - d.height) / 2, bounds.width, d.height);
			}
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return delegate.minimumLayoutSize(parent);
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			return delegate.preferredLayoutSize(parent);
		}

		@Override
		public void removeLayoutComponent(Component comp) {
			delegate.removeLayoutComponent(comp);
		}

	}

	/**
	 * Reacts only to ancestorAdded; removal and moves are ignored.
	 */
	protected static class AncestorHandler implements AncestorListener {
		
		protected CezanneAncestorPanelUI owner;
		
		public AncestorHandler(CezanneAncestorPanelUI owner) {
			this.owner = owner;
		}

		@Override
		public void ancestorAdded(AncestorEvent event) {
			// wrapLayout removes this handler, so one registration leads to at most one wrap
			// attempt.
			owner.wrapLayout();
		}

		@Override
		public void ancestorRemoved(AncestorEvent event) {}

		@Override
		public void ancestorMoved(AncestorEvent event) {}
		
	}
	
	/**
	 * Non-null only while waiting for the first ancestor event; removeListener resets it to null.
	 */
	protected AncestorListener ancestorListener;
	/**
	 * The layout that was wrapped, restored by uninstallUI; it stays null if nothing was wrapped.
	 */
	protected LayoutManager originalLayout;
	
	@Override
	protected void addPropertyListener() {
		super.addPropertyListener();
		JPanel jc = getJComponent();
		ancestorListener = new AncestorHandler(this);
		jc.addAncestorListener(ancestorListener);
	}
	
	protected void wrapLayout() {
		JPanel jc = getJComponent();
		LayoutManager layout = jc.getLayout();
		if (layout != null) {
			// The wrapper implements only LayoutManager, so wrapping a LayoutManager2 would keep
			// Container from handing its constraint calls to that layout.
			if (!(layout instanceof LayoutManager2)) { // only wrap LayoutManager, not LayoutManager2
				originalLayout = layout;
				jc.setLayout(new CenteringLayoutManager(layout));
			} else {
				logger.warn(this, strings[1]);
			}
		} else {
			logger.warn(this, strings[0]);
		}
		// Runs in every branch, so a failed wrap is not retried on later ancestor events.
		removeListener();
	}

	@Override
	public void uninstallUI(JComponent jc) {
		// Only a layout that this UI actually wrapped is restored; otherwise the panel's layout is
		// left as it is.
		if (originalLayout != null) {
			getJComponent().setLayout(originalLayout);
		}
		super.uninstallUI(jc);
	}

	@Override
	protected void removePropertyListener() {
		// Detaches the handler even when the panel never gained an ancestor.
		removeListener();
		super.removePropertyListener();
	}
	
	protected void removeListener() {
		// Returns early when nothing is registered, so calls from both wrapLayout and
		// removePropertyListener do no harm.
		if (ancestorListener == null) {
			return;
		}
		getJComponent().removeAncestorListener(ancestorListener);
		ancestorListener = null;
	}


}
