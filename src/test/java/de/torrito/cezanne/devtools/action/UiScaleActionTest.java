package de.torrito.cezanne.devtools.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The scale steps of the scaling hotkeys.
 */
class UiScaleActionTest {

	@Test
	void scaleStepsGoToTheNeighbourOfTheNearestPreset() {
		final UiScaleAction up = new UiScaleAction();
		final UiScaleAction down = new UiScaleDownAction();
		// 1 is itself a preset, so up goes straight to its neighbour 1.1.
		assertEquals(1.1f, up.nextScale(1f));
		// 1.2 is nearest to the preset 1.25
		assertEquals(1.5f, up.nextScale(1.2f));
		// Down from 1.2, the nearest preset 1.25 steps to its lower neighbour.
		assertEquals(1.1f, down.nextScale(1.2f));
		// no step beyond the last presets
		assertEquals(20f, up.nextScale(20f));
		assertEquals(0.5f, down.nextScale(0.5f));
	}
}
