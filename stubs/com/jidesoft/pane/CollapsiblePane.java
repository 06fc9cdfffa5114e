// Stand-in for JIDE's commercial components class com.jidesoft.pane.CollapsiblePane, written from this project's
// callers (de.torrito.cezanne.jide.ui.CezanneJideCollapsiblePaneAUI, CollapsiblePaneBodyUI); not shipped with the
// product.
package com.jidesoft.pane;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A pane with a title bar and a content that can be collapsed, sliding in a direction.
 */
public class CollapsiblePane extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JPanel actualComponent = new JPanel(new BorderLayout());
    private boolean focusPainted = true;
    private int style;
    private boolean contentAreaFilled = true;
    private int slidingDirection = SwingConstants.SOUTH;
    private boolean emphasized;
    private boolean collapsed;
    private boolean showTitleBar = true;
    private Icon collapsedIcon;
    private Icon expandedIcon;

    /**
     * Creates an expanded pane with an empty content.
     */
    public CollapsiblePane() {
        super(new BorderLayout());
        add(actualComponent, BorderLayout.CENTER);
    }

    /** @return the panel that holds the content */
    public JComponent getActualComponent() {
        return actualComponent;
    }

    /** @return whether the focus is painted on the title bar */
    public boolean isFocusPainted() {
        return focusPainted;
    }

    /** @param focusPainted whether the focus is painted on the title bar */
    public void setFocusPainted(boolean focusPainted) {
        this.focusPainted = focusPainted;
        repaint();
    }

    /** @return the style of the title bar (0 to 3) */
    public int getStyle() {
        return style;
    }

    /** @param style the style of the title bar (0 to 3) */
    public void setStyle(int style) {
        this.style = style;
        repaint();
    }

    /** @return whether the content area is filled */
    public boolean isContentAreaFilled() {
        return contentAreaFilled;
    }

    /** @param contentAreaFilled whether the content area is filled */
    public void setContentAreaFilled(boolean contentAreaFilled) {
        this.contentAreaFilled = contentAreaFilled;
        repaint();
    }

    /** @return the direction the content slides in, a {@link SwingConstants} value */
    public int getSlidingDirection() {
        return slidingDirection;
    }

    /** @param slidingDirection the direction the content slides in, a {@link SwingConstants} value */
    public void setSlidingDirection(int slidingDirection) {
        this.slidingDirection = slidingDirection;
        revalidate();
    }

    /** @return whether the pane is emphasized */
    public boolean isEmphasized() {
        return emphasized;
    }

    /** @param emphasized whether the pane is emphasized */
    public void setEmphasized(boolean emphasized) {
        this.emphasized = emphasized;
        repaint();
    }

    /** @return whether the content is collapsed */
    public boolean isCollapsed() {
        return collapsed;
    }

    /** @param collapsed whether the content is collapsed */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        actualComponent.setVisible(!collapsed);
        revalidate();
    }

    /** @return whether the title bar is shown */
    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    /** @param showTitleBar whether the title bar is shown */
    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
        revalidate();
    }

    /** @return the icon shown when collapsed */
    public Icon getCollapsedIcon() {
        return collapsedIcon;
    }

    /** @param collapsedIcon the icon shown when collapsed */
    public void setCollapsedIcon(Icon collapsedIcon) {
        this.collapsedIcon = collapsedIcon;
        repaint();
    }

    /** @return the icon shown when expanded */
    public Icon getExpandedIcon() {
        return expandedIcon;
    }

    /** @param expandedIcon the icon shown when expanded */
    public void setExpandedIcon(Icon expandedIcon) {
        this.expandedIcon = expandedIcon;
        repaint();
    }
}
