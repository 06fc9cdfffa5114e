/*
 * Lays out a container along the X axis through a box layout adapter, and when the unmanaged
 * children's minimum widths exceed the space left after insets, hands the children just before a
 * slot component to that slot. Each requirement pass restores and rebuilds the slot, checks for
 * overflow and measures again after an overflow; computing totals then zeroes the minimums before
 * the slot so the box may shrink them. Subclasses supply the slot and the handlers, which are
 * created once per concrete class and shared.
 */
package de.torrito.cezanne.util;

import de.torrito.cezanne.CezanneBoxLayout2;
import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SizeRequirements;

/**
 * Box layout that moves components, which no longer fit into the container, into the popup menu of a slot.
 */
@CodeGroup("cezanne-core")
public abstract class OverflowLayout extends DelegatingLayout {

	/**
	 * Keyed by concrete class and shared by all instances; read and filled only under the
	 * OverflowLayout class lock.
	 */
	protected static Map<Class<?>, List<Handler>> handlerCache;

	protected boolean horizontal;
	protected CezanneContext<?> context;
	protected Slot slot;

	public OverflowLayout(CezanneContext<?> newContext) {
		// The adapter is an inner class needing this instance, so it can only be created after
		// super returns.
		super(null);
		delegate = new OverflowAdapter(newContext.getComponent(), BoxLayout.X_AXIS);
		horizontal = true;
		context = newContext;
	}

	public void releaseSlot() {
		if (slot != null) {
			slot.release();
			slot = null;
		}
	}

	/**
	 * Marker components are left out of the size sum and removed on rebuild unless they are the
	 * current slot.
	 */
	protected boolean isManaged(Component comp) {
		return comp instanceof Marker;
	}

	/**
	 * The first match wins, so list order sets priority; null means the child never moves to the
	 * slot.
	 */
	protected Handler findHandler(Component comp, List<Handler> handlers) {
		for (Handler handler : handlers)
			if (handler.accepts(comp))
				return handler;
		return null;
	}

	protected List<Handler> getHandlers() {
		synchronized (OverflowLayout.class) {
			if (handlerCache == null)
				handlerCache = new HashMap<Class<?>, List<Handler>>();
			Class<?> cls = getClass();
			List<Handler> handlers = handlerCache.get(cls);
			if (handlers == null) {
				handlers = createHandlers();
				handlerCache.put(cls, handlers);
			}
			return handlers;
		}
	}

	protected abstract List<Handler> createHandlers();

	protected Dimension getOverflowSize(Component child) {
		if (child instanceof JMenuItem || child instanceof JMenuBar)
			return child.getPreferredSize();
		return null;
	}

	protected void rebuildSlot() {
		if (slot != null)
			slot.restore();
		JComponent target = context.getComponent();
		Component[] children = target.getComponents();
		// Walks backwards so each removal leaves the indices still to visit unchanged.
		for (int i=children.length - 1; i >= 0; i--)
			if (isManaged(children[i]) && (slot == null || slot.getComponent() != children[i]))
				target.remove(children[i]);
		if (slot == null)
			slot = createSlot();
		slot.applyHandlers();
		slot.reposition();
	}

	protected boolean fitComponents(SizeRequirements[] horizReqs, SizeRequirements[] vertReqs, Dimension targetSize) {
		JComponent target = context.getComponent();
		Component[] children = target.getComponents();
		List<Handler> handlers = getHandlers();
		int size = 0;
		for (int i=0; i < children.length; i++)
			if (!isManaged(children[i]))
				size += (horizontal ? horizReqs[i].minimum : vertReqs[i].minimum);
		Insets insets = target.getInsets();
		CezanneJavaUtil.subtractInsets(targetSize, insets);
		int availableSize = horizontal ? targetSize.width : targetSize.height;
		if (availableSize > 0 && size > availableSize) {
			int slotIndex = target.getComponentZOrder(slot.getComponent());
			Handler[] popupHandlers = new Handler[slotIndex];
			for (int i=0; i < slotIndex; i++)
				popupHandlers[i] = findHandler(children[i], handlers);
			Dimension pref = slot.getComponent().getPreferredSize();
			int slotSize = (horizontal ? pref.width : pref.height);
			// Children before the slot are subtracted from the end until the rest plus the slot
			// fit. Example: available 100 and slot preferred 20 give limit 80; with unmanaged
			// minimums 30, 40, 30 before the slot, the sum 100 exceeds 80, so index 2 is
			// subtracted, leaving 70, and the loop stops with insertIndex 1.
			int limit = availableSize - slotSize;
			int insertIndex;
			for (insertIndex=slotIndex - 1; insertIndex >= 0 && size > limit; insertIndex--) {
				if (popupHandlers[insertIndex] == null)
					continue;
				size -= (horizontal ? horizReqs[insertIndex].minimum : vertReqs[insertIndex].minimum);
			}

			// Only children after insertIndex and before the slot that have a handler go to the
			// slot; in the example above, index 2.
			for (int i=insertIndex + 1; i < slotIndex; i++) {
				if (popupHandlers[i] == null)
					continue;
				slot.addHandler(children[i], popupHandlers[i]);
			}
			// true signals an overflow even when no child had a handler, and makes the adapter
			// measure again.
			return true;
		}
		return false;
	}

	protected void resetMinimums(SizeRequirements[] vertReqs, SizeRequirements[] horizReqs, Dimension targetSize) {
		JComponent target = context.getComponent();
		int slotIndex = target.getComponentZOrder(slot.getComponent());
		if (slot.isEmpty()) {
			horizReqs[slotIndex].minimum = horizReqs[slotIndex].preferred = horizReqs[slotIndex].maximum = 0;
			vertReqs[slotIndex].minimum = vertReqs[slotIndex].preferred = vertReqs[slotIndex].maximum = 0;
		}
		// Zero minimums before the slot let the box shrink these children rather than overflow.
		for (int i=0; i < slotIndex; i++)
			horizReqs[i].minimum = vertReqs[i].minimum = 0;
	}

	protected abstract Slot createSlot();

	protected class OverflowAdapter extends CezanneBoxLayout2 {
		private static final long serialVersionUID = 1L;
		public OverflowAdapter(Container target, int axis) {
			super(target, axis);
		}

		@Override
		protected Dimension minimumSizeOf(Component child) {
			Dimension minimumSize = getOverflowSize(child);
			if (minimumSize == null)
				minimumSize = super.minimumSizeOf(child);
			return minimumSize;
		}

		@Override
		protected void computeRequirements() {
			// Rebuilding first means the measurement sees the children after the slot's pending
			// handlers were applied.
			rebuildSlot();
			super.computeRequirements();
			if (fitComponents(xRequests, yRequests, getTargetSize()))
				super.computeRequirements();
		}

		@Override
		protected void computeTotals() {
			resetMinimums(yRequests, xRequests, getTargetSize());
			super.computeTotals();
		}

	}

	protected interface Marker {}

	protected interface Handler {
		boolean accepts(Component child);
		Handler wrapComponent(Component comp, JPopupMenu target);
		void insertAt(JComponent target, int index);
		void detachFrom(JComponent target);
	}

	protected interface Slot {
		Component getComponent();
		void restore();
		boolean isEmpty();
		void addHandler(Component comp, Handler oldHandler);
		void applyHandlers();
		void reposition();
		void release();
	}

	protected abstract static class AbstractSlot implements Slot {
		protected JComponent container;
		protected JComponent content;
		protected List<Handler> handlers;

		public AbstractSlot(JComponent newContainer) {
			container = newContainer;
			handlers = new ArrayList<Handler>();
			content = createContent();
			attachContent();
		}

		protected abstract JComponent createContent();
		protected abstract JPopupMenu createMenu();

		protected void attachContent() {
			container.add(content);
		}

		@Override
		public Component getComponent() {
			return content;
		}

		@Override
		public void restore() {
			// Content that left the container is put back at its end, after pending handlers are
			// detached and discarded.
			if (getComponent().getParent() != container) {
				for (Handler handler : handlers)
					handler.detachFrom(container);
				handlers.clear();
				attachContent();
			}
		}

		public int findInsertIndex() {
			Component[] children = container.getComponents();
			int result = children.length - 1;
			// Looks for the last filler with an unbounded width or height: [a, b, glue, c] gives
			// 2; without such a filler the last index is used, 3.
			while (result >= 0 && !isFiller(children[result]))
				result--;
			if (result == -1) {
				result = children.length - 1;
			}
			return result;
		}

		@Override
		public boolean isEmpty() {
			JPopupMenu popup = createMenu();
			return popup.getComponentCount() == 0;
		}

		@Override
		public void addHandler(Component comp, Handler oldHandler) {
			handlers.add(oldHandler.wrapComponent(comp, createMenu()));
		}

		@Override
		public void applyHandlers() {
			for (Handler handler : handlers)
				handler.insertAt(container, findInsertIndex());
			handlers.clear();
		}

		protected boolean isFiller(Component comp) {
			if (comp instanceof Box.Filler) {
				Dimension size = comp.getMaximumSize();
				return (size.width == Short.MAX_VALUE || size.height == Short.MAX_VALUE);
			}
			return false;
		}

		@Override
		public void reposition() {
			Component comp = getComponent();
			int insertIndex = findInsertIndex();
			int slotIndex = container.getComponentZOrder(comp);
			// Keeps the slot directly before the filler. Example: [slot, a, glue] gives slotIndex
			// 0 and insertIndex 2, so it moves to 1, giving [a, slot, glue]; a slot after the
			// filler moves to insertIndex and pushes the filler right.
			if (slotIndex != insertIndex - 1)
				if (slotIndex < 0 || slotIndex >= insertIndex)
					container.setComponentZOrder(comp, insertIndex);
				else
					container.setComponentZOrder(comp, insertIndex - 1);
		}

		@Override
		public void release() {
			// Pending handlers are applied before the content is removed; the cleared fields make
			// the slot unusable afterwards.
			restore();
			applyHandlers();
			container.remove(getComponent());
			container = null;
			content = null;
			handlers = null;
		}

	}

	protected abstract static class BaseHandler<T extends Component> implements Handler {
		protected T component;

		public BaseHandler() {
		}

		public BaseHandler(T comp) {
			component = comp;
		}

	}

}
