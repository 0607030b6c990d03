package com.norladex.star;

import app.ads.PendingAd;

import java.util.Comparator;

class CountComparator
  implements Comparator<PendingAd>
{
  final BaseApplication application;

  CountComparator(BaseApplication paramBaseApplication)
  {
    this.application = paramBaseApplication;
  }

  // higher match count first
  @Override
  public int compare(PendingAd paramPendingAd1, PendingAd paramPendingAd2)
  {
    // Sorts descending. Counts 4 and 9 give 5, so 9 sorts first.
    return -(paramPendingAd1.matchCount - paramPendingAd2.matchCount);
  }
}
