/*
 * Splits a path into literal and pattern segments to find matching files on disk, and separately
 * substitutes numbered variables into the raw path. The constructor cuts the slash-normalized path
 * around segmentSplitter matches; findFiles walks the segments through collectFiles, whose pattern
 * segments get their regex lazily from PathSegment.getPattern.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@CodeGroup("cezanne-util")
public class PathPattern {
	/**
	 * Its matches make the enclosing path component a pattern segment; getPattern also splits at
	 * them.
	 */
	protected static final Pattern segmentSplitter;
	
	protected static final Pattern metaEscaper;
	
	// The pattern sources are stored encoded and decoded with a rotating XOR key.
	static {
		String[] encoded = {"", ""};
		int[] keys = {58, 123, 100, 28, 11};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
			}
			decoded[index] = (new String(chars)).intern();
		}
		segmentSplitter = Pattern.compile(decoded[0]);
		metaEscaper = Pattern.compile(decoded[1]);
	}
	
	protected String path;
	/**
	 * Never empty after construction, since each loop pass adds a segment; collectFiles reads
	 * index 0 first.
	 */
	protected List<PathSegment> segments;
	
	public PathPattern (String path) {
		this.path = path;
		this.segments = new ArrayList<PathSegment>();
		{
			String rest = path.replace('\\', '/');
			while (rest != null) {
				Matcher matcher = segmentSplitter.matcher(rest);
				// Example: a match at index 5 of a/b/cXd/e splits off literal a/b, makes cXd a
				// pattern segment and leaves e for the next pass.
				if (matcher.find()) {
					int start = matcher.start();
					char slash = 47;
					int splitIndex = -1;
					{
						int lastIndex = rest.lastIndexOf(slash, start);
						splitIndex = lastIndex;
					}
					// No slash before the match means it lies in the first component, so no
					// literal prefix is added.
					if (splitIndex != -1) {
						this.segments.add(new PathSegment(rest.substring(0, splitIndex), true));
						rest = rest.substring(splitIndex + 1);
						start = start - (splitIndex + 1);
					}
					{
						int splitIndex_ = -1;
						{
							int index = rest.indexOf(slash);
							splitIndex_ = index;
						}
						if (splitIndex_ == -1) {
							this.segments.add(new PathSegment(rest, false));
							rest = null;
						} else {
							this.segments.add(new PathSegment(rest.substring(0, splitIndex_), false));
							rest = rest.substring(splitIndex_ + 1);
						}
					}
				} else {
					// No match left: the whole remainder, slashes included, becomes one literal
					// segment.
					this.segments.add(new PathSegment(rest, true));
					rest = null;
				}
			}
		}
	}
	
	/**
	 * Replaces each index text with its variable in index order, e.g. out/0.txt with x gives
	 * out/x.txt; null when canonicalization fails.
	 */
	public File resolve(String...variables) {
		File result = null;
		{
			{
				String resolvedPath = this.path;
				{
					String[] array = variables;
					int length = array.length;
					for (int i = 0; i < length; i++) {
						String value = array[i];
						{
							String key = String.valueOf(i);
							resolvedPath = resolvedPath.replace("" + key + "", value);
						}
					}
				}
				{
					File resolvedFile = new File(resolvedPath);
					{
						try {
							result = resolvedFile.getCanonicalFile().getAbsoluteFile();
						} catch (IOException e) {
							result = null;
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * A null directory makes the first segment resolve against the working directory.
	 */
	public List<File> findFiles() {
		List<File> result = new ArrayList<File>();
		{
			collectFiles(result, null, 0);
		}
		return result;
	}
	
	/**
	 * Depth-first: earlier segments only descend into directories; a literal last segment counts
	 * only if it exists, a pattern one adds every matching entry.
	 */
	protected void collectFiles(List<File> results, File directory, int segmentIndex) {
		boolean last = (segmentIndex == (this.segments.size() - 1));
		PathSegment segment = this.segments.get(segmentIndex);
		if (segment.isLiteral()) {
			File file = new File(directory, segment.getText());
			if (last) {
				if (file.exists()) results.add(file);
			} else {
				if (file.isDirectory()) collectFiles(results, file, segmentIndex + 1);
			}
		} else {
			Pattern pattern = segment.getPattern();
			File[] files;
			{
				// A null listing, e.g. for an unreadable directory, yields no results.
				files = (directory != null ? directory : new File(".")).listFiles();
			}
			if (files != null) {
				for (File file : files) {
					if (pattern.matcher(file.getName()).matches()) {
						if (last) {
							results.add(file);
						} else if (file.isDirectory()) {
							collectFiles(results, file, segmentIndex + 1);
						}
					}
				}
			}
		}
	}
	
	protected static class PathSegment {
		protected String text;
		protected boolean literal;
		protected Pattern pattern;
		private static final String[] replacements;
		
		// The replacement texts are stored encoded and decoded with a rotating XOR key.
		static {
			String[] result = new String[2];
			{
				String[] encoded = {"", ""};
				int[] keys = {51, 39, 21, 65, 78};
				for (int index = 0; index < encoded.length; index++) {
					char[] chars = encoded[index].toCharArray();
					for (int i = 0; i < chars.length; i++) {
						chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
					}
					result[index] = (new String(chars)).intern();
				}
			}
			replacements = result;
		}
		
		public PathSegment (String text, boolean literal) {
			this.text = text;
			this.literal = literal;
		}
		
		public String getText() {
			return this.text;
		}
		
		public boolean isLiteral() {
			return this.literal;
		}
		
		/**
		 * Compiled once and cached: pieces between splitter matches are escaped with
		 * replacements[0] and joined with replacements[1].
		 */
		public Pattern getPattern() {
			if (this.pattern == null) {
				// Limit -1 keeps empty end pieces, so a match at either end still gets its joiner.
				String[] parts = segmentSplitter.split(this.text, -1);
				StringBuilder source = new StringBuilder();
				for (int i = 0; i < parts.length; i++) {
					String part = parts[i];
					if (i > 0) source.append(replacements[1]);
					{
						String quoted = metaEscaper.matcher(part).replaceAll(replacements[0]);
						source.append(quoted);
					}
				}
				this.pattern = Pattern.compile(source.toString());
			}
			return this.pattern;
		}
		
		/**
		 * Concatenates text and flag without separator, e.g. abctrue.
		 */
		@Override
		public String toString() {
			String result = "";
			{
				result += "" + this.text + "";
				result += "" + this.literal + "";
			}
			return result;
		}
	}
}
