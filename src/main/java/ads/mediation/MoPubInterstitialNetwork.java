/*
 * Adapts a MoPub interstitial to AdNetwork and forwards its callbacks to the registered
 * AdListener, tagged with the priority given to register. loadAd either reports an already-ready
 * ad at once or starts a single load, guarded by the loading flag, and the mediator later calls
 * show. An interstitial gives no reward of its own, so a dismissal grants one only when the ad
 * stayed up for more than three seconds, timed from when it was shown.
 */
package ads.mediation;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.lang.ref.WeakReference;

public class MoPubInterstitialNetwork implements MoPubInterstitial.InterstitialAdListener,
    AdNetwork {

  private final MoPubInterstitial interstitial;
  /**
   * Held weakly so this network does not keep the listener alive; callbacks are dropped once it is
   * cleared or collected.
   */
  private WeakReference<AdListener> listener = null;
  private boolean loading;
  private int priority;
  /**
   * Set when the ad is shown and reset to 0 on load, on failure or on a rewarded dismissal; 0
   * means there is no timed showing.
   */
  private long shownAtMillis;

  private MoPubInterstitialNetwork(Activity activity) {
    interstitial = new MoPubInterstitial(activity, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
    interstitial.setInterstitialAdListener(this);
  }

  public static MoPubInterstitialNetwork create(Activity activity) {
    return new MoPubInterstitialNetwork(activity);
  }

  // helper method: retrieves the current listener if still alive
  private AdListener currentListener() {
    return listener == null ? null : listener.get();
  }

  @Override
  public void destroy(Activity activity) {
    listener = null;
    interstitial.destroy();
  }

  @Override
  public AdNetwork register(int priority, AdListener adListener) {
    this.priority = priority;
    this.listener = new WeakReference<>(adListener);
    return this;
  }

  public boolean isReady() {
    return interstitial.isReady();
  }

  @Override
  public void loadAd() {
    if (isReady()) {
      // A ready ad is reported as loaded synchronously instead of starting another request.
      onInterstitialLoaded(interstitial);
    } else if (!loading) {
      loading = true;
      interstitial.load();
    }
  }

  @Override
  public void onInterstitialClicked(MoPubInterstitial interstitial) {

  }

  @Override
  public void onInterstitialDismissed(MoPubInterstitial interstitial) {
    final AdListener adListener = currentListener();

    final long now = System.currentTimeMillis();
    final long delta = now - shownAtMillis;
    final long timeShown = shownAtMillis;

    // Example: shown at 10000 ms and dismissed at 14500 gives a delta of 4500, so onRewarded then
    // onClosed; dismissed at 12000 gives 2000, so only onClosed.
    if (timeShown > 0 && delta > 3000L) {
      loading = false;
      shownAtMillis = 0;

      if (adListener != null) {
        adListener.onRewarded(priority);
      }
    }

    if (adListener != null) {
      adListener.onClosed(priority);
    }
  }

  @Override
  public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
    loading = false;
    shownAtMillis = 0;

    final AdListener adListener = currentListener();

    if (adListener != null) {
      adListener.onLoadFailed(priority, errorCode.toString());
    }

  }

  @Override
  public void onInterstitialLoaded(MoPubInterstitial interstitial) {
    loading = false;
    shownAtMillis = 0;

    final AdListener adListener = currentListener();

    if (adListener != null) {
      adListener.onLoaded(priority);
    }
  }

  @Override
  public void onInterstitialShown(MoPubInterstitial interstitial) {
    shownAtMillis = System.currentTimeMillis();

    final AdListener adListener = currentListener();

    if (adListener != null) {
      adListener.onShown(priority);
    }
  }

  @Override
  public void pause(Activity activity) {
    // not used
  }

  @Override
  public void resume(Activity activity) {
    // not used
  }

  @Override
  public void show() {
    interstitial.show();
  }
}
