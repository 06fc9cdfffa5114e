package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

/**
 * A kind of styled area: a component type (as a Swing UI class id names it) or a part of one.<br>
 * Its key is the region dimension of the style qualifier; the Swing key is the UIDefaults key of the
 * component's UI class id and the Cezanne key the class name of the Cezanne UI delegate for it.
 */
@CodeGroup("cezanne-core")
public class CezanneRegion {
	
	protected static final String UI_SUFFIX = "UI";
	
	protected final String name;
	protected final String key;
	protected final String swingKey;
	protected final String cezanneKey;
	protected final CezanneRegion parent;
	
	protected CezanneRegion(String name, String key, String swingKey, String cezanneKey, CezanneRegion parent) {
		this.name = name;
		this.key = key == null ? null : key.intern();
		this.swingKey = swingKey;
		this.cezanneKey = cezanneKey;
		this.parent = parent;
	}
	
	/**
	 * Creates the region of a component type whose UI class id is name + "UI" and whose Cezanne UI class
	 * is prefix + name + "UI".
	 * 
	 * @param name the region name
	 * @param prefix the class name prefix of the Cezanne UI classes
	 * @return the region
	 */
	public static CezanneRegion create(String name, String prefix) {
		// For example, create("Button", "Cezanne") gives key "Button", Swing key "ButtonUI" and
		// Cezanne key "CezanneButtonUI".
		return new CezanneRegion(name, name, name + UI_SUFFIX, prefix + name + UI_SUFFIX, null);
	}
	
	/**
	 * Like {@link #create(String, String)}: resolves the region of a component type.
	 */
	public static CezanneRegion resolve(String name, String prefix) {
		return create(name, prefix);
	}
	
	/**
	 * Creates the region of a component type named by a prefix and a name, for UI classes of other
	 * libraries whose class ids carry that prefix.
	 */
	public static CezanneRegion createPair(String prefixName, String prefix, String name) {
		// For example, createPair("Foo", "Cezanne", "Bar") gives key "Bar", Swing key "FooBarUI"
		// and Cezanne key "CezanneBarUI".
		return new CezanneRegion(name, name, prefixName + name + UI_SUFFIX, prefix + name + UI_SUFFIX, null);
	}
	
	/**
	 * Creates a region known only by its key: no Swing UI class id maps to it.
	 */
	public static CezanneRegion createKeyed(String key, String prefix) {
		// Without a Swing key, a region store never finds this region through a component's UI
		// class id.
		return new CezanneRegion(key, key, null, null, null);
	}
	
	/**
	 * @param subName the name of the part
	 * @return a region for a part of this region (no Swing UI of its own)
	 */
	public CezanneRegion subRegion(String subName) {
		return new CezanneRegion(subName, subName, null, null, this);
	}
	
	/**
	 * @param typeName the key for style bindings, or null to keep this region's key
	 * @return a copy of this region with the given key
	 */
	public CezanneRegion derive(String typeName) {
		// A null type name returns this same instance, not a copy.
		if (typeName == null) {
			return this;
		}
		return new CezanneRegion(name, typeName, swingKey, cezanneKey, parent);
	}
	
	/**
	 * @param suffix appended to the name and the key
	 * @return a region extending this one, bound under the longer key
	 */
	public CezanneRegion extend(String suffix) {
		// For example, key "Button" with suffix "Arrow" gives key "ButtonArrow". This region
		// becomes its parent, and the new region has no Swing key.
		return new CezanneRegion(name + suffix, key + suffix, null, null, this);
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * @return the interned key of this region in style bindings
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * @return the type name used for style queries; the key of the region
	 */
	public String getTypeName() {
		return key;
	}
	
	/**
	 * @return the UIDefaults key of the region's title text
	 */
	public String getTitleKey() {
		// This is built from the name, not the key, so a region made by derive keeps the title key
		// of the region it came from.
		return name + ".title";
	}
	
	/**
	 * @return the Swing UI class id mapped to this region, or null
	 */
	public String getSwingKey() {
		return swingKey;
	}
	
	/**
	 * @return the class name of the Cezanne UI delegate of this region, or null
	 */
	public String getCezanneKey() {
		return cezanneKey;
	}
	
	/**
	 * @return the region this one is a part of, or null
	 */
	public CezanneRegion getParent() {
		return parent;
	}
	
	@Override
	public String toString() {
		// Parents are chained with dots, as in "ScrollBar.thumb". A null key prints as "null".
		return parent == null ? String.valueOf(key) : parent + "." + key;
	}
	
}
