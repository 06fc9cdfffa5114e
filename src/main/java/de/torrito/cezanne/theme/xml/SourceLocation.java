package de.torrito.cezanne.theme.xml;

import de.torrito.util.integrated.CodeGroup;

import java.net.URL;

/**
 * A source location informs about a position in a UI file, which can aid
 * developers in fixing erroneous code.
 */
@CodeGroup("cezanne-core")
public class SourceLocation {
	protected URL url;
	protected int line, column;
	public SourceLocation() {}
	public SourceLocation(URL url, int line, int column) {
		this.url = url;
		this.line = line;
		this.column = column;
	}
	/**
	 * Returns the URL of the parsed file.
	 * @return the URL specifying the parsed file
	 */
	public URL getUrl() {
		return url;
	}
	/**
	 * Returns the line of this location.
	 * @return the line number
	 */
	public int getLine() {
		return line;
	}
	/**
	 * Returns the column of this location.
	 * @return the column number
	 */
	public int getColumn() {
		return column;
	}
}
