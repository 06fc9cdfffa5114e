package de.torrito.cezanne.util;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import javax.swing.RootPaneContainer;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;

/**
 * Static helpers around the Java and Swing APIs used throughout the engine: geometry (insets, mirroring for
 * right-to-left orientation), component lookups, conversions, lazily allocated maps, streams and paths.
 */
@CodeGroup("cezanne-util")
public final class CezanneJavaUtil {

	private static final CezanneLogger logger = CezanneLogger.getLogger(CezanneJavaUtil.class);

	/** Graphics used to obtain font metrics when no component is at hand. */
	private static Graphics2D metricsGraphics;

	private CezanneJavaUtil() {
	}

	// ---------------------------------------------------------------- objects

	/**
	 * Null-safe equality.
	 */
	public static boolean equals(final Object a, final Object b) {
		return Objects.equals(a, b);
	}

	/**
	 * Returns the value, or the default if the value is null.
	 */
	public static <T> T valueOrDefault(final T value, final T defaultValue) {
		return value != null ? value : defaultValue;
	}

	/**
	 * Casts the value to the type the caller expects, or returns the default if the value is null.
	 * @throws ClassCastException if the value has another type than the caller expects
	 */
	@SuppressWarnings("unchecked")
	public static <T> T castOrDefault(final Object value, final Object defaultValue) {
		// The cast is unchecked because of erasure, so a wrong type fails at the caller's
		// assignment, not inside this method.
		return (T) (value != null ? value : defaultValue);
	}

	/**
	 * Throws an {@link IllegalArgumentException} with the given message if the value is null.
	 */
	public static void checkArgument(final String message, final Object value) {
		if (value == null) {
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Throws a {@link NullPointerException} with the given message if the value is null.
	 */
	public static <T> T checkNotNull(final String message, final T value) {
		if (value == null) {
			throw new NullPointerException(message);
		}
		return value;
	}

	/**
	 * Returns a snapshot copy of the collection, safe to iterate while the original changes; empty for null.
	 */
	public static <T> List<T> copyOf(final Collection<? extends T> collection) {
		return collection == null ? new ArrayList<T>() : new ArrayList<T>(collection);
	}

	/**
	 * Returns the values of all static fields of the class (and its superclasses) whose value is of the given type,
	 * in declaration order.
	 */
	public static <T> List<T> getStaticFieldValues(final Class<?> clazz, final Class<T> type) {
		final List<T> result = new ArrayList<>();
		final List<Class<?>> hierarchy = new ArrayList<>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			// Inserting at index 0 puts the topmost superclass first, so its fields come before
			// those of subclasses. Object itself is never scanned.
			hierarchy.add(0, c);
		}
		for (final Class<?> c : hierarchy) {
			for (final Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) || !type.isAssignableFrom(field.getType())) {
					continue;
				}
				try {
					// Needed for private fields. If access is refused or reading fails, the field
					// is logged and skipped, and the scan goes on.
					field.setAccessible(true);
					final Object value = field.get(null);
					// isInstance only drops null values here. contains() uses equals, so a value
					// referenced by several fields is returned once.
					if (type.isInstance(value) && !result.contains(value)) {
						result.add(type.cast(value));
					}
				} catch (final Exception e) {
					logger.warn(CezanneJavaUtil.class, field.getName(), e);
				}
			}
		}
		return result;
	}

	/**
	 * Tells whether the listener was installed by a component UI (a {@link UIResource} or a class of a UI).
	 */
	public static boolean isUIListener(final Object listener) {
		if (listener == null) {
			return false;
		}
		if (listener instanceof UIResource) {
			return true;
		}
		// Walks out through the enclosing classes, so an inner or anonymous listener declared
		// inside a UI class also counts.
		for (Class<?> c = listener.getClass(); c != null; c = c.getEnclosingClass()) {
			if (ComponentUI.class.isAssignableFrom(c) || c.getName().startsWith("javax.swing.plaf.")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells whether the application runs from a class folder rather than from a jar (development mode).
	 */
	public static boolean isDevelopmentMode() {
		try {
			final URL location = CezanneJavaUtil.class.getProtectionDomain().getCodeSource().getLocation();
			// Only a directory on the local file system counts. A jar, another protocol, a missing
			// code source or any exception gives false.
			return location != null && "file".equals(location.getProtocol()) && new File(location.toURI()).isDirectory();
		} catch (final Exception e) {
			return false;
		}
	}

	/**
	 * Tells whether the exception was thrown in the given class (and method, unless null) within its top
	 * {@code maxDepth} stack frames.
	 */
	public static boolean matchesException(final String className, final String methodName, final Throwable e,
			final int maxDepth) {
		if (e == null) {
			return false;
		}
		final StackTraceElement[] trace = e.getStackTrace();
		// A maxDepth of zero or less checks no frames. A trace shorter than maxDepth is read only
		// up to its length.
		final int n = Math.min(trace.length, maxDepth);
		for (int i = 0; i < n; i++) {
			if (trace[i].getClassName().equals(className)
					&& (methodName == null || trace[i].getMethodName().equals(methodName))) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- lazily allocated maps

	/**
	 * Returns the value of the key in a map that may not be allocated yet.
	 */
	public static Object get(final Map<String, Object> map, final Object key) {
		return map == null ? null : map.get(key);
	}

	/**
	 * Puts the value into a map allocated on first use; a null value removes the key.
	 * @return the map to keep (allocated if needed)
	 */
	public static Map<String, Object> put(Map<String, Object> map, final String key, final Object value) {
		// Callers must store the returned map. It is created here on the first non-null value, and
		// a null value never allocates one.
		if (value == null) {
			if (map != null) {
				map.remove(key);
			}
			return map;
		}
		if (map == null) {
			map = new HashMap<>();
		}
		map.put(key, value);
		return map;
	}

	/** Same as {@link #get(Map, Object)}. */
	public static Object lazyGet(final Map<String, Object> map, final Object key) {
		return get(map, key);
	}

	/** Same as {@link #put(Map, String, Object)}. */
	public static Map<String, Object> lazyPut(final Map<String, Object> map, final String key, final Object value) {
		return put(map, key, value);
	}

	/** Same as {@link #get(Map, Object)}. */
	public static Object getFromMap(final Map<String, Object> map, final Object key) {
		return get(map, key);
	}

	/** Same as {@link #put(Map, String, Object)}. */
	public static Map<String, Object> putInMap(final Map<String, Object> map, final String key, final Object value) {
		return put(map, key, value);
	}

	// ---------------------------------------------------------------- conversions

	/**
	 * Converts the value to a Boolean (from a Boolean or its text), or returns the default.
	 */
	public static Boolean convert(final Object value, final Boolean defaultValue) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value != null) {
			final String s = value.toString().trim();
			if ("true".equalsIgnoreCase(s)) {
				return Boolean.TRUE;
			}
			if ("false".equalsIgnoreCase(s)) {
				return Boolean.FALSE;
			}
		}
		return defaultValue;
	}

	/**
	 * Converts the value to an Integer (from a number or its text), or returns the default.
	 */
	public static Integer convert(final Object value, final Integer defaultValue) {
		if (value instanceof Integer) {
			return (Integer) value;
		}
		if (value instanceof Number) {
			// intValue truncates toward zero and wraps large values: 2.9 gives 2, -2.9 gives -2,
			// and the long 4294967297 gives 1.
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				// Text with a fraction such as "2.5" does not parse and yields the default, while
				// the Double 2.5 becomes 2.
				return Integer.valueOf(value.toString().trim());
			} catch (final NumberFormatException e) {
				// fall through to the default
			}
		}
		return defaultValue;
	}

	/**
	 * Converts the value to a Float (from a number or its text), or returns the default.
	 */
	public static Float convert(final Object value, final Float defaultValue) {
		return toFloat(value, defaultValue);
	}

	/**
	 * Converts the value to its text, or returns the default for null.
	 */
	public static String convert(final Object value, final String defaultValue) {
		return value != null ? value.toString() : defaultValue;
	}

	/**
	 * Converts the value to a Float (from a number or its text), or returns the default.
	 */
	public static Float toFloat(final Object value, final Float defaultValue) {
		if (value instanceof Float) {
			return (Float) value;
		}
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		if (value != null) {
			try {
				// Float.valueOf also accepts "NaN", "Infinity" and a type suffix, as in "1.5f".
				// Other unparsable text yields the default.
				return Float.valueOf(value.toString().trim());
			} catch (final NumberFormatException e) {
				// fall through to the default
			}
		}
		return defaultValue;
	}

	/**
	 * Parses a tri-state boolean: "true", "false" (any case), or null / blank for "not set".
	 * @throws IllegalArgumentException for any other text
	 */
	public static Boolean parseTriStateBoolean(final String str) {
		if (str == null || str.trim().isEmpty()) {
			return null;
		}
		final String s = str.trim();
		if ("true".equalsIgnoreCase(s)) {
			return Boolean.TRUE;
		}
		if ("false".equalsIgnoreCase(s)) {
			return Boolean.FALSE;
		}
		// The message carries the untrimmed input.
		throw new IllegalArgumentException(str);
	}

	/**
	 * Encodes the text with the named charset (UTF-8 if no name is given).
	 */
	public static byte[] toByteArray(final String text, final String charsetName) {
		// An unknown or illegal charset name throws from Charset.forName; there is no fallback to
		// UTF-8. Null text gives an empty array.
		final Charset charset = charsetName == null || charsetName.isEmpty() ? StandardCharsets.UTF_8
				: Charset.forName(charsetName);
		return text == null ? new byte[0] : text.getBytes(charset);
	}

	/**
	 * Tells whether the data starts with the given key bytes.
	 */
	public static boolean matches(final byte[] data, final byte[] key) {
		// An empty key matches any non-null data.
		if (data == null || key == null || data.length < key.length) {
			return false;
		}
		for (int i = 0; i < key.length; i++) {
			if (data[i] != key[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Null-safe comparison of two byte arrays.
	 */
	public static boolean bytesEqual(final byte[] a, final byte[] b) {
		return Arrays.equals(a, b);
	}

	/**
	 * Tells whether the characters in [start, end) are all white space.
	 */
	public static boolean isWhitespace(final char[] chars, final int start, final int end) {
		// An empty range (start >= end) gives true. The bounds are not checked against the array
		// length.
		for (int i = start; i < end; i++) {
			if (!Character.isWhitespace(chars[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the text with its first character in upper case.
	 */
	public static String capitalize(final String s) {
		if (s == null || s.isEmpty()) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	// ---------------------------------------------------------------- number formatting

	/**
	 * Formats a float as in theme files: without a trailing ".0" for whole numbers.
	 */
	public static String formatFloat(final Float value) {
		if (value == null) {
			return null;
		}
		final float f = value.floatValue();
		// Whole numbers below one billion in magnitude print as integers: 12.0f gives "12", -3.0f
		// gives "-3", -0.0f gives "0". The bound keeps the int cast in range; 1.0e9f and NaN go
		// through Float.toString.
		if (f == Math.rint(f) && !Float.isInfinite(f) && Math.abs(f) < 1e9f) {
			return Integer.toString((int) f);
		}
		return value.toString();
	}

	/**
	 * Appends the number with exactly the given count of fraction digits (locale independent).
	 */
	public static void appendNumber(final StringBuilder builder, final double value, final int fractionDigits,
			final boolean grouping) {
		// Locale.ROOT symbols make the separators '.' and ',' on every system. Rounding is
		// half-even: 1234.5 with 2 digits and grouping gives "1,234.50", and 0.125 with 2 digits
		// gives "0.12".
		final DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ROOT));
		format.setMinimumFractionDigits(fractionDigits);
		format.setMaximumFractionDigits(fractionDigits);
		format.setGroupingUsed(grouping);
		if (grouping) {
			// The pattern "0" defines no grouping, so the group size is set here explicitly.
			format.setGroupingSize(3);
		}
		builder.append(format.format(value));
	}

	/** Same as {@link #appendNumber(StringBuilder, double, int, boolean)}. */
	public static void appendDecimal(final StringBuilder builder, final double value, final int fractionDigits,
			final boolean grouping) {
		appendNumber(builder, value, fractionDigits, grouping);
	}

	/**
	 * Appends the prefix of a log line: the time of day and the current thread.
	 */
	public static void appendLogPrefix(final StringBuilder builder) {
		// A new SimpleDateFormat is created per call, because instances are not thread-safe. The
		// default time zone is used.
		builder.append(new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(new Date()));
		builder.append(" [").append(Thread.currentThread().getName()).append(']');
	}

	/**
	 * Logs a measured duration in seconds at debug level.
	 */
	public static void debugDuration(final String message, final double seconds) {
		if (logger.isDebugEnabled(CezanneJavaUtil.class)) {
			// Built only when debug is enabled. For example, "load" with 1.23456 logs "load
			// 1.235s".
			final StringBuilder builder = new StringBuilder(message == null ? "" : message).append(' ');
			appendNumber(builder, seconds, 3, false);
			logger.debug(CezanneJavaUtil.class, builder.append('s').toString());
		}
	}

	// ---------------------------------------------------------------- streams, files, paths

	/**
	 * Reads exactly {@code buffer.length} bytes.
	 * @throws EOFException if the stream ends before
	 */
	public static void readFully(final InputStream in, final byte[] buffer) throws IOException {
		int pos = 0;
		while (pos < buffer.length) {
			// read may return fewer bytes than asked, hence the loop. The end of the stream before
			// the buffer is full raises EOFException; an empty buffer reads nothing.
			final int n = in.read(buffer, pos, buffer.length - pos);
			if (n < 0) {
				throw new EOFException();
			}
			pos += n;
		}
	}

	/**
	 * Reads all bytes of the resource.
	 */
	public static byte[] getBytes(final URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	/**
	 * Copies the resource into the file, creating its folder if needed.
	 */
	public static void copyToFile(final URL url, final File file) throws IOException {
		final File parent = file.getParentFile();
		// Throws only if the folder is missing and mkdirs fails. An existing target file is
		// truncated by FileOutputStream.
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException(parent.toString());
		}
		try (InputStream in = url.openStream(); OutputStream out = new FileOutputStream(file)) {
			final byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
		}
	}

	/**
	 * Tells whether the resource exists (a file, or any other URL that can be opened).
	 */
	public static boolean exists(final URL url) {
		if (url == null) {
			return false;
		}
		// For file URLs, only existence on disk is checked. If the URL is not a valid URI, the raw
		// path is tried instead.
		if ("file".equals(url.getProtocol())) {
			try {
				return new File(url.toURI()).exists();
			} catch (final Exception e) {
				return new File(url.getPath()).exists();
			}
		}
		// Other protocols count as existing if a stream opens, which may mean a network
		// connection.
		try (InputStream in = url.openStream()) {
			return true;
		} catch (final IOException e) {
			return false;
		}
	}

	/**
	 * Joins two path parts with exactly one "/" between them; null or empty parts are left out.
	 */
	public static String joinPath(final String base, final String sub) {
		if (sub == null || sub.isEmpty()) {
			return base;
		}
		if (base == null || base.isEmpty()) {
			return sub;
		}
		final boolean slash1 = base.endsWith("/");
		final boolean slash2 = sub.startsWith("/");
		// One slash is dropped when both sides have one: "a/" and "/b" give "a/b", and "a" and "b"
		// give "a/b" too.
		if (slash1 && slash2) {
			return base + sub.substring(1);
		}
		return slash1 || slash2 ? base + sub : base + '/' + sub;
	}

	/**
	 * Returns the path of the folder {@code to} relative to the folder {@code from}, in UNIX notation
	 * ("../" for each level up); empty if both are the same.
	 */
	public static String relativePath(final String from, final String to) {
		final List<String> a = pathParts(from);
		final List<String> b = pathParts(to);
		int common = 0;
		// Parts are compared case-sensitively. For example, from "/a/b/c" to "/a/d" gives
		// "../../d/"; a non-empty result always ends with "/".
		while (common < a.size() && common < b.size() && a.get(common).equals(b.get(common))) {
			common++;
		}
		final StringBuilder result = new StringBuilder();
		for (int i = common; i < a.size(); i++) {
			result.append("../");
		}
		for (int i = common; i < b.size(); i++) {
			result.append(b.get(i)).append('/');
		}
		return result.toString();
	}

	/**
	 * Returns the path of the URL {@code to} relative to the URL {@code from}, in UNIX notation.
	 * @throws IllegalArgumentException if the URLs differ in protocol, host or port
	 */
	public static String relativeUrlPath(final URL from, final URL to) {
		// A port of -1 (not given) and an explicit default port count as different.
		if (!Objects.equals(from.getProtocol(), to.getProtocol()) || !Objects.equals(from.getHost(), to.getHost())
				|| from.getPort() != to.getPort()) {
			throw new IllegalArgumentException(to.toString());
		}
		return relativePath(from.getPath(), to.getPath());
	}

	private static List<String> pathParts(final String path) {
		final List<String> parts = new ArrayList<>();
		if (path != null) {
			for (final String part : path.split("/")) {
				// Empty parts from leading, trailing or doubled slashes are dropped, and so is
				// ".". ".." is kept as an ordinary name and not resolved.
				if (!part.isEmpty() && !".".equals(part)) {
					parts.add(part);
				}
			}
		}
		return parts;
	}

	// ---------------------------------------------------------------- geometry

	/**
	 * Shrinks the rectangle by the insets.
	 */
	public static void subtractInsets(final Rectangle r, final Insets insets) {
		if (insets == null) {
			return;
		}
		r.x += insets.left;
		r.y += insets.top;
		// Not clamped; width and height turn negative when the insets exceed the size.
		r.width -= insets.left + insets.right;
		r.height -= insets.top + insets.bottom;
	}

	/**
	 * Shrinks the size by the insets.
	 */
	public static void subtractInsets(final Dimension d, final Insets insets) {
		if (insets == null) {
			return;
		}
		d.width -= insets.left + insets.right;
		d.height -= insets.top + insets.bottom;
	}

	/**
	 * Shrinks the insets by the other insets.
	 */
	public static void subtractInsets(final Insets i, final Insets insets) {
		if (insets == null) {
			return;
		}
		i.top -= insets.top;
		i.left -= insets.left;
		i.bottom -= insets.bottom;
		i.right -= insets.right;
	}

	/**
	 * Grows the rectangle by the insets.
	 */
	public static void addInsets(final Rectangle r, final Insets insets) {
		if (insets == null) {
			return;
		}
		r.x -= insets.left;
		r.y -= insets.top;
		r.width += insets.left + insets.right;
		r.height += insets.top + insets.bottom;
	}

	/**
	 * Grows the size by the insets.
	 */
	public static void addInsets(final Dimension d, final Insets insets) {
		if (insets == null) {
			return;
		}
		d.width += insets.left + insets.right;
		d.height += insets.top + insets.bottom;
	}

	/**
	 * Adds the other insets to the insets.
	 */
	public static void addInsets(final Insets i, final Insets insets) {
		if (insets == null) {
			return;
		}
		i.top += insets.top;
		i.left += insets.left;
		i.bottom += insets.bottom;
		i.right += insets.right;
	}

	/**
	 * Tells whether the rectangle contains the given bounds entirely.
	 */
	public static boolean containsBounds(final Rectangle r, final int x, final int y, final int w, final int h) {
		// Edges may touch: bounds ending exactly at the right or bottom edge are still contained.
		return x >= r.x && y >= r.y && x + w <= r.x + r.width && y + h <= r.y + r.height;
	}

	/**
	 * Returns the distances of the component's edges from those of its descendant {@code inner}.
	 */
	public static Insets getRelativeInsets(final Component outer, final Component inner) {
		// inner's bounds are in its parent's coordinates, hence the conversion from the parent.
		// For example, inner at (5,10) with size 20x30 in a 100x50 outer gives top 10, left 5,
		// bottom 10, right 75.
		final Rectangle r = SwingUtilities.convertRectangle(inner.getParent(), inner.getBounds(), outer);
		return new Insets(r.y, r.x, outer.getHeight() - r.y - r.height, outer.getWidth() - r.x - r.width);
	}

	/**
	 * Mirrors {@code r} horizontally within {@code bounds}.
	 */
	public static void mirrorBounds(final Rectangle r, final Rectangle bounds) {
		// Note the argument order: here r comes first, while the four-argument overloads take
		// bounds first.
		mirror(bounds, r, true, false);
	}

	/**
	 * Mirrors {@code r} within {@code bounds}, horizontally and/or vertically.
	 */
	public static void mirrorBounds(final Rectangle bounds, final Rectangle r, final boolean horizontal,
			final boolean vertical) {
		mirror(bounds, r, horizontal, vertical);
	}

	/**
	 * Mirrors {@code r} within {@code bounds}, horizontally and/or vertically.
	 */
	public static void mirror(final Rectangle bounds, final Rectangle r, final boolean horizontal,
			final boolean vertical) {
		if (horizontal) {
			// Reflects r about the center of bounds. With bounds x 0, width 100, and r x 10, width
			// 20, the new x is 70. The size is unchanged.
			r.x = 2 * bounds.x + bounds.width - r.x - r.width;
		}
		if (vertical) {
			r.y = 2 * bounds.y + bounds.height - r.y - r.height;
		}
	}

	/**
	 * Swaps the left and right insets.
	 */
	public static void mirrorInsets(final Insets insets) {
		if (insets != null) {
			final int left = insets.left;
			insets.left = insets.right;
			insets.right = left;
		}
	}

	/**
	 * Swaps left and right (and leading and trailing) of a horizontal alignment.
	 */
	public static int mirrorAlignment(final int alignment) {
		switch (alignment) {
		case SwingConstants.LEFT:
			return SwingConstants.RIGHT;
		case SwingConstants.RIGHT:
			return SwingConstants.LEFT;
		case SwingConstants.LEADING:
			return SwingConstants.TRAILING;
		case SwingConstants.TRAILING:
			return SwingConstants.LEADING;
		default:
			return alignment;
		}
	}

	/**
	 * Resolves LEADING and TRAILING to LEFT or RIGHT for the orientation; other alignments stay.
	 */
	public static int toAbsoluteAlignment(final int alignment, final ComponentOrientation orientation) {
		// A null orientation is treated as left to right.
		final boolean ltr = orientation == null || orientation.isLeftToRight();
		if (alignment == SwingConstants.LEADING) {
			return ltr ? SwingConstants.LEFT : SwingConstants.RIGHT;
		}
		if (alignment == SwingConstants.TRAILING) {
			return ltr ? SwingConstants.RIGHT : SwingConstants.LEFT;
		}
		return alignment;
	}

	/** Same as {@link #toAbsoluteAlignment(int, ComponentOrientation)}. */
	public static int resolveHorizontalAlignment(final int alignment, final ComponentOrientation orientation) {
		return toAbsoluteAlignment(alignment, orientation);
	}

	/**
	 * Tells whether the component is laid out left to right (true for null).
	 */
	public static boolean isLeftToRight(final Component c) {
		return c == null || c.getComponentOrientation().isLeftToRight();
	}

	/**
	 * Normalizes a baseline to the {@link JComponent#getBaseline(int, int)} contract: any negative value means
	 * "no baseline" (-1).
	 */
	public static int adjustBaseline(final int baseline, final JComponent c) {
		// For example, -2 becomes -1, while 0 and positive values are kept.
		return baseline < 0 ? -1 : baseline;
	}

	// ---------------------------------------------------------------- components

	/**
	 * Returns the nearest ancestor of the given type within {@code maxDepth} parent steps, or null.
	 */
	public static <T> T getAncestor(final Component c, final Class<T> type, final int maxDepth) {
		Component p = c == null ? null : c.getParent();
		// Starts at the parent, never c itself. A maxDepth of 1 checks only the direct parent; 0
		// or less checks nothing.
		for (int i = 0; p != null && i < maxDepth; i++, p = p.getParent()) {
			if (type.isInstance(p)) {
				return type.cast(p);
			}
		}
		return null;
	}

	/**
	 * Returns the root pane of the window, or null if it has none.
	 */
	public static JRootPane getRootPane(final Window window) {
		return window instanceof RootPaneContainer ? ((RootPaneContainer) window).getRootPane() : null;
	}

	/**
	 * Returns the UI of the component.
	 */
	public static ComponentUI getUI(final JComponent c) {
		return c == null ? null : c.getUI();
	}

	/**
	 * Returns the UI of the component, or null if it is no {@link JComponent}.
	 */
	public static ComponentUI getComponentUI(final Component c) {
		return c instanceof JComponent ? ((JComponent) c).getUI() : null;
	}

	/**
	 * Returns the renderer component for a list cell.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Component getRendererComponent(final JList list, final ListCellRenderer renderer,
			final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
		return renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}

	/**
	 * Returns the focus owner if it is the component or one of its descendants, else null.
	 */
	public static Component findFocusOwner(final Component c) {
		final Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// The walk stops at the first Window, so focus inside an owned window is not matched
		// against the owner's components.
		for (Component p = owner; p != null; p = p instanceof Window ? null : p.getParent()) {
			if (p == c) {
				return owner;
			}
		}
		return null;
	}

	/**
	 * Tells whether the container is a validate root.
	 */
	public static boolean isValidateRoot(final Container c) {
		return c != null && c.isValidateRoot();
	}

	/**
	 * Revalidates the container and repaints it.
	 */
	public static void revalidate(final Container c) {
		if (c != null) {
			c.revalidate();
			c.repaint();
		}
	}

	/**
	 * Tells whether the look and feel may decorate the window: undecorated frames and dialogs, and plain windows.
	 */
	public static boolean canDecorate(final Window window) {
		// Decorated frames and dialogs keep their native decoration. Any other non-null window
		// counts as decoratable.
		if (window instanceof Frame) {
			return ((Frame) window).isUndecorated();
		}
		if (window instanceof Dialog) {
			return ((Dialog) window).isUndecorated();
		}
		return window != null;
	}

	/**
	 * Tells whether a shape can be set on the window: it is undecorated and its screen supports per-pixel
	 * transparency.
	 */
	public static boolean isShapeSupported(final Window window) {
		if (!canDecorate(window)) {
			return false;
		}
		final GraphicsConfiguration gc = window.getGraphicsConfiguration();
		// Per-pixel transparency is what a window shape requires from the device.
		return gc != null
				&& gc.getDevice().isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT);
	}

	/**
	 * Tells whether the window's shape is to stay rectangular: a maximized frame or a full-screen window.
	 */
	public static boolean isShapeSuppressed(final Window window) {
		// Both the horizontal and vertical bits must be set; a frame maximized in only one
		// direction keeps its shape.
		if (window instanceof Frame
				&& (((Frame) window).getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH) {
			return true;
		}
		final GraphicsConfiguration gc = window.getGraphicsConfiguration();
		return gc != null && gc.getDevice().getFullScreenWindow() == window;
	}

	// ---------------------------------------------------------------- graphics and fonts

	/**
	 * Tells whether the graphics paint to a printer.
	 */
	public static boolean isPrinting(final Graphics g) {
		if (g instanceof PrintGraphics) {
			return true;
		}
		if (g instanceof Graphics2D) {
			final GraphicsConfiguration gc = ((Graphics2D) g).getDeviceConfiguration();
			return gc != null && gc.getDevice().getType() == GraphicsDevice.TYPE_PRINTER;
		}
		return false;
	}

	/**
	 * Returns the metrics of the font without a component at hand.
	 */
	public static synchronized FontMetrics getFontMetrics(final Font font) {
		if (metricsGraphics == null) {
			// A 1x1 image gives metrics independent of any screen. It is created once, and
			// synchronized covers both creation and use.
			metricsGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		}
		return metricsGraphics.getFontMetrics(font);
	}

	/**
	 * Creates a font, transformed if a transform is given, as a {@link FontUIResource} if asked.
	 */
	public static Font createFont(final String family, final int style, final int size, final AffineTransform at,
			final boolean uiResource) {
		Font font = new Font(family, style, size);
		// An identity transform is skipped, so the plain font is returned.
		if (at != null && !at.isIdentity()) {
			font = font.deriveFont(at);
		}
		return uiResource ? new FontUIResource(font) : font;
	}

	/**
	 * Puts the text antialiasing hint and the LCD contrast into the UI defaults (null removes them).
	 * @return whether a hint value was set
	 */
	public static boolean putUIDefaultsAATextInfo(final UIDefaults defaults, final Object hintValue,
			final Integer contrast) {
		defaults.put(RenderingHints.KEY_TEXT_ANTIALIASING, hintValue);
		// The contrast is stored only together with a hint. A null hint removes both keys, since
		// UIDefaults.put with null removes the entry.
		defaults.put(RenderingHints.KEY_TEXT_LCD_CONTRAST, hintValue == null ? null : contrast);
		return hintValue != null;
	}
}
