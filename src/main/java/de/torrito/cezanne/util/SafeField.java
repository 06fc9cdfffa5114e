/*
 * Looks up a field by name on a type held as a SafeType, then reads and writes it by reflection,
 * turning each failure into a debug log entry and a null or do-nothing result. resolveField does
 * the lookup once and caches both the Field and the fact that it tried, so get, set and
 * isAvailable all share one lookup result. Optional instances skip the lookup entirely while
 * CezanneReflection.avoidOptionalReflection is set.
 */
package de.torrito.cezanne.util;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.lang.reflect.Field;

/**************************************************************************************
 * Safely accesses a named field on an object without exception.
 * 
 * If the field, or the owning class is renamed, or otherwise not available,
 * the {@link SafeField} will simply do nothing.
 * 
 **************************************************************************************/
@PrivateAPI
@CodeGroup("cezanne-util")
@CezanneReferenceInfo(id=349, target=CezanneReferenceTarget.UNCRITICAL)
public class SafeField<T> extends SafeAccessor {
	
	protected static final CezanneLogger logger = CezanneLogger.getLogger(SafeField.class);
	
	protected SafeType ownerType;
	protected String name;
	protected Field field;
	/**
	 * Set after the first lookup attempt, whether it succeeded, failed or was skipped, so a failed
	 * lookup is never retried and field stays null for the object's lifetime.
	 */
	protected boolean resolved;
	
	@PrivateAPI
	public SafeField(
			boolean required,
			Class<?> ownerType,
			String name) {
		
		this(required, new SafeType(required, ownerType), name);
	}
	
	@Deprecated
	public SafeField(
			Class<?> ownerType,
			String name) {
		
		this(true, ownerType, name);
	}
	
	@PrivateAPI
	public SafeField(
			boolean required,
			SafeType ownerType,
			String name) {
		
		super(required);
		
		this.ownerType = ownerType;
		this.name = name;
	}
	
	@Deprecated
	public SafeField(
			SafeType ownerType,
			String name) {
		
		this(true, ownerType, name);
	}
	
	@PrivateAPI
	public boolean isAvailable() {
		return resolveField() != null;
	}
	
	@PrivateAPI
	public String getName() {
		return this.name;
	}
	
	/**
	 * A null owner class from SafeType and a thrown error both leave field null; in the first case
	 * the debug entry carries a null throwable.
	 */
	protected Field resolveField() {
		
		if (!this.resolved) {
			// optional fields are skipped when optional reflection is to be avoided
			if (this.required || !CezanneReflection.avoidOptionalReflection) {
				Class<?> ownerStuff;
				Throwable problem = null;
				try {
					ownerStuff = this.ownerType.resolveClass();
					
					if (ownerStuff != null) {
						this.field = CezanneReflection.getDeclaredField2(ownerStuff, this.name);
					}
				}
				catch (Throwable t) {
					problem = t;
					this.field = null;
				}
				if (this.field == null) {
					logger.debug(this, messages[4], problem);
				}
			}
			// Also marked when an optional field was skipped, so a later change to
			// avoidOptionalReflection does not make this instance look again.
			this.resolved = true;
		}
		return this.field;
	}
	
	@PrivateAPI
	public T get(Object owner) {
		
		// Returns null both when the field cannot be resolved or read and when the field really
		// holds null; isAvailable tells the first case apart.
		Field field = resolveField();
		if (field != null) {
			try {
				return (T) CezanneReflection.get3(field, owner);
			}
			catch (Throwable t) {
				logger.debug(this, messages[0], t);
			}
		}
		return null;
	}
	
	@PrivateAPI
	public void set(Object owner, T value) {
		
		// As with get, a missing field or a failing write only logs, and the caller gets no
		// signal; isAvailable is the way to check beforehand.
		Field field = resolveField();
		if (field != null) {
			try {
				CezanneReflection.set2(field, owner, value);
			}
			catch (Throwable t) {
				logger.debug(this, messages[1], t);
			}
		}
	}
	
	@Override
	public String toString() {
		return describe().toString();
	}
	
	protected ToStringHelper describe() {
		ToStringHelper helper = new ToStringHelper(this);
		helper.addStringField(messages[3], this.ownerType.getTypeName());
		helper.addStringField(messages[2], this.getName());
		return helper;
	}
	
	private static final String messages[] = decode(new String[]
{
"",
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
			// The key repeats every five characters, so position 7 uses keyAt(2), the same key as
			// position 2.
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ keyAt(j));
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
	
	private static int keyAt(int index) {
		
		switch (index % 5) {
			case 0:
				return 73;
			case 1:
				return 99;
			case 2:
				return 109;
			case 3:
				return 17;
			default:
				return 115;
		}
	}
}
