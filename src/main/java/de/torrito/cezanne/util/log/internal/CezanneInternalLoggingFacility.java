package de.torrito.cezanne.util.log.internal;

import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.log.AbstractLogger;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.CezanneLoggingFacility;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * {@link CezanneInternalLoggingFacility} is a simple implementation of {@link CezanneLoggingFacility} that writes its
 * log lines to the console.
 */
@ReflectionTarget
@CodeGroup("cezanne-util")
public class CezanneInternalLoggingFacility extends CezanneLoggingFacility {

	/**
	 * Logger for problems while loading the level configuration.
	 */
	protected static final CezanneLogger logger;

	/**
	 * Map which associates each registered full qualifier with an Level.
	 */
	protected Map<String, CezanneLogger.Level> levels;

	/**
	 * The default log level that is used, when the level for a category has not specifically been configured via a
	 * configuration file.
	 */
	protected CezanneLogger.Level defaultLevel = CezanneLogger.Level.WARN;

	/**
	 * Indicates whether levels have been loaded or not.
	 */
	protected AtomicBoolean loaded = new AtomicBoolean(false);

	private static final String[] STRINGS;

	// Decodes the string table used by this class and creates the logger
	static {
		String[] table = new String[4];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int remaining = length;
			char[] buffer = chars;
			int state;
			if (length <= 1 && length > 0) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int slot = position;
					while (true) {
						char ch = work[slot];
						int key;
						switch (position % 5) {
							case 0:
								key = 9;
								break;
							case 1:
								key = 35;
								break;
							case 2:
								key = 29;
								break;
							case 3:
								key = 28;
								break;
							default:
								key = 8;
								break;
						}
						work[slot] = (char) (ch ^ key);
						position++;
						if (remaining != 0) {
							break;
						}
						work = buffer;
						slot = remaining;
					}
					state = 1;
					continue;
				}
				if (remaining <= position) {
					String decoded = new String(buffer).intern();
					switch (currentStep) {
						case 0:
							target[index] = decoded;
							target = table;
							index = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[index] = decoded;
							target = table;
							index = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
							target[index] = decoded;
							STRINGS = table;
							logger = CezanneLogger.getLogger(CezanneInternalLoggingFacility.class);
							break decode;
						default:
							target[index] = decoded;
							target = table;
							index = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}

	/**
	 * Creates a new {@link CezanneInternalLoggingFacility} using a built-in id.
	 */
	public CezanneInternalLoggingFacility () {
		this(STRINGS[0]);
	}

	/**
	 * @param id
	 *            The unique id of this logging facility.
	 */
	public CezanneInternalLoggingFacility (String id) {
		super(id);
	}

	@Override
	protected AbstractLogger createLogger (CezanneLogger logger) {
		return new ConsoleLogBackend(this, logger.getLoggerName());
	}

	@Override
	public void setDefaultLevel (CezanneLogger.Level defaultLevel) {
		this.defaultLevel = defaultLevel;
	}

	@Override
	public synchronized void setEnabled (boolean enabled) {
		boolean oldEnabled = isEnabled();
		super.setEnabled(enabled);
		// logging has just been activated, do configure it here
		if (oldEnabled == false && isEnabled() == true) {
			loadLevels();
		}
	}

	/**
	 * Loads and parses the logging properties resource and initializes {@link #levels}.
	 */
	protected void loadLevels () {
		clearLevels();
		URL propertiesUrl = getClass().getClassLoader().getResource(STRINGS[2]);
		if (propertiesUrl == null) {
			return;
		}

		Properties properties = new Properties();
		try {
			InputStream stream = propertiesUrl.openStream();
			try {
				properties.load(stream);
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		} catch (IOException e) {
			logger.warn(this, STRINGS[3] + propertiesUrl, e);
			return;
		}

		// get sorted list of patterns
		Set<Object> patternSet = properties.keySet();
		List<String> patterns = new ArrayList<String>(patternSet.size());
		for (Object object : patternSet) {
			patterns.add((String) object);
		}
		Collections.sort(patterns, new KeyLengthComparator(this));

		synchronized (this) {
			this.levels = new LinkedHashMap<String, CezanneLogger.Level>();
			for (String pattern : patterns) {
				CezanneLogger.Level level = null;
				String levelStr = properties.getProperty(pattern);
				if (levelStr != null) {
					try {
						level = CezanneLogger.Level.valueOf(CezanneStrings.toUpperCaseInvariantLocale(levelStr));
					} catch (IllegalArgumentException e) {
						logger.warn(this, STRINGS[1] + levelStr);
					}
				}
				if (level != null) {
					this.levels.put(pattern, level);
				}
			}
		}
		this.loaded.set(true);
	}

	/**
	 * Clears the {@link #levels} and sets {@link #loaded} to <code>false</code>
	 */
	protected void clearLevels () {
		synchronized (this) {
			this.levels = null;
		}
		this.loaded.set(false);
	}

	/**
	 * Returns the {@link CezanneLogger.Level} for the given category.
	 * 
	 * @param category
	 *            a full qualifier representing a sub system
	 * @return a valid {@link CezanneLogger.Level}, if no Level can be found, returns {@link #defaultLevel}
	 */
	public CezanneLogger.Level levelFor (String category) {
		if (this.loaded.get()) {
			synchronized (this) {
				for (Map.Entry<String, CezanneLogger.Level> entry : this.levels.entrySet()) {
					if (category.startsWith(entry.getKey())) {
						return entry.getValue();
					}
				}
			}
		}
		return this.defaultLevel;
	}

}
