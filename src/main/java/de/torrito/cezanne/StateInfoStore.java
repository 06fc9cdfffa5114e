package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link CezanneStateInfo}s of a style, one per state set. A state info applies to a component
 * state when all of its state bits are set; of those, the one with the most bits wins.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class StateInfoStore {
	
	protected final List<CezanneStateInfo> infos = new ArrayList<CezanneStateInfo>();
	
	/**
	 * Adds an info; an info for the same state set already held takes over the values of the new one.
	 * 
	 * @return the stored info
	 */
	public CezanneStateInfo add(CezanneStateInfo info) {
		// Infos match by exact state set, so adding one for a held set merges into it instead of
		// adding a duplicate.
		CezanneStateInfo existing = get(info.getComponentState());
		if (existing != null) {
			existing.mergeFrom(info);
			return existing;
		}
		infos.add(info);
		return info;
	}
	
	/**
	 * @return the info for exactly this state set, or null
	 */
	public CezanneStateInfo get(int state) {
		for (CezanneStateInfo info : infos) {
			if (info.getComponentState() == state) {
				return info;
			}
		}
		return null;
	}
	
	/**
	 * Finds the enabled info whose states are all set in the component state, with the most states;
	 * if this store has none, the parent of the style is asked.
	 * 
	 * @param style the style owning this store
	 * @param componentState the state bits of the component
	 * @return the info, or null
	 */
	public CezanneStateInfo resolve(CezanneStyle style, int componentState) {
		CezanneStateInfo best = null;
		int bestCount = -1;
		for (CezanneStateInfo info : infos) {
			int state = info.getComponentState();
			// An info qualifies only if every one of its bits is also set in the component state;
			// e.g. 0b0101 fits 0b0111, 0b1000 does not.
			if (info.isEnabled() && (state & ~componentState) == 0) {
				int count = Integer.bitCount(state);
				// Strictly greater: among infos with equal bit counts, the one added first wins.
				if (count > bestCount) {
					best = info;
					bestCount = count;
				}
			}
		}
		// The parent is asked only when nothing here matches, never to break ties.
		if (best == null && style != null && style.getParent() != null) {
			best = style.getParent().resolveStateInfo(componentState);
		}
		return best;
	}
	
	/**
	 * @return copies of the infos for the copy of a style
	 */
	public StateInfoStore copyFor(CezanneStyle style, CopyContext context) {
		StateInfoStore copy = new StateInfoStore();
		for (CezanneStateInfo info : infos) {
			CezanneStateInfo infoCopy = info.copyWith(context);
			// Each copy belongs to the new style, not to the style of the original info.
			infoCopy.setStyle(style);
			copy.infos.add(infoCopy);
		}
		return copy;
	}
	
	public CezanneStateInfo[] toArray() {
		return infos.toArray(new CezanneStateInfo[infos.size()]);
	}
	
	@Override
	public String toString() {
		return infos.toString();
	}
	
}
