/*
 * Split-button UI that paints through an attached SplitButtonStyle and the button's CezanneContext
 * when they exist, and through the JIDE base painting otherwise. createUI attaches the style
 * before creating the UI. paintBackground hands only the split strip to the style. paintText draws
 * icon and text in one call, which is why paintIcon is a no-op. While a menu item is being
 * painted, the down arrow is reported hidden.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicJideSplitButtonUI;
import com.jidesoft.swing.JideSplitButton;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.jide.ui.properties.CezannePropertiesJideSplitButton;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideSplitButtonUI extends BasicJideSplitButtonUI implements
		CezannePropertiesJideSplitButton {

	/**
	 * True only inside paintMenuItem; the finally block resets it even if painting throws.
	 */
	protected boolean paintingMenuItem;

	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c) {
		SplitButtonStyle.attach(c);
		return new CezanneJideSplitButtonUI();
	}

	@Override
	protected void paintMenuItem(final Graphics g, final JComponent c, final Icon checkIcon,
			final Icon arrowIcon, final Color background, final Color foreground,
			final int defaultTextIconGap) {
		try {
			this.paintingMenuItem = true;
			super.paintMenuItem(g, c, checkIcon, arrowIcon, background, foreground,
					defaultTextIconGap);
		} finally {
			this.paintingMenuItem = false;
		}
	}

	@Override
	protected boolean isDownArrowVisible(final Container parent) {
		// Hides the down arrow only during paintMenuItem; at other times the base decides.
		if (this.paintingMenuItem) {
			return false;
		}
		return super.isDownArrowVisible(parent);
	}

	@Override
	protected void paintBackground(final Graphics g, final JMenuItem menuItem, final Color bgColor) {

		// The cast requires a JideSplitButton; with no attached style, the base background
		// painting is used.
		final SplitButtonStyle style = (SplitButtonStyle) CezanneUtil.getAttachedUI((JideSplitButton) menuItem);
		if (style != null) {
			final Rectangle opaqueRect = new Rectangle(menuItem.getSize());
			CezanneJavaUtil.subtractInsets(opaqueRect, menuItem.getInsets());
			CezanneJavaUtil.addInsets(opaqueRect, menuItem.getMargin());
			// Only the split strip is painted. For example, with x 2, width 96 after the inset
			// adjustment and a margin of 20, left-to-right gives x 78 and width 20, and
			// right-to-left keeps x 2.
			if (CezanneJavaUtil.isLeftToRight(menuItem)) {
				opaqueRect.x = opaqueRect.x + opaqueRect.width - this._splitButtonMargin;
			}
			opaqueRect.width = this._splitButtonMargin;
			style.paintSplitArea(g, opaqueRect);

		} else {
			super.paintBackground(g, menuItem, bgColor);
		}
	}

	@Override
	protected void paintText(final Graphics g, final JMenuItem menuItem,
			final Rectangle textRectangle, final String text) {
		// With a context, font, foreground and the combined icon-and-text painting come from it.
		// Without one, super.paintIcon is called explicitly, because this class's paintIcon does
		// nothing.
		final CezanneContext<?> context = CezanneUtil.getContext(menuItem);
		if (context != null) {
			g.setFont(context.getFont());
			g.setColor(context.getColor(ColorUsage.FOREGROUND));
			context.getGraphicsUtils().paintIconAndText(context, g, text, getIcon(menuItem),
					menuItem.getHorizontalAlignment(), menuItem.getVerticalAlignment(),
					menuItem.getHorizontalTextPosition(), menuItem.getVerticalTextPosition(),
					menuItem.getIconTextGap(), menuItem.getDisplayedMnemonicIndex(), 0, 0);
		} else {

			super.paintIcon(menuItem, g);
			super.paintText(g, menuItem, textRectangle, text);
		}
	}

	@Override
	protected void paintIcon(final JMenuItem menuItem, final Graphics g) {
		// do nothing
	}

	/**
	 * A null margin gives 0, and only the width is used.
	 */
	public void setSplitButtonMargin(final Dimension margin) {
		this._splitButtonMargin = margin == null ? 0 : margin.width;
	}
}
