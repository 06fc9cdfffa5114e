/*
 * Finds a declared method by name and parameter types through SafeType descriptors and calls it by
 * reflection, answering a fixed failure value instead of throwing. resolveMethod resolves every
 * argument type and then the owner type, looks the method up once and caches the result in method
 * along with the resolved flag, so later calls reuse the first answer. The protected invoke takes
 * the raw argument array. The nested NoArgMethod, OneArg, TwoArgMethod and ThreeArgMethod classes
 * wrap that call with typed parameters and build the SafeType array from plain classes, passing
 * their own required flag to each SafeType they create.
 */
package de.torrito.cezanne.util;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.lang.reflect.Method;

/**************************************************************************************
 * Safely invokes a named method on an object without exception.
 * 
 * If the method, or the owning class is renamed, or otherwise not available,
 * the {@link SafeMethod} will simply return the failure return value.
 * 
 **************************************************************************************/
@CodeGroup("cezanne-util")
@PrivateAPI
@CezanneReferenceInfo(id=350, target=CezanneReferenceTarget.UNCRITICAL)
public abstract class SafeMethod<OWNER, RETURN> extends SafeAccessor {
	
	protected static final CezanneLogger logger = CezanneLogger.getLogger(SafeMethod.class);
	
	protected SafeType ownerType;
	protected String name;
	protected SafeType[] argTypes;
	/**
	 * Returned by invoke whenever the method is unavailable or the call throws; callers cannot
	 * tell that apart from a real result equal to it.
	 */
	protected RETURN failureReturnValue;
	protected Method method;
	/**
	 * Set after the first lookup attempt, successful or not, so the lookup runs at most once per
	 * instance.
	 */
	protected boolean resolved;
	
	public SafeMethod(
			boolean required,
			SafeType ownerType,
			String methodName,
			SafeType[] argTypes,
			RETURN failureReturnValue) {
		
		super(required);
		
		this.ownerType = ownerType;
		this.name = methodName;
		this.argTypes = argTypes;
		this.failureReturnValue = failureReturnValue;
	}
	
	public boolean isAvailable() {
		return resolveMethod() != null;
	}
	
	protected Method resolveMethod() {
		
		if (!this.resolved) {
			// optional methods are skipped when optional reflection is to be avoided
			if (this.required || !CezanneReflection.avoidOptionalReflection) {
				Throwable problem = null;
				try {
					// Argument types are resolved before the owner; any throwable in this block
					// sends the whole lookup into the catch with method left null.
					Class<?> argTypes[] = new Class<?>[this.argTypes.length];
					for (int i = 0; i < argTypes.length; i++) {
						argTypes[i] = this.argTypes[i].resolveClass();
					}
					Class<?> owner = this.ownerType.resolveClass();
					// A null owner class means no lookup at all; the debug entry below then gets a
					// null throwable.
					if (owner != null) {
						this.method = CezanneReflection.getDeclaredMethod2(owner, this.name, argTypes);
					}
				}
				catch (Throwable t) {
					problem = t;
					this.method = null;
				}
				if (this.method == null) {
					logger.debug(this, messages[3], problem);
				}
			}
			// Marked also when an optional method was skipped, so a later change to
			// avoidOptionalReflection does not trigger a lookup on this instance.
			this.resolved = true;
		}
		
		return this.method;
	}
	
	/**
	 * An unresolved method is logged only once, during resolution, and just yields the failure
	 * value here; a throw from the reflective call is logged on every call.
	 */
	protected RETURN invoke(Object owner, Object[] args) {
		
		Throwable problem = null;
		Method method = resolveMethod();

		if (method != null) {
			try {
				// The cast is unchecked because of erasure, so a wrong RETURN type shows up as a
				// ClassCastException in the caller, outside this catch.
				return (RETURN) CezanneReflection.invoke2(method, owner, args);
			}
			catch (Throwable t) {
				problem = t;
			}
			if (problem != null) {
				logger.debug(this, messages[4], problem);
			}
		}

		return this.failureReturnValue;
	}
	
	@Override
	public String toString() {
		return describe().toString();
	}
	
	protected ToStringHelper describe() {
		ToStringHelper helper = new ToStringHelper(this);
		helper.addStringField(messages[0], this.ownerType.getTypeName());
		helper.addStringField(messages[1], this.name);
		StringBuilder sb = new StringBuilder();
		// The separator goes before every name but the first, decided by whether the builder
		// already holds text.
		for (SafeType argType : this.argTypes) {
			if (sb.length() > 0) {
				sb.append("");
			}
			sb.append(argType.getTypeName());
		}
		helper.addStringField(messages[2], sb.toString());
		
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
			// Same five-step repeating XOR as the other accessors, with its own keys: position 6
			// reuses keyAt(1).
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
				return 5;
			case 1:
				return 37;
			case 2:
				return 125;
			case 3:
				return 92;
			default:
				return 87;
		}
	}
		
	/**
	 * Calls a parameterless method; the SafeType array is empty, so the lookup is by name and an
	 * empty parameter list.
	 */
	public static class NoArgMethod<OWNER, RETURN> extends SafeMethod<OWNER, RETURN> {
		
		public NoArgMethod(
				boolean required,
				Class<? super OWNER> ownerType,
				String name,
				RETURN failureReturnValue) {
			
			// The owner Class is wrapped with the same required flag, and the deprecated forms
			// below default that flag to true.
			this(required, new SafeType(required, ownerType), name, failureReturnValue);
		}
		
		@Deprecated
		public NoArgMethod(
				Class<? super OWNER> ownerType,
				String name,
				RETURN failureReturnValue) {
			
			this(true, ownerType, name, failureReturnValue);
		}
		
		public NoArgMethod(
				boolean required,
				SafeType ownerType,
				String name,
				RETURN failureReturnValue) {
			
			super(required, ownerType, name, new SafeType[] {}, failureReturnValue);
		}
		
		@Deprecated
		public NoArgMethod(
				SafeType ownerType,
				String name,
				RETURN failureReturnValue) {
			
			this(true, ownerType, name, failureReturnValue);
		}
		
		public RETURN invoke(OWNER owner) {
			
			// Passes null, not an empty array, as the argument list; the two-parameter protected
			// invoke is picked by the number of arguments.
			return this.invoke(owner, null);
		}
	}
	
	/**
	 * Calls a method with one parameter whose type is given as a Class or SafeType; Class<? super
	 * OWNER> lets the owner type be a supertype of the instances passed to invoke.
	 */
	@PrivateAPI
	public static class OneArg<OWNER, RETURN, ARG1> extends SafeMethod<OWNER, RETURN> {
		
		public OneArg(
				boolean required,
				Class<? super OWNER> ownerType,
				String methodName,
				Class<? super ARG1> arg1Type,
				RETURN failureReturnValue) {
			
			this(required, new SafeType(required, ownerType), methodName, new SafeType(required, arg1Type), failureReturnValue);
		}
		
		@Deprecated
		public OneArg(
				Class<? super OWNER> ownerType,
				String methodName,
				Class<? super ARG1> arg1Type,
				RETURN failureReturnValue) {
			
			this(true, ownerType, methodName, arg1Type, failureReturnValue);
		}
		
		public OneArg(
				boolean required,
				SafeType ownerType,
				String methodName,
				SafeType arg1Type,
				RETURN failureReturnValue) {
			
			super(required, ownerType, methodName, new SafeType[] { arg1Type }, failureReturnValue);
		}
		
		@Deprecated
		public OneArg(
				SafeType ownerType,
				String methodName,
				SafeType arg1Type,
				RETURN failureReturnValue) {
			
			this(true, ownerType, methodName, arg1Type, failureReturnValue);
		}
		
		public RETURN invoke(OWNER owner, ARG1 arg1) {
			
			// The argument goes into a fresh array in declaration order, matching the order of
			// argTypes.
			return this.invoke(owner, new Object[] { arg1 });
		}
	}
	
	/**
	 * Two-parameter variant; argument order in invoke matches the order of the SafeType array
	 * handed to the superclass.
	 */
	public static class TwoArgMethod<OWNER, RETURN, ARG1, ARG2> extends SafeMethod<OWNER, RETURN> {
		
		public TwoArgMethod(
				boolean required,
				Class<? super OWNER> ownerType,
				String name,
				Class<? super ARG1> argType1,
				Class<? super ARG2> argType2,
				RETURN failureReturnValue) {
			
			this(
					required,
					new SafeType(required, ownerType),
					name,
					new SafeType(required, argType1),
					new SafeType(required, argType2),
					failureReturnValue);
		}
		
		@Deprecated
		public TwoArgMethod(
				Class<? super OWNER> ownerType,
				String name,
				Class<? super ARG1> argType1,
				Class<? super ARG2> argType2,
				RETURN failureReturnValue) {
			
			this(true, ownerType, name, argType1, argType2, failureReturnValue);
		}
		
		public TwoArgMethod(
				boolean required,
				SafeType ownerType,
				String name,
				SafeType argType1,
				SafeType argType2,
				RETURN failureReturnValue) {
			
			super(required, ownerType, name, new SafeType[] {
					argType1,
					argType2,
			},
			failureReturnValue);
		}
		
		@Deprecated
		public TwoArgMethod(
				SafeType ownerType,
				String name,
				SafeType argType1,
				SafeType argType2,
				RETURN failureReturnValue) {
			
			this(true, ownerType, name, argType1, argType2, failureReturnValue);
		}
		
		public RETURN invoke(OWNER owner, ARG1 arg1, ARG2 arg2) {
			
			return this.invoke(owner, new Object[] { arg1, arg2 });
		}
	}
	
	/**
	 * Three-parameter variant built the same way; each plain Class argument becomes a SafeType
	 * sharing the required flag.
	 */
	public static class ThreeArgMethod<OWNER, RETURN, ARG1, ARG2, ARG3> extends SafeMethod<OWNER, RETURN> {
		
		public ThreeArgMethod(
				boolean required,
				Class<? super OWNER> ownerType,
				String name,
				Class<? super ARG1> argType1,
				Class<? super ARG2> argType2,
				Class<? super ARG3> argType3,
				RETURN failureReturnValue) {
			
			this(
					required,
					new SafeType(required, ownerType),
					name,
					new SafeType(required, argType1),
					new SafeType(required, argType2),
					new SafeType(required, argType3),
					failureReturnValue);
		}
		
		@Deprecated
		public ThreeArgMethod(
				Class<? super OWNER> ownerType,
				String name,
				Class<? super ARG1> argType1,
				Class<? super ARG2> argType2,
				Class<? super ARG3> argType3,
				RETURN failureReturnValue) {
			
			this(true, ownerType, name, argType1, argType2, argType3, failureReturnValue);
		}
		
		public ThreeArgMethod(
				boolean required,
				SafeType ownerType,
				String name,
				SafeType argType1,
				SafeType argType2,
				SafeType argType3,
				RETURN failureReturnValue) {
			
			super(required, ownerType, name, new SafeType[] {
					argType1,
					argType2,
					argType3,
			},
			failureReturnValue);
		}
		
		@Deprecated
		public ThreeArgMethod(
				SafeType ownerType,
				String name,
				SafeType argType1,
				SafeType argType2,
				SafeType argType3,
				RETURN failureReturnValue) {
			
			this(true, ownerType, name, argType1, argType2, argType3, failureReturnValue);
		}
		
		public RETURN invoke(OWNER owner, ARG1 arg1, ARG2 arg2, ARG3 arg3) {
			
			return this.invoke(owner, new Object[] { arg1, arg2, arg3 });
		}
	}
}
