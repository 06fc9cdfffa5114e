/*
 * Supplies Cezanne defaults for the Jide regions. The base defaults class is chosen by a platform
 * flag, and installDefaults adds defaults for every region listed by JideRegions, then three extra
 * pairs. Per-region creation methods are marked as reflection targets. Most return an empty store,
 * and a few fill entries whose keys and values come from a static string table. That table is
 * built once at class load by XOR-ing each character of the stored strings with a value that
 * cycles with period five over its position.
 */
package de.torrito.cezanne.jide;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.uidefaults.CezanneDefaultsProviderBase;
import de.torrito.cezanne.uidefaults.StyleSelector;
import de.torrito.cezanne.uidefaults.UiDefaultsBase;
import de.torrito.cezanne.uidefaults.ValueStore;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.versatile.VersatileDefaults;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Cezanne UI defaults for the Jide extension
 */
@CodeGroup("cezanne-jide")
public class JideUiDefaultsProvider extends CezanneDefaultsProviderBase {
    
    @Override
    protected UiDefaultsBase createBaseDefaults() {
        // When the platform reports extended defaults, the extension class is used; otherwise the
        // plain JideUiDefaults.
        return !PlatformUtil.getInstance().usesExtendedDefaults() 
            ? new JideUiDefaults() 
            : new JideUiDefaultsExtension();
    }
    
    /**
     * Region defaults are added first, and the three extra pairs from the string table are added
     * after the loop.
     */
    public void installDefaults(ValueStore defaultsStore) {
        // add ui defaults for each region individually
        for(CezanneRegion r : CezanneUtil.getRegionsForClass(JideRegions.class))
            addRegionDefaults(defaultsStore,r);
        
        // update additional values
        addDefault(defaultsStore,strings[20],strings[18]);
        addDefault(defaultsStore,strings[17],strings[22]);
        addDefault(defaultsStore,strings[19],strings[21]);

    }
    
    /**
     * Empty here; this class defines region-specific entries only in the createMainMap methods.
     */
    @Override
    protected void populateRegion(ValueStore defaults,CezanneRegion region) { }
    
    @ReflectionTarget
    public ValueStore createMainMapJideButton(StyleSelector selector) {
        // Regions without Jide-specific entries get a fresh empty store on each call.
        return new ValueStore();
    }

    @ReflectionTarget
    public ValueStore createMainMapJideOutlookTabbedPane(StyleSelector selector) {
        return new ValueStore();
    }

    @ReflectionTarget
    public ValueStore createMainMapJideFloorTabbedPane(StyleSelector selector) {
        return new ValueStore();
    }

    @ReflectionTarget
    public ValueStore createMainMapJideTabbedPane(StyleSelector selector) {
        return new ValueStore();
    }

    @ReflectionTarget
    public ValueStore createMainMapJideContour(StyleSelector selector) {
        // Three entries whose keys and values are all taken from the string table.
        ValueStore result = new ValueStore();
		addDefault(result,strings[27],strings[25]);
		addDefault(result,strings[23],strings[24]);
		addDefault(result,strings[28],strings[26]);
        return result;
    }

    @ReflectionTarget
    public ValueStore createMainMapJideStatusBarItem(StyleSelector selector) {
        return new ValueStore();
    }

    @ReflectionTarget
    public ValueStore createMainMapJideStatusBarSeparator(StyleSelector selector) {
        return new ValueStore();
    }

    @ReflectionTarget
    public ValueStore createMainMapJideStatusBar(StyleSelector selector) {
        return new ValueStore();
    }
 
    @ReflectionTarget
    public ValueStore createMainMapJideSplitButton(StyleSelector selector) {
        return new ValueStore();
    }

    @ReflectionTarget
    public ValueStore createMainMapJideCollapsiblePanes(StyleSelector selector) {
        ValueStore result = new ValueStore();
		addDefault(result,strings[16],strings[13]);
		addDefault(result,strings[15],strings[14]);
        return result;
    }

    @ReflectionTarget
    public ValueStore createMainMapJideBreadcrumbBar(StyleSelector selector) {
        return new ValueStore();
    }

    @ReflectionTarget
    public ValueStore createMainMapJideCollapsiblePane(StyleSelector selector) {
        // Starts from the versatile collapsible pane defaults and adds six entries on top; each
        // value is the shared prefix plus a suffix, such as strings[9] + strings[12] stored under
        // strings[5].
        ValueStore result = new VersatileDefaults().createMainMapCollapsiblePane(selector);
		final String prefix = strings[9];
		addDefault(result,strings[5],prefix+strings[12]);
		addDefault(result,strings[6],prefix+strings[3]);
		addDefault(result,strings[1],prefix+strings[8]);
		addDefault(result,strings[0],prefix+strings[10]);
		addDefault(result,strings[4],prefix+strings[7]);
		addDefault(result,strings[11],prefix+strings[2]);
        return result;
    }
    
    @ReflectionTarget
    public ValueStore createMainMapJideHeaderBox(StyleSelector selector) {
        return new ValueStore();
    }
    
    @ReflectionTarget
    public ValueStore createMainMapJideChart(StyleSelector selector) {
        // The base map comes from the overridable createChartDefaults, so a subclass can supply a
        // prefilled map; the three chart entries are always added on top of it.
        ValueStore result = createChartDefaults(selector);
        addDefault(result, strings[33], strings[34]);
        addDefault(result, strings[32], strings[30]);
        addDefault(result, strings[31], strings[29]);
        return result;
    }
    
    /**
     * Creates the base map of the chart region, which the chart's own defaults are added to.
     */
    protected ValueStore createChartDefaults(StyleSelector selector) {
        // Returns an empty store in this class.
        return new ValueStore();
    }

    @ReflectionTarget
    public ValueStore createMainMapJidePopup(StyleSelector selector) {
        return new ValueStore();
    }
    /**
     * Filled once in the static initializer; the methods above read indices 0 to 34.
     */
    private static final String[] strings;
    static {
        // the values are stored xor-encoded with a five character key
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", ""
        };
        // Sized for 35 entries, matching the stored list; a longer list would overflow the array,
        // and a shorter one would leave null slots.
        String[] decoded = new String[35];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The XOR value cycles with period five over the character position; position 7
                // gives 7 % 5 = 2, which selects 90.
                switch (pos % 5) {
                    case 0:
                        key = 26;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 90;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 91;
                        break;
                }
                // Each character is changed in place; all five values are below 128, so only the
                // low seven bits of a character can change.
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // intern() makes each result share one instance with any equal interned string, so
            // identity comparisons against equal literals hold.
            decoded[index] = new String(chars).intern();
        }
        // Assigned only after the loop, so the final field is set once, to the fully built array.
        strings = decoded;
    }
}
