package de.torrito.cezanne.lib.border;

import de.torrito.cezanne.CezanneTitledBorder;
import de.torrito.cezanne.scaling.border.ScaledBevelBorder;
import de.torrito.cezanne.scaling.border.ScaledCompoundBorder;
import de.torrito.cezanne.scaling.border.ScaledEmptyBorder;
import de.torrito.cezanne.scaling.border.ScalingEtchedBorder;
import de.torrito.cezanne.scaling.border.ScalingLineBorder;
import de.torrito.cezanne.scaling.border.ScalingMatteBorder;
import de.torrito.cezanne.scaling.border.ScalingSoftBevelBorder;
import de.torrito.cezanne.scaling.border.ScalingStrokeBorder;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;

import javax.swing.Icon;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

/**
 * Counterpart of {@link javax.swing.BorderFactory Swing's BorderFactory} that
 * creates the Cezanne border implementations.
 */
@API
@CodeGroup("cezanne-lib")
public class CezanneBorderFactory {

	protected static Impl impl;
	
    protected static final EmptyBorder emptyBorder = new EmptyBorder(0, 0, 0, 0);

	protected static synchronized Impl getImpl() {
		if(impl == null) {
			impl = new Impl();
		}
		return impl;
	}
	
    //
    // Line Border
    //
    /**
     * Creates a line border of the specified <code>color</code>.
     * <p>
     * This function is intended for Strings, Components, and simple
     * graphics. It should not be used for drawing lines.
     * To draw a line, you should use
     * {@link java.awt.Graphics#drawLine(int, int, int, int)}
     * or {@link java.awt.Graphics2D#draw(java.awt.Shape)}.
     * 
     * @param color the color of the border
     * @return the {@code Border} object
     */
	@API
    public static Border createLineBorder(Color color) {
    	return getImpl().createLineBorder(color);
    }

    
    /**
     * Creates a line border with the specified <code>color</code>
     * and a thickness of <code>thickness</code>.
     *
     * @param color the color for the border
     * @param thickness the thickness of the border
     *
     */
	@API
    public static Border createLineBorder(Color color, int thickness) {
    	return getImpl().createLineBorder(color, thickness);
    }

    
    /**
     * Creates a line border with the specified color, thickness,
     * and corner shape.
     *
     * @param color the color of the border
     * @param thickness the thickness of the border
     * @param rounded whether or not border corners should be round
     */
	@API
    public static Border createLineBorder(Color color, int thickness, boolean rounded) {
    	return getImpl().createLineBorder(color, thickness, rounded);
    }

    //
    // Bevel Borders
    //    
    /**
     * Creates a border that appears "raised".
     *
     */
	@API
    public static Border createRaisedBevelBorder() {
    	return getImpl().createRaisedBevelBorder();
    }
    
    
    /**
     * Creates a border that appears "lowered".
     *
     */
	@API
    public static Border createLoweredBevelBorder() {
    	return getImpl().createLoweredBevelBorder();
    }
    
    
    /**
     * Creates a beveled border of the specified <code>type</code>.
     * Bevel borders have shadows and highlights that make components appear
     * three-dimensional. In a <em>lowered</em> bevel border, the top and left
     * edges are shaded darker than the bottom and right edges.
     * In a <em>raised</em> bevel border, the top and left edges are shaded lighter
     * than the bottom and right edges.
     *
     * @param type one of the following values:
     *        <ul>
     *        <li>{@link BevelBorder#RAISED}
     *        <li>{@link BevelBorder#LOWERED}
     *        </ul>
     */
	@API
    public static Border createBevelBorder(int type) {
    	return getImpl().createBevelBorder(type);
    }
    
    
    /**
     * Creates a beveled border of the specified <code>type</code>.
     * Uses the specified shadow and highlight colors.
     *
     * @param type one of the following values:
     *        <ul><li>{@link BevelBorder#RAISED}
     *            <li>{@link BevelBorder#LOWERED}<ul>
     * @param highlight the color to use for the bevel highlight
     * @param shadow the color to use for the bevel shadow
     */
	@API
    public static Border createBevelBorder(int type, Color highlight, Color shadow) {
    	return getImpl().createBevelBorder(type, highlight, shadow);
    }
    
    
    /**
     * Creates a beveled border of the specified <code>type</code>.
     * Uses the specified shadow and highlight colors as inner or outer
     * highlight and shadow colors.
     *
     * @param type one of the following values:
     *        <ul><li>{@link BevelBorder#RAISED}
     *            <li>{@link BevelBorder#LOWERED}<ul>
     * @param highlightOuter the color to use for the bevel outer highlight
     * @param highlightInner the color to use for the bevel inner highlight
     * @param shadowOuter the color to use for the bevel outer shadow
     * @param shadowInner the color to use for the bevel inner shadow
     */
	@API
    public static Border createBevelBorder(int type, Color highlightOuter,
                                        Color highlightInner, Color shadowOuter,
                                        Color shadowInner) {
    	return getImpl().createBevelBorder(type, highlightOuter, highlightInner, shadowOuter, shadowInner);
    }

    
    /**
     * Creates a border that appears "raised" using a "soft" bevel
     * effect.
     *
     * @see SoftBevelBorder#RAISED
     */
	@API
    public static Border createRaisedSoftBevelBorder() {
    	return getImpl().createRaisedSoftBevelBorder();
    }
    
    
    /**
     * Creates a border that appears "lowered" using a "soft" bevel
     * effect.
     *
     * @see SoftBevelBorder#LOWERED
     */
	@API
    public static Border createLoweredSoftBevelBorder() {
    	return getImpl().createLoweredSoftBevelBorder();
    }
    
    
    /**
     * Creates a beveled border of the specified <code>type</code>
     * with a "soft" effect.
     *
     * @param type one of the following values:
     *        <ul>
     *        <li>{@link SoftBevelBorder#RAISED}
     *        <li>{@link SoftBevelBorder#LOWERED}
     *        </ul>
     */
	@API
    public static Border createSoftBevelBorder(int type) {
    	return getImpl().createSoftBevelBorder(type);
    }
    
    
    /**
     * Creates a beveled border of the specified <code>type</code>,
     * with the specified shadow and highlight colors and with the
     * "soft" effect.
     *
     * @param type one of the following values:
     *        <ul><li>{@link SoftBevelBorder#RAISED}
     *            <li>{@link SoftBevelBorder#LOWERED}<ul>
     * @param highlight the color to use for the bevel highlight
     * @param shadow the color to use for the bevel shadow
     */
	@API
    public static Border createSoftBevelBorder(int type, Color highlight, Color shadow) {
    	return getImpl().createSoftBevelBorder(type, highlight, shadow);
    }
    
    
    /**
     * Creates a soft colored beveled border of the specified <code>type</code>
     * with the specified colors used as the inner and outer highlight
     * and shadow colors.
     *
     * @param type one of the following values:
     *        <ul><li>{@link SoftBevelBorder#RAISED}
     *            <li>{@link SoftBevelBorder#LOWERED}<ul>
     * @param highlightOuter the color to use for the bevel outer highlight
     * @param highlightInner the color to use for the bevel inner highlight
     * @param shadowOuter the color to use for the bevel outer shadow
     * @param shadowInner the color to use for the bevel inner shadow
     */
	@API
    public static Border createSoftBevelBorder(int type,
                                        Color highlightOuter,
                                        Color highlightInner,
                                        Color shadowOuter,
                                        Color shadowInner) {
    	return getImpl().createSoftBevelBorder(type, highlightOuter, highlightInner, shadowOuter, shadowInner);
    }

    /**
     * Creates a lowered etched border.
     *
     * @see EtchedBorder#LOWERED
     * @see EtchedBorder
     */
	@API
    public static Border createEtchedBorder() {
    	return getImpl().createEtchedBorder();
    }

    /**
     * Creates an etched border which uses the given
     * highlight and shadow colors.
     *
     * @see EtchedBorder
     */
	@API
    public static Border createEtchedBorder(Color highlight, Color shadow) {
    	return getImpl().createEtchedBorder(highlight, shadow);
    }

    /**
     * Creates an etched border of the specified <code>type</code>.
     *
     * @param etchType one of the following values:
     *        <ul><li>{@link EtchedBorder#RAISED}
     *            <li>{@link EtchedBorder#LOWERED}<ul>
     *
     * @see EtchedBorder
     * @see EtchedBorder#LOWERED
     */
	@API
    public static Border createEtchedBorder(int etchType) {
    	return getImpl().createEtchedBorder(etchType);
    }

    /**
     * Creates an etched border of the specified <code>type</code>
     * using the given highlight and shadow colors.
     *
     * @param etchType one of the following values:
     *        <ul><li>{@link EtchedBorder#RAISED}
     *            <li>{@link EtchedBorder#LOWERED}<ul>
     *
     * @see EtchedBorder#LOWERED
     * @see EtchedBorder
     */
	@API
    public static Border createEtchedBorder(int etchType, Color highlight, Color shadow) {
    	return getImpl().createEtchedBorder(etchType, highlight, shadow);
    }

    //
    // Titled Border
    //
    /**
     * Creates a new <code>TitledBorder</code> instance with the
     * specified <code>title</code>.
     *
     * @param title  a <code>String</code> containing the text of the title
     * 
     * @see TitledBorder#LEFT
     * @see TitledBorder#ABOVE_TOP
     */
	@API
    public static TitledBorder createTitledBorder(String title) {
    	return getImpl().createTitledBorder(title);
    }

    /**
     * Creates a new <code>TitledBorder</code> instance with the
     * specified <code>border</code>.
     *
     * @param border  the <code>Border</code> object
     *  
     * @see TitledBorder#DEFAULT_JUSTIFICATION
     * @see TitledBorder#DEFAULT_POSITION
     */
	@API
    public static TitledBorder createTitledBorder(Border border) {
    	return getImpl().createTitledBorder(border);
    }

    /**
     * Creates a new <code>TitledBorder</code> instance with the
     * specified <code>border</code> and <code>title</code>.
     *
     * @param border  the <code>Border</code> object
     * @param title  a <code>String</code> containing the text of the title
     */
	@API
    public static TitledBorder createTitledBorder(Border border, String title) {
    	return getImpl().createTitledBorder(border, title);
    }

    /**
     * Creates a new <code>TitledBorder</code> instance with the
     * specified <code>border</code>, <code>title</code>,
     * <code>title-justification</code> and <code>title-position</code>.
     *
     * @param border  the <code>Border</code> object
     * @param title  a <code>String</code> containing the text of the title
     * @param titleJustification  the justification for the title
     * @param titlePosition  the position for the title
     */
	@API
    public static TitledBorder createTitledBorder(Border border,
                                           String title,
                                           int titleJustification,
                                           int titlePosition) {
    	return getImpl().createTitledBorder(border, title, titleJustification, titlePosition);
    }

    /**
     * Creates a new <code>TitledBorder</code> instance with the
     * specified <code>border</code>, <code>title</code>,
     * <code>title-justification</code>, <code>title-position</code>,
     * and <code>title-font</code>.
     *
     * @param border  the <code>Border</code> object
     * @param title  a <code>String</code> containing the text of the title
     * @param titleJustification  the justification for the title
     * @param titlePosition  the position for the title
     * @param titleFont  the font for rendering the text of the title
     */
	@API
    public static TitledBorder createTitledBorder(Border border,
                                           String title,
                                           int titleJustification,
                                           int titlePosition,
                                           Font titleFont) {
    	return getImpl().createTitledBorder(border, title, titleJustification, titlePosition, titleFont);
    }

    /**
     * Creates a new <code>TitledBorder</code> instance with the
     * specified <code>border</code>, <code>title</code>,
     * <code>title-justification</code>, <code>title-position</code>,
     * <code>title-font</code> and<code>title-color</code>.
     *
     * @param border  the <code>Border</code> object
     * @param title  a <code>String</code> containing the text of the title
     * @param titleJustification  the justification for the title
     * @param titlePosition  the position for the title
     * @param titleFont  the font for rendering the text of the title
     * @param titleColor  the color for rendering the text of the title
     */
	@API
    public static TitledBorder createTitledBorder(Border border,
                                           String title,
                                           int titleJustification,
                                           int titlePosition,
                                           Font titleFont,
                                           Color titleColor) {
    	return getImpl().createTitledBorder(border, title, titleJustification, titlePosition, titleFont, titleColor);
    }

    //
    // Empty Border
    //
    /**
     * Returns an empty border that takes up no space. (The width
     * of the top, bottom, left, and right sides are all zero.)
     *
     * @see EmptyBorder
     */
	@API
    public static Border createEmptyBorder() {
    	return getImpl().createEmptyBorder();
    }


    /**
     * Creates an empty border that takes up space but does no drawing,
     * specifying the width of the top, left, bottom, and right sides.
     *
     * @param borderTop  the width in pixels of the border
     *					on the top side
     * @param borderLeft  the width in pixels of the border
     *					on the left side
     * @param borderBottom  the width in pixels of the border
     *					on the bottom side
     * @param borderRight  the width in pixels of the border
     *					on the right side
     *
     * @see EmptyBorder
     */
	@API
    public static Border createEmptyBorder(int borderTop, int borderLeft,
			                        int borderBottom, int borderRight) {
    	return getImpl().createEmptyBorder(borderTop, borderLeft, borderBottom, borderRight);
    }
    
    //
    // Compound Border
    //

    /**
     * Creates an empty compound border.
     *
     */
	@API
    public static CompoundBorder createCompoundBorder() {
    	return getImpl().createCompoundBorder();
    }


    /**
     * Creates a compound border with the specified
     * <em>outside</em> and <em>inside</em> borders.
     *
     * @param outsideBorder  the outside border object
     * @param insideBorder   the inside border object
     */
	@API
    public static CompoundBorder createCompoundBorder(Border outsideBorder,
                                               Border insideBorder) {
    	return getImpl().createCompoundBorder(outsideBorder, insideBorder);
    }
    
	//
    // Matte Border
    //
    /**
     * Creates a matte-look border using a solid color.  (Note that
     * <code>Color</code> implements the <code>Icon</code> interface.)
     *
     * @param borderTop the top of the border, in pixels
     * @param borderLeft the left edge of the border, in pixels
     * @param borderBottom the bottom of the border, in pixels
     * @param borderRight the right edge of the border, in pixels
     * @param matteColor the color to use for the border
     */
	@API
    public static MatteBorder createMatteBorder(int borderTop, int borderLeft,
                                         int borderBottom, int borderRight,
                                         Color matteColor) {
    	return getImpl().createMatteBorder(borderTop, borderLeft, borderBottom, borderRight, matteColor);
    }

    /**
     * Creates a matte-look border using a tiled icon.
     *
     * @param borderTop the top of the border, in pixels
     * @param borderLeft the left edge of the border, in pixels
     * @param borderBottom the bottom of the border, in pixels
     * @param borderRight the right edge of the border, in pixels
     * @param tileIcon the icon used for the border tiles
     */
	@API
    public static MatteBorder createMatteBorder(int borderTop, int borderLeft,
                                         int borderBottom, int borderRight,
                                         Icon tileIcon) {
    	return getImpl().createMatteBorder(borderTop, borderLeft, borderBottom, borderRight, tileIcon);
    }
    
    /**
     * Creates a {@link javax.swing.border.Border Border} from a {@link java.awt.BasicStroke BasicStroke}.
     * <bold>Warning:</bold> A {@link java.awt.BasicStroke BasicStroke} may define an arbitrary large line width; the resulting border may therefore be very large!
     * <br>To render a {@link java.awt.BasicStroke BasicStroke} as a line, use {@link java.awt.Graphics2D#draw(java.awt.Shape) Graphics2D#draw(Shape)} instead. 
     */
    @API
    public static Border createStrokeBorder(BasicStroke stroke) {
    	return getImpl().createStrokeBorder(stroke);
    }
    
    /**
     * Creates a {@link javax.swing.border.Border Border} from a {@link java.awt.BasicStroke BasicStroke} and a {@link java.awt.Paint Paint}.
     * <p><bold>Warning:</bold> A {@link java.awt.BasicStroke BasicStroke} may define an arbitrary large line width; the resulting border may therefore be very large!
     * <br>To render a {@link java.awt.BasicStroke BasicStroke} as a line, use {@link java.awt.Graphics2D#draw(java.awt.Shape) Graphics2D#draw(Shape)} instead. 
     */
    @API
    public static Border createStrokeBorder(BasicStroke stroke, Paint paint) {
    	return getImpl().createStrokeBorder(stroke, paint);
    }
    
    /**
     * Creates a dashed border that is one pixel wide and has equally spaced dash marks.
     */
    @API
    public static Border createDashedBorder(Paint paint) {
    	return getImpl().createDashedBorder(paint);
    }
    
    /**
     * Creates a dashed border that is one pixel wide.
     * <p><bold>Warning:</bold> Defining too large dash marks will result in the border line being very wide!
     * @param lineLength the length of the dash marks, at least one
     * @param spaceLength the length of the spaces between the dash marks, not negative
     */
    @API
    public static Border createDashedBorder(Paint paint, float lineLength, float spaceLength) {
    	return getImpl().createDashedBorder(paint, lineLength, spaceLength);
    }
    
    /**
     * Creates a dashed border. 
     * <p><bold>Warning:</bold> Defining too large dash marks will result in the border line being very wide!
     * @param lineWidth the width of the line, at least one
     * @param lineLength the length of the dash marks, at least one
     * @param spaceLength the length of the spaces between the dash marks, not negative
     * @param rounded whether the dash marks get round caps and joins
     */
    @API
    public static Border createDashedBorder(Paint paint, float lineWidth, float lineLength, float spaceLength, boolean rounded) {
    	return getImpl().createDashedBorder(paint, lineWidth, lineLength, spaceLength, rounded);
    }

    /**
     * Instance implementation that the static factory methods delegate to.
     */
    public static class Impl {

        protected static final EmptyBorder emptyBorder;

		private static final String[] errorMessages;
		
		static {
			String[] list = new String[3];
			list[0] = decode("");
			list[1] = decode("");
			list[2] = decode("");
			errorMessages = list;
			
            emptyBorder = new EmptyBorder(0, 0, 0, 0);
		}

		// XOR with a five-byte repeating key, interned
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 5) {
					case 0:
						key = 49;
						break;
					case 1:
						key = 122;
						break;
					case 2:
						key = 66;
						break;
					case 3:
						key = 96;
						break;
					default:
						key = 27;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			return new String(chars).intern();
		}
		
    	/**
    	 * @see CezanneBorderFactory#createLineBorder(Color)
    	 */
		@API
        public Border createLineBorder(Color color) {
            return createLineBorder(color, 1);
        }

        
    	/**
    	 * @see CezanneBorderFactory#createLineBorder(Color, int)
    	 */
		@API
        public Border createLineBorder(Color color, int thickness) {
            return createLineBorder(color, thickness, false);
        }


    	/**
    	 * @see CezanneBorderFactory#createLineBorder(Color, int, boolean)
    	 */
		@API
        public Border createLineBorder(Color color, int thickness, boolean rounded) {
            return new ScalingLineBorder(color, thickness, rounded);
        }

        

    	/**
    	 * @see CezanneBorderFactory#createRaisedBevelBorder()
    	 */
		@API
        public Border createRaisedBevelBorder() {
            return createBevelBorder(BevelBorder.RAISED);
        }


    	/**
    	 * @see CezanneBorderFactory#createLoweredBevelBorder()
    	 */
		@API
        public Border createLoweredBevelBorder() {
            return createBevelBorder(BevelBorder.LOWERED);
        }
    
        

    	/**
    	 * @see CezanneBorderFactory#createBevelBorder(int)
    	 */
		@API
        public Border createBevelBorder(int bevelType) {
			return new ScaledBevelBorder(bevelType);
        }

        

    	/**
    	 * @see CezanneBorderFactory#createBevelBorder(int, Color, Color)
    	 */
		@API
        public Border createBevelBorder(int bevelType, Color highlight, Color shadow) {
			return new ScaledBevelBorder(bevelType, highlight, shadow);
        }


    	/**
    	 * @see CezanneBorderFactory#createBevelBorder(int, Color, Color, Color, Color)
    	 */
		@API
        public Border createBevelBorder(int bevelType, Color highlightOuter,
                                        Color highlightInner, Color shadowOuter,
                                        Color shadowInner) {
			return new ScaledBevelBorder(bevelType, highlightOuter, highlightInner,
					shadowOuter, shadowInner);
        }

        

    	/**
    	 * @see CezanneBorderFactory#createRaisedSoftBevelBorder()
    	 */
		@API
        public Border createRaisedSoftBevelBorder() {
            return createSoftBevelBorder(SoftBevelBorder.RAISED);
        }


    	/**
    	 * @see CezanneBorderFactory#createLoweredSoftBevelBorder()
    	 */
		@API
        public Border createLoweredSoftBevelBorder() {
            return createSoftBevelBorder(SoftBevelBorder.LOWERED);
        }
    
        

    	/**
    	 * @see CezanneBorderFactory#createSoftBevelBorder(int)
    	 */
		@API
        public Border createSoftBevelBorder(int bevelType) {
			return new ScalingSoftBevelBorder(bevelType);
        }

        

    	/**
    	 * @see CezanneBorderFactory#createSoftBevelBorder(int, Color, Color)
    	 */
		@API
        public Border createSoftBevelBorder(int bevelType, Color highlight, Color shadow) {
			return new ScalingSoftBevelBorder(bevelType, highlight, shadow);
        }


    	/**
    	 * @see CezanneBorderFactory#createSoftBevelBorder(int, Color, Color, Color, Color)
    	 */
		@API
        public Border createSoftBevelBorder(int bevelType, Color highlightOuter,
                                        Color highlightInner, Color shadowOuter,
                                        Color shadowInner) {
			return new ScalingSoftBevelBorder(bevelType, highlightOuter,
					highlightInner, shadowOuter, shadowInner);
        }

    	/**
    	 * @see CezanneBorderFactory#createEtchedBorder()
    	 */
		@API
        public Border createEtchedBorder() {
            return createEtchedBorder(EtchedBorder.LOWERED);
        }

    	/**
    	 * @see CezanneBorderFactory#createEtchedBorder(Color, Color)
    	 */
		@API
        public Border createEtchedBorder(Color highlight, Color shadow) {
			return new ScalingEtchedBorder(highlight, shadow);
        }

    	/**
    	 * @see CezanneBorderFactory#createEtchedBorder(int)
    	 */
		@API
        public Border createEtchedBorder(int etchType) {
			return new ScalingEtchedBorder(etchType);
        }

    	/**
    	 * @see CezanneBorderFactory#createEtchedBorder(int, Color, Color)
    	 */
		@API
        public Border createEtchedBorder(final int etchType, final Color highlight, final Color shadow) {
			return new ScalingEtchedBorder(etchType, highlight, shadow);
        }

        //
        // Titled Border
        //
        
    	/**
    	 * @see CezanneBorderFactory#createTitledBorder(String)
    	 */
		@API
        public TitledBorder createTitledBorder(String title) {
			return new CezanneTitledBorder(title);
        }


    	/**
    	 * @see CezanneBorderFactory#createTitledBorder(Border)
    	 */
		@API
        public TitledBorder createTitledBorder(Border border) {
			return new CezanneTitledBorder(border);
        }


    	/**
    	 * @see CezanneBorderFactory#createTitledBorder(Border, String)
    	 */
		@API
        public TitledBorder createTitledBorder(Border border, String title) {
			return new CezanneTitledBorder(border, title);
        }


    	/**
    	 * @see CezanneBorderFactory#createTitledBorder(Border, String, int, int)
    	 */
		@API
        public TitledBorder createTitledBorder(Border border, String title,
                                           int titleJustification,
                                           int titlePosition) {
			return new CezanneTitledBorder(border, title, titleJustification, titlePosition);
        }

    	/**
    	 * @see CezanneBorderFactory#createTitledBorder(Border, String, int, int, Font)
    	 */
		@API
        public TitledBorder createTitledBorder(Border border, String title,
                                           int titleJustification,
                                           int titlePosition,
                                           Font titleFont) {
			return new CezanneTitledBorder(border, title, titleJustification, titlePosition, titleFont);
        }

    	/**
    	 * @see CezanneBorderFactory#createTitledBorder(Border, String, int, int, Font, Color)
    	 */
		@API
        public TitledBorder createTitledBorder(Border border, String title,
                                           int titleJustification,
                                           int titlePosition,
                                           Font titleFont,
                                           Color titleColor) {
			return new CezanneTitledBorder(border, title, titleJustification, titlePosition, titleFont, titleColor);
        }
        
        //
        // Empty Border
        //
        
    	/**
    	 * @see CezanneBorderFactory#createEmptyBorder()
    	 */
		@API
        public Border createEmptyBorder() {
            return emptyBorder;
        }


    	/**
    	 * @see CezanneBorderFactory#createEmptyBorder(int, int, int, int)
    	 */
		@API
        public Border createEmptyBorder(int borderTop, int borderLeft, int borderBottom,
				                        int borderRight) {
			return new ScaledEmptyBorder(borderTop, borderLeft, borderBottom,
					borderRight);
        }
        //
        // Compound Border
        //

    	/**
    	 * @see CezanneBorderFactory#createCompoundBorder()
    	 */
		@API
        public CompoundBorder createCompoundBorder() {
			return new ScaledCompoundBorder();
        }


    	/**
    	 * @see CezanneBorderFactory#createCompoundBorder(Border, Border)
    	 */
		@API
        public CompoundBorder createCompoundBorder(Border outsideBorder,
                                               Border insideBorder) {
			return new ScaledCompoundBorder(outsideBorder, insideBorder);
        }

        //
        // Matte Border
        //
    	/**
    	 * @see CezanneBorderFactory#createMatteBorder(int, int, int, int, Color)
    	 */
		@API
        public MatteBorder createMatteBorder(final int top, final int left,
                                         final int bottom, final int right,
                                         final Color color) {
			return new ScalingMatteBorder(top, left, bottom, right, color);
        }

    	/**
    	 * @see CezanneBorderFactory#createMatteBorder(int, int, int, int, Icon)
    	 */
		@API
        public MatteBorder createMatteBorder(final int top, final int left,
                                         final int bottom, final int right,
                                         final Icon tileIcon) {
			return new ScalingMatteBorder(top, left, bottom, right, tileIcon);
        }
        
    	/**
    	 * @see CezanneBorderFactory#createStrokeBorder(BasicStroke)
    	 */
        @API
        public Border createStrokeBorder(BasicStroke stroke) {
        	return new ScalingStrokeBorder(stroke);
        }

    	/**
    	 * @see CezanneBorderFactory#createStrokeBorder(BasicStroke, Paint)
    	 */
        @API
        public Border createStrokeBorder(BasicStroke stroke, Paint paint) {
        	return new ScalingStrokeBorder(stroke, paint);
        }

        /**
         * @see CezanneBorderFactory#createDashedBorder(Paint)
         */
        @API
        public Border createDashedBorder(Paint paint) {
        	return createDashedBorder(paint, 1, 1, 1, false);
        }
        
        /**
         * @see CezanneBorderFactory#createDashedBorder(Paint, float, float)
         */
        @API
        public Border createDashedBorder(Paint paint, float lineLength, float spaceLength) {
        	return createDashedBorder(paint, 1, lineLength, spaceLength, false);
        }
        
        /**
         * @see CezanneBorderFactory#createDashedBorder(Paint, float, float, float, boolean)
         */
        @API
        public Border createDashedBorder(Paint paint, float lineWidth, float lineLength, float spaceLength, boolean rounded) {
        	if(lineWidth < 1) {
        		throw new IllegalArgumentException(errorMessages[2]);
        	}
        	if(lineLength < 1) {
        		throw new IllegalArgumentException(errorMessages[1]);
        	}
        	if(spaceLength < 0) {
        		throw new IllegalArgumentException(errorMessages[0]);
        	}
        	
        	int cap = rounded ? BasicStroke.CAP_ROUND : BasicStroke.CAP_SQUARE;
        	int join = rounded ? BasicStroke.JOIN_ROUND : BasicStroke.JOIN_MITER;
        	float miterLimit = lineWidth * 2;
        	float[] dash = new float[] {
        			lineWidth * (lineLength - 1), // nominal pixel line length 
        			lineWidth * (spaceLength + 1) // nominal pixel space length
        		};
        	float dashPhase = 0;
        	
        	BasicStroke stroke = new BasicStroke(lineWidth, cap, join, miterLimit, dash, dashPhase);
        	return createStrokeBorder(stroke, paint);
        }
        
    }
}
