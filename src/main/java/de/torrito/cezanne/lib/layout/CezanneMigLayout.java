package de.torrito.cezanne.lib.layout;

import de.torrito.cezanne.scaling.layout.DefaultScalingMigLayout;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;

/**
 * <p>MiG layout counterpart of {@link net.miginfocom.swing.MigLayout},
 * built on {@link DefaultScalingMigLayout}, so its sizes follow the scaling.
 * </p>
 */
@API
@CodeGroup("cezanne-lib-miglayout")
public class CezanneMigLayout extends DefaultScalingMigLayout {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a layout without constraints.
	 */
	@API
	public CezanneMigLayout() {
		// Without constraints, MiG's default behaviour applies to every component.
		super();
	}

	/**
	 * Creates a layout with the given layout constraints.
	 *
	 * @param layoutConstraints  the layout constraints
	 */
	@API
	public CezanneMigLayout(String layoutConstraints) {
		// String constraints use MiG's text syntax. The LC and AC constructors below take the same
		// constraints already built as objects.
		super(layoutConstraints);
	}

	/**
	 * Creates a layout with the given layout and column constraints.
	 *
	 * @param layoutConstraints  the layout constraints
	 * @param colConstraints  the column constraints
	 */
	@API
	public CezanneMigLayout(String layoutConstraints, String colConstraints) {
		super(layoutConstraints, colConstraints);
	}

	/**
	 * Creates a layout with the given layout, column and row constraints.
	 *
	 * @param layoutConstraints  the layout constraints
	 * @param colConstraints  the column constraints
	 * @param rowConstraints  the row constraints
	 */
	@API
	public CezanneMigLayout(String layoutConstraints, String colConstraints, String rowConstraints) {
		// Layout, column and row constraints are separate strings, one per kind, and are handed on
		// unchanged.
		super(layoutConstraints, colConstraints, rowConstraints);
	}

	/**
	 * Creates a layout with the given layout constraints.
	 *
	 * @param layoutConstraints  the layout constraints
	 */
	@API
	public CezanneMigLayout(LC layoutConstraints) {
		// The object forms mirror the string forms one to one. A layout built either way sizes
		// with the scaling.
		super(layoutConstraints);
	}

	/**
	 * Creates a layout with the given layout and column constraints.
	 *
	 * @param layoutConstraints  the layout constraints
	 * @param colConstraints  the column constraints
	 */
	@API
	public CezanneMigLayout(LC layoutConstraints, AC colConstraints) {
		super(layoutConstraints, colConstraints);
	}

	/**
	 * Creates a layout with the given layout, column and row constraints.
	 *
	 * @param layoutConstraints  the layout constraints
	 * @param colConstraints  the column constraints
	 * @param rowConstraints  the row constraints
	 */
	@API
	public CezanneMigLayout(LC layoutConstraints, AC colConstraints, AC rowConstraints) {
		super(layoutConstraints, colConstraints, rowConstraints);
	}
}
