/*
 * Static shortcuts returning Glide's request manager for a context, activity, fragment or view.
 * Each result is cast to ImageRequestManager. The casts succeed only when Glide is set up to
 * create ImageRequestManager instances; otherwise they throw ClassCastException.
 */
package com.brivetor.countdownplus.images;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideApp {

  /**
   * Glide ties the request lifetime to the argument's lifecycle, so the fragment and view
   * overloads cancel loads sooner than the context one.
   */
  public static ImageRequestManager with(@NonNull Context context) {
    return (ImageRequestManager) Glide.with(context);
  }

  public static ImageRequestManager with(@NonNull Activity activity) {
    return (ImageRequestManager) Glide.with(activity);
  }

  public static ImageRequestManager with(@NonNull FragmentActivity activity) {
    return (ImageRequestManager) Glide.with(activity);
  }

  public static ImageRequestManager with(@NonNull Fragment fragment) {
    return (ImageRequestManager) Glide.with(fragment);
  }

  public static ImageRequestManager with(@NonNull View view) {
    return (ImageRequestManager) Glide.with(view);
  }
}
