/*
 * Adapts MoPub rewarded video to AdNetwork, turning its callbacks into AdListener calls tagged
 * with the priority set by register. The constructor starts MoPub and sets this object as the
 * rewarded-video listener, but callbacks reach nobody until register supplies a listener. loadAd
 * reports a cached video at once or requests one, and the loading flag prevents overlapping
 * requests. show plays the video for the same ad unit; a video start maps to onShown and a
 * completion maps to onRewarded.
 */
package ads.mediation;

import android.app.Activity;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.lang.ref.WeakReference;
import java.util.Set;

public class MoPubRewardedNetwork implements MoPubRewardedVideoListener,
    AdNetwork {

  /**
   * Weak so the adapter never keeps the mediator alive; currentListener returns null after destroy
   * or after collection.
   */
  private WeakReference<AdListener> listener = null;
  /**
   * True while a load request is outstanding; it is cleared on load success, load failure,
   * playback error and completion, but not on close.
   */
  private boolean loading;
  private int priority;

  private MoPubRewardedNetwork(Activity activity) {
    MoPub.onCreate(activity);
    MoPubRewardedVideos.setRewardedVideoListener(this);
  }

  public static MoPubRewardedNetwork create(Activity activity) {
    return new MoPubRewardedNetwork(activity);
  }

  // helper method: retrieves the current listener if still alive
  private AdListener currentListener() {
    return listener == null ? null : listener.get();
  }

  @Override
  public void destroy(Activity activity) {
    MoPub.onDestroy(activity);
    listener = null;
  }

  @Override
  public void pause(Activity activity) {
    MoPub.onPause(activity);
  }

  @Override
  public AdNetwork register(int priority, AdListener adListener) {
    this.priority = priority;
    this.listener = new WeakReference<>(adListener);
    return this;
  }

  @Override
  public void resume(Activity activity) {
    MoPub.onResume(activity);
  }

  public boolean isReady() {
    return MoPubRewardedVideos
        .hasRewardedVideo("YOUR_MOPUB_REWARDED_AD_UNIT_ID");
  }

  @Override
  public void loadAd() {
    // see if we can quickly return an ad
    if (isReady()) {
      // Reuses the success callback so a cached video reaches the listener as onLoaded without any
      // network request.
      onRewardedVideoLoadSuccess("YOUR_MOPUB_REWARDED_AD_UNIT_ID");
    } else if (!loading) {
      // delegate the load to mopub if there's not an ad available
      loading = true;
      MoPubRewardedVideos.loadRewardedVideo("YOUR_MOPUB_REWARDED_AD_UNIT_ID");
    }
  }

  @Override
  public void onRewardedVideoClicked(String adUnitId) {
  }

  @Override
  public void onRewardedVideoClosed(String adUnitId) {
    // Closing only notifies the listener; in AdMediator that triggers loading the next network in
    // its order.
    final AdListener adListener = currentListener();

    if (adListener != null) {
      adListener.onClosed(priority);
    }
  }

  @Override
  public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
    reward.getLabel();
    reward.getAmount();

    // Completion also clears the flag so the next loadAd can request a fresh video.
    loading = false;

    final AdListener adListener = currentListener();

    if (adListener != null) {
      adListener.onRewarded(priority);
    }
  }

  @Override
  public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
    loading = false;

    final AdListener adListener = currentListener();

    if (adListener != null) {
      adListener.onLoadFailed(priority, errorCode.toString());
    }

  }

  @Override
  public void onRewardedVideoLoadSuccess(String adUnitId) {
    loading = false;

    final AdListener adListener = currentListener();

    if (adListener != null) {
      adListener.onLoaded(priority);
    }
  }

  @Override
  public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
    loading = false;

    final AdListener adListener = currentListener();

    if (adListener != null) {
      adListener.onPlaybackFailed(priority, errorCode.toString());
    }

  }

  @Override
  public void onRewardedVideoStarted(String adUnitId) {
    final AdListener adListener = currentListener();

    if (adListener != null) {
      adListener.onShown(priority);
    }
  }

  @Override
  public void show() {
    MoPubRewardedVideos.showRewardedVideo("YOUR_MOPUB_REWARDED_AD_UNIT_ID");
  }

}
