/*
 * Checks one kind of theme element and builds the object it stands for. The constructor flags
 * drive the checks: parseElement rejects a missing id when needsId is set and a parent when
 * canExtend is clear, then creates the object through CezanneFactory from elementType and a type
 * name read with the defaultValue setting. parseWithChildren rejects children when canHaveChildren
 * is clear and then hands the parameters to a ThemeElement and demands that each one was used.
 * Subclasses can replace the resolve and apply hooks. The error builders assemble messages from
 * fixed text fragments around the element name, parameter name and value.
 */
package de.torrito.cezanne.theme.xml;

import de.torrito.cezanne.theme.ThemeElement;
import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.List;

/**
 * Handles one kind of XML theme element: checks its constraints and creates its object
 *
 * @param <T> the type of object the element produces
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneThemeParserElementHandler<T> {

	protected String elementName;
	protected Class<? extends ThemeElement> elementType;
	/**
	 * Reads the type name from the element's parameters. Only the six-argument constructor sets
	 * it; with the four-argument constructor, both it and elementType stay null, and
	 * resolveWithParameters throws an Error.
	 */
	protected Setting<String> defaultValue;
	protected boolean needsId;
	protected boolean canExtend;
	protected boolean canHaveChildren;

	/**
	 * Standard constructor
	 * @param elementName the XML element name
	 */
	public CezanneThemeParserElementHandler(final String elementName,final boolean needsId, final boolean canExtend, final boolean canHaveChildren) {
		this.elementName = elementName;
		this.needsId = needsId;
		this.canExtend = canExtend;
		this.canHaveChildren = canHaveChildren;
	}

	/**
	 * Simple constructor
	 * @param elementName the XML element name
	 * @param elementType the class object the default object creator will use to create new instances
	 * @param defaultTypeName the default value of the type parameter
	 */
	public CezanneThemeParserElementHandler(final String elementName,final Class<? extends ThemeElement> elementType,final String defaultTypeName, final boolean needsId, final boolean canExtend, final boolean canHaveChildren) {
		this(elementName,needsId,canExtend,canHaveChildren);
		this.elementType = elementType;
		// The key is the static field type, which is declared near the end of the class;
		// constructors only run after class initialization has finished, so it is already assigned
		// here.
		defaultValue = new Setting<String>(type,String.class,defaultTypeName,false);
	}


	/**
	 * @return true if the element can be ignored
	 */
	public boolean isSkippable() {
		return false;
	}

	/**
	 * @return the XML element name
	 */
	public String getElementName() {return elementName;}

	@SuppressWarnings("unchecked")
	public T parseElement(final CezanneDefaultXMLThemeParserHandler handler,final String qName,final String cezanneId,final T parent,final ThemeElementParameters parameters) throws CezanneThemeParsingException {
		// The id check runs before the parent check, so an element failing both reports the
		// missing id.
		if(needsId && cezanneId == null) {throw new CezanneThemeParsingException(idBefore + getElementName() + idAfter);}
		if(!canExtend && parent != null) {throw new CezanneThemeParsingException(parentBefore + getElementName() + parentAfter);}
		return resolveWithParameters(handler,qName,cezanneId,parent,parameters);
	}

	/**
	 * Skips the id and parent checks and the factory; the base resolveElement returns the parent
	 * unchanged, so the result is the object the caller passed in, possibly null.
	 */
	public T parseSimple(final CezanneDefaultXMLThemeParserHandler handler,final String qName,final String cezanneId,final T parent) throws CezanneThemeParsingException {
		return resolveElement(handler,qName,cezanneId,parent);
	}

	protected T resolveElement(final CezanneDefaultXMLThemeParserHandler handler,final String qName,final String cezanneId,final T parent) throws CezanneThemeParsingException {
		return parent;
	}

	/**
	 * Creates the element's object from its parameters; requires an element type.
	 * @param parameters the parameters of the current element
	 * @return the created object
	 */
	protected T resolveWithParameters(final CezanneDefaultXMLThemeParserHandler handler,final String qName,final String cezanneId,final T parent,final ThemeElementParameters parameters) throws CezanneThemeParsingException {
		if(elementType == null) {
			// An Error rather than a parsing exception, because the handler itself was set up
			// without a type and the theme input is not at fault.
			throw new Error(noTypeError);
		}
		return createElement(handler,qName,cezanneId,parent,parameters,true);
	}

	public T parseWithChildren(final CezanneDefaultXMLThemeParserHandler handler,final String qName,final String cezanneId,final T parent,final ThemeElementParameters parameters,final List<Object> children) throws CezanneThemeParsingException {
		// children must not be null; an empty list passes whatever the flag says.
		if(!canHaveChildren && children.size() > 0) {throw new CezanneThemeParsingException(childrenBefore + getElementName() + childrenAfter);}
		return applyParameters(handler,qName,cezanneId,parent,parameters,children);
	}

	protected T applyParameters(final CezanneDefaultXMLThemeParserHandler handler,final String qName,final String cezanneId,final T parent,final ThemeElementParameters parameters,final List<Object> children) throws CezanneThemeParsingException {
		// Parents that are not ThemeElement, null included, are returned untouched. For a
		// ThemeElement, a failure in setParameters or in checkAllUsed (for example, a leftover
		// parameter the element did not consume) is wrapped with the element's simple class name.
		if(parent instanceof ThemeElement) {
			try {
				((ThemeElement)parent).setParameters(parameters);
				parameters.checkAllUsed();
			} catch(final Exception e) {
				throw new CezanneThemeParsingException(parameterError + parent.getClass().getSimpleName() + "",e);
			}
		}
		return parent;
	}


	protected CezanneThemeParsingException newParameterError(final ThemeElementParameter parameter) throws CezanneThemeParsingException {
		return new CezanneThemeParsingException(unknwonParameterBefore + parameter.getName() + unknownParameterAfter + getElementName() + unknownParameterLast);
	}

	protected CezanneThemeParsingException newUnexpectedError(final Object obj) throws CezanneThemeParsingException {
		return new CezanneThemeParsingException(unexpectedMessageBefore + obj + unexpectedMessageAfter + getElementName() + unexpectedMessageLast);
	}

	protected CezanneThemeParsingException newParameterErrorWithoutCause(final ThemeElementParameter parameter) throws CezanneThemeParsingException {
		return newParameterErrorWithCause(parameter,null);
	}

	protected CezanneThemeParsingException newParameterErrorWithCause(final ThemeElementParameter parameter,final Exception e) throws CezanneThemeParsingException {
		return newValueErrorWithCause(parameter.getName(),parameter.getStringValue(),e);
	}

	protected CezanneThemeParsingException newValueError(final String name,final Object value) throws CezanneThemeParsingException {
		return newValueErrorWithCause(name,value,null);
	}

	protected CezanneThemeParsingException newValueErrorWithCause(final String name,final Object value,final Exception e) throws CezanneThemeParsingException {
		return new CezanneThemeParsingException(valueBefore + value + valueMiddle1 + name + valueMiddle2 + getElementName() + valueAfter,e);
	}

	/**
	 * Returns the value unchanged so it can be used inline; a null value throws a message naming
	 * both the parameter and this element.
	 */
	protected <S> S requireValue(final String name,final S value) throws CezanneThemeParsingException {
		if(value == null) {
			throw new CezanneThemeParsingException(requiredMessageBefore + name + requiredMessageMiddle + getElementName() + requiredMessageAfter);
		}
		return value;
	}

	/**
	 * Default object creator with Cezanne-specific error checks
	 * @param cezanneId the object's Cezanne ID
	 * @param parameters the object's parameters
	 * @param includeTypes true if the type is read from the parameters, false to use the default type
	 * @return the created instance
	 */
	@SuppressWarnings("unchecked")
	protected T createElement(final CezanneDefaultXMLThemeParserHandler handler,final String qName,final String cezanneId,final T parent,final ThemeElementParameters parameters,final boolean includeTypes) {
		final String typeName;
		if(includeTypes) {
			// In this class createElement is only called from resolveWithParameters with
			// includeTypes true, so the branch that uses only the default type name is reached
			// only from subclasses.
			typeName = parameters.getParameter(defaultValue,null);
		} else {
			typeName = defaultValue.getDefaultValue();
		}
		Exception cause = null;
		try {
			// The factory gets this handler along with elementType and the type name. Only
			// ThemeElement results receive the id and parent, and the parent only when it is
			// non-null; other objects are returned as created.
			final Object obj = CezanneFactory.get().create(this,elementType,typeName);
			if(obj != null) {
				if(obj instanceof ThemeElement) {
					final ThemeElement defaultResult = (ThemeElement)obj;
					defaultResult.setCezanneId(cezanneId);
					if(parent != null) {defaultResult.setParent(parent);}
				}
				return (T)obj;
			}
		} catch(final Exception e) {
			// The exception becomes the cause. A null result from the factory falls through to the
			// same throw with a null cause.
			cause = e;
		}
		// reached when creation failed or the factory returned no object
		throw new CezanneThemeParsingException(elementCreationErrorBefore + elementType.getSimpleName() + elementCreationErrorMiddle + typeName + elementCreationErrorAfter,cause);
	}


	/**
	 * Message fragments that the fields below select by index. Index order differs from the order
	 * of use (valueAfter is entry 3 while valueMiddle2 is entry 4), so to change a message, edit
	 * the entry at that field's index.
	 */
	private static final String[] messages;

	static {
		final String[] strings = new String[25];
		strings[0] = "";
		strings[1] = "";
		strings[2] = "";
		strings[3] = "";
		strings[4] = "";
		strings[5] = "";
		strings[6] = "";
		strings[7] = "";
		strings[8] = "";
		strings[9] = "";
		strings[10] = "";
		strings[11] = "";
		strings[12] = "";
		strings[13] = "";
		strings[14] = "";
		strings[15] = "";
		strings[16] = "";
		strings[17] = "";
		strings[18] = "";
		strings[19] = "";
		strings[20] = "";
		strings[21] = "";
		strings[22] = "";
		strings[23] = "";
		strings[24] = "";
		messages = strings;
	}

	/**
	 * These finals must stay below the static block, because static initializers run in textual
	 * order; placed above it, they would read messages while it is still null and class
	 * initialization would fail.
	 */
	private static final String parentBefore = messages[23];
	private static final String parentAfter = messages[24];

	private static final String idBefore = messages[22],idAfter = messages[21];

	private static final String childrenBefore = messages[17],childrenAfter = messages[16];

	private static final String parameterError = messages[8];

	private static final String unknwonParameterBefore = messages[18],unknownParameterAfter = messages[20],unknownParameterLast = messages[19];

	private static final String unexpectedMessageBefore = messages[14],unexpectedMessageAfter = messages[12],unexpectedMessageLast = messages[13];

	private static final String noTypeError = messages[15];

	private static final String elementCreationErrorBefore = messages[10],elementCreationErrorMiddle = messages[11],elementCreationErrorAfter = messages[9];

	private static final String valueBefore = messages[1],valueMiddle1 = messages[2],valueMiddle2 = messages[4],valueAfter = messages[3];

	private static final String requiredMessageBefore = messages[5],requiredMessageMiddle = messages[6],requiredMessageAfter = messages[7];

	private static final String type = messages[0];
}
