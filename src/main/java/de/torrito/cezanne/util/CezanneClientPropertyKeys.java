package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

/**
 * Keys of the client properties the engine stores on components. A key's {@link #toString()} is the property name
 * of the change events fired when its value changes.
 */
@CodeGroup("cezanne-util")
public enum CezanneClientPropertyKeys {

	/** The look and feel that created the component's UI. */
	LOOK_AND_FEEL,
	/** The attached UI registered for the component. */
	ATTACHED_UI,
	/** The attached UI installed on the component. */
	INSTALLED_ATTACHED_UI,
	/** The component's style holder. */
	STYLE_HOLDER,
	/** A special style forced on the component. */
	FORCED_SPECIAL_STYLE,
	/** The parent whose style the component uses instead of its real parent's. */
	DEDICATED_STYLING_PARENT,
	/** The component info of the component. */
	COMPONENT_INFO,
	/** The cached component info of the component. */
	CACHED_COMPONENT_INFO,
	/** The listener notified about the component's empty regions. */
	EMPTY_REGION_LISTENER,
	/** The size at the last revalidation on resize. */
	LAST_SIZE,
	/** The action bindings of a text field. */
	ACTION_BINDINGS,
	/** The button overlays of a component. */
	BUTTONOVERLAYS,
	/** The text hint of a text field. */
	TEXTHINT,
	/** The placeholder text of a text field. */
	PLACEHOLDER_TEXT,
	/** Whether the text is struck through. */
	LINETHROUGH,
	/** Whether text lines are highlighted. */
	HIGHLIGHT_LINES,
	/** The set of text style ranges of a text component. */
	TEXT_STYLE_RANGE_SET

}
