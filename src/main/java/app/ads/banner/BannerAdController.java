package app.ads.banner;

import android.app.Activity;
import android.view.View;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.types.Purchaseable;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import app.ads.AdsInitializer;
import app.billing.BillingManager;
import timber.log.Timber;

/**
 * Drives the banner of one screen's {@link BannerAdViewGroup}. The networks are tried one after
 * another in the configured local mediation order until one fills; the group stays hidden while
 * nothing is loaded, and for good once the full edition or the pro bundle is owned.
 */
public class BannerAdController {

    private final App app;
    private final BannerAdViewGroup adViewGroup;
    private String[] networkIds = new String[0];
    // Position in networkIds of the network being loaded or shown; -1 before the first load.
    private int networkIndex = -1;
    private boolean loaded;
    private boolean destroyed;

    private BannerAdController(Activity activity, BannerAdViewGroup adViewGroup) {
        this.app = App.from(activity);
        this.adViewGroup = adViewGroup;
    }

    /**
     * Creates the controller and starts the first banner load.
     */
    public static BannerAdController create(Activity activity, BannerAdViewGroup adViewGroup) {
        final BannerAdController controller = new BannerAdController(activity, adViewGroup);
        controller.show();
        return controller;
    }

    /**
     * (Re)loads the banner from the first network, or hides it when the user is ad free. Called
     * again after a purchase, so a purchase removes the banner.
     */
    public void show() {
        if (destroyed || adViewGroup == null) {
            return;
        }
        loaded = false;
        adViewGroup.setVisibility(View.GONE);

        if (isAdFree()) {
            adViewGroup.destroyAds();
            return;
        }

        final ConfigManager configManager = app.getConfigManager();
        networkIds = configManager.isLocalMediationEnabled()
            ? configManager.getLocalMediationOrdering()
            : new String[]{"mopub"};
        networkIndex = -1;
        loadNextNetwork();
    }

    private boolean isAdFree() {
        final BillingManager billingManager = app.getBillingManager();
        return billingManager != null
            && (billingManager.isFullEditionOwned() || billingManager.isPurchased(Purchaseable.PRO_BUNDLE));
    }

    private void loadNextNetwork() {
        if (destroyed) {
            return;
        }
        networkIndex++;
        if (networkIndex >= networkIds.length) {
            // No network filled: the group stays hidden.
            Timber.d("No banner network filled");
            return;
        }
        final String networkId = networkIds[networkIndex].trim();
        switch (networkId) {
            case "admob":
                loadAdmob(adViewGroup.getAdmobAdview());
                break;
            case "mopub":
                loadMoPub(adViewGroup.getMopubAdView());
                break;
            default:
                Timber.d("Banner network not handled: %s", networkId);
                loadNextNetwork();
                break;
        }
    }

    private void loadAdmob(AdView adView) {
        if (adView == null) {
            loadNextNetwork();
            return;
        }
        adView.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                onBannerLoaded(adView);
            }

            @Override public void onAdFailedToLoad(int errorCode) {
                Timber.d("Admob banner failed: %d", errorCode);
                loadNextNetwork();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void loadMoPub(MoPubView adView) {
        // MoPub banners need the SDK, which AdsInitializer starts.
        if (adView == null || !AdsInitializer.isNetworkInitialized("mopub")) {
            loadNextNetwork();
            return;
        }
        adView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override public void onBannerLoaded(MoPubView banner) {
                BannerAdController.this.onBannerLoaded(banner);
            }

            @Override public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Timber.d("MoPub banner failed: %s", errorCode);
                loadNextNetwork();
            }

            @Override public void onBannerClicked(MoPubView banner) { }

            @Override public void onBannerExpanded(MoPubView banner) { }

            @Override public void onBannerCollapsed(MoPubView banner) { }
        });
        adView.loadAd();
    }

    // Shows only the view that filled.
    private void onBannerLoaded(View bannerView) {
        if (destroyed) {
            return;
        }
        loaded = true;
        for (int i = 0; i < adViewGroup.getChildCount(); i++) {
            final View child = adViewGroup.getChildAt(i);
            child.setVisibility(child == bannerView ? View.VISIBLE : View.GONE);
        }
        adViewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the banner for a while (a screen capture); resumeCurrent brings it back.
     */
    public void pauseCurrent() {
        if (adViewGroup != null) {
            adViewGroup.setVisibility(View.GONE);
        }
        pause();
    }

    public void resumeCurrent() {
        resume();
        if (adViewGroup != null && loaded && !destroyed) {
            adViewGroup.setVisibility(View.VISIBLE);
        }
    }

    public void pause() {
        if (adViewGroup == null || destroyed) {
            return;
        }
        if (adViewGroup.getAdmobAdview() != null) {
            adViewGroup.getAdmobAdview().pause();
        }
        if (adViewGroup.getMopubAdView() != null) {
            adViewGroup.getMopubAdView().setAutorefreshEnabled(false);
        }
    }

    public void resume() {
        if (adViewGroup == null || destroyed) {
            return;
        }
        if (adViewGroup.getAdmobAdview() != null) {
            adViewGroup.getAdmobAdview().resume();
        }
        if (adViewGroup.getMopubAdView() != null) {
            adViewGroup.getMopubAdView().setAutorefreshEnabled(true);
        }
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (adViewGroup != null) {
            adViewGroup.destroyAds();
        }
    }
}
