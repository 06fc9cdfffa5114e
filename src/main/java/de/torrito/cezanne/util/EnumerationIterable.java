/*
 * Adapts an Enumeration to an Iterable for use in for-each loops.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * An adapter that presents an Enumeration as an Iterable.
 * 
 * @param <T> the element type
 */
@CodeGroup("cezanne-util")
public class EnumerationIterable<T> implements Iterable<T> {

	protected Enumeration<? extends T> enumeration;

	public EnumerationIterable(final Enumeration<? extends T> enumeration) {
		this.enumeration = enumeration;
	}

	public Iterator<T> iterator() {
		// Every iterator wraps the same enumeration. A second loop resumes where the first stopped
		// and does not restart, so the Iterable is effectively single-pass.
		return new EnumerationIterator<T>(enumeration);
	}

	protected static class EnumerationIterator<T> implements Iterator<T> {

		protected Enumeration<? extends T> enumeration;

		public EnumerationIterator(final Enumeration<? extends T> enumeration) {
			this.enumeration = enumeration;
		}

		public boolean hasNext() {
			return enumeration.hasMoreElements();
		}

		public T next() {
			return enumeration.nextElement();
		}

		/**
		 * Enumeration has no removal operation, so remove always throws.
		 */
		public void remove() {
			throw new UnsupportedOperationException();
		}

	}

}
