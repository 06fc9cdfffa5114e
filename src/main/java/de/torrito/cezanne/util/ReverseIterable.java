package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Reverse list iterator.
 * 
 * @param <T> Element type.
 */
@CodeGroup("cezanne-util")
public class ReverseIterable<T> implements Iterable<T>
{
	/*=============================================================================================
	 * model
	 *===============================================================================================
	 */

	/** Reverse-iterated list. */
	protected List<T> list;
	
	
	/*=============================================================================================
	 * construction
	 *===============================================================================================
	 */

	/**
	 * Creates a new reverse list iterator for the list specified.
	 * 
	 * @param list
	 *            The list iterated backwards.
	 */
	public ReverseIterable(List<T> list)
	{
		super();
		this.list = list;
	}
	
	
	/*=============================================================================================
	 * implementation
	 *===============================================================================================
	 */
	
	/*
	 * @see
	 * java.lang.Iterable#iterator()
	 */
	@Override
	public Iterator<T> iterator()
	{
		return new ReverseIterator<T>(list);
	}
	
	
	/**
	 * Reverse list iterator.
	 * 
	 * @param <T> Element type.
	 */
	protected static class ReverseIterator<T> implements Iterator<T>
	{
		/**
		 * The cursor referring to the reverse-iterated list.
		 */
		protected ListIterator<T> cursor;
		
		/**
		 * Creates a new reverse list iterator for the list specified.
		 * 
		 * @param list
		 *            The list iterated backwards.
		 */
		public ReverseIterator(List<T> list)
		{
			super();
			cursor = list.listIterator(list.size());
		}
		
		/*
		 * @see java.util.Iterator#hasNext()
		 */
		@Override
		public boolean hasNext()
		{
			return cursor.hasPrevious();
		}
		
		/*
		 * @see java.util.Iterator#next()
		 */
		@Override
		public T next()
		{
			return cursor.previous();
		}
		
		/*
		 * @see java.util.Iterator#remove()
		 */
		@Override
		public void remove()
		{
			cursor.remove();
		}
	}
}
