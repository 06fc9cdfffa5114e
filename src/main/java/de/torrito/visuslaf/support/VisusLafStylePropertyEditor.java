package de.torrito.visuslaf.support;

/** The visual editor for style name tags (Strings starting with ':')
 *  defined in {@link VisusLafStyles}.
 *  
 * @see CezanneStylePropertyEditor
 */
public class VisusLafStylePropertyEditor extends CezanneStylePropertyEditor
{
	@Override
	protected Class<?>[] getStyleNameHolders()
	{
		// Only this holder is scanned; its super-interfaces are included by the recursive walk.
		return new Class[] { VisusLafStyles.class };
	}

}
