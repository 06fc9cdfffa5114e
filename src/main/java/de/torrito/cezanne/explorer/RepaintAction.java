package de.torrito.cezanne.explorer;

import de.torrito.util.integrated.CodeGroup;

/**
 * The RepaintManager operations recorded by the {@link ExplorerRepaintManager}.
 */
@CodeGroup("cezanne-explorer")
public enum RepaintAction {
	/** A dirty region was added. */
	ADD_DIRTY,
	/** A component was marked completely clean. */
	MARK_CLEAN,
	/** An invalid component was added. */
	ADD_INVALID,
	/** An invalid component was removed. */
	REMOVE_INVALID,
	/** Painting of the dirty regions started. */
	PAINT_START,
	/** Painting of the dirty regions ended. */
	PAINT_END,
	/** Validation of the invalid components started. */
	VALIDATE_START,
	/** Validation of the invalid components ended. */
	VALIDATE_END
}
