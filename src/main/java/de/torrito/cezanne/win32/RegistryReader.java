package de.torrito.cezanne.win32;

import de.torrito.util.integrated.CodeGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

/**
 * Reads string values of the Windows registry through the system's <code>reg query</code> command.
 */
@CodeGroup("cezanne-win32")
public class RegistryReader {

	/** Root key HKEY_CLASSES_ROOT. */
	public static final int HKEY_CLASSES_ROOT = 0x80000000;
	/** Root key HKEY_CURRENT_USER. */
	public static final int HKEY_CURRENT_USER = 0x80000001;
	/** Root key HKEY_LOCAL_MACHINE. */
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;
	/** Root key HKEY_USERS. */
	public static final int HKEY_USERS = 0x80000003;
	/** Root key HKEY_CURRENT_CONFIG. */
	public static final int HKEY_CURRENT_CONFIG = 0x80000005;

	/** How long the query may take. */
	protected static final long TIMEOUT_MILLIS = 5000L;

	public RegistryReader() {
	}

	/**
	 * Reads a value of the registry as text.
	 * 
	 * @param hkey the root key, one of the HKEY_* constants
	 * @param keyPath the path of the key below the root key
	 * @param valueName the name of the value
	 * @return the value as text, <code>null</code> if it cannot be read
	 */
	public String readString(int hkey, String keyPath, String valueName) {
		String root = getRootName(hkey);
		// An unknown root key or a null argument gives null without starting a process.
		if (root == null || keyPath == null || valueName == null) {
			return null;
		}
		Process process = null;
		try {
			// Each argument is passed on its own, without a shell, so blanks in the path or name
			// need no quoting. Error output is merged in, so it cannot fill a separate pipe;
			// parseValueLine skips its lines.
			process = new ProcessBuilder("reg", "query", root + "\\" + keyPath, "/v", valueName)
					.redirectErrorStream(true).start();
			String result = null;
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
				String line;
				// The output is read to the end before waiting, so the process never blocks on a
				// full pipe. If several lines match, the last one wins.
				while ((line = reader.readLine()) != null) {
					String value = parseValueLine(line, valueName);
					if (value != null) {
						result = value;
					}
				}
			}
			// The timeout only starts once the output has ended. A nonzero exit code, as for a
			// missing key or value, gives null even if a line matched.
			if (!process.waitFor(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS) || process.exitValue() != 0) {
				return null;
			}
			return result;
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller.
			Thread.currentThread().interrupt();
			return null;
		} finally {
			if (process != null) {
				// Ends a process that is still running after a timeout or a failure.
				process.destroy();
			}
		}
	}

	/**
	 * Parses a value line of the output of <code>reg query</code>:
	 * "<code>    name    REG_TYPE    data</code>".
	 * 
	 * @return the data, <code>null</code> if the line is not the line of the value
	 */
	protected String parseValueLine(String line, String valueName) {
		String trimmed = line.trim();
		// The name is matched ignoring case, and it must be followed by whitespace, so "Path" does
		// not take the line of "PathExt".
		if (!trimmed.regionMatches(true, 0, valueName, 0, valueName.length())) {
			return null;
		}
		String rest = trimmed.substring(valueName.length());
		if (rest.isEmpty() || !Character.isWhitespace(rest.charAt(0))) {
			return null;
		}
		rest = rest.trim();
		// Lines without a type column, such as the key header, are not value lines.
		if (!rest.startsWith("REG_")) {
			return null;
		}
		int end = 0;
		while (end < rest.length() && !Character.isWhitespace(rest.charAt(end))) {
			end++;
		}
		String type = rest.substring(0, end);
		String data = rest.substring(end).trim();
		// For example, "0x10" becomes "16". Parsing as a long keeps large DWORDs positive:
		// "0xffffffff" becomes "4294967295".
		if ("REG_DWORD".equals(type) && data.startsWith("0x")) {
			// DWORD values are printed in hex
			data = Long.toString(Long.parseLong(data.substring(2), 16));
		}
		return data;
	}

	/**
	 * Maps to the short root names that reg accepts.
	 */
	protected String getRootName(int hkey) {
		switch (hkey) {
		case HKEY_CLASSES_ROOT:
			return "HKCR";
		case HKEY_CURRENT_USER:
			return "HKCU";
		case HKEY_LOCAL_MACHINE:
			return "HKLM";
		case HKEY_USERS:
			return "HKU";
		case HKEY_CURRENT_CONFIG:
			return "HKCC";
		default:
			return null;
		}
	}
}
