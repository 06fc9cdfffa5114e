/*
 * Builds an image from one or more paths, or from a list of other images. Each input is turned
 * into an image filter created through CezanneFactory with themed parameters. The first non-null
 * path becomes the image id. setParameters supports the same path-based setup when the image is
 * created reflectively through its no-argument constructor.
 */
package de.torrito.cezanne.image;

import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.theme.CezanneThemeLocator;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.List;

@CodeGroup("cezanne-core")
@PrivateAPI
@ReflectionTarget
public class PhysicalCezanneImage extends CezanneImage {

	protected String path;

	public PhysicalCezanneImage() {
		super();
	}

	/**
	 * One filter is created for each non-null path, and a single parameter map is reused between
	 * them. The path property is overwritten before each filter reads it, and assertEmpty is
	 * called on the map after every setParameters call.
	 */
	public PhysicalCezanneImage(CezanneThemeLocator themeLocator, String... paths) {
		super();
		if (paths != null && paths.length > 0) {
			CezanneFactory.CezanneCreator creator = CezanneFactory.get().getCreator(this, CezanneImageFilter.class, STR[2]);
			ThemedPropertyMap params = new ThemedPropertyMap(themeLocator);
			for (String path : paths) {
				if (path != null) {
					if (this.path == null) {
						this.path = path;
					}
					CezanneImageFilter f = (CezanneImageFilter) creator.create(this, CezanneImageFilter.class);
					params.setProperty(STR[3], path);
					f.setParameters(params);
					params.assertEmpty();
					addFilter(f);
				}
			}
		}
	}

	/**
	 * The whole image list is stored under a null key in one parameter map, and a single filter is
	 * created from it. An empty or null list adds no filter.
	 */
	public PhysicalCezanneImage(CezanneThemeLocator themeLocator, List<CezanneImage> images) {
		super();
		if (images != null && !images.isEmpty()) {
			ThemedPropertyMap params = new ThemedPropertyMap(themeLocator);
			params.setProperty(null, images);
			CezanneFactory.CezanneCreator creator = CezanneFactory.get().getCreator(this, CezanneImageFilter.class, STR[4]);
			CezanneImageFilter f = (CezanneImageFilter) creator.create(this, CezanneImageFilter.class);
			f.setParameters(params);
			params.assertEmpty();
			addFilter(f);
		}
	}

	/**
	 * Returns the first non-null path. It returns null when the image was built from a list of
	 * images or from no paths.
	 */
	@Override
	public String getId() {
		return path;
	}

	@Override
	public void setParameters(ThemedPropertyMap params) {
		String path = (String)params.getProperty(STR[1]);
		this.path = path;
		if (path != null) {
			CezanneImageFilter s =
					CezanneFactory.get().create(this, CezanneImageFilter.class, STR[0]);
			s.setParameters(params);
			addFilter(s);
		}
		super.setParameters(params);
	}
	
	/**
	 * Holds the factory and property keys, which are unmasked once at class load by XOR with a
	 * repeating five-value key.
	 */
	private static final String[] STR;
	
	static {
		// the strings are kept masked and unmasked once when the class is loaded
		String[] masked = { "", "", "", "", "" };
		String[] strings = new String[masked.length];
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			int i = 0;
			while (i < chars.length) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 64;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 118;
					break;
				default:
					mask = 81;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
				i++;
			}
			strings[n] = new String(chars).intern();
		}
		STR = strings;
	}
}
