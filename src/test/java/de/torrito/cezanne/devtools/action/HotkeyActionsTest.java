/*
 * Drives developer actions through a HotkeyDispatcher by posting synthetic ctrl+alt key events to
 * a visible frame. The actions cover toggling the repaint heatmap glass pane, stepping the log
 * level, switching an inactive dispatcher on by a typed sequence, and measuring frame rate. Each
 * test gets a fresh frame with a focused button and an active dispatcher. Afterwards the
 * dispatcher is deactivated and removed as a key event post-processor, so it gets no events from
 * later tests. Because events are handled asynchronously, waitFor polls for the expected outcome.
 */
package de.torrito.cezanne.devtools.action;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torrito.cezanne.devtools.DevToolsHotkey;
import de.torrito.cezanne.devtools.HotkeyDispatcher;
import de.torrito.cezanne.util.ToastManager;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.CezanneLoggingFacility;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Developer actions fired through the hotkey dispatcher on a window the test opens.
 */
class HotkeyActionsTest {

	private JFrame frame;

	private HotkeyDispatcher dispatcher;

	@BeforeEach
	void openWindow() throws Exception {
		// The frame is built and shown on the event dispatch thread; the button gives the focus
		// request a component to land on.
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			frame.getContentPane().add(new JButton());
			frame.setSize(160, 96);
			frame.setVisible(true);
			frame.toFront();
			frame.requestFocus();
		});
		// key events wait behind a pending focus change, so the button must own the focus first
		waitFor(() -> frame.getFocusOwner() != null);
		// Created active (true), unlike the dispatcher built with false in
		// theSecretSequenceSwitchesAnInactiveDispatcherOn.
		dispatcher = new HotkeyDispatcher(true, null, null, null);
	}

	@AfterEach
	void closeWindow() throws Exception {
		dispatcher.setActive(false);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(dispatcher);
		// ToastManager is reset and the frame disposed on the event dispatch thread before the
		// next test opens its own window.
		SwingUtilities.invokeAndWait(() -> {
			ToastManager.reset();
			frame.dispose();
		});
	}

	/** Binds the action to ctrl+alt+key. */
	private void bind(final int keyCode, final Action action) {
		// The binding text is built from the key's display name, for example "ctrl alt H" for VK_H
		// on an English locale.
		dispatcher.register(new DevToolsHotkey("test", "ctrl alt " + KeyEvent.getKeyText(keyCode), action));
	}

	/** Presses ctrl+alt+key in the window and waits until the event is handled. */
	private void press(final int keyCode) throws Exception {
		// Falls back to the frame itself when no component holds focus.
		final Component target = (frame.getFocusOwner() != null) ? frame.getFocusOwner() : frame;
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK, keyCode, KeyEvent.CHAR_UNDEFINED));
		// An empty runnable queued after the key event runs only once that event has been
		// dispatched, so returning means the event was handled.
		EventQueue.invokeAndWait(() -> { });
	}

	private static void waitFor(final BooleanSupplier condition) throws Exception {
		// Polls every 20 ms for up to ten seconds, then asserts, so a condition that never holds
		// fails the test instead of hanging it.
		final long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	void heatmapHotkeyTogglesTheOverlayOfTheFocusedWindow() throws Exception {
		bind(KeyEvent.VK_H, new RepaintHeatmapAction());
		press(KeyEvent.VK_H);
		// The first press installs the heatmap overlay as the visible glass pane; the second press
		// must remove it again.
		waitFor(() -> frame.getRootPane().getGlassPane() instanceof RepaintHeatmapAction.HeatmapOverlay);
		assertTrue(frame.getRootPane().getGlassPane().isVisible());

		press(KeyEvent.VK_H);
		waitFor(() -> !(frame.getRootPane().getGlassPane() instanceof RepaintHeatmapAction.HeatmapOverlay));
	}

	@Test
	void logLevelHotkeyStepsEveryLoggerToTheNextLevel() throws Exception {
		final CezanneLogger.Level before = ChangeLogLevelAction.logger.getLevel();
		final CezanneLogger.Level[] levels = CezanneLogger.Level.values();
		// The expected level is the next one in declaration order, wrapping from the last back to
		// the first.
		final CezanneLogger.Level expected = levels[(before.ordinal() + 1) % levels.length];
		try {
			bind(KeyEvent.VK_L, new ChangeLogLevelAction());
			press(KeyEvent.VK_L);
			waitFor(() -> expected == ChangeLogLevelAction.logger.getLevel());
		} finally {
			// Whether or not the wait succeeded, the starting level is restored as the facility's
			// default and the facility is invalidated.
			final CezanneLoggingFacility facility = ChangeLogLevelAction.logger.getFactory().getFacility();
			facility.setDefaultLevel(before);
			facility.invalidate();
		}
	}

	@Test
	void theSecretSequenceSwitchesAnInactiveDispatcherOn() throws Exception {
		// Created inactive with "x" as its sequence; a shift press followed by typing x is
		// expected to switch it on.
		final HotkeyDispatcher inactive = new HotkeyDispatcher(false, "x", null, null);
		try {
			press(KeyEvent.VK_SHIFT);
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(frame.getFocusOwner(), KeyEvent.KEY_TYPED,
					System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'x'));
			waitFor(inactive::isActive);
		} finally {
			inactive.setActive(false);
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(inactive);
		}
	}

	@Test
	void frameRateOfASingleSampleIsMeasured() throws Exception {
		final FrameRateAction action = new FrameRateAction();
		// One sample keeps the measurement short; it runs on the event dispatch thread and must
		// report non-negative nanoseconds.
		action.setSampleCount(1);
		SwingUtilities.invokeAndWait(() -> assertTrue(action.measure(frame).getNanoResult() >= 0));
	}
}
