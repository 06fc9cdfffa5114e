/*
 * Stores each component's text style ranges in a TextStyleRangeSet, kept as a client property of
 * that component under the TEXT_STYLE_RANGE_SET key. Reading and removing go through getRangeSet
 * and never create a set. Setting and adding go through getOrCreateRangeSet, which installs a set
 * on first use. Ranges are created as TextStyleRangeImpl, the only type the set accepts.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.api.TextStyleRange;
import de.torrito.cezanne.api.TextStyleRangeControl;
import de.torrito.cezanne.util.CezanneClientPropertyKeys;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

/**
 * Entry point for text style ranges; the range set of a component is kept as a client property.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class TextStyleRangeControlImpl extends TextStyleRangeControl
{

  /**
   * Public no-argument constructor, marked as a reflection target.
   */
  @ReflectionTarget
  public TextStyleRangeControlImpl()
  {
  }

  /**
   * Casts whatever get returns, so it throws ClassCastException if the registered control is of
   * another class.
   */
  public static TextStyleRangeControlImpl getInstance()
  {
    return (TextStyleRangeControlImpl) get();
  }

  @Override
  public TextStyleRangeImpl createRange(int start, int length)
  {
    return new TextStyleRangeImpl(start, length);
  }

  /**
   * Returns null for a null component and when the property is absent or holds another type.
   */
  public TextStyleRangeSet getRangeSet(JComponent component)
  {
    if (component == null)
    {
      return null;
    }
    Object obj = component.getClientProperty(CezanneClientPropertyKeys.TEXT_STYLE_RANGE_SET);
    if (!(obj instanceof TextStyleRangeSet))
    {
      return null;
    }
    return (TextStyleRangeSet) obj;
  }

  /**
   * Replaces a missing property, or one of another type, with a fresh set, so later calls see the
   * same stored instance.
   */
  public TextStyleRangeSet getOrCreateRangeSet(JComponent component)
  {
    if (component == null)
    {
      return null;
    }
    Object obj = component.getClientProperty(CezanneClientPropertyKeys.TEXT_STYLE_RANGE_SET);
    if (!(obj instanceof TextStyleRangeSet))
    {
      TextStyleRangeSet set = new TextStyleRangeSet();
      obj = set;
      component.putClientProperty(CezanneClientPropertyKeys.TEXT_STYLE_RANGE_SET, obj);
    }
    return (TextStyleRangeSet) obj;
  }

  /**
   * Returns null rather than an empty list when the component has no set; otherwise it returns a
   * read-only view.
   */
  @SuppressWarnings("unchecked")
  @Override
  public List<TextStyleRangeImpl> getTextStyleRanges(JComponent component)
  {
    TextStyleRangeSet set = getRangeSet(component);
    List<TextStyleRangeImpl> result = set == null ? null : set.getRanges();

    if (result != null)
    {
      result = Collections.unmodifiableList(result);
    }

    return result;
  }

  /**
   * Each element must be a TextStyleRangeImpl, since the set casts every range it receives.
   */
  @Override
  public void setTextStyleRanges(JComponent component, List<TextStyleRange> textStyleRanges)
  {
    TextStyleRangeSet set = getOrCreateRangeSet(component);
    set.setRanges(textStyleRanges);
  }

  @Override
  public void addTextStyleRange(JComponent component, TextStyleRange textStyleRange)
  {
    TextStyleRangeSet set = getOrCreateRangeSet(component);
    set.addRange(textStyleRange);
  }

  /**
   * Does not create a set, so removing from a component without ranges leaves it unchanged.
   */
  @Override
  public void removeTextStyleRange(JComponent component, TextStyleRange textStyleRange)
  {
    TextStyleRangeSet set = getRangeSet(component);
    if (set != null)
    {
      set.removeRange(textStyleRange);
    }
  }
}
