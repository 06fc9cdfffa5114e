package de.torrito.cezanne.theme.xml;

import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML parsing stack provides location information about the UI file that
 * is currently being processed. The stack consists of nested lists describing
 * each activated parsing node in the current stack.
 */
@CodeGroup("cezanne-core")
public class ParseStack {
	protected List<List<NamedParameterValue>> stack;
	/**
	 * Creates a new processing stack containing one empty level.
	 */
	public ParseStack() {
		stack = new ArrayList<List<NamedParameterValue>>();
		List<NamedParameterValue> base = new ArrayList<NamedParameterValue>();
		stack.add(base);
	}

	/**
	 * Returns a list filled with lists, each describing an entry in the
	 * internal processing stack. Each element in the list corresponds to
	 * the uppermost element in the sublist, if it is not empty.
	 * @return this processing stack's list representation
	 */
	public List<List<NamedParameterValue>> getStack() {
		return stack;
	}
	/**
	 * Push the specified value onto the processing stack.
	 * @param value the value to add
	 */
	public void push(NamedParameterValue value) {
		stack.get(stack.size()-1).add(value);
		stack.add(new ArrayList<NamedParameterValue>());
	}
	/**
	 * Adds the specified value to this stack without pushing anything.
	 * @param value the value to add
	 */
	public void addToCurrent(NamedParameterValue value) {
		stack.get(stack.size()-1).add(value);
	}
	/**
	 * Returns the topmost value from the processing stack.
	 * @return the top entry or null if the topmost level is empty
	 */
	public NamedParameterValue peek() {
		return peekAt(stack.size()-1);
	}
	protected NamedParameterValue peekAt(int level) {
		List<NamedParameterValue> temp = stack.get(level);
		if (temp.size()==0) {
			return null;
		} else {
			return temp.get(temp.size()-1);
		}
	}
	/**
	 * Pops the current parameter list from the stack and returns it.
	 * @return the list that has been popped
	 */
	public List<NamedParameterValue> pop() {
		return stack.remove(stack.size()-1);
	}
	public NamedParameterValue removeLast() {
		List<NamedParameterValue> params = stack.get(stack.size()-1);
		return params.remove(params.size()-1);
	}
	/**
	 * Returns a list containing all entries on the stack in reverse order,
	 * i.e. with the topmost entries first.
	 * @return the complete reverse list contents
	 */
	public List<NamedParameterValue> collectAll() {
		List<NamedParameterValue> result = new ArrayList<NamedParameterValue>();
		for (int i=stack.size()-1; i>=0; --i) {
			NamedParameterValue temp = peekAt(i);
			if (null!=temp) {
				result.add(temp);
			}
		}
		return result;
	}
	/**
	 * Returns the second element on the stack, i.e. the parent of what is
	 * currently being processed.
	 * @return the element's parent or null if the parent level is empty
	 */
	public NamedParameterValue peekParent() {
		return peekAt(stack.size()-2);
	}
	/**
	 * Returns the list representing the parent object's children in the
	 * current parser context.
	 * @return this parent object's contained list
	 */
	public List<NamedParameterValue> getParentList() {
		return stack.get(stack.size()-2);
	}
}
