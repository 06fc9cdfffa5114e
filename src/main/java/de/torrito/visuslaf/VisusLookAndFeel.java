package de.torrito.visuslaf;

import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.combobox.CezanneComboBoxService;
import de.torrito.cezanne.uidefaults.CezanneUIDefaults;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.versatile.VersatileRegions;
import de.torrito.util.integrated.API;

import java.util.Map;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The VisusLaf look and feel: the Cezanne engine with the VisusLaf services. A Swing program sets it
 * with <code>UIManager.setLookAndFeel("de.torrito.visuslaf.VisusLookAndFeel")</code>.
 */
@API
public class VisusLookAndFeel extends CezanneLookAndFeel {

    private static final long serialVersionUID = 1L;

    static {
        // Runs once, when the class is loaded, so the factory knows the combo box service by class
        // name before any instance asks for it.
        CezanneFactory.get().addCreator(CezanneComboBoxService.class, DefaultComboBoxService.class.getName());
    }

    @Override
    public String getName() {
        return "VisusLaf";
    }

    @Override
    public String getID() {
        return "VisusLaf";
    }

    @Override
    public String getDescription() {
        return "VisusLaf look and feel";
    }

    /**
     * The engine adds the UI classes of its regions to the value store, whose lookup needs a key
     * suffix that is a hidden string; they are put as explicit values here, so that UIManager
     * hands the engine's UIs out. The fonts, colours, borders and icons the Swing UIs read come
     * from the theme, which no theme file ships for; Metal's stand in for them.
     */
    @Override
    protected CezanneUIDefaults createUIDefaults() {
        CezanneUIDefaults defaults = super.createUIDefaults();
        // Metal only fills keys the engine left without a value; every value the engine set wins.
        for (Map.Entry<Object, Object> entry : new MetalLookAndFeel().getDefaults().entrySet()) {
            if (defaults.get(entry.getKey()) == null) {
                defaults.put(entry.getKey(), entry.getValue());
            }
        }
        // This pass runs after the Metal pass, so it overwrites any Metal entry under a region's
        // Swing key; reversing the order would leave those entries as Metal's.
        for (Class<?> regions : new Class<?>[] {CezanneSwingRegions.class, VersatileRegions.class}) {
            for (CezanneRegion region : CezanneUtil.getRegionsForClass(regions)) {
                // Regions lacking either key are skipped, so no null key or value is put.
                if (region.getSwingKey() != null && region.getCezanneKey() != null) {
                    defaults.put(region.getSwingKey(), region.getCezanneKey());
                }
            }
        }
        return defaults;
    }
}
