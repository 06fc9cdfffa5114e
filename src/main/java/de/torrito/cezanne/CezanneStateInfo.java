package de.torrito.cezanne;

import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.painter.CezannePainter;
import de.torrito.cezanne.uidefaults.ObjectHolder;
import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.util.HashMap;

/**
 * A CezanneStateInfo contains basically the same properties and fields as
 * CezanneBaseInfo, but it is an overlay of a {@link CezanneStyle} for one component state.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStateInfo extends CezanneBaseInfo {
	
	protected CezanneStyle style;									//reference to the owning style
	protected int componentState;									//the component state this info applies to
	protected boolean enabled = true;
	
	public void setComponentState(int componentState) {
		this.componentState = componentState;
	}
	
	@PrivateAPI
	public int getComponentState() {
		return componentState;
	}
	
	@PrivateAPI
	public CezanneStyle getStyle() {
		return style;
	}
	
	public void setStyle(final CezanneStyle style) {
		this.style = style;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}
	
	@Override
	protected ToStringHelper dump() {
		ToStringHelper result = super.dump();
		result.addIntField(messages[1], componentState);
		
		return result;
	}
	
	/**
	 * Merges another StateInfo onto this one, with:<br>
	 * <ol>
	 * <li>null is ignored</li>
	 * <li>the componentStates of both StateInfos need to be matching</li>
	 * </ol>
	 * 
	 * @param other the state info to merge from
	 */
	public void mergeFrom(CezanneStateInfo other) {
		if (other == null) {
			return;
		}
		if (componentState != other.componentState) {
			throw new IllegalArgumentException(messages[0]);
		}
		if (this.holders == null) {
			this.holders = other.holders == null ? null : new HashMap<String, ObjectHolder>(other.holders);
		}
		else if (other.holders != null) {
			this.holders.putAll(other.holders);
		}
		if (other.font.getParent() != null) {
			this.setFont(other.font.getParent());
		}
		if (other.opaque != null) {
			this.opaque = other.opaque;
		}
		if (this.colors == null) {
			this.colors = other.colors == null ? null : other.colors.clone();
		}
		else if (other.colors != null) {
			//both arrays are set: colors of other replace the ones of this
			if (this.colors == null) {
				this.colors = new CezanneColor[ColorUsage.values().length];
			}
			for (int i = 0; i < this.colors.length; i++) {
				//override
				if (other.colors[i] != null) {
					this.colors[i] = other.colors[i];
				}
			}
		}
		if (this.painters == null) {
			this.painters = other.painters == null ? null : other.painters.clone();
		}
		else if (other.painters != null) {
			//this and other painter, merge them
			if (this.painters == null) {
				this.painters = new CezannePainter[PaintLayer.values().length];
			}
			for (int i = 0; i < this.painters.length; i++) {
				if (this.painters[i] == null) {
					this.painters[i] = other.painters[i];
				}
				else {
					this.painters[i] = this.painters[i].merge(other.painters[i]);
				}
			}
		}
	}
	
	@Override
	public CezanneStateInfo copyWith(CopyContext ts) {
		return (CezanneStateInfo) super.copyWith(ts);
	}
	
	private static final String[] messages = new String[] {
		decode(""),
		decode(""),
	};
	
	//decodes the XOR-encoded strings above
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 24;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
}
