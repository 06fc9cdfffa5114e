/*
 * Spinner UI that lets BasicSpinnerUI create the buttons and the editor, while supplying its own
 * layout, arrow buttons and one shared SpinnerInputListener. Hover and focus events from the
 * buttons and the editor's text field set or clear two bits in stateFlags, and getRegionState
 * merges those bits with the component state. Backgrounds are drawn through the context. installUI
 * creates the context and the listener before super.installUI, because the button and editor
 * factories that super calls attach that listener. Two watched property names trigger editor
 * replacement and re-apply the enabled flag to all descendants.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesSpinner;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicSpinnerUI;

/**
 * A simple JSpinner UI implementation that handles styling for the default composite. 
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneSpinnerUI extends BasicSpinnerUI implements CezanneUI<JSpinner>, CezannePropertiesSpinner,
		PropertyChangeListener {

	/** Whether the spinner shows the rollover state. */
	protected static final BooleanProperty HoverStyleSource = new BooleanProperty("hoverEnabled", true);

	/** Whether the spinner shows the focused state. */
	protected static final BooleanProperty FocusStyleSource = new BooleanProperty("focusEnabled", true);
	/**
	 * Strings used as the editor name, the arrow button's first argument, the editor's layout
	 * constraint and two watched property names; filled once by the static block.
	 */
	private static final String[] SPINNER_STRINGS;
	
	static {
		String[] encoded = { "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			// XOR-decodes the characters with a cyclic five-value key
			while(index < chars.length) {
				int key;
				switch(index % 5) {
					case 0: key = 5; break;
					case 1: key = 13; break;
					case 2: key = 124; break;
					case 3: key = 116; break;
					default: key = 103; break;
				}
				chars[index] = (char)(chars[index] ^ key);
				index++;
			}
			decoded[n] = new String(chars).intern();
		}
		SPINNER_STRINGS = decoded;
	}
	
	/** Factory method as used by the {@link javax.swing.UIManager}. */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent comp) { return new CezanneSpinnerUI(); }
	
	protected CezanneContext<JSpinner> context;
	protected SpinnerInputListener inputListener; 
	/**
	 * Copied from style; when one is false, the matching bit in stateFlags is kept cleared.
	 */
	protected boolean hoverEnabled, focusEnabled;
	/**
	 * Holds the CezanneState.ROLLOVER and FOCUSED bits that are OR'ed into getRegionState.
	 */
	protected int stateFlags;
	
	@Override
	public void installUI(JComponent c) {
		context = CezanneUtil.createContextForComponentUI(this, (JSpinner)c);
		// Must exist before super.installUI, which calls createNextButton, createPreviousButton
		// and createEditor, and each of these attaches this listener.
		inputListener = new SpinnerInputListener(this);
		super.installUI(c);
	}
	
	
	@Override
	public void uninstallUI(JComponent c) {
		// The editor's listeners are removed while the context still resolves the component.
		detachEditor(getJComponent().getEditor());
		super.uninstallUI(c);
		context.dispose(); context = null;
	}
	
	
	
	@Override
	protected void installDefaults() {
		JSpinner spinner = getJComponent();
		// Does not call super; the layout is set here and style is read through the context.
		spinner.setLayout(createLayout());
		updateStyle();
	}
	
	@Override
	protected void uninstallDefaults() {
		// Only a UIResource layout is removed, so a layout set by the application stays.
		if(getJComponent().getLayout() instanceof UIResource) {
			getJComponent().setLayout(null);
		}
		getContext().resetLayout();
	}
	
	@Override
	protected void installListeners() {
		super.installListeners();
		getJComponent().addPropertyChangeListener(this);
	}
	
	
	@Override
	protected void uninstallListeners() {
		getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}
	
	
	@Override
	public void installStyle(CezanneContext<JSpinner> ctx, boolean initial, boolean scaleOnly) {
		// Scale-only passes change nothing here. The first pass skips keyboard actions because
		// BasicSpinnerUI.installUI installs them.
		if(!scaleOnly) {
			hoverEnabled = HoverStyleSource.get(ctx);
			focusEnabled = FocusStyleSource.get(ctx);
			
			if(!initial) {
				installKeyboardActions();
			}
		}
	}
	
	
	@UnclarifiedRequirement
	@Override public JSpinner getJComponent() { return context.getComponent(); }
	@Override public CezanneContext<JSpinner> getContext() { return context; }
	/**
	 * Example: with no component state and only ROLLOVER set in stateFlags, the result is
	 * ROLLOVER.
	 */
	@Override public int getRegionState() { return CezanneState.getComponentState(this) | stateFlags; }
	@Override public CezanneDirection getRegionDirection() { return null; }
	
	@Override public void update(Graphics g, JComponent c) {
		// Replaces ComponentUI.update, so no default opaque fill happens; update and paint differ
		// only in the first flag passed to paintBackground.
		getContext().refresh().paintBackground(g, true, false);
	}
	
	@Override public void paint(Graphics g, JComponent c) {
		getContext().refresh().paintBackground(g, false, false);
	}
	
	@Override public void paint(CezanneContext<JSpinner> ctx, Graphics g) {}
	@Override public void propertyChange(PropertyChangeEvent pce) {
		if(CezanneUtil.handlePropertyChange(pce, context))
			updateStyle();
		String pname = pce.getPropertyName();
		// The new editor is swapped in and attached, then the current enabled flag is applied to
		// the new children.
		if(SPINNER_STRINGS[3].equals(pname)) {
			replaceEditor((JComponent)pce.getOldValue(), (JComponent)pce.getNewValue());
			refreshEnabledState();
		} else if(SPINNER_STRINGS[4].equals(pname)) {
			refreshEnabledState();
		}
	}
	
	@Override public boolean isRollover() { return false; }
	@Override public boolean contains(JComponent com, int x, int y) {
		return getContext().isInsideArea(x, y);
	}
	@Override public String getCustomStyleBindingValue() { return null; }
	@Override public boolean updateStyle() { return context.updateStyle(); }
	
	
	
	
	@Override
	protected LayoutManager createLayout() { return new CezanneSpinnerLayout(); }
	@Override
	protected Component createPreviousButton() {
		JButton b = createArrowButton(CezanneDirection.SOUTH);
		installPreviousButtonListeners(b);
		// The shared listener on each button lets hovering a button set the rollover bit.
		b.addMouseListener(inputListener);
		return b;
	}
	@Override
	protected Component createNextButton() {
		JButton b = createArrowButton(CezanneDirection.NORTH);
		installNextButtonListeners(b);
		b.addMouseListener(inputListener);
		return b;
	}
	
	protected JButton createArrowButton(CezanneDirection dir) {
		return new CezanneArrowButton(SPINNER_STRINGS[1], null, dir);
	}
	
	
	
	@Override
	protected JComponent createEditor() {
		// Attaches listeners to the spinner's current editor and returns it for super to add.
		return attachEditor(getJComponent().getEditor());
	}
	
	@Override
	protected void replaceEditor(JComponent oldEditor, JComponent newEditor) {
		detachEditor(oldEditor);
		JSpinner spinner = getJComponent();
		spinner.remove(oldEditor);
		
		// Added with the third string as its layout constraint.
		spinner.add(newEditor, SPINNER_STRINGS[2]);
		attachEditor(newEditor);
	}
	
	protected JComponent attachEditor(JComponent editor) {
		if(editor != null) {
			editor.setName(SPINNER_STRINGS[0]);
			if(editor instanceof JSpinner.DefaultEditor) {
				JComponent innerComponent = ((JSpinner.DefaultEditor)editor).getTextField();
				if(innerComponent != null) {
					innerComponent.addFocusListener(inputListener);
					innerComponent.addMouseListener(inputListener);
				}
			}
		}
		// Hover starts cleared. Focus is recomputed from the current focus owner; isAncestorOf
		// returns false for a null owner.
		setHoverState(false);
		setFocusState(getJComponent().isAncestorOf(
				KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()));
		return editor;
	}
	
	protected JComponent detachEditor(JComponent editor) {
		// instanceof is false for null, so a missing editor is skipped.
		if(editor instanceof JSpinner.DefaultEditor) {
			JComponent innerComponent = ((JSpinner.DefaultEditor)editor).getTextField();
			if(innerComponent != null) {
				innerComponent.removeFocusListener(inputListener);
				innerComponent.removeMouseListener(inputListener);
			}
		}
		return editor;
	}
	
	protected void refreshEnabledState() {
		setChildrenEnabled(getJComponent(), getJComponent().isEnabled());
	}
	
	protected void setChildrenEnabled(Container parent, boolean enabled) {
		// Walks the children from last to first and recurses into containers, so nested parts such
		// as an editor's text field are also updated.
		for(int i = parent.getComponentCount(); --i >= 0;) {
			Component comp = parent.getComponent(i);
			comp.setEnabled(enabled);
			if(comp instanceof Container)
				setChildrenEnabled((Container)comp, enabled);
		}
	}
	
	
	protected void setHoverState(boolean hover) { setStateBit(hoverEnabled, CezanneState.ROLLOVER, hover); }
	protected void setFocusState(boolean focus) { setStateBit(focusEnabled, CezanneState.FOCUSED, focus); }
	/**
	 * When the style is off, the bit is cleared without a repaint. Otherwise the component
	 * repaints only if the flags actually changed, so setting ROLLOVER twice repaints once.
	 */
	protected void setStateBit(boolean styleEnabled, int bit, boolean add) {
		if(!styleEnabled) stateFlags &= ~bit;
		 else {
			int oldFlags = stateFlags;
			if(add) stateFlags |= bit; else stateFlags &= ~bit;
			if(stateFlags != oldFlags) getJComponent().repaint();
		}
	}
	
	
	/**
	 * One instance serves both arrow buttons and the editor's text field.
	 */
	protected static class SpinnerInputListener extends MouseAdapter implements FocusListener {
		protected CezanneSpinnerUI spinnerUI;
		
		public SpinnerInputListener(CezanneSpinnerUI spinnerUI) { this.spinnerUI = spinnerUI; }
		
		@Override public void mouseEntered(MouseEvent e) { spinnerUI.setHoverState(true); }
		@Override public void mouseExited(MouseEvent e) { spinnerUI.setHoverState(false); }
		@Override public void focusGained(FocusEvent e) { spinnerUI.setFocusState(true); }
		@Override public void focusLost(FocusEvent e) { spinnerUI.setFocusState(false); }
	}
}
