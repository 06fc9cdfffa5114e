/*
 * Renders each File in the chooser's list as a label. In view mode 0 the icon sits left of one
 * line of text; in other modes the icon sits above centred text that can wrap into up to four
 * lines. getListCellRendererComponent recomputes alignment, icon, name, preferred size and wrapped
 * lines for each cell. paintComponent then lets the label draw the first line and draws the
 * remaining lines itself. Because the list reuses this one component for every cell, all these
 * fields describe the cell configured most recently; the tooltip is fetched lazily and kept until
 * a different file is rendered.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

@CodeGroup("cezanne-core")
public class FileListCellRenderer
extends DefaultListCellRenderer
{
	
	private static final long serialVersionUID = 1L;
	
	
	protected CezanneFileChooserUI chooserUI;
	protected File file;
	protected String cachedToolTip;
	protected Dimension preferredSize;
	protected String[] wrappedLines;
	
	
	public
	FileListCellRenderer(CezanneFileChooserUI chooserUI)
	{
		super();
		this.chooserUI = chooserUI;
		// Four slots: slot 0 is shown through setText, slots 1 to 3 are painted by paintLines, and
		// the last slot takes whatever text remains.
		wrappedLines = new String[4];
		
	} // new
	
	
	
	@Override
	public
	Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		int viewMode = chooserUI.getViewMode();
		
		if(viewMode == 0)
		{
			setHorizontalAlignment(SwingConstants.LEADING);
			setVerticalAlignment(SwingConstants.CENTER);
			setHorizontalTextPosition(SwingConstants.TRAILING);
			setVerticalTextPosition(SwingConstants.CENTER);
		}
		else
		{
			setHorizontalAlignment(SwingConstants.CENTER);
			setVerticalAlignment(SwingConstants.TOP);
			setHorizontalTextPosition(SwingConstants.CENTER);
			setVerticalTextPosition(SwingConstants.BOTTOM);
		}
		
		// This must run before the icon, text and styling below, because it sets colours and text
		// from the value, which later calls then override.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		
		CezanneUI ui = CezanneUtil.getCezanneUI(list);
		if(ui instanceof CezanneListUI)
		{
			CezanneListUI listUI = (CezanneListUI)ui;
			listUI.getListService().styleRenderComponent(listUI, this, index);
		}
		
		JFileChooser chooser = chooserUI.getJComponent();
		// Every list value must be a File, or this throws ClassCastException.
		File file = (File)value;
		
		setFont(list.getFont());
		
		// Autodetect Icon and Name
		Icon icon = null;
		FileIconView view = chooserUI.getIconView();
		if(view != null)
		{
			icon = view.getIconForFile(file);
		}
		if(icon == null)
		{
			icon = chooser.getIcon(file);
		}
		setIcon(icon);
		
		String name = chooser.getName(file);
		// The separator is appended only when there is no icon and the file is traversable, for
		// example "docs" becoming "docs/" where the separator is a slash.
		if(icon == null && chooser.getFileSystemView().isTraversable(file))
		{
			name += File.separator;
		}
		setText(name);
		
		// The cached tooltip is dropped only when a different file is rendered, so re-rendering
		// the same file keeps it.
		if(!CezanneJavaUtil.equals(this.file, file))
		{
			this.file = file;
			cachedToolTip = null;
		}
		
		preferredSize = super.getPreferredSize();
		if(list.getFixedCellWidth() == -1)
		{
			// Without a fixed cell width, the width is capped at max(100, maxCellWidth). For
			// example, a natural width of 300 with a max of 180 gives 180, and a max of 60 still
			// allows 100.
			preferredSize.width = Math.min(preferredSize.width, Math.max(100, chooserUI.getMaxCellWidth()));
		}
		
		// text wrapping routine
		Arrays.fill(wrappedLines, null);
		
		if((viewMode != 0) && (icon != null))
		{
			// In icon modes the width is reset to icon width plus 50, at least 100, replacing the
			// cap above: a 64-pixel icon gives 114 and a 32-pixel icon gives 100.
			preferredSize.width = Math.max(100, icon.getIconWidth() + 50);
			wrapText(name);
		}
		
		return(this);
		
	} // getListCellRendererComponent
	
	
	protected
	void wrapText(String name)
	{
		Insets insets = getInsets();
		int labelWidth = preferredSize.width - insets.left - insets.right;
		FontMetrics f = getFontMetrics(getFont());
		
		if(f.stringWidth(name) > labelWidth)
		{
			char[] cs = name.toCharArray();
			// A name made only of whitespace stays on one line.
			if(CezanneJavaUtil.isWhitespace(cs, 0, cs.length))
			{
				return;
			}
			
			int start = 0, idx = 0, wrapIdx = 0, currentWidth = 0;
			while(true)
			{
				// Character widths are summed until the next one would pass labelWidth; the line
				// is cut before it. Example: labelWidth 100, 25 characters each 10 wide, gives
				// lines of 10, 10 and 5 characters and wrapIdx 2.
				int w = f.charWidth(cs[idx]);
				if(currentWidth + w > labelWidth)
				{
					wrappedLines[wrapIdx++] = name.substring(start, idx);
					start = idx;
					currentWidth = 0;
					// Once three lines are cut, the rest goes into the last slot unmeasured, and
					// painting later clips it.
					if(wrapIdx == wrappedLines.length - 1)
					{
						wrappedLines[wrapIdx] = name.substring(start);
						break;
					}
				}
				
				currentWidth += w;
				idx++;
				
				if(idx == cs.length)
				{
					wrappedLines[wrapIdx] = name.substring(start);
					break;
				}
			}
			
			setText(wrappedLines[0]);
			// Each line after the first adds one font height, so the 3-line example adds 2
			// heights.
			int delta = wrapIdx * f.getHeight();
			preferredSize.height += delta;
		}
		
	} // wrapText
	
	
	
	@Override
	public
	Dimension getPreferredSize()
	{
		if(preferredSize != null)
		{
			// A copy is returned so callers that change it cannot alter the stored size.
			return(new Dimension(preferredSize));
		}
		
		return(super.getPreferredSize());
	}
	
	
	@Override
	public
	void setHorizontalAlignment(int alignment)
	{
		if(alignment != getHorizontalAlignment())
		{
			super.setHorizontalAlignment(alignment);
		}
	}
	
	
	@Override
	public
	void setVerticalAlignment(int alignment)
	{
		if(alignment != getVerticalAlignment())
		{
			super.setVerticalAlignment(alignment);
		}
	}
	
	
	@Override
	public
	void setHorizontalTextPosition(int textPosition)
	{
		if(textPosition != getHorizontalTextPosition())
		{
			super.setHorizontalTextPosition(textPosition);
		}
	}
	
	
	@Override
	public
	void setVerticalTextPosition(int textPosition)
	{
		if(textPosition != getVerticalTextPosition())
		{
			super.setVerticalTextPosition(textPosition);
		}
	}
	
	
	
	@Override
	protected
	void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		paintLines(g);
		
	} // paintComponent
	
	
	protected
	void paintLines(Graphics g)
	{
		// Nothing extra is drawn unless wrapping produced a second line. wrapText runs only with a
		// non-null icon, so the icon used below is present.
		if(wrappedLines[1] == null)
		{
			return;
		}
		
		int width = getWidth();
		Insets insets = getInsets();
		Icon icon = getIcon();
		FontMetrics fontMetrics = getFontMetrics(getFont());
		// The second line starts below the icon, the icon-text gap and the first text line, which
		// the label itself drew.
		int y = insets.top + icon.getIconHeight() + getIconTextGap() + fontMetrics.getHeight();
		
		int hAlign = getHorizontalAlignment();
		CezanneJVMInternals jInt = CezanneJVMInternals.get();
		
		g.setFont(getFont());
		g.setColor(getForeground());
		
		for(int i = 1; i < wrappedLines.length; ++i)
		{
			if(wrappedLines[i] == null)
			{
				break;
			}
			
			Rectangle paintIconR = new Rectangle();
			Rectangle paintTextR = new Rectangle();
			// The height is Short.MAX_VALUE so only the width can clip the text.
			Rectangle paintViewR = new Rectangle(insets.left, y, width - insets.left - insets.right, Short.MAX_VALUE);
			
			String clippedText = SwingUtilities.layoutCompoundLabel(
				fontMetrics,
				// text
				wrappedLines[i],
				// icon
				null,
				// verticalAlignment
				SwingConstants.TOP,
				// horizontalAlignment
				hAlign,
				// verticalTextPosition
				SwingConstants.TOP,
				// horizontalTextPosition
				SwingConstants.LEFT,
				// viewR
				paintViewR,
				// iconR
				paintIconR,
				// textR
				paintTextR,
				// textIconGap
				0);
			
			// The y position is the baseline, the top of the text rectangle plus the font ascent.
			jInt.paintText(this, g, clippedText, paintTextR.x, paintTextR.y + fontMetrics.getAscent(), null);
			
			// Each line moves down by its laid-out height, one font height.
			y += paintTextR.height;
		}
		
	} // paintLines
	
	
	
	@Override
	public
	String getToolTipText()
	{
		// Computed on first request for the current file; with no file rendered yet the result
		// stays null.
		if(cachedToolTip == null)
		{
			if(file != null)
			{
				cachedToolTip = chooserUI.getFileToolTip(file);
			}
		}
		
		return(cachedToolTip);
	}
	
	
} // class FileListCellRenderer
