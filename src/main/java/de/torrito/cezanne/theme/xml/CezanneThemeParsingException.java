package de.torrito.cezanne.theme.xml;

import de.torrito.cezanne.theme.CezanneThemeLoadingException;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.util.List;

/**
 * Exception thrown on errors when parsing XML-based UI files. In addition to
 * normal exception properties, this exception provides detailed information on the
 * parser's current location.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneThemeParsingException extends CezanneThemeLoadingException {
	private static final long serialVersionUID = 1L;
	protected String details;
	protected List<NamedParameterValue> parseTrail;
	protected String cachedMessage;

	@PrivateAPI
	public CezanneThemeParsingException(String message) {
		this(message, null);
	}
	@PrivateAPI
	public CezanneThemeParsingException(String message, Throwable throwable) {
		super(message);
		if (throwable != null) {
			setStackTrace(new StackTraceElement[0]);
			initCause(throwable);
		}
	}
	/**
	 * Adds a source location to the exception, which is used for error reporting.
	 * Additional locations are appended after the ones already present.
	 * @param location the source location to add. Specifying null has no effect.
	 */
	public void addLocation(SourceLocation location) {
		if (location==null) {
			return;
		}
		String s = location.getUrl().toExternalForm();
		int pos = s.indexOf(STRINGS[7]);
		if (pos!=-1) {
			s = s.substring(pos);
		}
		s = STRINGS[3]+s+STRINGS[5]+location.getLine()+""+location.getColumn()+STRINGS[4];
		if (details==null) {
			details = s;
		} else {
			details += STRINGS[6]+s;
		}
		cachedMessage = null;
	}
	/**
	 * Specifies the parser trail, which describes the current path the parser
	 * was on when the error occurred. The method has no effect if a parse trail
	 * has already been specified.
	 * @param trail list of the describing parameters
	 */
	public void setTrail(List<NamedParameterValue> trail) {
		if (null!=parseTrail) {
			return;
		}
		this.parseTrail = trail;
		cachedMessage = null;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(getClass().getName());
		String msg = getLocalizedMessage();
		if (msg!=null) {
			buf.append(STRINGS[2]).append(msg);
		}
		return buf.toString();
	}

	@Override
	public String getMessage() {
		return buildMessage();
	}
	protected String buildMessage() {
		if (cachedMessage!=null) {
			return cachedMessage;
		}
		StringBuffer b = new StringBuffer();
		b.append(super.getMessage()).append("\n");
		if (details==null) {
			b.append(STRINGS[0]);
		} else {
			b.append(STRINGS[1]).append(details);
		}
		int l = b.length();
		if (b.charAt(l-1)=='\n') {
			b.setLength(l-1);
		}
		cachedMessage = b.toString();
		return cachedMessage;
	}

	private static final String[] STRINGS;
	static {
		String[] encoded = {"", "", "", "", "", "", "", ""};
		STRINGS = new String[encoded.length];
		for (int n=0; n<encoded.length; n++) {
			// each character is XOR-masked with a key cycling over five values
			char[] chars = encoded[n].toCharArray();
			int i = 0;
			while (i<chars.length) {
				int key;
				switch (i%5) {
				case 0: key = 114; break;
				case 1: key = 95; break;
				case 2: key = 26; break;
				case 3: key = 92; break;
				default: key = 29; break;
				}
				chars[i] = (char)(chars[i]^key);
				i++;
			}
			STRINGS[n] = new String(chars).intern();
		}
	}
}
