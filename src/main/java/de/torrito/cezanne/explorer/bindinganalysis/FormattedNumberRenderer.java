/*
 * Shows a cell's value as text: a non-null value is taken as a CellValue, its wrapped value is
 * formatted with the NumberFormat, and the string goes to the base renderer; null values, or a
 * null format, pass through unformatted.
 */
package de.torrito.cezanne.explorer.bindinganalysis;

import de.torrito.util.integrated.CodeGroup;

import java.text.NumberFormat;

@CodeGroup("cezanne-explorer")
public class FormattedNumberRenderer extends ValueCellRenderer
{
    //### STATIC FIELDS ###

    private static final long serialVersionUID=1L;


    //### INSTANCE FIELDS ###

    protected NumberFormat format;


    //### CONSTRUCTORS ###

    public FormattedNumberRenderer(NumberFormat format)
    {
        this.format=format;
    }


    //### METHODS ###

    @Override public void setValue(Object v)
    {
        if ((v!=null)&&(format!=null))
        {
            CellValue cv=(CellValue)v;
            v=format.format(cv.getValue());
        }
        super.setValue(v);
    }
}
