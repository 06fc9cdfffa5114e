package de.torrito.cezanne;

import de.torrito.cezanne.painter.CezannePainter;
import de.torrito.cezanne.transition.TransitionCache;
import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.cezanne.util.log.Named;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * A style with its base properties, an optional parent style and
 * overlays ({@link CezanneStateInfo}) per component state.<br>
 * {@link #getStateInfo(int)}<br>
 *
 * @see CezanneBaseInfo
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStyle extends CezanneBaseInfo implements Named {
	
	protected String name;
	
	protected CezanneStyle parent;
	protected Insets padding;
	protected CezanneGraphicsUtils graphics;
	protected StateInfoStore stateInfos;
	protected TransitionCache transition;
	
	@Override
	public String getName() {
		return name;
	}
	
	@PrivateAPI
	public String getId() {
		return name;
	}
	
	public void setName(final String name) {
		this.name = name;
	}
	
	public CezanneStyle getParent() {
		return parent;
	}
	
	public void setParent(final CezanneStyle parent) {
		this.parent = parent;
	}
	
	public Insets getPadding() {
		return padding;
	}
	
	public void setPadding(final Insets padding) {
		this.padding = padding;
	}
	
	public CezanneGraphicsUtils getGraphics() {
		return graphics;
	}
	
	public void setGraphics(CezanneGraphicsUtils graphics) {
		this.graphics = graphics;
	}
	
	/**
	 * Returns the set CezanneStateInfos as an array.
	 *
	 * @return the state infos, or null if none were added
	 */
	@PrivateAPI
	public CezanneStateInfo[] getStateInfos() {
		if (stateInfos == null) {
			return null;
		}
		return stateInfos.toArray();
	}
	
	/**
	 * Returns the StateInfo assigned to the regionState.<br>
	 * 
	 * @param regionState - component state index
	 * @return the related {@link CezanneStateInfo}, or null
	 */
	public CezanneStateInfo getStateInfo(final int regionState) {
		if (stateInfos == null) {
			return null;
		}
		return stateInfos.get(regionState);
	}
	
	/**
	 * Adds the a {@link CezanneStateInfo}.<br>
	 * This method invokes {@link CezanneStateInfo#setStyle(CezanneStyle)} with the
	 * parameter this.
	 * 
	 * @param info
	 *
	 * @return the stored info, or null if info is null
	 */
	public CezanneStateInfo addStateInfo(final CezanneStateInfo info) {
		if (info == null) {
			return null;
		}
		if (stateInfos == null) {
			stateInfos = new StateInfoStore();
		}
		info.setStyle(this);
		return stateInfos.add(info);
	}
	
	@Override
	public CezanneStyle copyWith(CopyContext ts) {
		CezanneStyle copy = (CezanneStyle) super.copyWith(ts);
		copy.setParent(this);
		if (copy.padding != null && ts != null) {
			copy.padding = (Insets) copy.padding.clone();
			ts.transform(copy.padding);
		}
		if (copy.stateInfos != null) {
			copy.stateInfos = copy.stateInfos.copyFor(copy, ts);
		}
		return copy;
	}
	
	@Override
	protected ToStringHelper dump() {
		ToStringHelper result = new ToStringHelper(this);
		result.addStringField(messages[0], name);
		result.appendHelper(super.dump());
		result.addField(messages[2], padding);
		result.addField(messages[1], graphics);
		result.addField(messages[3], stateInfos);
		result.addField(messages[4], transition);
		
		return result;
	}
	
	/**
	 * Resolves the StateInfo of this style for the component state.
	 * 
	 * @param componentState
	 * @return the resolved state info or null
	 */
	public CezanneStateInfo resolveStateInfo(int componentState) {
		if (stateInfos == null) {
			return null;
		}
		return stateInfos.resolve(this, componentState);
	}

	/**
	 * Resolves the StateInfo of this style for the component state or returns *this*
	 *
	 * @param componentState
	 * @return the resolved state info or this
	 */
	public CezanneBaseInfo resolveBaseInfo(int componentState) {
		CezanneBaseInfo info = resolveStateInfo(componentState);
		if (info == null) {
			info = this;
		}
		return info;
	}
	
	/**
	 * Returns a painter for the specified {@link PaintLayer} and {@link CezanneContext}.
	 * 
	 * @param canvas
	 * @param layer
	 * @return the painter of the state info matching the region state, else the painter of this style
	 */
	public CezannePainter getPainter(CezanneContext<?> canvas, PaintLayer layer) {
		CezanneStateInfo stateInfo = resolveStateInfo(canvas.getRegionState());
		if (stateInfo != null) {
			CezannePainter painter = stateInfo.getPainter(layer);
			if (painter != null) {
				return painter;
			}
		}
		return getPainter(layer);
	}
	
	public TransitionCache getTransition() {
		return transition;
	}
	
	public void setTransition(TransitionCache transition) {
		this.transition = transition;
	}
	
	public List<CezanneBaseInfo> collectChain(CezanneStateInfo enriched) {
		List<CezanneBaseInfo> chain = new ArrayList<CezanneBaseInfo>();
		if (enriched != null) {
			for (CezanneStyle style = this; style != null; style = style.getParent()) {
				CezanneStateInfo info = style.getStateInfo(enriched.getComponentState());
				if (info != null) {
					chain.add(info);
				}
			}
		}
		for (CezanneStyle style = this; style != null; style = style.getParent()) {
			chain.add(style);
		}
		return chain;
	}
	
	private static final String[] messages = new String[] {
		decode(""),
		decode(""),
		decode(""),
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
					key = 69;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 5;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
}
