/*
 * Small string helpers: an emptiness test for any CharSequence, and joining of collections or
 * iterators with a separator that tolerates null elements and a null separator.
 */
package com.syvidor.applock.utils;

import java.util.Collection;
import java.util.Iterator;

public class StringUtils
{
    private static final char[] CHINESE_DIGITS = {'一', '二', '三', '四', '五', '六', '七', '八', '九'};
    private static final String[] CHINESE_UNITS = {"千", "百", "十", ""};
    private static final String[] CHINESE_BIG_UNITS = {"万", "亿"};
    private static char CHINESE_ZERO = '零';

  public static boolean isEmpty(CharSequence charSequence)
  {
    return (charSequence == null) || (charSequence.length() == 0);
  }

  /**
   * A null collection gives "" here, while a null iterator passed to the other overload gives
   * null.
   */
  public static String join(Collection collection, String str) {
    if (collection == null)
    {
      return "";
    }

    return join(collection.iterator(), str);
  }

  /**
   * An exhausted iterator gives "", and a single element returns its own toString without building
   * a buffer. Null elements add nothing but still get separators, so [a, null, b] with "," gives
   * "a,,b". A null separator joins the elements with nothing between them.
   */
  public static String join(Iterator iterator, String str)
  {
    if (iterator == null)
    {
      return null;
    }
    if (!iterator.hasNext())
    {
      return "";
    }

    Object first = iterator.next();
    if (!iterator.hasNext())
    {
      return (first != null) ? first.toString() : "";
    }

    StringBuffer buf = new StringBuffer(256);
    if (first != null)
    {
      buf.append(first);
    }

    while (iterator.hasNext())
    {
      if (str != null)
      {
        buf.append(str);
      }
      Object temp = iterator.next();
      if (temp != null)
      {
        buf.append(temp);
      }
    }

    return buf.toString();
  }

}
