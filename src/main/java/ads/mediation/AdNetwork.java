/*
 * Contract for one ad source: register gives it a priority index and a listener, and each
 * AdListener callback carries an int index back.
 */
package ads.mediation;

import android.app.Activity;

public interface AdNetwork {

  AdNetwork register(int priority, AdListener adListener);

  void loadAd();

  void show();

  void destroy(Activity activity);

  void pause(Activity activity);

  void resume(Activity activity);

  interface AdListener {

    void onRewarded(int index);

    void onLoaded(int index);

    void onLoadFailed(int index, String reason);

    void onClosed(int index);

    void onShown(int index);

    void onPlaybackFailed(int index, String reason);
  }
}
