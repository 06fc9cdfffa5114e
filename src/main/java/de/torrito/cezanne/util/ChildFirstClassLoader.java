package de.torrito.cezanne.util;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.io.IOException;
import java.net.URL;

/**
 * Class loader that first looks for an already loaded class, then defines the class itself
 * from the resource it finds, and only then delegates to the parent class loader.
 */
@CodeGroup("cezanne-util")
public class ChildFirstClassLoader extends ClassLoader {

	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	protected static final CezanneLogger logger = CezanneLogger.getLogger(ChildFirstClassLoader.class);

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();

		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0: key = 93; break;
				case 1: key = 71; break;
				case 2: key = 109; break;
				case 3: key = 122; break;
				default: key = 67; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}

		return new String(chars).intern();
	}

	@SuppressWarnings("deprecation")
	@Override
	@CezanneReferenceInfo(flags=14, target=CezanneReferenceTarget.DYNAMIC, overriding=true)
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized(getClassLoadingLock(name)) {
			boolean debug = logger.isDebugEnabled(this);

			if(debug)
				logger.debug(this, STRINGS[1], name);

			Class<?> c = findLoadedClass(name);

			if(debug)
				logger.debug(this, STRINGS[3], c, describeLoader(c));

			if(c == null) {
				c = findLocalClass(name);

				if(debug)
					logger.debug(this, STRINGS[4], c, describeLoader(c));
			}

			if(c == null) {
				ClassLoader parent = getParent();
				if(parent != null) {
					c = CezanneReflection.loadClass2(parent, name);

					if(debug)
						logger.debug(this, STRINGS[2], c, describeLoader(c));
				}
			}

			if(resolve)
				resolveClass(c);

			return c;
		}
	}

	/**
	 * Defines the class with the specified name from its resource if it is accepted
	 * by {@link #acceptsClass(String)}; returns {@code null} otherwise.
	 */
	protected Class<?> findLocalClass(String name) throws ClassNotFoundException {
		if(acceptsClass(name))
			return defineFromResource(name);
		else
			return null;
	}

	/**
	 * Default implementation: accepts all classes but those of the {@code java.} packages, which only the
	 * platform may define (hook for customization).
	 */
	protected boolean acceptsClass(String name) {
		return !name.startsWith("java.");
	}

	protected Class<?> defineFromResource(String name) throws ClassNotFoundException {
		boolean debug = logger.isDebugEnabled(this);

		if(debug)
			logger.debug(this, STRINGS[6], name);

		String path = name.replace('.', '/').concat(STRINGS[9]);

		URL url = findResourceUrl(path);

		if(url == null) {
			if(debug)
				logger.debug(this, STRINGS[7], path);
			throw new ClassNotFoundException(name);
		}

		if(debug)
			logger.debug(this, STRINGS[8], path, url);

		int i = name.lastIndexOf('.');
		if(i != -1) {
			String packageName = name.substring(0, i);

			// Check if package already loaded.
			Package pkg = getPackage(packageName);

			if(pkg == null)
				definePackage(packageName, null, null, null, null, null, null, null);
		}

		try {
			byte[] bytes = CezanneJavaUtil.getBytes(url);
			Class<?> c = defineClass(name, bytes, 0, bytes.length);

			if(debug)
				logger.debug(this, STRINGS[5], c, describeLoader(c));

			return c;
		} catch(IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}

	protected URL findResourceUrl(String path) {
		return getResource(path);
	}

	protected static String describeLoader(Class<?> c) {
		if(c == null)
			return null;

		ClassLoader cl = c.getClassLoader();

		if(cl == null)
			return STRINGS[0];

		return cl.getClass().getName();
	}
}
