package de.torrito.cezanne.scaling.border;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.scaling.ScalingObject;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.JComponent;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.plaf.UIResource;

/**
 * Automatic border scaling: while installed on a look and feel, the borders an application sets on
 * its components are replaced by scaling borders that follow the scale of the component. The Swing
 * border classes are replaced by their scaling twins, compound borders are rebuilt from scaled
 * parts, other borders are wrapped into a {@link ScaledBorder}. Borders of the look and feel
 * ({@link UIResource}) and scaling borders stay as they are.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class BorderScaling {

	/** The look and feel this instance is installed on, <code>null</code> while not installed. */
	protected CezanneLookAndFeel lookAndFeel;

	public BorderScaling() {
	}

	/**
	 * Starts the border scaling for the given look and feel.
	 * 
	 * @param lookAndFeel the look and feel
	 */
	public void install(CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}

	/**
	 * Stops the border scaling.
	 * 
	 * @param lookAndFeel the look and feel
	 */
	public void uninstall(CezanneLookAndFeel lookAndFeel) {
		// Only the look and feel this instance is installed on can stop it; uninstalling another
		// one leaves the current installation running.
		if (this.lookAndFeel == lookAndFeel) {
			this.lookAndFeel = null;
		}
	}

	/**
	 * Replaces the border of the context's component by a scaling border where needed; called when
	 * the border of the component has changed.
	 * 
	 * @param context the context of the component
	 */
	public void updateContext(CezanneContext<?> context) {
		// While not installed, borders are left as the application set them.
		if (lookAndFeel == null || context == null) {
			return;
		}
		JComponent component = context.getComponent();
		if (component == null) {
			return;
		}
		Border border = component.getBorder();
		Border scaled = createScalingBorder(border);
		// createScalingBorder returns the same object when no replacement is needed, so setBorder
		// runs only for a new border.
		if (scaled != border) {
			component.setBorder(scaled);
		}
	}

	/**
	 * Returns a scaling border for the given border.
	 * 
	 * @param border the border, may be <code>null</code>
	 * @return the scaling border, the given border if it needs no replacement
	 */
	public Border createScalingBorder(Border border) {
		// Scaling borders are returned as they are, so a border that was already replaced, or the
		// scaled parts of a compound border, are not wrapped a second time.
		if (border == null || border instanceof ScalingObject || border instanceof UIResource) {
			return border;
		}
		// The classes are compared exactly, so a subclass of a Swing border does not get the twin
		// and ends in the generic ScaledBorder below.
		Class<?> type = border.getClass();
		if (type == EmptyBorder.class) {
			return new ScaledEmptyBorder((EmptyBorder) border);
		}
		if (type == LineBorder.class) {
			return new ScalingLineBorder((LineBorder) border);
		}
		if (type == MatteBorder.class) {
			return new ScalingMatteBorder((MatteBorder) border);
		}
		if (type == EtchedBorder.class) {
			return new ScalingEtchedBorder((EtchedBorder) border);
		}
		if (type == BevelBorder.class) {
			return new ScaledBevelBorder((BevelBorder) border);
		}
		if (type == SoftBevelBorder.class) {
			return new ScalingSoftBevelBorder((SoftBevelBorder) border);
		}
		if (StrokeBorder.isSupportedClass(border.getClass())) {
			return new StrokeBorder(border);
		}
		// Both parts are scaled recursively; a null part stays null.
		if (type == CompoundBorder.class) {
			CompoundBorder compound = (CompoundBorder) border;
			return new ScaledCompoundBorder(compound, createScalingBorder(compound.getOutsideBorder()),
					createScalingBorder(compound.getInsideBorder()));
		}
		return new ScaledBorder(border);
	}
}
