package de.torrito.cezanne.devtools;

import de.torrito.util.integrated.CodeGroup;

import java.io.IOException;
import java.io.Writer;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes an indented XML document through a {@link XMLStreamWriter}: each
 * element starts on a line of its own, indented by its depth.
 */
@CodeGroup("cezanne-devtools")
public class XmlStreamHelper {

	/** The stream writer. */
	protected final XMLStreamWriter writer;

	/** The writer under the stream writer, closed by {@link #finish()}. */
	protected final Writer out;

	/** The depth of the element being written. */
	protected int depth;

	/** Whether the content has begun: elements are put on lines of their own. */
	protected boolean indenting;

	/**
	 * Constructs a new {@code XmlStreamHelper}.
	 * 
	 * @param writer
	 *            The stream writer to write with
	 * @param out
	 *            The writer under the stream writer
	 */
	public XmlStreamHelper(final XMLStreamWriter writer, final Writer out) {
		this.writer = writer;
		this.out = out;
	}

	/**
	 * Writes the XML declaration.
	 * 
	 * @param version
	 *            The XML version of the declaration
	 * @throws XMLStreamException
	 *             If writing fails
	 */
	public void startDocument(final String version) throws XMLStreamException {
		writer.writeStartDocument(version);
	}

	/**
	 * Begins the content: from now on each element starts on a new line.
	 */
	public void beginContent() {
		// Call this after startDocument: until then newLine writes nothing, so no characters can
		// come before the XML declaration.
		indenting = true;
	}

	/**
	 * Starts an element on a new line, one level deeper.
	 * 
	 * @param name
	 *            The element's name
	 * @throws XMLStreamException
	 *             If writing fails
	 */
	public void writeStartElement(final String name) throws XMLStreamException {
		newLine();
		writer.writeStartElement(name);
		// Only elements with an end tag count towards the depth; writeEmptyElement leaves it
		// unchanged.
		depth++;
	}

	/**
	 * Writes an empty element on a new line.
	 * 
	 * @param name
	 *            The element's name
	 * @throws XMLStreamException
	 *             If writing fails
	 */
	public void writeEmptyElement(final String name) throws XMLStreamException {
		newLine();
		writer.writeEmptyElement(name);
	}

	/**
	 * Writes an attribute of the element just started.
	 * 
	 * @param name
	 *            The attribute's name
	 * @param value
	 *            The attribute's value
	 * @throws XMLStreamException
	 *             If writing fails
	 */
	public void writeAttribute(final String name, final String value) throws XMLStreamException {
		writer.writeAttribute(name, value);
	}

	/**
	 * Ends the element last started, on a new line.
	 * 
	 * @throws XMLStreamException
	 *             If writing fails
	 */
	public void writeEndElement() throws XMLStreamException {
		// The depth is lowered before the new line so that the end tag lines up with its start
		// tag. For example, a child started at depth 1 gets one tab, and so does its end tag.
		depth--;
		newLine();
		writer.writeEndElement();
	}

	/**
	 * Ends the document and closes the writers.
	 * 
	 * @throws XMLStreamException
	 *             If writing fails
	 * @throws IOException
	 *             If closing fails
	 */
	public void finish() throws XMLStreamException, IOException {
		// writeEndDocument also ends any elements still open. The stream writer is flushed before
		// closing, and it does not close the writer under it, so out is closed too.
		writer.writeEndDocument();
		writer.flush();
		writer.close();
		out.close();
	}

	/**
	 * Starts a new line indented by the depth, once the content has begun.
	 * 
	 * @throws XMLStreamException
	 *             If writing fails
	 */
	protected void newLine() throws XMLStreamException {
		if (!indenting) {
			return;
		}
		// For example, depth 2 gives "\n\t\t".
		final StringBuilder line = new StringBuilder("\n");
		for (int i = 0; i < depth; i++) {
			line.append('\t');
		}
		writer.writeCharacters(line.toString());
	}
}
