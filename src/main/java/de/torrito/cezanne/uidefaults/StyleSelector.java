/*
 * Splits a dotted selector path into parts, each with optional bracket text, and walks them with a
 * cursor while resolving a look-and-feel context and style. The constructor fills the parallel
 * parts and brackets arrays, and advance and the getCurrent methods move through them.
 * resolveContext builds a CezanneContext in one of two ways: from a style named in the first
 * part's bracket, or from a region plus the qualifier fields. It caches that context until a
 * setter calls invalidate. child copies the cursor and options into a selector for a longer path.
 */
package de.torrito.cezanne.uidefaults;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.CezanneStyle;
import de.torrito.cezanne.CezanneStyleQualifier;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class StyleSelector {
	/**
	 * A null path gives empty parts and brackets arrays, so every part or bracket lookup then
	 * returns null.
	 */
	public StyleSelector(UIDefaultsResolver owner, String path) {
		this.owner = owner;
		this.path = path;
		state = 0;
		if (this.path == null) {
			parts = emptyArray;
			brackets = emptyArray;
		} else {
			
			List partList = new ArrayList();
			// Without any '[' the path is split on every dot. A trailing dot yields a final empty
			// part, because offset can equal length for one more pass: "a." gives "a" and "".
			if (this.path.indexOf(91) == -1) { // '['
				for (int offset = 0, length = this.path.length(); offset <= length;) {
					int position = this.path.indexOf(46, offset); // '.'
					if (position == -1) {
						partList.add(this.path.substring(offset));
						break;
					}
					partList.add(this.path.substring(offset, position));
					offset = position + 1;
				}
					
			} else {
				// With brackets present, dots between '[' and ']' do not split. So
				// "tree[x.y].label" gives "tree[x.y]" and "label". The flag is a plain boolean, so
				// one ']' ends any bracketed run.
				boolean inBrackets = false;
				int lastOffset = 0;
				int length = this.path.length();
				for (int offset = 0; offset < length; ) {
					char ch = this.path.charAt(offset);
					switch (ch) {
					case '[':
						inBrackets = true;
						break;
					case ']':
						inBrackets = false;
						break;
					case '.':
						if (!inBrackets) {
							partList.add(this.path.substring(lastOffset, offset));
							lastOffset = offset + 1;
						}
						break;
					}
					offset++;
				}
				// A trailing dot leaves lastOffset equal to length, so this branch adds no empty
				// last part.
				if (lastOffset < length)
					partList.add(this.path.substring(lastOffset));
			}
			parts = (String[]) partList.toArray(new String[partList.size()]);
			brackets = new String[parts.length];
			// Each part is then cut at its last '[' into a name and bracket text: "tree[x.y]"
			// becomes "tree" with bracket "x.y". Parts without '[' get a null bracket.
			for (int x = 0; x < parts.length; x++) {
				String[] split = splitBrackets(parts[x]);
				parts[x] = split[0];
				brackets[x] = split[1];
			}
		}		
	}
	
	/**
	 * Returns the text before the last '[' and the text between it and the last character, which
	 * is dropped. For "button[primary]", lastIndexOf gives 6, so the result is "button" and
	 * "primary". Input without '[' comes back unchanged with a null second element.
	 */
	public static String[] splitBrackets(String s) {
		if (!s.endsWith(""))
			return new String[]{s, null};
		else {
			int offset = s.lastIndexOf(91);
			if (offset     == -1)
				return new String[]{s, null};
		
			String result0 = s.substring(0, offset);
			String result1 = s.substring(offset + 1, s.length() - 1);
		
			return new String[]{result0, result1};
		}
	}	
	public UIDefaultsResolver getOwner() {
		return owner;
	}
	
	public CezanneLookAndFeel getLookAndFeel() {
		return getOwner().getUiDefaults().getLookAndFeel();
	}
	
	public String getPath() {
		return path;
	}

	protected String getPart(int offset) {
		if (offset < 0 || offset >= parts.length)
			return null;
		else
			return parts[offset];
	}
	
	protected String getBracket(int offset) {
		if (offset < 0 || offset >= brackets.length)
			return null;
		else
			return brackets[offset];
	}

	/**
	 * The cursor stops at parts.length, one past the last part, so the current-part and
	 * current-bracket lookups then return null.
	 */
	public void advance() {
		if (index >= parts.length)
			return;
		index++;
	}
	
	public String getCurrentPart() {
		return getPart(index);
	}
	
	public String getCurrentBracket() {
		return getBracket(index);
	}
	
	/**
	 * At index 0 this asks for offset -1 and so returns null.
	 */
	public String getPreviousPart() {
		return getPart(index - 1);
	}
	
	/**
	 * A null child returns this same instance. Otherwise a new selector for the extended path is
	 * built and the cursor, state and options are copied. The cached context is not copied, so the
	 * child resolves its own.
	 */
	public StyleSelector child(String child) {
		if (child == null)
			return this;
		
		StyleSelector s = new StyleSelector(getOwner(), 
			path == null ? child : path + '.' + child);
		s.index      	= index;
		s.state      	= state;
		s.regionName	= regionName;
		s.suffix		= suffix;
		s.variant    	= variant;
		s.extra      	= extra;
		s.title      	= title;
		s.tag			= tag;
		
		return s;
	}
	
	public int getState() {
		return state;
	}
	
	/**
	 * Storing an equal state keeps the cached context; any change drops it.
	 */
	public void setState(int state) {
		if (state == this.state)
			return;
		this.state = state;
		invalidate();
	}
	
	/**
	 * Returns the cached context when present. With no look-and-feel or theme it returns null and
	 * caches nothing.
	 */
	public CezanneContext<?> resolveContext() {
		if (context != null)
			return context;
		CezanneLookAndFeel lookAndFeel = getLookAndFeel();
		if (lookAndFeel == null)
			return context;
		CezanneTheme theme = lookAndFeel.getTheme();
		if (theme == null)
			return context;
		// A bracket of "outline,pressed" names style "outline" and state "PRESSED". The state name
		// is upper-cased and mapped to an int by the theme's loading format, which overwrites this
		// selector's state. Any exception from that lookup becomes an IllegalArgumentException.
		// Without a comma the whole bracket is the style name and the current state is kept.
		if (regionName == null && STYLE_PART_NAME.equals(getPart(0))) {
			// style specific selection
			String bracket = getBracket(0);
			if (bracket == null)
				return null;
			String styleName = null;
			int index = bracket.indexOf(44); // comma
			if (index == -1) {
				styleName = bracket;
			} else {
				styleName = bracket.substring(0, index);
				String stateName = bracket.substring(index + 1);
				try {
					state = lookAndFeel.getTheme().getLoadingConfiguration().getFormat().getState(CezanneStrings.toUpperCaseInvariantLocale(stateName));
				} catch (Exception ex) {
					throw new IllegalArgumentException(INVALID_STATE_MESSAGE + stateName);
				}
			} 
			// The mapping entry must be a CezanneStyle, otherwise an IllegalArgumentException
			// carries the style name. A found style yields a new, cached context.
			Object obj = lookAndFeel.getTheme().getMapping().get(styleName);
			if (!(obj instanceof CezanneStyle))
				throw new IllegalArgumentException(INVALID_STYLE_MESSAGE + styleName);
			CezanneStyle style = (CezanneStyle) obj;
			context = CezanneUtil.createContextForLookAndFeel(lookAndFeel);
			context.setStyle(style);
			context.setRegionState(state);
			return context;
		}
		CezanneRegion region;
		// An explicit region name is fetched directly. Otherwise the first path part is searched
		// for as a region, and a missing region returns null without caching.
		if (regionName != null)
			region = lookAndFeel.getRegionStore().getRegion(regionName);
		else
			region = lookAndFeel.getRegionStore().findRegion(getPart(0));
		if (region == null)
			return null;

		String typeName = region.getTypeName();
		if (suffix != null)
			typeName += "" + suffix;
		String regionTitle = title;
		// A title set on the selector takes precedence over the text looked up in the UI defaults
		// under the region's title key.
		if (regionTitle == null)
			regionTitle = getOwner().getUiDefaults().getString(region.getTitleKey());
		// Qualifier slots are filled by position with type name, variant, extra, title and tag;
		// the other three slots stay null.
		CezanneStyleQualifier qualifier = new CezanneStyleQualifier(new String[]{
			typeName, variant, extra, regionTitle, null, tag, null, null	
		});
		context = CezanneUtil.createContextForRegion(lookAndFeel, region);
		CezanneStyle style = theme.getStyleStore().findStyle(context, qualifier);
		context.setStyle(style);
		context.setRegionState(state);
		return context;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
		invalidate();
	}
	
	public void setSuffix(String suffix) {
		this.suffix = suffix;
		invalidate();
	}

	public void setVariant(String variant) {
		this.variant = variant;
		invalidate();
	}
	
	public void setTag(String tag) {
		// An equal tag keeps the cached context.
		if (tag.equals(this.tag))
			return;
		this.tag = tag;
		invalidate();
	}
			
	/**
	 * Clearing the cache makes the next resolveContext rebuild the context from the current
	 * fields.
	 */
	protected void invalidate() {
		context = null;
	}
	
	/**
	 * Clears the owner, path, parsed arrays, region name, variant, title and cached context.
	 * Index, state, suffix, extra and tag keep their values.
	 */
	public void reset() {
		owner			= null;
		path 			= null;
		parts           = null;
		brackets        = null;
		regionName	   	= null;
		variant         = null;
		title           = null;
		invalidate();
	}
	
	/**
	 * Suffix and tag are left out of this description.
	 */
	protected ToStringHelper createAttributes() {
		ToStringHelper builder = new ToStringHelper(this);
		builder.addStringField(PATH_KEY, path);
		builder.addIntField(INDEX_KEY, index);
		builder.addIntField(STATE_KEY, state);
		builder.addStringField(REGION_NAME_KEY, regionName);
		builder.addStringField(VARIANT_KEY, variant);
		builder.addStringField(EXTRA_KEY, extra);
		builder.addStringField(TITLE_KEY, title);
		return builder;
	}
	
	@Override
	public String toString() {
		return createAttributes().toString();
	}

	protected UIDefaultsResolver owner;
	protected String path;
	/**
	 * parts and brackets are parallel: brackets[i] holds the bracket text of parts[i], or null.
	 */
	protected  String[] parts;
	protected String[] brackets;
	/**
	 * Cached result of resolveContext, cleared by invalidate.
	 */
	protected CezanneContext<?> context;
	/**
	 * Cursor into parts, ranging from 0 up to parts.length.
	 */
	protected int index;
	protected int state;
	protected String regionName;
	protected String suffix;
	protected String variant;
	protected String extra;
	protected String title;
	protected String tag;
	private static final String REGION_NAME_KEY = decode("");
	private static final String TITLE_KEY = decode("");
	private static final String PATH_KEY = decode("");
	private static final String INDEX_KEY = decode("");
	private static final String EXTRA_KEY = decode("");
	private static final String VARIANT_KEY = decode("");
	private static final String STATE_KEY = decode("");
	private static final String INVALID_STYLE_MESSAGE = decode("");
	private static final String INVALID_STATE_MESSAGE = decode("");
	private static final String STYLE_PART_NAME = decode("");
	
	protected static final String[] emptyArray;
	protected static final String[] blankArray;
	
	static {
		emptyArray = new String[0];
		blankArray = new String[]{""};
	}

	// Decodes an obfuscated string constant.
	private static String decode(String s) {
		// Each character is XORed with one of five key values chosen by its position modulo 5. The
		// result is interned, so equal constants share one instance.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 58;
				break;
			case 1:
				key = 80;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 63;
				break;
			default:
				key = 75;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
