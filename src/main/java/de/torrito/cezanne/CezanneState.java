package de.torrito.cezanne;

import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;

/**
 * The state bits of a region (the states a style can hold {@link CezanneStateInfo} overlays for) and
 * how they are read from a component: from its enabled, rollover, pressed, focus, selection and
 * validation state, or, for cell renderers, from the state set while a cell is rendered.
 * The bits 0x20, 0x40 and 0x80 mean what the region sets them for (a default button, an edited tree row,
 * a mixed check box, an emphasized or special pane, a special day, a read-only text).
 */
@CodeGroup("cezanne-core")
public class CezanneState {
	
	/** The component is disabled. */
	public static final int DISABLED = 1;
	/** The mouse is over the region. */
	public static final int ROLLOVER = 2;
	/** The region is pressed. */
	public static final int PRESSED = 4;
	/** The component has the focus. */
	public static final int FOCUSED = 8;
	/** The component (or cell) is selected. */
	public static final int SELECTED = 16;
	/** The component is marked invalid ({@link CezanneValidationState#Invalid}); above the region's own bits. */
	public static final int INVALID = 0x100;
	
	/** States set for renderer components while they render a cell. */
	protected static final Map<Component, Integer> renderStates = new WeakHashMap<Component, Integer>();
	
	/** The UIs currently painting (innermost first), per thread. */
	protected static final ThreadLocal<Deque<CezanneUI<?>>> currentUIs = new ThreadLocal<Deque<CezanneUI<?>>>() {
		@Override
		protected Deque<CezanneUI<?>> initialValue() {
			return new ArrayDeque<CezanneUI<?>>();
		}
	};
	
	/**
	 * Only static members are used, so no instance is needed.
	 */
	protected CezanneState() {
	}
	
	/**
	 * Reads the state bits of the UI's component.
	 * 
	 * @param ui a Cezanne UI
	 * @return the state bits, 0 if the UI has no component
	 */
	public static int getComponentState(CezanneUI<?> ui) {
		if (ui == null) {
			return 0;
		}
		JComponent c = ui.getJComponent();
		if (c == null) {
			return 0;
		}
		Integer renderState;
		// A WeakHashMap is not thread-safe, so every access synchronizes on the map.
		synchronized (renderStates) {
			renderState = renderStates.get(c);
		}
		// A render state replaces everything read from the component, including its validation
		// bit, until resetRenderComponentState is called.
		if (renderState != null) {
			return renderState.intValue();
		}
		int state = 0;
		if (!c.isEnabled()) {
			state |= DISABLED;
		}
		if (ui.isRollover()) {
			state |= ROLLOVER;
		}
		if (c instanceof AbstractButton) {
			ButtonModel model = ((AbstractButton) c).getModel();
			if (model != null) {
				// PRESSED needs the model to be both armed and pressed, so dragging out of a
				// pressed button drops the state.
				if (model.isArmed() && model.isPressed()) {
					state |= PRESSED;
				}
				if (model.isSelected()) {
					state |= SELECTED;
				}
				// The model's rollover counts only while the button is enabled, whereas
				// ui.isRollover() sets the bit regardless.
				if (model.isRollover() && c.isEnabled()) {
					state |= ROLLOVER;
				}
			}
		}
		if (c.hasFocus()) {
			state |= FOCUSED;
		}
		// INVALID is 0x100, above the region bits 0x20 to 0x80, so it never collides with them.
		if (CezanneUtil.getValidationState(c) == CezanneValidationState.Invalid) {
			state |= INVALID;
		}
		return state;
	}
	
	/**
	 * Sets the state a renderer component shows for the cell it renders now.
	 * 
	 * @param renderer the renderer component
	 * @param selected true if the cell is selected
	 * @param focused true if the cell has the focus
	 * @param enabled true if the owner of the cell is enabled
	 */
	public static void setRenderComponentState(Component renderer, boolean selected, boolean focused, boolean enabled) {
		// The short form sets no mouse states and no region bits.
		setRenderComponentState(renderer, selected, focused, enabled, false, false, false, false, false);
	}
	
	/**
	 * Sets the state a renderer component shows for the cell it renders now, with the mouse states and
	 * the region's own bits.
	 * 
	 * @param rollover true if the mouse is over the cell
	 * @param pressed true if the cell is pressed
	 * @param regionFlag20 sets the region's bit 0x20
	 * @param regionFlag40 sets the region's bit 0x40
	 * @param regionFlag80 sets the region's bit 0x80
	 */
	public static void setRenderComponentState(Component renderer, boolean selected, boolean focused, boolean enabled,
			boolean rollover, boolean pressed, boolean regionFlag20, boolean regionFlag40, boolean regionFlag80) {
		// Example: selected and focused with enabled true gives 16 | 8 = 24; enabled false adds 1
		// for 25.
		int state = 0;
		if (rollover) {
			state |= ROLLOVER;
		}
		if (pressed) {
			state |= PRESSED;
		}
		if (regionFlag20) {
			state |= 0x20;
		}
		if (regionFlag40) {
			state |= 0x40;
		}
		if (regionFlag80) {
			state |= 0x80;
		}
		if (selected) {
			state |= SELECTED;
		}
		if (focused) {
			state |= FOCUSED;
		}
		if (!enabled) {
			state |= DISABLED;
		}
		synchronized (renderStates) {
			// The keys are weak, so this map alone does not keep a renderer alive if it is never
			// reset.
			renderStates.put(renderer, Integer.valueOf(state));
		}
	}
	
	/**
	 * Removes the render state of a renderer component: its state is read from the component again.
	 */
	public static void resetRenderComponentState(Component renderer) {
		synchronized (renderStates) {
			renderStates.remove(renderer);
		}
	}
	
	/**
	 * Marks the UI as painting (or resolving values) on this thread, see {@link #getCurrentUI()}.
	 */
	public static void enter(CezanneUI<?> ui) {
		// Each enter must be paired with a leave on the same thread; otherwise the UI stays on the
		// stack and remains the current UI.
		currentUIs.get().push(ui);
	}
	
	/**
	 * Ends what {@link #enter(CezanneUI)} began for this UI.
	 */
	public static void leave(CezanneUI<?> ui) {
		Deque<CezanneUI<?>> stack = currentUIs.get();
		// Normally the innermost UI is left. Otherwise the first occurrence counted from the
		// innermost end is removed, so an out-of-order leave does not pop a different UI.
		if (!stack.isEmpty() && stack.peek() == ui) {
			stack.pop();
		} else {
			stack.remove(ui);
		}
	}
	
	/**
	 * @return the UI entered last on this thread, or null
	 */
	public static CezanneUI<?> getCurrentUI() {
		// Gives null when nothing was entered on this thread, since an empty ArrayDeque peeks
		// null.
		return currentUIs.get().peek();
	}
	
}
