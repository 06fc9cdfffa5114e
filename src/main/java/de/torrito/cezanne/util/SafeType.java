/*
 * Represents a type either by name, loaded lazily through a chosen class loader, or by an already
 * known Class, and reports null instead of throwing when loading fails. resolveClass loads at most
 * once and caches the outcome, and isAvailable, isInstance and isEnclosingInstance all go through
 * it. Equality and hashing use only getTypeName, so the required flag and loader choice play no
 * part.
 */
package de.torrito.cezanne.util;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**************************************************************************************
 * Resolves a named type, or reports it as 'not available'
 * 
 **************************************************************************************/
@PrivateAPI
@CodeGroup("cezanne-util")
@CezanneReferenceInfo(id=351, target=CezanneReferenceTarget.UNCRITICAL)
public class SafeType extends SafeAccessor {
	
	protected static final CezanneLogger logger = CezanneLogger.getLogger(SafeType.class);
	
	protected String name;
	/**
	 * When true, loading uses CezanneClassLoader's loader; otherwise it uses the loader of this
	 * object's runtime class.
	 */
	protected boolean useCezanneLoader;
	protected Class<?> type;
	protected boolean resolved;
	
	public SafeType(
			boolean required,
			String name) {
		
		this(required, name, false);
	}
	
	@Deprecated
	public SafeType(String name) {
		this(true, name);
	}
	
	public SafeType(
			boolean required,
			String name,
			boolean useCezanneClassLoader) {
		
		super(required);
		
		CezanneJavaUtil.checkArgument(messages[0], (Object) name);
		this.name = name;
		this.useCezanneLoader = useCezanneClassLoader;
	}
	
	@Deprecated
	public SafeType(
			String name,
			boolean useCezanneClassLoader) {
		
		this(true, name, useCezanneClassLoader);
	}
	
	public SafeType(
			boolean required,
			Class<?> type) {
		
		super(required);
		
		CezanneJavaUtil.checkArgument(messages[2], type);
		this.type = type;
		// A known Class needs no loading, so resolveClass just returns it; name stays null and
		// getTypeName falls back to the class name.
		this.resolved = true;
	}
	
	@Deprecated
	public SafeType(Class<?> type) {
		this(true, type);
	}
	
	public boolean isAvailable() {
		
		return this.resolveClass() != null;
	}
	
	public boolean isInstance(Object obj) {
		
		if (obj == null) {
			return false;
		}
		Class<?> targetType = this.resolveClass();
		if (targetType == null) {
			return false;
		}
		Class<?> objType = obj.getClass();
		return targetType.isAssignableFrom(objType);
	}
	
	public Class<?> resolveClass() {
		
		if (!this.resolved) {
			// optional types are skipped when optional reflection is to be avoided
			if (this.required || !CezanneReflection.avoidOptionalReflection) {
				try {
					// this.getClass() is the runtime class, so a subclass of SafeType loads
					// through the subclass's loader.
					ClassLoader loader = this.useCezanneLoader ? CezanneClassLoader.getClassLoader() : this.getClass().getClassLoader();
					this.type = CezanneReflection.loadClass2(loader, this.name);
				}
				catch (Throwable t) {
					logger.debug(this, messages[1], t);
					this.type = null;
				}
			}
			// Set on failure and on a skipped optional type too, so this instance never retries
			// loading.
			this.resolved = true;
		}
		
		return this.type;
	}
	
	public String getTypeName() {
		
		// For a Class-based instance this is Class.getName, the binary name, so a nested class
		// reads like a.Outer$Inner and equals a name-based instance only if that name was written
		// the same way.
		return (this.name == null) ? this.type.getName() : this.name;
	}
	
	public boolean isEnclosingInstance(Object obj) {
		
		if (obj == null) {
			return false;
		}
		Class<?> objType = obj.getClass();
		// Only the immediately enclosing class is checked: for an object of Outer.Inner this is
		// Outer, while a top-level class yields null and so false.
		objType = objType.getEnclosingClass();
		if (objType == null) {
			return false;
		}
		Class<?> targetType = this.resolveClass();
		if (targetType == null) {
			return false;
		}
		return targetType.isAssignableFrom(objType);
	}
	
	@Override
	public int hashCode() {
		return HashCodeUtil.hash(HashCodeUtil.seed(SafeType.class), this.getTypeName());
	}
	
	@Override
	public boolean equals(Object otherObj) {
		
		if (otherObj == this) {
			return true;
		}
		if (otherObj == null) {
			return false;
		}
		if (!(otherObj instanceof SafeType)) {
			return false;
		}
		SafeType other = (SafeType) otherObj;
		if (!CezanneStrings.equals(this.getTypeName(), other.getTypeName())) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public String toString() {
		return describe().toString();
	}
	
	protected ToStringHelper describe() {
		ToStringHelper helper = new ToStringHelper(this);
		helper.addStringField(messages[3], this.getTypeName());
		return helper;
	}
	
	private static final String messages[] = decode(new String[]
{
"",
"",
"",
"",
});
	
	// the message strings are stored XOR-encoded
	private static String[] decode(String[] encoded) {
		
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// Five-step repeating XOR key, as in the sibling accessors: position 5 uses
				// keyAt(0).
				chars[j] = (char) (chars[j] ^ keyAt(j));
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
	
	private static int keyAt(int index) {
		
		switch (index % 5) {
			case 0:
				return 35;
			case 1:
				return 61;
			case 2:
				return 52;
			case 3:
				return 107;
			default:
				return 74;
		}
	}
}
