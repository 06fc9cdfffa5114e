package de.torrito.visuslaf.support;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Definition of styles, that are available for VisusLaf.
 */
public interface VisusLafStyles {

    /**
     * The STYLE prefix.
     */
    String STYLE_PREFIX = ":visuslaf:";

    /**
     * The Container style.
     */
    @AlternativeCezanneStyle(components = "Panel")
    String CONTAINER = STYLE_PREFIX + "Container";

    /**
     * The Padded style.
     */
    @AlternativeCezanneStyle(components = {"Panel", "PopupMenu"})
    String PADDED = STYLE_PREFIX + "Padded";

    /**
     * The Form style.
     */
    @AlternativeCezanneStyle(components = "Label")
    String FORM = STYLE_PREFIX + "Form";

    /**
     * The VisusInputField style.
     */
    @AlternativeCezanneStyle(components = {"Label", "TextField"})
    String VISUS_INPUT_FIELD = STYLE_PREFIX + "VisusInputField";

    /**
     * The MainWindow style.
     */
    @AlternativeCezanneStyle(components = "RootPane")
    String MAIN_WINDOW = STYLE_PREFIX + "MainWindow";

    /**
     * The GroupBox style.
     */
    @AlternativeCezanneStyle(components = "Panel")
    String GROUP_BOX = STYLE_PREFIX + "GroupBox";

    /**
     * The TableHeader style.
     */
    @AlternativeCezanneStyle(components = "Panel")
    String TABLE_HEADER = STYLE_PREFIX + "TableHeader";

    /**
     * The SideBarEast style.
     */
    @AlternativeCezanneStyle(components = {"Panel", "ToggleButton", "Button"})
    String SIDE_BAR_EAST = STYLE_PREFIX + "SideBarEast";

    /**
     * The SideBarWest style.
     */
    @AlternativeCezanneStyle(components = {"Panel", "ToggleButton", "Button"})
    String SIDE_BAR_WEST = STYLE_PREFIX + "SideBarWest";

    /**
     * The CollapsiblePanel style.
     */
    @AlternativeCezanneStyle(components = {"Panel", "ToggleButton", "Button"})
    String COLLAPSIBLE_PANEL = STYLE_PREFIX + "CollapsiblePanel";

    /**
     * The List style.
     */
    @AlternativeCezanneStyle(components = {"ScrollPane", "ScrollBar"})
    String LIST = STYLE_PREFIX + "List";

    /**
     * The MultiFunctionLeft style.
     */
    @AlternativeCezanneStyle(components = {"ToggleButton", "Button"})
    String MULTI_FUNCTION_LEFT = STYLE_PREFIX + "MultiFunctionLeft";

    /**
     * The MultiFunctionRight style.
     */
    @AlternativeCezanneStyle(components = {"ToggleButton", "Button"})
    String MULTI_FUNCTION_RIGHT = STYLE_PREFIX + "MultiFunctionRight";

    /**
     * The Left style.
     */
    @AlternativeCezanneStyle(components = {"ToggleButton", "Button"})
    String LEFT = STYLE_PREFIX + "Left";

    /**
     * The Middle style.
     */
    @AlternativeCezanneStyle(components = {"ToggleButton", "Button"})
    String MIDDLE = STYLE_PREFIX + "Middle";

    /**
     * The Right style.
     */
    @AlternativeCezanneStyle(components = {"ToggleButton", "Button"})
    String RIGHT = STYLE_PREFIX + "Right";

    /**
     * The ValueLabel style.
     */
    @AlternativeCezanneStyle(components = "Slider")
    String VALUE_LABEL = STYLE_PREFIX + "ValueLabel";

    /**
     * Marks a style constant with the component names it applies to. The retention is RUNTIME so
     * that the annotation stays readable through reflection on the interface's fields while the
     * program runs; with a shorter retention, a reflective lookup would find nothing. The target
     * is restricted to FIELD, so it can annotate only the String constants declared here. The
     * default for components is an empty array, which links a style to no component at all, so
     * every constant above names at least one explicitly. Entries are short Swing-style component
     * names without a prefix, for example "Panel" or "ToggleButton". Each constant's value is
     * STYLE_PREFIX followed by the style name, so PADDED resolves to ":visuslaf:Padded". Changing
     * the prefix therefore changes every style key at once.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    @interface AlternativeCezanneStyle {

        /**
         * Links the following components to it.
         *
         * @return the components.
         */
        String[] components() default {};

    }

}
