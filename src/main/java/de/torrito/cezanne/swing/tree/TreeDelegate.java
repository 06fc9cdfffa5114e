package de.torrito.cezanne.swing.tree;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.CezanneTreeUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.JTree;

/**
 * The rows of a tree: the context of this sub-region paints the background of each row in the row's
 * state, which the tree UI sets before it paints the row.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class TreeDelegate extends SubRegionUIBase<CezanneTreeUI, JTree> {

	/** The region of tree rows. */
	public static final CezanneRegion REGION = CezanneSwingRegions.TREE.subRegion("Row");

	public TreeDelegate(CezanneTreeUI treeUI) {
		super(treeUI, REGION);
	}

	/** Looks up the style of the rows, once the tree's UI is installed. */
	public void install() {
		// The style lookup needs the tree's UI to be installed. Call this only after installing
		// it.
		update();
	}

	/** Releases the context of the rows. */
	public void uninstall() {
		// After this the context is gone; install must run again before the rows paint.
		dispose();
	}
}
