/*
 * Enumerates the elements of several enumerations one after another. It skips null and exhausted
 * entries.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An enumeration that wraps and appends other enumerations.
 * 
 * @param <T> the element type
 */
@CodeGroup("cezanne-util")
public class SequentialEnumeration<T> implements Enumeration<T> {

	protected Enumeration<T>[] enumerations;

	/**
	 * Position of the current source enumeration. It only ever increases.
	 */
	protected int index;

	public SequentialEnumeration(final Enumeration<T>[] enumerations) {
		this.enumerations = enumerations;
	}

	protected boolean advanceToNext() throws NoSuchElementException {
		// For example, with [empty A, null, B holding x], index moves from 0 to 2, and the next
		// element is x.
		while ((index < enumerations.length)
				&& (enumerations[index] == null || !enumerations[index].hasMoreElements())) {
			index++;
		}
		return index < enumerations.length;
	}

	/* (non-Javadoc)
	 * @see java.util.Enumeration#hasMoreElements()
	 */
	public boolean hasMoreElements() throws NoSuchElementException {
		// Also advances the index past exhausted entries, so it changes state as it answers.
		return advanceToNext();
	}

	/* (non-Javadoc)
	 * @see java.util.Enumeration#nextElement()
	 */
	public T nextElement() throws NoSuchElementException {
		if (!advanceToNext())
			throw new NoSuchElementException();
		return enumerations[index].nextElement();
	}

}
