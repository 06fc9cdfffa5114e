/*
 * JAXB type that collects an element's mixed content: text strings and DOM elements, in document
 * order. getText flattens that content into one string. Elements are rendered recursively with
 * their names, attributes and children, and text is rewritten with a fixed regular-expression
 * replacement. The flattened result is cached on first use.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@CodeGroup("cezanne-core")
@XmlType(name = "MixedContentXMLElement")
public class MixedContent {

	private static final String[] strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };

	@XmlMixed
	@XmlAnyElement
	protected List<Object> content = new ArrayList<Object>();

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
			case 0:
				mask = 52;
				break;
			case 1:
				mask = 31;
				break;
			case 2:
				mask = 86;
				break;
			case 3:
				mask = 30;
				break;
			default:
				mask = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Gets the value of the content property.
	 * @return the content
	 */
	public List<Object> getContent() {
		return this.content;
	}

	/**
	 * Cache for getText. It is transient so it is never serialised, and it is filled on first
	 * call. Later changes to the content list are not picked up.
	 */
	protected transient String text;

	/**
	 * Get element's text
	 * @return the complete text
	 */
	public String getText() {
		if (text == null) {
			final StringBuilder b = new StringBuilder();
			// JAXB may leave content null, in which case the text is empty.
			if (this.content != null) {
				for (final Object object : this.content) {
					appendNode(b, object);
				}
			}
			text = b.toString();
		}
		return text;
	}

	@Override
	public String toString() {
		return toElement().toString();
	}

	protected ToStringHelper toElement() {
		final ToStringHelper helper = new ToStringHelper(this);
		// Lists only the content under the label strings[4].
		helper.addField(strings[4], content);
		return helper;
	}

	/**
	 * Append dom elements, nodes or text
	 */
	protected void appendNode(final StringBuilder builder, final Object node) {
		if (node instanceof Element) {
			final Element el = (Element) node;
			builder.append("").append(el.getNodeName());
			final NamedNodeMap map = el.getAttributes();
			// Adds each attribute after a space, as its name, strings[3], then its value.
			for (int i = 0; i < map.getLength(); i++) {
				builder.append(" ").append(map.item(i).getNodeName()).append(strings[3]).append(map.item(i).getNodeValue())
						.append("");
			}
			final NodeList childNodes = el.getChildNodes();
			if (childNodes.getLength() == 0) {
				builder.append("");
			}
			builder.append("");
			// A closing tag made of strings[2] and the element name is written only when the
			// element has children. The children are rendered recursively first, in order.
			if (childNodes.getLength() > 0) {
				for (int i = 0; i < childNodes.getLength(); i++) {
					appendNode(builder, childNodes.item(i));
				}
				builder.append(strings[2]).append(el.getNodeName()).append("");
			}
			return;
		}
		String text = null;
		// Takes text from DOM text nodes or plain Strings. Other node kinds, such as comments,
		// contribute nothing.
		if (node instanceof Node && ((Node) node).getNodeType() == Node.TEXT_NODE) {
			final Node textNode = (Node) node;
			text = textNode.getNodeValue();
		}
		if (node instanceof String) {
			text = (String) node;
		}
		if (text != null) {
			// strings[0] is used as a regular expression and replaced by strings[1] throughout the
			// text.
			builder.append(text.replaceAll(strings[0], strings[1]));
		}
	}

}
