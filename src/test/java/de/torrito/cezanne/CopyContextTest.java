/*
 * Checks the mirroring copy context. A style copied with it gets left and right swapped and its
 * own copies of its state infos, and directions and points are reflected across the vertical axis.
 */
package de.torrito.cezanne;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

/**
 * A copy context applied to a style, as for right-to-left styles.
 */
class CopyContextTest {
	
	@Test
	void mirroredCopyOfAStyle() {
		CezanneStyle style = new CezanneStyle();
		style.setName("button");
		style.setPadding(new Insets(1, 2, 3, 4));
		CezanneStateInfo pressed = new CezanneStateInfo();
		pressed.setComponentState(CezanneState.PRESSED);
		style.addStateInfo(pressed);
		
		CezanneStyle copy = style.copyWith(new CopyContext.Options(true, false));
		
		assertSame(style, copy.getParent());
		// Insets take top, left, bottom, right, so mirroring swaps only the 2 and the 4.
		assertEquals(new Insets(1, 4, 3, 2), copy.getPadding());
		assertEquals(new Insets(1, 2, 3, 4), style.getPadding());
		CezanneStateInfo copiedInfo = copy.getStateInfo(CezanneState.PRESSED);
		assertNotSame(pressed, copiedInfo);
		// The copied state info must point back to the copy, not to the original style.
		assertSame(copy, copiedInfo.getStyle());
	}
	
	@Test
	void mirroringMapsDirectionsAndPoints() {
		CopyContext rtl = new CopyContext.Options(true, false);
		assertEquals(CezanneDirection.EAST, rtl.transformDirection(CezanneDirection.WEST));
		assertEquals(CezanneDirection.NORTH_WEST, rtl.transformDirection(CezanneDirection.NORTH_EAST));
		assertEquals(CezanneDirection.SOUTH, rtl.transformDirection(CezanneDirection.SOUTH));
		Point p = new Point(12, 5);
		rtl.transformPoint(p, new Rectangle(10, 0, 20, 10));
		// Offset 2 from the left edge of a rectangle spanning 10 to 29 becomes offset 2 from its
		// right edge: 10 + 20 - 1 - 2 = 27.
		assertEquals(new Point(27, 5), p);
	}
	
}
