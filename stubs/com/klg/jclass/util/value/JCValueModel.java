// Stand-in for JClass's com.klg.jclass.util.value.JCValueModel, written from this project's callers
// (de.torrito.cezanne.jclass.ui.JCDateChooserUI); not shipped with the product.
package com.klg.jclass.util.value;

/**
 * A model holding one value.
 */
public interface JCValueModel {

    /** @return the value of the model */
    Object getValue();
}
