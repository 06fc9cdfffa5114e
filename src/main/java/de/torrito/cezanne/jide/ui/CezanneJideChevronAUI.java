/*
 * Attaches a styling UI to a chevron button under the chevron region and derives its paint state
 * from the button model. No style properties are installed and no context cleanup is done; the
 * only behaviour is the state computation.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.action.Chevron;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.jide.JideRegions;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-action")
public class CezanneJideChevronAUI extends AbstractAttachedUI<Chevron> {

	/**
	 * Binding key passed through to CezanneUtil.createUI when the UI is built.
	 */
	private final static String bindingKey = "";

	public CezanneJideChevronAUI(Chevron c) {
		super(c, JideRegions.CHEVRON);
	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		Chevron chevron = (Chevron) c;
		return CezanneUtil.createUI(chevron, new CezanneJideChevronAUI(chevron), bindingKey);
	}

	@Override
	public void installStyle(CezanneContext<Chevron> context, boolean firstInstall, boolean onlyScale) {
	}

	@Override
	protected void releaseContext() {
		// nothing to do for chevrons
	}

	/**
	 * Combines the generic component state with button-model flags. For example, pressed and armed
	 * gives PRESSED, while pressed but not armed (mouse dragged off while held) gives ROLLOVER
	 * instead. Rollover and selected are ORed in separately, so pressed, armed and rollover yields
	 * PRESSED|ROLLOVER.
	 */
	@Override
	public int getRegionState() {
		int fs = CezanneState.getComponentState(this);
		Chevron chevron = getJComponent();
		ButtonModel bm = chevron.getModel();
		if (bm.isPressed()) {
			if (bm.isArmed())
				fs |= CezanneState.PRESSED;
			else
				fs |= CezanneState.ROLLOVER;
		}
		if (bm.isRollover())
			fs |= CezanneState.ROLLOVER;
		if (bm.isSelected())
			fs |= CezanneState.SELECTED;
		return fs;
	}

}
