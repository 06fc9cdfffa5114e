/*
 * Mutable int counter whose equality and hash code depend on its exact class and its current
 * value.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

/**
 * A mutable int counter.
 * 
 */
@CodeGroup("cezanne-core")
public class Counter {

	protected int value;

	public Counter(final int initialValue) {
		value = initialValue;
	}

	public int getValue() {
		return value;
	}

	public void add(final int value) {
		// Plain int addition, so the total wraps silently on overflow.
		this.value += value;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == this) return true;
		if (obj == null) return false;
		// Compares exact classes, so a subclass instance never equals a plain Counter holding the
		// same value.
		if (getClass() != obj.getClass()) return false;
		final Counter other = (Counter) obj;
		if (value != other.value) return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Mixes a seed taken from the class with the value. This keeps hashCode consistent with
		// equals, which also checks both.
		return HashCodeUtil.hash(HashCodeUtil.seed(getClass()), value);
	}

}
