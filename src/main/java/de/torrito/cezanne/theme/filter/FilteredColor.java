package de.torrito.cezanne.theme.filter;

import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;

/**
 * A Color instance whose RGB value is filtered by a {@link DefaultThemeFilter}.
 * <p>
 * The filtered value is cached until the revision of the theme filter changes.
 *
 */
@CodeGroup("cezanne-core")
public class FilteredColor extends Color {

	// *********************************************************************
	// ** Class fields
	// *********************************************************************

	private static final long serialVersionUID=1L;

	// *********************************************************************
	// ** Fields
	// *********************************************************************

	protected transient DefaultThemeFilter owner;
	protected Color color;
	protected int cachedRevision;
	protected String name;
	protected ColorUsage usage;
	protected int cachedRgb;

	// *********************************************************************
	// ** Constructors
	// *********************************************************************

	/**
	 * Initializes a new instance.
	 *
	 * @param owner
	 *          The theme filter used for filtering.
	 * @param color
	 *          The Color to filter.
	 * @param name
	 *          The name of the color.
	 * @param usage
	 *          The color usage.
	 */
	public FilteredColor(DefaultThemeFilter owner,Color color,String name,ColorUsage usage) {

		// color will be overriden anyway, so the black is fine here
		super(0);

		this.color=color;
		this.owner=owner;
		this.name=name;
		this.usage=usage;
	}

	// *********************************************************************
	// ** Color overrides
	// *********************************************************************

	@Override
	public int getRGB() {

		if (owner==null) return super.getRGB();

		int revision=owner.getRevision();
		if (cachedRevision!=revision) {

			cachedRevision=revision;

			int rgb=(color==null)?0:color.getRGB();
			cachedRgb=owner.filterColor(null,rgb,name,usage);
		}

		return cachedRgb;
	}

	/**
	 * Computes the hash code of the color. Obviously it returns the same result as getRGB.
	 *
	 * @return The hash code of the color (identical to getRGB()).
	 */
	@Override
	public int hashCode() {

		return getRGB();
	}

	// *********************************************************************
	// ** Methods
	// *********************************************************************

	/**
	 * Sets the internal cached Color object.
	 *
	 * @param color
	 *          The Color that will be filtered.
	 */
	public void setColor(Color color) {

		// reset the cached revision if the color has changed
		if (!CezanneColorUtil.isSameColor(this.color,color)) cachedRevision=0;

		this.color=color;
	}

	/**
	 * Returns a RGB string for the color, for debugging purposes.
	 *
	 * @return A RGB string.
	 */
	@Override
	public String toString() {

		String h=CezanneColorUtil.toColorString(this);
		return getClass().getName()+"["+h+strings[0]+getRed()+strings[1]+getGreen()+strings[2]+getBlue()+"]";
	}


	// *********************************************************************
	// ** String table
	// *********************************************************************

	private static final String[] strings;

	static {

		// the strings are stored XOR-encoded
		String[] encoded={"","",""};
		strings=new String[encoded.length];
		for (int index=0;index<encoded.length;index++) {

			char[] chars=encoded[index].toCharArray();
			for (int k=0;k<chars.length;k++) {

				int tp8=(k%5);
				int key=((tp8==0)?57:((tp8==1)?45:((tp8==2)?97:((tp8==3)?47:(108)))));
				chars[k]=(char)(chars[k]^key);
			}

			strings[index]=new String(chars).intern();
		}
	}

}
