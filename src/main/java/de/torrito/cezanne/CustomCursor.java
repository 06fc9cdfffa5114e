package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Cursor;

import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
public class CustomCursor extends Cursor implements UIResource {

    private static final long serialVersionUID = 1L;

    // Creates a cursor of the given predefined type.
    public CustomCursor(int type) {
        super(type);
    }

}
