/*
 * Checks, on a non-Windows system, that the platform singleton is the Swing implementation and
 * reports every native feature as absent, and how it decides whether a frame counts as decorated.
 */
package de.torrito.cezanne.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class PlatformUtilTest {

	@Test
	void onLinuxThePlatformIsTheSwingOneAndAnswersAsNonNative() throws Throwable {
		final PlatformUtil platform = PlatformUtil.get();
		assertEquals(SwingPlatformUtil.class, platform.getClass());
		// get and getInstance return the same shared object.
		assertSame(platform, PlatformUtil.getInstance());
		assertFalse(platform.isWindows());
		assertFalse(platform.isNativeSupportEnabled());
		assertFalse(platform.isWindows7OrLater());
		assertFalse(platform.isCompositionActive());
		assertFalse(platform.isCustomNonClientArea());
		assertNull(platform.getWindowsVersion());
		// without a native library the initialization succeeds and loads nothing
		assertTrue(platform.initialize());
		// nativeAvailable stays false even though initialize reports success.
		assertFalse(platform.nativeAvailable);
	}

	@Test
	void aFrameIsDecoratedUnlessUndecoratedWithoutTitleBarOfTheLookAndFeel() {
		final JFrame frame = new JFrame();
		final PlatformUtil platform = PlatformUtil.get();
		assertTrue(platform.isDecorated(frame));
		// An undecorated frame counts as not decorated until its root pane asks the look and feel
		// for the FRAME decoration style, which makes it count as decorated again.
		frame.setUndecorated(true);
		assertFalse(platform.isDecorated(frame));
		frame.getRootPane().setWindowDecorationStyle(javax.swing.JRootPane.FRAME);
		assertTrue(platform.isDecorated(frame));
	}
}
