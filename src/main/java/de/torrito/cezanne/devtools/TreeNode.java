package de.torrito.cezanne.devtools;

import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the theme settings tree: holds the {@link Setting}s of one level
 * and inherits those of its parent (e.g. settings added at run time over the
 * settings loaded from the product's configuration).
 */
@CodeGroup("cezanne-devtools")
public class TreeNode {

	/** The node whose settings this node inherits, or <code>null</code>. */
	protected TreeNode parent;

	/** The settings of this node. */
	protected final List<Setting> children = new ArrayList<Setting>();

	/**
	 * Constructs a new empty {@code TreeNode} without parent.
	 */
	public TreeNode() {
		super();
	}

	/**
	 * @return The node whose settings this node inherits, or <code>null</code>
	 */
	public TreeNode getParent() {
		return parent;
	}

	/**
	 * @param parent
	 *            The node whose settings this node inherits, or
	 *            <code>null</code>
	 */
	public void setParent(final TreeNode parent) {
		this.parent = parent;
	}

	/**
	 * @return The (modifiable) list of the settings of this node, without
	 *         those of the parent
	 */
	public List<Setting> getChildren() {
		// The live list is returned, and the reader fills a node by adding to it.
		return children;
	}

	/**
	 * One setting of the theme: a UIDefaults key (the title) with the name of
	 * its value's type (the subtitle) and a description (the display text).
	 */
	public static class Setting {

		/** The position of the setting in its source. */
		protected final int index;

		/** Whether the setting is shown. */
		protected final boolean visible;

		/** The UIDefaults key of the setting. */
		protected final String title;

		/** The class name of the setting's value. */
		protected final String subtitle;

		/** Whether the setting can be edited. */
		protected final boolean editable;

		/** The description of the setting. */
		protected final String displayText;

		/**
		 * Constructs a new {@code Setting}.
		 * 
		 * @param index
		 *            The position of the setting in its source
		 * @param visible
		 *            Whether the setting is shown
		 * @param title
		 *            The UIDefaults key of the setting
		 * @param subtitle
		 *            The class name of the setting's value
		 * @param editable
		 *            Whether the setting can be edited
		 * @param displayText
		 *            The description of the setting
		 */
		public Setting(final int index, final boolean visible, final String title, final String subtitle, final boolean editable,
				final String displayText) {
			// Values are stored as given. A null title, subtitle or display text is kept as null,
			// as the reader passes for a missing attribute.
			this.index = index;
			this.visible = visible;
			this.title = title;
			this.subtitle = subtitle;
			this.editable = editable;
			this.displayText = displayText;
		}

		/**
		 * @return The UIDefaults key of the setting
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * @return The class name of the setting's value
		 */
		public String getSubtitle() {
			return subtitle;
		}

		/**
		 * @return The description of the setting
		 */
		public String getDisplayText() {
			return displayText;
		}
	}
}
