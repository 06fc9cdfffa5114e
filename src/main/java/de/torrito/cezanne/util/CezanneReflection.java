package de.torrito.cezanne.util;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Helper providing pass-through methods for the reflection API.
 *
 * <p>
 * These methods delegate to the respective reflection target and create log
 * entries depending on rules.
 * </p>
 */
@PrivateAPI
@CodeGroup("cezanne-util")
@CezanneReferenceInfo(id = 222, target = CezanneReferenceTarget.UNCRITICAL)
public class CezanneReflection {

	/**
	 * Indicates if optional reflection calls should be avoided.
	 */
	@PrivateAPI
	public static boolean avoidOptionalReflection = false;
	protected static final CezanneLogger logger = CezanneLogger
			.getLogger(CezanneReflection.class);

	protected static List<PatternRule> requiredRules;
	protected static List<PatternRule> requiredFallbackRules;
	protected static List<PatternRule> optionalRules;
	protected static List<PatternRule> optionalFallbackRules;

	// [0] separator of array elements, [1] prefix of successful calls,
	// [2] prefix of failed calls
	private static final String[] MESSAGES = { decode(""), decode(""),
			decode("") };

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 5;
				break;
			case 1:
				mask = 36;
				break;
			case 2:
				mask = 119;
				break;
			case 3:
				mask = 78;
				break;
			default:
				mask = 74;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Same as {@link #loadClass(boolean, ClassLoader, String)} for a required
	 * call.
	 */
	@Deprecated
	public static Class<?> loadClass2(ClassLoader classLoader, String name)
			throws ClassNotFoundException {
		return loadClass(true, classLoader, name);
	}

	/**
	 * Loads the class using the given class loader.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 *                 
	 * @param classLoader the source of the class
	 * @param name        the name of the class
	 * 
	 * @return the class object (cannot be <code>null</code>)
	 * 
	 * @throws ClassNotFoundException
	 */
	@PrivateAPI
	public static Class<?> loadClass(boolean required,
			ClassLoader classLoader, String name)
			throws ClassNotFoundException {
		try {
			Class<?> result = classLoader.loadClass(name);
			logByName(true, required, name, null, classLoader, name);
			return result;
		} catch (Exception e) {
			logByName(false, required, name, e, classLoader, name);
			throw e;
		}
	}

	/**
	 * Loads the class with the specified name using {@link CezanneClassLoader}.
	 * 
	 * @param name the name of the class
	 * 
	 * @return the loaded class
	 * 
	 * @throws ClassNotFoundException if class cannot be loaded
	 */
	public static Class<?> loadClassFrom(String name, ClassLoader defaultTarget)
			throws ClassNotFoundException {
		return CezanneClassLoader.loadFrom(name, defaultTarget);
	}

	/**
	 * Same as {@link #getClassForName(boolean, String)} for a required call.
	 */
	@Deprecated
	public static Class<?> getClassForName3(String name)
			throws ClassNotFoundException {
		return getClassForName(true, name);
	}

	/**
	 * Wraps the reflection call and creates execution logs.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Class#forName(String)
	 */
	@PrivateAPI
	public static Class<?> getClassForName(boolean required, String name)
			throws ClassNotFoundException {
		try {
			Class<?> result = Class.forName(name);

			logByName(true, required, name, null, name);
			return result;
		} catch (Exception e) {
			logByName(false, required, name, e, name);
			throw e;
		}
	}

	/**
	 * Same as {@link #getClassForName(boolean, String, boolean, ClassLoader)}
	 * for a required call.
	 */
	@Deprecated
	public static Class<?> getClassForName2(String name, boolean initialize,
			ClassLoader loader) throws ClassNotFoundException {
		return getClassForName(true, name, initialize, loader);
	}

	/**
	 * Wraps the reflection call and creates execution logs.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Class#forName(String, boolean, ClassLoader)
	 */
	@PrivateAPI
	public static Class<?> getClassForName(boolean required, String name,
			boolean initialize, ClassLoader loader)
			throws ClassNotFoundException {
		try {
			Class<?> result = Class.forName(name, initialize, loader);

			logByName(true, required, name, null, initialize, loader);
			return result;
		} catch (Exception e) {
			logByName(false, required, name, e, initialize, loader);
			throw e;
		}
	}

	/**
	 * Executes the reflection call and logs it afterwards.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Class#getDeclaredClasses()
	 */
	public static Class<?>[] getDeclaredClasses(boolean required,
			Class<?> target) {
		try {
			Class<?>[] result = target.getDeclaredClasses();

			logByClass(true, required, target, null, target);
			return result;
		} catch (Exception e) {
			logByClass(false, required, target, e, target);
			throw e;
		}
	}

	/**
	 * Same as {@link #getConstructor(boolean, Class, Class...)} for a required
	 * call.
	 */
	@Deprecated
	public static <T> Constructor<T> getConstructor2(Class<T> source,
			Class<?>... parameterTypes)
			throws NoSuchMethodException, SecurityException {
		return getConstructor(true, source, parameterTypes);
	}

	/**
	 * Executes the reflection call and logs it afterwards.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Class#getConstructor(Class...)
	 */
	@PrivateAPI
	public static <T> Constructor<T> getConstructor(boolean required,
			Class<T> source, Class<?>... parameterTypes)
			throws NoSuchMethodException, SecurityException {
		try {
			Constructor<T> result = source.getConstructor(parameterTypes);

			logByClass(true, required, source, null, source, parameterTypes);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source, e, source, parameterTypes);
			throw e;
		}
	}

	/**
	 * Same as {@link #getConstructors(boolean, Class)} for a required call.
	 */
	@Deprecated
	public static Constructor<?>[] getConstructors2(Class<?> target)
			throws SecurityException {
		return getConstructors(true, target);
	}

	/**
	 * Executes the reflection call and logs it afterwards.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Class#getConstructors()
	 */
	@PrivateAPI
	public static Constructor<?>[] getConstructors(boolean required,
			Class<?> target) throws SecurityException {
		try {
			Constructor<?>[] result = target.getConstructors();

			logByClass(true, required, target, null, target);
			return result;
		} catch (Exception e) {
			logByClass(false, required, target, e, target);
			throw e;
		}
	}

	/**
	 * Same as {@link #getDeclaredConstructor(boolean, Class, Class...)} for a
	 * required call.
	 */
	@Deprecated
	public static <T> Constructor<T> getDeclaredConstructor2(Class<T> source,
			Class<?>... parameterTypes)
			throws NoSuchMethodException, SecurityException {
		return getDeclaredConstructor(true, source, parameterTypes);
	}

	/**
	 * Wraps the call and sets accessibility. Using this
	 * function ensures accessibility is set properly.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Class#getDeclaredConstructor(Class...)
	 */
	@PrivateAPI
	public static <T> Constructor<T> getDeclaredConstructor(boolean required,
			Class<T> source, Class<?>... parameterTypes)
			throws NoSuchMethodException, SecurityException {
		try {
			Constructor<T> result = source.getDeclaredConstructor(parameterTypes);
			result.setAccessible(true);
			logByClass(true, required, source, null, source, parameterTypes);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source, e, source, parameterTypes);
			throw e;
		}
	}

	/**
	 * Same as {@link #newInstance(boolean, Constructor, Object...)} for a
	 * required call.
	 */
	@Deprecated
	public static <T> T newInstance3(Constructor<T> source, Object... initargs)
			throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		return newInstance(true, source, initargs);
	}

	/**
	 * Wraps the reflection call and creates execution logs.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Constructor#newInstance(Object...)
	 */
	@PrivateAPI
	public static <T> T newInstance(boolean required, Constructor<T> source,
			Object... initargs)
			throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		try {
			T result = source.newInstance(initargs);
			logByClass(true, required, source.getDeclaringClass(), null, source,
					initargs);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source.getDeclaringClass(), e, source,
					initargs);
			throw e;
		}
	}

	/**
	 * Same as {@link #newInstance(boolean, Class)} for a required call.
	 */
	@Deprecated
	public static <T> T newInstance2(Class<T> source)
			throws InstantiationException, IllegalAccessException {
		return newInstance(true, source);
	}

	/**
	 * Wraps the reflection call and creates execution logs.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Class#newInstance()
	 */
	@PrivateAPI
	public static <T> T newInstance(boolean required, Class<T> source)
			throws InstantiationException, IllegalAccessException {
		try {
			T result = source.newInstance();
			logByClass(true, required, source, null, source);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source, e, source);
			throw e;
		}
	}

	/**
	 * Same as {@link #getField(boolean, Class, String)} for a required call.
	 */
	@Deprecated
	public static Field getField2(Class<?> source, String name)
			throws NoSuchFieldException, SecurityException {
		return getField(true, source, name);
	}

	/**
	 * Wraps the reflection call and creates execution logs.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Class#getField(String)
	 */
	@PrivateAPI
	public static Field getField(boolean required, Class<?> source, String name)
			throws NoSuchFieldException, SecurityException {
		try {
			Field result = source.getField(name);

			logByClass(true, required, source, null, source, name);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source, e, source, name);
			throw e;
		}
	}

	/**
	 * Same as {@link #getDeclaredField(boolean, Class, String)} for a required
	 * call.
	 */
	@Deprecated
	public static Field getDeclaredField2(Class<?> source, String name)
			throws NoSuchFieldException, SecurityException {
		return getDeclaredField(true, source, name);
	}

	/**
	 * Wraps the call and sets accessibility. Using this
	 * function ensures accessibility is set properly.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Class#getDeclaredField(String)
	 */
	@PrivateAPI
	public static Field getDeclaredField(boolean required, Class<?> source,
			String name)
			throws NoSuchFieldException, SecurityException {
		try {
			Field result = source.getDeclaredField(name);
			result.setAccessible(true);
			logByClass(true, required, source, null, source, name);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source, e, source, name);
			throw e;
		}
	}

	/**
	 * Same as {@link #getFields(boolean, Class)} for a required call.
	 */
	@Deprecated
	public static Field[] getFields2(Class<?> source) {
		return getFields(true, source);
	}

	/**
	 * Executes the reflection call and logs it afterwards.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Class#getFields()
	 */
	@PrivateAPI
	public static Field[] getFields(boolean required, Class<?> source) {
		try {
			Field[] result = source.getFields();

			logByClass(true, required, source, null, source);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source, e, source);
			throw e;
		}
	}

	/**
	 * Same as {@link #getDeclaredFields(boolean, Class)} for a required call.
	 */
	@Deprecated
	public static Field[] getDeclaredFields2(Class<?> source) {
		return getDeclaredFields(true, source);
	}

	/**
	 * Executes the reflection call and logs it afterwards.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Class#getDeclaredFields()
	 */
	@PrivateAPI
	public static Field[] getDeclaredFields(boolean required, Class<?> source) {
		try {
			Field[] result = source.getDeclaredFields();

			logByClass(true, required, source, null, source);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source, e, source);
			throw e;
		}
	}

	/**
	 * Executes the reflection call and logs it afterwards.
	 *
	 * @param field the field
	 * @param accessible the accessibility flag
	 * @see java.lang.reflect.AccessibleObject#setAccessible(boolean)
	 */
	public static void setAccessible(Field field, boolean accessible) {
		try {
			field.setAccessible(accessible);

			logByClass(true, true, field.getDeclaringClass(), null, field);
		} catch (Exception e) {
			logByClass(false, true, field.getDeclaringClass(), e, field);
			throw e;
		}
	}

	/**
	 * Executes the reflection call and logs it afterwards.
	 *
	 * @param executable the executable
	 * @param accessible the accessibility flag
	 * @see java.lang.reflect.AccessibleObject#setAccessible(boolean)
	 */
	public static void setAccessible(Executable executable, boolean accessible) {
		try {
			executable.setAccessible(accessible);

			logByClass(true, true, executable.getDeclaringClass(), null,
					executable);
		} catch (Exception e) {
			logByClass(false, true, executable.getDeclaringClass(), e,
					executable);
			throw e;
		}
	}

	/**
	 * Same as {@link #get(boolean, Field, Object)} for a required call.
	 */
	@Deprecated
	public static Object get3(Field source, Object object)
			throws IllegalArgumentException, IllegalAccessException {
		return get(true, source, object);
	}

	/**
	 * Executes the reflection call and logs it afterwards.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Field#get(Object)
	 */
	@PrivateAPI
	public static Object get(boolean required, Field source, Object object)
			throws IllegalArgumentException, IllegalAccessException {
		try {
			Object result = source.get(object);

			logByClass(true, required, source.getDeclaringClass(), null, source,
					object);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source.getDeclaringClass(), e, source,
					object);
			throw e;
		}
	}

	/**
	 * Executes the reflection call and logs it afterwards.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Field#getInt(Object)
	 */
	@PrivateAPI
	public static int getInt(boolean required, Field source, Object object)
			throws IllegalArgumentException, IllegalAccessException {
		try {
			int result = source.getInt(object);

			logByClass(true, required, source.getDeclaringClass(), null, source,
					object);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source.getDeclaringClass(), e, source,
					object);
			throw e;
		}
	}

	/**
	 * Same as {@link #getLong(boolean, Field, Object)} for a required call.
	 */
	@Deprecated
	public static long getLong2(Field source, Object object)
			throws IllegalArgumentException, IllegalAccessException {
		return getLong(true, source, object);
	}

	/**
	 * Executes the reflection call and logs it afterwards.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Field#getLong(Object)
	 */
	@PrivateAPI
	public static long getLong(boolean required, Field source, Object object)
			throws IllegalArgumentException, IllegalAccessException {
		try {
			long result = source.getLong(object);

			logByClass(true, required, source.getDeclaringClass(), null, source,
					object);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source.getDeclaringClass(), e, source,
					object);
			throw e;
		}
	}

	/**
	 * Same as {@link #set(boolean, Field, Object, Object)} for a required call.
	 */
	@Deprecated
	public static void set2(Field source, Object object, Object value)
			throws IllegalArgumentException, IllegalAccessException {
		set(true, source, object, value);
	}

	/**
	 * Executes the reflection call and logs it afterwards.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Field#set(Object, Object)
	 */
	@PrivateAPI
	public static void set(boolean required, Field source, Object object,
			Object value)
			throws IllegalArgumentException, IllegalAccessException {
		try {
			source.set(object, value);

			logByClass(true, required, source.getDeclaringClass(), null, source,
					object, value);
		} catch (Exception e) {
			logByClass(false, required, source.getDeclaringClass(), e, source,
					object, value);
			throw e;
		}
	}

	/**
	 * Same as {@link #setBoolean(boolean, Field, Object, boolean)} for a
	 * required call.
	 */
	@Deprecated
	public static void setBoolean2(Field source, Object target, boolean value)
			throws IllegalArgumentException, IllegalAccessException {
		setBoolean(true, source, target, value);
	}

	/**
	 * Executes the reflection call and logs it afterwards.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Field#setBoolean(Object, boolean)
	 */
	@PrivateAPI
	public static void setBoolean(boolean required, Field source, Object target,
			boolean value)
			throws IllegalArgumentException, IllegalAccessException {
		try {
			source.setBoolean(target, value);

			logByClass(true, required, source.getDeclaringClass(), null, source,
					target, value);
		} catch (Exception e) {
			logByClass(false, required, source.getDeclaringClass(), e, source,
					target, value);
			throw e;
		}
	}

	/**
	 * Same as {@link #getMethod(boolean, Class, String, Class...)} for a
	 * required call.
	 */
	@Deprecated
	public static Method getMethod2(Class<?> source, String name,
			Class<?>... parameterTypes)
			throws NoSuchMethodException, SecurityException {
		return getMethod(true, source, name, parameterTypes);
	}

	/**
	 * Executes the reflection call and logs it afterwards.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Class#getMethod(String, Class...)
	 */
	@PrivateAPI
	public static Method getMethod(boolean required, Class<?> source,
			String name, Class<?>... parameterTypes)
			throws NoSuchMethodException, SecurityException {
		try {
			Method result = source.getMethod(name, parameterTypes);

			logByClass(true, required, source, null, source, name,
					parameterTypes);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source, e, source, name, parameterTypes);
			throw e;
		}
	}

	/**
	 * Same as {@link #getDeclaredMethod(boolean, Class, String, Class...)} for
	 * a required call.
	 */
	@Deprecated
	public static Method getDeclaredMethod2(Class<?> source, String name,
			Class<?>... parameterTypes)
			throws NoSuchMethodException, SecurityException {
		return getDeclaredMethod(true, source, name, parameterTypes);
	}

	/**
	 * Wraps the call and sets accessibility. Using this
	 * function ensures accessibility is set properly.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Class#getDeclaredMethod(String, Class...)
	 */
	@PrivateAPI
	public static Method getDeclaredMethod(boolean required, Class<?> source,
			String name, Class<?>... parameterTypes)
			throws NoSuchMethodException, SecurityException {
		try {
			Method result = source.getDeclaredMethod(name, parameterTypes);
			result.setAccessible(true);
			logByClass(true, required, source, null, source, name, parameterTypes);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source, e, source, name, parameterTypes);
			throw e;
		}
	}

	/**
	 * Same as {@link #getMethods(boolean, Class)} for a required call.
	 */
	@Deprecated
	public static Method[] getMethods2(Class<?> source) throws SecurityException {
		return getMethods(true, source);
	}

	/**
	 * Executes the reflection call and logs it afterwards.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Class#getMethods()
	 */
	@PrivateAPI
	public static Method[] getMethods(boolean required, Class<?> source)
			throws SecurityException {
		try {
			Method[] result = source.getMethods();

			logByClass(true, required, source, null, source);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source, e, source);
			throw e;
		}
	}

	/**
	 * Same as {@link #getDeclaredMethods(boolean, Class)} for a required call.
	 */
	@Deprecated
	public static Method[] getDeclaredMethods2(Class<?> source)
			throws SecurityException {
		return getDeclaredMethods(true, source);
	}

	/**
	 * Executes the reflection call and logs it afterwards.
	 *
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Class#getDeclaredMethods()
	 */
	@PrivateAPI
	public static Method[] getDeclaredMethods(boolean required, Class<?> source)
			throws SecurityException {
		try {
			Method[] result = source.getDeclaredMethods();

			logByClass(true, required, source, null, source);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source, e, source);
			throw e;
		}
	}

	/**
	 * Same as {@link #invoke(boolean, Method, Object, Object...)} for a
	 * required call.
	 */
	@Deprecated
	public static Object invoke2(Method source, Object object, Object... args)
			throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		return invoke(true, source, object, args);
	}

	/**
	 * Wraps the reflection call and creates execution logs.
	 * 
	 * @param required indicates if the call is required
	 *                 (otherwise it is optional).
	 * 
	 * @see Method#invoke(Object, Object...)
	 */
	@PrivateAPI
	public static Object invoke(boolean required, Method source, Object object,
			Object... args)
			throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		try {
			Object result = source.invoke(object, args);

			logByClass(true, required, source.getDeclaringClass(), null, source,
					object, args);
			return result;
		} catch (Exception e) {
			logByClass(false, required, source.getDeclaringClass(), e, source,
					object, args);
			throw e;
		}
	}

	protected static void logByName(boolean successful, boolean requiredCall,
			String className, Exception e, Object... args) {
		if (shouldLog(successful, requiredCall, className)) {
			logCall(successful, requiredCall, e, args);
		}
	}

	protected static void logByClass(boolean successful, boolean requiredCall,
			Class<?> target, Exception e, Object... args) {
		if (shouldLog(successful, requiredCall, target.getName())) {
			logCall(successful, requiredCall, e, args);
		}
	}

	protected static boolean shouldLog(boolean successful, boolean requiredCall,
			String className) {
		List<PatternRule> rules = selectRules(successful, requiredCall);

		if (rules == null || rules.isEmpty()) {
			return false;
		}

		return matchRules(className, rules);
	}

	// the first matching rule decides; no match means no logging
	protected static boolean matchRules(String className,
			List<PatternRule> rules) {
		for (PatternRule rule : rules) {
			if (rule.matches(className)) {
				return rule.isInclude();
			}
		}

		return false;
	}

	protected static void logCall(boolean successful, boolean requiredCall,
			Exception e, Object[] args) {
		CezanneLogger.Level level = successful ? CezanneLogger.Level.DEBUG
				: CezanneLogger.Level.INFO;
		if (logger.isLevelEnabled(CezanneReflection.class, level)) {
			StringBuilder sb = new StringBuilder();

			sb.append(successful ? MESSAGES[1] : MESSAGES[2]);
			appendValue(sb, args);
			logger.log(CezanneReflection.class, level, sb.toString(), e);
		}
	}

	protected static void appendValue(StringBuilder sb, Object value) {
		if (value != null && value.getClass().isArray()) {
			sb.append("");
			int length = Array.getLength(value);
			for (int i = 0; i < length; i++) {
				if (i > 0) {
					sb.append(MESSAGES[0]);
				}
				appendValue(sb, Array.get(value, i));
			}
			sb.append("");
		} else {
			sb.append(value);
		}
	}

	public static List<PatternRule> selectRules(boolean successful, boolean requiredCall) {
		List<PatternRule> rules;
		if (successful) {
			if (requiredCall) {
				rules = requiredRules;
			} else {
				rules = requiredFallbackRules;
			}
		} else {
			if (requiredCall) {
				rules = optionalRules;
			} else {
				rules = optionalFallbackRules;
			}
		}
		return rules;
	}
}
