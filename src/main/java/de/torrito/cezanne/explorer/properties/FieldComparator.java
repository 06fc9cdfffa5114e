/*
 * Orders reflected fields so that every static field comes before every instance field, and fields
 * that are both static or both non-static by name through CezanneStrings.compareIgnoreCase.
 */
package de.torrito.cezanne.explorer.properties;

import de.torrito.cezanne.util.CezanneStrings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Comparator;

class FieldComparator implements Comparator<Field>
{
    //### INSTANCE FIELDS ###

    final PropertyNode owner;


    //### CONSTRUCTORS ###

    FieldComparator(PropertyNode owner)
    {
        this.owner=owner;
    }


    //### METHODS ###

    @Override public int compare(Field a,Field b)
    {
        int ma=a.getModifiers();
        int mb=b.getModifiers();
        boolean sa=Modifier.isStatic(ma);
        boolean sb=Modifier.isStatic(mb);
        // E.g. a static field named zed sorts before an instance field named abc, because the
        // static check decides before names are compared.
        if (sa&&!sb)
        {
            return -1;
        }
        if (sb&&!sa)
        {
            return 1;
        }
        return CezanneStrings.compareIgnoreCase(a.getName(),b.getName());
    }
}
