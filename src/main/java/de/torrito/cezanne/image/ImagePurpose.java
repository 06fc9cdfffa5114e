package de.torrito.cezanne.image;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * The purposes images are made for, each with the {@link ImageType} used for it. The configuration
 * (<code>ImageTypeOverrides</code>) may override the type of a purpose.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public enum ImagePurpose {

	/**
	 * Images of icons.
	 */
	Icon(ImageType.COMPATIBLE),

	/**
	 * Images handed out of the look and feel (e.g. an icon's image).
	 */
	Export(ImageType.BUFFERED_INT_ARGB),

	/**
	 * Opaque paint buffers.
	 */
	OpaqueBuffer(ImageType.COMPATIBLE),

	/**
	 * Translucent paint buffers.
	 */
	TranslucentBuffer(ImageType.COMPATIBLE),

	/**
	 * Source images of the transforming image filter.
	 */
	CIFTransform(ImageType.BUFFERED_INT_ARGB);

	private final ImageType defaultType;

	/**
	 * volatile, so an override made on one thread is seen by painting threads without locking.
	 */
	private volatile ImageType type;

	private ImagePurpose(ImageType defaultType) {
		this.defaultType = defaultType;
		this.type = defaultType;
	}

	/**
	 * Returns the image type used for this purpose.
	 *
	 * @return The type.
	 */
	public ImageType getType() {
		return type;
	}

	/**
	 * Overrides the image type used for this purpose.
	 *
	 * @param type The type.
	 */
	public void override(ImageType type) {
		// Enum constants are shared, so this changes the type for every user of this purpose until
		// reset.
		this.type = type;
	}

	/**
	 * Resets the image type of this purpose to its default.
	 */
	public void reset() {
		this.type = defaultType;
	}
}
