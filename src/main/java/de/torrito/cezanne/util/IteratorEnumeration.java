/*
 * Adapts an Iterator to the Enumeration interface. Each call forwards to the iterator and consumes
 * it.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.util.Enumeration;
import java.util.Iterator;

@CodeGroup("cezanne-core")
public class IteratorEnumeration<T> implements Enumeration<T> {

	protected Iterator<T> iterator;

	public IteratorEnumeration(final Iterator<T> iterator) {
		this.iterator = iterator;
	}

	public boolean hasMoreElements() {
		return iterator.hasNext();
	}

	public T nextElement() {
		// When the iterator is exhausted, the iterator's own exception propagates.
		return iterator.next();
	}

}
