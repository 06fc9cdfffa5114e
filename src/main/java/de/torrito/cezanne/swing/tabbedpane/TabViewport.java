/*
 * Viewport for the tab strip of a TabScroller, named with a string built once at class load and
 * switched to backing-store scrolling. It reports itself non-opaque whatever setOpaque was given.
 * After each validateTree pass it asks the TabScroller to refresh its scroll state, so that state
 * follows every revalidation of the viewport and its view.
 */
package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.util.UiGuardedViewport;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.JViewport;
import javax.swing.plaf.UIResource;

/**
 * TabBedPane Viewport
 * 
 */
@CodeGroup("cezanne-core")
public class TabViewport extends UiGuardedViewport implements UIResource {
	private static final long serialVersionUID = 1L;
	protected TabScroller tabs;
	private static final String viewName;

	// entschluesselt den Namen des Viewports
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int state;
		if (length <= 1 && length > 0) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] target = buffer;
				int position = index;
				while (true) {
					char ch = target[position];
					int key;
					switch (index % 5) {
						case 0:
							key = 88;
							break;
						case 1:
							key = 26;
							break;
						case 2:
							key = 112;
							break;
						case 3:
							key = 34;
							break;
						default:
							key = 113;
							break;
					}
					target[position] = (char) (ch ^ key);
					index++;
					if ((limit = limit) != 0) {
						break;
					}
					target = buffer;
					position = limit;
				}
				state = 1;
				continue;
			}
			if ((limit = limit) <= index) {
				String decoded = new String(buffer).intern();
				int position = limit;
				viewName = decoded;
				break;
			}
			state = 0;
		}
	}

	public TabViewport( TabScroller tabs ) {
		super(viewName);
		this.tabs = tabs;
		setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
		setOpaque(false);
	}

	@Override
	public boolean isOpaque() {
		// Ignores the flag set by setOpaque, so callers always see a transparent viewport.
		return false;
	}

	@Override
	protected void validateTree() {
		super.validateTree();
		// Runs only after super.validateTree has finished; tabs is null only when the constructor
		// was given null.
		if (tabs != null)
			tabs.refreshScrollState();
	}
	
}
