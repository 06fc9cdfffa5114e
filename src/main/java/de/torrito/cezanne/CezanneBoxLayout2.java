package de.torrito.cezanne;

import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JToolBar;
import javax.swing.SizeRequirements;
import javax.swing.plaf.UIResource;

/**
 * A layout manager that allows multiple components to be laid out either
 * vertically or horizontally.  The components will not wrap so, for
 * example, a vertical arrangement of components will stay vertically
 * arranged when the frame is resized.
 *
 */
@CodeGroup("cezanne-core")
public class CezanneBoxLayout2 extends BoxLayout {

    private static final long serialVersionUID = 1L;


    /**
     * The container laid out by this layout.
     */
    protected Container target;

    /**
     * The major axis direction. Legal values are: <ul>
     *    <li>{@link javax.swing.BoxLayout#X_AXIS}
     *    <li>{@link javax.swing.BoxLayout#Y_AXIS}
     *    <li>{@link javax.swing.BoxLayout#LINE_AXIS}
     *    <li>{@link javax.swing.BoxLayout#PAGE_AXIS}</ul>
     */
    protected int axis;

    /**
     * These are the requirements along the x axis for each component.
     * If null, then the requests are marked as invalid and will be
     * recalculated at the next call to checkRequests().
     */
    protected transient SizeRequirements[] xRequests;

    /**
     * These are the requirements along the y axis for each component.
     * If null, then the requests are marked as invalid and will be
     * recalculated at the next call to checkRequests().
     */
    protected transient SizeRequirements[] yRequests;

    /**
     * The size requirements along the x axis for this container.
     * If null, then the requests are marked as invalid and will be
     * recalculated at the next call to checkRequests().
     */
    protected transient SizeRequirements xTotal;
    
    /**
     * The size requirements along the y axis for this container.
     * If null, then the requests are marked as invalid and will be
     * recalculated at the next call to checkRequests().
     */
    protected transient SizeRequirements yTotal;

    /**
     * Creates a layout manager that will lay out components along 
     * the given axis.
     * 
     * @param target  The container that needs to be laid out
     * @param axis    The axis to lay out along. Can be one of: <ul>
     *    <li>{@link javax.swing.BoxLayout#X_AXIS}
     *    <li>{@link javax.swing.BoxLayout#Y_AXIS}
     *    <li>{@link javax.swing.BoxLayout#LINE_AXIS}
     *    <li>{@link javax.swing.BoxLayout#PAGE_AXIS}</ul>
     * 
     * @exception IllegalArgumentException  if the value of axis is invalid
     */
    public CezanneBoxLayout2(Container target, int axis) {
    	super(target,axis);

	if (axis != X_AXIS && axis != Y_AXIS && axis != LINE_AXIS &&
	    axis != PAGE_AXIS) {
	    throw new IllegalArgumentException(INVALID_AXIS_MESSAGE+axis+"");
	}
	this.axis = axis;
	this.target = target;
    }

    /**
     * Flushes the cached size requirements.
     *
     * @param target  The container that will be laid out
     */
    public void invalidateLayout(Container target) {
        checkContainer(target);

        xRequests = null;
        yRequests = null;
        xTotal = null;
        yTotal = null;
    }

    /**
     * Returns the layout alignment along the X axis for the container.
     *
     * @param target The container that needs to be laid out
     * @return The alignment &gt;= 0.0f &amp;&amp; &lt;= 1.0f
     *
     * @see Component#getAlignmentX
     * @see Component#getAlignmentY
     */
    public float getLayoutAlignmentX(Container target) {
        checkContainer(target);
        checkRequests();
        return xTotal.alignment;
    }

    /**
     * Returns the layout alignment along the Y axis for the container.
     *
     * @param target  The container that needs to be laid out
     * @return        The alignment &gt;= 0.0f &amp;&amp; &lt;= 1.0f
     *
     * @see Component#getAlignmentX
     * @see Component#getAlignmentY
     */
    public float getLayoutAlignmentY(Container target) {
        checkContainer(target);
        checkRequests();
        return yTotal.alignment;
    }

    /**
     * Not used by this layout manager.
     */
    public void addLayoutComponent(String name, Component comp) {}

    /**
     * Not used by this layout manager.
     */
    public void removeLayoutComponent(Component comp) {}

    /**
     * Not used by this layout manager.
     *
     * <p><b>N.B.</b> This method is a no-op, as this layout manager does not 
     * use constraint object.
     *
     * @param comp  the component to be added
     * @param constraints  an object expressing layout contraints for this
     * component
     */
    public void addLayoutComponent(Component comp, Object constraints) {}

    /**
     * Returns the preferred dimensions needed to layout the components
     * contained in the specified target container.
     *
     * @param target  The container that needs to be laid out
     */
    public Dimension preferredLayoutSize(Container target) {
        checkContainer(target);
        checkRequests();
	Dimension size = new Dimension(xTotal.preferred, yTotal.preferred);
	addInsets(size, this.target.getInsets());
        return size;
    }

    /**
     * Returns the minimum dimensions needed to layout the components
     * contained in the specified target container.
     *
     * @param target  The container that needs to be laid out
     */
    public Dimension minimumLayoutSize(Container target) {
        checkContainer(target);
        checkRequests();
	Dimension size = new Dimension(xTotal.minimum, yTotal.minimum);
	addInsets(size, this.target.getInsets());
        return size;
    }

    /**
     * Returns the maximum dimensions the target container can use
     * to lay out the components it contains.
     *
     * @param target  The container that needs to be laid out
     */
    public Dimension maximumLayoutSize(Container target) {
        checkContainer(target);
        checkRequests();
	Dimension size = new Dimension(xTotal.maximum, yTotal.maximum);
	addInsets(size, this.target.getInsets());
        return size;
    }

    /**
     * Returns the target size from which to perform the layout calculations.
     *
     * @return      The target size
     */
    protected Dimension getTargetSize() {
        return this.target.getSize();
    }
    
    /**
     * Called by the AWT when the specified container needs to be laid out.
     *
     * @param target  The container that needs to be laid out
     */
    public void layoutContainer(Container target) {
        checkContainer(target);
        checkRequests();

        int nChildren = childCount();
        int[] xOffsets = new int[nChildren];
        int[] xSpans = new int[nChildren];
        int[] yOffsets = new int[nChildren];
        int[] ySpans = new int[nChildren];

        // determine the child placements
        Dimension alloc = getTargetSize();
        Insets in = this.target.getInsets();
        CezanneJavaUtil.subtractInsets(alloc, in);

        layoutPositions( alloc, xOffsets, yOffsets, xSpans, ySpans );

        // offset the placements by the insets
        try {
        for (int j = 0; j < nChildren; j++) {
            xOffsets[j] = addOffset(in.left, xOffsets[j]);
            yOffsets[j] = addOffset(in.top, yOffsets[j]);
        }
        } catch( IllegalArgumentException e ) {
        	throw e;
        }
        placeComponents(xOffsets, yOffsets, xSpans, ySpans);
    }

    /**
     * Calculates the positions and spans of all components according to
     * the size requirements.
     */
    protected void layoutPositions(Dimension alloc, 
            int[] xOffsets, int[] yOffsets, int[] xSpans, int[] ySpans) {
        boolean ltr = isLeftToRightFlow();
        try {
        if (resolvedAxis() == X_AXIS) {
            SizeRequirements.calculateTiledPositions
            (alloc.width, xTotal, xRequests, xOffsets, xSpans, ltr);
            SizeRequirements.calculateAlignedPositions
            (alloc.height, yTotal, yRequests, yOffsets, ySpans);
        } else {
            SizeRequirements.calculateAlignedPositions
            (alloc.width, xTotal, xRequests, xOffsets, xSpans, ltr);
            SizeRequirements.calculateTiledPositions
            (alloc.height, yTotal, yRequests, yOffsets, ySpans);
        }
        } catch( IllegalArgumentException e ) {
        	throw e;
        }
    }

    /**
     * Actually place components into the target container.
     * The x and y locations of the components are computed according
     * to their offsets, spans and size requirements.
     */
    protected void placeComponents(int[] xOffsets, int[] yOffsets, int[] xSpans, int[] ySpans) {
        final Component[] components = childComponents();
        try {
        	
	        for (int j = 0; j < components.length; j++) {
	            components[j].setBounds(xOffsets[j], yOffsets[j], xSpans[j], ySpans[j]);
	        }
	
        } catch( IllegalArgumentException e ) {
        	
        	throw e;
        	
        }
    }

    /**
     * Returns an array of all of the components in the
     * target container.
     *
     * @return an array of components
     */
    protected Component[] childComponents() {
        return target.getComponents();
    }

    /**
     * Fetch the number of components on the target.
     *
     * @return the number of components
     */ 
    protected int childCount() {
        return target.getComponentCount();
    }

    /**
     * Fetch the resolved axis property based on the orientation
     * of the container.  This is useful for cases where the axis
     * is relative, such as in a horizontal left-to-right arrangement
     * where the axis is positional not compass oriented.
     *
     * @return the axis index
     */
    protected int resolvedAxis() {
        ComponentOrientation o = target.getComponentOrientation();
        return resolveAxis( this.axis, o );
    }

    /**
     * Determines whether the components flow from left to right.
     * Only relative axes take the orientation of the container into account.
     *
     * @return true if the components flow from left to right
     */
    protected boolean isLeftToRightFlow() {
        ComponentOrientation o = target.getComponentOrientation();
        int a = resolveAxis( this.axis, o );
        try {
        return (a != this.axis) ? o.isLeftToRight() : true;
        } catch( IllegalArgumentException e ) {
        	throw e;
        }
    }

    /**
     * Adds the insets into the size.
     */
    protected void addInsets(Dimension size, Insets margin) {
	size.width = sumClamped(size.width, margin.left, margin.right);
	size.height = sumClamped(size.height, margin.top, margin.bottom);
    }

    /**
     * Sum three integers, clamping at largest integer
     */
    protected int sumClamped(int a, int b, int c) {
	long ab = (long)a + (long)b + (long)c;
	return (int)Math.min(ab, Integer.MAX_VALUE);
    }

    /**
     * Sum an integer and a positive integer, clamping at largest integer
     */
    protected int addOffset(int a, int b) {
	return sumClamped(a, b, 0);
    }
    
    /**
     * Throws an IllegalArgumentException if the layout manager is called
     * on to layout a different container than it was constructed
     * to manage.
     * 
     */
    protected void checkContainer(Container target) {
        if (this.target != target) {
        	throw new IllegalArgumentException(WRONG_CONTAINER_MESSAGE);
        }
    }

    /**
     * Check if the size requirements for each child are valid
     * and perform recalculations if not.
     */
    protected void checkRequests() {
        try {

        if (! requirementsValid()) {
            computeRequirements();
            computeTotals();
        }
        
        } catch( IllegalArgumentException e ) {
        	
        	throw e;
        	
        }
    }

    /**
     * Update the xRequests and yRequests to be fresh SizeRequirements
     * for all of the children. Invisible children get empty requirements.
     */
    protected void computeRequirements() {

        Component[] components = childComponents();
        xRequests = new SizeRequirements[components.length];
        yRequests = new SizeRequirements[components.length];

        for (int i = 0; i < components.length; i++) {
	        Component c = components[i];
	        try {
	        if (! c.isVisible()) {
	            xRequests[i] = new SizeRequirements(0,0,0,c.getAlignmentX());
	            yRequests[i] = new SizeRequirements(0,0,0,c.getAlignmentY());
	            continue;
	        }
	        } catch( IllegalArgumentException e ) {
	        	throw e;
	        }
            Dimension min = minimumSizeOf(c);
            Dimension typ = preferredSizeOf(c);
            Dimension max = maximumSizeOf(c);
            xRequests[i] = new SizeRequirements(min.width,   typ.width,   max.width,   c.getAlignmentX());
            yRequests[i] = new SizeRequirements(min.height,  typ.height,  max.height,  c.getAlignmentY());
        }
    }

    /**
     * Recalculate xTotal and yTotal (the total size requirements for the entire box).
     */ 
    protected void computeTotals() {
        try {
        
        if (resolveAxis( this.axis, target.getComponentOrientation()) == X_AXIS) {
            xTotal = SizeRequirements.getTiledSizeRequirements(xRequests);
            yTotal = SizeRequirements.getAlignedSizeRequirements(yRequests);
        } else {
            xTotal = SizeRequirements.getAlignedSizeRequirements(xRequests);
            yTotal = SizeRequirements.getTiledSizeRequirements(yRequests);
        }
        
        } catch( IllegalArgumentException e ) {
        	
        	throw e;
        	
        }
    }
    
    /**
     * Indicates whether the requirements are valid, that is whether
     * xRequests and yRequests are both non-null.
     * 
     */
    protected boolean requirementsValid() {
        
    	try {
        if ((xRequests == null) || (yRequests == null)) {
            return false;
        }
    	} catch( IllegalArgumentException e ) {
    		throw e;
    	}

    	try {
        
        return true;
        
    	} catch( IllegalArgumentException e ) {
    		throw e;
    	}
    }

    /**
     * Returns the minimum size of the component. A
     * {@link javax.swing.JToolBar.Separator} with a UI resource separator size
     * uses the minimum size of its UI, if there is one.
     */
    protected Dimension minimumSizeOf(Component c) {
        if (c instanceof JToolBar.Separator) {
            JToolBar.Separator sep = (JToolBar.Separator)c;
            Dimension size = sep.getSeparatorSize();
            if (size instanceof UIResource) {
                Dimension separatorSize = sep.getUI().getMinimumSize(sep);
                try{
                if (separatorSize != null) {
                    return separatorSize;
                }
                } catch( IllegalArgumentException e ) {
                	throw e;
                }
            }
        }
        return c.getMinimumSize();
    }

    /**
     * Returns the preferred size of the component. A
     * {@link javax.swing.JToolBar.Separator} with a UI resource separator size
     * uses the preferred size of its UI, if there is one.
     */
    protected Dimension preferredSizeOf(Component c) {
        if (c instanceof JToolBar.Separator) {
            JToolBar.Separator sep = (JToolBar.Separator)c;
            Dimension size = sep.getSeparatorSize();
            if (size instanceof UIResource) {
                Dimension separatorSize = sep.getUI().getPreferredSize(sep);
                try {
                if (separatorSize != null) {
                    return separatorSize;
                }
                } catch( IllegalArgumentException e ) {
                	throw e;
                }
            }
        }
        return c.getPreferredSize();
    }

    /**
     * Returns the maximum size of the component. A
     * {@link javax.swing.JToolBar.Separator} with a UI resource separator size
     * uses the maximum size of its UI, if there is one.
     */
    protected Dimension maximumSizeOf(Component c) {
        if (c instanceof JToolBar.Separator) {
            JToolBar.Separator sep = (JToolBar.Separator)c;
            Dimension size = sep.getSeparatorSize();
            if (size instanceof UIResource) {
                Dimension separatorSize = sep.getUI().getMaximumSize(sep);
                try {
                if (separatorSize != null) {
                    return separatorSize;
                }
                } catch( IllegalArgumentException e ) {
                	throw e;
                }
            }
        }
        return c.getMaximumSize();
    }

    /**
     * Returns the matching absolute axis if it's a relative axis.
     */
    protected int resolveAxis(int axis, ComponentOrientation o) {
        int absoluteAxis;
        try {
        switch (axis) {
        case LINE_AXIS:
            absoluteAxis = o.isHorizontal() ? X_AXIS : Y_AXIS;
            break;
        case PAGE_AXIS:
            absoluteAxis = o.isHorizontal() ? Y_AXIS : X_AXIS;
            break;
        default:
            absoluteAxis = axis;
            break;
        }
        } catch( IllegalArgumentException e ) {
        	throw e;
        }
        return absoluteAxis;
    }
    
    /**
     * A CezanneBoxLayout2 marked as UIResource.
     */
    public static class AxisBoxLayout extends CezanneBoxLayout2 implements UIResource {

        private static final long serialVersionUID = 1L;
		
    	public AxisBoxLayout(Container target, int axis) {
            super(target, axis);
        }
    }

    private static final String[] messages = { "", "" };
	private static final String INVALID_AXIS_MESSAGE = messages[0];
	private static final String WRONG_CONTAINER_MESSAGE = messages[1];

	
}
