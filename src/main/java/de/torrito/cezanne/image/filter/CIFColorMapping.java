/*
 * Replaces exact pixel colors according to a list of source/target pairs. setParameters masks the
 * pairs and copies them into mappingTable. If preserveAlpha is set, only RGB is compared and the
 * pixel's own alpha is kept on the target; otherwise full ARGB values are compared and returned.
 * filter scans the table from the end, so a later pair overrides an earlier one. The cache key
 * carries the alpha flag and every stored pair in order.
 */
package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.util.ListSetting;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple replacement of color pairs. If several pairs share a source color, the last one wins.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFColorMapping extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {

	public static final Setting<Boolean> preserveAlpha;
	public static final Setting<List<Integer>> colorPairs;

	/**
	 * Fixed room for 256 pairs; a 257th pair makes setParameters throw
	 * ArrayIndexOutOfBoundsException.
	 */
	protected int[][] mappingTable = new int[256][2];
	protected int mappingCount;
	protected boolean hasMapping;
	protected boolean alphaPreserved;

	@Override
	public void setParameters(ThemedPropertyMap parameters) {
		super.setParameters(parameters);
		alphaPreserved = parameters.getTypedProperty(preserveAlpha);
		// with preserved alpha only RGB is compared, otherwise the full ARGB value
		int alphaCutoff = alphaPreserved ? 0xFFFFFF : 0xFFFFFFFF;
		// Pairs are read as a flat list: source at even index, target at the following index.
		List<Integer> pairs = parameters.getTypedProperty(colorPairs);
		int pairCount = pairs.size();
		// The list must have an even size, because an odd size makes get(i + 1) fail on the last
		// source. Masking example with alpha preserved: the pair (0xFF0000FF, 0x00FF0000) is
		// stored as (0x0000FF, 0xFF0000). Without preserved alpha, the mask is -1 and leaves
		// values unchanged.
		for (int i = 0; i < pairCount; i+=2) {
			int sourceColor = pairs.get(i) & alphaCutoff;
			int targetColor = pairs.get(i+1) & alphaCutoff;
			mappingTable[mappingCount][0] = sourceColor;
			mappingTable[mappingCount][1] = targetColor;
			mappingCount++;
			// Becomes true once any pair actually changes a color; pairs that map a color to
			// itself do not set it.
			hasMapping |= sourceColor != targetColor;
		}
	}

	@Override
	public List<Setting<?>> getParameterInfos() {
		List<Setting<?>> list = new ArrayList<Setting<?>>();
		list.add(preserveAlpha);
		list.add(colorPairs);
		return list;
	}

	@Override
	protected FilterRunParameters createRunParameters(CezanneContext<?> context) {
		// Returns null when no pair changes anything, instead of creating run parameters.
		if (!hasMapping) {
			return null;
		}
		return new FilterRunParameters();
	}

	@Override
	protected int getFilterMode() {
		return 0;
	}

	@Override
	protected void populateCacheKey(CezanneProducedImage producedImage, CezanneCacheKey cacheKey) {
		super.populateCacheKey(producedImage, cacheKey);
		cacheKey.addParameter(alphaPreserved);
		// Every stored pair goes into the key in table order, since order decides which duplicate
		// wins.
		for (int i = 0; i < mappingCount; i++) {
			cacheKey.addParameter(mappingTable[i][0]);
			cacheKey.addParameter(mappingTable[i][1]);
		}
	}

	@Override
	protected int filter(int argb, FilterRunParameters paramsDummy, int pixelIndex) {
		// With preserved alpha, pixel 0x800000FF is checked as 0x0000FF and, against the pair
		// above, becomes 0xFF0000 | 0x80000000 = 0x80FF0000.
		int alphaPortion = alphaPreserved ? argb & 0xFF000000 : 0;
		int colorCheck = alphaPreserved ? argb & 0xFFFFFF : argb;
		// Scans backwards so the last pair with a matching source wins, and stops at the first
		// hit.
		for (int i = mappingCount - 1; i >= 0; i--) {
			if (mappingTable[i][0] == colorCheck) {
				return mappingTable[i][1] | alphaPortion;
			}
		}
		return argb;
	}

	static {
		// the parameter names are stored XOR-encoded
		String[] names = { "", "" };
		// Each name is XOR-decoded in place with a key that cycles over five values by character
		// position, then interned.
		for (int index = 0; index < names.length; index++) {
			char[] chars = names[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int key;
				switch (position % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 96;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			names[index] = new String(chars).intern();
		}
		parameterNames = names;
		// preserveAlpha defaults to true; colorPairs is a list setting of Integer values.
		preserveAlpha = new Setting<>(CIFColorMapping.parameterNames[0], Boolean.class, (Boolean) true, false);
		colorPairs = new ListSetting<>(CIFColorMapping.parameterNames[1], Integer.class);
	}

	private static final String[] parameterNames;

}
