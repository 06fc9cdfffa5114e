/*
 * A caret that can simply hide itself when its component loses focus, leaving the selection
 * untouched, instead of running the default focus-lost handling. Scrolling and the magic caret
 * position are routed through the component's UI when that UI is a CezanneTextComponentUI, which
 * may replace the rectangle or point before the default behaviour runs. Damage requests are
 * dropped while the caret is inactive and was not visible at the previous damage.
 */
package de.torrito.cezanne.swing.textcomponent;

import de.torrito.cezanne.swing.CezanneTextComponentUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;

import javax.swing.plaf.TextUI;
import javax.swing.plaf.UIResource;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Caret that can keep the selection when its text component loses focus,
 * hiding only the caret itself.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneCaret extends DefaultCaret implements UIResource
{
	private static final long serialVersionUID = 1L;

	/**
	 * Read on every focus loss, so a change takes effect at the next loss of focus.
	 */
	protected boolean keepSelectionWhenFocusLost;

	/** Whether the caret was visible when it was last damaged */
	protected boolean wasVisible;

	public CezanneCaret(boolean keepSelectionWhenFocusLost)
	{
		setKeepSelectionWhenFocusLost(keepSelectionWhenFocusLost);
	}

	public void setKeepSelectionWhenFocusLost(boolean keepSelectionWhenFocusLost)
	{
		this.keepSelectionWhenFocusLost = keepSelectionWhenFocusLost;
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		if (keepSelectionWhenFocusLost)
			setVisible(false);
		else
			super.focusLost(e);
	}

	public int getCaretWidth()
	{
		return 1;
	}

	@PrivateAPI
	public void scrollCaretToVisible()
	{
		JTextComponent comp = getComponent();

		if (comp != null)
		{
			TextUI mapper = comp.getUI();
			Document doc = comp.getDocument();

			if ((mapper != null) && (doc != null))
			{
				try
				{
					// Maps the dot to view coordinates. A null rectangle means no scrolling
					// happens.
					Rectangle r = mapper.modelToView(comp, getDot(), getDotBias());

					if (r != null)
						adjustVisibility(r);
				}
				catch (BadLocationException e) // ignored, the caret is simply not scrolled
				{
				}
			}
		}
	}

	@Override
	protected void adjustVisibility(Rectangle bounds)
	{
		CezanneTextComponentUI<?> ui = getCaretUI();

		if (ui != null)
			bounds = ui.caretAdjustVisibility(this, bounds);

		super.adjustVisibility(bounds);
	}

	@Override
	public void setMagicCaretPosition(Point newMagicCaretPosition)
	{
		CezanneTextComponentUI<?> ui = getCaretUI();

		if (ui != null)
			newMagicCaretPosition = ui.caretSettingMagicCaretPosition(this, newMagicCaretPosition);

		super.setMagicCaretPosition(newMagicCaretPosition);
	}

	/**
	 * Returns null when there is no component or its UI is of another kind. Callers then fall
	 * straight through to the default behaviour.
	 */
	protected CezanneTextComponentUI<?> getCaretUI()
	{
		JTextComponent comp = getComponent();

		if (comp != null)
		{
			TextUI compUI = comp.getUI();

			if (compUI instanceof CezanneTextComponentUI)
				return (CezanneTextComponentUI<?>) compUI;
		}

		return null;
	}

	@Override
	synchronized protected void damage(Rectangle r)
	{
		// The request is skipped only when the caret is both inactive and was hidden at the last
		// damage. An active caret, even one blinked off, is still repainted.
		if (!isActive() && !wasVisible)
			return;

		super.damage(r);

		// Recorded after repainting, so the next call knows whether a previously drawn caret may
		// still be on screen.
		wasVisible = isVisible();
	}
}
