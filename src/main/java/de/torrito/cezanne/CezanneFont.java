/*
 * Describes a font as up to four optional attributes: family, style, size and transform. Each
 * unset attribute is inherited from a parent font or, when the font has an owner, from the fonts
 * along that owner's style chain. resolve walks that chain to fill in every attribute as a
 * ResolvedFont, and getFont turns the result into an AWT Font whose family has been checked
 * against the installed families. Both results are cached per instance and dropped when the global
 * generation counter moves. setHeldValue advances that counter after every write, so any change
 * makes every font recompute on its next access.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.uidefaults.ObjectHolder;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.FontSize;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneFont implements ObjectHolder {

	/**
	 * Caches the family name actually used for a requested "family" value.
	 */
	protected static Map<String, String> familyCache;

	/*nullable*/ protected CezanneFont parent;
	/*nullable*/ protected CezanneBaseInfo owner;

	/*nullable*/ protected String family;
	/*nullable*/ protected Integer style;
	/*nullable*/ protected FontSize size;
	/*nullable*/ protected CopyContext transform;

	/*nullable*/ protected transient ResolvedFont resolved;
	/*nullable*/ protected transient Font font;
	/**
	 * Generation these caches were built in; a mismatch with GenerationCounter means resolved and
	 * font must be rebuilt.
	 */
	protected int version;

	/**
	 * Table of property names and message texts, filled once by the static initializer and read
	 * only through fixed indexes.
	 */
	private static final String[] strings;

	static {
		String[] $ = new String[21];
		$[0] = decode("");
		$[1] = decode("");
		$[2] = decode("");
		$[3] = decode("");
		$[4] = decode("");
		$[5] = decode("");
		$[6] = decode("");
		$[7] = decode("");
		$[8] = decode("");
		$[9] = decode("");
		$[10] = decode("");
		$[11] = decode("");
		$[12] = decode("");
		$[13] = decode("");
		$[14] = decode("");
		$[15] = decode("");
		$[16] = decode("");
		$[17] = decode("");
		$[18] = decode("");
		$[19] = decode("");
		$[20] = decode("");
		strings = $;
	}

	/**
	 * Reverses the XOR scrambling of the string table.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 81;
					break;
			}
			// The key cycles with a period of five over the character index; the decoded text is
			// interned.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public CezanneFont(CezanneFont parent) {
		this(parent, null, null, null, null);
	}

	public CezanneFont(CezanneBaseInfo owner) {
		this(null, owner, null, null, null);
	}

	public CezanneFont(String family, int style, int size) {
		this(null, null, family, Integer.valueOf(style), FontSize.fromInt(size));
	}

	/**
	 * The transform is never set here and stays null until setTransform or setHeldValue supplies
	 * one.
	 */
	public CezanneFont(CezanneFont parent,
	                   CezanneBaseInfo owner,
	                   String family,
	                   Integer style,
	                   FontSize size) {
		this.parent = parent;
		this.owner = owner;
		this.family = family;
		this.style = style;
		this.size = size;
	}

	@Override
	public ObjectHolder createChild() {
		return new CezanneFont(this);
	}

	public CezanneFont getParent() {
		return parent;
	}

	public void setParent(CezanneFont parent) {
		this.parent = parent;
	}

	public CopyContext getTransform() {
		return transform;
	}

	public void setTransform(CopyContext transform) {
		this.transform = transform;
	}

	/**
	 * invalidateIfStale must run first so a value cached in an older generation is never returned.
	 */
	public ResolvedFont resolve() {
		invalidateIfStale();
		if (resolved == null) {
			resolved = createResolved();
		}
		return resolved;
	}

	@PrivateAPI
	public Font getFont() {
		invalidateIfStale();
		if (font == null) {
			font = createAwtFont();
		}
		return font;
	}

	/**
	 * The counter is global, so one write to any font invalidates the caches of every instance,
	 * not only the written one.
	 */
	protected void invalidateIfStale() {
		if (version != GenerationCounter.getGeneration()) {
			resolved = null;
			font = null;
			version = GenerationCounter.getGeneration();
		}
	}

	/**
	 * Each attribute is searched independently over the same chain, nearest font first, so one
	 * font can supply the family while a farther one supplies the style.
	 */
	protected ResolvedFont createResolved() {
		List<CezanneFont> chain = collectChain();

		String family = null;
		for (CezanneFont cf : chain) {
			if (cf.family != null) {
				family = cf.family;
				break;
			}
		}
		if (family == null) {
			// No font in the chain sets a family, so a fixed fallback from the string table is
			// used.
			family = strings[6];
		}

		Integer style = null;
		for (CezanneFont cf : chain) {
			if (cf.style != null) {
				style = cf.style;
				break;
			}
		}
		if (style == null) {
			style = Font.PLAIN;
		}

		boolean relative = false;
		List<FontSize> sizes = new ArrayList<FontSize>();
		// Sizes are collected nearest first, and collection stops right after the first relative
		// size.
		for (CezanneFont cf : chain) {
			if (cf.size != null) {
				sizes.add(cf.size);
				if (cf.size.isRelative()) {
					relative = true;
					break;
				}
			}
		}
		Float size = null;
		if (relative) {
			double relativeSize = 0d;
			// The sizes are folded from the farthest collected entry back to the nearest, starting
			// from 0, so each size is computed relative to the result of the ones behind it.
			for (int i = sizes.size() - 1; i >= 0; i--) {
				relativeSize = sizes.get(i).relativeTo(relativeSize);
			}
			size = Float.valueOf((float) relativeSize);
		}
		// Without a relative size in the chain, the resolved size is 0.
		if (size == null) {
			size = Float.valueOf(0f);
		}

		List<CopyContext> transforms = null;
		for (CezanneFont cf : chain) {
			CopyContext transform = cf.transform;
			if (transform != null) {
				if (transforms == null) {
					transforms = new ArrayList<CopyContext>();
				}
				transforms.add(transform);
			}
		}
		CopyContext.FontTransformBuilder builder = null;
		if (transforms != null && !transforms.isEmpty()) {
			/*
			 * Stop at the first absolute transform (the last one is always used),
			 * then apply it and the ones before it in reverse order:
			 */
			int idx = 0;
			int transformCount = transforms.size();
			// The last transform is used even when it is not absolute. For example, with [relative
			// A, absolute B, relative C] the loop stops at B (idx 1). C is ignored, and B is added
			// before A.
			while (idx < (transformCount - 1)) {
				CopyContext cc = transforms.get(idx);
				if (cc.isAbsolute()) {
					break;
				}
				idx++;
			}
			for (int i = idx; i >= 0; i--) {
				CopyContext transform = transforms.get(i);
				if (builder == null) {
					builder = new CopyContext.FontTransformBuilder();
				}
				builder.add(transform);
			}
		}
		// builder is passed as the transform, so the resolved transform is null when no font in
		// the chain sets one.
		return new ResolvedFont(family, style, size, builder);
	}

	/**
	 * Without an owner: this font and its parents.
	 * With an owner: the fonts of the owner's style chain (for a state info, the chain of its style for that state).
	 */
	protected List<CezanneFont> collectChain() {
		ArrayList<CezanneFont> chain = new ArrayList<CezanneFont>();
		if (owner != null) {
			// An owner that is neither a state info nor a style makes the cast fail with a
			// ClassCastException.
			CezanneStateInfo state = owner instanceof CezanneStateInfo
			                         ? (CezanneStateInfo) owner
			                         : null;
			CezanneStyle style = state != null
			                     ? state.getStyle()
			                     : (CezanneStyle) owner;
			for (CezanneBaseInfo cezanneBaseInfo : style.collectChain(state)) {
				CezanneFont font = cezanneBaseInfo.getFont();
				appendToChain(chain, font);
			}
		} else {
			appendToChain(chain, this);
		}
		return chain;
	}

	protected void appendToChain(List<CezanneFont> chain, CezanneFont font) {
		while (font != null) {
			// A font already in the list ends this walk, which breaks parent cycles and skips
			// parents shared with earlier owner fonts.
			if (chain.contains(font)) {//infinite-loop-check
				break;
			}
			chain.add(font);
			font = font.getParent();
		}
	}

	/**
	 * The size is rounded to whole points, so 12.5 becomes 13, and the family goes through
	 * resolveFamily before the AWT font is created.
	 */
	protected Font createAwtFont() {
		ResolvedFont resolved = resolve();
		String family = resolveFamily(resolved.getFamily());
		CopyContext transform = resolved.getTransform();
		AffineTransform at = null;
		if (transform != null) {
			at = new AffineTransform();
			transform.applyTo(at);
		}
		return CezanneJavaUtil.createFont(family, resolved.getStyle(), Math.round(resolved.getSize()), at, true);
	}

	/**
	 * Synchronized because the shared cache map is created lazily and mutated here.
	 */
	protected static synchronized String resolveFamily(String family) {
		if (familyCache == null) {
			familyCache = new HashMap<String, String>();
		}
		String resolved = familyCache.get(family);
		// The tokens are tried in order and the first installed family wins; this check runs only
		// once per requested value.
		if (resolved == null) {
			StringTokenizer st = new StringTokenizer(family, "");
			while (st.hasMoreTokens()) {
				final String family0 = st.nextToken().trim();
				if (CezanneUtil.isFontFamilyAvailable(family0)) {
					resolved = family0;
					break;
				}
			}
			if (resolved == null) {
				resolved = strings[20];
			}
			// The fallback is cached too, so a family that becomes available later is not seen for
			// the same requested value.
			familyCache.put(family, resolved);
		}
		return resolved;
	}

	@Override
	public Object getHeldValue(CezanneContext<?> context, String propertyName/*nullable*/) {
		// A null property name asks for the whole AWT font; the named properties return single
		// resolved attributes.
		if (null == propertyName) {
			return getFont();
		} else if (strings[12].equals(propertyName)) {
			return resolve().getSize();
		} else if (strings[13].equals(propertyName)) {
			return resolve().getStyle();
		} else if (strings[14].equals(propertyName)) {
			return resolve().getFamily();
		} else if (strings[11].equals(propertyName)) {
			return resolve().getTransform();
		}
		return null;
	}

	@Override
	public void setHeldValue(CezanneContext<?> context, String propertyName/*nullable*/, Object value/*nullable*/) {
		// A null value with no property name clears all four own attributes, so each is inherited
		// again.
		if (null == propertyName) {
			if (value == null) {
				family = null;
				style = null;
				size = null;
				transform = null;
			} else {
				if (value instanceof String) {
					// A string is parsed with Font.decode; any other type that is not a Font
					// leaves the attributes unchanged.
					value = Font.decode((String) value);
				}
				if (value instanceof Font) {
					Font f = (Font) value;
					family = f.getName();
					style = Integer.valueOf(f.getStyle());
					size = FontSize.fromInt(f.getSize());
					// A font value replaces all four own attributes at once, including the
					// transform.
					transform = CopyContext.fromAffineTransform(f.getTransform());
				}
			}
		} else if (strings[10].equals(propertyName)) {
			// Values of an unsupported type are ignored silently for every named property.
			if (value instanceof Number) {
				size = FontSize.fromDouble(((Number) value).doubleValue());
			} else if (value instanceof String) {
				size = FontSize.parse((String) value);
			}
		} else if (strings[8].equals(propertyName)) {
			if (value instanceof Integer) {
				style = (Integer) value;
			} else if (value instanceof String) {
				// A rejected style string keeps the previous style.
				try {
					style = parseStyle((String) value);
				} catch (IllegalArgumentException ex) {
					//Illegal style is ignored.
				}
			}
		} else if (strings[9].equals(propertyName)) {
			if (value instanceof String) {
				family = (String) value;
			}
		} else if (strings[7].equals(propertyName)) {
			if (value instanceof CopyContext) {
				transform = (CopyContext) value;
			} else if (value instanceof AffineTransform) {
				transform = CopyContext.fromAffineTransform((AffineTransform) value);
			}
		}
		// Runs for every call, even when nothing was assigned, so it always invalidates all cached
		// fonts.
		GenerationCounter.incrementGeneration();
	}

	@Override
	public String toString() {
		return describe(true).toString();
	}

	public String toBasicString() {
		return describe(false).toString();
	}

	protected ToStringHelper describe(boolean transform) {
		ToStringHelper h = new ToStringHelper(this);
		if (family != null) h.addStringField(strings[0], family);
		if (style != null) h.addField(strings[1], style);
		if (size != null) h.addField(strings[5], size);
		if (this.transform != null) h.addField(strings[2], this.transform);
		if (parent != null) h.addField(strings[3], parent);
		if (transform && owner != null) h.addField(strings[4], owner);
		return h;
	}

	/**
	 * Parses whitespace-separated style keywords into AWT style bits.
	 *
	 * @throws IllegalArgumentException on an unknown keyword
	 */
	public static int parseStyle(String data) throws IllegalArgumentException {
		// Tokens are split on whitespace and upper-cased before they are compared. One unknown
		// token rejects the whole string, and the exception message embeds the original input.
		int bits = Font.PLAIN;
		StringTokenizer tok = new StringTokenizer(CezanneStrings.toUpperCaseInvariantLocale(data));
		while (tok.hasMoreTokens()) {
			String token = tok.nextToken();
			String u = CezanneStrings.toUpperCaseInvariantLocale(token);
			if (CezanneStrings.equals(u, strings[18])) {
				bits |= Font.PLAIN;
				bits &= ~Font.BOLD;
			} else if (CezanneStrings.equals(u, strings[19])) {
				bits |= Font.BOLD;
				bits &= ~Font.PLAIN;
			} else if (CezanneStrings.equals(u, strings[15])) {
				bits |= Font.ITALIC;
			} else {
				throw new IllegalArgumentException(strings[16] + data + strings[17]);
			}
		}
		return bits;
	}

	/**
	 * An immutable snapshot of the inherited attributes, with value equality over all four fields.
	 */
	public static class ResolvedFont {

		protected String family;
		protected Integer style;
		protected Float size;
		protected CopyContext transform;

		public ResolvedFont(/*nullable*/ String family,
		                    /*nullable*/ Integer style,
		                    /*nullable*/ Float size,
		                    /*nullable*/ CopyContext transform) {

			this.family = family;
			this.style = style;
			this.size = size;
			this.transform = transform;
		}

		public String getFamily() {
			return family;
		}

		public Integer getStyle() {
			return style;
		}

		public Float getSize() {
			return size;
		}

		public CopyContext getTransform() {
			return transform;
		}

		@Override
		public int hashCode() {
			// The seed is the class, and the hash folds the same four nullable fields that equals
			// compares, keeping hashCode consistent with equals.
			return HashCodeUtil.hash(HashCodeUtil.hash(HashCodeUtil.hash(HashCodeUtil.hash(HashCodeUtil.seed(getClass()),
			                                                                                family /*nullable*/), style /*nullable*/), size /*nullable*/), transform /*nullable*/);
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// Exact class comparison means a subclass instance never equals a plain ResolvedFont.
			if (getClass() != obj.getClass()) {
				return false;
			}
			ResolvedFont compared = (ResolvedFont) obj;
			if (!CezanneJavaUtil.equals(family, compared.family)) {
				return false;
			}
			if (!CezanneJavaUtil.equals(style, compared.style)) {
				return false;
			}
			if (!CezanneJavaUtil.equals(size, compared.size)) {
				return false;
			}
			if (!CezanneJavaUtil.equals(transform, compared.transform)) {
				return false;
			}
			return true;
		}
	}
}
