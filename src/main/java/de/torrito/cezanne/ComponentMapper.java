package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

/**
 * Maps components to the look and feel that created it; set up by
 * {@link CezanneLookAndFeel#createComponentMapper()}.
 */
@CodeGroup("cezanne-core")
public class ComponentMapper {

	/** The look and feel of this mapper. */
	protected final CezanneLookAndFeel lookAndFeel;

	/**
	 * The look and feel is fixed for the lifetime of the mapper.
	 */
	public ComponentMapper(CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}

	/**
	 * @return The look and feel of this mapper.
	 */
	public CezanneLookAndFeel getLookAndFeel() {
		return lookAndFeel;
	}
}
