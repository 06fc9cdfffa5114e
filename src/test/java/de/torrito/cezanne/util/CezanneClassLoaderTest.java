/*
 * Tests the engine's class loader helpers. enter and exit nest: they swap the thread's context
 * class loader in and restore the one found at the first enter. exit without an enter is refused.
 * A child-first loader still takes platform classes from its parent, and loadFrom tries the engine
 * loader before a given one.
 */
package de.torrito.cezanne.util;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.jupiter.api.Test;

class CezanneClassLoaderTest {

	@Test
	void enterAndExitNestAndRestoreTheContextClassLoader() {
		final Thread thread = Thread.currentThread();
		final ClassLoader original = thread.getContextClassLoader();
		// A loader with no URLs and no parent, distinct from the engine's, so the restore can be
		// checked by identity.
		final ClassLoader other = new URLClassLoader(new URL[0], null);
		thread.setContextClassLoader(other);
		try {
			CezanneClassLoader.enter();
			assertSame(CezanneClassLoader.getClassLoader(), thread.getContextClassLoader());
			CezanneClassLoader.enter();
			CezanneClassLoader.exit();
			// the inner exit keeps the engine's loader
			assertSame(CezanneClassLoader.getClassLoader(), thread.getContextClassLoader());
			CezanneClassLoader.exit();
			assertSame(other, thread.getContextClassLoader());
		} finally {
			// Restores the thread's loader even when an assertion fails, since the thread may run
			// later tests.
			thread.setContextClassLoader(original);
		}
	}

	@Test
	void aChildFirstLoaderLeavesThePlatformsClassesToItsParent() throws Exception {
		assertSame(String.class, new ChildFirstClassLoader().loadClass("java.lang.String"));
	}

	@Test
	void exitWithoutEnterFails() {
		// Relies on no enter being left open on this thread; the first test balances each enter
		// with an exit.
		assertThrows(IllegalStateException.class, CezanneClassLoader::exit);
	}

	@Test
	void loadFromTriesTheEngineLoaderFirstThenTheGivenOne() throws Exception {
		assertSame(CezanneJavaUtil.class, CezanneClassLoader.loadFrom(CezanneJavaUtil.class.getName(), null));
		final ClassLoader empty = new URLClassLoader(new URL[0], null);
		// The empty loader has no parent, so only the engine loader could find the type, and it
		// does not.
		assertThrows(ClassNotFoundException.class, () -> CezanneClassLoader.loadFrom("no.such.Type", empty));
		assertThrows(ClassNotFoundException.class, () -> CezanneClassLoader.loadFrom("no.such.Type", null));
	}
}
