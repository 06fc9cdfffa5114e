package de.torrito.cezanne.lib.compatibility;

import de.torrito.cezanne.lib.border.CezanneCompoundBorder;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.beans.ConstructorProperties;

import javax.swing.border.Border;

@API
@CodeGroup("cezanne-lib")
public class CompoundBorder extends CezanneCompoundBorder {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a compound border.
     */
    @API
    public CompoundBorder() {
        super();
    }

    /**
     * Creates a compound border by chaining the argument border objects together.
     *
     * @param outsideBorder The outer border object
     * @param insideBorder The inner border object
     */
    @API
    @ConstructorProperties({"outsideBorder", "insideBorder"})
    public CompoundBorder(Border outsideBorder, Border insideBorder) {
        super(outsideBorder, insideBorder);
    }
}
