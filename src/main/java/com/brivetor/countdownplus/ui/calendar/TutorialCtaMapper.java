/*
 * RxJava mapping step for tutorial-button clicks; it calls the fragment's package-private
 * confirmTutorial and passes each value on unchanged.
 */
package com.brivetor.countdownplus.ui.calendar;

import io.reactivex.functions.Function;

public final class TutorialCtaMapper implements Function<Object, Object> {
  public final CalendarFragment fragment;

  public TutorialCtaMapper(CalendarFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final Object apply(Object obj) throws Exception {
    return ((CalendarFragment) this.fragment).confirmTutorial(obj);
  }
}
