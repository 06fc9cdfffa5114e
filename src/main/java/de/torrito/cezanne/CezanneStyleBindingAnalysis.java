/*
 * Records, for one context and requested qualifier, which style rules were considered as bindings
 * and what score, flag and per-dimension matches each received, then ranks them for debugging
 * output. A caller adds a rule with addCandidate and then calls setScore, setLastFlag or
 * setLastDimension. All three write to the most recently added candidate, so addCandidate must
 * come first. sortCandidates orders the list with RankComparator, highest score first, and then
 * moves the candidate of the focus rule, if there is one, to the front. toString prints the
 * context and qualifier, followed by one candidate per line.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Debugging instance to see how a style bindings looks like.<br>
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStyleBindingAnalysis {
	
	protected CezanneContext<?> context;
	protected CezanneStyleQualifierBase qualifier;
	/**
	 * Kept in insertion order until sortCandidates reorders it in place; getCandidates hands out
	 * this same list, not a copy.
	 */
	protected List<Candidate> candidates;
	
	//if set - the candidate of this rule is moved to the front when sorting
	protected StyleRule focus;
	/**
	 * Set by sortCandidates to the first candidate whose rule is the very same object as focus;
	 * stays null while no such candidate has been found.
	 */
	protected Candidate best;
	
	protected double score;
	
	public CezanneStyleBindingAnalysis(final CezanneContext<?> context, final CezanneStyleQualifierBase qualifier) {
		this.context = context;
		this.qualifier = qualifier;
		this.candidates = new ArrayList<Candidate>();
		score = 0d;
	}
	
	public void addCandidate(final StyleRule styleRule) {
		candidates.add(new Candidate(styleRule));
	}
	
	/**
	 * Throws IndexOutOfBoundsException when no candidate has been added yet, because size() - 1 is
	 * then -1.
	 */
	protected Candidate lastCandidate() {
		return candidates.get(candidates.size() - 1);
	}
	
	public void setScore(final double score) {
		lastCandidate().setScore(score);
	}
	
	public void setFocus(final StyleRule styleRule) {
		this.focus = styleRule;
	}
	
	public void setLastFlag(final boolean last) {
		lastCandidate().setFlag(last);
	}
	
	public void setLastDimension(final int dimensionIndex, final int candidateDepth, final boolean matching) {
		lastCandidate().setDimension(dimensionIndex, candidateDepth, matching);
	}
	
	public void sortCandidates() {
		// The labeled break leaves the whole if block at the first identical match, so only the
		// earliest candidate for the focus rule is chosen.
		search: if (focus != null) {
			for (Candidate c : candidates) {
				if (c.getTarget() == focus) {
					best = c;
					break search;
				}
			}
		}
		// Sorting before the focus candidate is moved puts that candidate first whatever its
		// score, while all other candidates keep their rank order.
		Collections.sort(candidates, new RankComparator(this));
		if (best != null) {
			// remove matches by equals, which Candidate does not override, so exactly this object
			// is taken out before it is reinserted at index 0.
			candidates.remove(best);
			candidates.add(0, best);
		}
	}
	
	public CezanneContext<?> getContext() {
		return context;
	}
	
	public CezanneStyleQualifierBase getQualifier() {
		return qualifier;
	}
	
	public List<Candidate> getCandidates() {
		return candidates;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(toBuilder().toString());
		for (Candidate c : candidates) {
			result.append("\n").append(c);
		}
		return result.toString();
	}
	
	protected ToStringHelper toBuilder() {
		ToStringHelper result = new ToStringHelper(this);
		result.addField(messages[0], this.context);
		result.addField(messages[1], this.qualifier);
		return result;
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
					key = 94;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 52;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
	/**
	 * Comparator only used internally.
	 */
	protected static class RankComparator implements Comparator<Candidate> {
		
		protected CezanneStyleBindingAnalysis analysis;
		
		/**
		 * New instance pointed to the analysis.
		 *
		 * @param analysis - the related instance
		 */
		public RankComparator(final CezanneStyleBindingAnalysis analysis) {
			this.analysis = analysis;
		}
		
		@Override
		public int compare(final Candidate candidate, final Candidate candidate2) {
			// Higher scores come first: returning -1 when the first score is larger gives
			// descending order, for example 0.8 before 0.5.
			if (candidate.getScore() > candidate2.getScore()) {
				return -1;
			}
			else if (candidate2.getScore() > candidate.getScore()) {
				return 1;
			}
			else {
				//both have the same score: sort by name.
				int depth1 = 0;
				int depth2 = 0;
				// Equal scores are decided by the qualifier value fetched with arguments (0, 0),
				// from the requested qualifier and from each candidate's rule. A candidate whose
				// value equals the requested one goes ahead of one that does not.
				String requestedName = analysis.getQualifier().getValue(0, depth1);
				String name1 = candidate.getTarget().getQualifier().getValue(0, depth1);
				String name2 = candidate2.getTarget().getQualifier().getValue(0, depth2);
				boolean c1 = CezanneJavaUtil.equals(requestedName,name1);
				boolean c2 = CezanneJavaUtil.equals(requestedName,name2);
				if (c1 && !c2) {
					return -1;
				}
				else if (c2 && !c1) {
					return 1;
				}
				else {
					// Reached only when both values or neither value equals the requested one;
					// here a null value ranks ahead of a non-null one.
					if (name1 == null && name2 != null) {
						return -1;
					}
					else if (name2 == null && name1 != null) {
						return 1;
					}
					// Last resort when everything above ties: the rules' style names, compared
					// without regard to case.
					return CezanneStrings.compareIgnoreCase(candidate.getTarget().getStyleName(), candidate2.getTarget().getStyleName());
				}
			}
		}
	}
	
	public static class Candidate {
		
		protected StyleRule target;
		protected double score;
		protected boolean flag;
		/**
		 * Allocated on the first setDimension with DIMENSION_COUNT (8) entries, so a dimension
		 * index outside 0..7 throws ArrayIndexOutOfBoundsException.
		 */
		protected boolean[] dimensions;
		
		public Candidate(final StyleRule styleRule) {
			this.target = styleRule;
		}
		
		public StyleRule getTarget() {
			return target;
		}
		
		public double getScore() {
			return score;
		}
		
		public void setScore(final double score) {
			this.score = score;
		}
		
		public boolean isFlag() {
			return flag;
		}
		
		public void setFlag(final boolean flag) {
			this.flag = flag;
		}
		
		public boolean hasDimension(final int dimensionIndex) {
			// Before any setDimension call, every dimension reports false.
			if (dimensions == null) {
				return false;
			}
			return dimensions[dimensionIndex];
		}
		
		public void setDimension(final int dimensionIndex, final int depth, final boolean matching) {
			if (dimensions == null) {
				dimensions = new boolean[CezanneStyleQualifierDefinition.DIMENSION_COUNT];
			}
			dimensions[dimensionIndex] = matching;
		}
		
		@Override
		public String toString() {
			return describe().toString();
		}
		
		protected ToStringHelper describe() {
			ToStringHelper result = new ToStringHelper(this);
			result.addDoubleField(messages[0], score);
			result.addField(messages[1], target);
			return result;
		}
		
		private static final String[] messages = new String[] {
			decode(""), decode(""),
		};
		
		//decodes the XOR-encoded strings above
		private static String decode(final String encoded) {
			char[] chars = encoded.toCharArray();
			int index = 0;
			while (index < chars.length) {
				int key;
				switch (index % 5) {
					case 0:
						key = 117;
						break;
					case 1:
						key = 101;
						break;
					case 2:
						key = 111;
						break;
					case 3:
						key = 88;
						break;
					default:
						key = 64;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			}
			return new String(chars).intern();
		}
	}
}
