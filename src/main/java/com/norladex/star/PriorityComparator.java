/*
 * Sorts AdSource entries by priority, from highest to lowest.
 */
package com.norladex.star;

import app.ads.AdSource;

import java.util.Comparator;

class PriorityComparator
  implements Comparator<AdSource>
{
  final BaseApplication application;

  PriorityComparator(BaseApplication paramBaseApplication)
  {
    this.application = paramBaseApplication;
  }

  // higher priority first
  @Override
  public int compare(AdSource paramAdSource1, AdSource paramAdSource2)
  {
    // Priorities 5 and 2 give -(5 - 2) = -3, so the source with 5 comes first.
    return -(paramAdSource1.priority - paramAdSource2.priority);
  }
}
