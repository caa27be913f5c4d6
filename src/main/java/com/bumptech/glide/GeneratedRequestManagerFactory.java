/*
 * Glide calls build when it needs a new request manager for a lifecycle scope, and this factory
 * answers each call with a new ImageRequestManager instead of Glide's plain RequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brivetor.countdownplus.images.ImageRequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * What Glide's annotation processor generates alongside GeneratedAppGlideModuleImpl: Glide builds
 * the app's ImageRequestManager through it.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  @NonNull
  public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    // Arguments pass through unchanged, so Glide's lifecycle tracking still applies to the
    // manager.
    return new ImageRequestManager(glide, lifecycle, treeNode, context);
  }
}
