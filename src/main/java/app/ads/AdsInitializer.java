package app.ads;

import android.app.Activity;
import android.content.Context;

import com.brivetor.countdownplus.lite.R;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * Starts the ad SDKs once per process: first the consent status is settled, then MoPub is
 * initialized. When MoPub reports it is ready, {@link AdsReadyEvent} is posted on the given bus.
 */
public final class AdsInitializer {

    // Ids of the networks whose SDK has finished initializing ("mopub").
    private static final Set<String> initializedNetworks = Collections.synchronizedSet(new HashSet<>());
    private static boolean started;

    private AdsInitializer() {
    }

    /**
     * Only the first call starts anything; later calls (a recreated activity) return at once.
     */
    public static synchronized void initialize(Activity activity, EventBus eventBus) {
        if (started) {
            return;
        }
        started = true;

        final Context appContext = activity.getApplicationContext();
        AdConsent.update(appContext, () -> initializeMoPub(activity, eventBus));
    }

    private static void initializeMoPub(Activity activity, EventBus eventBus) {
        final SdkConfiguration configuration =
            new SdkConfiguration.Builder(activity.getString(R.string.ad_unit_id_mopub)).build();
        MoPub.initializeSdk(activity, configuration, () -> {
            Timber.i("MoPub SDK initialized");
            initializedNetworks.add("mopub");
            if (eventBus != null) {
                eventBus.post(new AdsReadyEvent());
            }
        });
    }

    /**
     * True once the SDK of the given network id has finished initializing.
     */
    public static boolean isNetworkInitialized(String networkId) {
        return initializedNetworks.contains(networkId);
    }
}
