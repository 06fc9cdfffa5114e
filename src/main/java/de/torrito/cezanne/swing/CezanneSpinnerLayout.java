package de.torrito.cezanne.swing;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.plaf.UIResource;

/**
 * Layout of a spinner ({@link CezanneSpinnerUI}): the editor takes the space left of the arrow buttons,
 * the next button lies above the previous one, both as wide as the wider of them and half as high as
 * the spinner; with a right-to-left orientation the buttons lie at the left. The buttons are told
 * apart by the names the basic spinner UI adds them with ("Next", "Previous"); any other part is the
 * editor.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneSpinnerLayout implements LayoutManager, UIResource {

	/**
	 * These must match the names the basic spinner UI adds the buttons with. Otherwise a button
	 * would be taken as the editor.
	 */
	protected static final String NEXT = "Next";

	protected static final String PREVIOUS = "Previous";

	protected Component nextButton;

	protected Component previousButton;

	protected Component editor;

	@Override
	public void addLayoutComponent(String name, Component c) {
		// Any component with another name, or with none, replaces the editor.
		if (NEXT.equals(name)) {
			nextButton = c;
		} else if (PREVIOUS.equals(name)) {
			previousButton = c;
		} else {
			// the editor comes with the name "Editor"; a spinner has no other parts
			editor = c;
		}
	}

	@Override
	public void removeLayoutComponent(Component c) {
		if (c == nextButton) {
			nextButton = null;
		} else if (c == previousButton) {
			previousButton = null;
		} else if (c == editor) {
			editor = null;
		}
	}

	protected static Dimension preferredSize(Component c) {
		// A missing part counts as zero size.
		return c == null ? new Dimension(0, 0) : c.getPreferredSize();
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Dimension next = preferredSize(nextButton);
		Dimension previous = preferredSize(previousButton);
		Dimension size = preferredSize(editor);
		// The height of the editor or of both buttons stacked, whichever is taller.
		size.height = Math.max(size.height, next.height + previous.height);
		size.width += Math.max(next.width, previous.width);
		Insets insets = parent.getInsets();
		size.width += insets.left + insets.right;
		size.height += insets.top + insets.bottom;
		return size;
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// The spinner cannot shrink below its preferred size.
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int height = parent.getHeight() - insets.top - insets.bottom;
		// Capped at the inner width. For example, width 100 and buttons 16 wide leave the editor
		// 84.
		int buttonsWidth = Math.min(width, Math.max(preferredSize(nextButton).width, preferredSize(previousButton).width));
		int editorWidth = width - buttonsWidth;
		boolean leftToRight = parent.getComponentOrientation().isLeftToRight();
		int editorX = leftToRight ? insets.left : insets.left + buttonsWidth;
		int buttonsX = leftToRight ? insets.left + editorWidth : insets.left;
		// The previous button gets the extra pixel on odd heights. For example, height 21 gives
		// next 10 and previous 11.
		int nextHeight = height / 2;
		if (editor != null) {
			editor.setBounds(editorX, insets.top, editorWidth, height);
		}
		if (nextButton != null) {
			nextButton.setBounds(buttonsX, insets.top, buttonsWidth, nextHeight);
		}
		if (previousButton != null) {
			previousButton.setBounds(buttonsX, insets.top + nextHeight, buttonsWidth, height - nextHeight);
		}
	}
}
