/*
 * Maps JIDE components to Cezanne regions on top of a wrapped region store. The constructor hands
 * the store to DelegatingRegionStore and then registers two masked keys. getRegionFor runs a fixed
 * chain of CezanneCoreJideUtil type tests and returns the region of the first test that matches.
 * When no test matches, the lookup falls back to the superclass. Because the first match wins, the
 * order of the tests decides the result for any component that satisfies more than one of them.
 */
package de.torrito.cezanne.jide;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.CezanneRegionStore;
import de.torrito.cezanne.DelegatingRegionStore;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.util.CezanneCoreJideUtil;
import de.torrito.cezanne.versatile.VersatileRegions;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Resolves Cezanne regions for JIDE components.
 */
@CodeGroup("cezanne-jide")
public class JideRegionResolver extends DelegatingRegionStore {

    /**
     * Unmasked at class initialization. keys[0] is bound to POPUP_MENU and keys[1] to
     * VersatileRegions.MAPPED in the constructor.
     */
    private static final String[] keys = {decode(""),
                                          decode(""),};

    public JideRegionResolver(final CezanneRegionStore store) {
        // The wrapped store is set first, so the put calls below add entries on top of it.
        super(store);

        put(keys[1], VersatileRegions.MAPPED);
        put(keys[0], CezanneSwingRegions.POPUP_MENU);
    }

    @Override
    public CezanneRegion getRegionFor(final JComponent component) {

        // combo boxes
        if (CezanneCoreJideUtil.isAbstractJideComboBox(component)) {
            // Abstract JIDE combo boxes are tested before everything else, so they become
            // COMBO_BOX even if a later test would also match.
            return CezanneSwingRegions.COMBO_BOX;
        }

        // Nested is tested before its variant, so a component that passes both checks resolves to
        // NESTED.
        if (CezanneCoreJideUtil.isNested(component)) {
            return JideRegions.NESTED;
        }
        if (CezanneCoreJideUtil.isNestedVariant(component)) {
            return JideRegions.NESTED_VARIANT;
        }

        // menu bars and tool bars
        if (CezanneCoreJideUtil.isMenuBar(component)) {
            return CezanneSwingRegions.MENU_BAR;
        }
        if (CezanneCoreJideUtil.isToolBar(component)) {
            return CezanneSwingRegions.TOOL_BAR;
        }
        // Four separate tests (isArrowButton, isArrowButtonVariant, isArrowComponent,
        // isArrowControl) all yield ARROW_BUTTON. They sit at different points in the chain, so
        // moving one can change which earlier region claims a component.
        if (CezanneCoreJideUtil.isArrowButton(component)) {
            return CezanneSwingRegions.ARROW_BUTTON;
        }
        if (CezanneCoreJideUtil.isArrowButtonVariant(component)) {
            return CezanneSwingRegions.ARROW_BUTTON;
        }

        // KEYED is tested before KEYED_VARIANT, and both come before the group and tabbed-pane
        // tests.
        if (CezanneCoreJideUtil.isKeyed(component)) {
            return JideRegions.KEYED;
        }
        if (CezanneCoreJideUtil.isKeyedVariant(component)) {
            return JideRegions.KEYED_VARIANT;
        }
        if (CezanneCoreJideUtil.isGroup(component)) {
            return VersatileRegions.GROUP;
        }
        if (CezanneCoreJideUtil.isTabbedPane(component)) {
            return CezanneSwingRegions.TABBED_PANE;
        }
        if (CezanneCoreJideUtil.isArrowComponent(component)) {
            return CezanneSwingRegions.ARROW_BUTTON;
        }

        // Holder, surface and surface part are tested in that order, and each maps to its
        // VersatileRegions counterpart.
        if (CezanneCoreJideUtil.isHolder(component)) {
            return VersatileRegions.HOLDER;
        }
        if (CezanneCoreJideUtil.isSurface(component)) {
            return VersatileRegions.SURFACE;
        }
        if (CezanneCoreJideUtil.isSurfacePart(component)) {
            return VersatileRegions.SURFACE_PART;
        }

        // The split pane is tested before its divider, so a component matching both resolves to
        // SPLIT_PANE.
        if (CezanneCoreJideUtil.isSplitPane(component)) {
            return CezanneSwingRegions.SPLIT_PANE;
        }
        if (CezanneCoreJideUtil.isSplitPaneDivider(component)) {
            return CezanneSwingRegions.SPLIT_PANE_DIVIDER;
        }
        if (CezanneCoreJideUtil.isArrowControl(component)) {
            return CezanneSwingRegions.ARROW_BUTTON;
        }

        // The paired extension is tested ahead of the keyed part, so a component matching both
        // resolves to PAIRED_EXTENSION.
        if (CezanneCoreJideUtil.isPairedExtension(component)) {
            return JideRegions.PAIRED_EXTENSION;
        }
        if (CezanneCoreJideUtil.isKeyedPart(component)) {
            return JideRegions.KEYED_PART;
        }

        // The variant combo test comes last, so it yields COMBO_BOX only when no earlier test
        // claimed the component, unlike the abstract combo test at the top.
        if (CezanneCoreJideUtil.isComboBoxVariant(component)) {
            return CezanneSwingRegions.COMBO_BOX;
        }
        // Components matched by none of the tests, including those under the two registered keys,
        // go to the superclass lookup.
        return super.getRegionFor(component);
    }

    /**
     * Reverses the character masking of an embedded string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            // Five-position XOR cycle with this class's own masks, e.g. index 5 gives 5 % 5 = 0
            // and so mask 91.
            switch (i % 5) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

}
