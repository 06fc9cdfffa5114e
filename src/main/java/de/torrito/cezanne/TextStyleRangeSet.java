package de.torrito.cezanne;

import de.torrito.cezanne.api.TextStyleRange;
import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the text style ranges of a component.
 * <p>
 * The ranges may overlap; they are split into segments between all range boundaries, and each segment merges the colors
 * of all ranges that cover it.
 */
@CodeGroup("cezanne-core")
public class TextStyleRangeSet
{

  protected List<TextStyleRangeImpl> ranges;
  protected List<TextStyleRangeImpl> segments;
  protected int[] boundaries;
  protected boolean dirty;

  protected TextStyleRangeSet()
  {
    this.ranges = new ArrayList<TextStyleRangeImpl>();
    this.segments = new ArrayList<TextStyleRangeImpl>();
  }

  public List<TextStyleRangeImpl> getRanges()
  {
    return Collections.unmodifiableList(ranges);
  }

  /**
   * can only set ranges of the correct (impl) type.
   */
  public void setRanges(List<? extends TextStyleRange> ranges)
  {
    this.ranges.clear();
    for (TextStyleRange range : ranges)
    {
      this.ranges.add((TextStyleRangeImpl) range);
    }
    dirty = false;
  }

  public void addRange(TextStyleRange range)
  {
    ranges.add((TextStyleRangeImpl) range);
    dirty = false;
  }

  public void removeRange(TextStyleRange range)
  {
    ranges.remove(range);
    dirty = false;
  }

  /**
   * Returns the sequence of range segments that were not null.
   */
  public List<TextStyleRangeImpl> getSegments()
  {
    ensureComputed();
    return segments;
  }

  public int[] getBoundaries()
  {
    ensureComputed();
    return boundaries;
  }

  protected void ensureComputed()
  {
    synchronized (this)
    {
      if (!dirty)
      {
        computeSegments();
      }
    }
  }

  /**
   * The main work is done here.
   * <p>
   * For each interval between two boundaries, apply all ranges that contain the interval.
   */
  protected void computeSegments()
  {
    this.segments.clear();
    List<Integer> boundaryList = new ArrayList<Integer>();
    for (TextStyleRangeImpl range : this.ranges)
    {
      Integer start = Integer.valueOf(range.getStart());
      if (!boundaryList.contains(start))
      {
        boundaryList.add(start);
      }
      Integer end = Integer.valueOf(range.getStart() + range.getLength());
      if (!boundaryList.contains(end))
      {
        boundaryList.add(end);
      }
    }
    Collections.sort(boundaryList);
    this.boundaries = new int[boundaryList.size()];
    for (int i = this.boundaries.length - 1; i >= 0; i--)
    {
      this.boundaries[i] = boundaryList.get(i).intValue();
    }

    // merge all ranges covering each interval.
    TextStyleRangeControlImpl rangeControl = TextStyleRangeControlImpl.getInstance();
    for (int i = 0; i < this.boundaries.length - 1; i++)
    {
      int start = this.boundaries[i];
      int end = this.boundaries[i + 1];
      int length = end - start;
      TextStyleRangeImpl segment = null;

      for (TextStyleRangeImpl range : this.ranges)
      {
        if (range.getStart() <= start && range.getStart() + range.getLength() > start)
        {
          // we have a relevant range.
          if (segment == null)
          {
            segment = rangeControl.createRange(start, length);
          }
          segment.mergeFrom(range);
        }
      }
      if (segment != null)
      {
        this.segments.add(segment);
      }
    }
  }
}
