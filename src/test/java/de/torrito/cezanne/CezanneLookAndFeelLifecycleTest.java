/*
 * Installs a CezanneLookAndFeel subclass through UIManager.setLookAndFeel and checks what
 * installation switches on and what replacing it with Metal switches off again. The steps checked
 * are the config's link back to the look and feel, remote method calls through the defaults, theme
 * resource monitoring and the component hooks. Each test remembers the look and feel active before
 * it and restores it afterwards, falling back to Metal when there was none. It also clears the
 * image cache property, so no test sees another's setting.
 */
package de.torrito.cezanne;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torrito.cezanne.scaling.icon.WrappedIcon;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.properties.CezannePropertiesCezanne;
import de.torrito.cezanne.uidefaults.CezanneUIDefaults;
import de.torrito.cezanne.uidefaults.ValueStore;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Installs a minimal Cezanne look and feel with the UIManager and replaces it
 * again.
 */
class CezanneLookAndFeelLifecycleTest {

	/** A minimal look and feel recording the UIManager's install callbacks. */
	static class TestLookAndFeel extends CezanneLookAndFeel {
		private static final long serialVersionUID = 1L;
		/**
		 * Counts of the UIManager's installed and uninstalled callbacks; each override still calls
		 * the superclass, so the base steps run.
		 */
		int installedCalls;
		int uninstalledCalls;

		@Override
		protected CezanneRemoteMethods createRemoteMethods() {
			// Adds an object whose public answer method becomes callable by name through
			// invokeRemote; the tests expect 42 while installed and null after uninstalling.
			final CezanneRemoteMethods methods = super.createRemoteMethods();
			methods.add(new Object() {
				@SuppressWarnings("unused")
				public Integer answer() {
					return 42;
				}
			});
			return methods;
		}

		@Override
		public void installed() {
			installedCalls++;
			super.installed();
		}

		@Override
		public void uninstalled() {
			uninstalledCalls++;
			super.uninstalled();
		}
	}

	/**
	 * Look and feel active before the test, put back by restore.
	 */
	private LookAndFeel previous;

	/**
	 * UIManager key of the image cache config property, set before installation by
	 * configPropertySetBeforeInstallationTakesEffect.
	 */
	private final String imageCacheKey = CezannePropertiesCezanne.CEZANNE_PROPERTY_IMAGE_CACHE_ENABLED.getName();

	@BeforeEach
	void remember() {
		previous = UIManager.getLookAndFeel();
	}

	@AfterEach
	void restore() throws Exception {
		// Putting null removes the key from UIManager's defaults, so the next installation reads
		// the property's default again.
		UIManager.put(imageCacheKey, null);
		UIManager.setLookAndFeel(previous != null ? previous : new MetalLookAndFeel());
	}

	/** Calls a remote method the way the look and feel control does: through the look and feel defaults. */
	private static Object invokeRemote(String name) {
		// Slot 0 holds the method name, slot 1 the arguments and slot 2 the result, which the
		// method returns after the puts.
		final Object[] invocation = { name, new Object[0], null };
		UIManager.getLookAndFeelDefaults().put(CezanneRemoteMethods.INVOCATION_KEY, invocation);
		// Clearing the key right after the call leaves nothing behind; when no Cezanne look and
		// feel is installed nothing fills slot 2, so the result stays null.
		UIManager.getLookAndFeelDefaults().put(CezanneRemoteMethods.INVOCATION_KEY, null);
		return invocation[2];
	}

	@Test
	void installAndUninstallRunEveryStep() throws Exception {
		final TestLookAndFeel laf = new TestLookAndFeel();
		UIManager.setLookAndFeel(laf);

		// After setLookAndFeel the config points back at this look and feel, remote calls,
		// monitoring and hooks are active, and installed has run exactly once.
		assertSame(laf, laf.getConfig().getLookAndFeel());
		assertEquals(Integer.valueOf(42), invokeRemote("answer"));
		assertTrue(laf.themeResources.isMonitoring());
		assertTrue(ComponentHooks.isInstalled());
		assertEquals(1, laf.installedCalls);

		// Switching to Metal must call uninstalled once and undo each of the steps checked above.
		UIManager.setLookAndFeel(new MetalLookAndFeel());

		assertEquals(1, laf.uninstalledCalls);
		assertNull(laf.getConfig().getLookAndFeel());
		assertNull(invokeRemote("answer"));
		assertFalse(laf.themeResources.isMonitoring());
		assertFalse(ComponentHooks.isInstalled());
	}

	@Test
	void iconsAreScaledAgainOnceTheLookAndFeelIsInstalledAgain() throws Exception {
		final TestLookAndFeel laf = new TestLookAndFeel();
		// Installs, replaces and reinstalls the same instance, so icon scaling must work again
		// after a second installation.
		UIManager.setLookAndFeel(laf);
		UIManager.setLookAndFeel(new MetalLookAndFeel());
		UIManager.setLookAndFeel(laf);
		final JLabel label = new JLabel(new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB)));
		// Installing the listeners on the icon property is expected to replace the plain ImageIcon
		// with a WrappedIcon.
		laf.getIconScaling().installListeners(label, "icon");
		assertTrue(label.getIcon() instanceof WrappedIcon);
	}

	@Test
	void defaultsHoldTheEngineUIClasses() throws Exception {
		final TestLookAndFeel laf = new TestLookAndFeel();
		UIManager.setLookAndFeel(laf);

		// Reaches through the UIDefaults to their ValueStore to check that each region's Swing key
		// maps to its Cezanne key.
		final ValueStore store = ((CezanneUIDefaults) laf.getDefaults()).getStore().getStore();
		assertEquals(CezanneSwingRegions.BUTTON.getCezanneKey(), store.get(CezanneSwingRegions.BUTTON.getSwingKey()));
		assertEquals(CezanneSwingRegions.TREE.getCezanneKey(), store.get(CezanneSwingRegions.TREE.getSwingKey()));
	}

	@Test
	void configPropertySetBeforeInstallationTakesEffect() throws Exception {
		// Set before setLookAndFeel, so the config reads false when the look and feel installs.
		UIManager.put(imageCacheKey, "false");
		final TestLookAndFeel laf = new TestLookAndFeel();
		UIManager.setLookAndFeel(laf);
		assertFalse(laf.getConfig().getImageCacheSetting().isValue());

		// while installed, the synchronizer re-reads a changed value
		UIManager.put(imageCacheKey, "true");
		assertTrue(laf.getConfig().getImageCacheSetting().isValue());
	}
}
