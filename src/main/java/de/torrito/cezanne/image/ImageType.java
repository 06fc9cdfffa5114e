package de.torrito.cezanne.image;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * The kinds of AWT image the engine creates; {@link CezanneImageUtil} creates and converts them.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public enum ImageType {

	/**
	 * A toolkit image created from an image producer.
	 */
	TOOLKIT(false),

	/**
	 * A toolkit image whose pixels are held in memory (a {@link java.awt.image.MemoryImageSource}).
	 */
	TOOLKIT_SOURCE_MEMORY(false),

	/**
	 * A toolkit image reading its pixels from its URL.
	 */
	TOOLKIT_SOURCE_URL(false),

	/**
	 * An image compatible with the graphics configuration, not accelerated.
	 */
	COMPATIBLE(true),

	/**
	 * A volatile, accelerated image; its contents may be lost.
	 */
	ACCELERATED(true),

	/**
	 * A {@link java.awt.image.BufferedImage} of type <code>TYPE_INT_ARGB</code>.
	 */
	BUFFERED_INT_ARGB(true);

	/**
	 * Toolkit images can't be painted into, so their types are not writable.
	 */
	private final boolean writable;

	private ImageType(boolean writable) {
		this.writable = writable;
	}

	/**
	 * Tells whether images of this type can be painted into.
	 *
	 * @return <code>true</code> if writable.
	 */
	public boolean isWritable() {
		return writable;
	}

	/**
	 * Returns the type to fall back to when images of a type can't be made or lose their contents.
	 *
	 * @param type The type.
	 * @return The fallback, or <code>null</code> if there is none.
	 */
	public static ImageType getFallback(ImageType type) {
		if (type == null) {
			return null;
		}
		// Chain: ACCELERATED, then COMPATIBLE, then BUFFERED_INT_ARGB, then null. Toolkit types go
		// straight to BUFFERED_INT_ARGB, and null ends the chain.
		switch (type) {
			case ACCELERATED:
				return COMPATIBLE;
			case BUFFERED_INT_ARGB:
				return null;
			default:
				return BUFFERED_INT_ARGB;
		}
	}

	/**
	 * Returns the type an image is written in that is to end up as a given type: the first writable of the two
	 * types, or {@link #BUFFERED_INT_ARGB}.
	 *
	 * @param preferred The preferred type, may be <code>null</code>.
	 * @param alternative The alternative type, may be <code>null</code>.
	 * @return A writable type.
	 */
	public static ImageType getRecommendedWritableOutputType(ImageType preferred, ImageType alternative) {
		if (preferred != null && preferred.isWritable()) {
			return preferred;
		}
		if (alternative != null && alternative.isWritable()) {
			return alternative;
		}
		// Never returns null, so callers can always create an image from the result.
		return BUFFERED_INT_ARGB;
	}
}
