/*
 * Supplies the SwingX UI defaults. createDefaults picks the native or plain defaults class from
 * the platform setting. registerDefaults adds the defaults of every region declared in
 * CezanneSwingXRegions, then two key aliases. The reflection-target createMainMap methods each
 * build a per-component value store, some empty and some holding aliases; all keys come from the
 * lookupKeys table, decoded once when the class loads.
 */
package de.torrito.cezanne.swingx;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.uidefaults.CezanneDefaultsProviderBase;
import de.torrito.cezanne.uidefaults.StyleSelector;
import de.torrito.cezanne.uidefaults.UiDefaultsBase;
import de.torrito.cezanne.uidefaults.ValueStore;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Registers the UI defaults for the SwingX components.
 * 
 */
@CodeGroup("cezanne-swingx")
public class CezanneSwingXUiDefaultsProvider extends CezanneDefaultsProviderBase {

	/**
	 * Each of the twelve entries is referenced by index below, so the array order must stay fixed.
	 */
	private static final String[] lookupKeys = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("") };

	@Override
	protected UiDefaultsBase createDefaults() {

		// Read on every call, so the choice follows the platform setting at the time the defaults
		// are created.
		boolean nativeSetting = PlatformUtil.getInstance().isNativeDefaultsEnabled();
		return nativeSetting ? new CezanneSwingXNativeDefaults() : new CezanneSwingXDefaults();
	}

	public void registerDefaults(ValueStore target) {

		// Region defaults go in before the aliases below, with one call per region found on
		// CezanneSwingXRegions.
		for (CezanneRegion r : CezanneUtil.getRegionsForClass(CezanneSwingXRegions.class)) {

			addRegionDefaults(target, r);
		}

		addAlias(target, lookupKeys[4], lookupKeys[7]);
		addAlias(target, lookupKeys[6], lookupKeys[5]);
	}

	@Override
	protected void registerRegionDefaults(ValueStore target, CezanneRegion region) {

	}

	@ReflectionTarget
	public ValueStore createMainMapSwingXDatePicker(StyleSelector selector) {

		return new ValueStore();
	}

	@ReflectionTarget
	public ValueStore createMainMapSwingXTable(StyleSelector selector) {

		ValueStore result = new ValueStore();
		addAlias(result, lookupKeys[9], lookupKeys[8]);
		return result;
	}

	@ReflectionTarget
	public ValueStore createMainMapColumnHeaderRenderer(StyleSelector selector) {

		ValueStore result = new ValueStore();

		addAlias(result, lookupKeys[2], lookupKeys[0]);
		addAlias(result, lookupKeys[1], lookupKeys[3]);

		return result;
	}

	@ReflectionTarget
	public ValueStore createMainMapSwingXMonthView(StyleSelector selector) {

		return new ValueStore();
	}

	@ReflectionTarget
	public ValueStore createMainMapSwingXBusyLabel(StyleSelector selector) {

		// Unlike the other main maps, this one starts from createDefaultMap, so a subclass
		// overriding that method changes the busy label's base values.
		ValueStore result = createDefaultMap(selector);
		addAlias(result, lookupKeys[10], lookupKeys[11]);
		return result;
	}

	/**
	 * Creates the map of a region's values for the selector; the SwingX regions add their values to it.
	 */
	protected ValueStore createDefaultMap(StyleSelector selector) {

		return new ValueStore();
	}

	/**
	 * Decodes a stored key: each character is xor-ed with a repeating key.
	 */
	private static String decode(String text) {

		// Each character is xor-ed with a key picked by its index modulo 5; for example, index 7
		// gives 7 % 5 = 2 and key 30. The result is interned, so equal keys share one String.
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 69;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}

		return new String(chars).intern();
	}
}
