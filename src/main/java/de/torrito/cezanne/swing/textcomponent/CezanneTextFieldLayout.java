/*
 * Lays out a text field. Each visible CezanneActionArrowButton child is first placed at the side
 * given by its theme direction, and the free area shrinks by the width that button takes. The free
 * area then shrinks by the CONTENT_INSETS property. The resulting rectangle is cached for
 * getTextFieldBounds before the wrapped layout manager lays out the container.
 */
package de.torrito.cezanne.swing.textcomponent;

import de.torrito.cezanne.CezanneActionArrowButton;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.swing.CezanneTextFieldUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesTextField;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.DelegatingLayout;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JTextField;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
public class CezanneTextFieldLayout extends DelegatingLayout implements UIResource
{
	protected CezanneTextFieldUI ui;

	/** Caches the last laid out bounds of the text field. */
	protected Rectangle lastBounds;

	public CezanneTextFieldLayout(CezanneTextFieldUI ui, LayoutManager targetLayout)
	{
		super(targetLayout);
		this.ui = ui;
	}

	@Override
	public void layoutContainer(Container parent)
	{
		// The free area starts as the whole parent minus the parent's own insets.
		Rectangle fillBounds = new Rectangle(0, 0, parent.getWidth(), parent.getHeight());
		CezanneJavaUtil.subtractInsets(fillBounds, parent.getInsets());

		// position buttons first, so we can adjust fillbounds appropriately
		for (Component comp : parent.getComponents())
		{
			if (comp instanceof CezanneActionArrowButton)
			{
				CezanneActionArrowButton button = (CezanneActionArrowButton) comp;

				if (!button.isVisible())
				{
					// Invisible buttons get zero size and take up no space.
					button.setBounds(0, 0, 0, 0);
					continue;
				}

				CezanneDirection direction = button.getThemeDirection();
				Rectangle buttonBounds = CezanneUtil.alignBounds(fillBounds, button.getPreferredSize(), direction);
				button.setBounds(buttonBounds);

				if (direction != null)
				{
					// Capped at the remaining width: a 30-wide button in a 20-wide free area
					// removes only 20, so the width never turns negative here.
					int occupiedWidth = Math.min(buttonBounds.width, fillBounds.width);

					// Left buttons move the origin and also narrow the area, while right buttons
					// only narrow it. A null direction, or one that is neither left nor right,
					// takes no width.
					if (direction.isLeft())
					{
						fillBounds.width -= occupiedWidth;
						fillBounds.x += occupiedWidth;
					}
					else if (direction.isRight())
					{
						fillBounds.width -= occupiedWidth;
					}
				}
			}
		}

		Insets fieldInsets = CezannePropertiesTextField.CONTENT_INSETS.get(ui.getContext());

		if (fieldInsets != null)
		{
			fillBounds.x += fieldInsets.left;
			fillBounds.y += fieldInsets.top;
			// Clamped at zero: a width of 10 with insets of 4 and 8 gives 0 rather than -2.
			fillBounds.width = Math.max(0, fillBounds.width - fieldInsets.left - fieldInsets.right);
			fillBounds.height = Math.max(0, fillBounds.height - fieldInsets.top - fieldInsets.bottom);
		}

		// Stored before delegating, so getTextFieldBounds already reflects this pass during the
		// wrapped layout.
		lastBounds = fillBounds;

		super.layoutContainer(parent);
	}

	/**
	 * Returns the bounds computed by the last layout of the text field.
	 * @return a newly instantiated copy of the bounds or <code>null</code> if no layout has happened yet
	 */
	public Rectangle getTextFieldBounds(JTextField textField)
	{
		// The cache is cloned, so callers cannot change it through the returned rectangle.
		return lastBounds == null ? null : (Rectangle) lastBounds.clone();
	}
}
