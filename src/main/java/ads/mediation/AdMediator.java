package ads.mediation;

import android.app.Activity;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.SdkInitializedEvent;

import app.ads.AdsInitializer;
import app.ads.AdsReadyEvent;
import app.prefs.adapters.AppPreferences;
import lib.rx.StateSubject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import timber.log.Timber;

/**
 * Controller class used to manage and oversee ad networks through the mediation layer.
 */
public class AdMediator implements AdNetwork.AdListener {

  private final EventBus eventBus;
  /**
   * Keyed by network id; only the two ids put in the constructor have entries.
   */
  private final Map<String, AdNetwork> networks;
  // network ids in the order in which their ads are requested
  private final String[] networkIds;
  /**
   * True while a network load is in flight; false once one loads or every network has been tried.
   */
  private final StateSubject<Boolean> loadingState = StateSubject.of(false);
  private final AppPreferences settings;
  /**
   * Ids attempted in the current round; each id is loaded at most once until it is shown.
   */
  private final Set<String> triedNetworks;
  private String selectedNetwork = null;
  /**
   * Stays set after running, so it runs again on any later reward until the next show call
   * replaces it.
   */
  private Runnable pendingCallback = null;

  private AdMediator(Activity activity, AppPreferences settings, EventBus eventBus) {
    final App app = App.from(activity);

    this.settings = settings;
    this.eventBus = eventBus;
    this.eventBus.register(this);

    networks = new HashMap<>(2);
    networks.put("mopub", MoPubRewardedNetwork.create(activity));
    networks.put("mopub_interstitial", MoPubInterstitialNetwork.create(activity));

    // grab the order of adnetwork requests
    this.networkIds = app.getConfigManager().getRewardMediationOrdering();
    // register all networks in their order
    int i = 0;

    for (String id : networkIds) {
      AdNetwork network = networks.get(id);

      if (network == null) {
        Timber.wtf("Implementation not found for network id: %s", id);
        network = MoPubRewardedNetwork.create(activity);
        networks.put(id, network);
      }

      // The index is the id's position in networkIds, and callbacks use it to look the id back up.
      // A repeated id re-registers the same instance with the later index.
      network.register(i, this);
      i++;
    }
    // tracks network ids which we've previously tried
    triedNetworks = new HashSet<>(networks.size());

    // now load the first network
    loadNextNetwork();
  }

  // helper method: loads the next ad network in the current queue
  private void loadNextNetwork() {
    // Nothing loads until the SDK reports ready; both SDK event handlers call this again.
    if (!AdsInitializer.isNetworkInitialized("mopub")) {
      return;
    }

    final int networkTotal = networkIds.length;
    final int tried = triedNetworks.size();

    // With repeated ids the set stays smaller than the array, so the null check below ends the
    // round instead.
    if (tried == networkTotal) {
      triedNetworks.clear();
      loadingState.set(false);
      return;
    }

    String nextId = null;

    for (String id : networkIds) {
      if (!triedNetworks.contains(id)) {
        nextId = id;
        break;
      }
    }

    if (nextId == null) {
      Timber.wtf("There shouldn't be a target network that hasn't been tried yet. That's odd");
      triedNetworks.clear();
      loadingState.set(false);
      return;
    }

    // Marked loading and tried before loadAd, because loadAd may call back synchronously; a
    // failure would otherwise pick the same id again and recurse.
    this.loadingState.set(true);
    this.triedNetworks.add(nextId);

    final AdNetwork network = networks.get(nextId);
    network.loadAd();
  }

  /**
   * Factory method used to obtain an implementation of this controller class.
   *
   * @param activity The host activity which adds context to this adnetwork.
   * @param settings The app preferences, updated when a reward is granted
   * @param eventBus represents an implementation of the event bus which allows
   * components to respond to certain emitted events
   * @return a valid implementation of the controller manager.
   */
  public static AdMediator create(Activity activity, AppPreferences settings, EventBus eventBus) {
    return new AdMediator(activity, settings, eventBus);
  }

  @Override
  public void onClosed(int index) {
    // The shown network was removed from the tried set, so it reloads first if it leads the order.
    // Example: order mopub, mopub_interstitial; mopub shown, closed, mopub loads again.
    loadNextNetwork();
  }

  @Override
  public void onLoaded(int index) {
    selectedNetwork = networkIds[index];
    loadingState.set(false);
  }

  @Override
  public void onLoadFailed(int index, String reason) {
    // attempt to load the next network
    loadNextNetwork();
  }

  @Override
  public void onPlaybackFailed(int index, String reason) {
    // attempt to load the next network
    loadNextNetwork();
  }

  @Override
  public void onRewarded(int index) {
    settings.addCredit();
    if (pendingCallback != null) {
      pendingCallback.run();
    }
  }

  @Override
  public void onShown(int index) {
    // Makes the shown network eligible again and blocks a second show until the next load.
    triedNetworks.remove(networkIds[index]);
    selectedNetwork = null;
  }

  /**
   * POSTING runs the handler on the posting thread, so loading may start off the main thread.
   */
  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onSDKInitialized(AdsReadyEvent event) {
    loadNextNetwork();
  }

  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onSDKInitialized(SdkInitializedEvent event) {
    loadNextNetwork();
  }

  /**
   * Releases the registered ad networks and unregisters this mediator from the event bus.
   *
   * @param activity The host activity which adds context to this adnetwork.
   */
  public void destroy(Activity activity) {
    for (String networkId : networkIds) {
      networks.get(networkId).destroy(activity);
    }
    eventBus.unregister(this);
  }

  public void pause(Activity activity) {
    for (String networkId : networkIds) {
      networks.get(networkId).pause(activity);
    }
  }

  public void resume(Activity activity) {
    for (String networkId : networkIds) {
      networks.get(networkId).resume(activity);
    }
  }

  /**
   * Used to display an advertisement.
   *
   * @return true if an advertisement is currently loaded and is being shown to
   * the user.  Otherwise false is returned.
   */
  public boolean show(Runnable callback) {
    // Returns false until a network has loaded, and again once that ad has been shown.
    if (selectedNetwork == null) {
      loadNextNetwork();
      return false;
    }

    final AdNetwork adNetwork = networks.get(selectedNetwork);

    if (adNetwork == null) {
      Timber.wtf("Network not registered for: %s", selectedNetwork);
      return false;
    }

    // Stored before show so a reward during playback finds the callback.
    pendingCallback = callback;
    adNetwork.show();

    return true;
  }

}
