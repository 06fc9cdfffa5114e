/*
 * Connects a theme object to an image, which comes either from a directly held image or from a
 * chain of filters. Theme parameters supply a filter list, and addFilter turns it into one filter,
 * wrapping several filters in a CIFComposition. A request for an image goes from getImage through
 * getScaledImage and createProducedImage to the produced image, which is then asked for its scaled
 * form. A held image set through setHeldValue takes precedence over the filters, and a null result
 * means there is nothing to show or the image contents were lost.
 */
package de.torrito.cezanne.image;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneThemeObject;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.image.filter.CIFAbstract;
import de.torrito.cezanne.image.filter.CIFComposition;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.uidefaults.ObjectHolder;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.ListSetting;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Image;
import java.awt.Insets;
import java.util.List;

/**
 * A CEZANNE image links a source image and a filter chain to a theme object.
 * 
 *
 */
@CodeGroup("cezanne-core")
@PrivateAPI
@ReflectionTarget
public class CezanneImage implements CezanneThemeObject<CezanneImage>, ObjectHolder {

	protected CezanneImageFilter filter;
	/**
	 * True only once this.filter is a CIFComposition built by addFilter; later filters are then
	 * appended to it instead of being wrapped again.
	 */
	protected boolean composed;
	/**
	 * Set by setHeldValue; while non-null, createProducedImage uses it and ignores the filter
	 * chain.
	 */
	protected ScaledImage scaledImage;
	protected CezanneScaling scaling;
	
	/**
	 * Key under which setParameters reads the list of filters from the theme properties.
	 */
	public static final Setting<List<CezanneImageFilter>> filterListInfo = new ListSetting<>(null, CezanneImageFilter.class);
	
	public CezanneImageFilter getFilter() {
		return filter;
	}

	@Override
	public ObjectHolder createChild() {
		// Images have no children, so this always throws.
		throw new UnsupportedOperationException(messages[0]);
	}

	public String getId() {
		return null;
	}
	@Override
	public void setCezanneId(String id) {
		// NOP
	}

	@Override
	public void setParent(CezanneImage parent) {
		if(parent != null) {
			// Only a null parent is accepted; any real parent is rejected.
			throw new UnsupportedOperationException(getClass().getSimpleName() + messages[1]);
		}
	}
	
	@Override
	public void setParameters(ThemedPropertyMap parameters) {
		List<CezanneImageFilter> filterList = parameters.getTypedProperty(filterListInfo);
		// Filters are added in list order, so the first listed filter becomes the first member of
		// the composition.
		for (CezanneImageFilter f: filterList){
			addFilter(f);
		}
	}

	public void addFilter(CezanneImageFilter filter) {
		// Null filters are ignored and leave the chain unchanged.
		if(filter == null) return;
		if(this.filter == null) {
			this.filter = filter;
		} else if(composed) {
			((CIFComposition) this.filter).addFilter(filter);
		} else {
			// Example: addFilter(a) stores a alone; addFilter(b) then builds the composition [a,
			// b] and sets composed; addFilter(c) appends c, giving [a, b, c].
			final CIFComposition newFilter = (CIFComposition) CezanneFactory.get().create(this, CezanneImageFilter.class, messages[2]);
			newFilter.addFilter(this.filter);
			newFilter.addFilter(filter);
			this.filter = newFilter;
			composed = true;
		}
	}

	public Image getImage(CezanneContext<?> context, ImageType type, Boolean ltr, Insets scaleMargins) {
		ScaledImage scaledImage = getScaledImage(context, type, ltr, scaleMargins);
		if (scaledImage == null){
			return null;
		}
		return scaledImage.getImage();
	}
	
	public ScaledImage getScaledImage(CezanneContext<?> context, ImageType type, Boolean ltr, Insets scaleMargins) {
		// Without explicit scaling or cache, both are passed on as null.
		return getScaledImage(context, type, ltr, null, null, scaleMargins);
	}
	
	public Image getImage(CezanneContext<?> context, ImageType type, Boolean ltr, CezanneScaling scaling, CezanneImageCache cache, Insets scaleMargins) {
		ScaledImage scaledImage = getScaledImage(context, type, ltr, scaling, cache, scaleMargins);
		if (scaledImage == null){
			return null;
		}
		return scaledImage.getImage();
	}

	public ScaledImage getScaledImage(CezanneContext<?> context, ImageType type, Boolean ltr, CezanneScaling scaling, CezanneImageCache cache, Insets scaleMargins) {
		CezanneProducedImage producedImage = createProducedImage(context, scaling, cache);
		if (producedImage == null){
			return null;
		}
		// Lost image contents give null, the same result as having no image at all.
		try {
			return producedImage.getScaledImage(type, ltr, false, scaleMargins);
		}
		catch (ImageContentsLostException exc){
			return null;
		}
	}

	public CezanneProducedImage createProducedImage(CezanneContext<?> context, CezanneScaling scaling,	CezanneImageCache cache) {
		// A held image wins even when filters are registered.
		if(this.scaledImage != null) {
			return new CIFAbstract.DefaultProducedImage(scaledImage, context, scaling, cache);
		}
		if(filter == null) {
			return null;
		}
		// The chain starts without a source produced image and without a source URL.
		return filter.produceImage(context, null, scaling, cache, null );
	}
	
	@Override
	public Object getHeldValue(CezanneContext<?> context, String propertyName) {
		Object result = null;
		// Only the null property name maps to the image; any other name yields null.
		if (null == propertyName){
			result = getImage(context, null, null, null);
		}
		return result;
	}

	@Override
	public void setHeldValue(CezanneContext<?> context, String propertyName,
			Object value) {
		if(propertyName != null) return;
		// A null value clears the held image; values that are not an Image leave it unchanged.
		if(value == null) {
			scaledImage = null;
		} else if(value instanceof Image) {
			scaledImage = new ScaledImage((Image) value);
		}
	}
	
	public CezanneScaling getScaling() {
		return scaling;
	}
	
	/**
	 * Three texts used in exception messages, filled once by the static block below.
	 */
	private static final String[] messages;
	static {
		// decodes the XOR-encoded message strings
		String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1 && length > 0) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 86;
								break;
							case 1:
								key = 56;
								break;
							case 2:
								key = 43;
								break;
							case 3:
								key = 73;
								break;
							default:
								key = 58;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							next = 1;
							continue outer;
						case 1:
							target[index] = value;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							next = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
		messages = decoded;
	}
}
